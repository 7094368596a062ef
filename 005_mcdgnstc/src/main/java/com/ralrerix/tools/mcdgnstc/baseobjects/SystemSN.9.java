package com.ralrerix.tools.mcdgnstc.baseobjects;

import com.ralrerix.tools.mcdgnstc.baseobjects.util.HashMap_StringCaseRetained;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.Observer;
import com.ralrerix.tools.mcdgnstc.pluginapi.RTObjects;
import com.ralrerix.tools.mcdgnstc.pluginapi.StateContainer;
import com.ralrerix.tools.mcdgnstc.pluginapi.Strings;
import com.ralrerix.tools.mcdgnstc.pluginapi.SystemAPI;
import com.ralrerix.tools.mcdgnstc.pluginapi.SystemGUI;
import com.ralrerix.tools.mcdgnstc.pluginapi.Topology;
import java.util.Collection;
import java.util.HashSet;
import java.util.Vector;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Routes real-time counter monitoring, alerting, and alert pause/resume requests
 * to the local system or to remote node systems, and sends node-down alerts.
 */
public class SystemSN implements SystemAPI, Observer
{
	private final SystemImpl mLocalSystem;
	private final Topology mGlobalTopology;
	private final String mNodeDownEmailToAddr;
	private final ReentrantReadWriteLock mPauseResumeLock;
	private final RTAlertsPauseFile mRTAlertsPauseFile;
	private final SystemWrappers mSystemWrappers;

	///////////////////////////////
	///// Alert Pause/Resume for SN
	///////////////////////////////

	/**
	 * Used to process the MachineLevelAlert*() methods with a list of nodes.
	 * If any node name is "All", the handler stands for all nodes.
	 */
	static private class NodeNamesHandler
	{
		public final boolean mAll;
		public final Strings mNodeNames;

		/**
		 * If any entry is "All" (case and surrounding blanks ignored), every other name is dropped
		 * and only "All" is kept. Otherwise, empty input gives an empty list, which leads to no
		 * node calls and an empty result.
		 */
		public NodeNamesHandler(Strings iNodeNames)
		{
			for (String lNodeName : iNodeNames.GetCollection())
				if (lNodeName.trim().equalsIgnoreCase("All"))
				{
					mAll = true;
					mNodeNames = new Strings();
					mNodeNames.AddString("All");
					return;
				}

			// Users may not trim the node names, so they are trimmed here and blank ones are skipped.
			mAll = false;
			mNodeNames = new Strings();
			for (String lNodeName : iNodeNames.GetCollection()) if (lNodeName != null && (!lNodeName.trim().isEmpty())) mNodeNames.GetCollection().add(lNodeName.trim());
		}

		/**
		 * Wraps a single node name so each node is called only with its own name, never with the
		 * whole list.
		 */
		public static Strings Create(String iNodeName)
		{
			Strings lStrings = new Strings();
			lStrings.AddString(iNodeName);
			return lStrings;
		}

	}

	/**
	 * Pairs a remote node name with its system proxy. Both are asserted to be non-null.
	 */
	public static class SystemWrapper
	{
		public final String mRemoteNodeName;
		public final SystemGUI mSystem;

		public SystemWrapper(String iRemoteNodeName, SystemGUI iSystem)
		{
			assert(iRemoteNodeName != null);
			assert(iSystem != null);
			mRemoteNodeName = iRemoteNodeName;
			mSystem = iSystem;
		}
	}

	///////////////////////////////
    ////// Work methods for SN 
	///////////////////////////////

	private RTObjects.RTCounterKeys NormalizeCounterNames(RTObjects.RTCounterKeys iRTCounterKeys)
	{
		RTObjects.RTCounterKeys lRTCounterKeys;
		lRTCounterKeys = new RTObjects.RTCounterKeys();
		for (RTObjects.RTCounterKey lRTCK : iRTCounterKeys.mRTCounterKeys)
		{
			RTObjects.RTCounterKey lNormailzedRTCK = NormalizeCounterName(lRTCK);
			lRTCounterKeys.mRTCounterKeys.add(lNormailzedRTCK);
		}
		return lRTCounterKeys;
	}

	/**
	 * Groups keys by machine name so each node gets one call with all of its keys. For example,
	 * keys on A, B, A give two groups: A with two keys and B with one. The map keeps the case of
	 * the first spelling it sees.
	 */
	private HashMap_StringCaseRetained<RTObjects.RTCounterKeys> ReorganizeCounterKeysByMachine(RTObjects.RTCounterKeys iRTCounterKeys)
	{
		HashMap_StringCaseRetained<RTObjects.RTCounterKeys> lRTCKMap = new HashMap_StringCaseRetained<>();
		for (RTObjects.RTCounterKey lRTCK : iRTCounterKeys.mRTCounterKeys)
		{
			RTObjects.RTCounterKeys lRTCKs = lRTCKMap.get(lRTCK.mMachineName);
			if (lRTCKs == null)
			{
				lRTCKs = new RTObjects.RTCounterKeys();
				lRTCKMap.put(lRTCK.mMachineName, lRTCKs);
			}
			lRTCKs.mRTCounterKeys.add(lRTCK);
		}
		return lRTCKMap;
	}

	/**
	 * Turns one node-level failure into one error per key, so the caller can tell which individual
	 * keys failed.
	 */
	private Collection<RTObjects.RTError> AddCounterKeyErrors(DiagnosticException iException, RTObjects.RTCounterKeys iRTCKs)
	{
		Collection<RTObjects.RTError> lRTErrors = new Vector<>();
		for (RTObjects.RTCounterKey lRTCK : iRTCKs.mRTCounterKeys)
			lRTErrors.add( new RTObjects.RTError(lRTCK, iException) );
		return lRTErrors;
	}

	///////////////////////////////
	///// Routed Methods for SN
	///////////////////////////////

	@Override
	public Collection<RTObjects.RTError> StartRTMonitoring(RTObjects.RTCounterKeys iRTCounterKeys) throws DiagnosticException
	{
		// Errors from every node are collected and returned instead of thrown, so one unreachable
		// node does not stop monitoring on the others.
		Collection<RTObjects.RTError> lRTErrors;

		assert (iRTCounterKeys != null);

		RTObjects.RTCounterKeys lNormalizedRTCounterKeys = NormalizeCounterNames(iRTCounterKeys);
		HashMap_StringCaseRetained<RTObjects.RTCounterKeys> lRTCKMap = ReorganizeCounterKeysByMachine(lNormalizedRTCounterKeys);

		String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");

		lRTErrors = new Vector<>();
		for (String lMachineName : lRTCKMap.keySet())
		{
			RTObjects.RTCounterKeys lRTCKs = lRTCKMap.get(lMachineName);

			if (lRTCKs == null) continue;

			// The local machine name comes from global state with a default of "". The local
			// system is called directly, and every other name goes through its wrapper.
			if (lMachineName.equalsIgnoreCase(lLocalMachineName))
			{
				try
				{
					Collection<RTObjects.RTError> lLocalRTErrors = mLocalSystem.StartRTMonitoring(lRTCKs);
					lRTErrors.addAll(lLocalRTErrors);
				}
				catch (DiagnosticException ex)
				{
					lRTErrors.addAll(AddCounterKeyErrors(ex, lRTCKs));
				}
			}
			else
			{
				SystemWrapper lSW = mSystemWrappers.Get(lMachineName);
				if (lSW == null)
				{
					DiagnosticException lE = new DiagnosticException("Cannot connect to Node: " + lMachineName);
					lRTErrors.addAll(AddCounterKeyErrors(lE, lRTCKs));
				}
				else try
				{
					Collection<RTObjects.RTError> lLocalRTErrors = lSW.mSystem.StartRTMonitoring(lRTCKs);
					lRTErrors.addAll(lLocalRTErrors);
				}
				catch (DiagnosticException ex)
				{
					lRTErrors.addAll(AddCounterKeyErrors(ex, lRTCKs));
				}
			}
		}

		return lRTErrors;
	}

	@Override
	public Collection<RTObjects.RTError> StartRTAlerting(RTObjects.RTCounterKeys iRTCounterKeys) throws DiagnosticException
	{
		assert (iRTCounterKeys != null);

		RTObjects.RTCounterKeys lNormalizedRTCounterKeys = NormalizeCounterNames(iRTCounterKeys);
		HashMap_StringCaseRetained<RTObjects.RTCounterKeys> lRTCKMap = ReorganizeCounterKeysByMachine(lNormalizedRTCounterKeys);

		String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");

		Collection<RTObjects.RTError> lRTErrors = new Vector<>();
		for (String lMachineName : lRTCKMap.keySet())
		{
			RTObjects.RTCounterKeys lRTCKs = lRTCKMap.get(lMachineName);

			if (lRTCKs == null) continue;

			if (lMachineName.equalsIgnoreCase(lLocalMachineName))
			{
				try
				{
					Collection<RTObjects.RTError> lLocalRTErrors = mLocalSystem.StartRTAlerting(lRTCKs);
					lRTErrors.addAll(lLocalRTErrors);
				}
				catch (DiagnosticException ex)
				{
					lRTErrors.addAll(AddCounterKeyErrors(ex, lRTCKs));
				}
			}
			else
			{
				SystemWrapper lSW = mSystemWrappers.Get(lMachineName);
				if (lSW == null)
				{
					DiagnosticException lE = new DiagnosticException("Cannot connect to Node: " + lMachineName);
					lRTErrors.addAll(AddCounterKeyErrors(lE, lRTCKs));
				}
				else try
				{
					Collection<RTObjects.RTError> lLocalRTErrors = lSW.mSystem.StartRTAlerting(lRTCKs);
					lRTErrors.addAll(lLocalRTErrors);
				}
				catch (DiagnosticException ex)
				{
					lRTErrors.addAll(AddCounterKeyErrors(ex, lRTCKs));
				}
			}
		}

		return lRTErrors;
	}

	@Override
	public void StopRTAlerting(RTObjects.RTCounterKeys iRTCounterKeys) throws DiagnosticException
	{
		assert (iRTCounterKeys != null);
		
		RTObjects.RTCounterKeys lNormalizedRTCounterKeys = NormalizeCounterNames(iRTCounterKeys);
		HashMap_StringCaseRetained<RTObjects.RTCounterKeys> lRTCKMap = ReorganizeCounterKeysByMachine(lNormalizedRTCounterKeys);

		String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");

		// Unlike the Start methods, the first failure or unreachable node throws. Machines already
		// handled stay stopped, and those after it in map order are not called.
		for (String lMachineName : lRTCKMap.keySet())
		{
			RTObjects.RTCounterKeys lRTCKs = lRTCKMap.get(lMachineName);

			if (lRTCKs == null) continue;

			if (lMachineName.equalsIgnoreCase(lLocalMachineName))
			{
				mLocalSystem.StopRTAlerting(lRTCKs);
			}
			else
			{
				SystemWrapper lSW = mSystemWrappers.Get(lMachineName);
				if (lSW == null)
					throw new DiagnosticException("Cannot connect to Node: " + lMachineName);
				else 
					lSW.mSystem.StopRTAlerting(lRTCKs);
			}
		}
	}

	@Override
	public void ResumeAlertsOn(String iNodeName)throws DiagnosticException
	{
		if (iNodeName == null)
		{
			assert(false);
			throw new DiagnosticException("BUG: Cannot pass in a null iNodeName");
		}

		String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
		if (iNodeName.equalsIgnoreCase(lLocalMachineName))
		{
			mLocalSystem.ResumeAlertsOn(iNodeName);
		}
		else
		{
			SystemWrapper lSW = mSystemWrappers.Get(iNodeName);
			if (lSW == null)
			{
				throw new DiagnosticException("Cannot connect to Node: " + iNodeName);
			}
			lSW.mSystem.ResumeAlertsOn(iNodeName);
		}
	}

	@Override
	public void StopAllRTSchedules() throws DiagnosticException
	{
		// Remote failures are only logged, so one down node does not prevent the rest, and the
		// local schedules are always stopped last.
		for (SystemWrapper lSystemWrapper : mSystemWrappers.GetAll())
		{
			String lRemoteNodeName = null;
			try
			{
				lRemoteNodeName = lSystemWrapper.mRemoteNodeName;
				if (lSystemWrapper.mSystem != null)
					lSystemWrapper.mSystem.StopAllRTSchedules();
			}
			catch (DiagnosticException ex)
			{
				Logger.GetLogger().Log("SystemCommErrors", "Comunication to "+  lRemoteNodeName +" is down: " + ex.getLocalizedMessage());

			}
		}
		mLocalSystem.StopAllRTSchedules();
	}

	/**
	 * Fallback for a node that failed or is unreachable: it reports the state recorded in the
	 * RTAlerts-Paused file and carries the exception so the caller sees why. A node absent from
	 * the file reports Off.
	 */
	private void HandleError(String iNodeName, DiagnosticException ex, Vector<com.ralrerix.tools.mcdgnstc.pluginapi.System.MachineLevelAlertPauseState> iMLAPStates) throws DiagnosticException
	{
		// Read from  RTAlerts-Paused file and use that value for this node.
		com.ralrerix.tools.mcdgnstc.pluginapi.System.MachineLevelAlertPauseStates lTempMLAPStates = mRTAlertsPauseFile.ReadFile();
		com.ralrerix.tools.mcdgnstc.pluginapi.System.MachineLevelAlertPauseState lMLAPState = lTempMLAPStates.mMLAPStateByNodeNameCaseRetained.get(iNodeName);
		if (lMLAPState == null)
			// Couldnt find the node in the RTAlertsPaused file.
			// So default to Off.
			iMLAPStates.add( new com.ralrerix.tools.mcdgnstc.pluginapi.System.MachineLevelAlertPauseState(iNodeName, com.ralrerix.tools.mcdgnstc.pluginapi.System.MachineLevelAlertPauseState.ONOFF.Off, ex) );
		else 
			iMLAPStates.add( new com.ralrerix.tools.mcdgnstc.pluginapi.System.MachineLevelAlertPauseState(iNodeName, lMLAPState.mOnOff, ex) );
	}

	/**
	 * The local node's state must be available; its failure propagates. Each remote node in the
	 * topology contributes one entry, taken from the node itself or from the pause file when the
	 * node fails or is not connected.
	 */
	@Override
	public com.ralrerix.tools.mcdgnstc.pluginapi.System.MachineLevelAlertPauseStates GetMachineLevelAlertPauseStates() throws DiagnosticException
	{
		String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
		Vector<com.ralrerix.tools.mcdgnstc.pluginapi.System.MachineLevelAlertPauseState> lMLAPStates = null;
		// Local node
		lMLAPStates = new Vector<>();
		try
		{
			com.ralrerix.tools.mcdgnstc.pluginapi.System.MachineLevelAlertPauseStates lTempMLAPStates = com.ralrerix.tools.mcdgnstc.pluginapi.System.ExMethodsHelper.GetMachineLevelAlertPauseStates(mLocalSystem);
			lMLAPStates.addAll(lTempMLAPStates.mMLAPStates);
		}
		catch (DiagnosticException ex)
		{
			assert (false);
			throw ex;
		}

		// Other nodes
		Collection<String> lNodeNames = mGlobalTopology.GetAllNodeNames();
		for (String lNodeName : lNodeNames)
		{
			// Skipped because the local node was already added above; otherwise it would appear
			// twice.
			if (lNodeName.equalsIgnoreCase(lLocalMachineName)) continue;
			
			SystemWrapper lSystemWrapper = mSystemWrappers.Get(lNodeName);
			if (lSystemWrapper != null)
			{
				try
				{
					com.ralrerix.tools.mcdgnstc.pluginapi.System.MachineLevelAlertPauseStates lTempMLAPStates = com.ralrerix.tools.mcdgnstc.pluginapi.System.ExMethodsHelper.GetMachineLevelAlertPauseStates(lSystemWrapper.mSystem);
					lMLAPStates.addAll(lTempMLAPStates.mMLAPStates);
				}
				catch (DiagnosticException ex)
				{
					// The message is added to the node's own exception so the original cause stays
					// attached to the fallback state.
					ex.AddMessage("Get Machine Level Alert Pause States failed. Using Master Health Agent's value instead.");
					HandleError(lNodeName, ex, lMLAPStates);
				}
			}
			else // Cant connect to Node (Node down probably).
				HandleError(lNodeName,
						new DiagnosticException(
								"Get Machine Level Alert Pause States failed because the node is down: " + lNodeName + ". "
										+ "Using Master Health Agent's value instead."),
						lMLAPStates);
		}
		return new com.ralrerix.tools.mcdgnstc.pluginapi.System.MachineLevelAlertPauseStates(lMLAPStates);
	}

	/**
	 * Holds the write lock for the whole pause or resume, so two requests cannot interleave their
	 * pause-file updates and node calls. The pause file is updated before any node is called, so
	 * HandleError reads back the state just written for a node that cannot be reached.
	 */
	private com.ralrerix.tools.mcdgnstc.pluginapi.System.MachineLevelAlertPauseStates MethodPauseAlerts(PauseAlertMethod iPauseAlertMethod, Strings iNodeNames) throws DiagnosticException
	{
		mPauseResumeLock.writeLock().lock();
		try
		{
			NodeNamesHandler lNodeNamesHandler = new NodeNamesHandler(iNodeNames);
			iPauseAlertMethod.UpdateFile(this, lNodeNamesHandler);
			
			String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
	
			Vector<com.ralrerix.tools.mcdgnstc.pluginapi.System.MachineLevelAlertPauseState> lMLAPStates = new Vector<>();
			if (lNodeNamesHandler.mAll)
			{
				// Local node
				try
				{
					com.ralrerix.tools.mcdgnstc.pluginapi.System.MachineLevelAlertPauseStates lTempMLAPStates = iPauseAlertMethod.Method(mLocalSystem, lNodeNamesHandler.mNodeNames);
					lMLAPStates.addAll(lTempMLAPStates.mMLAPStates);
				}
				catch (DiagnosticException ex)
				{
					// A local failure is treated as unexpected and aborts the whole request, while
					// remote failures fall back to the file.
					assert(false);
					throw ex;
				}
	
				// Other nodes
				for (SystemWrapper lSystemWrapper : mSystemWrappers.GetAll())
				{
					try
					{
						com.ralrerix.tools.mcdgnstc.pluginapi.System.MachineLevelAlertPauseStates lTempMLAPStates = iPauseAlertMethod.Method(lSystemWrapper.mSystem, NodeNamesHandler.Create(lSystemWrapper.mRemoteNodeName));
						lMLAPStates.addAll(lTempMLAPStates.mMLAPStates);
					}
					catch (DiagnosticException ex)
					{
						ex.AddMessage("Pause/Resume of Alerts failed. It will be reattempted when the node reconnects.");
						HandleError(lSystemWrapper.mRemoteNodeName, ex, lMLAPStates);
					}
				}
				// return only if All
				return new com.ralrerix.tools.mcdgnstc.pluginapi.System.MachineLevelAlertPauseStates(lMLAPStates);
			}
	
			// if we get here, we can exclude All.
			//   So we need to 
			//   0) iterate through all nodenames in iNodeNames
			//   1) call SystemWrapper to the right node.
			//   2) store the result in aVector
			for (String lNodeName : lNodeNamesHandler.mNodeNames.GetCollection())
			{
				if (lNodeName.equalsIgnoreCase(lLocalMachineName))
					try
					{
						com.ralrerix.tools.mcdgnstc.pluginapi.System.MachineLevelAlertPauseStates lTempMLAPStates = iPauseAlertMethod.Method(mLocalSystem, NodeNamesHandler.Create(lNodeName));
						lMLAPStates.addAll(lTempMLAPStates.mMLAPStates);
					}
					catch (DiagnosticException ex)
					{
						assert (false);
						throw ex;
					}
				else
				{
					SystemWrapper lSW = mSystemWrappers.Get(lNodeName);
					// A missing wrapper and a wrapper without a system are handled the same way,
					// as a not-connected node.
					if (lSW == null || lSW.mSystem == null)
						HandleError(lNodeName,
								new DiagnosticException("Pause/Resume of Alerts failed because the Node  is not connected: " + lNodeName + ". It will be reattempted when the node reconnects."),
								lMLAPStates);
					else
						try
						{
							com.ralrerix.tools.mcdgnstc.pluginapi.System.MachineLevelAlertPauseStates lTempMLAPStates = iPauseAlertMethod.Method(lSW.mSystem, NodeNamesHandler.Create(lNodeName));
							lMLAPStates.addAll(lTempMLAPStates.mMLAPStates);
						}
						catch (DiagnosticException ex)
						{
							ex.AddMessage("Pause/Resume of Alerts failed. It will be reattempted when the node reconnects.");
							HandleError(lNodeName, ex, lMLAPStates);
						}

				}
			}
	
			return new com.ralrerix.tools.mcdgnstc.pluginapi.System.MachineLevelAlertPauseStates(lMLAPStates);
		}
		finally
		{
			mPauseResumeLock.writeLock().unlock();
		}
	}

	@Override
	public com.ralrerix.tools.mcdgnstc.pluginapi.System.MachineLevelAlertPauseStates MachineLevelAlertPause(Strings iNodeNames) throws DiagnosticException
	{
		return MethodPauseAlerts(new PauseAlertMethod.Pause(), iNodeNames);
	}

	@Override
	public com.ralrerix.tools.mcdgnstc.pluginapi.System.MachineLevelAlertPauseStates MachineLevelAlertResume(Strings iNodeNames) throws DiagnosticException
	{
		return MethodPauseAlerts(new PauseAlertMethod.Resume(), iNodeNames);
	}

	@Override
	public void MachineLevelAlertPauseAsynch(Strings iNodeNames) throws DiagnosticException
	{
		MethodPauseAlerts(new PauseAlertMethod.PauseAsynch(), iNodeNames);
	}

	@Override
	public void MachineLevelAlertResumeAsynch(Strings iNodeNames) throws DiagnosticException
	{
		MethodPauseAlerts(new PauseAlertMethod.ResumeAsynch(), iNodeNames);
	}

	@Override
	public void RTSetStateContainer(RTObjects.RTCounterKeys iRTCounterKeys, StateContainer ioStateContainer) throws DiagnosticException
	{
		assert (iRTCounterKeys != null);

		RTObjects.RTCounterKeys lNormalizedRTCounterKeys = NormalizeCounterNames(iRTCounterKeys);
		HashMap_StringCaseRetained<RTObjects.RTCounterKeys> lRTCKMap = ReorganizeCounterKeysByMachine(lNormalizedRTCounterKeys);

		String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");

		// A failure on one node is swallowed and the loop continues. Nodes without a wrapper are
		// skipped silently, so the state container may hold values from only some nodes.
		for (String lMachineName : lRTCKMap.keySet())
			try
			{
				RTObjects.RTCounterKeys lRTCKs = lRTCKMap.get(lMachineName);

				if (lRTCKs == null) continue;

				if (lMachineName.equalsIgnoreCase(lLocalMachineName))
				{
					mLocalSystem.RTSetStateContainer(lRTCKs, ioStateContainer);
				}
				else
				{
					SystemWrapper lSW = mSystemWrappers.Get(lMachineName);
					if (lSW != null)
						lSW.mSystem.RTSetStateContainer(lRTCKs, ioStateContainer);
				}
			}
			catch (DiagnosticException ex)
			{
				// Errors for a node are ignored.
			}
	}

	/**
	 * A HashSet is used, so an address shared by several alerts appears once.
	 */
	private Collection<String> GetEmailAddresses(RTObjects.RTAlertingValues iRTAlertingValues)
	{
		HashSet<String> lTo = new HashSet<>();
		for (RTObjects.RTAlertingValue lRTAlertingValue : iRTAlertingValues.mRTAlertingValues)
		{
			Collection<String> lEmailAddresses = lRTAlertingValue.GetEmailAddresses();
			for (String lEmailAddress : lEmailAddresses)
				lTo.add(lEmailAddress);
		}
		return lTo;
	}

	@Override
	public void SendNodeDownAlert(RTObjects.RTAlertingValue iRTAlertingValue) throws DiagnosticException
	{
		// A blank configured address turns node-down alerts off.
		if (mNodeDownEmailToAddr.trim().isEmpty())
			// No address configured, so nothing is sent.
			return;

		// The copy keeps the key, date and value but sends only to the configured node-down
		// address, replacing any recipients on the incoming alert.
		RTObjects.RTAlertingValue lRTAlertingValue = new RTObjects.RTAlertingValue(
				iRTAlertingValue.mRTCounterKey,
				iRTAlertingValue.mDate,
				iRTAlertingValue.mValue,
				mNodeDownEmailToAddr
				);

		RTObjects.RTAlertingValues lRTAlertingValues = new RTObjects.RTAlertingValues();
		lRTAlertingValues.mRTAlertingValues.add(lRTAlertingValue);

		SendRTAlert(lRTAlertingValues);
	}

}
