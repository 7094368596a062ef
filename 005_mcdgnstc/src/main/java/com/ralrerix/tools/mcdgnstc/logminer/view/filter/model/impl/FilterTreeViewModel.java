/*
 * Holds the transacting filter tree controller for the tree view, with the event channel passed to
 * the base class. Unlike the operand and operator unit models it has no constructor that creates a
 * channel, so every caller passes one in.
 */
package com.ralrerix.tools.mcdgnstc.logminer.view.filter.model.impl;

import com.ralrerix.tools.mcdgnstc.logminer.controller.filter.IFilterTreeControllerTransactor;
import com.ralrerix.tools.mcdgnstc.logminer.view.filter.model.IFilterTreeViewModel;
import com.ralrerix.tools.mcdgnstc.logminer.view.filter.model.IFilterViewEventChannel;

public class FilterTreeViewModel <K>
extends
	FilterViewComponentModel
implements
	IFilterTreeViewModel <K>
{
	private final IFilterTreeControllerTransactor <K> mTreeController;
	
	public FilterTreeViewModel (
			final IFilterTreeControllerTransactor <K> iTreeController,
			final IFilterViewEventChannel iFilterViewEventChannel)
	{
		super (iFilterViewEventChannel);
		mTreeController = iTreeController;
	}
	
	@Override
	public IFilterTreeControllerTransactor <K> getFilterTreeController ()
	{
		return mTreeController;
	}
}
