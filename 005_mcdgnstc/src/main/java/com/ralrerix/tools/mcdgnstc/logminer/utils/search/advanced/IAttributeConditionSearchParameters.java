/*
 * Extended search parameters that also carry a single attribute condition.
 */
package com.ralrerix.tools.mcdgnstc.logminer.utils.search.advanced;

public interface IAttributeConditionSearchParameters extends IExtendedSearchParameters
{
    public IAttributeCondition getAttributeCondition();

}
