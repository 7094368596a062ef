/*
 * Search parameters built on top of a set of basic log-source parameters.
 */
package com.ralrerix.tools.mcdgnstc.logminer.utils.search.advanced;

public interface IExtendedSearchParameters
{
    public ILogSourceSearchParameters getBasicParameters();
}
