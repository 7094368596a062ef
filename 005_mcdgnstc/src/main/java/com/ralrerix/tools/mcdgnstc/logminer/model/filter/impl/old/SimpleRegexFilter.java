/*
 * Regex variant of StringFilter that keeps mPattern compiled in step with mExpression.
 * StringFilter only calls acceptString while mExpression is non-null. Both fields are assigned
 * together, so mPattern is set whenever acceptString runs.
 */
package com.ralrerix.tools.mcdgnstc.logminer.model.filter.impl.old;

import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeNode;
import com.ralrerix.tools.mcdgnstc.logminer.model.filter.old.ISimpleRegexFilter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SimpleRegexFilter extends StringFilter implements ISimpleRegexFilter {

	private Pattern mPattern = null;
	
	public SimpleRegexFilter(IAttributeNode attributeNode, boolean enabled) {
		super(attributeNode, enabled);
	}
	
	public SimpleRegexFilter(IAttributeNode attributeNode, boolean enabled,boolean nullIsTrue) {
		super(attributeNode, enabled,nullIsTrue);
	}

	@Override
	protected boolean acceptString(String attribute) {
		Matcher lMatcher = mPattern.matcher(attribute);
		// find() searches anywhere in the text, so "\\d+" accepts "id 42".
		if (lMatcher.find())
			return true;
		else
			return false;
	}
	

	@Override
	protected void setNotNullExpression(String expression) {
		// compile first so an invalid pattern leaves the previous state intact
		mPattern = Pattern.compile(expression);
		mExpression = expression;
	}

	@Override
	protected void setNullExpression() {
		// Both fields are cleared together, so acceptsAttribute falls back to the null-expression
		// setting.
		mExpression = null;
		mPattern  = null;
	}

}
