/*
 * Adapts a single attribute element operation into a test on a whole log entry. Given one operand,
 * it fetches the entry attribute named by the operand's attribute spec. It then runs the operation
 * on that element and returns the outcome as a boolean constant. FilterOperand wraps each filter
 * condition in an Operation that uses this operator.
 */
package com.ralrerix.tools.mcdgnstc.logminer.model.filter.expression.impl;

import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.InvalidOperandCountException;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.bool.IBooleanOperand;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.bool.impl.BooleanConstant;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.impl.OperatorTemplate;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeElement;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeSpec;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.IEntry;
import com.ralrerix.tools.mcdgnstc.logminer.model.filter.expression.IAttributeElementOperation;
import com.ralrerix.tools.mcdgnstc.logminer.model.filter.expression.IEntryOperator;

import java.util.Collection;
import java.util.Iterator;

public class EntryOperator extends OperatorTemplate<IAttributeElementOperation, IBooleanOperand<IEntry>, IEntry>
        implements IEntryOperator
{
    public EntryOperator()
    {
        super(null, null);
    }

    @Override
    protected IBooleanOperand<IEntry> operateInternal(Collection<IAttributeElementOperation> iOperands,
            IEntry iArgument) throws InvalidOperandCountException
    {
        // Operator should have a single operand
        Iterator<IAttributeElementOperation> lIter = iOperands.iterator();
        // Only the first operand is used; an empty collection yields InvalidOperandCountException.
        if (lIter.hasNext())
        {
            // Operand should be an attribute element operation
            IAttributeElementOperation lAttributeElementOperation = lIter.next();
            IAttributeSpec lAttributeSpec = lAttributeElementOperation.getAttributeSpec();
            // The spec's string form is the key for the entry's attribute lookup.
            IAttributeElement lElement = iArgument.getAttribute(lAttributeSpec.toString());
            // An entry that lacks the attribute always yields false, whatever the operator.
            if (lElement == null)
            {
                return new BooleanConstant<IEntry>(false);
            }
            IBooleanOperand<IAttributeElement> lResult =
                    lAttributeElementOperation.operate(lElement);
            // The result is fixed into a BooleanConstant; FilterOperand reads it with a null
            // argument.
            return new BooleanConstant<IEntry>(lResult.getValue(lElement));
        }
        else
        {
            throw new InvalidOperandCountException();
        }
    }

    /**
     * Minimum and maximum are both 1, so each entry operation holds exactly one attribute element
     * operation.
     */
    @Override
    public int getMaximumOperandsCount()
    {
        return 1;
    }

    @Override
    public int getMinimumOperandsCount()
    {
        return 1;
    }
}
