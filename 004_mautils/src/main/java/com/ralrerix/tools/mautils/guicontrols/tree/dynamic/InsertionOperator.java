/*
 * Places each queued node into the tree; DynamicMessageTree calls it while draining its queue.
 */
package com.ralrerix.tools.mautils.guicontrols.tree.dynamic;

public interface InsertionOperator
{
	public void insertNode(MessageTreeNode node);
}
