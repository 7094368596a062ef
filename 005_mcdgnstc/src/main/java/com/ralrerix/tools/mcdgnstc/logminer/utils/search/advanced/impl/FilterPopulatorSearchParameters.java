/*
 * Pairs a filter populator with log-source search parameters, which go to the
 * ExtendedSearchParameters base. SimpleSearch later asks the populator to add its conditions to
 * the result model's filter tree.
 */
package com.ralrerix.tools.mcdgnstc.logminer.utils.search.advanced.impl;

import com.ralrerix.tools.mcdgnstc.logminer.utils.search.advanced.IFilterPopulator;
import com.ralrerix.tools.mcdgnstc.logminer.utils.search.advanced.IFilterPopulatorSearchParameters;
import com.ralrerix.tools.mcdgnstc.logminer.utils.search.advanced.ILogSourceSearchParameters;

public class FilterPopulatorSearchParameters extends ExtendedSearchParameters implements
        IFilterPopulatorSearchParameters {
    private final IFilterPopulator mFilterPopulator;

    public FilterPopulatorSearchParameters(IFilterPopulator iFilterPopulator,
            ILogSourceSearchParameters iSearchParameters) 
    {
        super(iSearchParameters);
        // The populator is stored as given. A null one is only noticed when a search calls it.
        mFilterPopulator = iFilterPopulator;        
    }

    @Override
    public IFilterPopulator getFilterPopulator() {
        return mFilterPopulator;
    }

}
