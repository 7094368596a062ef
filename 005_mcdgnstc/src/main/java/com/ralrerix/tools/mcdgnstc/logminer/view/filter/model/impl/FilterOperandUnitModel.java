/*
 * Wraps one operand node of a serialized filter tree for its row in the filter view. Properties
 * are read from the node on each call, while the up and down flags come from the node's first and
 * last position as reported by its NodeInfo. The new-operand flag and the controller are fixed at
 * construction.
 */
package com.ralrerix.tools.mcdgnstc.logminer.view.filter.model.impl;

import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.ITreeSerializer;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.ISymbol;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.bool.IBooleanOperand;
import com.ralrerix.tools.mcdgnstc.logminer.controller.filter.IFilterTreeControllerTransactor;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.IEntry;
import com.ralrerix.tools.mcdgnstc.logminer.model.filter.IFilterOperandProperties;
import com.ralrerix.tools.mcdgnstc.logminer.model.filter.expression.IFilterOperand;
import com.ralrerix.tools.mcdgnstc.logminer.view.filter.model.IFilterOperandUnitModel;
import com.ralrerix.tools.mcdgnstc.logminer.view.filter.model.IFilterViewEventChannel;

public class FilterOperandUnitModel <K>
extends
	FilterViewComponentModel
implements
	IFilterOperandUnitModel <K>
{
	private final IFilterTreeControllerTransactor <K> mFilterTreeController;
	/**
	 * Carries the node together with its position data; every getter except the controller and the
	 * new-operand flag reads through it.
	 */
	private final ITreeSerializer.NodeInfo <K, ISymbol <IBooleanOperand <IEntry>, IBooleanOperand <IEntry>, IEntry>> mNodeInfo;
	private final boolean mIsNewOperand;

	public FilterOperandUnitModel(
			final ITreeSerializer.NodeInfo <K, ISymbol <IBooleanOperand <IEntry>, IBooleanOperand <IEntry>, IEntry>> iNodeInfo,
			final IFilterTreeControllerTransactor <K> iFilterTreeController,
			final boolean iIsNewOperand,
			final IFilterViewEventChannel iEventChannel)
	{
		super (iEventChannel);
		mNodeInfo = iNodeInfo;
		mFilterTreeController = iFilterTreeController;
		mIsNewOperand = iIsNewOperand;
	}

	/**
	 * Convenience form that gives this unit its own new FilterViewEventChannel, so its events
	 * reach only observers registered on that channel.
	 */
	public FilterOperandUnitModel(
			final ITreeSerializer.NodeInfo <K, ISymbol <IBooleanOperand <IEntry>, IBooleanOperand <IEntry>, IEntry>> iNodeInfo,
			final IFilterTreeControllerTransactor <K> iFilterTreeController,
			final boolean iIsNewOperand)
	{
		this (iNodeInfo, iFilterTreeController, iIsNewOperand, new FilterViewEventChannel ());
	}

	@Override
	public IFilterOperandProperties getFilterConditionProperties()
	{
		final ISymbol <IBooleanOperand <IEntry>, IBooleanOperand <IEntry>, IEntry> lSymbol = mNodeInfo.getNode ().getValue();
		// The cast assumes the node's operand is an IFilterOperand; a node holding any other
		// operand kind fails here with ClassCastException.
		final IFilterOperand lFilterOperand = (IFilterOperand) lSymbol.getOperand ();
		return lFilterOperand.getProperties ();
	}

	@Override
	public boolean getShowDown()
	{
		// For an only child, isFirst and isLast both hold, so up and down are both false.
		return !mNodeInfo.isLast();
	}

	@Override
	public boolean getShowUp()
	{
		return !mNodeInfo.isFirst();
	}

	@Override
	public IFilterTreeControllerTransactor <K> getFilterTreeController()
	{
		return mFilterTreeController;
	}

	@Override
	public ITreeSerializer.NodeInfo<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> getNodeInfo()
	{
		return mNodeInfo;
	}

	@Override
	public boolean isNewOperand()
	{
		return mIsNewOperand;
	}
}
