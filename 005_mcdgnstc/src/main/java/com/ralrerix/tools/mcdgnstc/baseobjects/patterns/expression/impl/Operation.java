/*
 * Collects operands for one operator and applies it once their count is acceptable. Operands
 * arrive through addOperand, which checks only the maximum, through addOperandsValidate, which
 * checks the new total, or through addOperands, which checks nothing. operate then asks the
 * operator whether the held collection is valid before delegating the computation, so every
 * operand must be added before it is called.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.impl;

import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.IOperation;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.IOperator;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.InvalidOperandCountException;
import com.sun.istack.internal.NotNull;

import java.util.ArrayList;
import java.util.Collection;

/**
 * This class encapsulates an operation represented by an operator and a collection of operands.
 * Calculating the operation throws an exception if the number of operands is not valid.
 */
public class Operation<O, R, A> implements IOperation<O, R, A>{

    /**
     * The operand collection is used for the life of the operation. The second constructor keeps
     * the caller's collection itself, so changes the caller makes afterwards show up here.
     */
    @NotNull protected final Collection<O> mOperands;
    @NotNull protected final IOperator<O, R, A> mOperator;

    public Operation(final IOperator<O, R, A> iOperator) {
        mOperator = iOperator;
        mOperands = new ArrayList<O>();
    }

    /**
     * Lets the caller choose the collection type, which then decides ordering and whether
     * duplicates survive.
     */
    public Operation(final IOperator<O, R, A> iOperator,
                     final Collection<O> iCollectionImpl) {
        mOperator = iOperator;
        mOperands = iCollectionImpl;
    }

    @Override
    public void addOperand(final O iOperand) throws InvalidOperandCountException {
        // Validate operand number if operator has a limited number of operands:
        if (mOperator.getMaximumOperandsCount() != IOperator.NO_OPERAND_COUNT_LIMIT &&
            mOperands.size() + 1 > mOperator.getMaximumOperandsCount()) {
            // With a maximum of 1 and one operand already held, 1 + 1 > 1, so the second add is
            // refused. The minimum is not checked here.
            throw new InvalidOperandCountException(
                    "Operation will exceed the maximum number of operands");
        }

        mOperands.add(iOperand);
    }

    @Override
    public void addOperands(final Collection<O> iOperands) {
        // Adds without any count check; addOperandsValidate is the checked variant.
        mOperands.addAll(iOperands);
    }

    @Override
    public void addOperandsValidate(final Collection<O> iOperands) throws InvalidOperandCountException {
        // The total after adding is validated before anything is added; for example, 1 held plus 2
        // new checks 3. A rejected batch therefore leaves the operands unchanged.
        validateNewOperandNumber(iOperands.size() + mOperands.size());
        addOperands(iOperands);
    }

    @Override
    public int getOperandsCount() {
        return mOperands.size();
    }

    @Override
    public IOperator<O, R, A> getOperator() {
        return mOperator;
    }

    @Override
    public boolean isReady() {
        // Validity is decided entirely by the operator's check on the whole collection, covering
        // both minimum and maximum as that operator defines them.
        return mOperator.isOperandNumberValid(mOperands);
    }

    @Override
    public R operate(final A bean) throws InvalidOperandCountException {
        // When isReady is false, this throws before the operator runs, so the operator is called
        // only with a collection it reported as valid.
        if (!isReady()) {
            throw new InvalidOperandCountException();
        }

        return mOperator.operate(mOperands, bean);
    }

    // ***********************************************************************
    // Private Methods
    // ***********************************************************************
    private void validateNewOperandNumber(final int iNewOperandsSize)
            throws InvalidOperandCountException {
        if (!mOperator.isOperandNumberValid(iNewOperandsSize)) {
            // The exception message carries the rejected total count.
            throw new InvalidOperandCountException(Integer.toString(iNewOperandsSize));
        }
    }
}
