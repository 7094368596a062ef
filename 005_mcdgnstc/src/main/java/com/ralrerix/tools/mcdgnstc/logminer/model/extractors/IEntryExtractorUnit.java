package com.ralrerix.tools.mcdgnstc.logminer.model.extractors;

import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.IEntry;

/**
 * Sub parser that extracts information from a piece of entry text.
 */
public interface IEntryExtractorUnit {

    /**
     * Lazy match for any text; it matches the empty string too.
     */
    String DEFAULT_PATTERN = ".*?";

    /**
     * Returns true if this unit extracted something into the entry.
     */
    public boolean parseString( IEntry iEntry, String iEntryText )
        throws InvalidEntryTextException;

    public String getRecognizablePattern();
}
