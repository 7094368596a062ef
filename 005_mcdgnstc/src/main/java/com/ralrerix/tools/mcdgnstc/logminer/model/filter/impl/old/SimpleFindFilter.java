/*
 * Plain substring filter built on StringFilter. StringFilter.setFindExpression routes non-empty
 * text to setNotNullExpression and null or empty text to setNullExpression. acceptString is only
 * reached while mExpression is non-null.
 */
package com.ralrerix.tools.mcdgnstc.logminer.model.filter.impl.old;

import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeNode;
import com.ralrerix.tools.mcdgnstc.logminer.model.filter.old.ISimpleFindFilter;

public class SimpleFindFilter extends StringFilter implements ISimpleFindFilter {

	public SimpleFindFilter(IAttributeNode attributeNode, boolean enabled) {
		super(attributeNode, enabled);
	}

	public SimpleFindFilter(IAttributeNode attributeNode, boolean enabled,boolean nullFilterExpressionAcceptsAll) {
		super(attributeNode, enabled, nullFilterExpressionAcceptsAll);
	}

	@Override
	public String getFindExpression() {
		return mExpression;
	}

	@Override
	protected boolean acceptString(String attribute) {
		// The match is case-sensitive, so "Err" matches "Error" but not "ERROR".
		return attribute.contains(mExpression);
	}

	@Override
	protected void setNotNullExpression(String expression) {
		mExpression = expression;
	}

	@Override
	protected void setNullExpression() {
		mExpression = null;
	}

}
