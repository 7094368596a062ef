package com.ralrerix.tools.mcdgnstc.pluginapi.actionhistory;

import com.ralrerix.tools.mcdgnstc.baseobjects.XMLHelpers;
import com.ralrerix.tools.mcdgnstc.baseobjects.util.TabLevelHelper;
import com.ralrerix.tools.mcdgnstc.baseobjects.util.iterables.NodeSetIterableAdapter;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Map;

import org.w3c.dom.DOMException;
import org.w3c.dom.Node;

/**
 * The Object Mapper for the ActionHistory used to persist/restore the Action
 * History
 */
public class ActionHistoryDAO
{
	/**
	 * Node for storing the last executed information
	 */
	private static final String LAST_EXECUTED_ELEMENT = "LastExecuted";
	/**
	 * the date format used to store the {@link ActionHistory} inside the
	 * XML Document
	 */
	public static final String DATE_FORMAT_STRING = "yyyy/MM/dd HH:mm:ss:SSS";
	/**
	 * The element used to keep the history of the TimeStamps of the actions
	 */
	public static final String ACTION_HISTORY_ELEMENT = "ActionHistory";
	/**
	 * Error message
	 */
	private static final String ACTION_HISTORY_ENTRY_ERROR_TEXT = "Error constructing the ActionHistoryEntry.";

	/**
	 * Formatter for the actionHistory dates
	 */
	protected final DateFormat mFormat;

	public ActionHistoryDAO()
	{
		// SimpleDateFormat holds mutable parse state, so one DAO instance must not be shared
		// across threads without outside locking.
		mFormat = new SimpleDateFormat(DATE_FORMAT_STRING);
	}

	/**
	 * Persist the ActionHistory values to an XML representation under the ActionHistory node
	 * 
	 * @param iEntries The History entries to persist
	 * @param iTo The location to persist to
	 */
	public void persist(final Map<String, ActionHistoryEntry> iEntries, final TabLevelHelper iTo)
	{
		// Each entry becomes a child element named after the action, so an action name must be a
		// valid XML element name or persisting fails.
		final TabLevelHelper lActionHistoryLevel = iTo.more(ACTION_HISTORY_ELEMENT);

		for(final ActionHistoryEntry lEntry : iEntries.values())
		{
			final TabLevelHelper lActionLevel = lActionHistoryLevel.more(lEntry.getName());
			// The date is written with DATE_FORMAT_STRING, for example 2020/01/02 03:04:05:006,
			// and restoreEntry parses it back with the same formatter.
			lActionLevel.setProperty(LAST_EXECUTED_ELEMENT, mFormat.format(lEntry.getLastExecuted()));
		}
	}

	/**
	 * Restore from the ActionHistory Element into a ActionHistory object
	 * 
	 * @param iActionHistoryNode The ActionHistory node with the contained
	 *            actions
	 * @return The Restored ActionHistory
	 * @throws ActionDAOException error constructing an Entry
	 */
	public ActionHistory restore(final Node iActionHistoryNode) throws ActionDAOException
	{
		final ActionHistory lResult = new ActionHistoryImpl();
		final NodeSetIterableAdapter lNodeIterableAdapter = new NodeSetIterableAdapter(iActionHistoryNode.getChildNodes());
		for(final Node lActionNode : lNodeIterableAdapter)
		{
			// Nodes with no children, such as whitespace text between elements, are skipped; any
			// other child must hold a LastExecuted element or restoreEntry fails.
			if(lActionNode.getChildNodes().getLength() > 0)
			{
				final ActionHistoryEntry lActionHistoryEntry = restoreEntry(lActionNode);
				// A repeated action name replaces the earlier entry, so the last node in document
				// order wins.
				lResult.put(lActionHistoryEntry.getName(), lActionHistoryEntry);
			}
		}
		return lResult;
	}

	/**
	 * Restores a single entry from an action node holding a LastExecuted child.
	 * 
	 * @param iNode the action node, named after the action
	 * @return the restored entry
	 * @throws ActionDAOException if the DOM is invalid or the date cannot be parsed
	 */
	public ActionHistoryEntry restoreEntry(final Node iNode) throws ActionDAOException
	{
		final XMLHelpers.NodeMap lNodeMap = new XMLHelpers.NodeMap(iNode.getChildNodes());
		try
		{
			// If LastExecuted is absent the lookup is expected to yield null, which ends in a
			// NullPointerException rather than an ActionDAOException.
			return new ActionHistoryEntryImpl(iNode.getNodeName(), mFormat.parse(lNodeMap.get(LAST_EXECUTED_ELEMENT).getTextContent()));
		}
		catch(final DOMException e)
		{
			// Only DOM and parse errors are wrapped; other runtime failures propagate unchanged.
			throw new ActionDAOException(ACTION_HISTORY_ENTRY_ERROR_TEXT + "Invalid DOM model.", e);
		}
		catch(final ParseException e)
		{
			throw new ActionDAOException(ACTION_HISTORY_ENTRY_ERROR_TEXT + "Invalid date format", e);
		}
	}
}
