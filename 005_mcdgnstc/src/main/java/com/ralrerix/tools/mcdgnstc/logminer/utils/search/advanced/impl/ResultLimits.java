/*
 * Holds a result count and a flag, which LimitResultsSearch passes together to a TopBottom
 * operator on the time attribute. The count is not checked, so zero or negative values reach that
 * operator unchanged.
 */
package com.ralrerix.tools.mcdgnstc.logminer.utils.search.advanced.impl;

import com.ralrerix.tools.mcdgnstc.logminer.utils.search.advanced.IResultLimits;

public class ResultLimits implements IResultLimits {
    private int mLimit;
    private boolean mUseNewest;
    
    public ResultLimits(int iLimit, boolean iUseNewest) {
        mLimit = iLimit;
        mUseNewest = iUseNewest;
    }
    
    /* (non-Javadoc)
     * @see com.ralrerix.tools.mcdgnstc.logminer.utils.search.advanced.IResultLimits#getResultLimit()
     */
    @Override
    public int getResultLimit() {
        return mLimit;
    }
    
    /* (non-Javadoc)
     * @see com.ralrerix.tools.mcdgnstc.logminer.utils.search.advanced.IResultLimits#getUseNewest()
     */
    @Override
    public boolean getUseNewest() {
        return mUseNewest;
    }
}
