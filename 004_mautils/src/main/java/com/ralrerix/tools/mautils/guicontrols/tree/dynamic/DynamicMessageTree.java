/*
 * Lets any thread queue message nodes, while insertion and expansion run later on the Swing event
 * thread. addMessageNode appends under the object's lock and schedules processMessageQueue only
 * when the queue grows from empty to one entry, so a burst of adds costs one run. The drain swaps
 * in a fresh queue under the same lock, so the next add starts a new batch.
 */
package com.ralrerix.tools.mautils.guicontrols.tree.dynamic;

import java.util.LinkedList;
import java.util.Queue;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

@SuppressWarnings("serial")
public class DynamicMessageTree<T> extends JTree
{
	private Queue<MessageTreeNode> mMessageQueue;
	private InsertionOperator mOperator;
	
	public DynamicMessageTree(MessageTreeNode root, InsertionOperator operator)
	{
		super(root);
		mOperator = operator;
		mMessageQueue = new LinkedList<MessageTreeNode>();
	}
	
	public void addMessageNode(String title, Object object, T type)
	{
		addMessageNode(new MessageTreeNode(title, object, type));
	}
	
	public synchronized void addMessageNode(MessageTreeNode node)
	{
		mMessageQueue.add(node);
		if (mMessageQueue.size() == 1)
		{
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					processMessageQueue();
				}
			});
		}
	}
	
	protected void processMessageQueue()
	{
		Queue<MessageTreeNode> copy;
		
		synchronized(this)
		{
			copy = mMessageQueue; // points to same location
			mMessageQueue = new LinkedList<MessageTreeNode>(); // creates entirely new object
		}
		
		MessageTreeNode node = copy.poll();
		while(node != null)
		{
			mOperator.insertNode(node);
			TreeNode[] nodePath = node.getPath();
			TreePath path = new TreePath(nodePath);
			// Expands and scrolls when the new node's path is already viewable or it is its
			// parent's only child; the sibling count includes the node itself.
			if (isVisible(path) || node.getSiblingCount() == 1)
			{
				expandPath(path);
				updateUI();
				scrollPathToVisible(path);
			}
			node = copy.poll();
		}
	}
}
