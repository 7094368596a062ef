/*
 * Holds the action-history and web log file sets, keyed by extractor type, and hands out knowledge
 * objects built over them. Each factory call creates a new object over the stored arrays. The web
 * and action-aware variants also share the one executor held here. String paths are turned into
 * File objects before they are stored.
 */
package com.ralrerix.tools.mcdgnstc.logminer.knowledge.impl;

import com.ralrerix.tools.mcdgnstc.logminer.knowledge.ILogKnowledge;
import com.ralrerix.tools.mcdgnstc.logminer.knowledge.actionhistory.IActionHistoryKnowledge;
import com.ralrerix.tools.mcdgnstc.logminer.knowledge.actionhistory.impl.ActionHistoryKnowledge;
import com.ralrerix.tools.mcdgnstc.logminer.knowledge.web.IActionAwareWebKnowledge;
import com.ralrerix.tools.mcdgnstc.logminer.knowledge.web.IWebKnowledge;
import com.ralrerix.tools.mcdgnstc.logminer.knowledge.web.impl.ActionAwareWebKnowledge;
import com.ralrerix.tools.mcdgnstc.logminer.knowledge.web.impl.WebKnowledge;
import com.ralrerix.tools.mcdgnstc.logminer.producer.ExtractorType;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LogKnowledge implements ILogKnowledge{

    /**
     * Holds exactly two keys, both filled by the constructor, so the factory lookups find an entry
     * for each key.
     */
    private final Map<ExtractorType, File[]> mLogFilesMap = new HashMap<ExtractorType, File[]>();
    private final ExecutorService mExecutorService;
    
    public LogKnowledge (File[] iActionHistoryLogFiles, File[] iWebLogFiles, ExecutorService iExecutorService) {
        putIntoMap(ExtractorType.ACTION_LOG_TYPE, iActionHistoryLogFiles);
        putIntoMap(ExtractorType.WEB_LOG_TYPE, iWebLogFiles);
        mExecutorService = iExecutorService;
    }
    
    public LogKnowledge (File[] iActionHistoryLogFiles, File[] iWebLogFiles) {
        // With no executor given, this object creates its own cached thread pool and passes it to
        // every web knowledge it creates.
        this(iActionHistoryLogFiles, iWebLogFiles, Executors.newCachedThreadPool());
    }
    
    /**
     * 
     * @param iActionHistoryLogFiles   - paths to action history log files
     * @param iWebLogFiles             - paths to web log files
     */
    public LogKnowledge (String[] iActionHistoryLogFiles, String[] iWebLogFiles) {
        this (convertoFileArray(iActionHistoryLogFiles), convertoFileArray(iWebLogFiles));
    }
    
    private void putIntoMap(ExtractorType iExtractorType, File[] iFiles) {
        mLogFilesMap.put(iExtractorType, iFiles);
    }
    
    
    /**
     * Keeps the input order; an empty name array gives an empty File array, and a null array
     * throws NullPointerException in the loop.
     */
    private static File[] convertoFileArray (String[] iFileNames) {
        
        ArrayList<File> lOut = new ArrayList<File>();
        for (String lFileName:iFileNames) {
            lOut.add(new File(lFileName));
        }
        
        return lOut.toArray(new File[0]);
    }
    
    @Override
    public IActionHistoryKnowledge newActionHistoryKnowledge() {
        return new ActionHistoryKnowledge(mLogFilesMap.get(ExtractorType.ACTION_LOG_TYPE));
    }

    @Override
    public IWebKnowledge newWebKnowledge() {
        return new WebKnowledge(mLogFilesMap.get(ExtractorType.WEB_LOG_TYPE), mExecutorService);
    }
    
    @Override
    public IActionAwareWebKnowledge newActionAwareWebKnowledge() {
        // Builds fresh web and action history objects, so the action-aware object uses the same
        // files and executor as the separate factories.
        return new ActionAwareWebKnowledge(newWebKnowledge(), newActionHistoryKnowledge());
    }

}
