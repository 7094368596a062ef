package com.ralrerix.tools.mcdgnstc.logminer.model.filter.old;

import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeNode;

/**
 * Entry filter that decides by looking at a single attribute node.
 */
public interface IAttrEntryFilter extends IEntryFilter {
	
	/**
	 * Gets the attribute node this filter is acting upon.
	 * @return the attribute node
	 */
	public IAttributeNode getAttributeNode();
	
	/**
	 * Sets the attribute node for this filter.
	 * @param attrNode the attribute node
	 */
	public void setAttributeNode(IAttributeNode attrNode);

}
