/*
 * An AttributeCondition typed as ITimeBounds, so it can be stored as search time bounds and later
 * wrapped in an AttributeFilterPopulator. The four constructors cover two choices. The attribute
 * is either the extractor type's time attribute or given directly, and the operator parameters
 * come as an array or a Collection. Each one only forwards to the matching base constructor.
 */
package com.ralrerix.tools.mcdgnstc.logminer.utils.search.advanced.impl;

import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeElement;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeSpec;
import com.ralrerix.tools.mcdgnstc.logminer.model.filter.expression.IAttributeElementOperator;
import com.ralrerix.tools.mcdgnstc.logminer.producer.ExtractorType;
import com.ralrerix.tools.mcdgnstc.logminer.utils.search.advanced.ITimeBounds;

import java.util.Collection;

public class TimeBounds extends AttributeCondition implements ITimeBounds {

    /**
     * @param iExtractorType
     * @param iSearchFilterOperator
     * @param iSearchFilterOperatorParameters
     */
    public TimeBounds(
            ExtractorType iExtractorType, 
            IAttributeElementOperator iSearchFilterOperator,
            IAttributeElement[] iSearchFilterOperatorParameters) 
    {
        // Uses the extractor's time attribute, the same attribute LimitResultsSearch limits on. A
        // null extractor type throws here.
        super(iExtractorType.getTimeAttribute(), 
                iSearchFilterOperator,
                iSearchFilterOperatorParameters);
    }

    /**
     * @param iSearchAttribute
     * @param iSearchFilterOperator
     * @param iSearchFilterOperatorParameters
     */
    public TimeBounds(
            IAttributeSpec iSearchAttribute, 
            IAttributeElementOperator iSearchFilterOperator,
            IAttributeElement[] iSearchFilterOperatorParameters) 
    {
        // Any attribute spec is accepted, with no check that it is a time attribute.
        super(iSearchAttribute, 
                iSearchFilterOperator,
                iSearchFilterOperatorParameters);
    }

    /**
     * @param iExtractorType
     * @param iSearchFilterOperator
     * @param iSearchFilterOperatorParameters
     */
    public TimeBounds(
            ExtractorType iExtractorType, 
            IAttributeElementOperator iSearchFilterOperator,
            Collection<IAttributeElement> iSearchFilterOperatorParameters) 
    {
        super(iExtractorType.getTimeAttribute(), 
                iSearchFilterOperator,
                iSearchFilterOperatorParameters);
    }

    /**
     * @param iSearchAttribute
     * @param iSearchFilterOperator
     * @param iSearchFilterOperatorParameters
     */
    public TimeBounds(
            IAttributeSpec iSearchAttribute, 
            IAttributeElementOperator iSearchFilterOperator,
            Collection<IAttributeElement> iSearchFilterOperatorParameters) 
    {
        super(iSearchAttribute, 
                iSearchFilterOperator,
                iSearchFilterOperatorParameters);
    }
}
