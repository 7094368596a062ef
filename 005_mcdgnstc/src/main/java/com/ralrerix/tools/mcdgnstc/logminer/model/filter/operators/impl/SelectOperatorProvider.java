/*
 * Gives every ValueType a set holding only GenericOperator.IN_LIST, so a lookup for any type
 * returns exactly two operators: IN_LIST and its negation.
 */
package com.ralrerix.tools.mcdgnstc.logminer.model.filter.operators.impl;

import com.ralrerix.tools.mcdgnstc.logminer.model.filter.expression.IAttributeElementOperator;
import com.ralrerix.tools.mcdgnstc.logminer.model.filter.operators.generic.GenericOperator;

public class SelectOperatorProvider extends AttributeElementOperatorProviderTemplate {

	@Override
	protected void populateMap() {
		final IAttributeElementOperator[] selectOperators = { GenericOperator.IN_LIST };
		putOperatorIntoAllTypesSets(selectOperators);
	}
}
