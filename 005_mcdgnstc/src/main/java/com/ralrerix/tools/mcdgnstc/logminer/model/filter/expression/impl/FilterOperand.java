/*
 * Turns filter operand properties into a boolean test on log entries. Each time properties are
 * set, it rebuilds a two-level operation. An EntryOperator holds a single
 * AttributeElementOperation, which carries the chosen operator, the attribute node's spec and the
 * parameters as operands. Clone rebuilds from copied properties, and equality and hashing depend
 * only on the properties.
 */
package com.ralrerix.tools.mcdgnstc.logminer.model.filter.expression.impl;

import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.IOperation;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.InvalidOperandCountException;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.bool.IBooleanOperand;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.impl.Operation;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.IEntry;
import com.ralrerix.tools.mcdgnstc.logminer.model.filter.IFilterOperandProperties;
import com.ralrerix.tools.mcdgnstc.logminer.model.filter.expression.IAttributeElementOperation;
import com.ralrerix.tools.mcdgnstc.logminer.model.filter.expression.IFilterOperand;
import com.ralrerix.tools.mcdgnstc.logminer.model.filter.impl.FilterOperandProperties;

public class FilterOperand implements IFilterOperand, Cloneable
{
    /**
     * Rebuilt whenever the properties change, so it stays in step with mFilterOperandProperties.
     */
    private IOperation<IAttributeElementOperation, IBooleanOperand<IEntry>, IEntry> mEntryOperation;
    private IFilterOperandProperties mFilterOperandProperties;

    /**
     * Throws if the operation cannot be built from the properties, for example when the parameters
     * do not fit the operator's operand count.
     */
    public FilterOperand(IFilterOperandProperties iFilterConditionProperties) throws InvalidOperandCountException
    {
        mFilterOperandProperties = iFilterConditionProperties;
        setOperationFromProperties();
    }

    @Override
    public IOperation<IAttributeElementOperation, IBooleanOperand<IEntry>, IEntry> getEntryOperation()
    {
        return mEntryOperation;
    }

    @Override
    public IFilterOperandProperties getProperties()
    {
        return mFilterOperandProperties;
    }

    @Override
    public boolean getValue(IEntry iArgument)
    {
        try
        {
            // The EntryOperator result is a BooleanConstant, so it is read with a null argument.
            return mEntryOperation.operate(iArgument).getValue(null);
        }
        catch (InvalidOperandCountException lE)
        {
            // An invalid operand count exception is thrown where there's an inappropriate number of operands for this
            // operator.
            throw new IllegalStateException(lE);
        }
    }

    @Override
    public void setProperties(IFilterOperandProperties iProperties) throws InvalidOperandCountException
    {
        mFilterOperandProperties = iProperties;
        setOperationFromProperties();
    }

    /**
     * Requires non-null properties with a non-null attribute node; otherwise a
     * NullPointerException is raised before mEntryOperation is replaced.
     */
    private void setOperationFromProperties() throws InvalidOperandCountException
    {
        IAttributeElementOperation lElementOp =
                new AttributeElementOperation(mFilterOperandProperties.getOperator(), mFilterOperandProperties
                        .getAttributeNode().getAttributeSpec());
        // Each parameter becomes an operand of the element operation.
        lElementOp.addOperands(mFilterOperandProperties.getParameters());
        // A fresh EntryOperator is made on each build; its single operand is the element operation
        // above.
        mEntryOperation = new Operation<IAttributeElementOperation, IBooleanOperand<IEntry>, IEntry>(new EntryOperator());
        mEntryOperation.addOperand(lElementOp);
    }

    @Override
    public FilterOperand clone()
    {
        try
        {
            // Copies the properties into a new object and rebuilds, so the clone has its own
            // operation and does not share the properties object.
            return new FilterOperand(new FilterOperandProperties(mFilterOperandProperties));
        }
        catch (InvalidOperandCountException lE)
        {
            // The properties being copied have already built once, so rebuilding from the copy is
            // expected to succeed.
            assert (false) : "We should never reach this";
            throw new IllegalStateException(lE);
        }
    }

    @Override
    public boolean equals(Object iObject)
    {
        if (iObject == null)
        {
            return false;
        }
        else if (iObject == this)
        {
            return true;
        }
        else if (!(iObject instanceof IFilterOperand))
        {
            return false;
        }
        IFilterOperand lOther = (IFilterOperand) iObject;
        // Only properties are compared; when this operand has null properties, any other
        // IFilterOperand is treated as equal.
        if (this.getProperties() != null && !this.getProperties().equals(lOther.getProperties()))
        {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode()
    {
        // Matches equals by using the properties alone, with 0 when they are null.
        return (this.getProperties() == null) ? 0 : this.getProperties().hashCode();
    }
}
