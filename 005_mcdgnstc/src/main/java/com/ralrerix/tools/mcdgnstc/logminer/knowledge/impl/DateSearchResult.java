/*
 * Builds a date search result from one log entry or its property bag. The time attribute named by
 * the extractor type becomes the value, and the parent-file path becomes the file. The entry
 * constructor wraps the entry in an EntryPropertyBag and delegates.
 */
package com.ralrerix.tools.mcdgnstc.logminer.knowledge.impl;

import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.IEntry;
import com.ralrerix.tools.mcdgnstc.logminer.producer.ExtractorType;
import com.ralrerix.tools.mcdgnstc.logminer.utils.IPropertyBag;
import com.ralrerix.tools.mcdgnstc.logminer.utils.impl.EntryPropertyBag;
import com.ralrerix.tools.mcdgnstc.logminer.utils.search.simple.ILogFileSearchBuilder;

import java.io.File;
import java.util.Date;

public class DateSearchResult extends SearchResult<Date> {

   
    
    public DateSearchResult(IPropertyBag iPropertyBag, ExtractorType iExtractorType) {
        // Static helpers compute both arguments because nothing can run before the super call.
        super (getDate(iPropertyBag, iExtractorType), getFile(iPropertyBag));
    }
    
    public DateSearchResult(IEntry iEntry, ExtractorType iExtractorType) {
        this(new EntryPropertyBag(iEntry), iExtractorType);   
    }
    
   
    private static Date getDate(IPropertyBag iPropertyBag, ExtractorType iExtractorType) {
        return (Date) iPropertyBag.getProperty(iExtractorType.getTimeAttribute());
    }
    
   
    private static java.io.File getFile (IPropertyBag iPropertyBag) {
        return new File((String) iPropertyBag.getProperty(ILogFileSearchBuilder.PARENT_FILE_ATTRIBUTE));
    }

}
