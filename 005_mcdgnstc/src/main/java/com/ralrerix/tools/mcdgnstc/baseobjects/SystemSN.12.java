package com.ralrerix.tools.mcdgnstc.baseobjects;

import com.ralrerix.tools.mautils.utilities.cleaner.Cleanable;
import com.ralrerix.tools.mcdgnstc.pluginapi.Callback;
import com.ralrerix.tools.mcdgnstc.pluginapi.CallbackFactory;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.NotFoundException;
import com.ralrerix.tools.mcdgnstc.pluginapi.Observer;
import com.ralrerix.tools.mcdgnstc.pluginapi.ObserverCachesAbstract;
import com.ralrerix.tools.mcdgnstc.pluginapi.ObserverLevels;
import com.ralrerix.tools.mcdgnstc.pluginapi.RTObjects.RTCounterKey;
import com.ralrerix.tools.mcdgnstc.pluginapi.StateContainer;
import com.ralrerix.tools.mcdgnstc.pluginapi.Strings;
import com.ralrerix.tools.mcdgnstc.pluginapi.System.ConfigurationEntryPairs;
import com.ralrerix.tools.mcdgnstc.pluginapi.System.MachineLevelAlertPauseState;
import com.ralrerix.tools.mcdgnstc.pluginapi.System.MachineLevelAlertPauseState.ONOFF;
import com.ralrerix.tools.mcdgnstc.pluginapi.System.MachineLevelAlertPauseStates;
import com.ralrerix.tools.mcdgnstc.pluginapi.System.SystemCheckTypes;
import com.ralrerix.tools.mcdgnstc.pluginapi.System.WarningCounts;
import com.ralrerix.tools.mcdgnstc.pluginapi.SystemAPI;
import com.ralrerix.tools.mcdgnstc.pluginapi.SystemGUI;
import com.ralrerix.tools.mcdgnstc.pluginapi.Topology;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.w3c.dom.Node;

public class SystemSN implements SystemAPI, Observer
{
	private final SystemImpl mLocalSystem;
	
	private final Topology mGlobalTopology;
	
	private final String mWorkingPath;
	
	private final SystemWrappers mSystemWrappers;
	
	private static class NodeNamesHandler
	{
		public final boolean mAll;
		
		public final Strings mNodeNames;
		
		public NodeNamesHandler(final Strings iNodeNames)
		{
			// Any entry equal to "All", ignoring case and surrounding spaces, wins over every
			// other name, and the list becomes just "All".
			for(final String lNodeName : iNodeNames.GetCollection())
			{
				if(null != lNodeName && lNodeName.trim().equalsIgnoreCase("All"))
				{
					mAll = true;
					mNodeNames = new Strings();
					mNodeNames.AddString("All");
					return;
				}
			}
			
			mAll = false;
			
			mNodeNames = new Strings();

			// Null and blank names are dropped and the rest are trimmed; duplicates are kept.
			for(final String lNodeName : iNodeNames.GetCollection())
			{
				if(null != lNodeName && !lNodeName.trim().isEmpty())
				{
					mNodeNames.GetCollection().add(lNodeName.trim());
				}
			}
		}
		
		public static Strings Create(final String iNodeName)
		{
			final Strings lStrings = new Strings();
			lStrings.AddString(iNodeName);
			return lStrings;
		}
	}
	
	public static class SystemWrapper
	{
		public final String mRemoteNodeName;
		public final SystemGUI mSystem;
		
		public SystemWrapper(final String iRemoteNodeName, final SystemGUI iSystem)
		{
			assert null != iRemoteNodeName;
			assert null != iSystem;

			mRemoteNodeName = iRemoteNodeName;
			mSystem = iSystem;
		}
	}
	
	
	@Override
	public String UpdateFrameworkVersion(final String iNodeName) throws DiagnosticException
	{
		if(null == iNodeName || iNodeName.trim().isEmpty())
		{
			assert false;
			throw new DiagnosticException("BUG: Cannot pass in a null iNodeName");
		}

		final String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");

		// Names are compared ignoring case; an unset local name is empty and never matches the non
		// blank node name checked above.
		if(iNodeName.equalsIgnoreCase(lLocalMachineName))
		{
			return mLocalSystem.UpdateFrameworkVersion(iNodeName);
		}
		else
		{
			// Remote nodes need a wrapper; without one the call fails instead of being skipped.
			final SystemWrapper lSW = mSystemWrappers.Get(iNodeName);
			if(null == lSW)
			{
				throw new DiagnosticException("Cannot connect to Node: " + iNodeName);
			}
			return com.ralrerix.tools.mcdgnstc.pluginapi.System.ExMethodsHelper.UpdateFrameworkVersionEx(lSW.mSystem, iNodeName);
		}
	}



	@Override
	public void PropagateParameters(final String iNodeName, final Strings iProducts, final ConfigurationEntryPairs iConfigurationEntryPairs) throws DiagnosticException
	{
		if(null == iNodeName || iNodeName.trim().isEmpty())
		{
			assert false;
			throw new DiagnosticException("BUG: Cannot pass in a null iNodeName");
		}

		final String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");

		// The local machine is handled directly; every other node goes through its remote wrapper.
		if(iNodeName.equalsIgnoreCase(lLocalMachineName))
		{
			mLocalSystem.PropagateParameters(iNodeName, iProducts, iConfigurationEntryPairs);
		}
		else
		{
			final SystemWrapper lSW = mSystemWrappers.Get(iNodeName);
			if(null == lSW)
			{
				throw new DiagnosticException("Cannot connect to Node: " + iNodeName);
			}
			com.ralrerix.tools.mcdgnstc.pluginapi.System.ExMethodsHelper.PropagateParameters(lSW.mSystem, iNodeName, iProducts, iConfigurationEntryPairs);
		}
	}

	
	private static class WarningCountCaches extends ObserverCachesAbstract
	{
		private final HashMap<SystemCheckTypes, HashMap<String, WarningCounts>> mWarningCounts = new HashMap<SystemCheckTypes, HashMap<String, WarningCounts>>();
		private final HashMap<String, com.ralrerix.tools.mcdgnstc.pluginapi.Machine> mMachines = new HashMap<String, com.ralrerix.tools.mcdgnstc.pluginapi.Machine>();
		private final SystemSN mSystemSN;
		
		public WarningCountCaches(final SystemSN iSystemSN)
		{
			super("SystemStub_WarningCountCaches", OBSERVER_TYPE.OBSERVER_NOT_GUI, MACHINE_SPECIFIC.MACHINE_SPECIFIC_YES);
			mSystemSN = iSystemSN;
			
			// Clears the maps to start the caches empty; the same call empties them whenever the
			// caches are cleared.
			ClearCaches();
		}

		@Override
		public void ClearCaches()
		{
			mWarningCounts.clear();
			mMachines.clear();
		}

		@Override
		public String GetMachineName()
		{
			return mSystemSN.GetMachineName();
		}
	}
	
	private static class VersionCaches extends ObserverCachesAbstract
	{
		private final HashMap<String, Integer> mVersion = new HashMap<String, Integer>();
		private final SystemSN mSystemSN;
		
		public VersionCaches(final SystemSN iSystemSN)
		{
			super("SystemStub_VersionCaches", OBSERVER_TYPE.OBSERVER_NOT_GUI, MACHINE_SPECIFIC.MACHINE_SPECIFIC_YES);
			mSystemSN = iSystemSN;
			
			ClearCaches();
		}

		@Override
		public void ClearCaches()
		{
			mVersion.clear();
		}

		@Override
		public String GetMachineName()
		{
			return mSystemSN.GetMachineName();
		}
	}
	
	private static class SubjectBuilder
	{
		private final HashMap<String, HashMap<String, String>> mSubjectMachines = new HashMap<String, HashMap<String, String>>();
		
		public SubjectBuilder(){}
		
		public void Add(final RTCounterKey iRTCounterKey)
		{
			Add(iRTCounterKey.mMachineName, iRTCounterKey.mCounterName);
		}
		
		public void Add(final String iMachineName, final String iCounterName)
		{
			// Counter names are kept as a set per machine so a counter repeated in one alert
			// appears once in the subject.
			HashMap<String, String> lNameMap = mSubjectMachines.get(iMachineName);
			if(null == lNameMap)
			{
				lNameMap = new HashMap<String, String>();
				mSubjectMachines.put(iMachineName, lNameMap);
			}
			
			lNameMap.put(iCounterName, iCounterName);
		}
		
		public String GetSubject()
		{
			final StringBuffer lSubject = new StringBuffer();
			
			lSubject.append("Health Center Alert: ");
			
			boolean lFirstTime = true;
			
			// Machine and counter order follows the hash maps and is not stable. Example: machine
			// A with counters X and Y gives "Health Center Alert: A (X, Y)".
			for(final Map.Entry<String, HashMap<String, String>> lEntry : mSubjectMachines.entrySet())
			{
				if(lFirstTime)
				{
					lFirstTime = false;
				}
				else
				{
					lSubject.append(", ");
				}


				final String lMachineName = lEntry.getKey();
				
				lSubject.append(lMachineName);
				lSubject.append(" (");
				
				final HashMap<String, String> lValue = lEntry.getValue();

				boolean lInnerFirstTime = true;
				
				for(final String lCounterName : lValue.keySet())
				{
					if(lInnerFirstTime)
					{
						lInnerFirstTime = false;
					}
					else
					{
						lSubject.append(", ");
					}
					
					lSubject.append(lCounterName);
				}
				
				lSubject.append(")");
			}
				
			return lSubject.toString();
		}
	}
	
	private static class RTAlertGovernor implements Cleanable
	{
		private final HashMap<RTCounterKey, Date> mTimeOfLastFire = new HashMap<RTCounterKey, Date>();

		private final int mRTAlertGovernorTime;
		
		
		public RTAlertGovernor(final int iRTAlertGovernorTime)
		{
			// The time is in seconds and must be positive; a value of 50 or less makes every
			// repeat call fire.
			assert iRTAlertGovernorTime > 0;
			mRTAlertGovernorTime = iRTAlertGovernorTime;
		}
		
		/**
		 * 
		 * @param iRTCounterKey - the RTCounter to fire on
		 * @param iNow - the time now
		 * @return true means does fire
		 */
		public boolean ShouldFire(final RTCounterKey iRTCounterKey, final Date iNow)
		{
			
			final Date lTimeOfLastFire = mTimeOfLastFire.get(iRTCounterKey);
			
			if(null != lTimeOfLastFire)
			{
				final int lSecondsDifference = TimeHelpers.GetSecondsDifference(lTimeOfLastFire, iNow);
				// A repeat fire is allowed once at least the governor time minus 50 seconds has
				// passed, so an alert arriving just before the full interval is not held back a
				// whole extra cycle. Example: with a governor time of 300, a gap of 250 seconds
				// fires and a gap of 249 does not.
				if(lSecondsDifference >= mRTAlertGovernorTime - 50)
				{
					// Only fires inside the 50 second early window are traced; a fire at or after
					// the full governor time is not logged.
					if(lSecondsDifference < mRTAlertGovernorTime)
					{
						Logger.GetLogger().Log("RTAlertTrace", "Filring alert with lSecondsDifference=" + lSecondsDifference + " and mRTAlertGovernorTime=" + mRTAlertGovernorTime + " with counter=" + iRTCounterKey.mCounterName);
					}
					// The fire time is reset only when the alert fires, so suppressed calls never
					// push the next allowed fire further out.
					mTimeOfLastFire.put(iRTCounterKey, iNow);
					return true;
				}
				else
				{
					return false;
				}
			}
			else
			{
				// The first call for a counter always fires and starts its interval.
				mTimeOfLastFire.put(iRTCounterKey, iNow);
				return true;
			}
		}
		
		public Date GetTimeSinceLastOKFire(final RTCounterKey iRTCounterKey)
		{
			return mTimeOfLastFire.get(iRTCounterKey);
		}
		
		public int GetRTAlertGovernorTime()
		{
			return mRTAlertGovernorTime;
		}

		@Override
		public void Clean() {
			mTimeOfLastFire.clear();
		}
	}
	
	private static class RTAlertsPauseFile implements Observer
	{
		private final static String sFileName = "RTAlertsPause.xml";
		
		private final SystemSN mSystemSN;
		private final String mRTAlertsPauseFileName;
		
		private final ReentrantReadWriteLock mPauseResumeLock;
		
		private MachineLevelAlertPauseStates mMLAPStatesCache;


		public RTAlertsPauseFile(final SystemSN iSystemSN, final ReentrantReadWriteLock iPauseResumeLock)
		{
			mSystemSN = iSystemSN;

			// Initialize the filename
			mRTAlertsPauseFileName = StringHelpers.CombinePaths(mSystemSN.mWorkingPath, sFileName);

			mPauseResumeLock = iPauseResumeLock;
			mMLAPStatesCache = null;
			
			// Registers for updates on construction; Clean removes the registration.
			CallbackFactory.Get().Register(this);
		}
		
		public void UpdateFile() throws DiagnosticException
		{
			// An empty handler with no state rewrites the file from the topology alone, adding
			// newly seen nodes as paused.
			WriteFile(new NodeNamesHandler(new Strings()), null);
		}
		
		public void WriteFile(final NodeNamesHandler iNodeNamesHandler, final ONOFF iOnOff) throws DiagnosticException
		{
			Collection<MachineLevelAlertPauseState> lValues = null;
			
			// Read file.
			MachineLevelAlertPauseStates lMLAPStates = ReadFile();

			lMLAPStates = MergePauseStatesWithTopology(lMLAPStates);

			// Apply the requested state to the selected nodes
			if(null != iOnOff)
			{
				// With "All", only nodes already in the merged topology list change; named nodes
				// are put even if absent from the topology.
				if (iNodeNamesHandler.mAll)
				{
					for (final MachineLevelAlertPauseState lMLAPState : lMLAPStates.mMLAPStates)
					{
						final MachineLevelAlertPauseState lNewMLAPState = new MachineLevelAlertPauseState(lMLAPState.mNodeName, iOnOff);
						lMLAPStates.put(lNewMLAPState.mNodeName, lNewMLAPState);
					}
				}
				else
				{
					for (final String lNodeName : iNodeNamesHandler.mNodeNames.GetCollection())
					{
						final MachineLevelAlertPauseState lMLAPState = new MachineLevelAlertPauseState(lNodeName, iOnOff);
						lMLAPStates.put(lNodeName, lMLAPState);
					}
				}
			}
			
			lValues = lMLAPStates.mMLAPStateByNodeNameCaseRetained.values();
			
			final String lXML = XML.Generate(new MachineLevelAlertPauseStates(lValues));

			// The XML is built before taking the write lock; the cache is cleared after writing so
			// the next read loads the new file.
			mPauseResumeLock.writeLock().lock();
			
			try
			{
				// Write file.
				StringHelpers.WriteStringToFile(mRTAlertsPauseFileName, lXML);

				mMLAPStatesCache = null;
			}
			finally
			{
				mPauseResumeLock.writeLock().unlock();
			}
		}
		
		public MachineLevelAlertPauseStates ReadFile() throws DiagnosticException
		{
			// Attempt to use the cache
			mPauseResumeLock.readLock().lock();
			try
			{
				if(null != mMLAPStatesCache)
				{
					return mMLAPStatesCache;
				}
			}
			finally
			{
				mPauseResumeLock.readLock().unlock();
			}
			
			MachineLevelAlertPauseStates lMLAPStatesCache = null;
			
			mPauseResumeLock.writeLock().lock();
			try
			{
				try
				{
					// Read from file
					final String lXML = StringHelpers.ReadStringFromFile(mRTAlertsPauseFileName);
					
					lMLAPStatesCache = XML.Parse(lXML);
				}
				catch(@SuppressWarnings("unused") final NotFoundException ex)
				{
					// Didn't exist
					lMLAPStatesCache = new MachineLevelAlertPauseStates(new Vector<MachineLevelAlertPauseState>());
				}

				mMLAPStatesCache = lMLAPStatesCache;
			}
			finally
			{
				mPauseResumeLock.writeLock().unlock();
			}
			
			return lMLAPStatesCache;
		}
		
		private static class XML
		{
			private static MachineLevelAlertPauseStates Parse(final String iXML) throws DiagnosticException
			{
				final Vector<MachineLevelAlertPauseState> lNodePauseStates = new Vector<MachineLevelAlertPauseState>();
				
				final Node lRootNode = XMLHelpers.GetRootNode(iXML);
				final Collection<Node> lMachineNodes = XMLHelpers.EnumerateSubNodes(lRootNode);
				
				for(final Node lMachineNode : lMachineNodes)
				{
					if(lMachineNode.getNodeName().equals("Node"))
					{
						final Node lNameNode = XMLHelpers.GetNodeByName(lMachineNode.getChildNodes(), "Name");
						final String lNodeName = lNameNode.getTextContent();
						
						final Node lPauseNode = XMLHelpers.GetNodeByName(lMachineNode.getChildNodes(), "Pause");
						final String lPauseString = lPauseNode.getTextContent();
						
						// Any value other than "On", ignoring case, reads as not paused.
						ONOFF lPause = ONOFF.Off;
						
						if(lPauseString.equalsIgnoreCase("On"))
						{
							lPause = ONOFF.On;
						}
						
						lNodePauseStates.add(new MachineLevelAlertPauseState(lNodeName, lPause));
						
					}
				}
				
				return new MachineLevelAlertPauseStates(lNodePauseStates);
			}

			private static String Generate(final MachineLevelAlertPauseStates iNodePauseStates)
			{
				final StringBuffer lSB = new StringBuffer();
				lSB.append("<AlertPause>");
				
				for(final MachineLevelAlertPauseState lNodePauseState : iNodePauseStates.mMLAPStates)
				{
					lSB.append("<Node>");
					lSB.append("<Name>");
					lSB.append(EscapeText(lNodePauseState.mNodeName));
					lSB.append("</Name>");
					lSB.append("<Pause>");
					lSB.append(lNodePauseState.mOnOff == ONOFF.On ? "On" : "Off");
					lSB.append("</Pause>");
					lSB.append("</Node>");
				}
				
				lSB.append("</AlertPause>");
				
				return lSB.toString();
			}

			// Escapes the XML markup characters of element text
			private static String EscapeText(final String iText)
			{
				if(null == iText)
				{
					return null;
				}
				// The ampersand must be replaced first, or the ampersands of the other entities
				// would be escaped again.
				return iText.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
			}
		}
		
		@Override
		public void Update(final String iNodeName, final ObserverLevels iLevels)
		{
			try
			{
				// Only connection state changes matter; all errors are logged and never passed to
				// the caller.
				if(iLevels.Contains("ConnectionStateChange"))
				{
					BlastPauseState(iLevels);
				}
			}
			catch(final DiagnosticException e)
			{
				Logger.GetLogger().Log("Error", "Could not update pause state: " + e.getLocalizedMessage());
			}
			catch(final Throwable t)
			{
				final DiagnosticException ex = new DiagnosticException("Could not update pause state", t);
				Logger.GetLogger().Log("Error", ex.getLocalizedMessage());
			}
		}

		/**
		 * Merge the Pause States with the Topology so that ALL machines are covered.
		 * @param iMLAPStates the stored pause states
		 * @return one pause state per topology node, On where none was stored
		 */
		private MachineLevelAlertPauseStates MergePauseStatesWithTopology(final MachineLevelAlertPauseStates iMLAPStates)
		{
			final Vector<MachineLevelAlertPauseState> lMLAPStates = new Vector<MachineLevelAlertPauseState>();
			
			for(final String lNodeName : mSystemSN.mGlobalTopology.GetAllNodeNames())
			{
				MachineLevelAlertPauseState lMLAPState = iMLAPStates.mMLAPStateByNodeNameCaseRetained.get(lNodeName);
				
				if(null == lMLAPState)
				{
					// A topology node with no stored state is treated as paused.
					lMLAPState = new MachineLevelAlertPauseState(lNodeName, ONOFF.On);
				}
				
				lMLAPStates.add(lMLAPState);
			}
			
			return new MachineLevelAlertPauseStates(lMLAPStates);
		}

		/**
		 * 
		 * Pause or resume the remote nodes named in the levels according to their stored pause state.
		 * 
		 * @param iLevels the levels carrying the changed node names
		 * @throws DiagnosticException if the pause file cannot be read or written
		 */
		private void BlastPauseState(final ObserverLevels iLevels) throws DiagnosticException{
			
			// The write lock is held across the read, the remote calls and the rewrite; ReadFile
			// and WriteFile take the same lock again, which works only because the lock is
			// reentrant for this thread.
			mPauseResumeLock.writeLock().lock();
			
			try
			{
				final String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
	
				final Vector<String> lNodeNames = new Vector<String>();
				
				boolean lDoAll = false;
				
				final Collection<String> lAllLevels = iLevels.GetAllLevels();
				
				for(final String lLevelName : lAllLevels)
				{
					if(!lLevelName.equals("ConnectionStateChange"))
					{
						// Not interested
						continue;
					}
	
					final String lNodeName = iLevels.GetValue(lLevelName);
					
					// A blank or missing node name in a connection change means every topology
					// node is processed.
					if(null == lNodeName || lNodeName.trim().isEmpty())
					{
						lDoAll = true;
						break;
					}
					// Don't add local machine
					else if(lNodeName.equalsIgnoreCase(lLocalMachineName))
					{
						continue;
					}
					lNodeNames.add(lNodeName);
				}
				
				if(lDoAll)
				{
					lNodeNames.clear();
					lNodeNames.addAll(mSystemSN.mGlobalTopology.GetAllNodeNames());
				}
				
				// Read pause states.
				final MachineLevelAlertPauseStates lMLAPStates = ReadFile();
				
				final Strings lNodesToPause = new Strings();
				final Strings lNodesToResume = new Strings();
				
				
				for(final String lNodeName : lNodeNames)
				{
					// Don't add local machine
					if(lNodeName.equalsIgnoreCase(lLocalMachineName))
					{
						continue;
					}
					
					// If the node we're looking for is not in the Pause States collection,
					// then it is OK to resume.
					final MachineLevelAlertPauseState lMLAPState = (lMLAPStates.mMLAPStateByNodeNameCaseRetained.get(lNodeName));
					
					// A node with no stored state is resumed here, while the merge in WriteFile
					// would store it as paused.
					if(null == lMLAPState)
					{
						lNodesToResume.AddString(lNodeName);
					}
					else
					{
						if(lMLAPState.mOnOff == ONOFF.On)
						{
							lNodesToPause.AddString(lNodeName);
						}
						else
						{
							lNodesToResume.AddString(lNodeName);
						}
					}
				}
				
				// Pause and resume failures are ignored so that the file is still rewritten below.
				if(lNodesToPause.GetCollection().size() > 0)
				{
					try
					{
						mSystemSN.MachineLevelAlertPauseAsynch(lNodesToPause);
					}
					catch(@SuppressWarnings("unused") final DiagnosticException ex)
					{
						// Eat it
					}
				}
				if(lNodesToResume.GetCollection().size() > 0)
				{
					try
					{
						mSystemSN.MachineLevelAlertResumeAsynch(lNodesToResume);
					}
					catch(@SuppressWarnings("unused") final DiagnosticException ex)
					{
						// Eat it
					}
				}
				
				// If there were problems with resume/pause, doesn't matter, make sure
				// we persist NodeNames as soon as possible.
				UpdateFile();
			}
			finally
			{
				mPauseResumeLock.writeLock().unlock();
			}
		}
		
		@Override
		public void Clean()
		{
			final Callback lCallback = CallbackFactory.Get();
			// The factory may return null, in which case there is nothing to unregister.
			if (lCallback != null)
			{
				lCallback.Unregister(this);
			}
		}

		@Override
		public OBSERVER_TYPE GetObserverType()
		{
			return OBSERVER_TYPE.OBSERVER_NOT_GUI;
		}

		@Override
		public String GetName()
		{
			return "SystemSN.AlertResumeTopology";
		}

		@Override
		public String GetMachineName()
		{
			return mSystemSN.GetMachineName();
		}
	}
}
