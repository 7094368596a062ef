/*
 * Gives every ValueType all GenericOperator values, so a lookup for any type returns each of them
 * together with its negation.
 */
package com.ralrerix.tools.mcdgnstc.logminer.model.filter.operators.impl;

import com.ralrerix.tools.mcdgnstc.logminer.model.filter.operators.generic.GenericOperator;

public class QualifyOperatorProvider extends AttributeElementOperatorProviderTemplate {

	@Override
	protected void populateMap() {
		putOperatorIntoAllTypesSets(GenericOperator.values());
	}

}
