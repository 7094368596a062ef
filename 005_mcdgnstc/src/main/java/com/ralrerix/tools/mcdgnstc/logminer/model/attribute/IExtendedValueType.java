/*
 * Value type that adds a format string on top of a base value type.
 */
package com.ralrerix.tools.mcdgnstc.logminer.model.attribute;

public interface IExtendedValueType extends IValueType
{
	
	public String getTypeFormat();
	
	public IValueType getBaseValueType();
	
}
