package com.ralrerix.tools.mcdgnstc.logminer.model.filter.operators;

import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IValueType;
import com.ralrerix.tools.mcdgnstc.logminer.model.filter.expression.IAttributeElementOperator;

import java.util.List;

/**
 * Provides operators for filtering based on a certain attribute value.
 */
public interface IAttributeElementOperatorProvider {

	/**
	 * Returns the set of available operators for the given attribute value filtering.
	 * @param iValueType the type of the operand on which we operate on
	 * @return the set of available operators
	 */
	public abstract List<IAttributeElementOperator> getAvailableOperators(IValueType iValueType);

}
