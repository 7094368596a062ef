package com.ralrerix.tools.mcdgnstc.logminer.utils.search.advanced;

/**
 * Bounds on result size. The flag chooses which end of the time order is kept when truncating.
 */
public interface IResultLimits
{

    /**
     * Specify a limit on the number of entries to collect in the search.
     * @return
     */
    public abstract int getResultLimit();
    
    /**
     * Returns true if it is desired to truncate the search results to either the oldest or newest results
     * @return
     */
    public abstract boolean getUseNewest();
}
