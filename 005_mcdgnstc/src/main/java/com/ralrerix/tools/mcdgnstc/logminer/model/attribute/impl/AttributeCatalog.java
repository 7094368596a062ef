/*
 * Holds attribute nodes in insertion order. As an observer of a log source or model, it feeds each
 * new entry's attribute values into every node's element catalog. list and getAttributeNodeMap
 * build fresh collections from the current nodes on each call, so results already returned do not
 * follow later changes to the set.
 */
package com.ralrerix.tools.mcdgnstc.logminer.model.attribute.impl;

import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeCatalog;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeElement;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeNode;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeSpec;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.IEntry;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.ILogModel;
import com.ralrerix.tools.mcdgnstc.logminer.model.producer.ILogSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Observable;

public class AttributeCatalog
	extends
		LinkedHashSet<IAttributeNode>
	implements
		IAttributeCatalog
{
	
	private static final long serialVersionUID = -42842249774421552L;
	
	@Override
	public List<IAttributeSpec> list()
	{
		ArrayList<IAttributeSpec> lOut = new ArrayList<IAttributeSpec>();
		for (IAttributeNode lNode : this)
		{
			lOut.add(lNode.getAttributeSpec());
		}
		return lOut;
	}
	
	// Adds the attribute values of a new entry to the element catalogs of all nodes
	@Override
	public void update(Observable o, Object arg)
	{
		// Any notification that does not come from an ILogSource or ILogModel with an IEntry
		// argument is ignored silently.
		if ((o != null) && (arg != null) && ((o instanceof ILogSource) || (o instanceof ILogModel))
			&& (arg instanceof IEntry))
		{
			IEntry lEntry = (IEntry) arg;
			for (IAttributeNode lAtrNode : this)
			{
				// The entry is queried with the spec's toString() as the attribute key, so the
				// spec's string form must match the names the entry uses.
				IAttributeElement lAtr = lEntry.getAttribute(lAtrNode.getAttributeSpec().toString());
				lAtrNode.getElementCatalog().add(lAtr);
			}
		}
	}
	
	@Override
	public String toString()
	{
		return "Attribute catalog";
	}
	
	@Override
	public Map<IAttributeSpec, IAttributeNode> getAttributeNodeMap()
	{
		HashMap<IAttributeSpec, IAttributeNode> lOut = new HashMap<IAttributeSpec, IAttributeNode>();
		for (IAttributeNode lNode : this)
		{
			// If two nodes share an equal spec, the node that comes later in iteration order
			// replaces the earlier one in the map.
			lOut.put(lNode.getAttributeSpec(), lNode);
		}
		return lOut;
	}
	
}
