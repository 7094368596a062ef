/*
 * Declares getters and setters for two pairs of attribute-element bounds, a selected pair and an
 * available pair.
 */
package com.ralrerix.tools.mcdgnstc.logminer.model.filter.old;

import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeElement;

public interface IRangeFilter extends IEntryFilter {
	
	public void setSelectedLowerBound(IAttributeElement lowerBound);
	/**
	 * Implementations must override this name exactly as spelled here, which differs from its
	 * getter.
	 */
	public void setSelecetdUpperBound(IAttributeElement upperBound);
	public IAttributeElement getSelectedLowerBound();
	public IAttributeElement getSelectedUpperBound();
	
	public void setAvailableLowerBound(IAttributeElement lowerBound);
	public void setAvailableUpperBound(IAttributeElement upperBound);
	public IAttributeElement getAvailableLowerBound();
	public IAttributeElement getAvailableUpperBound();
}
