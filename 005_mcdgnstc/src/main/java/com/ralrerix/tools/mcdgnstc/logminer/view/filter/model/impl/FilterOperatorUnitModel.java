/*
 * Models the view of one operator node in the serialized filter tree. The constructor takes the
 * operator node, its neighbouring nodes as the left and right operands and the operator held by
 * the node's symbol, and computes two indent flags once. After that, the side nodes and the
 * selected operator can be replaced through setters. The operator node, the controller and the
 * flags stay fixed, and changing the selection does not alter the node itself.
 */
package com.ralrerix.tools.mcdgnstc.logminer.view.filter.model.impl;

import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.INode;
import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.ITreeSerializer;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.IOperator;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.ISymbol;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.bool.IBooleanOperand;
import com.ralrerix.tools.mcdgnstc.logminer.controller.filter.IFilterTreeController;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.IEntry;
import com.ralrerix.tools.mcdgnstc.logminer.view.filter.model.IFilterOperatorUnitModel;
import com.ralrerix.tools.mcdgnstc.logminer.view.filter.model.IFilterViewEventChannel;

public class FilterOperatorUnitModel <K>
extends
	FilterViewComponentModel
implements
	IFilterOperatorUnitModel <K>
{
	private final IFilterTreeController <K> mFilterTreeController;

	/**
	 * Starts as the node just before the operator in the serialized order; setLHSNode replaces it.
	 */
	private INode <K, ISymbol <IBooleanOperand <IEntry>, IBooleanOperand <IEntry>, IEntry>> mLHSNode;
	private final INode <K, ISymbol <IBooleanOperand <IEntry>, IBooleanOperand <IEntry>, IEntry>> mOperatorNode;
	private INode <K, ISymbol <IBooleanOperand <IEntry>, IBooleanOperand <IEntry>, IEntry>> mRHSNode;
	/**
	 * Starts as the operator stored in the node's symbol; setSelectedOperator changes only this
	 * field, so the node's own symbol keeps its old operator.
	 */
	private IOperator <IBooleanOperand <IEntry>, IBooleanOperand <IEntry>, IEntry> mSelectedOperator;

	/**
	 * Both flags are computed once from the NodeInfo and do not follow later tree changes.
	 */
	private final boolean mShowIndentLeft;
	private final boolean mShowIndentRight;

	public FilterOperatorUnitModel (
			final ITreeSerializer.NodeInfo<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> nodeInfo,
			final IFilterTreeController <K> filterTreeController,
			final IFilterViewEventChannel iEventChannel)
	{
		super (iEventChannel);
		mFilterTreeController = filterTreeController;
		mOperatorNode = nodeInfo.getNode ();
		mShowIndentRight = shouldShowRight (nodeInfo);
		mShowIndentLeft = shouldShowLeft (nodeInfo);
		
		mLHSNode = nodeInfo.getNodeBefore ();
		mRHSNode = nodeInfo.getNodeAfter ();
		// Read after mOperatorNode is assigned; a node whose value is null makes construction
		// throw NullPointerException.
		mSelectedOperator = mOperatorNode.getValue ().getOperator ();
	}

	/**
	 * Like the operand unit model, this form creates its own FilterViewEventChannel instead of
	 * sharing one.
	 */
	public FilterOperatorUnitModel (
			final ITreeSerializer.NodeInfo<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> nodeInfo,	
			final IFilterTreeController <K> filterTreeController)
	{
		this (nodeInfo, filterTreeController, new FilterViewEventChannel ());
	}

	private boolean shouldShowLeft(
			final ITreeSerializer.NodeInfo<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> nodeInfo)
	{
		return !nodeInfo.isMimimumDepth();
	}

	private boolean shouldShowRight(
			final ITreeSerializer.NodeInfo<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> nodeInfo)
	{
		// An operator node with 0, 1 or 2 children gives false; one with 3 or more gives true.
		return (nodeInfo.getNode().getChildCount() > 2);
	}

	@Override
	public IFilterTreeController <K> getFilterTreeController ()
	{
		return mFilterTreeController;
	}

	@Override
	public INode<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> getLHSNode()
	{
		return mLHSNode;
	}

	@Override
	public INode<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> getOperatorNode()
	{
		return mOperatorNode;
	}

	@Override
	public INode<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> getRHSNode()
	{
		return mRHSNode;
	}

	@Override
	public IOperator<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry> getSelectedOperator()
	{
		return mSelectedOperator;
	}

	@Override
	public boolean getShowIndentLeft()
	{
		return mShowIndentLeft;
	}

	@Override
	public boolean getShowIndentRight()
	{
		return mShowIndentRight;
	}
	
	@Override
	public void setLHSNode (
			final INode<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> iNode)
	{
		mLHSNode = iNode;
	}
	
	@Override
	public void setRHSNode (
			final INode<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> iNode)
	{
		mRHSNode = iNode;
	}
	
	@Override
	public void setSelectedOperator (final IOperator<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry> iOperator)
	{
		mSelectedOperator = iOperator;
	}
}
