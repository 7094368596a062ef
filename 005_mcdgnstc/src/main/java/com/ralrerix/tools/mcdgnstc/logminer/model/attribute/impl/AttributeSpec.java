/*
 * Mutable description of an attribute that holds its name, its value type and an optional text
 * pattern. The shorter constructors chain to the three-argument one, so the no-argument form
 * leaves all three fields null and the two-argument form leaves the pattern null.
 */
package com.ralrerix.tools.mcdgnstc.logminer.model.attribute.impl;

import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeSpec;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IValueType;

public class AttributeSpec implements IAttributeSpec {

	private IValueType mValueType;
	private String mTextPattern;
	private String mName;

	public AttributeSpec() {
		this(null, null, null);
	}

	/**
	 * The argument order is value type, then pattern, then name, unlike the two-argument form,
	 * which skips the pattern.
	 */
	public AttributeSpec(IValueType valueType, String textPattern, String name) {
		mValueType = valueType;
		mTextPattern = textPattern;
		mName = name;
	}

	public AttributeSpec(IValueType valueType, String name) {
		this(valueType, null, name);
	}

	@Override
	public String getTextPattern() {
		return mTextPattern;
	}

	@Override
	public IValueType getValueType() {
		return mValueType;
	}

	@Override
	public void setTextPattern(String pattern) {
		mTextPattern = pattern;

	}

	@Override
	public void setValueType(IValueType valueType) {
		mValueType = valueType;
	}

	@Override
	public String getName() {
		return mName;
	}

	@Override
	public void setName(String name) {
		mName = name;
	}

}
