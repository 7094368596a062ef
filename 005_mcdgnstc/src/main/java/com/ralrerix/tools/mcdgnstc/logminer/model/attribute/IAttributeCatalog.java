/*
 * Set of attribute nodes that observes log updates and exposes their specs as a list or as a keyed
 * map.
 */
package com.ralrerix.tools.mcdgnstc.logminer.model.attribute;

import java.util.List;
import java.util.Map;
import java.util.Observer;
import java.util.Set;

public interface IAttributeCatalog
	extends
		Set<IAttributeNode>,
		Observer
{
	public List<IAttributeSpec> list();
	
	public Map<IAttributeSpec, IAttributeNode> getAttributeNodeMap();
}
