/*
 * Settings shared by searches: which extractor reads the entries, the time bounds and the result
 * limits.
 */
package com.ralrerix.tools.mcdgnstc.logminer.utils.search.advanced;

import com.ralrerix.tools.mcdgnstc.logminer.producer.ExtractorType;

public interface ISearchParameters
{
    public abstract ExtractorType getExtractorType();
    public abstract ITimeBounds getTimeBounds();
    public abstract IResultLimits getResultLimit();
}
