/*
 * Placeholder attribute spec that ExtractorType stores when a type has no time or message
 * attribute. Every getter and setter throws UnsupportedOperationException, so callers must know
 * the type has a real spec before querying it.
 */
package com.ralrerix.tools.mcdgnstc.logminer.producer;

import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeSpec;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IValueType;

public class NullAttributeSpec implements IAttributeSpec
{
	/**
	 * Since equals is not overridden, each new placeholder equals only itself.
	 */
	@Override
	public String getName() {throw new UnsupportedOperationException(NULL_CLASS_EXCEPTION_TEXT);}
	@Override
	public String getTextPattern() {throw new UnsupportedOperationException(NULL_CLASS_EXCEPTION_TEXT);}
	@Override
	public IValueType getValueType() {throw new UnsupportedOperationException(NULL_CLASS_EXCEPTION_TEXT);}
	@Override
	public void setName(String name) {throw new UnsupportedOperationException(NULL_CLASS_EXCEPTION_TEXT);}
	@Override
	public void setTextPattern(String pattern) {throw new UnsupportedOperationException(NULL_CLASS_EXCEPTION_TEXT);}
	@Override
	public void setValueType(IValueType valueType) {throw new UnsupportedOperationException(NULL_CLASS_EXCEPTION_TEXT);}

	private static final String NULL_CLASS_EXCEPTION_TEXT = "Null class";
}
