/*
 * Lists the operators usable across value types as enum constants, each built once around a
 * concrete operator instance, and forwards every operator method, including toString, to that
 * instance. Because each enum constant exists once, its wrapped instance is shared by every filter
 * that uses the constant, so the wrapped classes must not keep per-filter state.
 */
package com.ralrerix.tools.mcdgnstc.logminer.model.filter.operators.generic;

import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.InvalidOperandCountException;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.bool.IBooleanOperand;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeElement;
import com.ralrerix.tools.mcdgnstc.logminer.model.filter.expression.IAttributeElementOperator;

import java.util.Collection;

/**
 * Operators that can be used for most of the value types.
 */
public enum GenericOperator implements IAttributeElementOperator {
	
	/**
	 * Each constant passes the same text as both name and description to its operator.
	 */
	IN_LIST(new InList("in list","in list")),
	LESS_THAN(new LessThan("less than","less than")),
	LESS_THAN_OR_EQUAL(new LessThanOrEqual("less than or equal","less than or equal")),
	GREATER_THAN(new GreaterThan("greater than","greater than")),
	GREATER_THAN_OR_EQUAL(new GreaterThanOrEqual("greater than or equal","greater than or equal")),
	/**
	 * BETWEEN is the only constant that needs two operands; IN_LIST accepts any count from one
	 * upward.
	 */
	BETWEEN(new Between("between","between")),
	IS(new Equals("is","is")),
	CONTAINS(new Contains("contains", "does not contain", "contains"));
	
	/**
	 * Target of all forwarded calls; final, so a constant's behaviour cannot change after the enum
	 * is initialised.
	 */
	private final IAttributeElementOperator mActualImplementation;

	private GenericOperator(IAttributeElementOperator iAttributeElementOperator) {
		mActualImplementation = iAttributeElementOperator;
	}

	@Override
	public int getMaximumOperandsCount() {
		return mActualImplementation.getMaximumOperandsCount();
	}

	@Override
	public int getMinimumOperandsCount() {
		return mActualImplementation.getMinimumOperandsCount();
	}

	@Override
	public boolean isOperandNumberValid(Collection<IAttributeElement> operands) {
		return mActualImplementation.isOperandNumberValid(operands);
	}

	@Override
	public boolean isOperandNumberValid(int iOperandCount) {
		return mActualImplementation.isOperandNumberValid(iOperandCount);
	}

	@Override
	public IBooleanOperand<IAttributeElement> operate(
			Collection<IAttributeElement> iOperands, IAttributeElement iArgument)
			throws InvalidOperandCountException {
		return mActualImplementation.operate(iOperands, iArgument);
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
