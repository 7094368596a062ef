package com.ralrerix.tools.mcdgnstc.logminer.model.attribute;

import com.ralrerix.tools.mcdgnstc.logminer.model.types.TypeMismatchException;

import java.util.Map;

/**
 * {@link IAttributeElementSet} is a collection of {@link IAttributeElement} which are simple properties of
 * arbitrary type.
 */
public interface IAttributeElementSet
	extends
		Iterable<IAttributeElement>,
		Map<String, IAttributeElement>
{
	/**
	 * Returns null when no element is stored under that name.
	 */
	public IAttributeElement getAttribute(String name);
	
	public void setAttribute(String iName, Object iValue, IValueType iType) throws TypeMismatchException;
	
	/**
	 * Storing an element under a name also renames the element to that key.
	 */
	public void setAttribute(String iName, IAttributeElement iPropertyElement) throws TypeMismatchException;
	
}
