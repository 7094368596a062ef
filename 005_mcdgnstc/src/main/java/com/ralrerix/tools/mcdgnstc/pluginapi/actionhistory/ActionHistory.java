package com.ralrerix.tools.mcdgnstc.pluginapi.actionhistory;

import java.util.Map;

/**
 * @description Action history container. Keeps the last execution time for the specific actions
 */
public interface ActionHistory extends Map<String, ActionHistoryEntry>
{
	/**
	 * Returns the most recently executed of the named actions.
	 * 
	 * @param iActionName The names actions
	 * @return an array holding the latest executed entry, or an empty array if none of the actions were executed
	 */
	public abstract ActionHistoryEntry[] GetActionLast(String... iActionName);
}
