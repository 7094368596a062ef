package com.ralrerix.tools.mcdgnstc.baseobjects;

import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionClosedException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteException;
import com.ralrerix.tools.mcdgnstc.baseobjects.util.HashMap_StringCaseRetained;
import com.ralrerix.tools.mcdgnstc.pluginapi.AssessResult;
import com.ralrerix.tools.mcdgnstc.pluginapi.CallbackFactory;
import com.ralrerix.tools.mcdgnstc.pluginapi.ConfigurationEntries;
import com.ralrerix.tools.mcdgnstc.pluginapi.ConfigurationEntry;
import com.ralrerix.tools.mcdgnstc.pluginapi.Destinations;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.FileRetriever;
import com.ralrerix.tools.mcdgnstc.pluginapi.Hyperlink;
import com.ralrerix.tools.mcdgnstc.pluginapi.KnowledgeItem;
import com.ralrerix.tools.mcdgnstc.pluginapi.LiveUpdate;
import com.ralrerix.tools.mcdgnstc.pluginapi.Observer;
import com.ralrerix.tools.mcdgnstc.pluginapi.ObserverLevels;
import com.ralrerix.tools.mcdgnstc.pluginapi.StateContainer;
import com.ralrerix.tools.mcdgnstc.pluginapi.SystemAPI;
import com.ralrerix.tools.mcdgnstc.pluginapi.SystemGUI;
import com.ralrerix.tools.mcdgnstc.pluginapi.TSPackages;
import java.util.Collection;
import java.util.HashMap;
import java.util.Vector;

public class SystemSN implements SystemAPI, Observer
{

	/**
	 * Pairs a remote node name with its system proxy. Both are asserted non-null at construction.
	 */
	public static class SystemWrapper
	{
		public SystemWrapper(final String iRemoteNodeName, final SystemGUI iSystem)
		{
			super();		
			assert(iRemoteNodeName != null);
			assert(iSystem != null);
			mRemoteNodeName = iRemoteNodeName;
			mSystem = iSystem;
		}
		
		public final String mRemoteNodeName;
		public final SystemGUI mSystem;
	}	
	
	private final String mMachineName;
	private final SystemImpl mLocalSystem;

	
	private volatile boolean mWarningLevelSet;
	private com.ralrerix.tools.mcdgnstc.pluginapi.System.WARNING_LEVEL mWarningLevel;

	
	private final String mRepositoryPath;
	private final String mWorkingPath;
	private final String mPlugInsPath;
	private final String mLiveUpdateDownloadPath;
	private final String mLiveUpdateURLToWSDL;
	private final String mLiveUpdateServerURL;
	private final String mLiveUpdateFileServer;
	
	private final int mLowerInclusiveRetryInterval;
	private final int mUpperInclusiveRetryInterval;
	public final String mProxyHostName;
	public final String mProxyPort;
	public final String mProxyUserID;
	public final String mProxyPWD;
	public final String mProxyEnabled;
	public final String mProxyAuthEnabled;
	
	
	private com.ralrerix.tools.mcdgnstc.pluginapi.System.LIVE_UPDATE_STATE mLiveUpdateState;
	
	private LiveUpdateSN mLiveUpdate = null;
	
	private final LoggingCleaner mFinalizeCleaner = new LoggingCleaner();
	
	private final SystemWrappers mSystemWrappers;
	
	
	@Override
	@Deprecated
	public Collection<KnowledgeItem> GetAllTopLevelKnowledgeItems()
		throws DiagnosticException
	{
		//In case a remote system is down we wrap these calls in a try catch and just don't add 
		//the KIs to the list.
		Vector<KnowledgeItem> lKIs = new Vector<KnowledgeItem>();		
		
		// Remote nodes are queried first and the local system last, so local items always come at
		// the end of the returned list. A node that fails is logged and skipped, so the result can
		// be partial but the call does not fail.
		for(SystemWrapper lSystemWrapper : mSystemWrappers.GetAll())
		{
			String lRemoteNodeName = null;
	    	try
	    	{
	    		lRemoteNodeName = lSystemWrapper.mRemoteNodeName;
	    		if(lSystemWrapper.mSystem != null)
	    		{
				    Collection<KnowledgeItem> lMoreKIs = lSystemWrapper.mSystem.GetAllTopLevelKnowledgeItems();
				    for(KnowledgeItem lKI : lMoreKIs)
				    {
				    	//We must create a new object for SN weirdness
				    	@SuppressWarnings("static-access")
						KnowledgeItem lKISN = KnowledgeItemSN.sFunctor.Create(lKI.GetKey(), lKI);
						lKIs.add(lKISN);
				    }
	    		}			    
				
				
			}
			catch (ConnectionClosedException e)
			{				
				Logger.GetLogger().Log("SystemCommErrors", "Comunication to " + lRemoteNodeName + " is down: " + e.getLocalizedMessage());
			} 
			catch (RemoteException e)
			{
				Logger.GetLogger().Log("SystemCommErrors", "Comunication to " + lRemoteNodeName + " is down: " + e.getLocalizedMessage());
			}
			catch (DiagnosticException e)
			{
				Logger.GetLogger().Log("SystemCommErrors", "Comunication to " + lRemoteNodeName + " is down: " + e.getLocalizedMessage());
			}
		}
	    
	    // Local failures are not caught: a DiagnosticException from the local system propagates to
	    // the caller.
	    Collection<KnowledgeItem> lMoreKIs = mLocalSystem.GetAllTopLevelKnowledgeItems();
	    for(KnowledgeItem lKI : lMoreKIs)
	    {
	    	//We must create a new object for SN weirdness
	    	@SuppressWarnings("static-access")
			KnowledgeItem lKISN = KnowledgeItemSN.sFunctor.Create(lKI.GetKey(), lKI);
			lKIs.add(lKISN);
	    }
	    
	    
		return lKIs;
	}
	
	
	@Override
	public Collection<KnowledgeItem> GetAllTopLevelKnowledgeItemsEx()
		throws DiagnosticException
	{
		//In case a remote system is down we wrap these calls in a try catch and just don't add 
		//the KIs to the list.
		Vector<KnowledgeItem> lKIs = new Vector<KnowledgeItem>();		
		
		for(SystemWrapper lSystemWrapper : mSystemWrappers.GetAll())
		{
			String lRemoteNodeName = null;
	    	try
	    	{
	    		lRemoteNodeName = lSystemWrapper.mRemoteNodeName;
	    		if(lSystemWrapper.mSystem != null)
	    		{
	    			// Uses the Ex helper on the remote system, while the local branch below calls
	    			// the Ex method directly.
	    			Collection<KnowledgeItem> lMoreKIs = com.ralrerix.tools.mcdgnstc.pluginapi.System.ExMethodsHelper.GetAllTopLevelKnowledgeItems(lSystemWrapper.mSystem);
				    for(KnowledgeItem lKI : lMoreKIs)
				    {
				    	//We must create a new object for SN weirdness
				    	@SuppressWarnings("static-access")
						KnowledgeItem lKISN = KnowledgeItemSN.sFunctor.Create(lKI.GetKey(), lKI);
						lKIs.add(lKISN);
				    }
	    		}				    
				
				
			}
			catch (ConnectionClosedException e)
			{				
				Logger.GetLogger().Log("SystemCommErrors", "Comunication to " + lRemoteNodeName + " is down: " + e.getLocalizedMessage());
			} 
			catch (RemoteException e)
			{
				Logger.GetLogger().Log("SystemCommErrors", "Comunication to " + lRemoteNodeName + " is down: " + e.getLocalizedMessage());
			}
			catch (DiagnosticException e)
			{
				Logger.GetLogger().Log("SystemCommErrors", "Comunication to " + lRemoteNodeName + " is down: " + e.getLocalizedMessage());
			}
		}
	    
	    Collection<KnowledgeItem> lMoreKIs = mLocalSystem.GetAllTopLevelKnowledgeItemsEx();
	    for(KnowledgeItem lKI : lMoreKIs)
	    {
	    	//We must create a new object for SN weirdness
	    	@SuppressWarnings("static-access")
			KnowledgeItem lKISN = KnowledgeItemSN.sFunctor.Create(lKI.GetKey(), lKI);
			lKIs.add(lKISN);
	    }
	    
	    
		return lKIs;
	}
	
	@Override
	public Hyperlink GetHyperlink(String iHyperlink)
	{
		assert iHyperlink != null;
		return new HyperlinkImpl(iHyperlink);
	}


	@Override
	public Hyperlink GetHyperlink(String iActionName, KnowledgeItem iKnowledgeItem)
		throws DiagnosticException
	{
		assert iActionName != null;
		assert iKnowledgeItem != null;
		return new HyperlinkImpl(iActionName, iKnowledgeItem);
	}


	@Override
	@Deprecated
	public LiveUpdate GetLiveUpdate()
		throws DiagnosticException
	{
		// The LiveUpdateSN wrapper is built once and registered with mFinalizeCleaner. Initialize
		// still runs on every call, so each caller gets it configured with this system's current
		// paths, proxy settings and observer.
		if (mLiveUpdate == null)
		{
			LiveUpdate lLiveUpdate = mLocalSystem.GetLiveUpdate();
			
			@SuppressWarnings("static-access")
			LiveUpdateSN lLiveUpdateSN = (LiveUpdateSN)LiveUpdateSN.sFunctor.Create(lLiveUpdate.GetRemotableName(), lLiveUpdate);
			
			mLiveUpdate = lLiveUpdateSN;
			mFinalizeCleaner.Add(mLiveUpdate);
		}
		mLiveUpdate.Initialize(mMachineName, mWorkingPath, mRepositoryPath, mPlugInsPath, mLiveUpdateDownloadPath, mLiveUpdateURLToWSDL,
			mLiveUpdateServerURL, mLiveUpdateFileServer, mProxyEnabled, mProxyHostName, mProxyPort, mProxyAuthEnabled, mProxyUserID, mProxyPWD, this);
		
		return mLiveUpdate;
	}
	
	@Override
	public LiveUpdate GetLiveUpdateEx()
		throws DiagnosticException
	{
		// Goes through GetLiveUpdate so the lazy creation and Initialize also happen for Ex
		// callers.
		LiveUpdate lLiveUpdate = GetLiveUpdate();
		return lLiveUpdate.GetRef();
	}
	
	
	

	@Override
	public com.ralrerix.tools.mcdgnstc.pluginapi.System.LIVE_UPDATE_STATE IsLiveUpdateNeededEx() throws DiagnosticException
	{		 
		return mLiveUpdateState;
	}

	@Override
	public void SetIsLiveUpdateNeededEx(com.ralrerix.tools.mcdgnstc.pluginapi.System.LIVE_UPDATE_STATE iLiveUpdateState) throws DiagnosticException
	{
		mLiveUpdateState = iLiveUpdateState;
		ObserverLevels lLevels = new ObserverLevels();
		lLevels.Add("LiveUpdateAvailable");
		// After the state changes, observers registered at the "LiveUpdateAvailable" level are
		// told to clean, so they refresh from the new value.
		CallbackFactory.Get().GetSmartUpdate(lLevels).Clean();
	}
	@Override
	@Deprecated
	public Boolean IsLiveUpdateNeeded()
		throws DiagnosticException
	{
		// Only UPDATES_AVAILABLE maps to true. Every other state, including null before any set,
		// reports false.
		if (mLiveUpdateState == com.ralrerix.tools.mcdgnstc.pluginapi.System.LIVE_UPDATE_STATE.UPDATES_AVAILABLE)
		{
			return true;
		}

		return false;
	}

	@Override
	@Deprecated
	public void SetIsLiveUpdateNeeded(Boolean iIsLiveUpdateNeeded)
		throws DiagnosticException
	{
		// A null Boolean throws NullPointerException when it is unboxed here.
		if (iIsLiveUpdateNeeded)
		{
			SetIsLiveUpdateNeededEx(com.ralrerix.tools.mcdgnstc.pluginapi.System.LIVE_UPDATE_STATE.UPDATES_AVAILABLE);
		}
		else
		{
			SetIsLiveUpdateNeededEx(com.ralrerix.tools.mcdgnstc.pluginapi.System.LIVE_UPDATE_STATE.NO_UPDATES_AVAILABLE);
		}
		
	}


	@Override
	public void RunAutomatedCensusDataAndMaintenanceKeyCollection()
		throws DiagnosticException
	{
		CollectCensusDiagnosticTask.RetryInfo lRetryInfo = new CollectCensusDiagnosticTask.RetryInfo(true, mLowerInclusiveRetryInterval, mUpperInclusiveRetryInterval);
		DiagnosticsScheduler lDiagnosticsScheduler = mLocalSystem.GetDiagnosticsScheduler();
		CollectCensusDiagnosticTask lCollectCensusDiagnosticTask = new CollectCensusDiagnosticTask(this, lDiagnosticsScheduler, lRetryInfo);
		lCollectCensusDiagnosticTask.CollectCensusDataAndMaintenanceKeys();
	}

	@Override	
	public void RunAutomatedLiveUpdateCheck()
		throws DiagnosticException
	{		
		LiveUpdatePingTask lLiveUpdateTask = new LiveUpdatePingTask(this);
		lLiveUpdateTask.isUpdateNeed(LiveUpdatePingTask.CHECK_UPDATE.CHECK_UPDATE_MANUALLY);
	}

	@Override
	public Integer GetLiveUpdateVersion()
		throws DiagnosticException
	{
		return mLocalSystem.GetLiveUpdateVersion();
	}

	@Override
	public TSPackages GetTSPackages() throws DiagnosticException
	{
		TSPackages lTSPs = mLocalSystem.GetTSPackages();
		@SuppressWarnings("static-access")
		TSPackagesSN lTSPsSN = (TSPackagesSN)TSPackagesSN.sFunctor.Create(lTSPs.GetRemotableName(), lTSPs);
		return lTSPsSN;
	}
	
	
	
	@Override	
	public AssessResult NewAssessResult()
	{
		return mLocalSystem.NewAssessResult();
	}
	
	
	@Override
	public Destinations GetDestinations()
		throws DiagnosticException
	{
		Destinations lDestinations = (Destinations)mLocalSystem.GetDestinations();
		@SuppressWarnings("static-access")
		DestinationsSN lDestinationsSN = (DestinationsSN)DestinationsSN.sFunctor.Create(lDestinations.GetRemotableName(), lDestinations);
		return lDestinationsSN;
	}
	

	@Override
	public void PersistToXML()
	{
		// Asserts to flag calls when assertions are enabled. Without -ea the call still persists
		// the local system.
		assert false; 
		mLocalSystem.PersistToXML();
	}
	
	@Override
	public void UpdateWarningLevels() throws DiagnosticException
	{
		UpdateWarningLevels("");
	}
	
	private void UpdateWarningLevels(String iNodeName) throws DiagnosticException
	{
		// Clear the cache first so the next GetWarningLevel recomputes across all nodes, even if a
		// remote update below fails and is only logged.
		mWarningLevelSet = false;	
		for(SystemWrapper lSystemWrapper : mSystemWrappers.GetAll())
		{
			String lRemoteNodeName = null;
			try
			{
				lRemoteNodeName = lSystemWrapper.mRemoteNodeName;
				// A null, blank or whitespace-only node name means every node; otherwise only the
				// node whose name matches ignoring case is updated. The same rule is applied to
				// the local machine below.
				if(iNodeName == null || iNodeName.trim().isEmpty() || iNodeName.equalsIgnoreCase(lRemoteNodeName))
				{
					// Unlike the knowledge item loops, there is no null check on mSystem here. The
					// wrapper constructor asserts it is non-null.
					lSystemWrapper.mSystem.UpdateWarningLevels();
				}
			} 
			catch (ConnectionClosedException e)
			{
				Logger.GetLogger().Log("SystemCommErrors", "Comunication to " + lRemoteNodeName + " is down: " + e.getLocalizedMessage());
			} 
			catch (RemoteException e)
			{
				Logger.GetLogger().Log("SystemCommErrors", "Comunication to " + lRemoteNodeName + " is down: " + e.getLocalizedMessage());
			}
		}

	
		// An absent LocalMachineName falls back to "", which a non-blank iNodeName never matches,
		// so only remote nodes would be updated.
		String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");	
		if(iNodeName == null || iNodeName.trim().isEmpty() || iNodeName.equalsIgnoreCase(lLocalMachineName))
		{
			mLocalSystem.UpdateWarningLevels();
		}
	}
	
	@Override
	@Deprecated	
	public FileRetriever GetFileRetriever(String iNodeName, String iFileName)
		throws DiagnosticException
	{		
		return GetFileRetrieverEx(iNodeName, iFileName, 0);
	}
	
	@Override
	public FileRetriever GetFileRetrieverEx(String iNodeName, String iFileName, Integer iRedirectionMode)
		throws DiagnosticException
	{
		// Node and file names are required. A blank or whitespace node name is rejected as well as
		// null, but for the file only null or empty is rejected.
		if(iNodeName == null || iNodeName.trim().isEmpty())
		{
			assert false;
			throw new DiagnosticException("BUG: Cannot pass in a null iNodeName");
		}
		
		if (iFileName == null || iFileName.equalsIgnoreCase(""))
		{
			assert false;
			throw new DiagnosticException("BUG: Cannot pass in a null iFileName");
		}
		
		String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
		
		// The local machine is matched ignoring case before any remote lookup, so a remote wrapper
		// with the same name is never used.
		if(iNodeName.equalsIgnoreCase(lLocalMachineName))
		{
			FileRetriever lFileRetriever = com.ralrerix.tools.mcdgnstc.pluginapi.System.ExMethodsHelper.GetFileRetriever(mLocalSystem, iNodeName, iFileName, iRedirectionMode);			
			@SuppressWarnings("static-access")
			FileRetrieverSN lFileRetrieverSN = (FileRetrieverSN)(FileRetrieverSN.sFunctor.Create(StringHelpers.GenerateGUID(), lFileRetriever));
			return lFileRetrieverSN;
		}
		
		SystemWrapper lSW = mSystemWrappers.Get(iNodeName);
		
		if(lSW != null)
		{					
			FileRetriever lFileRetriever = com.ralrerix.tools.mcdgnstc.pluginapi.System.ExMethodsHelper.GetFileRetriever(lSW.mSystem, iNodeName, iFileName, iRedirectionMode);
			@SuppressWarnings("static-access")
			FileRetrieverSN lFileRetrieverSN = (FileRetrieverSN)(FileRetrieverSN.sFunctor.Create(StringHelpers.GenerateGUID(), lFileRetriever));
			return lFileRetrieverSN;
		}	
		
		// Reached when the node is neither local nor a known remote wrapper.
		throw new DiagnosticException("Cannot connect to Node: " + iNodeName);
		
	}
	
	@Override
	public void  ValidateConfigurationEntry(ConfigurationEntry iCE)
		throws DiagnosticException
	{
		//Send the modified configuration entry where it belongs
		ConfigurationEntry.KIKey lKIKey = iCE.GetKIKey();
		String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
		// Routes the entry to the machine named in its KI key, ignoring case. An unknown remote
		// machine is silently ignored.
		if(lKIKey.mMachineName.equalsIgnoreCase(lLocalMachineName))
		{
			mLocalSystem.ValidateConfigurationEntry(iCE);
			return;
		}
		
		SystemWrapper lSystemWrapper = mSystemWrappers.Get(lKIKey.mMachineName);
		if(lSystemWrapper != null)
		{
			String lRemoteNodeName = null;
	    	try 
	    	{	    		
	    		lRemoteNodeName = lSystemWrapper.mRemoteNodeName;
	    		if(lSystemWrapper.mSystem != null)
	    		{
	    			lSystemWrapper.mSystem.ValidateConfigurationEntry(iCE);
	    		}
				
			}
	    	catch (ConnectionClosedException e)
			{
			    Logger.GetLogger().Log("SystemCommErrors", "Comunication to " + lRemoteNodeName + " is down: " + e.getLocalizedMessage());
			} 
	    	catch (RemoteException e)
			{
				Logger.GetLogger().Log("SystemCommErrors", "Comunication to " + lRemoteNodeName + " is down: " + e.getLocalizedMessage());
			}					
		}
	}
	
	private Collection<String> GetMachineNames(ConfigurationEntries iConfigurationEntries)
		throws DiagnosticException 
	{
		//NOTE: Even if this is Java we do not want case sensitive machine names
		HashMap_StringCaseRetained<String> lMachineNames = new HashMap_StringCaseRetained<String>();	
		for (ConfigurationEntry lCE : iConfigurationEntries.GetValues())
		{
			ConfigurationEntry.KIKey lKIKey = lCE.GetKIKey();
			lMachineNames.put(lKIKey.mMachineName, lKIKey.mMachineName);
		}
		
		return lMachineNames.values();
	}
	@Override
	public void ValidateConfigurationEntryFinish(ConfigurationEntries iConfigurationEntries)
		throws DiagnosticException 
		{		
		//Tell each participant that we have ended the configuration and what this configuration is.
		//(Any machine names used to validate the configuration entries)

		Collection<String> lMachineNames = GetMachineNames(iConfigurationEntries);		
		for (String lMachineName : lMachineNames)
		{
			// Read inside the loop, so each comparison uses the current global LocalMachineName.
			String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
			if(lMachineName.equalsIgnoreCase(lLocalMachineName))
			{
				// The local system receives the whole entry set, not just its own entries, as each
				// remote node does.
				mLocalSystem.ValidateConfigurationEntryFinish(iConfigurationEntries);
				continue;
			}			
			else
			{
				SystemWrapper lSystemWrapper = mSystemWrappers.Get(lMachineName);
				if(lSystemWrapper != null)
				{
					String lRemoteNodeName = null;
			    	try 
			    	{	    		
			    		lRemoteNodeName = lSystemWrapper.mRemoteNodeName;
			    		if(lSystemWrapper.mSystem != null)
			    		{
			    			com.ralrerix.tools.mcdgnstc.pluginapi.System.ExMethodsHelper.ValidateConfigurationEntryFinish(lSystemWrapper.mSystem, iConfigurationEntries);
			    		}
						
					}
			    	catch (ConnectionClosedException e)
					{
					    Logger.GetLogger().Log("SystemCommErrors", "Comunication to " + lRemoteNodeName + " is down: " + e.getLocalizedMessage());
					} 
			    	catch (RemoteException e)
					{
						Logger.GetLogger().Log("SystemCommErrors", "Comunication to " + lRemoteNodeName + " is down: " + e.getLocalizedMessage());
					}					
				}
			}			
		}
	}

	@Override
	public String GetRemotableName()
	{
		return "System";
	}
	
	
	@Override
	public String GetMachineName()
	{
		return mLocalSystem.GetMachineName();
	}	
	
	@Override
	public boolean Register()
	{
		return true;
	}
	
	@Override
    public com.ralrerix.tools.mcdgnstc.pluginapi.System.WARNING_LEVEL GetWarningLevel(com.ralrerix.tools.mcdgnstc.pluginapi.System.SystemCheckTypes iSystemCheckTypes)
		throws DiagnosticException 
	{			
		// Cached result: once set, every check type gets the same level until UpdateWarningLevels
		// clears the flag. The cache ignores iSystemCheckTypes, so a level computed for one check
		// type is returned for all others.
		if(mWarningLevelSet)
		{
			return mWarningLevel;
		}
		
		com.ralrerix.tools.mcdgnstc.pluginapi.System.WARNING_LEVEL lTopWarningLevel = com.ralrerix.tools.mcdgnstc.pluginapi.System.WARNING_LEVEL.WARNING_LEVEL_OK;
		for(SystemWrapper lSystemWrapper : mSystemWrappers.GetAll())
		{
			String lRemoteNodeName = null;
	    	try
	    	{
	    		lRemoteNodeName = lSystemWrapper.mRemoteNodeName; 
	    		
	    		com.ralrerix.tools.mcdgnstc.pluginapi.System.WARNING_LEVEL lWarningLevel = lSystemWrapper.mSystem.GetWarningLevel(iSystemCheckTypes);
		
			    // Keeps the more severe of the running level and this node's level. Nodes that are
			    // down do not contribute, so the result can understate problems on unreachable
			    // nodes.
			    lTopWarningLevel = SystemWarningCalculator.CalculateTopWarningLevel(lTopWarningLevel, lWarningLevel);
	    		
			} 
	    	catch (ConnectionClosedException e)
			{
			    Logger.GetLogger().Log("SystemCommErrors", "Comunication to " + lRemoteNodeName + " is down: " + e.getLocalizedMessage());
			} 
	    	catch (RemoteException e)
			{
				Logger.GetLogger().Log("SystemCommErrors", "Comunication to " + lRemoteNodeName + " is down: " + e.getLocalizedMessage());
			}
		}		
		
		com.ralrerix.tools.mcdgnstc.pluginapi.System.WARNING_LEVEL lWarningLevel = mLocalSystem.GetWarningLevel(iSystemCheckTypes);
		
	    // Publish the merged level before raising the volatile flag, so a reader that sees
	    // mWarningLevelSet true also sees this value. Swapping these two lines would let a
	    // concurrent caller return a stale or null level.
	    mWarningLevel = SystemWarningCalculator.CalculateTopWarningLevel(lTopWarningLevel, lWarningLevel);
	    mWarningLevelSet = true;
	    
		return mWarningLevel;
	}

	//Merges the warning counts of iIn into iOut, keyed by machine name
	private void AddToWarningCountHashMap(HashMap<String, com.ralrerix.tools.mcdgnstc.pluginapi.System.WarningCounts> iIn,
		HashMap<String, com.ralrerix.tools.mcdgnstc.pluginapi.System.WarningCounts> iOut)
	{
		for(com.ralrerix.tools.mcdgnstc.pluginapi.System.WarningCounts lWarningCount : iIn.values())
		{
			com.ralrerix.tools.mcdgnstc.pluginapi.System.WarningCounts lTotalWarningCount = iOut.get(lWarningCount.mMachineName);
			if(lTotalWarningCount != null)
			{
				lTotalWarningCount.Add(lWarningCount);
				continue;
			}
			// The first count for a machine is stored by reference, so later merges modify that
			// object, which is still shared with iIn.
			iOut.put(lWarningCount.mMachineName, lWarningCount);
		}
	}

}
