/*
 * Parses Enterprise Manager log lines by trying, in order, a static list of line kinds, each a
 * type code paired with a composite sub-parser. The static initializer takes the default timestamp
 * regex from EMLogTimeStampFormat and builds the three kinds; each subclass constructor appends
 * its kind to the shared list, so every instance sees and changes the same list. setTSFormatReg,
 * also reached through the String constructor, replaces the shared regex and rebuilds the list.
 * The em* methods forward to that list, and parseString stops at the first kind that accepts the
 * text.
 */
package com.ralrerix.tools.mcdgnstc.logminer.producer.emlog;

import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeSpec;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.Entry;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.IEntry;
import com.ralrerix.tools.mcdgnstc.logminer.model.extractors.InvalidEntryTextException;
import com.ralrerix.tools.mcdgnstc.logminer.model.extractors.impl.LogEntryExtractorAdapter;
import com.ralrerix.tools.mcdgnstc.logminer.producer.Extractor;
import com.ralrerix.tools.mcdgnstc.logminer.producer.ExtractorType;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

@Extractor(extractorType=ExtractorType.EM_LOG_TYPE)
public class EMLogExtractor extends LogEntryExtractorAdapter {
    /**
     *  A Collection type of Log Extractor
     */    
    protected static List<EMLogExtractorType> mEntryExtractorList = new Vector<EMLogExtractorType>();
    
    /**
     * Current timestamp regex, returned by the TIMESTAMP specs' getTextPattern at each call.
     */
    protected static String tsformatReg;

    // Registers the line kinds once, most specific first: timestamp plus message, timestamp only,
    // message only.
    static {
        // Set first, because the kinds built next use TIMESTAMP specs whose getTextPattern returns
        // this field.
        tsformatReg = new EMLogTimeStampFormat().getTSFormatReg();
        // Each construction appends one kind to mEntryExtractorList; the created objects
        // themselves are not kept.
        new EMLogTimeStampMsgEntryExtractor();
        new EMLogTimeStampEntryExtractor();
        new EMLogMsgEntryExtractor();
    }
    
    /*
     *  constructors
     */
    public EMLogExtractor() {}

    
    /**
     * Rebuilds the kinds for every instance, not only this one.
     */
    public EMLogExtractor(String timestampformatReg) {
        // Sets the shared format, not a per-instance value.
        setTSFormatReg(timestampformatReg);
    }

   
    /*
     *  list operations delegating to the shared extractor list
     */
    public boolean emAdd(EMLogExtractorType extractorType) {
        return mEntryExtractorList.add(extractorType);
    }

    /**
     * The index must lie in 0..size, else Vector throws ArrayIndexOutOfBoundsException.
     */
    public void emAdd(int index, EMLogExtractorType extractorType) {
        mEntryExtractorList.add(index, extractorType);
    }
    
    public boolean emAddAll(Collection<EMLogExtractorType> extractorTypes) {
        return mEntryExtractorList.addAll(extractorTypes);
    }

    public boolean emAddAll(int index, Collection<EMLogExtractorType> extractorTypes) {
        return mEntryExtractorList.addAll(index, extractorTypes);
    }
    
    /**
     * Affects every instance; parseString then throws for any text until kinds are registered
     * again.
     */
    public void emClear() {
        mEntryExtractorList.clear();
    }

    public boolean emContains(Object element) {
        return mEntryExtractorList.contains(element);
    }

    public boolean emContainsAll(Collection<?> elements) {
        return mEntryExtractorList.containsAll(elements);
    }

    public EMLogExtractorType emGet(int index) {
        return mEntryExtractorList.get(index);
    }
    
    public int emIndexOf(Object element) {
        return mEntryExtractorList.indexOf(element);
    }
    
    public boolean emIsEmpty() {
        return mEntryExtractorList.isEmpty();
    }
    
    public Iterator<EMLogExtractorType> emIterator() {
        return mEntryExtractorList.iterator();
    }

    public int emLastIndexOf(Object element) {
        return mEntryExtractorList.lastIndexOf(element);
    }
    
    public ListIterator<EMLogExtractorType> emListIterator() {
        return mEntryExtractorList.listIterator();
    }
    
    public ListIterator<EMLogExtractorType> emListIterator(int index) {
        return mEntryExtractorList.listIterator(index);
    }
    
    public boolean emRemove(Object element) {
        return mEntryExtractorList.remove(element);
    }

    public EMLogExtractorType emRemove(int index) {
        return mEntryExtractorList.remove(index);
    }
    
    public boolean emRemoveAll(Collection<?> elements) {
        return mEntryExtractorList.removeAll(elements);
    }

    public boolean emRetainAll(Collection<?> elements) {
        return mEntryExtractorList.retainAll(elements);
    }

    public EMLogExtractorType emSet(int index, EMLogExtractorType extractorType) {
        return mEntryExtractorList.set(index, extractorType);
    }

    public int emSize() {
        return mEntryExtractorList.size();
    }
    
    /**
     * The returned view is backed by the shared list, so changes through it reach every instance.
     */
    public List<EMLogExtractorType> emSubList(int fromIndex, int toIndex) {
        return mEntryExtractorList.subList(fromIndex, toIndex);
    }
    
    public Object[] emToArray() {
        return mEntryExtractorList.toArray();
    }
    
    public <T> T[] emToArray(T[] array) {
        return mEntryExtractorList.toArray(array);
    }

    /**
     * Tries the kinds from index 0 against one new Entry; the first unit that returns true wins, a
     * kind that throws is skipped, and when none accepts, or the list is empty,
     * InvalidEntryTextException is thrown. With the default list the order is code 3, then 2, then
     * 1.
     */
    public IEntry parseString(String textToParse) throws InvalidEntryTextException {
        IEntry out = new Entry();
        for (int i=0; i<emSize(); i++) {
            try{
                if (emGet(i).getCEUnit().parseString(out, textToParse)) {
                    return out;
                }
            } catch (InvalidEntryTextException e) {
                // A throw only rules out this kind; the next one is tried.
                continue;
            }
        }
        throw new InvalidEntryTextException("no match extractor");
    }
    
    /**
     * Same search, but fills the caller's entry and returns true instead of returning a new entry.
     */
    public boolean parseString(IEntry out, String textToParse)
    throws InvalidEntryTextException {
        for (int i=0; i<emSize(); i++) {
            try{
                if (emGet(i).getCEUnit().parseString(out, textToParse)) {

                	return true;
                }
            } catch (InvalidEntryTextException e) {
            	System.out.println("here");
                continue;
            }
        }
        throw new InvalidEntryTextException("no match extractor");
    }

    /**
     * Every registered kind stores its values under TIMESTAMP and MESSAGE, or one of them.
     */
    @Override
    public IAttributeSpec[] getRecognizedAttributes() {
        return EMLogTimeStampMsgEntryExtractor.TimeMsgAttributeSpec.values();
    }

    public String getTSFormatReg(){
    	return EMLogExtractor.tsformatReg;
    }
    
    /**
     * Static, so the new regex reaches every instance and all TIMESTAMP specs at once.
     */
    public void setTSFormatReg(String timestampformatReg){
    	EMLogExtractor.tsformatReg=timestampformatReg;
    	// The line kinds hold the timestamp pattern they were built with, so they are built again.
    	emClear();
    	// Rebuilt in the static initializer's order so the most specific kind stays first.
    	new EMLogTimeStampMsgEntryExtractor();
    	new EMLogTimeStampEntryExtractor();
    	new EMLogMsgEntryExtractor();
    }
}
