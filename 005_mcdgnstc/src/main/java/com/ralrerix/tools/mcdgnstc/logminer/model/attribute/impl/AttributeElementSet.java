/*
 * Maps names to attribute elements on top of a caller-supplied backing map, which it uses directly
 * and to which most Map methods delegate unchanged. The setAttribute methods keep each element's
 * name equal to its key, while plain put and putAll store elements without renaming them.
 * Iteration walks the elements rather than the keys, and equality compares the two sets' element
 * collections.
 */
package com.ralrerix.tools.mcdgnstc.logminer.model.attribute.impl;

import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeElement;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeElementSet;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IValueType;
import com.ralrerix.tools.mcdgnstc.logminer.model.types.TypeMismatchException;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class AttributeElementSet
	implements
		IAttributeElementSet
{
	protected final Map<String, IAttributeElement> mPropertyMap;
	
	public AttributeElementSet(Map<String, IAttributeElement> iMapImplementation)
	{
		// A null map is rejected with NullPointerException and a non-empty one with
		// IllegalArgumentException, so every set starts out empty.
		if (iMapImplementation == null)
		{
			throw new NullPointerException("The map implementation must not be null");
		}
		if (!iMapImplementation.isEmpty())
		{
			throw new IllegalArgumentException("The map implementation must be empty");
		}
		mPropertyMap = iMapImplementation;
	}
	
	public AttributeElementSet()
	{
		this(new HashMap<String, IAttributeElement>());
	}
	
	@Override
	public IAttributeElement getAttribute(String name)
	{
		return mPropertyMap.get(name);
	}
	
	@Override
	public void setAttribute(String name, IAttributeElement property) throws TypeMismatchException
	{
		mPropertyMap.put(name, property);
		// The element is renamed to the key after it is stored, so an element instance stored
		// under several keys carries the name of the last one.
		property.setName(name);
	}
	
	@Override
	public boolean equals(Object iObject)
	{
		if (iObject == null)
		{
			return false;
		}
		if (!(iObject instanceof IAttributeElementSet))
		{
			return false;
		}
		
		IAttributeElementSet iPs = (IAttributeElementSet) iObject;
		
		Collection<IAttributeElement> lPsProperties = iPs.values();
		Collection<IAttributeElement> lPsMyProperties = this.values();
		
		// Sets are equal when their element collections have the same size and the other set
		// contains every element of this one. Element equality includes the name, so keys count
		// only through the names the elements carry.
		if (lPsProperties == null && lPsMyProperties == null)
		{
			return true;
		}
		
		if ((lPsProperties != null) && (lPsMyProperties != null)
			&& (lPsProperties.size() == lPsMyProperties.size()) && lPsProperties.containsAll(lPsMyProperties))
		{
			return true;
		}
		
		
		return false;
	}
	
	@Override
	public int hashCode()
	{
		assert (false) : "Hash code hasn't been implemented for this class";
		return 42;
	}
	
	@Override
	public String toString()
	{
		return mPropertyMap.toString();
	}
	
	// =================================
	// Iterator methods
	// =================================
	
	@Override
	public Iterator<IAttributeElement> iterator()
	{
		// Iteration yields the elements in the backing map's value order, not the names.
		return mPropertyMap.values().iterator();
	}
	
	@Override
	public void setAttribute(String iName, Object iValue, IValueType iType) throws TypeMismatchException
	{
		setAttribute(iName, new AttributeElement(iName, iValue, iType));
	}
	
	@Override
	public void clear()
	{
		mPropertyMap.clear();
	}
	
	@Override
	public boolean containsKey(Object key)
	{
		return mPropertyMap.containsKey(key);
	}
	
	@Override
	public boolean containsValue(Object value)
	{
		assert (false) : "this function hasn't been implemented";
		
		throw new UnsupportedOperationException("containsValue is not implemented");
		
	}
	
	@Override
	public Set<java.util.Map.Entry<String, IAttributeElement>> entrySet()
	{
		// Returns the backing map's own view rather than a copy, as keySet and values also do.
		return mPropertyMap.entrySet();
	}
	
	@Override
	public IAttributeElement get(Object key)
	{
		return mPropertyMap.get(key);
	}
	
	@Override
	public boolean isEmpty()
	{
		return mPropertyMap.isEmpty();
	}
	
	@Override
	public Set<String> keySet()
	{
		return mPropertyMap.keySet();
	}
	
	@Override
	public IAttributeElement put(String key, IAttributeElement value)
	{
		// Unlike setAttribute, this leaves the element's name untouched, so the name may differ
		// from the key.
		return mPropertyMap.put(key, value);
	}
	
	@Override
	public void putAll(Map<? extends String, ? extends IAttributeElement> m)
	{
		mPropertyMap.putAll(m);
	}
	
	@Override
	public IAttributeElement remove(Object key)
	{
		return mPropertyMap.remove(key);
	}
	
	@Override
	public int size()
	{
		return mPropertyMap.size();
	}
	
	@Override
	public Collection<IAttributeElement> values()
	{
		return mPropertyMap.values();
	}
	
}
