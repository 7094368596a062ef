/*
 * Holds the log source to search plus a SearchParameters object built from extractor type, result
 * limit and time bounds. The extractor, limit and time getters delegate to that object. The
 * shorter constructors chain to the four-argument one with null for whatever they omit, and the
 * factory treats a null limit or null time bounds as not applied.
 */
package com.ralrerix.tools.mcdgnstc.logminer.utils.search.advanced.impl;

import com.ralrerix.tools.mcdgnstc.logminer.model.producer.ILogSource2;
import com.ralrerix.tools.mcdgnstc.logminer.producer.ExtractorType;
import com.ralrerix.tools.mcdgnstc.logminer.utils.search.advanced.ILogSourceSearchParameters;
import com.ralrerix.tools.mcdgnstc.logminer.utils.search.advanced.IResultLimits;
import com.ralrerix.tools.mcdgnstc.logminer.utils.search.advanced.ISearchParameters;
import com.ralrerix.tools.mcdgnstc.logminer.utils.search.advanced.ITimeBounds;

public class LogSourceSearchParameters implements ILogSourceSearchParameters {

    private final ILogSource2 mLogSource;
    /**
     * Not final, unlike the log source, but only the constructor assigns it.
     */
    private ISearchParameters mBasicSearchParameters;

     public LogSourceSearchParameters(ILogSource2 iLogSource, 
            ExtractorType iExtractorType, 
            IResultLimits iLimit, 
            ITimeBounds iTimeFilter) 
    {
        mBasicSearchParameters = new SearchParameters(iExtractorType, iLimit, iTimeFilter);
         
        mLogSource = iLogSource;
    }
    
    /**
     * @param lLogSource
     * @param iExtractorType
     * @param iResultLimits
     */
    public LogSourceSearchParameters(ILogSource2 lLogSource, ExtractorType iExtractorType,
        IResultLimits iResultLimits) 
    {
        // Null time bounds, so the factory adds no time condition.
        this(lLogSource, iExtractorType, iResultLimits, null);
    }

    /**
     * @param lTestLogSource
     * @param iExtractorType
     * @param iTimeBounds
     */
    public LogSourceSearchParameters(ILogSource2 lTestLogSource, ExtractorType iExtractorType,
        ITimeBounds iTimeBounds) 
    {
        // Null result limit, so the factory skips the LimitResultsSearch pass.
        this(lTestLogSource, iExtractorType, null, iTimeBounds);
    }
    
    /**
     * @param lTestLogSource
     * @param deLogType
     */
    public LogSourceSearchParameters(ILogSource2 lTestLogSource, ExtractorType deLogType) {
        // The cast selects the IResultLimits overload. A bare null would be ambiguous between the
        // IResultLimits and ITimeBounds constructors.
        this(lTestLogSource, deLogType, (IResultLimits)null);
    }

    /* (non-Javadoc)
     * @see com.ralrerix.tools.mcdgnstc.logminer.utils.search.advanced.ILogSourceSearchParameters#getLogSource()
     */
    @Override
    public ILogSource2 getLogSource() {
        return mLogSource;
    }

    @Override
    public ISearchParameters getBasicSearchParemeters() {
        return mBasicSearchParameters;
    }

    @Override
    public ExtractorType getExtractorType() {
        return mBasicSearchParameters.getExtractorType();
    }

    @Override
    public IResultLimits getResultLimit() {
        return mBasicSearchParameters.getResultLimit();
    }

    @Override
    public ITimeBounds getTimeBounds() {
        return mBasicSearchParameters.getTimeBounds();
    }
}
