/*
 * Exposes the less-than, greater-than and between comparisons as enum constants. Each constant
 * wraps one generic operator instance and forwards every interface method to it, toString
 * included. The enum only supplies a fixed set of singletons. The wrapped objects carry the
 * operand-count checks, the naming and the evaluation. Because of array covariance, values() can
 * be passed wherever an IAttributeElementOperator array is expected.
 */
package com.ralrerix.tools.mcdgnstc.logminer.model.filter.operators.number;

import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.InvalidOperandCountException;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.bool.IBooleanOperand;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeElement;
import com.ralrerix.tools.mcdgnstc.logminer.model.filter.expression.IAttributeElementOperator;
import com.ralrerix.tools.mcdgnstc.logminer.model.filter.operators.generic.Between;
import com.ralrerix.tools.mcdgnstc.logminer.model.filter.operators.generic.GreaterThan;
import com.ralrerix.tools.mcdgnstc.logminer.model.filter.operators.generic.LessThan;

import java.util.Collection;

public enum NumberOperator implements IAttributeElementOperator {
	LESS_THAN(new LessThan("less than", "less than")),
	GREATER_THAN(new GreaterThan("greater than", "greater than")),
	BETWEEN(new Between("between", "between"));

	/**
	 * This is the operator every method delegates to. It is set once for each constant when the
	 * enum class initializes.
	 */
	private final IAttributeElementOperator mActualImplementation;

	private NumberOperator(final IAttributeElementOperator iAttributeElementOperator) {
		mActualImplementation = iAttributeElementOperator;
	}

	/**
	 * The operand bounds are those of the wrapped operator, so changing the constructor argument
	 * of a constant also changes the operand counts it accepts.
	 */
	@Override
	public int getMaximumOperandsCount() {
		return mActualImplementation.getMaximumOperandsCount();
	}

	@Override
	public int getMinimumOperandsCount() {
		return mActualImplementation.getMinimumOperandsCount();
	}

	@Override
	public boolean isOperandNumberValid(final Collection<IAttributeElement> operands) {
		return mActualImplementation.isOperandNumberValid(operands);
	}

	@Override
	public boolean isOperandNumberValid(final int operandCount) {
		return mActualImplementation.isOperandNumberValid(operandCount);
	}

	/**
	 * The wrapped operator does both the count check and the evaluation, and an
	 * InvalidOperandCountException from it passes through unchanged.
	 */
	@Override
	public IBooleanOperand<IAttributeElement> operate(final Collection<IAttributeElement> operands, final IAttributeElement argument) throws InvalidOperandCountException {
		return mActualImplementation.operate(operands, argument);
	}

	@Override
	public String toString() {
		return mActualImplementation.toString();
	}

	@Override
	public String getDescription() {
		return mActualImplementation.getDescription();
	}

	@Override
	public String getName() {
		return mActualImplementation.getName();
	}

	@Override
	public String getNegatedName() {
		return mActualImplementation.getNegatedName();
	}
}
