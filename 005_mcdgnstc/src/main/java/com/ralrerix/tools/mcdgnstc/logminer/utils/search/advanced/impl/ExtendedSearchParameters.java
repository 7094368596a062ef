/*
 * Base for search parameter kinds that add one extra part, such as an attribute condition, to a
 * shared set of basic log-source parameters, which it stores once and returns from
 * getBasicParameters.
 */
package com.ralrerix.tools.mcdgnstc.logminer.utils.search.advanced.impl;

import com.ralrerix.tools.mcdgnstc.logminer.utils.search.advanced.IExtendedSearchParameters;
import com.ralrerix.tools.mcdgnstc.logminer.utils.search.advanced.ILogSourceSearchParameters;

abstract class ExtendedSearchParameters implements IExtendedSearchParameters
{
    private final ILogSourceSearchParameters mSearchParameters;
    
    public ExtendedSearchParameters(ILogSourceSearchParameters iSearchParameters)
    {
        this.mSearchParameters = iSearchParameters;
    }

    @Override
    public ILogSourceSearchParameters getBasicParameters()
    {
        return mSearchParameters;
    }
}
