package com.ralrerix.tools.mcdgnstc.plugins.baseobjectsx;

import com.ralrerix.tools.mcdgnstc.baseobjects.KnowledgeItemImpl;
import com.ralrerix.tools.mcdgnstc.baseobjects.Logger;
import com.ralrerix.tools.mcdgnstc.pluginapi.ConfigurationEntries;
import com.ralrerix.tools.mcdgnstc.pluginapi.ConfigurationEntry;
import com.ralrerix.tools.mcdgnstc.pluginapi.ConfigurationValue;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.KnowledgeItem;
import com.ralrerix.tools.mcdgnstc.pluginapi.KnowledgeItemAbstract;
import com.ralrerix.tools.mcdgnstc.pluginapi.KnowledgeItemPlugIn;
import com.ralrerix.tools.mcdgnstc.pluginapi.PlugInConfiguration;
import com.ralrerix.tools.mcdgnstc.pluginapi.StateContainer;
import com.ralrerix.tools.mcdgnstc.pluginapi.SystemAPI;
import com.ralrerix.tools.mcdgnstc.pluginapi.actionhistory.ActionHistory;
import com.ralrerix.tools.mcdgnstc.plugins.utils.PlugInString;

import java.util.Date;
import java.util.Vector;

/**
 * The base for all system API calls to all plug ins this system API knows about.
 * 
 */
public abstract class KnowledgeItemPlugInAbstract extends KnowledgeItemAbstract implements PlugInString
{
	/**
	 * The main constructor
	 * 
	 * @param iKnowledgeItemName - the Assess Engine name for this KnowledgeItem
	 * @param iGUIName - the GUI name for this Knowledge Item
	 * @param iHelpText - the Help text
	 * @param iSupportedProduct - the product this supports
	 **/
	public KnowledgeItemPlugInAbstract(final String iKnowledgeItemName, final String iGUIName, final String iHelpText, final String iSupportedProduct)
	{
		super(iKnowledgeItemName, iGUIName, iHelpText, iSupportedProduct);
	}

	/**
	 * Delegates internally the log to the built-in logger in order to output the message
	 * Handles differently the first and second level knowledge items.
	 * 
	 * @param iLogLevel the level to be logged to
	 * @param iMessage The message to be logged
	 */
	protected void Log(final String iLogLevel, final String iMessage)
	{
		// Top level items prefix the message with product and GUI name, for example "Prod-Disk:
		// text"; nested items use "2nd Level-Disk: text".
		if(IsTopLevel())
		{
			Logger.GetLogger().Log(iLogLevel, supportedProduct + "-" + guiName + ": " + iMessage);
		}
		else
		{
			Logger.GetLogger().Log(iLogLevel, "2nd Level-" + guiName + ": " + iMessage);
		}
	}

	/**
	 * Logs the passed in message as level error
	 * 
	 * @param iMessage the message to log
	 */
	protected void LogError(final String iMessage)
	{
		Log("PluginError", iMessage);
	}

	/**
	 * Logs the passed in message as level trace
	 * 
	 * @param iMessage the message to log
	 */
	protected void LogTrace(final String iMessage)
	{
		Log("PluginTrace", iMessage);
	}

	/**
	 * Logs the passed in message as level real time trace
	 * 
	 * @param iMessage the message to log
	 */
	protected void LogRTTrace(final String iMessage)
	{
		Log("PluginRTTrace", iMessage);
	}

	/**
	 * Determines when was an action executed.
	 * 
	 * @param iActionHistory the action history collection
	 * @param iActionNames the names of the actions to be processed
	 * @return last execution date of the actions passed in. null if the action has not been executed yet.
	 */
	protected Date GetActionLastDate(final ActionHistory iActionHistory, final String... iActionNames)
	{
		// Stays null unless one of the named actions is present in the history.
		Date lLastActionDate = null;
		for(final String lActionName : iActionNames)
		{
			if(iActionHistory.containsKey(lActionName))
			{
				final Date lDate = iActionHistory.get(lActionName).getLastExecuted();
				// Keeps the later date; on equal dates the first one found is kept. Null names are
				// looked up like any other key.
				if(lLastActionDate == null || lLastActionDate.before(lDate))
				{
					lLastActionDate = lDate;
				}
			}
		}
		return lLastActionDate;
	}

	/**
	 * Helper for loading the KnowledgeItemPlugIn into a typed variable
	 * 
	 * @param <T> The expected KnowLedgeItemPlugIn that we want to load
	 * @param iSystem The system application programming interface (API) for plug-ins to the engine
	 * @param iPIC the plug-in configuration that is passed to the plug-in APIs
	 * @param iKIName the name of the item to retrieve
	 * @return The loaded KnowledgeItemPlugIn
	 * @throws DiagnosticException any exception that come from the SystemAPI
	 */
	@SuppressWarnings("unchecked")
	protected static <T extends KnowledgeItemPlugIn> T LoadKnowledgeItemPlugIn(final SystemAPI iSystem,
					final PlugInConfiguration iPIC, final String iKIName) throws DiagnosticException
	{
		// The first argument is passed as null to the system lookup.
		final KnowledgeItem lKI = iSystem.GetKnowledgeItem(null, iKIName, iPIC);

		if(lKI instanceof KnowledgeItemImpl)
		{
			final KnowledgeItemImpl lKIImpl = (KnowledgeItemImpl)lKI;
			final KnowledgeItemPlugIn lKIPI = lKIImpl.GetKnowledgeItemPlugIn();

			// Unchecked cast: a wrong T is not detected here and surfaces as a ClassCastException
			// at the caller's assignment.
			return (T)lKIPI;
		}
		else
		{
			// Also thrown when the lookup returns null, since null is not an instance of
			// KnowledgeItemImpl.
			throw new DiagnosticException("Cannot cast to " + iKIName);
		}
	}

	/**
	 * All plugins that implement {@link ConfigurationEntry} objects use this method to add instances of the configs to the plugin collection.
	 * 
	 * @param iConfigurationEntryName Display name of the Config Entry
	 * @param iConfigurationEntryHelpText Help text of the Entry
	 * @param iIsSharable 0 if this should be checked out, 1 if it should be shared.
	 * @param iIsCrossMachineCopyable 0 if this should not be copied to a remote machine, 1 if it can.
	 * @param iConfigurationValue The actual Value that is stored for this Config
	 * @param ioConfigurationEntries the Collection to add these entries to. This is the end goal of this method.
	 */
	protected void addConfigurationEntry(final String iConfigurationEntryName, final String iConfigurationEntryHelpText,
					final int iIsSharable, final int iIsCrossMachineCopyable, final ConfigurationValue<?> iConfigurationValue,
					final ConfigurationEntries ioConfigurationEntries)
	{
		try
		{
			// The local machine name comes from global state and falls back to an empty string
			// when unset.
			final ConfigurationEntry lCE = new ConfigurationEntry(iConfigurationEntryName, iConfigurationEntryHelpText, mKnowledgeItemName, supportedProduct,
							StateContainer.GetGlobalState().GetState("LocalMachineName", ""), iIsSharable, iIsCrossMachineCopyable, iConfigurationValue);
			ioConfigurationEntries.Add(lCE);
		}
		catch(final Throwable t)
		{
			// Fall back to the constructor without the sharing flags
			haddConfigurationEntry(iConfigurationEntryName, iConfigurationEntryHelpText, iConfigurationValue, ioConfigurationEntries);
		}
	}

	/**
	 * All plugins that implement {@link ConfigurationEntry} objects use this method to add instances of the configs to the plugin collection.
	 * 
	 * @param iConfigurationEntryName Display name of the Config Entry
	 * @param iConfigurationEntryHelpText Help text of the Entry
	 * @param iConfigurationValue The actual Value that is stored for this Config
	 * @param ioConfigurationEntries the Collection to add these entries to. This is the end goal of this method.
	 */
	protected void haddConfigurationEntry(final String iConfigurationEntryName, final String iConfigurationEntryHelpText,
					final ConfigurationValue<?> iConfigurationValue,
					final ConfigurationEntries ioConfigurationEntries)
	{
		// Uses this item's own knowledge item name and product rather than values from the caller.
		final ConfigurationEntry lCE = new ConfigurationEntry(iConfigurationEntryName, iConfigurationEntryHelpText, mKnowledgeItemName, supportedProduct,
						StateContainer.GetGlobalState().GetState("LocalMachineName", ""), iConfigurationValue);
		ioConfigurationEntries.Add(lCE);
	}

	/**
	 * All plugins that implement {@link ConfigurationEntry} objects use this method to add instances of the configs to the plugin collection.
	 * 
	 * @param iConfigurationEntryName Display name of the Config Entry
	 * @param iConfigurationEntryHelpText Help text of the Entry
	 * @param iKnowledgeItemName The knowledge item
	 * @param iSupportedProduct The Product
	 * @param iIsSharable 0 if this should be checked out, 1 if it should be shared.
	 * @param iIsCrossMachineCopyable 0 if this should not be copied to a remote machine, 1 if it can.
	 * @param iConfigurationValue The actual Value that is stored for this Config
	 * @param ioConfigurationEntries the Collection to add these entries to. This is the end goal of this method.
	 */
	public void AddConfigurationEntry(final String iConfigurationEntryName, final String iConfigurationEntryHelpText, final String iKnowledgeItemName,
					final String iSupportedProduct, final int iIsSharable, final int iIsCrossMachineCopyable,

					final ConfigurationValue<?> iConfigurationValue, final ConfigurationEntries ioConfigurationEntries)
	{
		// Instance entry point that only forwards to the static version, so both behave the same.
		KnowledgeItemPlugInAbstract.AddConfigurationEntryS(iConfigurationEntryName, iConfigurationEntryHelpText, iKnowledgeItemName, iSupportedProduct,
						iIsSharable, iIsCrossMachineCopyable, iConfigurationValue, ioConfigurationEntries);
	}

	/**
	 * All plugins that implement {@link ConfigurationEntry} objects use this method to add instances of the configs to the plugin collection.
	 * 
	 * @param iConfigurationEntryName Display name of the Config Entry
	 * @param iConfigurationEntryHelpText Help text of the Entry
	 * @param iKnowledgeItemName The knowledge item
	 * @param iSupportedProduct The Product
	 * @param iIsSharable 0 if this should be checked out, 1 if it should be shared.
	 * @param iIsCrossMachineCopyable 0 if this should not be copied to a remote machine, 1 if it can.
	 * @param iConfigurationValue The actual Value that is stored for this Config
	 * @param ioConfigurationEntries the Collection to add these entries to. This is the end goal of this method.
	 */
	public static void AddConfigurationEntryS(final String iConfigurationEntryName, final String iConfigurationEntryHelpText,
					final String iKnowledgeItemName, final String iSupportedProduct, final int iIsSharable, final int iIsCrossMachineCopyable,
					final ConfigurationValue<?> iConfigurationValue, final ConfigurationEntries ioConfigurationEntries)
	{
		// Name and help text are checked only under assertions; a blank name means only
		// whitespace.
		assert(iConfigurationEntryName != null && iConfigurationEntryName.trim().length() != 0);
		assert(iConfigurationEntryHelpText != null);

		try
		{
			final ConfigurationEntry lCE = new ConfigurationEntry(iConfigurationEntryName, iConfigurationEntryHelpText, iKnowledgeItemName, iSupportedProduct,
							StateContainer.GetGlobalState().GetState("LocalMachineName", ""), iIsSharable, iIsCrossMachineCopyable, iConfigurationValue);
			ioConfigurationEntries.Add(lCE);
		}
		catch(final NoSuchMethodError ex)
		{
			// Fall back to the constructor without the sharing flags
			hAddConfigurationEntry(iConfigurationEntryName, iConfigurationEntryHelpText, iKnowledgeItemName, iSupportedProduct, iConfigurationValue, ioConfigurationEntries);
		}
	}

	/**
	 * Adds a configuration entry using the constructor without the sharing flags.
	 * 
	 * @param iConfigurationEntryName Display name of the Config Entry
	 * @param iConfigurationEntryHelpText Help text of the Entry
	 * @param iKnowledgeItemName The knowledge item
	 * @param iSupportedProduct The Product
	 * @param iConfigurationValue The actual Value that is stored for this Config
	 * @param ioConfigurationEntries the Collection to add these entries to
	 */
	private static void hAddConfigurationEntry(final String iConfigurationEntryName, final String iConfigurationEntryHelpText,
					final String iKnowledgeItemName, final String iSupportedProduct,
					final ConfigurationValue<?> iConfigurationValue,
					final ConfigurationEntries ioConfigurationEntries)
	{
		// The sharing and cross machine flags are lost on this path.
		final ConfigurationEntry lCE = new ConfigurationEntry(iConfigurationEntryName, iConfigurationEntryHelpText, iKnowledgeItemName, iSupportedProduct,
						StateContainer.GetGlobalState().GetState("LocalMachineName", ""), iConfigurationValue);
		ioConfigurationEntries.Add(lCE);
	}

	/**
	 * Default Assess Engine KnowledgeItemPlugIn implementation returns empty tree data. This method may be overridden by the
	 * individual KnowledgeItemPlugIn implementations.
	 * 
	 * @param iCE The config entry to fill in
	 * @param iCEs The collection to add the entry to
	 * @param iGetType the type of the retrieval
	 * @param iHiddenData the hidden data string unused here
	 * @return the {@link KnowledgeItem.TreeData} that can be used to populate the GUI tree; empty here.
	 * @throws DiagnosticException Error creating the tree data
	 * @see com.ralrerix.tools.mcdgnstc.pluginapi.KnowledgeItemAbstract#GetTreeData(com.ralrerix.tools.mcdgnstc.pluginapi.ConfigurationEntry,
	 *      com.ralrerix.tools.mcdgnstc.pluginapi.ConfigurationEntries,
	 *      com.ralrerix.tools.mcdgnstc.pluginapi.KnowledgeItem.TreeData.RETRIEVAL_TYPE, java.lang.String)
	 */
	@Override
	public KnowledgeItem.TreeData GetTreeData(final ConfigurationEntry iCE,
					final ConfigurationEntries iCEs, final KnowledgeItem.TreeData.RETRIEVAL_TYPE iGetType, final String iHiddenData)
					throws DiagnosticException
	{
		// Returns a new, empty tree for every call, so callers may modify it freely.
		return new KnowledgeItem.TreeData("", new Vector<KnowledgeItem.TreeNode>());
	}
}
