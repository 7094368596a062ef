/*
 * Orders attribute nodes by the natural String order of their spec names, which is case-sensitive,
 * so "B" comes before "a"; both nodes need a spec with a non-null name.
 */
package com.ralrerix.tools.mcdgnstc.logminer.model.attribute.impl;

import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeNode;

import java.io.Serializable;
import java.util.Comparator;

public class AttributeNodeAlphabeticalComparator implements
		Comparator<IAttributeNode>, Serializable {
	private static final long serialVersionUID = 1L;

	@Override
	public int compare(IAttributeNode o1, IAttributeNode o2) {
		return o1.getAttributeSpec().getName()
				.compareTo(o2.getAttributeSpec().getName());
	}
}
