/*
 * A search whose find returns a log model and whose parameters carry a filter populator.
 */
package com.ralrerix.tools.mcdgnstc.logminer.utils.search.advanced;

import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.ILogModel;

public interface ISearch
{
    public abstract ILogModel<String> find() throws Exception;
    
    public abstract IFilterPopulatorSearchParameters getSearchParameters();
}
