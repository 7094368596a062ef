package com.ralrerix.tools.mcdgnstc.pluginapi.actionhistory;

import java.util.Date;

/**
 * Model for keeping the last execution date for an Action
 */
public class ActionHistoryEntryImpl implements ActionHistoryEntry
{
	/**
	 * the name of this action
	 */
	private final String mName;
	/**
	 * the latest time this action was executed
	 */
	private final Date mLastExecuted;

	/**
	 * Construct a new Data object for keeping the Name and LastExecuted time of the action
	 * 
	 * @param iName The name of the last action
	 * @param iLastExecuted the last executed timestamp
	 */
	public ActionHistoryEntryImpl(final String iName, final Date iLastExecuted)
	{
		mName = iName;
		mLastExecuted = iLastExecuted;
	}

	/*
	 * (non-Javadoc)
	 * @see com.ralrerix.tools.mcdgnstc.pluginapi.actionhistory.ActionHistoryEntry#getLastExecuted()
	 */
	@Override
	public Date getLastExecuted()
	{
		return mLastExecuted;
	}

	/*
	 * (non-Javadoc)
	 * @see com.ralrerix.tools.mcdgnstc.pluginapi.actionhistory.ActionHistoryEntry#getName()
	 */
	@Override
	public String getName()
	{
		return mName;
	}
}
