package com.ralrerix.tools.mautils.guicontrols.stree;

import java.util.EventListener;

/**
 * Listener for node selection changed
 *
 */
public interface NodeSelectionListener extends EventListener 
{
	/**
	 * This method is called when the selection state of the node changes
	 * @param node the changed node
	 */
	public void nodeSelectionChanged(SelectableTreeNode node);
}
