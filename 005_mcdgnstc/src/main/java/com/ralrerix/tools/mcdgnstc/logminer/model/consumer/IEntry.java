package com.ralrerix.tools.mcdgnstc.logminer.model.consumer;

import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeElementSet;

/**
 * 'Entry' interface, consists of set of attributes, a sequence number and some entry text
 */
public interface IEntry extends Comparable<IEntry>, IAttributeElementSet {
    /**
     * The sequence number is the natural ordering key used by compareTo.
     */
    public long getSequenceNumber();

    public void setSequenceNumber(long entryNumber);

    public String getEntryText();

    public void setEntryText(String name);

}
