package com.ralrerix.tools.mautils.guicontrols.stree;

import javax.swing.tree.TreeNode;

/**
 * Node of a SelectableTree: it has a three-state selection (0 = not selected, 2 = selected,
 * 3 = partially selected), may load its children lazily through a NodePopulator, and listens to
 * the selection of the nodes around it.
 */
public interface SelectableTreeNode extends TreeNode, NodeSelectionListener
{
	/**
	 * Adds a listener told of every change of this node's selection.
	 */
	public void addNodeSelectionListener(NodeSelectionListener listener);

	/**
	 * Adds a child to a node that has no populator.
	 */
	public void addChild(SelectableTreeNode child);

	/**
	 * Deselects and drops the children, so the next access populates again.
	 */
	public void cleanChildren();

	public String getDescription();

	public Object getIdentifier();

	/**
	 * @return the node's type, as given when it was made
	 */
	public String type();

	/**
	 * @return 0 when not selected, 2 when selected, 3 when partially selected
	 */
	public int getSelection();

	public void setSelected(boolean selected);

	public boolean isEnabled();

	/**
	 * @return true when the children are loaded, or the node has no populator
	 */
	public boolean isPopulated();

	/**
	 * Loads the children through the populator, then tells the listeners.
	 */
	public void populate(PopulationListener... listeners);

	/**
	 * Puts a placeholder child in place while the children are loaded in the background.
	 */
	public void prepareForPopulation();
}
