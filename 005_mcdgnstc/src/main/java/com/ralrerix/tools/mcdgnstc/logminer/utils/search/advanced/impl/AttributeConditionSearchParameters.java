/*
 * Pairs one attribute condition with the basic log-source search parameters, which the
 * ExtendedSearchParameters base class stores and returns.
 */
package com.ralrerix.tools.mcdgnstc.logminer.utils.search.advanced.impl;

import com.ralrerix.tools.mcdgnstc.logminer.utils.search.advanced.IAttributeCondition;
import com.ralrerix.tools.mcdgnstc.logminer.utils.search.advanced.IAttributeConditionSearchParameters;
import com.ralrerix.tools.mcdgnstc.logminer.utils.search.advanced.ILogSourceSearchParameters;

public class AttributeConditionSearchParameters extends ExtendedSearchParameters implements IAttributeConditionSearchParameters
{
    private final IAttributeCondition mAttributeCondition;

    /**
     * Neither argument is checked, so a null condition or null parameters are stored as given and
     * returned by the getters.
     */
    public AttributeConditionSearchParameters(IAttributeCondition iAttributeCondition, ILogSourceSearchParameters iSearchParameters)
    {
        super(iSearchParameters);
        this.mAttributeCondition = iAttributeCondition;
    }

    @Override
    public IAttributeCondition getAttributeCondition()
    {
        return mAttributeCondition;
    }


}
