/*
 * An Operation over attribute elements that also carries the attribute spec naming which entry
 * attribute its operands are compared against. The spec is only stored here. EntryOperator reads
 * it to fetch the element from an entry, then calls operate on this operation with that element.
 */
package com.ralrerix.tools.mcdgnstc.logminer.model.filter.expression.impl;

import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.IOperator;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.bool.IBooleanOperand;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.impl.Operation;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeElement;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeSpec;
import com.ralrerix.tools.mcdgnstc.logminer.model.filter.expression.IAttributeElementOperation;

import java.util.Collection;

public class AttributeElementOperation extends
        Operation<IAttributeElement, IBooleanOperand<IAttributeElement>, IAttributeElement>
        implements IAttributeElementOperation
{

    /**
     * May be null if a constructor or the setter was given null; nothing in this class checks it.
     */
    private IAttributeSpec mAttributeSpec;

    public AttributeElementOperation(
            IOperator<IAttributeElement, IBooleanOperand<IAttributeElement>, IAttributeElement> iOperator,
            IAttributeSpec iAttributeSpec)
    {
        super(iOperator);
        mAttributeSpec = iAttributeSpec;
    }

    /**
     * Variant that also hands initial operands, such as filter parameters, to the base Operation.
     */
    public AttributeElementOperation(
            IOperator<IAttributeElement, IBooleanOperand<IAttributeElement>, IAttributeElement> iOperator,
            Collection<IAttributeElement> iOperands, IAttributeSpec iAttributeSpec)
    {
        super(iOperator, iOperands);
        mAttributeSpec = iAttributeSpec;
    }

    @Override
    public IAttributeSpec getAttributeSpec()
    {
        return mAttributeSpec;
    }

    @Override
    public void setAttributeSpec(IAttributeSpec iAttributeSpec)
    {
        mAttributeSpec = iAttributeSpec;
    }
}
