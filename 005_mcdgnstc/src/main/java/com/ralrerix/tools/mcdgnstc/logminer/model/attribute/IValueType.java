package com.ralrerix.tools.mcdgnstc.logminer.model.attribute;

import com.ralrerix.tools.mcdgnstc.logminer.model.types.ITypeVerifier;

/**
 * An {@link IValueType} describes what is the type of an {@link IAttributeElement}'s value.
 */
public interface IValueType
{
	/**
	 * IAttributes may have different values associated with different types.
	 * This value allows to distinguish between the different types of values.
	 */
	public Class<?> getValueClass();
	
	/**
	 * Sets the class of the values of this value type.
	 */
	public void setValueClass(Class<?> iClass);
	
	/**
	 * Verifier that converts raw input into values of this type.
	 */
	public ITypeVerifier getTypeVerifier();
	
}
