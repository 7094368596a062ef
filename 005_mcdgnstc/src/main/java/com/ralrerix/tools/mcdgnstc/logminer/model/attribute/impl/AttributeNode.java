/*
 * Holds one attribute's spec, a catalog of that attribute's elements and an optional view filter.
 * The catalog orders elements with the given comparator, or with DefaultAttributeComparator when
 * none is given, so elements are ordered by value unless a caller chooses otherwise. The
 * constructors that take no spec leave it null.
 */
package com.ralrerix.tools.mcdgnstc.logminer.model.attribute.impl;

import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.elementcatalog.IElementCatalog;
import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.elementcatalog.impl.ElementCatalog;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeElement;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeNode;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeSpec;
import com.ralrerix.tools.mcdgnstc.logminer.model.filter.old.IEntryFilter;

import java.util.Comparator;

public class AttributeNode implements IAttributeNode {
	/**
	 * Ordered by the comparator chosen at construction; setElementCatalog replaces it with no
	 * check of its order.
	 */
	IElementCatalog<IAttributeElement> mElementCatalog;
	IAttributeSpec mAttributeSpec;
	private IEntryFilter mViewFilter;

	public AttributeNode() {
		mElementCatalog = new ElementCatalog<IAttributeElement>(
				new DefaultAttributeComparator());
	}

	public AttributeNode(IAttributeSpec attributeSpec) {
		mElementCatalog = new ElementCatalog<IAttributeElement>(
				new DefaultAttributeComparator());
		mAttributeSpec = attributeSpec;
	}

	public AttributeNode(Comparator<IAttributeElement> iElementComparator) {
		mElementCatalog = new ElementCatalog<IAttributeElement>(
				iElementComparator);
	}

	public AttributeNode(IAttributeSpec attributeSpec,
			Comparator<IAttributeElement> iElementComparator) {
		mElementCatalog = new ElementCatalog<IAttributeElement>(
				iElementComparator);
		mAttributeSpec = attributeSpec;
	}

	@Override
	public IElementCatalog<IAttributeElement> getElementCatalog() {
		return mElementCatalog;
	}

	@Override
	public void setElementCatalog(
			IElementCatalog<IAttributeElement> elementCatalog) {
		mElementCatalog = elementCatalog;

	}

	@Override
	public IAttributeSpec getAttributeSpec() {
		return mAttributeSpec;
	}

	@Override
	public void setAttributeSpec(IAttributeSpec attributeSpec) {
		mAttributeSpec = attributeSpec;

	}

	/**
	 * hashCode and toString both read the spec's name, so a spec must be set before either is
	 * called.
	 */
	@Override
	public int hashCode() {
		return mAttributeSpec.getName().hashCode();
	}

	@Override
	public String toString() {
		return mAttributeSpec.getName();
	}

	@Override
	public IEntryFilter getViewFilter() {
		return mViewFilter;
	}

	@Override
	public void setViewFilter(IEntryFilter entryFilter) {
		mViewFilter = entryFilter;

	}

}
