/*
 * Base class that stores the event channel for the filter view models; each subclass passes its
 * channel up through this constructor, and the final field cannot change afterward.
 */
package com.ralrerix.tools.mcdgnstc.logminer.view.filter.model.impl;

import com.ralrerix.tools.mcdgnstc.logminer.view.filter.model.IFilterViewComponentModel;
import com.ralrerix.tools.mcdgnstc.logminer.view.filter.model.IFilterViewEventChannel;

public class FilterViewComponentModel
implements
	IFilterViewComponentModel
{
	private final IFilterViewEventChannel mEventChannel;
	
	public FilterViewComponentModel (final IFilterViewEventChannel iEventChannel)
	{
		mEventChannel = iEventChannel;
	}

	@Override
	public IFilterViewEventChannel getEventChannel()
	{
		return mEventChannel;
	}
}
