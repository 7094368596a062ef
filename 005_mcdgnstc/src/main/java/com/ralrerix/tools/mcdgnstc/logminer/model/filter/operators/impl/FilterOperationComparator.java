/*
 * Orders operators by String.compareTo on their getName values, so the order is case-sensitive and
 * equal names compare as 0, which a TreeSet treats as one element.
 */
package com.ralrerix.tools.mcdgnstc.logminer.model.filter.operators.impl;

import com.ralrerix.tools.mcdgnstc.logminer.model.filter.expression.IAttributeElementOperator;

import java.io.Serializable;
import java.util.Comparator;

public class FilterOperationComparator implements Comparator<IAttributeElementOperator>, Serializable {

	private static final long serialVersionUID = 1L;

	@Override
	public int compare(final IAttributeElementOperator o1, final IAttributeElementOperator o2) {
		return o1.getName().compareTo(o2.getName());
	}

}
