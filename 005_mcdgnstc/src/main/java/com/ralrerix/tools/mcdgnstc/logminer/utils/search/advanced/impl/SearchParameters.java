package com.ralrerix.tools.mcdgnstc.logminer.utils.search.advanced.impl;

import com.ralrerix.tools.mcdgnstc.logminer.producer.ExtractorType;
import com.ralrerix.tools.mcdgnstc.logminer.utils.search.advanced.IResultLimits;
import com.ralrerix.tools.mcdgnstc.logminer.utils.search.advanced.ISearchParameters;
import com.ralrerix.tools.mcdgnstc.logminer.utils.search.advanced.ITimeBounds;

/**
 * Holds the extractor type and optional filters; the extractor type also supplies the time
 * attribute. A null limit or null time bounds means that stage is skipped.
 */
public class SearchParameters implements ISearchParameters 
{     
    protected final ExtractorType mExtractorType;
    protected final IResultLimits mLimit;
    protected final ITimeBounds mTimeFilter;

    /**
     * @param iExtractorType the process id to which the log entries belong
     */
    public SearchParameters(ExtractorType iExtractorType)
    {
        // Equivalent to passing no limit and no time bounds, so the search returns every record
        // that passes the filter.
        this(iExtractorType, null, null);
    }

    /**
     * @param iExtractorType the process id to which the log entries belong
     * @param iLimit the limit in result sizes
     */
    public SearchParameters(ExtractorType iExtractorType, IResultLimits iLimit)
    {
        this(iExtractorType, iLimit, null);
    }

    /**
     * @param iExtractorType the process id to which the log entries belong
     * @param iTimeFilter limit requests times
     */
    public SearchParameters(ExtractorType iExtractorType, ITimeBounds iTimeFilter)
    {
        this(iExtractorType, null, iTimeFilter);
    }


    /**
     * @param iExtractorType the process id to which the log entries belong
     * @param iResultsLimit the limit in result sizes
     * @param iTimeFilter limit requests times
     */
    public SearchParameters(
            ExtractorType iExtractorType, 
            IResultLimits iResultsLimit, 
            ITimeBounds iTimeFilter)
    {
        mExtractorType = iExtractorType;
        mLimit = iResultsLimit;
        mTimeFilter = iTimeFilter;
    }


    /* (non-Javadoc)
     * @see com.ralrerix.tools.mcdgnstc.logminer.utils.search.advanced.ISearchParameters#getExtractorType()
     */
    @Override
    public ExtractorType getExtractorType()
    {
        return mExtractorType;
    }
    

    /* (non-Javadoc)
     * @see com.ralrerix.tools.mcdgnstc.logminer.utils.search.advanced.ISearchParameters#getResultLimit()
     */
    @Override
    public IResultLimits getResultLimit()
    {
        return mLimit;
    }


    /* (non-Javadoc)
     * @see com.ralrerix.tools.mcdgnstc.logminer.utils.search.advanced.ISearchParameters#getTimeBounds()
     */
    @Override
    public ITimeBounds getTimeBounds()
    {
        return mTimeFilter;
    }
    
}
