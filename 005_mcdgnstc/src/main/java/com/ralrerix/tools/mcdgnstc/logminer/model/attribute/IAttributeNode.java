package com.ralrerix.tools.mcdgnstc.logminer.model.attribute;

import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.elementcatalog.IElementCatalog;
import com.ralrerix.tools.mcdgnstc.logminer.model.filter.old.IEntryFilter;

/**
 * An attribute node is used by a {@link IAttributeCatalog}
 * to define:
 * 1. a {@link IAttributeSpec} that specifies the attribute using a textpattern
 * 2. an {@link IElementCatalog} that lists all the
 *    possible values for that attribute
 * 3. an {@link IEntryFilter} used as view filter for the attribute
 */
public interface IAttributeNode
{
	
	/**
	 * Collects every value seen for this node's attribute.
	 */
	public IElementCatalog<IAttributeElement> getElementCatalog();
	
	public void setElementCatalog(IElementCatalog<IAttributeElement> iElementCatalog);
	
	/**
	 * Filter applied when viewing entries by this attribute.
	 */
	public IEntryFilter getViewFilter();
	
	public void setViewFilter(IEntryFilter viewfilter);
	
	public IAttributeSpec getAttributeSpec();
	
	public void setAttributeSpec(IAttributeSpec iAtrSpec);
	
	/**
	 * Redeclared so implementations provide a hash consistent with set membership in the catalog.
	 */
	public int hashCode();
	
}
