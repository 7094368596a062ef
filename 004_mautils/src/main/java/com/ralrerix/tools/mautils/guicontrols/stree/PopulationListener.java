package com.ralrerix.tools.mautils.guicontrols.stree;

import java.util.EventListener;

/**
 * Listener for populating the related nodes
 */
public interface PopulationListener extends EventListener 
{
	/**
	 * This method will be called after a node was populated
	 * @param node populated node
	 */
	public void nodePopulated(SelectableTreeNode node);
}
