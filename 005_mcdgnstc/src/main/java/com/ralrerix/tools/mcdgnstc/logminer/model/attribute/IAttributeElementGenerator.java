package com.ralrerix.tools.mcdgnstc.logminer.model.attribute;

import com.ralrerix.tools.mcdgnstc.logminer.model.types.TypeMismatchException;

import java.util.List;

/**
 * A class implementing {@link IAttributeElementGenerator} is used to generate attribute elements of different
 * value types from a string. It is a factory where the value type and the delimiter are configured and 
 * from which as output a list of IAttributeElement is returned, initialized with the given value type.
 */
public interface IAttributeElementGenerator
{
	public String getDelimiter();
	
	/**
	 * Splits the string on the configured delimiter and builds one element per token.
	 */
	public List<IAttributeElement> generateAttributes(String iParameterString) throws TypeMismatchException;
	
	/**
	 * Builds one element per object, each verified against the configured value type.
	 */
	public List<IAttributeElement> generateAttributes(Object... iParameters) throws TypeMismatchException;
	
	public void setDelimiter(String newDelimiter);
	
}
