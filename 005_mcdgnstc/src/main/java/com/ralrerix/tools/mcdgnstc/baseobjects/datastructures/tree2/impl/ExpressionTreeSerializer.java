/*
 * Flattens a tree into a list of NodeInfo entries in which each node sits between its children, as
 * in reading a formula, and each entry carries its depth. getSerializedNodes walks the tree
 * recursively through iterateAndPut, which hands each emitted node to putIntoList. putIntoList
 * links each entry to the one before it, numbers it and records the deepest depth in a DepthInfo
 * created fresh for each call. After the walk, the first and last entries are flagged and every
 * entry is marked if it lies at the maximum or minimum depth.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.impl;

import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.INode;
import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.ITreeSerializer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Serialize a tree into a linear collection
 * 
 *  This implementation has the following specifics:
 *  - Each node is placed between its children, which is close to the order that humans read formulas in expressions.
 *  - The serialized collection contain a depth with it.
 *  - Subclasses may change how much depth each node adds through getDepthIncrement.
 *  
 */
public class ExpressionTreeSerializer<K, T>
	implements ITreeSerializer<K, T>
{
	/**
	 * Depth range reached during one serialization; the minimum stays at the starting depth of 0.
	 */
	protected static class DepthInfo
	{
		private int mMinDepth = 0;
		private int mMaxDepth = 0;

		public int getMinDepth()
		{
			return mMinDepth;
		}
		public int getMaxDepth()
		{
			return mMaxDepth;
		}
		public void setMinDepth(int iMinDepth)
		{
			mMinDepth = iMinDepth;
		}
		public void setMaxDepth(int iMaxDepth)
		{
			mMaxDepth = iMaxDepth;
		}
	}
	
	/**
	 * Serializes the tree using a default node capture.
	 */
	@Override
	public Collection<NodeInfo<K, T>> getSerializedNodes(INode<K, T> iRootNode)
	{
		return getSerializedNodes(iRootNode, new NodeCapture<K,T>());
	}

	/**
	 * Emits the first child's subtree, then the node before each later child's subtree, so a node
	 * with n ≥ 2 children appears n − 1 times: a + node with children a, b, c gives a, +, b, +, c.
	 * A node with zero or one child is emitted once, after its only child if it has one. Each
	 * child sits at the parent's depth plus getDepthIncrement(child).
	 */
	private void iterateAndPut(INode<K, T> iCurrentNode, int iCurrentDepth, List<NodeInfo<K, T>> iPairList, DepthInfo iDepthInfo, NodeCapture<K, T> iNodeCapture)
	{
		if(iCurrentNode == null)
			return;
		
		boolean lFirst = true;
		boolean lNodeAdded = false;
		for(INode<K, T> lChild : iCurrentNode.getNodeIterable(INode.IterationDirection.CHILDREN))
		{
			if(!lFirst)
			{
				putIntoList(iPairList, iCurrentNode, iCurrentDepth, iDepthInfo, iNodeCapture);
				lNodeAdded = true;
			}
			lFirst = false;
			iterateAndPut(lChild, iCurrentDepth + getDepthIncrement(lChild), iPairList, iDepthInfo, iNodeCapture);
		}
		if(!lNodeAdded)
			putIntoList(iPairList, iCurrentNode, iCurrentDepth, iDepthInfo, iNodeCapture);
	}

	/**
	 * Chains the new entry to the last one in both directions and uses the list size as its
	 * sequence number, so numbers run 0, 1, 2 in list order. The capture sees every emitted entry,
	 * including a node's repeats.
	 */
	private void putIntoList(List<NodeInfo<K, T>> iPairList, INode<K, T> iNode, int iDepth, DepthInfo iInfo, NodeCapture<K,T> iNodeCapture)
	{
		if(iDepth > iInfo.getMaxDepth())
			iInfo.setMaxDepth(iDepth);

		NodeInfo<K, T> lNewNodeInfo = new NodeInfo<K, T>(iDepth, iNode);
		iNodeCapture.setNodeIfMatches(iNode);
		if(iPairList.size() > 0)
		{
			NodeInfo<K, T> lPreviousNodeInfo = iPairList.get(iPairList.size() - 1);
			lPreviousNodeInfo.setNodeAfter(iNode);
			lNewNodeInfo.setNodeBefore(lPreviousNodeInfo.getNode());
		}
		lNewNodeInfo.setSequenceNumber(iPairList.size());
		iPairList.add(lNewNodeInfo);
	}

	protected int getDepthIncrement(INode<K, T> iNode)
	{
		return 1;
	}

	@Override
	public Collection<NodeInfo<K, T>> getSerializedNodes(INode<K, T> iNode, NodeCapture<K, T> iTreeInfo)
	{
		ArrayList<NodeInfo<K, T>> lPairs = new ArrayList<>();
		DepthInfo lInfo = new DepthInfo();
		lInfo.setMinDepth(0);
		lInfo.setMaxDepth(lInfo.getMinDepth());
		iterateAndPut(iNode, lInfo.getMinDepth(), lPairs, lInfo, iTreeInfo);
		
		// A null root yields an empty list, and no flags are set.
		if(lPairs.size() > 0)
		{
			NodeInfo<K, T> lFirst = lPairs.get(0);
			lFirst.setFirst(true);
			NodeInfo<K, T> lLast = lPairs.get(lPairs.size() - 1);
			lLast.setLast(true);
		}

		for(NodeInfo<K, T> lNodeInfo : lPairs)
		{
			lNodeInfo.setMaximumDepth(lInfo.getMaxDepth() == lNodeInfo.getDepth());
			lNodeInfo.setMinimumDepth(lInfo.getMinDepth() == lNodeInfo.getDepth());
		}
		
		return lPairs;
	}
}
