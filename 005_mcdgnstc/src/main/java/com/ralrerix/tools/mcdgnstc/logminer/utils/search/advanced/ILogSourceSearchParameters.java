/*
 * Search parameters that also name the log source to read and its base parameters.
 */
package com.ralrerix.tools.mcdgnstc.logminer.utils.search.advanced;

import com.ralrerix.tools.mcdgnstc.logminer.model.producer.ILogSource2;

public interface ILogSourceSearchParameters extends ISearchParameters
{
    public ILogSource2 getLogSource();
    public ISearchParameters getBasicSearchParemeters();
    
}
