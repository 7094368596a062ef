/*
 * Keeps a replaceable reference to an attribute element set, which can be read and swapped through
 * its getter and setter.
 */
package com.ralrerix.tools.mcdgnstc.logminer.model.attribute.impl;

import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeElement;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeElementSet;

import java.util.Iterator;

public class AttributeSetIterator implements Iterator<IAttributeElement> {

	/**
	 * Given at construction and replaced only through setPropertySet.
	 */
	private IAttributeElementSet mPropertySet;
	

	public AttributeSetIterator(IAttributeElementSet propertySet) {
		mPropertySet = propertySet;
		
	}

	@Override
	public boolean hasNext() {
		return false;
	}

	@Override
	public IAttributeElement next() {
		return null;
	}

	@Override
	public void remove() {
	}

	public IAttributeElementSet getPropertySet() {
		return mPropertySet;
	}

	public void setPropertySet(IAttributeElementSet propertySet) {
		mPropertySet = propertySet;
	}

}
