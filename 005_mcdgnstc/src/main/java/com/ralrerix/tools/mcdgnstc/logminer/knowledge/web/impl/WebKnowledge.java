/*
 * Searches web log files for the newest entry whose message contains java.lang.OutOfMemoryError.
 * The search over all files is delegated to LogSearchUtilities.findLast, which gets the supplied
 * executor. The file set is fixed at construction, either as File objects or as names converted by
 * FileUtilities. The date argument goes to findLast unchanged, and the no-argument form passes
 * null.
 */
package com.ralrerix.tools.mcdgnstc.logminer.knowledge.web.impl;

import com.ralrerix.tools.mcdgnstc.baseobjects.util.FileUtilities;
import com.ralrerix.tools.mcdgnstc.logminer.knowledge.ISearchResult;
import com.ralrerix.tools.mcdgnstc.logminer.knowledge.web.IWebKnowledge;
import com.ralrerix.tools.mcdgnstc.logminer.model.types.TypeMismatchException;
import com.ralrerix.tools.mcdgnstc.logminer.producer.ExtractorType;
import com.ralrerix.tools.mcdgnstc.logminer.producer.weblog.WebFileLogSource;
import com.ralrerix.tools.mcdgnstc.logminer.utils.LogSearchUtilities;
import com.ralrerix.tools.mcdgnstc.logminer.utils.search.simple.ILogFileSearchBuilder;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;

import java.io.File;
import java.util.Date;
import java.util.concurrent.ExecutorService;

public class WebKnowledge implements IWebKnowledge {
    
    private File[] mFiles = null;
    private final ExecutorService mExecutor;
    
    public WebKnowledge (File[] iFiles, ExecutorService iExecutor) {
        mFiles = iFiles;
        mExecutor = iExecutor;
    }
    
    public WebKnowledge (String[] iFileNames, ExecutorService iExecutor) {
        this (FileUtilities.getFiles (iFileNames), iExecutor);
    }

    public ISearchResult<Date> lastTimeOfJVMOutOfMemoryError (java.util.Date iAfter) throws DiagnosticException {

        // The anonymous condition only adds the message filter; which entry counts as newest, and
        // how iAfter limits the entries, is left to findLast.
        return LogSearchUtilities.findLast(mFiles, ExtractorType.WEB_LOG_TYPE, new LogSearchUtilities.SearchCondition() {

            public ILogFileSearchBuilder.IResultStep defineCondition(ILogFileSearchBuilder.IStepDefineAttribute iStepDefineAttribute) throws TypeMismatchException {
                // Substring match, so a message such as "java.lang.OutOfMemoryError: Java heap
                // space" counts.
                return iStepDefineAttribute.where(WebFileLogSource.EAttributeSpec.MESSAGE).contains("java.lang.OutOfMemoryError");
            }

        }, iAfter, mExecutor);
    }

    public ISearchResult<Date> lastTimeOfJVMOutOfMemoryError () throws DiagnosticException {
        return lastTimeOfJVMOutOfMemoryError(null);
    }

    /**
     * Returns the stored array itself.
     */
    public File[] getLogFiles() {
        return mFiles;
    }

 

    

}
