/*
 * Wraps an operator whose result is a boolean operand and inverts that result, while borrowing all
 * of its metadata. Name and negated name are swapped, so wrapping AND reports NAND as its name and
 * AND as its negation. Operand limits and both validity checks are delegated unchanged. operate is
 * overridden outright, so the decorated operator does the validation and computation, and this
 * class only negates the outcome.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.bool.impl;

import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.IOperator;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.InvalidOperandCountException;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.bool.IBooleanOperand;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.impl.OperatorTemplate;

import java.util.Collection;

public class NotDecoratorOperator<O, A>
        extends OperatorTemplate<O, IBooleanOperand<A>, A> {

    private final IOperator<O, IBooleanOperand<A>, A> mDecoratedOperator;

    public NotDecoratorOperator(final IOperator<O, IBooleanOperand<A>, A> iOperatorToDecorate) {
        // Null name, description and negated name are passed because the getters for all three are
        // overridden to delegate to the wrapped operator.
        super(null, null, null);
        mDecoratedOperator = iOperatorToDecorate;
    }

    @Override
    public String getDescription() {
        return mDecoratedOperator.getDescription();
    }

    @Override
    public String getName() {
        return mDecoratedOperator.getNegatedName();
    }

    @Override
    public int getMaximumOperandsCount() {
        return mDecoratedOperator.getMaximumOperandsCount();
    }

    @Override
    public int getMinimumOperandsCount() {
        return mDecoratedOperator.getMinimumOperandsCount();
    }

    @Override
    public boolean isOperandNumberValid(final Collection<O> iOperands) {
        return mDecoratedOperator.isOperandNumberValid(iOperands);
    }

    @Override
    public boolean isOperandNumberValid(final int iOperandCount) {
        return mDecoratedOperator.isOperandNumberValid(iOperandCount);
    }

    @Override
    public IBooleanOperand<A> operate(final Collection<O> iOperands, final A iBean)
            throws InvalidOperandCountException {
        BooleanConstant<A> lBooleanConstant =
                new BooleanConstant<A>(!mDecoratedOperator.operate(iOperands, iBean).getValue(iBean));
        return lBooleanConstant;
    }

    @Override
    public String toString() {
        // Prints the swapped name, so a wrapper around OR shows as NOR.
        return getName();
    }

    @Override
    public String getNegatedName() {
        return mDecoratedOperator.getName();
    }

    @Override
    protected IBooleanOperand<A> operateInternal(final Collection<O> iOperands,
                                                 final A iBean)
            throws InvalidOperandCountException {
        // Should never get here. Operate is overridden
        return null;
    }

}
