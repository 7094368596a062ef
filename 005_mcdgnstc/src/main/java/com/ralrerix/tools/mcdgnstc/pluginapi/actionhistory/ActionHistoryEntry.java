package com.ralrerix.tools.mcdgnstc.pluginapi.actionhistory;

import java.util.Date;

/**
 * Describes the entry in the Action History for the last execution record.
 */
public interface ActionHistoryEntry
{
	/**
	 * Return the last executed date for this
	 * 
	 * @return the last executed {@link Date} from the stored {@link ActionHistoryEntry}
	 */
	public Date getLastExecuted();

	/**
	 * The unique name of this {@link ActionHistoryEntry}
	 * 
	 * @return the name of this action.
	 */
	public String getName();
}
