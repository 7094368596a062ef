/*
 * Stores one history entry per action name; GetActionLast looks up the given names, orders the
 * found entries by last-executed date and returns only the latest.
 */
package com.ralrerix.tools.mcdgnstc.pluginapi.actionhistory;

import java.util.Comparator;
import java.util.HashMap;
import java.util.NavigableSet;
import java.util.TreeSet;

public class ActionHistoryImpl extends HashMap<String, ActionHistoryEntry> implements ActionHistory
{
	private static final long serialVersionUID = 4430609682779677665L;

	/*
	 * (non-Javadoc)
	 * @see com.ralrerix.tools.mcdgnstc.pluginapi.actionhistory.ActionHistory#GetActionLast(java.lang.String[])
	 */
	@Override
	public ActionHistoryEntry[] GetActionLast(final String... iActionName)
	{
		// Entries with equal dates compare as 0, so the set keeps only the first one added.
		final NavigableSet<ActionHistoryEntry> lDates = new TreeSet<ActionHistoryEntry>(new Comparator<ActionHistoryEntry>()
		{
			@Override
			public int compare(final ActionHistoryEntry o1, final ActionHistoryEntry o2)
			{
				return o1.getLastExecuted().compareTo(o2.getLastExecuted());
			}
		});

		for(final String lActionName : iActionName)
		{
			final ActionHistoryEntry lActionHistoryEntry = get(lActionName);
			// Names absent from the map are skipped.
			if(lActionHistoryEntry != null)
			{
				lDates.add(lActionHistoryEntry);
			}
		}
		// For example, entries at 10:00 and 12:00 yield a one-element array holding the 12:00
		// entry; no matches yield an empty array.
		return lDates.size() > 0 ? new ActionHistoryEntry[] { lDates.last() } : new ActionHistoryEntry[0];
	}
}
