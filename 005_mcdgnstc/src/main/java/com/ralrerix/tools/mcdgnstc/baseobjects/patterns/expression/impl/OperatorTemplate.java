/*
 * Base for operators that check how many operands they get before evaluating. operate compares the
 * collection size with the minimum and maximum operand counts the class reports. On a mismatch it
 * throws InvalidOperandCountException; otherwise it passes the same operands and argument to the
 * subclass's operateInternal. Identity is the name alone: equals accepts any IOperator with an
 * equal getName, and hashCode hashes that same name.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.impl;

import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.IOperator;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.InvalidOperandCountException;

import java.util.Collection;

public abstract class OperatorTemplate<O, R, A> implements IOperator<O, R, A>
{
    protected final String mDescription;

    protected final String mName;

    protected final String mNegatedName;

    /**
     * Takes the negated name as given; getNegatedName returns it unchanged.
     */
    public OperatorTemplate(String iName, String iDescription, String iNegatedName)
    {
        mName = iName;
        mDescription = iDescription;
        mNegatedName = iNegatedName;
    }

    /**
     * Builds the negated name by prefixing the name, so "equals" gives "not equals".
     */
    public OperatorTemplate(String iName, String iDescription)
    {
        mName = iName;
        mDescription = iDescription;
        mNegatedName = "not " + iName;
    }

    /**
     * operateInternal is reached from here only after the count check has passed, so a subclass
     * can rely on the count being within bounds.
     */
    public R operate(Collection<O> operands, A argument) throws InvalidOperandCountException
    {
        if (!isOperandNumberValid(operands))
        {
            throw new InvalidOperandCountException();
        }
        return operateInternal(operands, argument);
    }

    protected abstract R operateInternal(Collection<O> operands, A argument) throws InvalidOperandCountException;

    public boolean isOperandNumberValid(Collection<O> operands)
    {
        int lOperandCount = operands.size();
        boolean lValidOperandNumber = isOperandNumberValid(lOperandCount);
        return lValidOperandNumber;
    }

    public boolean isOperandNumberValid(int lOperandCount)
    {
        // A bound of -1 means unbounded on that side; with min 2 and max NO_OPERAND_COUNT_LIMIT, counts 2 and up pass
        // and 0 or 1 fail.
        return (getMinimumOperandsCount() == -1 || getMinimumOperandsCount() <= lOperandCount)
            && (getMaximumOperandsCount() == NO_OPERAND_COUNT_LIMIT || lOperandCount <= getMaximumOperandsCount());
    }

    @Override
    public String toString()
    {
        return mName;
    }

    public String getName()
    {
        return mName;
    }

    @Override
    public String getNegatedName()
    {
        return mNegatedName;
    }

    public String getDescription()
    {
        return mDescription;
    }

    @Override
    public boolean equals(Object o)
    {
        if (o == null)
        {
            return false;
        }
        if (o == this)
        {
            return true;
        }
        else if (o instanceof IOperator)
        {
            // Only names are compared, so an operator of another class with the same name counts
            // as equal to this one.
            IOperator<?, ?, ?> lOther = (IOperator<?, ?, ?>)o;
            return this.getName().equals(lOther.getName());
        }

        return false;
    }

    @Override
    public int hashCode()
    {
        return this.getName().hashCode();
    }
}
