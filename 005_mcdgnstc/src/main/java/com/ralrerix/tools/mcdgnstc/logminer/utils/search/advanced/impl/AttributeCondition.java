/*
 * Holds one filter condition's attribute, operator and parameter elements, built from either an
 * array or a collection of parameters.
 */
package com.ralrerix.tools.mcdgnstc.logminer.utils.search.advanced.impl;

import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeElement;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeSpec;
import com.ralrerix.tools.mcdgnstc.logminer.model.filter.expression.IAttributeElementOperator;
import com.ralrerix.tools.mcdgnstc.logminer.utils.search.advanced.IAttributeCondition;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class AttributeCondition implements IAttributeCondition
{
    private final IAttributeSpec mSearchAttribute;
    private final IAttributeElementOperator mSearchFilterOperator;
    /**
     * Parameter order is kept from the array, or from the collection's iteration order, through to
     * getParameters.
     */
    private final IAttributeElement[] mSearchFilterOperatorParameters;
    
    /**
     * Keeps the caller's array itself, so later changes to that array show through getParameters.
     */
    public AttributeCondition(IAttributeSpec iSearchAttribute, IAttributeElementOperator iSearchFilterOperator,
        IAttributeElement[] iSearchFilterOperatorParameters)
    {
        mSearchAttribute = iSearchAttribute;
        mSearchFilterOperator = iSearchFilterOperator;
        mSearchFilterOperatorParameters = iSearchFilterOperatorParameters;
    }
    public AttributeCondition(IAttributeSpec iSearchAttribute, IAttributeElementOperator iSearchFilterOperator,
        Collection<IAttributeElement> iSearchFilterOperatorParameters)
    {
        mSearchAttribute = iSearchAttribute;
        mSearchFilterOperator = iSearchFilterOperator;
        // Copies the collection into a new array; an empty collection gives an empty parameter
        // list.
        mSearchFilterOperatorParameters = iSearchFilterOperatorParameters.toArray(new IAttributeElement[0]);
    }
    @Override
    public IAttributeSpec getAttribute()
    {
        return mSearchAttribute;
    }
    
    @Override
    public IAttributeElementOperator getOperator()
    {
        return mSearchFilterOperator;
    }
    
    @Override
    public List<IAttributeElement> getParameters()
    {
        // Arrays.asList gives a fixed-size view backed by the stored array, so set writes through
        // to it, while add or remove throws UnsupportedOperationException.
        return Arrays.asList(mSearchFilterOperatorParameters);
    }
}
