/*
 * Stores the references an editor view needs: the full log model, the filtered log model and the
 * filter tree controller, with the event channel kept by the base class. All three are set once in
 * the constructor and never replaced; null arguments are stored as given.
 */
package com.ralrerix.tools.mcdgnstc.logminer.view.filter.model.impl;

import com.ralrerix.tools.mcdgnstc.logminer.controller.filter.IFilterTreeControllerTransactor;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.ILogModel;
import com.ralrerix.tools.mcdgnstc.logminer.view.filter.model.IFilterEditorModel;
import com.ralrerix.tools.mcdgnstc.logminer.view.filter.model.IFilterViewEventChannel;

public class FilterEditorModel <K>
extends
	FilterViewComponentModel
implements
	IFilterEditorModel <K>
{
	private final IFilterTreeControllerTransactor <K> mFilterTreeController;
	private final ILogModel <K> mLogModel;
	private final ILogModel <K> mFilteredLogModel;

	/**
	 * Java requires the base constructor call first, so the channel is stored before the other
	 * fields; the order of the three assignments that follow has no effect.
	 */
	public FilterEditorModel(
			final ILogModel <K> iLogModel,
			final ILogModel <K> iFilteredLogModel,
			final IFilterTreeControllerTransactor <K> iFilterTreeController,
			final IFilterViewEventChannel iEventChannel)
	{
		super (iEventChannel);
		mLogModel = iLogModel;
		mFilterTreeController = iFilterTreeController;
		mFilteredLogModel = iFilteredLogModel;
	}

	@Override
	public IFilterTreeControllerTransactor <K> getFilterTreeController()
	{
		return mFilterTreeController;
	}

	@Override
	public ILogModel <K> getLogModel()
	{
		return mLogModel;
	}

	@Override
	public ILogModel<K> getFilteredLogModel ()
	{
		return mFilteredLogModel;
	}
}
