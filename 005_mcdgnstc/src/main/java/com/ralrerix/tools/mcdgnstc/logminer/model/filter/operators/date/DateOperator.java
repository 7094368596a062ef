/*
 * Defines the date-column operators as enum constants that carry a display name and description
 * plus a wrapped IAttributeElementOperator, and forward every operator method to that wrapped
 * instance. Only toString answers from the constant's own name field; getName, getDescription and
 * getNegatedName all come from the wrapped instance, so the two names can differ.
 */
package com.ralrerix.tools.mcdgnstc.logminer.model.filter.operators.date;

import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.InvalidOperandCountException;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.bool.IBooleanOperand;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeElement;
import com.ralrerix.tools.mcdgnstc.logminer.model.filter.expression.IAttributeElementOperator;

import java.util.Collection;

/**
 * Operators which may be used on columns of date type.
 */
public enum DateOperator implements IAttributeElementOperator {
	
	BEFORE("before", "before",
			null
			),
	AFTER("after", "after",null);
	
	private final String mDescription;
	private final String mName;
	/**
	 * Receives every forwarded operand-count, operate and naming call; it is set once, in the
	 * constructor.
	 */
	private IAttributeElementOperator mActualImplementation;

	private DateOperator(String iName,String iDescription,IAttributeElementOperator iActualImplementation) {
		mDescription=iDescription;
		mName=iName;
		mActualImplementation=iActualImplementation;
	}

	/**
	 * Returns the name given to this constant, not the wrapped instance's getName, so string
	 * conversion shows the label passed in here.
	 */
	@Override
	public String toString() {
		return mName;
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
	public boolean isOperandNumberValid(int operandCount) {
		return mActualImplementation.isOperandNumberValid(operandCount);
	}

	@Override
	public IBooleanOperand<IAttributeElement> operate(
			Collection<IAttributeElement> operands, IAttributeElement argument)
			throws InvalidOperandCountException {
		return mActualImplementation.operate(operands,argument);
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
