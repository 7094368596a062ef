package com.ralrerix.tools.mcdgnstc.baseobjects;
import com.ralrerix.tools.mcdgnstc.baseobjects.alerts.AlertDBInfo;
import com.ralrerix.tools.mcdgnstc.baseobjects.alerts.AlertStorage;
import com.ralrerix.tools.mcdgnstc.baseobjects.alerts.AlertStorageDatabase;
import com.ralrerix.tools.mcdgnstc.baseobjects.alerts.AlertStorageRepository;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConfigWizXMLGeneral;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConfigXMLGeneral;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConfigXMLSystemNode;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionClosedException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteObjectRegistry;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection.ConnectionManagerClient;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection.ConnectionManagerServer;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection.readerthreads.WorkerThreadClient;
import com.ralrerix.tools.mcdgnstc.pluginapi.Callback;
import com.ralrerix.tools.mcdgnstc.pluginapi.CallbackFactory;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.Observer;
import com.ralrerix.tools.mcdgnstc.pluginapi.ObserverCachesAbstract;
import com.ralrerix.tools.mcdgnstc.pluginapi.RTObjects;
import com.ralrerix.tools.mcdgnstc.pluginapi.StateContainer;
import com.ralrerix.tools.mcdgnstc.pluginapi.SystemAPI;
import com.ralrerix.tools.mcdgnstc.pluginapi.SystemGUI;
import com.ralrerix.tools.mcdgnstc.pluginapi.Topology;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class SystemSN implements SystemAPI, Observer {

	/**
	 * This is a per-machine cache of version numbers keyed by string. It is cleared on
	 * construction and whenever the observer framework clears caches.
	 */
	private static class VersionCaches extends ObserverCachesAbstract
	{
		private final HashMap<String, Integer> mVersion = new HashMap<>();
		private final SystemSN mSystemSN;

		public VersionCaches(SystemSN iSystemSN)
		{
			super("SystemStub_VersionCaches", Observer.OBSERVER_TYPE.OBSERVER_NOT_GUI,
					ObserverCachesAbstract.MACHINE_SPECIFIC.MACHINE_SPECIFIC_YES);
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
			// It reports the owning system's machine name, which scopes this cache to that
			// machine.
			return mSystemSN.GetMachineName();
		}
	}

	/**
	 * This pairs a remote node name with its system proxy. Both are required to be non-null, and
	 * both are immutable after construction.
	 */
	public static class SystemWrapper
	{
		public final String mRemoteNodeName;
		public final SystemGUI mSystem;

		public SystemWrapper(String iRemoteNodeName, SystemGUI iSystem)
		{
			assert iRemoteNodeName != null;
			assert iSystem != null;
			mRemoteNodeName = iRemoteNodeName;
			mSystem = iSystem;
		}
	}

	private static final long serialVersionUID = 1L;
	private final String mMachineName;
	private final transient ConnectionManagerClient mConnectionManager;
	private final SystemImpl mLocalSystem;

	private volatile boolean mWarningLevelSet;
	private com.ralrerix.tools.mcdgnstc.pluginapi.System.WARNING_LEVEL mWarningLevel;
	private final Topology mGlobalTopology;

	private final String mRepositoryPath;
	private final AlertStorage mAlertStorage;
	final private AlertStorage mAlertStorageRepository;
	final private AlertStorage mAlertStorageDatabase;
	private final String mRepositoryHistoryPath;
	private final String mWorkingPath;
	private final String mCensusPath;

	private final String mMaintenanceKeyPath;
	private final String mPlugInsPath;

	private final String mLiveUpdateDownloadPath;
	private final String mLiveUpdateURLToWSDL;
	private final String mLiveUpdateServerURL;
	private final String mLiveUpdateFileServer;

	private final boolean mAllowMultipleAgentsOnOneMachine;

	/**
	 * Both bounds of the retry interval are inclusive. Nothing here checks that the lower bound is
	 * not greater than the upper bound.
	 */
	private final int mLowerInclusiveRetryInterval;
	private final int mUpperInclusiveRetryInterval;

	public final String mProxyHostName;
	public final String mProxyPort;
	public final String mProxyUserID;
	public final String mProxyPWD;
	public final String mProxyEnabled;
	public final String mProxyAuthEnabled;

	private com.ralrerix.tools.mcdgnstc.pluginapi.System.LIVE_UPDATE_STATE mLiveUpdateState;
	private final int mRTSlidingQueueInterval;
	private final int mRTSlidingQueueIntervalExpirationExtensionCoefficient;

	private final RTAlertGovernor mRTAlertGovernor;

	final private ReentrantReadWriteLock mExpirationLock;
	private Calendar mLastTimeExpirationWasExtended;
	private Set<RTObjects.RTCounterKey> mRTExpirationCounterKeys = new HashSet<>();
	final private ReEntrantAvoider mAssessAllReEntrantAvoider;
	/**
	 * The sliding queue is ordered by time with a unique key, so two values with the same
	 * timestamp do not overwrite each other. It is guarded by mSlidingQueueLock.
	 */
	private final SortedMap<TimeHelpers.DateWithUniqueKey, RTObjects.RTMonitoringValue> mRTSlidingQueue;
	private final ReentrantReadWriteLock mSlidingQueueLock;

	private final ConfigXMLSystemNode.SmartHost mSmartHost;
	private final String mEmailFromAddress;
	private final String mNodeDownEmailToAddr;
	private LiveUpdateSN mLiveUpdate = null;
	private String mIPATopologyXML;
	private AtomicBoolean mIPATopologyUpdateNeeded;
	private final String mIPATopologyFileName;
	private final ReentrantReadWriteLock mIPATopologyLock;
	private final ReentrantReadWriteLock mPauseResumeLock;

	final private transient VersionCaches mVersionCaches;
	final private transient WarningCountCaches mWarningCountCaches;

	private final Vector<DestinationFtpsImpl.FTPS_MODE> mFtpsModeOrder;
	private final Vector<DestinationFtpImpl.FTP_MODE> mFtpModeOrder;
	private final RTAlertsPauseFile mRTAlertsPauseFile;
	private final LoggingCleaner mFinalizeCleaner = new LoggingCleaner();
	private final SystemWrappers mSystemWrappers;

	public SystemSN(String iMachineName, 
			ConnectionManagerClient iConnectionManager, 
			ConnectionManagerServer iConnectionManagerServer, 
			Topology iGlobalTopology, 
			int iConfiguredPort,
			ConfigXMLGeneral.TestingBackdoor iTestingBackdoor,
			ConfigXMLGeneral.Info iInfo,
			ConfigXMLSystemNode.SmartHost iSmartHost,

			String iInstallationPath, 
			String iWorkingPath,
			String iTSPackageStoragePath,
			String iRepositoryPath,
			String iRepositoryRTAlertPath,
			String iRepositoryRTAlertHistoryPath,
			String iRepositoryHistoryPath,
			String iHistoryPath,
			String iSystemCheckConfigurationPath,
			String iPlugInsPath,
			String iCensusPath,
			String iMaintenanceKeyPath,
			String iLiveUpdateDownloadPath,
			String iEmailFromAddress,
			String iNodeDownEmailToAddr,
			String iSystemFileName,
			String iLiveUpdateURLToWSDL,
			String iLiveUpdateServerURL,
			String iLiveUpdateFileServer,
			ConfigWizXMLGeneral.ProxySettings iProxySettings,
			String iPrecentageOfTotalDiskSpaceAllocated,
			ConfigWizXMLGeneral.KIDetectors iKIDetectors,
			AppControl iKeepAlive, 
			boolean iAllowMultipleAgentsOnOneMachine, 
			ThreadPool iAsynchAssessThreadPool,
			boolean iAllowMultithreadedAssess,
			int iPluginTimeout,
			boolean iShutDownOnTimeout,
			int iLowerInclusiveRetryInterval,
			int iUpperInclusiveRetryInterval,
			int iRTSchedulerThreadPoolCount,
			int iRTSlidingQueueInterval,
			int iRTSlidingQueueIntervalExpirationExtensionCoefficient,
			int iRTAlertGovernorTime,
			AlertDBInfo iAlertDBInfo,
			int iTotalAlertRowGovernor,
			String iIPATopologyFileName,
			boolean iAllowRemoteCommandManager,
			Vector<DestinationFtpsImpl.FTPS_MODE> iFtpsModeOrder,
			Vector<DestinationFtpImpl.FTP_MODE> iFtpModeOrder) throws DiagnosticException, RemoteException, ConnectionClosedException {

		assert iConnectionManager != null;
		assert iConnectionManagerServer != null;
		assert iGlobalTopology != null;
		assert iTestingBackdoor != null;
		assert iInfo != null;
		assert iSmartHost != null;

		assert iInstallationPath != null;
		assert !(iInstallationPath.equals(""));

		assert iWorkingPath != null;
		assert !(iWorkingPath.equals(""));

		assert iTSPackageStoragePath != null;
		assert !(iTSPackageStoragePath.equals(""));

		assert iRepositoryPath != null;
		assert !(iRepositoryPath.equals(""));

		assert iRepositoryRTAlertPath != null;
		assert !(iRepositoryRTAlertPath.equals(""));

		assert iRepositoryRTAlertHistoryPath != null;
		assert !(iRepositoryRTAlertHistoryPath.equals(""));

		assert iRepositoryHistoryPath != null;
		assert !(iRepositoryHistoryPath.equals(""));

		assert iHistoryPath != null;
		assert !(iHistoryPath.equals(""));

		assert iPlugInsPath != null;
		assert !(iPlugInsPath.equals(""));
		assert iCensusPath != null;
		assert !(iCensusPath.equals(""));
		assert iMaintenanceKeyPath != null;
		assert !(iMaintenanceKeyPath.equals(""));
		assert iLiveUpdateDownloadPath != null;
		assert !(iLiveUpdateDownloadPath.equals(""));
		assert iSystemCheckConfigurationPath != null;
		assert !(iSystemCheckConfigurationPath.equals(""));
		assert iEmailFromAddress != null;
		assert iNodeDownEmailToAddr != null;
		assert iSystemFileName != null;
		assert !(iSystemFileName.equals(""));
		assert iLiveUpdateURLToWSDL != null;
		assert !(iLiveUpdateURLToWSDL.equals(""));
		assert iLiveUpdateServerURL != null;
		assert !(iLiveUpdateServerURL.equals(""));
		assert iLiveUpdateFileServer != null;
		assert iProxySettings != null;
		assert iPrecentageOfTotalDiskSpaceAllocated != null;
		assert iKIDetectors != null;
		assert iKeepAlive !=null;
		assert iAsynchAssessThreadPool != null;
		// A zero thread count, sliding-queue interval, extension coefficient or alert row limit is
		// rejected. Negative values are not checked.
		assert iRTSchedulerThreadPoolCount != 0;
		assert iRTSlidingQueueInterval != 0; 
		assert iRTSlidingQueueIntervalExpirationExtensionCoefficient != 0;
		assert iIPATopologyFileName != null;
		assert !iIPATopologyFileName.trim().isEmpty();
		assert iTotalAlertRowGovernor != 0;
		assert iFtpsModeOrder != null;
		assert iFtpModeOrder != null;

		mMachineName = iMachineName;
		mConnectionManager = iConnectionManager;
		mRTSlidingQueueInterval = iRTSlidingQueueInterval;
		mRTSlidingQueueIntervalExpirationExtensionCoefficient = iRTSlidingQueueIntervalExpirationExtensionCoefficient;
		mRTAlertGovernor = new RTAlertGovernor(iRTAlertGovernorTime);
		mLastTimeExpirationWasExtended = null;
		mLowerInclusiveRetryInterval = iLowerInclusiveRetryInterval;
		mUpperInclusiveRetryInterval = iUpperInclusiveRetryInterval;
		mSmartHost = iSmartHost;
		mEmailFromAddress = iEmailFromAddress;
		mNodeDownEmailToAddr = iNodeDownEmailToAddr;
		mExpirationLock = new ReentrantReadWriteLock();
		mSlidingQueueLock = new ReentrantReadWriteLock(); 
		mIPATopologyLock = new ReentrantReadWriteLock();
		mPauseResumeLock = new ReentrantReadWriteLock();

		// The local system receives this object as its owner and a false flag. Every path it needs
		// was asserted non-empty above.
		mLocalSystem = new SystemImpl(iMachineName,
				iConnectionManager,
				iConnectionManagerServer, 
				iGlobalTopology,
				iConfiguredPort,
				iTestingBackdoor,
				iInfo,
				iSmartHost,

				iWorkingPath,
				iHistoryPath,
				iSystemCheckConfigurationPath,
				iPlugInsPath,
				iEmailFromAddress,
				iNodeDownEmailToAddr,
				iSystemFileName,
				false,
				iKeepAlive,
				iAllowMultipleAgentsOnOneMachine,
				iKIDetectors,	
				iAsynchAssessThreadPool,
				iAllowMultithreadedAssess,
				iPluginTimeout,
				iShutDownOnTimeout,
				iLowerInclusiveRetryInterval, 
				iUpperInclusiveRetryInterval,
				iRTSchedulerThreadPoolCount,
				iRTSlidingQueueInterval,
				iRTSlidingQueueIntervalExpirationExtensionCoefficient,
				iAllowRemoteCommandManager,
				iFtpsModeOrder,
				iFtpModeOrder,
				this);

		mWarningLevel = com.ralrerix.tools.mcdgnstc.pluginapi.System.WARNING_LEVEL.WARNING_LEVEL_OK;
		mSystemWrappers = new SystemWrappers();
		// This registers itself with the callback factory while later final fields are still
		// unassigned. Callbacks that arrive during the rest of construction can see those fields
		// as null.
		CallbackFactory.Get().Register(this);

		mGlobalTopology = iGlobalTopology;
		mRepositoryPath = iRepositoryPath;
		mRepositoryHistoryPath = iRepositoryHistoryPath;

		mWorkingPath = iWorkingPath;
		mCensusPath = iCensusPath;
		mMaintenanceKeyPath = iMaintenanceKeyPath;
		mPlugInsPath = iPlugInsPath;

		mLiveUpdateDownloadPath = iLiveUpdateDownloadPath;
		mLiveUpdateURLToWSDL = iLiveUpdateURLToWSDL;
		mLiveUpdateServerURL = iLiveUpdateServerURL;
		mLiveUpdateFileServer = iLiveUpdateFileServer;
		mAllowMultipleAgentsOnOneMachine = iAllowMultipleAgentsOnOneMachine;
		mLiveUpdateState = com.ralrerix.tools.mcdgnstc.pluginapi.System.LIVE_UPDATE_STATE.NO_UPDATES_AVAILABLE;
		mAssessAllReEntrantAvoider = new ReEntrantAvoider();

		mProxyHostName = iProxySettings.mProxyHostName;
		mProxyPort = iProxySettings.mProxyPort;
		mProxyUserID = iProxySettings.mProxyUserID;
		mProxyPWD = iProxySettings.mProxyPWD;
		mProxyEnabled = iProxySettings.mProxyEnabled;
		mProxyAuthEnabled = iProxySettings.mProxyAuthEnabled;

		mRTSlidingQueue = new TreeMap<>();
		
		mLiveUpdate = null;
		
		mAlertStorageRepository = new AlertStorageRepository(this, iRepositoryRTAlertPath, iRepositoryRTAlertHistoryPath, iTotalAlertRowGovernor);
		mFinalizeCleaner.Add(mAlertStorageRepository);

		// A non-null database info selects database alert storage as the active store. The
		// repository store is always created and always registered for cleanup, so both stores
		// coexist when a database is configured.
		if(iAlertDBInfo != null)
		{
			mAlertStorageDatabase = new AlertStorageDatabase(this, iInstallationPath, iAlertDBInfo, iTotalAlertRowGovernor);
			mAlertStorage = mAlertStorageDatabase;
			// Only the database store is added here; the repository store was already added above,
			// so adding mAlertStorage in the else branch would register it twice.
			mFinalizeCleaner.Add(mAlertStorage);
		}
		else
		{
			// Without database info, the repository store is the active store and the database
			// store stays null, so code that reads mAlertStorageDatabase must handle null.
			mAlertStorage = mAlertStorageRepository;
			mAlertStorageDatabase = null;

		}
		
		mIPATopologyFileName = iIPATopologyFileName;
		// This starts as true so the first consumer treats the topology as changed, even when the
		// XML was loaded from file just below.
		mIPATopologyUpdateNeeded = new AtomicBoolean(true);
		try
		{
			// A topology file that is missing or unreadable is not fatal. The cached XML falls
			// back to an empty string and construction continues.
			mIPATopologyXML = StringHelpers.ReadStringFromFile(mIPATopologyFileName);
        } 
        catch (DiagnosticException ex)
        {
            mIPATopologyXML = "";
        }

		mVersionCaches = new VersionCaches(this);
		mWarningCountCaches = new WarningCountCaches(this);

		mFtpsModeOrder = iFtpsModeOrder;
		mFtpModeOrder = iFtpModeOrder;
		mRTAlertsPauseFile = new RTAlertsPauseFile(this, mPauseResumeLock);
		// Registering as a remote singleton comes last, after all fields are set. The registration
		// handle goes to the cleaner so that Clean undoes it.
		mFinalizeCleaner.Add(RemoteObjectRegistry.GetRemoteObjectRegistry().RegisterSingleton(this));
	}

	/**
	 * Initialize always passes SYSTEM_NODE to the local system, whatever application type the
	 * caller supplies, because this object is the system node.
	 */
	@Override
	public void Initialize(com.ralrerix.tools.mcdgnstc.pluginapi.System.APPLICATION_TYPE iApplicationType, String iTSPackageStoragePath, String iRepositoryPath, String iPrecentageOfTotalDiskSpaceAllocated, WorkerThreadClient.Functor iClientWorkerThreadFunctor, String iWorkingPath) throws DiagnosticException
	{
		// The local system must be initialized before alerts are saved, since that save runs
		// against a system that is already set up.
		mLocalSystem.Initialize(com.ralrerix.tools.mcdgnstc.pluginapi.System.APPLICATION_TYPE.SYSTEM_NODE, iTSPackageStoragePath, iRepositoryPath, iPrecentageOfTotalDiskSpaceAllocated, iClientWorkerThreadFunctor, iWorkingPath);

		try
		{
			// Saving real-time alerts into the database is best effort: any failure, including an
			// Error, is swallowed so that initialization of the local system still counts as
			// complete.
			SaveRTAlertsIntoDatabaseIfNeeded();
		}
		catch (Throwable ignored)
		{
		}
	}

	@Override
	@Deprecated
	public void Finalize()
	{
		Clean();
	}

	@Override
	public void Clean()
	{
		mLocalSystem.Clean();
		mRTAlertGovernor.Clean();

		Callback lCallback = CallbackFactory.Get();
		// The callback factory may return null, for example during shutdown, so unregistering is
		// skipped rather than throwing.
		if (lCallback != null)
		{
			lCallback.Unregister(this);
		}

		mFinalizeCleaner.Clean();
		mVersionCaches.Clean();
		mWarningCountCaches.Clean();
		mRTAlertsPauseFile.Clean();
	}

	@Override
	public String GetGUIName()
	{
		return GetRemotableName();
	}

	@Override
	public String GetSystemNodeName() throws ConnectionClosedException, RemoteException, DiagnosticException
	{
		// The name comes from global state, not from mMachineName. It returns an empty string when
		// "LocalMachineName" has not been set.
		return StateContainer.GetGlobalState().GetState("LocalMachineName", "");
	}

	@Override
	public void AssessAll() throws ConnectionClosedException, RemoteException, DiagnosticException
	{
		// When the system node runs the AssessAll, it asses all the systems
		// connected
		// to it, and also its local system

		//prevent re entrance to the assessAll
		if (!mAssessAllReEntrantAvoider.Enter())
		{
			return;
		}

		try
		{       
            for (SystemWrapper lSystemWrapper : mSystemWrappers.GetAll())           
            {            	
                        // This is declared outside the try so the catch blocks can name the node.
                        // It is assigned before the remote call, so the log names the node that
                        // failed.
                        String lRemoteNodeName = null;
                        try
                        {                  
                                lRemoteNodeName = lSystemWrapper.mRemoteNodeName;
                                lSystemWrapper.mSystem.AssessAll();             
                        }             
                        catch (ConnectionClosedException lException)             
                        {                  
                                // A closed or failing connection to one remote node is logged and
                                // skipped, so the remaining nodes and the local system are still
                                // assessed. A DiagnosticException is not caught here and ends the
                                // whole pass.
                                Logger.GetLogger().Log("SystemCommErrors", "Comunication to " + lRemoteNodeName + " is down: " + lException.getLocalizedMessage());          
                        } 
                        catch (RemoteException lException)             
                        {                  
                                Logger.GetLogger().Log("SystemCommErrors", "Comunication to " + lRemoteNodeName + " is down: " + lException.getLocalizedMessage());          		
                        }     

                     	// give other threads a chance between remote systems
                     	Thread.yield();
            }  
			// The local system is assessed only after every remote node has been tried.
			mLocalSystem.AssessAll();
		}
		finally
		{
			// Exit runs in finally so that an exception cannot leave the avoider held, which would
			// make every later AssessAll return immediately.
			mAssessAllReEntrantAvoider.Exit();
		}
	}

}
