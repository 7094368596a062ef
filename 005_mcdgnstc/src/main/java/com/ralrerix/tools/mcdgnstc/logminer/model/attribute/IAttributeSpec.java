package com.ralrerix.tools.mcdgnstc.logminer.model.attribute;

/**
 * An attribute specification describes an attribute as a property of some object. It
 * uses a textpattern to extract the actual attribute value from some input string.
 * Besides these two properties it also specifies what type the value of the attribute is.
 */
public interface IAttributeSpec
{
	
	/**
	 * @return an attribute specification's name.
	 */
	public String getName();
	
	/**
	 * The name is how entries look up this attribute's value.
	 */
	public void setName(String name);
	
	/**
	 * @return the text pattern used to extract the attribute value from a text.
	 */
	public String getTextPattern();
	
	/**
	 * Pattern applied to raw text to pull out the value.
	 */
	public void setTextPattern(String textPattern);
	
	/**
	 * @return the type of the values this attribute takes.
	 */
	public IValueType getValueType();
	
	/**
	 * Determines which verifier converts extracted text.
	 */
	public void setValueType(IValueType valueType);
	
}
