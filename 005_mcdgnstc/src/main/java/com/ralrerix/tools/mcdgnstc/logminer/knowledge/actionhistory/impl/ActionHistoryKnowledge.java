/*
 * Finds when any of a set of named actions last ran by searching the action log files given at
 * construction. The search is chained on a builder: it asks for the single newest entry whose
 * action name is in the list, then reads that entry's time and parent file through a property bag
 * into a result. No match yields null, and any exception from the search or the reads is rethrown
 * as an IllegalStateException.
 */
package com.ralrerix.tools.mcdgnstc.logminer.knowledge.actionhistory.impl;

import com.ralrerix.tools.mcdgnstc.logminer.knowledge.ISearchResult;
import com.ralrerix.tools.mcdgnstc.logminer.knowledge.actionhistory.IActionHistoryKnowledge;
import com.ralrerix.tools.mcdgnstc.logminer.knowledge.impl.SearchResult;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.IEntry;
import com.ralrerix.tools.mcdgnstc.logminer.producer.ExtractorType;
import com.ralrerix.tools.mcdgnstc.logminer.producer.actionlog.ActionHistoryLogExtractor;
import com.ralrerix.tools.mcdgnstc.logminer.utils.impl.EntryPropertyBag;
import com.ralrerix.tools.mcdgnstc.logminer.utils.search.simple.ILogFileSearchBuilder;
import com.ralrerix.tools.mcdgnstc.logminer.utils.search.simple.impl.LogFileSearchBuilder;

import java.io.File;
import java.util.Date;

public class ActionHistoryKnowledge implements IActionHistoryKnowledge{
    
    private File[] mLogFiles;
    
    public ActionHistoryKnowledge (File[] iActionLogFiles) {
        mLogFiles = iActionLogFiles;
    }

    public ISearchResult<Date> lastTimeActionWasRun(String... iActionName) {
        
        try {
            ILogFileSearchBuilder lSearchBuilder = new LogFileSearchBuilder();
            
            // Limiting to the single newest entry means a list such as {"A","B"} returns whichever
            // of A or B ran most recently, not one entry per name.
            IEntry[] lResultEntries = lSearchBuilder.newSearch(mLogFiles, ExtractorType.ACTION_LOG_TYPE)
                                     .limitToNewest(1)
                                     .where(ActionHistoryLogExtractor.ActionAttributeSpec.ACTION_NAME).inlist((Object[]) iActionName)
                                     .get();
            
            // Only checked when assertions are enabled; the code below reads just the first entry
            // either way.
            assert lResultEntries.length <=1;
            
            // An empty result means none of the names matched, and callers get null rather than a
            // result object.
            if (lResultEntries.length<1)
                return null;
            
            
            EntryPropertyBag lPropertyBag = new EntryPropertyBag(lResultEntries[0]);
            
            // The time attribute name comes from the extractor type, and the parent file attribute
            // holds a path string that is wrapped as a File.
            return new SearchResult<Date>((Date) lPropertyBag.getProperty(ExtractorType.ACTION_LOG_TYPE.getTimeAttribute()),
                                          new File((String) lPropertyBag.getProperty(ILogFileSearchBuilder.PARENT_FILE_ATTRIBUTE)));
            
            
        } catch (Exception e) {
           
            // This should not happen
            throw new IllegalStateException ("This should never happen", e);
        } 
    }

    
    /**
     * Returns the same array passed to the constructor.
     */
    public File[] getFiles () {
        return mLogFiles;
    }
    

  

}
