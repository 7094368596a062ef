package com.ralrerix.tools.mautils.guicontrols.stree;

import java.util.List;

/**
 * Supplies the children of a node
 *
 */
public interface NodePopulator 
{
	/**
	 * Returns the new children of the given node. The list must not be null, because populate()
	 * iterates it.
	 */
	public List<SelectableTreeNode> populate(SelectableTreeNode node);
}
