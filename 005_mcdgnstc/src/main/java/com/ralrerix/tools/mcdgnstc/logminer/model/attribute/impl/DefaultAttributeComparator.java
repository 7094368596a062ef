/*
 * Orders attribute elements by value, putting null elements before all others. Two elements
 * compare only when their value types are equal; if the first value is Comparable, its compareTo
 * is used, and the second value must also be Comparable or an IllegalArgumentException is thrown.
 * Values that are not Comparable are compared by their toString text, and elements whose types
 * differ also cause an IllegalArgumentException.
 */
package com.ralrerix.tools.mcdgnstc.logminer.model.attribute.impl;

import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeElement;

import java.io.Serializable;
import java.util.Comparator;

public class DefaultAttributeComparator implements
		Comparator<IAttributeElement>, Serializable {
	private static final long serialVersionUID = 1L;

	@Override
	public int compare(IAttributeElement first, IAttributeElement second) {
		if (first == null && second == null) {
			return 0;
		} else if (first == null && second != null) {
			return -1;
		} else if (first != null && second == null) {
			return 1;
		}
		if (first != null && second != null
				&& first.getValueType().equals(second.getValueType())) {
			if (first.getValue() instanceof Comparable) {
				if (second.getValue() instanceof Comparable) {
					Comparable<? super Object> lC = (Comparable<? super Object>) first
							.getValue();
					return lC.compareTo(second.getValue());
				} else {
					throw new IllegalArgumentException(
							"Mismatching comparators in values");
				}
			} else {
				// Text comparison is lexicographic, so values whose strings are "10" and "9" give
				// a negative result.
				return first.getValue().toString()
						.compareTo(second.getValue().toString());
			}
		}
		throw new IllegalArgumentException(
				"Attribute value types do not match:" + first + " " + second);
	}
}
