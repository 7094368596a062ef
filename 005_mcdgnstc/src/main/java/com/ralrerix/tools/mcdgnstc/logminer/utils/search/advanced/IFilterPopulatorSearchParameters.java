/*
 * Extended search parameters that carry a filter populator used to build the filter.
 */
package com.ralrerix.tools.mcdgnstc.logminer.utils.search.advanced;

public interface IFilterPopulatorSearchParameters extends IExtendedSearchParameters
{
    public IFilterPopulator getFilterPopulator();
}
