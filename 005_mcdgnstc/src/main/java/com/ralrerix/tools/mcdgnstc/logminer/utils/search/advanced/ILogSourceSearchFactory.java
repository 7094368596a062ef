/*
 * Creates a search from each kind of parameters; the overload is chosen by the argument's declared
 * type.
 */
package com.ralrerix.tools.mcdgnstc.logminer.utils.search.advanced;

public interface ILogSourceSearchFactory
{
    public ISearch newSearch(ILogSourceSearchParameters iSearchParameters);
    public ISearch newSearch(IAttributeConditionSearchParameters iSearchParameters);
    public ISearch newSearch(IFilterPopulatorSearchParameters iSearchParameters);
}
