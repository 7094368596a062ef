/*
 * Finds the newest log entry that matches a caller-supplied condition and wraps it as a date
 * result. The overloads chain together. The three-argument form passes a null start date to the
 * four-argument form. The four-argument form creates a 20-thread pool and registers its shutdown
 * with a LoggingCleaner. The five-argument form builds the search with LogFileSearchBuilder, lets
 * the SearchCondition add its attribute test, and runs the search on the given executor. Every
 * build or run failure reaches the caller as a DiagnosticException.
 */
package com.ralrerix.tools.mcdgnstc.logminer.utils;

import com.ralrerix.tools.mcdgnstc.baseobjects.LoggingCleaner;
import com.ralrerix.tools.mcdgnstc.baseobjects.cleaner.Cleanable;
import com.ralrerix.tools.mcdgnstc.baseobjects.util.FileUtilities;
import com.ralrerix.tools.mcdgnstc.logminer.knowledge.impl.DateSearchResult;
import com.ralrerix.tools.mcdgnstc.logminer.knowledge.impl.SearchResult;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.IEntry;
import com.ralrerix.tools.mcdgnstc.logminer.model.types.TypeMismatchException;
import com.ralrerix.tools.mcdgnstc.logminer.producer.ExtractorType;
import com.ralrerix.tools.mcdgnstc.logminer.producer.FileSourceFactoryException;
import com.ralrerix.tools.mcdgnstc.logminer.utils.search.simple.ILogFileSearchBuilder;
import com.ralrerix.tools.mcdgnstc.logminer.utils.search.simple.impl.LogFileSearchBuilder;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;

import java.io.File;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class LogSearchUtilities
{
    /**
     * A search condition that restricts the search to messages in the log which match the condition.
     */
    public static interface SearchCondition
    {
        /**
         * Receives the builder after the file set, the newest-entry limit and any start date are
         * fixed, and must return the result step whose get runs the search; a
         * TypeMismatchException thrown here becomes a DiagnosticException.
         */
        ILogFileSearchBuilder.IResultStep defineCondition(ILogFileSearchBuilder.IStepDefineAttribute pInput) throws TypeMismatchException;
    }
    
    
    /**
     * Returns the latest time-stamp of the log.
     * @param iLogFiles
     * @param iExtractorType
     * @param iSearchCondition
     * @return
     * @throws DiagnosticException
     */
    public static SearchResult<Date> findLast(File[] iLogFiles, ExtractorType iExtractorType, SearchCondition iSearchCondition)
    throws DiagnosticException
    {
        // A null start date makes the five-argument form search every given file with no date
        // restriction.
        return findLast(iLogFiles, iExtractorType, iSearchCondition, null);
    }
    
    /**
     * Returns the latest time-stamp of the log.
     * @param iLogFiles
     * @param iExtractorType
     * @param iSearchCondition
     * @param iAfter
     * @return
     * @throws DiagnosticException
     */
    public static SearchResult<Date> findLast(File[] iLogFiles, ExtractorType iExtractorType, final SearchCondition iSearchCondition, Date iAfter)
    throws DiagnosticException
    {
        // Executor used for the search, shut down when done
        final ExecutorService lExecutor = Executors.newFixedThreadPool(20);
        // Clean runs in the finally block, so the pool is shut down whether the search returns or
        // throws, and no threads are left running after a call.
        LoggingCleaner lCleaner = new LoggingCleaner();
        try
        {
            lCleaner.Add(new Cleanable()
            {
                @Override
                public void Clean()
                {
                    lExecutor.shutdown();
                }
            });
        
            return findLast(iLogFiles, iExtractorType, iSearchCondition, iAfter, lExecutor);
        }
        finally
        {
            lCleaner.Clean();
        }
    }
    
    /**
     * Returns the latest time-stamp of the log.
     * @param iLogFiles
     * @param iExtractorType
     * @param iSearchCondition
     * @param iAfter
     * @param iExecutorService
     * @throws DiagnosticException
     */
    public static SearchResult<Date> findLast(File[] iLogFiles, ExtractorType iExtractorType, SearchCondition iSearchCondition, Date iAfter, ExecutorService iExecutorService) throws DiagnosticException
    {
        ILogFileSearchBuilder lSearchBuilder = new LogFileSearchBuilder();
        try
        {
            IEntry[] lResult;
            
            // When a start date is given, the file list is first narrowed by filterToModifiedAfter
            // and the search also gets after(iAfter); with null, all files are searched. Both
            // forms ask for the single newest entry.
            ILogFileSearchBuilder.IStepDefineAttribute lInput = ((iAfter!=null)?
                lSearchBuilder.newSearch(FileUtilities.filterToModifiedAfter(iLogFiles, iAfter), iExtractorType).limitToNewest(1).after(iAfter):
                lSearchBuilder.newSearch(iLogFiles, iExtractorType).limitToNewest(1));
            ILogFileSearchBuilder.IResultStep lOutput = iSearchCondition.defineCondition(lInput);
            
            lResult = lOutput.get(iExecutorService);
            
            IEntry[] lEntries = lResult;
            
            // Only the first returned entry is used, and an empty result gives null rather than a
            // result object, so callers must test for null.
            return ((lEntries.length > 0)? new DateSearchResult(lEntries[0], iExtractorType): null);
        }
        catch (TypeMismatchException pExc)
        {
            // With assertions enabled this fails at once; otherwise the build error is wrapped and
            // rethrown like any other.
            assert false: "Error building log file search";
            throw new DiagnosticException("Error building log file search: " + pExc.getLocalizedMessage(), pExc);
        }
        catch (FileSourceFactoryException pExc)
        {
            assert false: "Error building log file search";
            throw new DiagnosticException("Error building log file search: " + pExc.getLocalizedMessage(), pExc);
        }
        catch (Exception pExc)
        {
            // This catch comes after the two specific ones, which Java requires for them to stay
            // reachable; any other failure during the run is reported as an execution error.
            throw new DiagnosticException("Error executing log file search: " + pExc.getLocalizedMessage(), pExc);
        }
    }
}
