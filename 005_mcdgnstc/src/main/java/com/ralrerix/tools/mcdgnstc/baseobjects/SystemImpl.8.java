package com.ralrerix.tools.mcdgnstc.baseobjects;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.KnowledgeItem;
import com.ralrerix.tools.mcdgnstc.pluginapi.NotFoundException;
import com.ralrerix.tools.mcdgnstc.pluginapi.PlugInConfiguration;
import com.ralrerix.tools.mcdgnstc.pluginapi.RTObjects;
import com.ralrerix.tools.mcdgnstc.pluginapi.StateContainer;
import com.ralrerix.tools.mcdgnstc.pluginapi.Strings;
import com.ralrerix.tools.mcdgnstc.pluginapi.SystemAPI;
import com.ralrerix.tools.mcdgnstc.pluginapi.SystemGUI;
import com.ralrerix.tools.mcdgnstc.rtschedule.RTScheduler;
import java.util.Collection;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.w3c.dom.Node;

/**
 * System implementation that starts, stops, pauses and resumes real-time alerting per counter key,
 * and keeps the alert list and pause flag in RTAlertsOn.xml under the working path.
 */
public class SystemImpl
implements	com.ralrerix.tools.mcdgnstc.pluginapi.System,
			SystemAPI,
			SystemGUI
{
	private final String mWorkingPath;

	private RTScheduler mRTScheduler;

	/**
	 * Held as a write lock around each lookup-then-add or lookup-then-remove on the scheduler, so
	 * two callers cannot both add a task for the same knowledge item GUID.
	 */
	private final ReentrantReadWriteLock mRTSchedulerLock = new ReentrantReadWriteLock();

	/**
	 * Pause flag written to RTAlertsOn.xml alongside the keys, so a paused machine comes back
	 * paused after a restart.
	 */
	private AtomicBoolean mPauseRTScheduler = new AtomicBoolean(false);

	private final RTAlertTurnOnGate mRTAlertTurnOnGate = new RTAlertTurnOnGate();

	// a counter definition together with the modes it is on in
	private class RTCounterDefMode
	{
		public final RTObjects.RTCounterDef mRTCounterDef;
		RTObjects.RTCounterModes mRTCounterModes;

		public RTCounterDefMode(RTObjects.RTCounterDef iRTCounterDef, RTObjects.RTCounterModes iRTCounterModes)
		{
			mRTCounterDef = iRTCounterDef;
			mRTCounterModes = iRTCounterModes;
		}

	}

	// Get the RTCounterModes relative to this key.
	private RTObjects.RTCounterModes CounterIsOn(RTObjects.RTCounterKey lRTCounterKey) throws DiagnosticException
	{
		String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");

		// is this a EnumerateRTSystemCounterDefModes counter
		RTObjects.RTCounterKeyToHCHierarchy lRTHierarchy = GetHCHierarchy(lRTCounterKey);
		// An empty knowledge item name marks a system counter, which has no scheduler task; its
		// modes come from enumeration instead.
		if(lRTHierarchy.mKIName.trim().isEmpty())
		{
			RTObjects.RTCounterModes lRTCounterModes = new RTObjects.RTCounterModes(true, true, true); // get all modes
			Collection<RTCounterDefMode> lRTSystemCounterDefModes = EnumerateRTSystemCounterDefModes(lRTCounterModes);

			for(RTCounterDefMode lRTCounterDefMode : lRTSystemCounterDefModes)
			{
				// is this it
				if(lRTCounterDefMode.mRTCounterDef.mRTCounterKey.equals(lRTCounterKey))
				{
					return lRTCounterDefMode.mRTCounterModes;
				}
			}

			// not found
			return new RTObjects.RTCounterModes(false, false, false);
		}

		// get the knowledge item
		KnowledgeItem lKI = GetKnowledgeItem(lLocalMachineName, lRTHierarchy.mKIName, new PlugInConfiguration(""));
		// A task that exists but is cancelled counts as not running, so its modes read as all off.
		RTScheduler.RTTask lRTTask = mRTScheduler.GetTask(lKI.GetGUID());

		// is this running?
		if(lRTTask != null && !lRTTask.IsCanceled())
		{
			SystemRTTask lSystemRTTask = (SystemRTTask) lRTTask;

			// get it
			return lSystemRTTask.GetRTCounterModes();
		}
		else
		{
			// this knowledge item has no running task
			return new RTObjects.RTCounterModes(false, false, false);
		}
	}

	// Wrap the error for this key in a new list
	private Collection<RTObjects.RTError> AddCounterKeyErrors(DiagnosticException iException, RTObjects.RTCounterKey iRTCK)
	{
		Collection<RTObjects.RTError> lRTErrors = new Vector<RTObjects.RTError>();

		lRTErrors.add(new RTObjects.RTError(iRTCK, iException));

		return lRTErrors;
	}

	@Override
	public Collection<RTObjects.RTError> StartRTAlerting(RTObjects.RTCounterKeys iRTCounterKeys) throws DiagnosticException
	{
		LogRTStart("RTAlertTrace", iRTCounterKeys);

		// Holds one entry per processed key, errors and successes alike; keys for another machine
		// get no entry.
		Collection<RTObjects.RTError> lRTErrors = new Vector<RTObjects.RTError>();


		// Can we do this?
		if(mRTScheduler == null)
		{
			// no
			DiagnosticException lE = new DiagnosticException("RT Scheduler is not running");
			for(RTObjects.RTCounterKey lRTCounterKey : iRTCounterKeys.mRTCounterKeys)
			{
				lRTErrors.addAll(AddCounterKeyErrors(lE, lRTCounterKey));
			}

			return lRTErrors;
		}





		String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");


		for(RTObjects.RTCounterKey lRTCK : iRTCounterKeys.mRTCounterKeys)
		{


			// Get the KI for this machine; keys on other machines are skipped
			if(lRTCK.mMachineName != null && !lRTCK.mMachineName.equals(lLocalMachineName))
			{
				assert(false);
				continue;
			}
		



			try
			{
				// Is this counter alertable?
				RTObjects.RTCounterKeyToHCHierarchy lRTCounterKeyToHCHierarchy = GetHCHierarchy(lRTCK);
				if(lRTCounterKeyToHCHierarchy.mRTCounterDef.mRTCounterModesOffered.mRTAlerting)
				{
					// this is either a EnumerateRTSystemCounterDefModes counter or a KI based counter
					if(lRTCounterKeyToHCHierarchy.mKIName.trim().isEmpty())
					{
						// no knowledge item, so no task to schedule
					}
					else
					{
						// get the knowledge item
						KnowledgeItem lKI = GetKnowledgeItem(lLocalMachineName, lRTCounterKeyToHCHierarchy.mKIName, new PlugInConfiguration(""));

						// Is the KI enabled?
						if(lKI.isEnabled())
						{
							// configuration
							com.ralrerix.tools.mcdgnstc.pluginapi.System.WARNING_LEVEL lWarningLevel = lKI.GetWarningLevel();
							
							if(lWarningLevel == com.ralrerix.tools.mcdgnstc.pluginapi.System.WARNING_LEVEL.WARNING_LEVEL_ERROR)
							{
								DiagnosticException lE = new DiagnosticException("System Check has an error");
								lRTErrors.addAll(AddCounterKeyErrors(lE, lRTCK));
							}
							else if(lWarningLevel == com.ralrerix.tools.mcdgnstc.pluginapi.System.WARNING_LEVEL.WARNING_LEVEL_NOT_CONFIGURED)
							{
								DiagnosticException lE = new DiagnosticException("System Check is not configured");
								lRTErrors.addAll(AddCounterKeyErrors(lE, lRTCK));
							}
							else
							{
								// The write lock spans GetTask through Add; without it two starts
								// for the same knowledge item could both find no task and both add
								// one.
								mRTSchedulerLock.writeLock().lock();
								try
								{
									RTScheduler.RTTask lRTTask = mRTScheduler.GetTask(lKI.GetGUID());
									if(lRTTask != null)
									{
										// running
										lRTTask.SetToExpire(null);
		
										SystemRTTask lSystemRTTask = (SystemRTTask) lRTTask;
										lSystemRTTask.SetRTAlertingOn(true);
									}
									else
									{
										// not running
		
										// New RT Task
										RTObjects.RTCapabilities lRTCapabilities = lKI.GetRTCapabilities();

										RTObjects.RTCapabilities.RTModeDates lRTModeDates = lRTCapabilities.GetMonitoringDates();
										if(lRTModeDates != null)
										{
											// don't expire
											lRTModeDates.mExpirationTime = null;
										}
										
										SystemRTTask lSystemRTTask = new SystemRTTask(lRTCapabilities, lKI);
										lSystemRTTask.SetRTAlertingOn(true);
		
										mRTScheduler.Add(lSystemRTTask);
									}
								}
								finally
								{
									mRTSchedulerLock.writeLock().unlock();
								}

								// A null exception records success for this key, so every
								// processed key gets exactly one entry in the result.
								lRTErrors.addAll(AddCounterKeyErrors(null, lRTCK));
							}
						}
						else
						{
							// no
							DiagnosticException lE = new DiagnosticException("System Check is disabled");
							lRTErrors.addAll(AddCounterKeyErrors(lE, lRTCK));
						}
					}
				}
				else
				{
					// no
					DiagnosticException lE = new DiagnosticException("Counter does not support Alerting");
					lRTErrors.addAll(AddCounterKeyErrors(lE, lRTCK));
				}
			}
			catch(DiagnosticException ex)
			{
				lRTErrors.addAll(AddCounterKeyErrors(ex, lRTCK));
			}
		}


		// persist whether these should be turned on on node start
		try
		{
			// Rewrites the whole file from the keys now on, so it reflects this call's starts. A
			// failure to persist leaves the returned errors unchanged.
			PersistAlertsOn();
		}
		catch(DiagnosticException ex)
		{
		}

		return lRTErrors;
	}
	
	private void PersistAlertsOn() throws DiagnosticException
	{
		// Only the middle mode flag is set, so only keys on in that mode are enumerated and saved.
		RTObjects.RTCounterModes lRTCounterModes = new RTObjects.RTCounterModes(false, true, false);
		RTObjects.RTCounterKeys lRTCounterKeys = EnumerateRTCounterKeysOn(lRTCounterModes);

		if(Logger.GetLogger().IsOn("RTAlertTrace"))
		{
			StringBuffer lSB = new StringBuffer();
			boolean lFirstTime = true;
			for(RTObjects.RTCounterKey lRTCounterKey : lRTCounterKeys.mRTCounterKeys)
			{
				if(lFirstTime == false)
				{
					lSB.append(", ");
				}
				lSB.append(lRTCounterKey.GetKeyString());
	
				lFirstTime = false;
			}

			Logger.GetLogger().Log("RTAlertTrace", "The following keys are on: " + lSB.toString());
		}

		
		// The current pause flag is written with the keys so rewriting the key list never loses
		// the pause state.
		String lXML = AlertsOnXML.Write(lRTCounterKeys, mPauseRTScheduler.get());

		// actual save
		String lRTAlertsOnFileName = StringHelpers.CombinePaths(mWorkingPath, "RTAlertsOn.xml");
		StringHelpers.WriteStringToFile(lRTAlertsOnFileName, lXML.toString());
	}

	private void PersistAlertsPause() throws DiagnosticException
	{
		// get what is saved now
		String lRTAlertsOnFileName = StringHelpers.CombinePaths(mWorkingPath, "RTAlertsOn.xml");

		// Used when the file does not exist yet: an empty key list, so only the pause flag ends up
		// saved.
		String lXML = "<AlertCountersOn></AlertCountersOn>";
		try
		{
			lXML = StringHelpers.ReadStringFromFile(lRTAlertsOnFileName);
		}
		catch (NotFoundException ex) {}

		// set what needs to be set
		lXML = AlertsOnXML.WriteOnlyPause(lXML, mPauseRTScheduler.get());

		// actual save
		StringHelpers.WriteStringToFile(lRTAlertsOnFileName, lXML.toString());
	}

	/**
	 * File format: an AlertCountersOn root with one Key element per counter key string and one
	 * Pause element holding On or Off.
	 */
	private static class AlertsOnXML
	{
		public static String Write(RTObjects.RTCounterKeys iRTCounterKeys, boolean iPause)
		{
			StringBuffer lSB = new StringBuffer();
			lSB.append("<AlertCountersOn>");
			for(RTObjects.RTCounterKey lRTCounterKey : iRTCounterKeys.mRTCounterKeys)
			{
				lSB.append("<Key>");
				String lKeyString =  lRTCounterKey.GetKeyString();
				lSB.append(EscapeText(lKeyString));
				lSB.append("</Key>");
			}

			lSB.append("<Pause>");
			lSB.append(iPause ? "On" : "Off");
			lSB.append("</Pause>");
	
			lSB.append("</AlertCountersOn>");
	
			return lSB.toString();
		}

		// escape XML markup characters in element text
		private static String EscapeText(String iText)
		{
			if(iText == null)
			{
				return null;
			}

			// The ampersand is replaced first so the entities added next are not escaped again.
			// Example: "a<b&c" becomes "a&lt;b&amp;c".
			return iText.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		}

		/**
		 * Keeps the saved keys and replaces only the pause value.
		 */
		public static String WriteOnlyPause(String iXML, boolean iPause) throws DiagnosticException
		{
			// read the xml and ignore the pause
			Node lRootNode = XMLHelpers.GetRootNode(iXML);

			RTObjects.RTCounterKeys lRTCounterKeys = ReadKeys(lRootNode);

			return Write(lRTCounterKeys, iPause);
		}

		
		public static class AlertsInfo
		{
			public final RTObjects.RTCounterKeys mRTCounterKeys;
			public final boolean mPause;
			
			public AlertsInfo(RTObjects.RTCounterKeys iRTCounterKeys, boolean iPause)
			{
				mRTCounterKeys = iRTCounterKeys;
				mPause = iPause;
			}
		}
		
		public static AlertsInfo Read(String iXML) throws DiagnosticException
		{
			Node lRootNode = XMLHelpers.GetRootNode(iXML);

			RTObjects.RTCounterKeys lRTCounterKeys = ReadKeys(lRootNode);

			boolean lSuppress = ReadPause(lRootNode);

			return new AlertsInfo(lRTCounterKeys, lSuppress);
		}



		private static RTObjects.RTCounterKeys ReadKeys(Node iRootNode) throws DiagnosticException
		{
			RTObjects.RTCounterKeys lRTCounterKeys = new RTObjects.RTCounterKeys();

			Collection<Node> lKeyNodes = XMLHelpers.EnumerateSubNodes(iRootNode);
			for(Node lKeyNode : lKeyNodes)
			{
				// Only Key children are taken as keys; the Pause element and any other children
				// are ignored here.
				if(lKeyNode.getNodeName().equals("Key"))
				{
					String lKeyString = lKeyNode.getTextContent();
					RTObjects.RTCounterKey lRTCounterKey = new RTObjects.RTCounterKey(lKeyString);
					lRTCounterKeys.mRTCounterKeys.add(lRTCounterKey);
				}
			}

			return lRTCounterKeys;
		}

		private static boolean ReadPause(Node iRootNode) throws DiagnosticException
		{
			Node lSuppressNode = XMLHelpers.GetNodeByName(iRootNode.getChildNodes(), "Pause");
			// A file without a Pause element reads as not paused.
			if(lSuppressNode == null)
			{
				return false;
			}

			String lSuppressNodeContent = lSuppressNode.getTextContent();
			// Case is ignored, so "on" and "ON" also pause. Any other text means not paused.
			if(lSuppressNodeContent.equalsIgnoreCase("On"))
			{
				return true;
			}

			return false;
		}
	}


	@Override
	public void ResumeAlertsOn(String iNodeName) throws DiagnosticException
	{
		// sanity check
		String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
		// A null name, an empty name, or this machine's name in any case is accepted; any other
		// name throws.
		if (iNodeName != null && !iNodeName.equalsIgnoreCase(lLocalMachineName) && !iNodeName.equals(""))
		{
			DiagnosticException e = new DiagnosticException();
			e.AddMessage("Cannot resume RT Alerts.");

			throw e;
		}

		try
		{
			// Only a caller that gets true from the gate goes on to turn alerts back on.
			boolean lReadyToTurnOnAlerts = mRTAlertTurnOnGate.TurnOnAttempt();
			if(lReadyToTurnOnAlerts)
			{
				// get what to turn on
				String lRTAlertsOnFileName = StringHelpers.CombinePaths(mWorkingPath, "RTAlertsOn.xml");
				String lXML = StringHelpers.ReadStringFromFile(lRTAlertsOnFileName);
				AlertsOnXML.AlertsInfo lAlertsInfo = AlertsOnXML.Read(lXML);
				RTObjects.RTCounterKeys lRTCounterKeys = lAlertsInfo.mRTCounterKeys;
				// The saved pause state is restored to both the flag and the scheduler before
				// alerting restarts, so the restarted tasks follow it.
				mPauseRTScheduler.set(lAlertsInfo.mPause);
	
				if(lAlertsInfo.mPause == true)
				{
					mRTScheduler.Pause();
				}
				else
				{
					mRTScheduler.Resume();
				}
				
				// keys saved under another machine name are moved to this machine
				boolean lNameChanged = false;
	
				RTObjects.RTCounterKeys lRTCounterKeysNew = new RTObjects.RTCounterKeys();
				for(RTObjects.RTCounterKey lRTCK : lRTCounterKeys.mRTCounterKeys)
				{
					// Keys saved under another machine name, for example after a rename, are moved
					// to this machine. StartRTAlerting skips keys whose machine name does not
					// match, so without this they would not restart.
					if(!lRTCK.mMachineName.equals(lLocalMachineName))
					{
						RTObjects.RTCounterKey lRTCKNew = new RTObjects.RTCounterKey(lLocalMachineName, lRTCK.mCategory, lRTCK.mInstance, lRTCK.mCounterName);
	
						lRTCounterKeysNew.mRTCounterKeys.add(lRTCKNew);
	
						lNameChanged = true;
					}
					else
					{
						lRTCounterKeysNew.mRTCounterKeys.add(lRTCK);
					}
				}
	
				// re-save?
				lRTCounterKeys = lRTCounterKeysNew;
				// The file is rewritten only when a name was changed, so the next start reads keys
				// that already match.
				if(lNameChanged)
				{
					// re-save
					String lNewXML = AlertsOnXML.Write(lRTCounterKeys, mPauseRTScheduler.get());
		
					// actual save
					StringHelpers.WriteStringToFile(lRTAlertsOnFileName, lNewXML.toString());
				}
	
				// log
				Logger.GetLogger().Log("RTAlertTrace", "Resuming RT Alerts");

				// execute RT
				StartRTAlerting(lRTCounterKeys);
			}
		}
		catch (DiagnosticException ex)
		{
			// A missing or unreadable file is logged rather than thrown, so node start goes on
			// without alerts.
			Logger.GetLogger().Log("RTAlertTrace", "Could not resume RT Alerts: " + ex.getLocalizedMessage());
		}
	}


	/**
	 * Logs a comma-separated list of the keys being stopped, and builds it only when the named log
	 * is on.
	 */
	void LogRTStop(String iLogName, RTObjects.RTCounterKeys iRTCounterKeys)
	{
		if(Logger.GetLogger().IsOn(iLogName))
		{
			StringBuffer lSB = new StringBuffer();
			boolean lFirstTime = true;
			for(RTObjects.RTCounterKey lRTCounterKey : iRTCounterKeys.mRTCounterKeys)
			{
				if(lFirstTime == false)
				{
					lSB.append(", ");
				}
				lSB.append(lRTCounterKey.GetKeyString());
	
				lFirstTime = false;
			}

			Logger.GetLogger().Log(iLogName, "Stopping the following keys: " + lSB.toString());
		}
	}

	@Override
	public void StopRTAlerting(RTObjects.RTCounterKeys iRTCounterKeys) throws DiagnosticException
	{
		// Can we do this?
		if(mRTScheduler == null)
		{
			return;
		}

		LogRTStop("RTAlertTrace", iRTCounterKeys);

		// remove the alert task
		String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");

		for(RTObjects.RTCounterKey lRTCK : iRTCounterKeys.mRTCounterKeys)
		{
			// Get the KI for this machine; keys on other machines are skipped
			if(lRTCK.mMachineName != null && !lRTCK.mMachineName.equals(lLocalMachineName))
			{
				assert(false);
				continue;
			}

			try
			{
				RTObjects.RTCounterKeyToHCHierarchy lRTCounterKeyToHCHierarchy = GetHCHierarchy(lRTCK);

				// only knowledge item based counters have a task
				if(!lRTCounterKeyToHCHierarchy.mKIName.trim().isEmpty())
				{
					// get the knowledge item
					KnowledgeItem lKI = GetKnowledgeItem(lLocalMachineName, lRTCounterKeyToHCHierarchy.mKIName, new PlugInConfiguration(""));
					// Held from lookup through Remove so no start can add to or reuse the task in
					// between.
					mRTSchedulerLock.writeLock().lock();
					try
					{
						RTScheduler.RTTask lRTTask = mRTScheduler.GetTask(lKI.GetGUID());

						if (lRTTask != null)
						{
							SystemRTTask lSystemRTTask = (SystemRTTask) lRTTask;
							lSystemRTTask.SetRTAlertingOn(false);

							// Is anything on?
							RTObjects.RTCounterModes lRTCounterModes = lSystemRTTask.GetRTCounterModes();
							// The task is removed only when no mode is left on; otherwise it keeps
							// running for the other modes.
							if (!lRTCounterModes.AreAnyOn())
							{
								mRTScheduler.Remove(lKI.GetGUID());
							}
							else
							{
								// keep monitoring, if it is on
								if (lRTCounterModes.mRTMonitoring)
								{
									RTObjects.RTCounterKeys lRTCounterKeys = new RTObjects.RTCounterKeys();
									lRTCounterKeys.mRTCounterKeys.add(lRTCK);
									// Called while still holding the write lock; a
									// ReentrantReadWriteLock lets the same thread take the write
									// lock again.
									StartRTMonitoring(lRTCounterKeys);
								}
							}
						}
					}
					finally
					{
						mRTSchedulerLock.writeLock().unlock();
					}
				}
			}
			catch(NotFoundException ex)
			{
			}
		}

		// persist whether these should be turned on on node start
		try
		{
			// Saves the reduced key list so stopped keys are not restarted on node start.
			PersistAlertsOn();
		}
		catch(DiagnosticException ex)
		{
		}
	}


	@Override
	public com.ralrerix.tools.mcdgnstc.pluginapi.System.MachineLevelAlertPauseStates GetMachineLevelAlertPauseStates() throws DiagnosticException
	{
		Vector<com.ralrerix.tools.mcdgnstc.pluginapi.System.MachineLevelAlertPauseState> lMLAPStates = new Vector<com.ralrerix.tools.mcdgnstc.pluginapi.System.MachineLevelAlertPauseState>();
		String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");

		// Returns a single entry, for the local machine only.
		if(mPauseRTScheduler.get() == true)
		{
			lMLAPStates.add(new com.ralrerix.tools.mcdgnstc.pluginapi.System.MachineLevelAlertPauseState(lLocalMachineName, com.ralrerix.tools.mcdgnstc.pluginapi.System.MachineLevelAlertPauseState.ONOFF.On));
		}
		else
		{
			lMLAPStates.add(new com.ralrerix.tools.mcdgnstc.pluginapi.System.MachineLevelAlertPauseState(lLocalMachineName, com.ralrerix.tools.mcdgnstc.pluginapi.System.MachineLevelAlertPauseState.ONOFF.Off));
		}

		return new com.ralrerix.tools.mcdgnstc.pluginapi.System.MachineLevelAlertPauseStates(lMLAPStates);
	}

	@Override
	public com.ralrerix.tools.mcdgnstc.pluginapi.System.MachineLevelAlertPauseStates MachineLevelAlertPause(Strings iNodeNames) throws DiagnosticException
	{
		Vector<com.ralrerix.tools.mcdgnstc.pluginapi.System.MachineLevelAlertPauseState> lMLAPStates = new Vector<com.ralrerix.tools.mcdgnstc.pluginapi.System.MachineLevelAlertPauseState>();
		String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");

		try
		{
			Logger.GetLogger().Log("RTAlertTrace", "Pausing RT Alerts on this machine: " + lLocalMachineName);
			CheckNodes(iNodeNames);

			// The flag is set before the scheduler is paused and before persisting, so
			// PersistAlertsPause writes On.
			mPauseRTScheduler.set(true);
			lMLAPStates.add(new com.ralrerix.tools.mcdgnstc.pluginapi.System.MachineLevelAlertPauseState(lLocalMachineName, com.ralrerix.tools.mcdgnstc.pluginapi.System.MachineLevelAlertPauseState.ONOFF.On));

			mRTScheduler.Pause();
		}
		catch(DiagnosticException ex)
		{
			assert(false);
			Logger.GetLogger().Log("RTAlertTrace", "Failed to pause RT Alerts: " + ex.getLocalizedMessage());
			throw ex;
		}

		// persist the pause state for node start
		try
		{
			PersistAlertsPause();
		}
		catch(DiagnosticException ex)
		{
			// A persist failure is only logged. The pause stays in effect in memory and the method
			// still returns normally.
			DiagnosticException lEx = new DiagnosticException("Failed to persist RT Alerts pause/resume list. Next time this node starts the RT counters will not be started.", ex);
			Logger.GetLogger().Log("RTAlertTrace", lEx.getLocalizedMessage());
		}

		return new com.ralrerix.tools.mcdgnstc.pluginapi.System.MachineLevelAlertPauseStates(lMLAPStates);
	}

}
