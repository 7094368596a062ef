/*
 * Picks, for each SystemAPI call, the node that serves it: the in-process SystemImpl when the name
 * matches the "LocalMachineName" global state, otherwise a stub that SystemWrappers rebuilds from
 * the connection manager's live connections on every lookup. It also owns state kept only at this
 * level: a time-ordered sliding queue of counter values, keys waiting for expiration extension,
 * the merged IPA topology XML and the alert pause file, each behind its own read/write lock.
 * Alerts are throttled per counter key, emailed, and stored in a database store when one is
 * configured, with repository storage as fallback. Initialize starts the local system and Clean
 * undoes the constructor's registrations.
 */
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
import com.ralrerix.tools.mcdgnstc.baseobjects.util.FileUtilities;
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
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionInfo;
import com.ralrerix.tools.mcdgnstc.baseobjects.util.HashMap_StringCaseRetained;
import com.ralrerix.tools.mcdgnstc.pluginapi.Fact;
import com.ralrerix.tools.mcdgnstc.pluginapi.FileRetriever;
import com.ralrerix.tools.mcdgnstc.pluginapi.KnowledgeItem;
import com.ralrerix.tools.mcdgnstc.pluginapi.Machine;
import com.ralrerix.tools.mcdgnstc.pluginapi.NotFoundException;
import com.ralrerix.tools.mcdgnstc.pluginapi.ObserverLevels;
import com.ralrerix.tools.mcdgnstc.pluginapi.PlugInConfiguration;
import com.ralrerix.tools.mcdgnstc.pluginapi.Product;
import com.ralrerix.tools.mcdgnstc.pluginapi.Task;
import java.util.Arrays;
import java.util.Collection;
import com.ralrerix.tools.mcdgnstc.pluginapi.AssessResult;
import com.ralrerix.tools.mcdgnstc.pluginapi.ConfigurationEntries;
import com.ralrerix.tools.mcdgnstc.pluginapi.ConfigurationEntry;
import com.ralrerix.tools.mcdgnstc.pluginapi.Destinations;
import com.ralrerix.tools.mcdgnstc.pluginapi.Hyperlink;
import com.ralrerix.tools.mcdgnstc.pluginapi.LiveUpdate;
import com.ralrerix.tools.mcdgnstc.pluginapi.TSPackages;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionWrapperManaged;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.Router;
import com.ralrerix.tools.mcdgnstc.pluginapi.AlreadyExistsException;
import com.ralrerix.tools.mcdgnstc.pluginapi.CallbackCommands;
import com.ralrerix.tools.mcdgnstc.pluginapi.IncorrectAccessCodeException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.socket.IPAddress;
import com.ralrerix.tools.mcdgnstc.pluginapi.KnowledgeItemPlugIn;
import com.ralrerix.tools.mcdgnstc.pluginapi.System.DiscoveredMachine;
import com.ralrerix.tools.mcdgnstc.pluginapi.System.MaintenanceKey;
import com.ralrerix.tools.mcdgnstc.pluginapi.System.MaintenanceKeys;
import com.ralrerix.tools.mcdgnstc.pluginapi.System.TopologyRelationship;
import com.ralrerix.tools.mcdgnstc.pluginapi.System.TopologyRelationships;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.SimpleTimeZone;
import com.ralrerix.tools.mcdgnstc.pluginapi.Schedules;
import com.ralrerix.tools.mcdgnstc.pluginapi.Subscriptions;
import com.ralrerix.tools.mcdgnstc.pluginapi.System.CensusData;
import com.ralrerix.tools.mcdgnstc.pluginapi.System.ExMethodsHelper;
import java.sql.Timestamp;
import java.text.DateFormat;
import com.ralrerix.tools.mcdgnstc.pluginapi.System.DiscoveredProductInfo;
import com.ralrerix.tools.mcdgnstc.pluginapi.System.ProductTopologyFoundByNode;
import com.ralrerix.tools.mcdgnstc.pluginapi.System.ProductTopologyPrimaryNode;
import com.ralrerix.tools.mcdgnstc.pluginapi.System.ProductTopologySecondaryNode;
import com.ralrerix.tools.mcdgnstc.pluginapi.System.TopologyProductInfo;
import com.ralrerix.tools.mcdgnstc.baseobjects.TimeHelpers.DateWithUniqueKey;
import com.ralrerix.tools.mcdgnstc.pluginapi.RTObjects.RTChartDef;
import com.ralrerix.tools.mcdgnstc.pluginapi.RTObjects.RTCounterDef;
import com.ralrerix.tools.mcdgnstc.pluginapi.RTObjects.RTCounterKey;
import com.ralrerix.tools.mcdgnstc.pluginapi.RTObjects.RTCounterKeys;
import com.ralrerix.tools.mcdgnstc.pluginapi.RTObjects.RTCounterModes;
import com.ralrerix.tools.mcdgnstc.pluginapi.RTObjects.RTMonitoringValue;
import com.ralrerix.tools.mcdgnstc.pluginapi.RTObjects.RTMonitoringValues;
import java.util.Iterator;
import com.ralrerix.tools.mcdgnstc.pluginapi.Strings;
import com.ralrerix.macmdmgr.Executor.router.ResultTypeEnum;
import com.ralrerix.tools.mcdgnstc.baseobjects.alerts.AlertRepositoryObject;
import com.ralrerix.tools.mcdgnstc.baseobjects.cmdmgr.RemoteExecutorInternalSN;
import com.ralrerix.tools.mcdgnstc.pluginapi.ConfigurationValue;
import com.ralrerix.tools.mcdgnstc.pluginapi.cmdmgr.RemoteExecutor;
import com.ralrerix.tools.mcdgnstc.pluginapi.cmdmgr.RemoteExecutorException;
import com.ralrerix.tools.mcdgnstc.pluginapi.cmdmgr.RemoteExecutorInternal;
import java.util.Locale;
import com.ralrerix.tools.mcdgnstc.baseobjects.DestinationFtpImpl.FTP_MODE;
import com.ralrerix.tools.mcdgnstc.baseobjects.DestinationFtpsImpl.FTPS_MODE;
import com.ralrerix.tools.mcdgnstc.pluginapi.System.ProductProperties;
import com.ralrerix.tools.mcdgnstc.pluginapi.System.ProductProperty;
import com.ralrerix.tools.mcdgnstc.pluginapi.System.ProductProperty.Pair;
import com.ralrerix.tools.mcdgnstc.pluginapi.System.RegistrationErrors;
import com.ralrerix.tools.mcdgnstc.pluginapi.System.SharedConfigurationEntry;
import com.ralrerix.tools.mcdgnstc.plugins.baseobjectsx.ProductPropertiesAbstract.ProductPropertyHelper;
import org.w3c.dom.Node;
import com.ralrerix.tools.mautils.utilities.cleaner.Cleanable;
import com.ralrerix.tools.mcdgnstc.pluginapi.System.ConfigurationEntryPairs;
import com.ralrerix.tools.mcdgnstc.pluginapi.System.MachineLevelAlertPauseState;
import com.ralrerix.tools.mcdgnstc.pluginapi.System.MachineLevelAlertPauseState.ONOFF;
import com.ralrerix.tools.mcdgnstc.pluginapi.System.MachineLevelAlertPauseStates;
import com.ralrerix.tools.mcdgnstc.pluginapi.System.SystemCheckTypes;
import com.ralrerix.tools.mcdgnstc.pluginapi.System.WarningCounts;
import java.util.Map;
import com.ralrerix.web.ipa.utils.HCTopologyWrapper;

/**
 * Routes SystemAPI calls to the right node. The local machine is served by mLocalSystem and other
 * nodes by their SystemWrapper, and results are wrapped in SN objects (MachineSN, FactSN, TaskSN,
 * KnowledgeItemSN, FileRetrieverSN).
 */
// ================================================================================
// Routes system requests to the local system or to remote nodes and keeps
// a sliding queue of real-time counter values.
/**
 * Routes real-time counter monitoring, alerting, and alert pause/resume requests
 * to the local system or to remote node systems, and sends node-down alerts.
 */
public class SystemSN implements SystemAPI, Observer {

	/**
	 * Per-machine cache of node versions filled by GetVersion from each node's ConnectionInfo. It
	 * is built as a non-GUI, machine-specific ObserverCachesAbstract, and a cached version is
	 * returned without asking the node again until ClearCaches empties the map.
	 */
	private static class VersionCaches extends ObserverCachesAbstract
	{
		/**
		 * Keyed by the exact machine-name string GetVersion receives; this is a plain HashMap, so
		 * names that differ only in case get separate entries and separate lookups.
		 */
		private final HashMap<String, Integer> mVersion = new HashMap<>();
		private final SystemSN mSystemSN;

		public VersionCaches(SystemSN iSystemSN)
		{
			super("SystemStub_VersionCaches", Observer.OBSERVER_TYPE.OBSERVER_NOT_GUI,
					ObserverCachesAbstract.MACHINE_SPECIFIC.MACHINE_SPECIFIC_YES);
			mSystemSN = iSystemSN;
			// Clearing here puts the cache in the same state later invalidations produce; the map
			// is already empty at this point because field initializers run before the constructor
			// body.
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
			// Reports the owning SystemSN's machine name, which that object takes from its local
			// SystemImpl, so the cache is tied to the local node.
			return mSystemSN.GetMachineName();
		}
	}

	/**
	 * Immutable pair of a destination node name and the SystemGUI stub that reaches it. Instances
	 * are made only by SystemWrappers.Rebuild, fresh on every lookup, so a caller holding one
	 * keeps the stub built from the connection list at that moment.
	 */
	public static class SystemWrapper
	{
		public final String mRemoteNodeName;
		public final SystemGUI mSystem;

		public SystemWrapper(String iRemoteNodeName, SystemGUI iSystem)
		{
			// Checked only when assertions are enabled; with them off a null name or system is
			// stored as given.
			assert iRemoteNodeName != null;
			assert iSystem != null;
			mRemoteNodeName = iRemoteNodeName;
			mSystem = iSystem;
		}
	}

	private static final long serialVersionUID = 1L;
	private final String mMachineName;
	/**
	 * Source of live connections for SystemWrappers and target of SetForFutureConnect in
	 * MoveAgent; transient, like the two caches, so Java serialization skips it.
	 */
	private final transient ConnectionManagerClient mConnectionManager;
	/**
	 * Serves every request aimed at this machine and every operation that has no remote form here,
	 * such as schedules, subscriptions, destinations and remote executors.
	 */
	private final SystemImpl mLocalSystem;

	/**
	 * Volatile flag guarding the cached result of GetWarningLevel: mWarningLevel is valid for the
	 * check-types key in mWarningLevelKey only while this is true. UpdateWarningLevels lowers it
	 * so the next GetWarningLevel recomputes.
	 */
	private volatile boolean mWarningLevelSet;
	private com.ralrerix.tools.mcdgnstc.pluginapi.System.WARNING_LEVEL mWarningLevel;
	private String mWarningLevelKey;
	private final Topology mGlobalTopology;

	private final String mRepositoryPath;
	/**
	 * Store that all alert reads and writes go through: the database store when database info was
	 * given, otherwise the very same object as mAlertStorageRepository.
	 */
	private final AlertStorage mAlertStorage;
	/**
	 * Always present; with a database configured it is where SendRTAlert saves when the primary
	 * save throws, and the source TransferRTAlerts drains into the database.
	 */
	final private AlertStorage mAlertStorageRepository;
	/**
	 * Null when no database is configured, which turns SaveRTAlertsIntoDatabaseIfNeeded into a
	 * no-op because TransferRTAlerts returns at once on a null target.
	 */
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

	/**
	 * When false, AddAgentPreChecks refuses any agent whose address resolves to this machine's IP;
	 * when true it refuses only one that also uses this machine's port.
	 */
	private final boolean mAllowMultipleAgentsOnOneMachine;

	/**
	 * Bounds for the retry interval of automated census collection, handed unchanged to
	 * CollectCensusDiagnosticTask.RetryInfo.
	 */
	private final int mLowerInclusiveRetryInterval;
	private final int mUpperInclusiveRetryInterval;

	/**
	 * Proxy settings copied from the configuration and passed to LiveUpdateSN.Initialize on every
	 * GetLiveUpdate call.
	 */
	public final String mProxyHostName;
	public final String mProxyPort;
	public final String mProxyUserID;
	public final String mProxyPWD;
	public final String mProxyEnabled;
	public final String mProxyAuthEnabled;

	/**
	 * Current live-update availability, starting at NO_UPDATES_AVAILABLE and replaced by
	 * SetIsLiveUpdateNeededEx, which also cleans the smart update for the LiveUpdateAvailable
	 * level.
	 */
	private com.ralrerix.tools.mcdgnstc.pluginapi.System.LIVE_UPDATE_STATE mLiveUpdateState;
	/**
	 * Window, in seconds, of counter history kept in mRTSlidingQueue: values older than now minus
	 * this are dropped on insert and skipped by date-based reads. It also scales the refresh
	 * period in DecideToExtendExpiration.
	 */
	private final int mRTSlidingQueueInterval;
	/**
	 * Multiplier on mRTSlidingQueueInterval: DecideToExtendExpiration forwards an extension at
	 * most once every interval times this value divided by two seconds.
	 */
	private final int mRTSlidingQueueIntervalExpirationExtensionCoefficient;

	private final RTAlertGovernor mRTAlertGovernor;

	/**
	 * Guards mRTExpirationCounterKeys only; mLastTimeExpirationWasExtended is read and written
	 * outside it.
	 */
	final private ReentrantReadWriteLock mExpirationLock;
	/**
	 * Local-clock time of the last forwarded ExtendExpiration, or null before the first one, which
	 * makes the next DecideToExtendExpiration extend immediately.
	 */
	private Calendar mLastTimeExpirationWasExtended;
	/**
	 * Normalized counter keys requested since the last extension; DecideToExtendExpiration adds to
	 * it on every read and drains it when an extension is due, so one extension covers every key
	 * read in between.
	 */
	private Set<RTObjects.RTCounterKey> mRTExpirationCounterKeys = new HashSet<>();
	/**
	 * Lets only one AssessAll run at a time; a second caller returns immediately instead of
	 * waiting.
	 */
	final private ReEntrantAvoider mAssessAllReEntrantAvoider;
	/**
	 * Counter values ordered by sample time; DateWithUniqueKey lets equal timestamps coexist as
	 * distinct keys. Oldest-first order is what lets RemoveExpiredFromSlidingQueue stop at the
	 * first value still inside the window.
	 */
	private final SortedMap<TimeHelpers.DateWithUniqueKey, RTObjects.RTMonitoringValue> mRTSlidingQueue;
	private final ReentrantReadWriteLock mSlidingQueueLock;

	/**
	 * Mail relay mode, IP address and port used to build a new MailServiceClient on every
	 * SendRTAlert call.
	 */
	private final ConfigXMLSystemNode.SmartHost mSmartHost;
	private final String mEmailFromAddress;
	/**
	 * Recipient for node-down alerts; when it is blank after trimming, SendNodeDownAlert sends and
	 * stores nothing.
	 */
	private final String mNodeDownEmailToAddr;
	/**
	 * Created on the first GetLiveUpdate call and kept; it is added to the cleaner once so Clean
	 * reaches it.
	 */
	private LiveUpdateSN mLiveUpdate = null;
	/**
	 * In-memory copy of the IPA topology XML, loaded from mIPATopologyFileName at construction and
	 * replaced by IPATopologySaveXML or IPATopologyMergeXML under the write lock.
	 */
	private String mIPATopologyXML;
	/**
	 * True while a merge is pending; IPATopologyUpdateXML sets it and IPATopologyMergeXML clears
	 * it only after a merge has been stored and written.
	 */
	private AtomicBoolean mIPATopologyUpdateNeeded;
	private final String mIPATopologyFileName;
	private final ReentrantReadWriteLock mIPATopologyLock;
	/**
	 * Shared with RTAlertsPauseFile: the pause/resume entry points hold its write lock for the
	 * whole operation, and the file's own read and write methods take it again reentrantly.
	 */
	private final ReentrantReadWriteLock mPauseResumeLock;

	final private transient VersionCaches mVersionCaches;
	final private transient WarningCountCaches mWarningCountCaches;

	private final Vector<DestinationFtpsImpl.FTPS_MODE> mFtpsModeOrder;
	private final Vector<DestinationFtpImpl.FTP_MODE> mFtpModeOrder;
	/**
	 * Persists per-node pause state and, as a connection-state observer, reapplies it to nodes
	 * that reconnect.
	 */
	private final RTAlertsPauseFile mRTAlertsPauseFile;
	/**
	 * Collects owned resources (alert stores, the registry handle, live update) so Clean releases
	 * them together.
	 */
	private final LoggingCleaner mFinalizeCleaner = new LoggingCleaner();
	/**
	 * Lookup of remote nodes; rebuilt from the connection manager on each call rather than cached.
	 */
	private final SystemWrappers mSystemWrappers;

	/**
	 * Validates the configuration with assertions, builds the local SystemImpl, chooses the alert
	 * storage, loads the saved IPA topology, and registers this object as a callback observer and
	 * as a remote singleton. Order matters: the pause file's constructor reads mWorkingPath, so it
	 * must come after that assignment, and the singleton registration comes last, once every field
	 * is set.
	 */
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

		// These checks run only with assertions enabled; without them, null or empty paths reach
		// the SystemImpl and storage constructors unchecked. iMachineName is not checked here at
		// all.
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
		// Only zero is rejected by these checks; negative counts and intervals pass.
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
		// RTAlertGovernor asserts that the governor time is positive, a stricter rule than the
		// nonzero checks above.
		mRTAlertGovernor = new RTAlertGovernor(iRTAlertGovernorTime);
		mLastTimeExpirationWasExtended = null;
		mLowerInclusiveRetryInterval = iLowerInclusiveRetryInterval;
		mUpperInclusiveRetryInterval = iUpperInclusiveRetryInterval;
		mSmartHost = iSmartHost;
		mEmailFromAddress = iEmailFromAddress;
		mNodeDownEmailToAddr = iNodeDownEmailToAddr;
		// Four independent locks, each for its own piece of state; no method in this class holds
		// two of them at once.
		mExpirationLock = new ReentrantReadWriteLock();
		mSlidingQueueLock = new ReentrantReadWriteLock(); 
		mIPATopologyLock = new ReentrantReadWriteLock();
		mPauseResumeLock = new ReentrantReadWriteLock();

		// The local SystemImpl receives this SystemSN as its last argument; fields assigned after
		// this statement, such as the topology, paths, storage and caches, are still unset while
		// it is being built.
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
		// The wrapper lookup is created before this object registers for callbacks, because Update
		// reaches UpdateWarningLevels, which iterates it.
		mSystemWrappers = new SystemWrappers();
		// From this point Update can be called on this object by the callback mechanism.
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
		
		// The repository store always exists and is cleaned with this object, even when a database
		// store is configured as well.
		mAlertStorageRepository = new AlertStorageRepository(this, iRepositoryRTAlertPath, iRepositoryRTAlertHistoryPath, iTotalAlertRowGovernor);
		mFinalizeCleaner.Add(mAlertStorageRepository);

		// A database store is used only when database info was supplied; it becomes the primary
		// store and is registered for cleanup separately from the repository store.
		if(iAlertDBInfo != null)
		{
			mAlertStorageDatabase = new AlertStorageDatabase(this, iInstallationPath, iAlertDBInfo, iTotalAlertRowGovernor);
			mAlertStorage = mAlertStorageDatabase;
			mFinalizeCleaner.Add(mAlertStorage);
		}
		else
		{
			// Both fields now name the same repository object, which is added to the cleaner only
			// once, above.
			mAlertStorage = mAlertStorageRepository;
			mAlertStorageDatabase = null;

		}
		
		mIPATopologyFileName = iIPATopologyFileName;
		// Starts true so the first IPATopologyMergeXML after startup merges even before any
		// connection change has been seen.
		mIPATopologyUpdateNeeded = new AtomicBoolean(true);
		try
		{
			// A missing or unreadable file leaves an empty topology XML instead of failing
			// construction.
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
		// Must follow the mWorkingPath assignment, because the pause file builds its file path
		// from that field in its constructor.
		mRTAlertsPauseFile = new RTAlertsPauseFile(this, mPauseResumeLock);
		// Registration as a remote singleton happens last; the returned handle goes into the
		// cleaner so Clean releases it with the rest.
		mFinalizeCleaner.Add(RemoteObjectRegistry.GetRemoteObjectRegistry().RegisterSingleton(this));
	}

	/**
	 * Initializes the local system, then moves any alerts left in the repository store into the
	 * database store.
	 */
	@Override
	public void Initialize(com.ralrerix.tools.mcdgnstc.pluginapi.System.APPLICATION_TYPE iApplicationType, String iTSPackageStoragePath, String iRepositoryPath, String iPrecentageOfTotalDiskSpaceAllocated, WorkerThreadClient.Functor iClientWorkerThreadFunctor, String iWorkingPath) throws DiagnosticException
	{
		// iApplicationType is ignored: this object always initializes its local system as
		// SYSTEM_NODE.
		mLocalSystem.Initialize(com.ralrerix.tools.mcdgnstc.pluginapi.System.APPLICATION_TYPE.SYSTEM_NODE, iTSPackageStoragePath, iRepositoryPath, iPrecentageOfTotalDiskSpaceAllocated, iClientWorkerThreadFunctor, iWorkingPath);

		try
		{
			// Any failure of the alert transfer is swallowed so it cannot stop startup;
			// TransferRTAlerts logs its own read and write failures.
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
		// Kept for callers of the deprecated name; all teardown is in Clean.
		Clean();
	}

	/**
	 * Tears down in this order: the local system, the governor's fire history, the callback
	 * registration (only if a callback factory still exists), the resources in the cleaner, both
	 * caches, and finally the pause file's own observer registration.
	 */
	@Override
	public void Clean()
	{
		mLocalSystem.Clean();
		mRTAlertGovernor.Clean();

		Callback lCallback = CallbackFactory.Get();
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
		// Reads the global state rather than mMachineName; an empty string comes back when
		// LocalMachineName has not been set.
		return StateContainer.GetGlobalState().GetState("LocalMachineName", "");
	}

	/**
	 * Assesses every connected remote system first and the local system last. A node whose
	 * connection is closed or fails remotely is logged and skipped; any other DiagnosticException
	 * from a remote node ends the loop and propagates, skipping the local assessment, while the
	 * finally block still releases the re-entrance guard.
	 */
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
            // GetAll rebuilds wrappers from the connections open right now, so nodes that connect
            // during the loop are not assessed in this pass.
            for (SystemWrapper lSystemWrapper : mSystemWrappers.GetAll())           
            {            	
                        String lRemoteNodeName = null;
                        try
                        {                  
                                // Captured before the remote call so the log message can name the
                                // node if the call fails.
                                lRemoteNodeName = lSystemWrapper.mRemoteNodeName;
                                lSystemWrapper.mSystem.AssessAll();             
                        }             
                        catch (ConnectionClosedException lException)             
                        {                  
                                Logger.GetLogger().Log("SystemCommErrors", "Comunication to " + lRemoteNodeName + " is down: " + lException.getLocalizedMessage());          
                        } 
                        catch (RemoteException lException)             
                        {                  
                                Logger.GetLogger().Log("SystemCommErrors", "Comunication to " + lRemoteNodeName + " is down: " + lException.getLocalizedMessage());          		
                        }     

                     	// give other threads a chance between remote systems
                     	Thread.yield();
            }  
			// Runs only after every remote node has been attempted.
			mLocalSystem.AssessAll();
		}
		finally
		{
			// Released in finally so an exception never leaves AssessAll blocked for later
			// callers.
			mAssessAllReEntrantAvoider.Exit();
		}
	}

    /**
     * Creates the machine object on whichever system owns the connection. An UP_CONNECTION is
     * always created locally whatever the node name; otherwise the local name goes to SystemImpl
     * and any other name needs a live wrapper, or a DiagnosticException naming the node is thrown.
     */
    @Override
    public Machine CreateNewMachine(String iNodeName, String iMachineName,
        ConnectionInfo iConnectionInfo)
        throws ConnectionClosedException, RemoteException, DiagnosticException
    {
        // Blank counts as null: a name made only of spaces fails the trim check and throws like
        // null.
        if (iNodeName == null || iNodeName.trim().isEmpty())
        {
            assert(false);
            throw new DiagnosticException("BUG: Cannot pass in a null iNodeName");
        }

        assert (iMachineName != null);
        // iConnectionInfo is used without a check, so it must be non-null.
        if (iConnectionInfo.GetConnectionDirection() ==
            ConnectionInfo.CONNECTION_DIRECTION.UP_CONNECTION)
        {
            return mLocalSystem.CreateNewMachine(iNodeName, iMachineName, iConnectionInfo);
        }

        final String lLocalMachineName = StateContainer.GetGlobalState().
                                         GetState("LocalMachineName", "");
        if (iNodeName.equalsIgnoreCase(lLocalMachineName))
        {
            return mLocalSystem.CreateNewMachine(iNodeName, iMachineName, iConnectionInfo);
        }
        final SystemWrapper lSW = mSystemWrappers.Get(iNodeName);
        if (lSW == null)
        {
            throw new DiagnosticException("Cannot connect to Node: " + iNodeName);
        }
        else
        {
            return lSW.mSystem.CreateNewMachine(iNodeName, iMachineName, iConnectionInfo);
        }
    }

    /**
     * Dummy machines are always created on the local system whatever the node name; only the name
     * is validated.
     */
    @Override
    public Machine CreateNewDummyMachine(String iNodeName, ConnectionInfo iConnectionInfo)
        throws ConnectionClosedException, RemoteException, DiagnosticException
    {
        if (iNodeName == null || iNodeName.trim().isEmpty())
        {
            assert(false);
            throw new DiagnosticException("BUG: Cannot pass in a null iNodeName");
        }

        return mLocalSystem.CreateNewDummyMachine(iNodeName, iConnectionInfo);
    }

    @Override
    public Collection<String> GetAllMachineNames() throws
        DiagnosticException
    {
        // Names come from the global topology, so nodes that are known but currently disconnected
        // are included.
        return mGlobalTopology.GetAllNodeNames();
    }

    /**
     * Returns one machine per topology node, sorted by name without regard to case. A node that
     * GetMachine cannot reach gets a dummy machine built locally from the topology's connection
     * info and wrapped as MachineSN, so unreachable nodes still appear in the list.
     */
    @Override
    public Collection<Machine> GetAllMachines() throws DiagnosticException
    {
        // Keyed through HashMap_StringCaseRetained, the map this class uses so machine names are
        // not told apart by case.
        HashMap_StringCaseRetained<Machine> lMachines =
            new HashMap_StringCaseRetained<Machine>();

        final Collection<Topology.Node> lNodes = mGlobalTopology.GetAllNodes();
        for (Topology.Node lNode : lNodes)
        {
            final String lNodeName = lNode.mConnectionInfo.GetNodeName();
            try
            {
                Machine lMachine = GetMachine(lNodeName);
                lMachines.put(lNodeName, lMachine);
            }
            catch (DiagnosticException ex)
            {
                Machine lMachineImpl = mLocalSystem.CreateNewDummyMachine(lNodeName, lNode.mConnectionInfo);
                Machine lMachine = MachineSN.sFunctor.Create(lMachineImpl.GetName(), lMachineImpl);
                lMachines.put(lNodeName, lMachine);
            }
        }

        // Sorts the names case-insensitively: beta, Alpha and gamma come out as Alpha, beta,
        // gamma.
        String[] lKeyArray = new String[lMachines.keySet().size()];
        lMachines.keySet().toArray(lKeyArray);
        Arrays.sort(lKeyArray, String.CASE_INSENSITIVE_ORDER);
        Vector<Machine> lSortedMachines = new Vector<Machine>();

        for (int i = 0; i < lKeyArray.length; i++)
        {
            lSortedMachines.add(lMachines.get(lKeyArray[i]));
        }

        return lSortedMachines;
    }

    /**
     * Keeps machines that have at least one product of the requested check types. A machine whose
     * product query fails is dropped from the result, and any such failure leads, after the loop,
     * to Clean on the smart update for the all and ConnectionStateChange levels.
     */
    @Override
    public Collection<Machine> GetAllMachinesOfType(com.ralrerix.tools.mcdgnstc.pluginapi.System.SystemCheckTypes iSystemCheckTypes) throws DiagnosticException
    {
        boolean lStateChanged = false;
        Collection<Machine> lAllMachines = GetAllMachines();
        Vector<Machine> lFilteredMachines = new Vector<Machine>();
        for (Machine lMachine : lAllMachines)
        {
            try
            {
                Collection<Product> lProducts = lMachine.GetAllProductsOfType(iSystemCheckTypes);
                if (lProducts.size() > 0)
                {
                    lFilteredMachines.add(lMachine);
                }
            }
            catch (DiagnosticException ex)
            {
                lStateChanged = true;
            }
        }

        // Done once after the loop, not once per failing machine.
        if (lStateChanged)
        {
            ObserverLevels lLevels = new ObserverLevels();
            lLevels.Add("all");
            lLevels.Add("ConnectionStateChange");
            CallbackFactory.Get().GetSmartUpdate(lLevels).Clean();
        }

        return lFilteredMachines;
    }

    /**
     * Returns a cached MachineSN when one exists. Otherwise the node must be in the global
     * topology, or NotFoundException is thrown; the machine is then fetched from the local system
     * or from the node's live wrapper, wrapped as MachineSN, cached under the exact name passed
     * in, and returned.
     */
    @Override
    public Machine GetMachine(String iMachineName) throws
        DiagnosticException, NotFoundException
    {
        if (iMachineName == null || iMachineName.trim().isEmpty())
        {
            assert(false);
            throw new DiagnosticException("BUG: Cannot pass in a null iMachineName");
        }

        // The cache lives in WarningCountCaches, so it empties together with the warning counts
        // when that cache is cleared. A cached handle is returned even if the node has since left
        // the topology.
        Machine lMachine = mWarningCountCaches.mMachines.get(iMachineName);

        if (lMachine != null)
        {
            return lMachine;
        }

        //lNode may be null if the node is no longer in the topology
        //although the MachineSN handle may exist for a while.
        Topology.Node lNode = mGlobalTopology.GetNodeByName(iMachineName);
        if (lNode == null)
        {
            throw new NotFoundException("The Node Name " + iMachineName
                + " does not exist in the topology.");
        }

        final String lLocalMachineName = StateContainer.GetGlobalState().
                                         GetState("LocalMachineName", "");
        if (iMachineName.equalsIgnoreCase(lLocalMachineName))
        {
            lMachine = mLocalSystem.GetMachine(iMachineName);
            MachineSN lMachineSN = MachineSN.sFunctor.
                Create(lMachine.GetName(), lMachine);
            mWarningCountCaches.mMachines.put(iMachineName, lMachineSN);
            return lMachineSN;
        }

        final SystemWrapper lSW = mSystemWrappers.Get(iMachineName);
        if (lSW == null)
        {
            throw new DiagnosticException("Cannot connect to Node: " + iMachineName);
        }
        else
        {
            lMachine = lSW.mSystem.GetMachine(iMachineName);
            MachineSN lMachineSN = MachineSN.sFunctor.
                Create(lMachine.GetName(), lMachine);
            mWarningCountCaches.mMachines.put(iMachineName, lMachineSN);
            return lMachineSN;
        }
    }

    /**
     * Routed like the other per-node queries: the local name goes to SystemImpl, any other name to
     * its live wrapper, and no wrapper means a DiagnosticException naming the node.
     */
    @Override
    public Boolean IsProductInstalled(String iNodeName, String iProductName)
        throws DiagnosticException
    {
        if (iNodeName == null || iNodeName.trim().isEmpty())
        {
            assert(false);
            throw new DiagnosticException("BUG: Cannot pass in a null iNodeName");
        }

        assert (iProductName != null);

        final String lLocalMachineName = StateContainer.GetGlobalState().
                                         GetState("LocalMachineName", "");
        if (iNodeName.equalsIgnoreCase(lLocalMachineName))
        {
            return mLocalSystem.IsProductInstalled(iNodeName, iProductName);
        }

        final SystemWrapper lSW = mSystemWrappers.Get(iNodeName);
        if (lSW == null)
        {
            throw new DiagnosticException("Cannot connect to Node: " + iNodeName);
        }
        else
        {
            return lSW.mSystem.IsProductInstalled(iNodeName, iProductName);
        }
    }

    /**
     * A wrapper without a system yields an empty list here rather than an error; task names and
     * knowledge item names follow the same rule, while GetFact and GetTask throw in that case.
     */
    @Override
    public Collection<String> GetRegisteredFactNames(String iNodeName)
        throws DiagnosticException
    {
        assert (iNodeName != null);

        final String lLocalMachineName = StateContainer.GetGlobalState().
                                         GetState("LocalMachineName", "");
        if (iNodeName.equalsIgnoreCase(lLocalMachineName))
        {
            return mLocalSystem.GetRegisteredFactNames(iNodeName);
        }

        final SystemWrapper lSW = mSystemWrappers.Get(iNodeName);
        if (lSW == null)
        {
            throw new DiagnosticException("Cannot connect to Node: " + iNodeName);
        }
        else
        {
            if (lSW.mSystem != null)
            {
                return lSW.mSystem.GetRegisteredFactNames(iNodeName);
            }
            else
            {
                return new Vector<String>();
            }
        }
    }

    /**
     * This two-argument form ignores node routing and always reads the fact from the local system,
     * wrapping it under its own key.
     */
    @Override
    public Fact GetFact(String iFactName, PlugInConfiguration iPIC)
        throws DiagnosticException
    {
        assert (iFactName != null);
        assert (iPIC != null);

        final Fact lFact = mLocalSystem.GetFact(iFactName, iPIC);
        return FactSN.sFunctor.Create(lFact.GetKey(), lFact);
    }

    /**
     * Node-specific form: local facts are wrapped directly and remote ones are fetched through the
     * node's stub and then wrapped, so callers get the same SN type either way.
     */
    public Fact GetFact(String iNodeName, String iFactName, PlugInConfiguration iPIC)
        throws DiagnosticException
    {
        assert (iNodeName != null);
        assert (iFactName != null);
        assert (iPIC != null);

        final String lLocalMachineName = StateContainer.GetGlobalState().
                                         GetState("LocalMachineName", "");
        if (iNodeName.equalsIgnoreCase(lLocalMachineName))
        {
            final Fact lFact = mLocalSystem.GetFact(iFactName, iPIC);
            return FactSN.sFunctor.Create(lFact.GetKey(), lFact);
        }

        final SystemWrapper lSW = mSystemWrappers.Get(iNodeName);
        if (lSW == null)
        {
            throw new DiagnosticException("Cannot connect to Node: " + iNodeName);
        }
        else
        {
            if (lSW.mSystem != null)
            {
                final Fact lFactStub = lSW.mSystem.GetFact(iNodeName, iFactName, iPIC);
                return FactSN.sFunctor.Create(lFactStub.GetKey(), lFactStub);
            }
            else
            {
                throw new DiagnosticException("Could not get Fact " +
                    iFactName + " from machine " + iNodeName);
            }
        }
    }

    @Override
    public Collection<String> GetRegisteredTaskNames(String iNodeName)
        throws DiagnosticException
    {
        assert (iNodeName != null);

        final String lLocalMachineName = StateContainer.GetGlobalState().
                                         GetState("LocalMachineName", "");
        if (iNodeName.equalsIgnoreCase(lLocalMachineName))
        {
            return mLocalSystem.GetRegisteredTaskNames(iNodeName);
        }

        final SystemWrapper lSW = mSystemWrappers.Get(iNodeName);
        if (lSW == null)
        {
            throw new DiagnosticException("Cannot connect to Node: " + iNodeName);
        }
        else
        {
            if (lSW.mSystem != null)
            {
                return lSW.mSystem.GetRegisteredTaskNames(iNodeName);
            }
            else
            {
                return new Vector<String>();
            }
        }
    }

    /**
     * Tasks are wrapped under their GUI name, whereas facts and knowledge items are wrapped under
     * their key.
     */
    @Override
    public Task GetTask(String iNodeName, String iTaskName)
        throws DiagnosticException
    {
        assert (iNodeName != null);
        assert (iTaskName != null);

        final String lLocalMachineName = StateContainer.GetGlobalState().
                                         GetState("LocalMachineName", "");
        if (iNodeName.equalsIgnoreCase(lLocalMachineName))
        {
            final Task lTask = mLocalSystem.GetTask(iNodeName, iTaskName);
            return TaskSN.sFunctor.Create(lTask.GetGUIName(), lTask);
        }

        final SystemWrapper lSW = mSystemWrappers.Get(iNodeName);
        if (lSW == null)
        {
            throw new DiagnosticException("Cannot connect to Node: " + iNodeName);
        }
        else
        {
            if (lSW.mSystem != null)
            {
                final Task lTaskStub = lSW.mSystem.GetTask(iNodeName, iTaskName);
                return TaskSN.sFunctor.Create(lTaskStub.GetGUIName(), lTaskStub);
            }
            else
            {
                throw new DiagnosticException("Could not get Task " +
                    iTaskName + " from machine " + iNodeName);
            }
        }
    }

    @Override
    public Collection<String> GetRegisteredKnowledgeItemNames(String iNodeName)
        throws DiagnosticException
    {
        assert (iNodeName != null);

        final String lLocalMachineName = StateContainer.GetGlobalState().
                                         GetState("LocalMachineName", "");
        if (iNodeName.equalsIgnoreCase(lLocalMachineName))
        {
            return mLocalSystem.GetRegisteredKnowledgeItemNames(iNodeName);
        }

        final SystemWrapper lSW = mSystemWrappers.Get(iNodeName);
        if (lSW == null)
        {
            throw new DiagnosticException("Cannot connect to Node: " + iNodeName);
        }
        else
        {
            if (lSW.mSystem != null)
            {
                return lSW.mSystem.GetRegisteredKnowledgeItemNames(iNodeName);
            }
            else
            {
                return new Vector<String>();
            }
        }
    }

    /**
     * Makes a local copy of a node's action history and returns a retriever on that copy. Without
     * a live wrapper, a remote node gets whatever copy the repository already holds, and the local
     * node is copied from SystemImpl; with a wrapper, the node's stub supplies the data. A null
     * retriever from the source ends in a DiagnosticException.
     */
    @Override
    public FileRetriever GetActionHistory(String iNodeName,
        int iChunkSize) throws DiagnosticException
    {
        assert (iNodeName != null);

        final String lLocalMachineName = StateContainer.GetGlobalState().
                                         GetState("LocalMachineName", "");

        // The wrapper is looked up before the local-name test, so a connection whose destination
        // has this machine's name would take the remote branch.
        final SystemWrapper lSW = mSystemWrappers.Get(iNodeName);
        FileRetriever lFileRetriever = null;
        if (lSW == null)
        {
            if (!iNodeName.equalsIgnoreCase(lLocalMachineName))
            {
                // No connection: serve the last copy saved in the repository, without contacting
                // the node.
                return RestoreActionHistoryFromRepositoryByFileRetriever(iNodeName);
            }
            else
            {
                // Local file get using SystemImpl GetActionHistory
                lFileRetriever = mLocalSystem.GetActionHistory(iNodeName, iChunkSize);
                if (lFileRetriever != null)
                {
                    FileRetriever.Chunker lLocalCopyChunker =
                        lFileRetriever.GetChunker(iChunkSize);
                    // The cleaner closes both the chunk iterator and the appender even if a chunk
                    // fails; an exception skips the rename below, so the previous final log stays
                    // in place.
                    LoggingCleaner lChunkingCleaner = new LoggingCleaner();
                    try
                    {
                        FileRetriever.Chunker.Iterator lChunkIterator =
                            lLocalCopyChunker.GetIterator();
                        lChunkingCleaner.Add(lChunkIterator);
                        //BinaryAppender is Cleaner
                        StringHelpers.BinaryAppender lBinaryAppender;
                        lBinaryAppender = GetActionHistoryWriterAppender(iNodeName);
                        lChunkingCleaner.Add(lBinaryAppender);
                        // Copies chunk by chunk into the node's .tmp file, so a partial transfer
                        // never replaces the final log.
                        while (lChunkIterator.HasNext() == true)
                        {
                            byte[] lChunkBytes = lChunkIterator.GetChunk();
                            lBinaryAppender.Append(lChunkBytes);
                        }
                    }
                    finally
                    {
                        lChunkingCleaner.Clean();
                    }
                    // Only after the whole copy is written does the temp file become the final
                    // log.
                    RenameActionHistoryFromTempToFinalByChunk(iNodeName);

                    //Return the copy stored in the local repository.
                    return RestoreActionHistoryFromRepositoryByFileRetriever(iNodeName);
                }
            }
        }
        else
        {
            if (lSW.mSystem != null)
            {
                lFileRetriever = lSW.mSystem.GetActionHistory(iNodeName, iChunkSize);
                if (lFileRetriever != null)
                {
                    FileRetriever.Chunker lLocalCopyChunker =
                        lFileRetriever.GetChunker(iChunkSize);
                    LoggingCleaner lChunkingCleaner = new LoggingCleaner();
                    try
                    {
                        FileRetriever.Chunker.Iterator lChunkIterator;
                        lChunkIterator = lLocalCopyChunker.GetIterator();
                        lChunkingCleaner.Add(lChunkIterator);
                        //BinaryAppender is Cleaner
                        StringHelpers.BinaryAppender lBinaryAppender;
                        lBinaryAppender = GetActionHistoryWriterAppender(iNodeName);
                        lChunkingCleaner.Add(lBinaryAppender);
                        while (lChunkIterator.HasNext() == true)
                        {
                            byte[] lChunkBytes = lChunkIterator.GetChunk();
                            lBinaryAppender.Append(lChunkBytes);
                        }
                    }
                    finally
                    {
                        lChunkingCleaner.Clean();
                    }
                    RenameActionHistoryFromTempToFinalByChunk(iNodeName);
                    //Return the copy stored in the local repository.
                    return RestoreActionHistoryFromRepositoryByFileRetriever(iNodeName);
                }
            }
        }
        // Reached when the source returned no retriever, or when a wrapper carries no system.
        throw new DiagnosticException("Could not get Action History from machine " +
            iNodeName);
    }

    /**
     * Gets a FileRetriever on the node's Action History log kept in the
     * local repository.
     * @param iNodeName
     * @return ActionHistory file to be requested by FileRetriever interface.
     * @throws DiagnosticException 
     */
    private FileRetriever RestoreActionHistoryFromRepositoryByFileRetriever(String iNodeName)
        throws DiagnosticException
    {
        // The file is read through the local system under the local machine name with redirection
        // mode 0; for node n1 and history path P the file is P joined with n1.log.
        final String lLocalMachineName = StateContainer.GetGlobalState().
                                         GetState("LocalMachineName", "");

        final String lFileName = StringHelpers.CombinePaths(mRepositoryHistoryPath,
            iNodeName + ".log");

        final FileRetriever lFileRetriever = com.ralrerix.tools.mcdgnstc.pluginapi.System.ExMethodsHelper.GetFileRetriever(mLocalSystem,
            lLocalMachineName, lFileName, 0);

        //Each wrapper is keyed by a freshly generated GUID.
        return FileRetrieverSN.sFunctor.Create(StringHelpers.GenerateGUID(), lFileRetriever);
    }

    /**
     * Replaces the node's Action History log in the local repository
     * with the downloaded temporary file, if one exists.
     * @param iNodeName
     * @throws DiagnosticException 
     */
    private void RenameActionHistoryFromTempToFinalByChunk(String iNodeName)
        throws DiagnosticException
    {
        // Final and temp names differ only by the .tmp suffix, for example n1.log and n1.log.tmp.
        final String lFileName = StringHelpers.CombinePaths(mRepositoryHistoryPath,
            iNodeName + ".log");

        final String lFileTempName = lFileName + ".tmp";

        // When no temp file exists, the existing log is left untouched.
        if (StringHelpers.IsFileOrDirectory(lFileTempName) ==
           StringHelpers.FILE_OR_DIRECTORY.FILE)
        {
           StringHelpers.DeleteFile(lFileName);
           StringHelpers.RenameFile(lFileName, lFileTempName);
           StringHelpers.DeleteFile(lFileTempName);
        }
    }

    /**
     * Opens an appender on the node's temporary Action History file.
     * @throws DiagnosticException 
     */
    private StringHelpers.BinaryAppender GetActionHistoryWriterAppender(String iNodeName)
        throws DiagnosticException
    {
        // Targets the same .tmp name that RenameActionHistoryFromTempToFinalByChunk later promotes
        // to the final log.
        final String lFileName = StringHelpers.CombinePaths(mRepositoryHistoryPath,
            iNodeName + ".log");
        String iFullFileName = lFileName + ".tmp";
        return new StringHelpers.BinaryAppender(iFullFileName);
    }
    
    /**
     * Not supported; only asserts.
     */
    public void PersistKnowledgeItemHistory()
    {
    	// With assertions disabled this method does nothing.
    	assert(false);
    }
    
    /**
     * Not supported; only asserts.
     */
    public void RestoreKnowledgeItemHistory() throws DiagnosticException
    {
    	assert(false);
    }
    /**
     * Gets the KnowledgeItem from the named node, wrapped in a KnowledgeItemSN.
     */
    @Override
    public KnowledgeItem GetKnowledgeItem(String iNodeName,
        String iKnowledgeItemName, PlugInConfiguration iPIC) throws
        DiagnosticException
    {
        // Routed like the node form of GetFact; the result is wrapped as KnowledgeItemSN under the
        // item's key whether it came from the local system or from a stub.
        assert(iNodeName != null);
        assert(iKnowledgeItemName != null);
        assert(iPIC != null);
        final String lLocalMachineName = StateContainer.GetGlobalState().
                                         GetState("LocalMachineName", "");
        if (iNodeName.equalsIgnoreCase(lLocalMachineName))
        {
            final KnowledgeItem lKI = mLocalSystem.GetKnowledgeItem(iNodeName,
                iKnowledgeItemName, iPIC);
            return KnowledgeItemSN.sFunctor.Create(lKI.GetKey(), lKI);
        }

        final SystemWrapper lSW = mSystemWrappers.Get(iNodeName);

        if (lSW == null)
        {
            throw new DiagnosticException("Cannot connect to Node: " + iNodeName);
        }
        else
        {
            if (lSW.mSystem != null)
            {
                final KnowledgeItem lKIStub = lSW.mSystem.GetKnowledgeItem(iNodeName,
                    iKnowledgeItemName, iPIC);
                return KnowledgeItemSN.sFunctor.Create(lKIStub.GetKey(), lKIStub);
            }
            else
            {
                throw new DiagnosticException("Could not get KnowledgeItem " +
                    iKnowledgeItemName + " from machine " + iNodeName);
            }
        }

    }

    @Override
    public KnowledgeItem GetNotAddKnowledgeItem(String iNodeName,
        String iKnowledgeItemName, PlugInConfiguration iPIC) throws
        DiagnosticException
    {
        // Always fails at this level; with assertions off the DiagnosticException is what callers
        // see.
        assert (false);
        throw new DiagnosticException("Can't call GetNotAddKnowledgeItem on SystemSN");
    }
	
	
	/**
	 * Collects top-level items from every connected node and then from the local system, wrapping
	 * each in KnowledgeItemSN, remote nodes first and local last. A failing remote node is logged
	 * and its items are left out, but a local failure propagates.
	 */
	@Override
	@Deprecated
	public Collection<KnowledgeItem> GetAllTopLevelKnowledgeItems()
		throws DiagnosticException
	{
		//In case a remote system is down we wrap these calls in a try catch and just don't add 
		//the KIs to the list.
		Vector<KnowledgeItem> lKIs = new Vector<KnowledgeItem>();		
		
		// Each call to GetAll builds new stubs from the connections open at that moment.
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
	
	
	/**
	 * Same collection as the deprecated form, except that remote nodes are queried through
	 * ExMethodsHelper and the local system through its Ex method.
	 */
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
		// Hyperlinks are built locally; no node is involved.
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


	/**
	 * Creates the live-update wrapper on first use and re-initializes it on every call with the
	 * stored paths, URLs and proxy settings, so every caller gets the same object, freshly
	 * configured.
	 */
	@Override
	@Deprecated
	public LiveUpdate GetLiveUpdate()
		throws DiagnosticException
	{
		if (mLiveUpdate == null)
		{
			LiveUpdate lLiveUpdate = mLocalSystem.GetLiveUpdate();
			
			@SuppressWarnings("static-access")
			LiveUpdateSN lLiveUpdateSN = LiveUpdateSN.sFunctor.Create(lLiveUpdate.GetRemotableName(), lLiveUpdate);
			
			mLiveUpdate = lLiveUpdateSN;
			// Added to the cleaner only at creation, so repeated calls do not register it twice.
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
		// Goes through GetLiveUpdate so the wrapper exists and is re-initialized before its
		// reference is returned.
		LiveUpdate lLiveUpdate = GetLiveUpdate();
		return lLiveUpdate.GetRef();
	}
	
	
	

	@Override
	public com.ralrerix.tools.mcdgnstc.pluginapi.System.LIVE_UPDATE_STATE IsLiveUpdateNeededEx() throws DiagnosticException
	{		 
		return mLiveUpdateState;
	}

	/**
	 * Stores the new state, then calls Clean on the smart update for the LiveUpdateAvailable
	 * level.
	 */
	@Override
	public void SetIsLiveUpdateNeededEx(com.ralrerix.tools.mcdgnstc.pluginapi.System.LIVE_UPDATE_STATE iLiveUpdateState) throws DiagnosticException
	{
		mLiveUpdateState = iLiveUpdateState;
		ObserverLevels lLevels = new ObserverLevels();
		lLevels.Add("LiveUpdateAvailable");
		CallbackFactory.Get().GetSmartUpdate(lLevels).Clean();
	}
	@Override
	@Deprecated
	public Boolean IsLiveUpdateNeeded()
		throws DiagnosticException
	{
		// Only UPDATES_AVAILABLE maps to true; every other state reads as false.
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
		// Unboxes the Boolean, so a null argument throws NullPointerException; true maps to
		// UPDATES_AVAILABLE and false to NO_UPDATES_AVAILABLE.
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
		// RetryInfo gets a leading true and the configured retry bounds; the task then runs with
		// this SystemSN and the local diagnostics scheduler.
		CollectCensusDiagnosticTask.RetryInfo lRetryInfo = new CollectCensusDiagnosticTask.RetryInfo(true, mLowerInclusiveRetryInterval, mUpperInclusiveRetryInterval);
		DiagnosticsScheduler lDiagnosticsScheduler = mLocalSystem.GetDiagnosticsScheduler();
		CollectCensusDiagnosticTask lCollectCensusDiagnosticTask = new CollectCensusDiagnosticTask(this, lDiagnosticsScheduler, lRetryInfo);
		lCollectCensusDiagnosticTask.CollectCensusDataAndMaintenanceKeys();
	}

	@Override	
	public void RunAutomatedLiveUpdateCheck()
		throws DiagnosticException
	{		
		// Runs the check in manual mode through a task bound to this object.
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
		// Packages live on the local system; the result is wrapped under its remotable name.
		TSPackages lTSPs = mLocalSystem.GetTSPackages();
		@SuppressWarnings("static-access")
		TSPackagesSN lTSPsSN = TSPackagesSN.sFunctor.Create(lTSPs.GetRemotableName(), lTSPs);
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
		Destinations lDestinations = mLocalSystem.GetDestinations();
		@SuppressWarnings("static-access")
		DestinationsSN lDestinationsSN = DestinationsSN.sFunctor.Create(lDestinations.GetRemotableName(), lDestinations);
		return lDestinationsSN;
	}
	

	@Override
	public void PersistToXML()
	{
		// Asserts when assertions are on; with them off it still persists the local system.
		assert false; 
		mLocalSystem.PersistToXML();
	}
	
	@Override
	public void UpdateWarningLevels() throws DiagnosticException
	{
		// An empty node name means every connected node plus the local system.
		UpdateWarningLevels("");
	}
	
	/**
	 * Invalidates the cached warning level, then recomputes levels on the matching nodes. A null
	 * or blank name matches every node; otherwise only the node whose name matches ignoring case.
	 * Closed or failing connections are logged and skipped.
	 */
	private void UpdateWarningLevels(String iNodeName) throws DiagnosticException
	{
		// Cleared first, so GetWarningLevel recomputes on its next call even if an update below
		// fails.
		mWarningLevelSet = false;	
		for(SystemWrapper lSystemWrapper : mSystemWrappers.GetAll())
		{
			String lRemoteNodeName = null;
			try
			{
				lRemoteNodeName = lSystemWrapper.mRemoteNodeName;
				if(iNodeName == null || iNodeName.trim().isEmpty() || iNodeName.equalsIgnoreCase(lRemoteNodeName))
				{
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

	
		String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");	
		if(iNodeName == null || iNodeName.trim().isEmpty() || iNodeName.equalsIgnoreCase(lLocalMachineName))
		{
			mLocalSystem.UpdateWarningLevels();
		}
	}
	
	/**
	 * Deprecated form: the same as GetFileRetrieverEx with redirection disabled.
	 */
	@Override
	@Deprecated	
	public FileRetriever GetFileRetriever(String iNodeName, String iFileName)
		throws DiagnosticException
	{		
		return GetFileRetrieverEx(iNodeName, iFileName, FileUtilities.WOWRedirector.REDIRECTION_MODE_DO_NOT_REDIRECT);
	}
	
	/**
	 * Returns a FileRetrieverSN keyed by a new GUID, so two requests for the same file get
	 * separate wrappers. Blank node names and null or empty file names are rejected, and a name
	 * that is neither local nor backed by a live wrapper throws.
	 */
	@Override
	public FileRetriever GetFileRetrieverEx(String iNodeName, String iFileName, Integer iRedirectionMode)
		throws DiagnosticException
	{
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
		
		if(iNodeName.equalsIgnoreCase(lLocalMachineName))
		{
			FileRetriever lFileRetriever = com.ralrerix.tools.mcdgnstc.pluginapi.System.ExMethodsHelper.GetFileRetriever(mLocalSystem, iNodeName, iFileName, iRedirectionMode);			
			@SuppressWarnings("static-access")
			FileRetrieverSN lFileRetrieverSN = FileRetrieverSN.sFunctor.Create(StringHelpers.GenerateGUID(), lFileRetriever);
			return lFileRetrieverSN;
		}
		
		SystemWrapper lSW = mSystemWrappers.Get(iNodeName);
		
		if(lSW != null)
		{					
			FileRetriever lFileRetriever = com.ralrerix.tools.mcdgnstc.pluginapi.System.ExMethodsHelper.GetFileRetriever(lSW.mSystem, iNodeName, iFileName, iRedirectionMode);
			@SuppressWarnings("static-access")
			FileRetrieverSN lFileRetrieverSN = FileRetrieverSN.sFunctor.Create(StringHelpers.GenerateGUID(), lFileRetriever);
			return lFileRetrieverSN;
		}	
		
		throw new DiagnosticException("Cannot connect to Node: " + iNodeName);
		
	}
	
	/**
	 * Sends the entry to the node named in its KIKey. A remote node without a live wrapper is
	 * skipped silently, and a closed or failing connection is only logged, so this method does not
	 * report remote failure.
	 */
	@Override
	public void  ValidateConfigurationEntry(ConfigurationEntry iCE)
		throws DiagnosticException
	{
		//Send the modified configuration entry where it belongs
		ConfigurationEntry.KIKey lKIKey = iCE.GetKIKey();
		String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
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
	
	/**
	 * Returns the distinct machine names the entries refer to, one per name regardless of case:
	 * entries on A, a and B give two names.
	 */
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
	/**
	 * Every distinct machine receives the complete entry set, not only its own entries. The local
	 * machine is finished through SystemImpl; remote machines without a wrapper are skipped and
	 * connection failures are logged.
	 */
	@Override
	public void ValidateConfigurationEntryFinish(ConfigurationEntries iConfigurationEntries)
		throws DiagnosticException 
		{		
		//Tell each participant that we have ended the configuration and what this configuration is.
		//(Any machine names used to validate the configuration entries)

		Collection<String> lMachineNames = GetMachineNames(iConfigurationEntries);		
		for (String lMachineName : lMachineNames)
		{
			String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
			if(lMachineName.equalsIgnoreCase(lLocalMachineName))
			{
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
		// Fixed name, also returned by GetGUIName.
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
	
	/**
	 * Combines the levels of every connected node and of the local system with
	 * SystemWarningCalculator.CalculateTopWarningLevel, starting from WARNING_LEVEL_OK, and caches
	 * the result for the given check-types key. Unreachable nodes are logged and leave the
	 * combined level unchanged.
	 */
	@Override
    public com.ralrerix.tools.mcdgnstc.pluginapi.System.WARNING_LEVEL GetWarningLevel(com.ralrerix.tools.mcdgnstc.pluginapi.System.SystemCheckTypes iSystemCheckTypes)
		throws DiagnosticException 
	{			
		// Cached result: once set, the same check types get the same level until
		// UpdateWarningLevels clears the flag. A call with different check types recomputes the
		// level.
		if(mWarningLevelSet && iSystemCheckTypes.GetKeyEx().equals(mWarningLevelKey))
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
		
	    // The flag is lowered while level and key are replaced and raised afterwards; because it
	    // is volatile, a reader that sees it raised also sees the new level and key.
	    mWarningLevelSet = false;
	    mWarningLevel = SystemWarningCalculator.CalculateTopWarningLevel(lTopWarningLevel, lWarningLevel);
	    mWarningLevelKey = iSystemCheckTypes.GetKeyEx();
	    mWarningLevelSet = true;
	    
		return mWarningLevel;
	}

	//Merges the warning counts of iIn into iOut, keyed by machine name
	private void AddToWarningCountHashMap(HashMap<String, com.ralrerix.tools.mcdgnstc.pluginapi.System.WarningCounts> iIn,
		HashMap<String, com.ralrerix.tools.mcdgnstc.pluginapi.System.WarningCounts> iOut)
	{
		// The first counts seen for a machine are stored as that very object and later ones are
		// added into it, so a source map's object is changed: counts for X from a remote node and
		// then from the local system end up summed in the remote node's object.
		for(com.ralrerix.tools.mcdgnstc.pluginapi.System.WarningCounts lWarningCount : iIn.values())
		{
			com.ralrerix.tools.mcdgnstc.pluginapi.System.WarningCounts lTotalWarningCount = iOut.get(lWarningCount.mMachineName);
			if(lTotalWarningCount != null)
			{
				lTotalWarningCount.Add(lWarningCount);
				continue;
			}
			iOut.put(lWarningCount.mMachineName, lWarningCount);
		}
	}
    
    /**
     * True when assertions are disabled for this class, so assert($assertionsOff) fails exactly
     * when assertions are enabled and is skipped otherwise, marking lines that should never be
     * reached.
     */
    private static final boolean                            $assertionsOff                  = !SystemSN.class.desiredAssertionStatus();

    /**
     * Sums per-machine warning counts over connected nodes and the local system and caches the map
     * per SystemCheckTypes value until WarningCountCaches is cleared. The cached map itself is
     * returned, so a caller that changes it changes the cache.
     */
    @Override
    public HashMap<String, com.ralrerix.tools.mcdgnstc.pluginapi.System.WarningCounts> GetWarningCounts(com.ralrerix.tools.mcdgnstc.pluginapi.System.SystemCheckTypes iSystemCheckTypes) throws DiagnosticException
    {
        HashMap<String, com.ralrerix.tools.mcdgnstc.pluginapi.System.WarningCounts> lTotalWarningCounts = mWarningCountCaches.mWarningCounts.get(iSystemCheckTypes);
        if (lTotalWarningCounts != null)
        {
            return lTotalWarningCounts;
        }
        
        lTotalWarningCounts = new HashMap<String, com.ralrerix.tools.mcdgnstc.pluginapi.System.WarningCounts>();
        
        for (SystemWrapper lSystemWrapper : mSystemWrappers.GetAll())
        {
            String lRemoteNodeName = null;
            try
            {
                lRemoteNodeName = lSystemWrapper.mRemoteNodeName;
                HashMap<String, com.ralrerix.tools.mcdgnstc.pluginapi.System.WarningCounts> lWarningCounts = lSystemWrapper.mSystem.GetWarningCounts(iSystemCheckTypes);
                AddToWarningCountHashMap(lWarningCounts, lTotalWarningCounts);
            }
            catch (ConnectionClosedException ex)
            {
                Logger.GetLogger().Log("SystemCommErrors", "Comunication to " + lRemoteNodeName + " is down: " + ex.getLocalizedMessage());
            }
            catch (RemoteException ex)
            {
                Logger.GetLogger().Log("SystemCommErrors", "Comunication to " + lRemoteNodeName + " is down: " + ex.getLocalizedMessage());
            }
        }

        HashMap<String, com.ralrerix.tools.mcdgnstc.pluginapi.System.WarningCounts> lWarningCounts = mLocalSystem.GetWarningCounts(iSystemCheckTypes);
        AddToWarningCountHashMap(lWarningCounts, lTotalWarningCounts);
        
        mWarningCountCaches.mWarningCounts.put(iSystemCheckTypes, lTotalWarningCounts);
        
        return lTotalWarningCounts;
    }

    @Override
    @Deprecated
    public void SetWarningLevel(com.ralrerix.tools.mcdgnstc.pluginapi.System.WARNING_LEVEL iWarningLevel, KnowledgeItem.SYSTEM_CHECK_TYPE iSystemCheckType) throws DiagnosticException
    {
        // Warning levels are set on individual systems; at this level the call always fails.
        assert($assertionsOff);
        throw new DiagnosticException("BUG: Does not make sense to call SetWarningLevel at the SystenSN level");
    }
    
    @Override
    public void SetWarningLevelEx(com.ralrerix.tools.mcdgnstc.pluginapi.System.WARNING_LEVEL iWarningLevel, Integer iSystemCheckType) throws DiagnosticException {
        assert($assertionsOff);
        throw new DiagnosticException("BUG: Does not make sense to call SetWarningLevel at the SystenSN level");
    }
    
    /**
     * Refuses to add an agent that is really this machine. The address is resolved and compared
     * with the LocalMachineQuartetIP state; a match is refused unless multiple agents are allowed,
     * and even then a matching port is refused. With this node on port 4000, a same-address agent
     * on 4000 always fails, and one on 4001 fails only when multiple agents are not allowed.
     */
    private void AddAgentPreChecks(String iNodeName, ConnectionInfo iConnectionInfo) throws AlreadyExistsException, DiagnosticException
    {
        if ((iNodeName == null) || iNodeName.trim().isEmpty())
        {
            assert($assertionsOff);
            throw new DiagnosticException("BUG: Cannot pass in a null iNodeName");
        }
        if (iConnectionInfo == null)
        {
            assert($assertionsOff);
            throw new DiagnosticException("BUG: Cannot pass in a null iConnectionInfo");
        }
        
        //pre-checks
        try
        {
            String lLocalMachineQuartetIP = StateContainer.GetGlobalState().GetState("LocalMachineQuartetIP", "");
            // When LocalMachinePort is unset, Integer.valueOf on the empty default throws
            // NumberFormatException, which this method does not catch.
            int    lLocalMachinePort      = Integer.valueOf(StateContainer.GetGlobalState().GetState("LocalMachinePort", ""));
            // An address that does not resolve raises UnknownHostException, which is swallowed, so
            // the checks pass and the add itself deals with the address.
            InetAddress lInetAddress = InetAddress.getByName(iConnectionInfo.mAddress);
            String lRemoteQuartetIP = lInetAddress.getHostAddress();
            if (lRemoteQuartetIP.equals(lLocalMachineQuartetIP))
            {
                if (!mAllowMultipleAgentsOnOneMachine)
                {
                    throw new AlreadyExistsException("Cannot add the SystemNode as a child of an Agent (or the System Node itself)");
                }
                if (lLocalMachinePort == iConnectionInfo.GetPort())
                {
                    throw new AlreadyExistsException("Cannot add the SystemNode as a child of an Agent (or the System Node itself)");
                }
            }
        }
        catch (UnknownHostException ex)
        {            
        }
    }

    /**
     * Adds iConnectionInfo as a child of iNodeName. A local parent is handled wholly by
     * SystemImpl; for a remote parent the node's system adds the agent, then this object records
     * the child in the global topology, routes it through the parent's first hop, and creates its
     * machine for an UP_CONNECTION. Finally every other node receives the updated topology.
     */
    @Override
    public ConnectionInfo AddAgent(String iNodeName, ConnectionInfo iConnectionInfo) throws IncorrectAccessCodeException, AlreadyExistsException, DiagnosticException
    {
        Logger.GetLogger().Log("AddAgentTrace", "Start SN: Adding " + iConnectionInfo.GetNodeName() + " under " + iNodeName);
        
        Logger.GetLogger().Log("AddAgentTrace", "NormalizeNodeName");
        // Maps the parent to the topology's spelling, so webserver becomes WebServer; an unknown
        // name that is not a resolvable node address passes through unchanged.
        String lNormalizeNodeName = NormalizeNodeName(iNodeName);
        Logger.GetLogger().Log("AddAgentTrace", "~NormalizeNodeName");
        
        Logger.GetLogger().Log("AddAgentTrace", "AddAgentPreChecks");
        AddAgentPreChecks(lNormalizeNodeName, iConnectionInfo);
        Logger.GetLogger().Log("AddAgentTrace", "~AddAgentPreChecks");
        
        String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");

        ConnectionInfo lConnectionInfoResolved = null;
        if (lNormalizeNodeName.equalsIgnoreCase(lLocalMachineName))
        {
            Logger.GetLogger().Log("AddAgentTrace", "AddAgent Locally");
            lConnectionInfoResolved = mLocalSystem.AddAgent(lNormalizeNodeName, iConnectionInfo);
            Logger.GetLogger().Log("AddAgentTrace", "~AddAgent Locally");
        }
        else
        {
            SystemWrapper lSW = mSystemWrappers.Get(lNormalizeNodeName);
            if (lSW == null)
            {
                throw new DiagnosticException("Cannot connect to Node: " + lNormalizeNodeName);
            }
            
            Logger.GetLogger().Log("AddAgentTrace", "AddAgent Remotely");
            lConnectionInfoResolved = lSW.mSystem.AddAgent(lNormalizeNodeName, iConnectionInfo);
            Logger.GetLogger().Log("AddAgentTrace", "~AddAgent Remotely");
            
            Logger.GetLogger().Log("AddAgentTrace", "Update Topology and Router");
            mGlobalTopology.Add(lNormalizeNodeName, lConnectionInfoResolved);
            // The new node is reached through its parent's first hop: if the router sends B
            // through A, C added under B is also sent through A.
            String lFirstStep = Router.GetRouter().GetFirstStep(lNormalizeNodeName);
            Router.GetRouter().Set(lConnectionInfoResolved.GetNodeName(), lFirstStep);
            Logger.GetLogger().Log("AddAgentTrace", "~Update Topology and Router");
            
            if (lConnectionInfoResolved.GetConnectionDirection() == ConnectionInfo.CONNECTION_DIRECTION.UP_CONNECTION)
            {
                //Create New Machine
                CreateNewMachine(lNormalizeNodeName, iConnectionInfo.GetNodeName(), iConnectionInfo);
            }
        }

        Logger.GetLogger().Log("AddAgentTrace", "UpdateAllTopology");
        // The parent, the new node and the local machine are excluded from this broadcast.
        UpdateAllTopology(lNormalizeNodeName, lConnectionInfoResolved.GetNodeName());
        Logger.GetLogger().Log("AddAgentTrace", "~UpdateAllTopology");
        
        Logger.GetLogger().Log("AddAgentTrace", "Finish SN: Adding " + iConnectionInfo.GetNodeName() + " under " + iNodeName);
        
        return lConnectionInfoResolved;
    }
    
    /**
     * Same flow as AddAgent limited to one product, but the parent name is used as given, without
     * normalization or trace logging.
     */
    @Override
    public ConnectionInfo AddAgentOnlyWithProduct(String iNodeName, ConnectionInfo iConnectionInfo, String iProductName) throws AlreadyExistsException, DiagnosticException
    {
        AddAgentPreChecks(iNodeName, iConnectionInfo);

        String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");

        ConnectionInfo lConnectionInfoResolved = null;
        if (iNodeName.equalsIgnoreCase(lLocalMachineName))
        {
            lConnectionInfoResolved = mLocalSystem.AddAgentOnlyWithProduct(iNodeName, iConnectionInfo, iProductName);
        }
        else
        {
            SystemWrapper lSW = mSystemWrappers.Get(iNodeName);
            if (lSW == null)
            {
                throw new DiagnosticException("Cannot connect to Node: " + iNodeName);
            }
            
            lConnectionInfoResolved = lSW.mSystem.AddAgentOnlyWithProduct(iNodeName, iConnectionInfo, iProductName);
            
            mGlobalTopology.Add(iNodeName, lConnectionInfoResolved);
            String lFirstStep = Router.GetRouter().GetFirstStep(iNodeName);
            Router.GetRouter().Set(lConnectionInfoResolved.GetNodeName(), lFirstStep);
            
            if (lConnectionInfoResolved.GetConnectionDirection() == ConnectionInfo.CONNECTION_DIRECTION.UP_CONNECTION)
            {
                //Create New Machine
                CreateNewMachine(iNodeName, iConnectionInfo.GetNodeName(), iConnectionInfo);
            }
        }
        
        UpdateAllTopology(iNodeName, lConnectionInfoResolved.GetNodeName());
        
        return lConnectionInfoResolved;
    }

    @Override
    public void AddAgentFromAgent(String iNodeName, ConnectionInfo iConnectionInfo) throws DiagnosticException
    {
        // Wraps the request in an AddAgentCommand and runs it against this object.
        CallbackCommands.AddAgentCommand lAddAgentCommand = new CallbackCommands.AddAgentCommand(iNodeName, iConnectionInfo);
        lAddAgentCommand.RunRaw(this);
    }

    /**
     * The system node itself is never movable; any other node is movable only if it is in the
     * topology and its connection is not an UP_CONNECTION.
     */
    @Override
    public Boolean MoveAgent_IsNodeMovable(String iNodeName) throws DiagnosticException
    {
        String lSystemNodeName = GetSystemNodeName();
        if (iNodeName.equalsIgnoreCase(lSystemNodeName))
        {
            return false;
        }
        
        Topology.Node lNode = mGlobalTopology.GetNodeByName(iNodeName);
        if (    (lNode != null) &&
                (lNode.mConnectionInfo.GetConnectionDirection() != ConnectionInfo.CONNECTION_DIRECTION.UP_CONNECTION))
        {
            return true;
        }
        return false;
    }

    /**
     * Lists candidate landing nodes: every topology node except the moving node, its current
     * parent and the nodes in its relationships. The moving node must be in the topology, since
     * its record is used directly. For SN over A over B plus SN over C, with B in A's
     * relationships, moving A leaves only C.
     */
    @Override
    public Collection<String> MoveAgent_GetPossibleNodesForMove(String iMovingNodeName) throws DiagnosticException
    {
        HashMap_StringCaseRetained<String> lMachineNamesToOmit = new HashMap_StringCaseRetained<String>();
        lMachineNamesToOmit.put(iMovingNodeName, iMovingNodeName);
        
        //Add Parent
        Topology.Node lMovingNodeTN = mGlobalTopology.GetNodeByName(iMovingNodeName);
        String lParentNodeName = lMovingNodeTN.mUpperNodeName;
        if (lParentNodeName != null)
        {
            lMachineNamesToOmit.put(lParentNodeName, lParentNodeName);
        }
        
        //Add Subtopology
        com.ralrerix.tools.mcdgnstc.pluginapi.System.TopologyRelationships lSubTopology = mGlobalTopology.GetTopologyRelationshipsForNode(iMovingNodeName);
        Collection<com.ralrerix.tools.mcdgnstc.pluginapi.System.TopologyRelationship> lTRs = lSubTopology.GetAll();
        for (com.ralrerix.tools.mcdgnstc.pluginapi.System.TopologyRelationship lTR : lTRs)
        {
            String lNodeName = lTR.mConnectionInfo.GetNodeName();
            lMachineNamesToOmit.put(lNodeName, lNodeName);
        }

        Collection<String> lAllNodeNames = GetAllMachineNames();
        Vector<String> lNodeNames = new Vector<String>();
        for( String lNodeName : lAllNodeNames)
        {
            String lInThere = lMachineNamesToOmit.get(lNodeName);
            if (lInThere == null)
            {
                lNodeNames.add(lNodeName);
            }
        }
        
        return lNodeNames;
    }
    
    /**
     * Re-adds a moved subtree level by level; iTRs maps each parent name to its child
     * relationships. A child whose AddAgent throws DiagnosticException is recorded directly in the
     * topology and routed through its parent's first hop, and recursion continues into it either
     * way, so the whole snapshot is replayed.
     */
    private void rAddAgentFromTopologyRelationship(String iCurrentLevelNodeName,
                                                   HashMap<String, Vector<com.ralrerix.tools.mcdgnstc.pluginapi.System.TopologyRelationship>> iTRs)
                                                           throws DiagnosticException
    {
        String lSystemNodeName = GetSystemNodeName();
        // Reaching the system node here only asserts; with assertions off the replay carries on.
        if (iCurrentLevelNodeName.equalsIgnoreCase(lSystemNodeName))
        {
            assert($assertionsOff);
        }
        
        Vector<com.ralrerix.tools.mcdgnstc.pluginapi.System.TopologyRelationship> lThisLevelTRs = iTRs.get(iCurrentLevelNodeName);
        if (lThisLevelTRs != null)
        {
            for (com.ralrerix.tools.mcdgnstc.pluginapi.System.TopologyRelationship lTR: lThisLevelTRs)
            {
                String lNewNodeName = lTR.mConnectionInfo.GetNodeName();
                try
                {
                    AddAgent(iCurrentLevelNodeName, lTR.mConnectionInfo);
                }
                catch(DiagnosticException ex)
                {
                    //AddAgent failed: record the node in the topology and router directly.
                    mGlobalTopology.Add(iCurrentLevelNodeName, lTR.mConnectionInfo);
                    String lFirstStep = Router.GetRouter().GetFirstStep(iCurrentLevelNodeName);
                    Router.GetRouter().Set(lNewNodeName, lFirstStep);
                }
                
                rAddAgentFromTopologyRelationship(lTR.mConnectionInfo.GetNodeName(), iTRs);
            }
        }
    }
    
    /**
     * Moves a node and its subtree under a new parent: checks the landing node is allowed,
     * snapshots the node's connection info and subtree, deletes the node (also dropping its
     * subscriptions and schedules), adds it under the landing node, replays the subtree, and
     * broadcasts the new topology to every node.
     */
    @Override
    public void MoveAgent(String iFromNodeName,
                          String iLandingNodeName,
                          String iMovingNodeName) throws AlreadyExistsException, DiagnosticException
    {
        Collection<String> lAllowedLandingNodeNames = MoveAgent_GetPossibleNodesForMove(iMovingNodeName);
        if (!lAllowedLandingNodeNames.contains(iLandingNodeName))
        {
            throw new DiagnosticException("Cannot move " + iMovingNodeName + " to " + iLandingNodeName);
        }
        
        ConnectionInfo lMovingNodeConnectionInfo = null;
        
        //Fetch all data before we start deleting.
        Topology.Node lMovingNodeTN = mGlobalTopology.GetNodeByName(iMovingNodeName);
        // Captured before DeleteAgent, which removes this node and its children from the topology.
        lMovingNodeConnectionInfo = lMovingNodeTN.mConnectionInfo;
        com.ralrerix.tools.mcdgnstc.pluginapi.System.TopologyRelationships lSubTopology = mGlobalTopology.GetTopologyRelationshipsForNode(iMovingNodeName);

        DeleteAgent(iMovingNodeName);
        try
        {
            AddAgent(iLandingNodeName, lMovingNodeConnectionInfo);
        }
        catch(DiagnosticException ex)
        {
            String lSystemNodeName = GetSystemNodeName();
            //AddAgent failed: record the node in the topology and router directly.
            mGlobalTopology.Add(iLandingNodeName, lMovingNodeConnectionInfo);
            // Under the system node the moving node is its own first hop and the connection
            // manager is told to connect to it later; under any other node it shares that node's
            // first hop.
            if (iLandingNodeName.equalsIgnoreCase(lSystemNodeName))
            {
                String lFirstStep = iMovingNodeName;
                Router.GetRouter().Set(iMovingNodeName, lFirstStep);
                mConnectionManager.SetForFutureConnect(lMovingNodeConnectionInfo);
            }
            else
            {
                String lFirstStep = Router.GetRouter().GetFirstStep(iLandingNodeName);
                Router.GetRouter().Set(iMovingNodeName, lFirstStep);
            }
        }

        HashMap<String, Vector<com.ralrerix.tools.mcdgnstc.pluginapi.System.TopologyRelationship>> lTRs = lSubTopology.mTopologyRelationships;
        rAddAgentFromTopologyRelationship(iMovingNodeName, lTRs);
        
        // Empty names exclude nothing but the local machine, so every other node receives the new
        // topology.
        UpdateAllTopology("", "");
    }
    
    /**
     * Removes a node and its whole subtree. Subscriptions and schedules are dropped for the node
     * and every sub-node first, while the topology still lists them; then the subtree is deleted
     * leaves first, the topology is broadcast, and observers get an AgentDeleted update carrying
     * the node name.
     */
    @Override
    public void DeleteAgent(String iNodeName) throws DiagnosticException
    {
        //Delete Subscriptions for this node
        mLocalSystem.DeleteSubScriptionAndScheduleByMachine(iNodeName);
        //Delete Subscriptions for all Sub Nodes
        Collection<String> lSubNodeNames = mGlobalTopology.GetAllSubNodeNames(iNodeName);
        // Sub-node names are read before rDeleteAgent runs, because afterwards they are gone from
        // the topology.
        for (String lSubNodeName : lSubNodeNames)
        {
            mLocalSystem.DeleteSubScriptionAndScheduleByMachine(lSubNodeName);
        }
        
        rDeleteAgent(iNodeName);
        
        UpdateAllTopology("", "");
        
        //Notify anybody interested in knowing that we deleted an agent
        ObserverLevels lLevels = new ObserverLevels();
        lLevels.Add("AgentDeleted", iNodeName);
        CallbackFactory.Get().Update(lLevels);        
    }
    
    @Override
    public void DeleteSubScriptionAndScheduleByMachine(String iNodeName) throws DiagnosticException
    {
        assert($assertionsOff);
        throw new DiagnosticException("DeleteSubScriptionAndScheduleByMachine does not make sense at the SystemSN level");
    }
    
    /**
     * Snapshots a collection into a new Vector so the caller can walk it while the source changes.
     */
    private <T> Collection<T> CopyCollection(Collection<T> iCollection)
    {
        return new Vector<T>(iCollection);
    }

    /**
     * Deletes depth-first, children before their parent. A node absent from the topology, or one
     * with no upper node, is left alone. The delete goes to the system holding the node's parent:
     * a local parent lets SystemImpl remove it, while for a remote parent a failed remote delete
     * is ignored and the node is removed from the local topology and router anyway.
     */
    private void rDeleteAgent(String iNodeName) throws DiagnosticException
    {
        if ((iNodeName == null) || iNodeName.trim().isEmpty())
        {
            assert($assertionsOff);
            throw new DiagnosticException("BUG: Cannot pass in a null iNodeName");
        }

        Topology.Node lExistingTN = mGlobalTopology.GetNodeByName(iNodeName);
        if (lExistingTN == null)
        {
            return;
        }
        
        Topology.Node lUpperTN = mGlobalTopology.FindUpper(iNodeName);
        if (lUpperTN == null)
        {
            return;
        }
        
        // Copied because the recursive deletes below remove entries from the topology while this
        // list is being walked.
        Collection<String> lSubNodeNames = CopyCollection(lExistingTN.GetDirectSubNodeNames());
        for (String lSubNodeName : lSubNodeNames)
        {
            rDeleteAgent(lSubNodeName);
        }

        String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
        if (lUpperTN.mConnectionInfo.GetNodeName().equalsIgnoreCase(lLocalMachineName))
        {
            mLocalSystem.DeleteAgent(iNodeName);
        }
        else
        {
            SystemWrapper lSW = mSystemWrappers.Get(lUpperTN.mConnectionInfo.GetNodeName());
            try
            {
                if (lSW != null)
                {
                    lSW.mSystem.DeleteAgent(iNodeName);
                }
            }
            catch (DiagnosticException ex)
            {
                //A failure on the remote node is ignored; the node is removed locally below.
            }
            
            //Remove it from the local topology and router
            mGlobalTopology.Remove(iNodeName);
            Router.GetRouter().Remove(iNodeName);
        }
    }

    @Override
    public void AcceptConnectionFromHandshake(String iUnresolvedNodeName,
                                              String iNewNodeName,
            ConnectionWrapperManaged iCWM,
            ConnectionInfo iConnectionInfo,
            ConnectionManagerClient iConnectionManagerClient) throws DiagnosticException
    {
        mLocalSystem.AcceptConnectionFromHandshake(iUnresolvedNodeName, iNewNodeName, iCWM, iConnectionInfo, iConnectionManagerClient);
    }

    /**
     * Connection state is asked of the node's direct parent. The local machine is always
     * connected; a node without a parent, or whose remote parent has no live wrapper, is not; and
     * any DiagnosticException also reads as not connected. For C under remote B, B's system is
     * asked about C.
     */
    @Override
    public Boolean GetIsConnected(String iNodeName) throws DiagnosticException
    {
        try
        {
            String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
            
            if (iNodeName.equalsIgnoreCase(lLocalMachineName))
            {
                return true;
            }

            Topology.Node lUpperTN = mGlobalTopology.FindUpper(iNodeName);
            if (lUpperTN == null)
            {
                return false;
            }
            
            if (lUpperTN.mConnectionInfo.GetNodeName().equalsIgnoreCase(lLocalMachineName))
            {
                return mLocalSystem.GetIsConnected(iNodeName);
            }
            
            SystemWrapper lSW = mSystemWrappers.Get(lUpperTN.mConnectionInfo.GetNodeName());
            if (lSW == null)
            {
                return false;
            }
            return lSW.mSystem.GetIsConnected(iNodeName);
        }
        catch (DiagnosticException ex)
        {            
        }
        return false;
    }

    /**
     * Progress record for one node during census or maintenance-key collection; SystemSN sets
     * mDone and mDiagnosticException directly, which nesting allows even though they are private.
     */
    public static class CollectCensusDataInfo {
        public final String mNodeName;
        private boolean mDone;
        private DiagnosticException mDiagnosticException;

        public CollectCensusDataInfo(String iNodeName) {
            mNodeName = iNodeName;
            mDone = false;
            mDiagnosticException = null;
        }

        public boolean IsDone() {
            return mDone;
        }

        public DiagnosticException GetDiagnosticException() {
            return mDiagnosticException;
        }
    }

    /**
     * Ordered list of per-node records; GetNotDone returns those still not done, in the same
     * order.
     */
    public static class CollectCensusDataInfos {
        private final Collection<CollectCensusDataInfo> mCollectCensusDataInfos;

        public CollectCensusDataInfos() {
            mCollectCensusDataInfos = new Vector<CollectCensusDataInfo>();
        }

        Collection<CollectCensusDataInfo> GetCollectCensusDataInfos() {
            return mCollectCensusDataInfos;
        }

        void Add(CollectCensusDataInfo iCCDI) {
            mCollectCensusDataInfos.add(iCCDI);
        }

        Collection<CollectCensusDataInfo> GetNotDone() {
            Collection<CollectCensusDataInfo> lCollectCensusDataInfos =
                    new Vector<CollectCensusDataInfo>();
            for (CollectCensusDataInfo lCCDI : mCollectCensusDataInfos) {
                if (lCCDI.mDone == false) {
                    lCollectCensusDataInfos.add(lCCDI);
                }
            }
            return lCollectCensusDataInfos;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public TopologyRelationships GetTopology() throws DiagnosticException {
        // Mark each relationship by whether its target node is currently connected.

        TopologyRelationships lTRs = mGlobalTopology.GetTopologyRelationshipsForNode(
                mGlobalTopology.GetRootNode().mConnectionInfo.GetNodeName());

        // Each relationship's status is recomputed on every call through GetIsConnected, which may
        // query a remote parent, so this costs one lookup per relationship.
        Collection<TopologyRelationship> lTRsC = lTRs.GetAll();
        for (TopologyRelationship lTR : lTRsC) {
            if (GetIsConnected(lTR.mTargetMachineName)) {
                lTR.mRelationship = TopologyRelationship.RELATIONSHIP.RELATIONSHIP_CERTIFIED_CONNECTED;
            } else {
                lTR.mRelationship =
                        TopologyRelationship.RELATIONSHIP.RELATIONSHIP_CERTIFIED_NOT_CONNECTED;
            }
        }

        return lTRs;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Topology GetGlobalTopology() throws DiagnosticException {
        // Returns the live topology object, not a copy.
        return mGlobalTopology;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Integer GetConfiguredPort(String iNodeName) throws DiagnosticException {
        assert (iNodeName != null);

        String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");

        if (iNodeName.equalsIgnoreCase(lLocalMachineName)) {
            return mLocalSystem.GetConfiguredPort(iNodeName);
        }

        SystemWrapper lSW = mSystemWrappers.Get(iNodeName);
        if (lSW == null) {
            throw new DiagnosticException("Cannot connect to Node: " + iNodeName);
        }

        if (lSW.mSystem != null) {
            return lSW.mSystem.GetConfiguredPort(iNodeName);
        }

        // Reached only when a wrapper exists but carries no system.
        throw new DiagnosticException("Could not get Configured Port from machine " + iNodeName);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IPAddress GetIPAddressOfNode(String iNodeName) throws DiagnosticException {
        assert (iNodeName != null);

        String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");

        if (iNodeName.equalsIgnoreCase(lLocalMachineName)) {
            return mLocalSystem.GetIPAddressOfNode(iNodeName);
        }

        SystemWrapper lSW = mSystemWrappers.Get(iNodeName);
        if (lSW == null) {
            throw new DiagnosticException("Cannot connect to Node: " + iNodeName);
        }

        if (lSW.mSystem != null) {
            return lSW.mSystem.GetIPAddressOfNode(iNodeName);
        }

        throw new DiagnosticException("Could not get Configured Port from machine " + iNodeName);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public DiscoveredMachine MatchDiscoveryToTopology(
            KnowledgeItemPlugIn.DiscoveredMachine iDiscoveredMachine) throws DiagnosticException {
        assert (iDiscoveredMachine != null);

        // Always handled by the local system.
        return mLocalSystem.MatchDiscoveryToTopology(iDiscoveredMachine);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void KillAllConnections(String iNodeName) throws DiagnosticException {
        // Null and blank names are both rejected; only the local name and names with a live
        // wrapper are served.
        if ((iNodeName == null) || (iNodeName.trim().isEmpty())) {
            assert (false);
            throw new DiagnosticException("BUG: Cannot pass in a null iNodeName");
        }

        String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");

        if (iNodeName.equalsIgnoreCase(lLocalMachineName)) {
            mLocalSystem.KillAllConnections(iNodeName);
            return;
        }

        SystemWrapper lSW = mSystemWrappers.Get(iNodeName);
        if (lSW == null) {
            throw new DiagnosticException("Cannot connect to Node: " + iNodeName);
        }

        lSW.mSystem.KillAllConnections(iNodeName);
        return;

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void RenewConnection(String iNodeName, String iTargetNodeName)
            throws DiagnosticException {
        if ((iNodeName == null) || (iNodeName.trim().isEmpty())) {
            assert (false);
            throw new DiagnosticException("BUG: Cannot pass in a null iNodeName");
        }

        String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");

        if (iNodeName.equalsIgnoreCase(lLocalMachineName)) {
            mLocalSystem.RenewConnection(iNodeName, iTargetNodeName);
            return;
        }

        SystemWrapper lSW = mSystemWrappers.Get(iNodeName);
        if (lSW == null) {
            throw new DiagnosticException("Cannot connect to Node: " + iNodeName);
        }

        lSW.mSystem.RenewConnection(iNodeName, iTargetNodeName);
        return;
    }

    /**
     * Pushes the global topology to every node except the two named ones and the local machine,
     * ignoring nodes that fail. The finally block always broadcasts an update on the all and
     * ConnectionStateChange levels, even if the loop throws; this class's Update and
     * RTAlertsPauseFile.Update both act on ConnectionStateChange.
     */
    @Override
    public void UpdateAllTopology(String iChangedParentNodeName, String iChangedNodeName)
            throws DiagnosticException {
        try {
            String lLocalMachineName =
                           StateContainer.GetGlobalState().GetState("LocalMachineName", "");

            Collection<String> lNodeNames = mGlobalTopology.GetAllNodeNames();
            for (String lNodeName : lNodeNames) {
                // Comparisons ignore case; an empty name matches no node, so passing empty strings
                // excludes only the local machine.
                if (!lNodeName.equalsIgnoreCase(iChangedParentNodeName)
                    && !lNodeName.equalsIgnoreCase(iChangedNodeName)
                    && !lNodeName.equalsIgnoreCase(lLocalMachineName)
                    ) {

                    try {
                        Logger.GetLogger().Log("AddAgentTrace", "UpdateTopologyForNode: " + lNodeName);
                        UpdateTopologyForNode(lNodeName, mGlobalTopology);
                        Logger.GetLogger().Log("AddAgentTrace", "~UpdateTopologyForNode: " + lNodeName);
                    } catch (DiagnosticException ex) {
                        // Errors from individual nodes are ignored.
                    }


                }
            }
        } finally {
            Logger.GetLogger().Log("AddAgentTrace", "Send the callback SN");
            ObserverLevels lLevels = new ObserverLevels();
            lLevels.Add("all");
            lLevels.Add("ConnectionStateChange");
            CallbackFactory.Get().Update(lLevels);
            Logger.GetLogger().Log("AddAgentTrace", "~Send the callback SN");
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void UpdateTopologyForNode(String iNodeName, Topology iWholeTopology)
            throws DiagnosticException {
        // Sends the whole topology to one remote node through its wrapper.
        if ((iNodeName == null) || (iNodeName.trim().isEmpty())) {
            assert (false);
            throw new DiagnosticException("BUG: Cannot pass in a null iNodeName");
        }

        String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");

        // The local machine should never be targeted; with assertions off it is still updated
        // through SystemImpl.
        if (iNodeName.equalsIgnoreCase(lLocalMachineName)) { // UpdateTopology should never call the
                                                             // local machine
            assert (false);
            mLocalSystem.UpdateTopologyForNode(iNodeName, iWholeTopology);
            return;
        }

        SystemWrapper lSW = mSystemWrappers.Get(iNodeName);
        if (lSW == null) {
            throw new DiagnosticException("Cannot connect to Node: " + iNodeName);
        }

        Logger.GetLogger().Log("AddAgentTrace", "UpdateTopologyForNode remote call: " + iNodeName);
        lSW.mSystem.UpdateTopologyForNode(iNodeName, iWholeTopology);
        Logger.GetLogger().Log("AddAgentTrace", "~UpdateTopologyForNode remote call: " + iNodeName);
        return;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void ShutDown(String iNodeName) throws DiagnosticException {
        // Only null is rejected here; a blank name goes on to the wrapper lookup and fails there
        // unless a connection has that name.
        if (iNodeName == null) {
            assert (false);
            throw new DiagnosticException("BUG: Cannot pass in a null iNodeName");
        }

        String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");

        if (iNodeName.equalsIgnoreCase(lLocalMachineName)) {
            mLocalSystem.ShutDown(iNodeName);
            return;
        }

        SystemWrapper lSW = mSystemWrappers.Get(iNodeName);
        if (lSW == null) {
            throw new DiagnosticException("Cannot connect to Node: " + iNodeName);
        }

        lSW.mSystem.ShutDown(iNodeName);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void ShutDownNotification() throws DiagnosticException {
        mLocalSystem.ShutDownNotification();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public MaintenanceKeys GetMaintenanceKeys() throws DiagnosticException {
        // Rebuilds keys from file names alone; file contents are not read. A file named
        // M1--C9--R7.mk splits on -- into M1, C9 and R7.mk, and R7.mk splits on the dot into R7
        // and mk, giving machine M1, contract C9 and registration R7. Names with any other number
        // of -- separators or dots are skipped.
        MaintenanceKeys lMaintenanceKeys = new MaintenanceKeys();

        // File names have the form <machine>--<contract>--<registration>.mk
        String[] lFullFileNames =
                         StringHelpers.EnumerateFileNames(mMaintenanceKeyPath, "mk");
        for (int i = 0; i < lFullFileNames.length; i++) {
            String lFullFileName = lFullFileNames[i];
            String[] lStrings = lFullFileName.split("--");
            if (lStrings.length == 3) {
                String[] lRegistrationStrings = lStrings[2].split("\\.");
                if (lRegistrationStrings.length == 2) {
                    MaintenanceKey lMaintenanceKey = new MaintenanceKey(lStrings[0], lStrings[1],
                                                                        lRegistrationStrings[0]);
                    lMaintenanceKeys.Add(lMaintenanceKey);
                }
            }
        }

        return lMaintenanceKeys;
    }

    /**
     * Each key becomes a file whose name encodes it in the form GetMaintenanceKeys parses, with
     * content 0; a write failure skips that key silently.
     */
    private void SaveMaintenanceKeys(MaintenanceKeys iMaintenanceKeys) {
        for (MaintenanceKey lMaintenanceKey : iMaintenanceKeys.GetMaintenanceKeys()) {
            String lFileName =
                           lMaintenanceKey.mMachineName + "--" + lMaintenanceKey.mContractID + "--"
                                           + lMaintenanceKey.mRegistrationID
                                           + ".mk";
            try {
                String lFullFileName = StringHelpers.CombinePaths(mMaintenanceKeyPath, lFileName);
                StringHelpers.WriteStringToFile(lFullFileName, "0");
            } catch (DiagnosticException ex) {
                // too bad can't save.
            }
        }
    }

    /**
     * Matches by substring anywhere in the file name: machine web also removes files for
     * webserver, or for any key whose contract or registration contains web.
     */
    private void DeleteFilesForMachine(String iMachineName) throws DiagnosticException {
        String[] lFileNames =
                         StringHelpers.EnumerateFileNamesWithPath(mMaintenanceKeyPath, "mk");

        for (int i = 0; i < lFileNames.length; i++) {
            String lFileName = StringHelpers.ExtractFileName(lFileNames[i]);

            if (lFileName.indexOf(iMachineName) >= 0) {
                StringHelpers.DeleteFile(lFileNames[i]);
            }
        }
    }

    /**
     * Gathers maintenance keys from every listed node, marking each record done or storing its
     * failure, then replaces the key files of every machine that returned keys. Old files are
     * deleted before the new set is written, so freshly saved keys are not removed; machines that
     * returned nothing keep their old files.
     */
    public void PreCollectMaintenanceKeys(CollectCensusDataInfos iCollectCensusDataInfos)
            throws DiagnosticException {
        MaintenanceKeys lCompleteMaintenanceKeys = new MaintenanceKeys();

        for (CollectCensusDataInfo lCCDI : iCollectCensusDataInfos.GetCollectCensusDataInfos()) {

            String lLocalMachineName =
                           StateContainer.GetGlobalState().GetState("LocalMachineName", "");

            // Get the Maintenance Keys
            if (lCCDI.mNodeName.equalsIgnoreCase(lLocalMachineName)) {
                try {
                    MaintenanceKeys lMaintenanceKeys = mLocalSystem.PreCollectMaintenanceKeys("");
                    // Set directly on the record; GetNotDone later picks out the records left
                    // false.
                    lCCDI.mDone = true;
                    lCompleteMaintenanceKeys.AddAll(lMaintenanceKeys);
                } catch (DiagnosticException ex) {
                    lCCDI.mDone = false;
                    lCCDI.mDiagnosticException = ex;
                }

            } else {
                SystemWrapper lSystemWrapper = mSystemWrappers.Get(lCCDI.mNodeName);

                // No live connection: the node is recorded as down and the loop moves on.
                if (lSystemWrapper == null) {
                    lCCDI.mDone = false;
                    lCCDI.mDiagnosticException =
                            new DiagnosticException("Could not collect Census. Node "
                                                    + lCCDI.mNodeName + " is down.");
                    continue;
                }

                try {
                    MaintenanceKeys lMaintenanceKeys = lSystemWrapper.mSystem
                                                                     .PreCollectMaintenanceKeys("");
                    lCCDI.mDone = true;
                    lCompleteMaintenanceKeys.AddAll(lMaintenanceKeys);
                } catch (DiagnosticException ex) {
                    lCCDI.mDone = false;
                    lCCDI.mDiagnosticException = ex;
                }
            }
        }

        // Remove the old key files of every machine that returned keys
        for (MaintenanceKey lMaintenanceKey : lCompleteMaintenanceKeys.GetMaintenanceKeys()) {
            // Called once per key, so a machine with several keys is cleared several times; later
            // passes find none of its files left.
            DeleteFilesForMachine(lMaintenanceKey.mMachineName);
        }

        SaveMaintenanceKeys(lCompleteMaintenanceKeys);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public MaintenanceKeys PreCollectMaintenanceKeys(String iNodeName) throws DiagnosticException {
        // This level always refuses; per-node collection runs through the list form above.
        assert (false); // not supported at the SN level
        throw new DiagnosticException("Cannot call PreCollectMaintenanceKeys at the SN level");
    }

    /**
     * The timestamp is inserted as given, without XML escaping.
     */
    private void appendTimestampXML(StringBuffer iSB, String iTimestamp) {
        iSB.append("<Timestamp>");
        iSB.append(iTimestamp);
        iSB.append("</Timestamp>");
    }

    /**
     * Machine names are written only when opted in; otherwise each MachineName element is empty,
     * while contract and registration IDs are always included.
     */
    private void appendMaintenanceKeysXML(StringBuffer lSB, boolean lOptInFlag)
            throws DiagnosticException {
        lSB.append("<MaintenanceKeys>");
        MaintenanceKeys lMaintenanceKeys = GetMaintenanceKeys();
        for (MaintenanceKey lMaintenanceKey : lMaintenanceKeys.GetMaintenanceKeys()) {
            lSB.append("<MaintenanceKey>");

            String lMachineName = "";
            if (lOptInFlag == true) {
                lMachineName = lMaintenanceKey.mMachineName;
            }

            lSB.append("<MachineName>");
            lSB.append(lMachineName);
            lSB.append("</MachineName>");

            lSB.append("<ContractID>");
            lSB.append(lMaintenanceKey.mContractID);
            lSB.append("</ContractID>");

            lSB.append("<RegistrationID>");
            lSB.append(lMaintenanceKey.mRegistrationID);
            lSB.append("</RegistrationID>");
            lSB.append("</MaintenanceKey>");
        }
        lSB.append("</MaintenanceKeys>");
    }

    /**
     * Builds the AllCensus XML: a GMT timestamp, the opt-in flag, an Allow block, the maintenance
     * keys and, when opted in, every per-node census file in the census folder. The same text is
     * also zipped into Census.zip before it is returned.
     */
    public String GetAllCensusData(LiveUpdate iLiveUpdate) throws DiagnosticException {
        StringBuffer lSB = new StringBuffer();

        // Timestamps use MM/dd/yyyy HH:mm:ss z in GMT, so every time in this document is in the
        // same zone.
        SimpleDateFormat lSDF = new SimpleDateFormat();
        lSDF.setTimeZone(new SimpleTimeZone(0, "GMT"));
        lSDF.applyPattern("MM/dd/yyyy HH:mm:ss z");

        lSB.append("<AllCensus>");
        Date lNow = new Date();
        appendTimestampXML(lSB, lSDF.format(lNow));

        Boolean lOptInFlag = iLiveUpdate.CanSendCensusData();
        lSB.append("<MarconiOptIn>");
        lSB.append(lOptInFlag);
        lSB.append("</MarconiOptIn>");

        RepositoryCensusObject lRepositoryCensusObject =
                               RepositoryUtils.GetCensusObject(mRepositoryPath);

        // Opted in: the live-update version and the repository's machine name are added; opted
        // out: only the repository timestamp.
        if (lOptInFlag == true) {
            lSB.append("<MHALiveUpdateVersion>");
            lSB.append(this.GetLiveUpdateVersion());
            lSB.append("</MHALiveUpdateVersion>");

            assert (lRepositoryCensusObject.isSendData() == true);
            lSB.append("<Allow>");
            {
                lSB.append("<Timestamp>");
                Date lDate = new Date(lRepositoryCensusObject.getDateTime());
                lSB.append(lSDF.format(lDate));
                lSB.append("</Timestamp>");

                lSB.append("<MachineName>");
                lSB.append(lRepositoryCensusObject.getMachineName());
                lSB.append("</MachineName>");
            }
            lSB.append("</Allow>");
        } else {
            lSB.append("<Allow>");
            {
                lSB.append("<Timestamp>");
                Date lDate = new Date(lRepositoryCensusObject.getDateTime());
                lSB.append(lSDF.format(lDate));
                lSB.append("</Timestamp>");
            }
            lSB.append("</Allow>");
        }

        // The same opt-in flag decides whether the maintenance keys carry machine names.
        appendMaintenanceKeysXML(lSB, lOptInFlag);

        if (lOptInFlag == true) {
            String[] lFullFileNames =
                             StringHelpers.EnumerateFileNamesWithPath(mCensusPath, "xml");

            for (int i = 0; i < lFullFileNames.length; i++) {
                String lFullFileName = lFullFileNames[i];
                // Files are appended as they are, so each must already be a well-formed XML
                // fragment.
                try {
                    String lXML = StringHelpers.ReadStringFromFile(lFullFileName);
                    lSB.append(lXML);
                } catch (DiagnosticException ex) {
                    // The file could not be read; add an error clause instead, with version 0
                    // if the version cannot be obtained
                    int lMachineLiveUpdateVersion = 0;
                    try {
                        lMachineLiveUpdateVersion = this.GetLiveUpdateVersion();
                    } catch (DiagnosticException ex1) {
                        // keep the default version
                    }

                    // The error clause puts the unreadable file's full path in its Machine
                    // element, with the live-update version, or 0 if that lookup also fails.
                    String lCensusXML = ConstructErrorClause(lFullFileName,
                                                             lMachineLiveUpdateVersion,
                                                             "MachineDown",
                                                             ex.getLocalizedMessage());
                    lSB.append(lCensusXML);
                }
            }
        }
        lSB.append("</AllCensus>");

        String lCensusData = lSB.toString();

        // Zip up the data into a file
        ZipCensusDataToFile(lCensusData);

        return lCensusData;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public byte[] GetZippedCensusData(String iFileName) throws DiagnosticException {
        String lFullZipFileName = StringHelpers.CombinePaths(mCensusPath, iFileName);
        return StringHelpers.ReadBinaryFromFile(lFullZipFileName);
    }

    @Override
    public String[] GetBackupZippedCensusFileNames() throws DiagnosticException {
        return StringHelpers.EnumerateFileNamesWithPath(mCensusPath, "zip");
    }

    /**
     * Writes the data as Census.xml inside Census.zip in the census folder and returns the zip's
     * path; the cleaner releases the zip helper even if writing fails. getBytes uses the platform
     * default charset.
     */
    private String ZipCensusDataToFile(String iCensusData) throws DiagnosticException {
        LoggingCleaner lCleaner = new LoggingCleaner();

        try {
            String lZipFileName =
                           StringHelpers.CombinePaths(mCensusPath, "Census.zip");

            ZipHelper lZipHelper = new ZipHelper(lZipFileName, false);
            lCleaner.Add(lZipHelper);

            lZipHelper.AddContentToZip("Census.xml", iCensusData.getBytes());

            return lZipFileName;

        } finally {
            lCleaner.Clean();
        }
    } 
    
    // ----------
    /***** methods *****/
    // ----------
    
    static private boolean ContainsCaseInsensitive(Collection<String> iCollection, String iString)
    {
        // A null collection reads as not containing the string; matching ignores case.
        if( iCollection == null )
            return false;
        
        for(String lString : iCollection) {
             if( lString.equalsIgnoreCase(iString) ) return true;
        }
        
        return false;
    }
    
    // ----------
    /***** SystemAPI Implementation ******/
    // ----------
    @Override
    public String BackupCensusZip(String iErrorMessage, String iFormattedDate) throws DiagnosticException {
        // Adds a CensusTransmissionError document to Census.zip, then copies the zip to
        // Census_<date>.zip. Without a supplied date the current time is formatted as
        // yyyy-MM-dd_HH-mm-ss-SSS; the date used is returned so ArchiveCensusData can label its
        // folder with the same stamp.
        String lFormattedDate = iFormattedDate;
        if(lFormattedDate == null){
            Timestamp lNow = new Timestamp(System.currentTimeMillis());
            DateFormat lDateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss-SSS");
            lFormattedDate = lDateFormat.format(lNow);
        }
        
        String lBackupFileName = "Census_" + lFormattedDate + ".zip";
        String lFullBackupFileName = StringHelpers.CombinePaths(mCensusPath, lBackupFileName);
        
        //add an xml file describing the census error
        StringBuffer lSB = new StringBuffer();
        lSB.append("<CensusTransmissionError>");
         appendTimestampXML(lSB, lFormattedDate);
         // Maintenance keys in the error document never carry machine names.
         appendMaintenanceKeysXML(lSB, false);
         lSB.append("<ErrorMessage>");
         lSB.append(iErrorMessage);
         lSB.append("</ErrorMessage>");
        lSB.append("</CensusTransmissionError>");
        
        //adds the xml to the census zip
        LoggingCleaner lCleaner = new LoggingCleaner();
        try
        {
            String lFullZipFileName = StringHelpers.CombinePaths(mCensusPath, "Census.zip");
            // Opened with true here, whereas ZipCensusDataToFile opens the zip with false.
            ZipHelper lZipHelper = new ZipHelper(lFullZipFileName, true);
            lCleaner.Add(lZipHelper);
            lZipHelper.AddContentToZip("CensusError.xml", lSB.toString().getBytes());
        }
        finally
        {
            lCleaner.Clean();
        }

        // Read back only after the cleaner has run on the zip helper.
        byte[] lBinaryCensusData = GetZippedCensusData("Census.zip");
        StringHelpers.WriteBinaryToFile(lFullBackupFileName, lBinaryCensusData, false);
        
        return lFormattedDate;
    }
    
    // ----------
    
    @Override
    public String ArchiveCensusData(Boolean iArchive, String iFormattedDate) throws DiagnosticException {
        // Archive mode moves every census .xml into a new Archive_<date> folder and returns its
        // path; otherwise the .xml files are deleted and an empty string is returned. Unboxing a
        // null iArchive throws NullPointerException.
        if(iArchive){
            String lFormattedDate = iFormattedDate;
            if(lFormattedDate == null){
                Timestamp lNow = new Timestamp(System.currentTimeMillis());
                DateFormat lDateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss-SSS");
                lFormattedDate = lDateFormat.format(lNow);
            }
            
            String lArchivePath = StringHelpers.MakeDirectory(mCensusPath, "Archive_" + lFormattedDate);
            
            String[] lFullFileNames = StringHelpers.EnumerateFileNamesWithPath(mCensusPath, "xml");
            for(int i = 0; i < lFullFileNames.length; ++i){
                String lFullFileName = lFullFileNames[i];
                // MoveFile is given the destination inside the archive folder first and the
                // current file second.
                StringHelpers.MoveFile(StringHelpers.CombinePaths(lArchivePath, StringHelpers.ExtractFileName(lFullFileName)), lFullFileName);
            }
            
            return lArchivePath;
        }
        
        String[] lFullFileNames = StringHelpers.EnumerateFileNamesWithPath(mCensusPath, "xml");
        for(int i = 0; i < lFullFileNames.length; ++i){
            String lFullFileName = lFullFileNames[i];
            StringHelpers.DeleteFile(lFullFileName);
        }
        
        return "";
    }
    
    // ----------
    private void SaveCensusData(Collection<CensusData> iCensusDatas)
    {
        // Writes each census document under its own file name; a failure is logged and the
        // remaining documents are still written.
        for(CensusData lCensusData : iCensusDatas){
            String lFullFileName = StringHelpers.CombinePaths(mCensusPath, lCensusData.mFileName);
            
            try
            {
                StringHelpers.WriteStringToFile(lFullFileName, lCensusData.mCensusXML);
            }
            catch(DiagnosticException ex)
            {
               Logger.GetLogger().Log("Error", "Could not save census data for " + lFullFileName + ". " + ex.getLocalizedMessage());
            } //don't rethrow -- keep processing other nodes
        }
    }
    
    // ----------
    
    public CollectCensusDataInfos SetUpInfosForAllMachines() throws DiagnosticException
    {
        // One pending record per topology node name, in topology order.
        CollectCensusDataInfos lCollectCensusDataInfos = new CollectCensusDataInfos();
        
        Collection<String> lAllMachineNames = this.GetAllMachineNames();
        for(String lMachineName : lAllMachineNames)
        {
            CollectCensusDataInfo lCCDI = new CollectCensusDataInfo(lMachineName);
            lCollectCensusDataInfos.Add(lCCDI);
        }
        
        return lCollectCensusDataInfos;
    }
    
    /**
     * Collects census documents from every listed node and saves them as files in the census
     * folder. Each record is marked done or given its failure, and a failed or unreachable node
     * still yields an error document named after it. The local error carries this machine's
     * live-update version; remote errors carry 0.
     */
    public void PreCollectCensusData(CollectCensusDataInfos iCollectCensusDataInfos) throws DiagnosticException
    {
        Logger.GetLogger().Log("SchedulerTrace", "Precollecting Maintentance keys");
        
        Collection<CensusData> lCompleteCensusDatas = new Vector<CensusData>();
        // Stays 0 when the version cannot be read.
        int lMachineLiveUpdateVersion = 0;
        try{
            lMachineLiveUpdateVersion = GetLiveUpdateVersion();
        }
        catch(DiagnosticException ex){} //don't rethrow
        
        for(CollectCensusDataInfo lCCDI : iCollectCensusDataInfos.GetCollectCensusDataInfos())
        {
            String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
            if(lCCDI.mNodeName.equalsIgnoreCase(lLocalMachineName))
            {
                try
                {
                    Logger.GetLogger().Log("SchedulerTrace", "Precollecting Maintentance keys on this machine");
                    
                    Collection<CensusData> lCensusDatas = mLocalSystem.PreCollectCensusData("");
                    
                    lCCDI.mDone = true;
                    lCompleteCensusDatas.addAll(lCensusDatas);
                    
                    Logger.GetLogger().Log("SchedulerTrace", "Done precollecting Maintentance keys on this machine");
                }
                catch(DiagnosticException ex)
                {
                    Logger.GetLogger().Log("SchedulerTrace", "Error precollecting Maintentance keys on this machine: " + ex.getLocalizedMessage());
                    
                    lCCDI.mDone = false;
                    lCCDI.mDiagnosticException = ex;
                    
                    CensusData lCensusData = ConstructErrorCensusData(lLocalMachineName, lMachineLiveUpdateVersion, "MachineDown", ex.getLocalizedMessage());
                    lCompleteCensusDatas.add(lCensusData);
                }
            }
            else
            {
                SystemWrapper lSystemWrapper = mSystemWrappers.Get(lCCDI.mNodeName);
                if(lSystemWrapper == null){
                    Logger.GetLogger().Log("SchedulerTrace", "Error precollecting Maintentance keys on machine: " + lCCDI.mNodeName + ". The node is down.");
                    
                    lCCDI.mDone = false;
                    lCCDI.mDiagnosticException = new DiagnosticException("Could not collect Census. Node " + lCCDI.mNodeName + " is down.");
                    
                    CensusData lCensusData = ConstructErrorCensusData(lCCDI.mNodeName, 0, "MachineDown", lCCDI.mDiagnosticException.getLocalizedMessage());
                    lCompleteCensusDatas.add(lCensusData);
                }
                else{
                    try
                    {
                        Logger.GetLogger().Log("SchedulerTrace", "Precollecting Maintentance keys on machine: " + lCCDI.mNodeName);
                        
                        Collection<CensusData> lCensusDatas = lSystemWrapper.mSystem.PreCollectCensusData("");
                        
                        lCCDI.mDone = true;
                        lCompleteCensusDatas.addAll(lCensusDatas);
                        
                        Logger.GetLogger().Log("SchedulerTrace", "Done precollecting Maintentance keys on machine: " + lCCDI.mNodeName);
                    }
                    catch(DiagnosticException ex)
                    {
                        Logger.GetLogger().Log("SchedulerTrace", "Error precollecting Maintentance keys on machine: " + lCCDI.mNodeName + ". " + ex.getLocalizedMessage());
                        
                        lCCDI.mDone = false;
                        lCCDI.mDiagnosticException = ex;
                        
                        CensusData lCensusData = ConstructErrorCensusData(lCCDI.mNodeName, 0, "MachineDown", ex.getLocalizedMessage());
                        lCompleteCensusDatas.add(lCensusData);
                    }
                }
            }
        }
        
        Logger.GetLogger().Log("SchedulerTrace", "Done precollecting Maintentance keys");
        
        Logger.GetLogger().Log("SchedulerTrace", "Saving Maintentance keys");
        
        SaveCensusData(lCompleteCensusDatas);
        
        Logger.GetLogger().Log("SchedulerTrace", "Done saving Maintentance keys");
    }
    
    // ----------
    
    private CensusData ConstructErrorCensusData(String iMachineName, int iMachineLiveUpdateVersion, String iErrorType, String iErrorMessage ){
        // The file name is the machine name followed by __.xml, so machine web gives web__.xml.
        String lCensusXML = this.ConstructErrorClause(iMachineName, iMachineLiveUpdateVersion, iErrorType, iErrorMessage);
        String lFileName = iMachineName + "__" + ".xml";
        return new CensusData(lCensusXML, lFileName);
    }

    // ----------
    
    private String ConstructErrorClause(String iMachineName, int iMachineLiveUpdateVersion, String iErrorType, String iErrorMessage){
        // Emits a Census element with empty Product, Name and Data elements; ErrorType and Error
        // are included only when the error type is non-empty. Values are inserted without XML
        // escaping.
        StringBuilder lCensusXML = new StringBuilder();
        lCensusXML.append("<Census>");
            lCensusXML.append("<Machine>");
            lCensusXML.append(iMachineName);
            lCensusXML.append("</Machine>");

            lCensusXML.append("<MachineLiveUpdateVersion>");
            lCensusXML.append(iMachineLiveUpdateVersion);
            lCensusXML.append("</MachineLiveUpdateVersion>");
            
            lCensusXML.append("<Product/>");
            lCensusXML.append("<Name/>");
            
            if(! iErrorType.isEmpty()){
                lCensusXML.append("<ErrorType>");
                lCensusXML.append(iErrorType);
                lCensusXML.append("</ErrorType>");
                
                lCensusXML.append("<Error>");
                lCensusXML.append(iErrorMessage);
                lCensusXML.append("</Error>");
            }
            
            lCensusXML.append("<Data/>");
        lCensusXML.append("</Census>");
        
        return lCensusXML.toString();
    }

    // ----------
    
    @Override
    public Collection<CensusData> PreCollectCensusData(String iNodeName) throws DiagnosticException {
        // Census is collected through the list form above; this single-node entry always fails
        // here.
        assert false;
        throw new DiagnosticException("Cannot call PreCollectCensusData at the SN level");
    }
    
    
    @Override
    public Schedules GetSchedules() throws DiagnosticException{
        // Schedules live on the local system; the result is wrapped under its remotable name.
        Schedules lSchedules = mLocalSystem.GetSchedules();
        return SchedulesSN.sFunctor.Create(lSchedules.GetRemotableName(), lSchedules);
    }
    
    // ----------
    
    @Override
    public Subscriptions GetSubscriptions() throws DiagnosticException{
        Subscriptions lSubscriptions = mLocalSystem.GetSubscriptions();
        return SubscriptionsSN.sFunctor.Create(lSubscriptions.GetRemotableName(), lSubscriptions);
    }
  
    // ----------
    
    @Override
    public void ForceCallback(String iNodeName) throws DiagnosticException{
        // A remote wrapper without a system makes this return quietly rather than fail;
        // ForceCallbackEx and Ping behave the same way.
        assert iNodeName != null;
        
        String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
        if(iNodeName.equalsIgnoreCase(lLocalMachineName)) {
            mLocalSystem.ForceCallback(iNodeName);
            return;
        }
        
        SystemWrapper lSW = mSystemWrappers.Get(iNodeName);
        if(lSW == null) throw new DiagnosticException("Cannot connect to Node: " + iNodeName);
        if(lSW.mSystem == null) return;
        lSW.mSystem.ForceCallback(iNodeName);
    }
        
    // ----------
    
    @Override
    public void ForceCallbackEx(String iNodeName, String iLevel, String iParam) throws DiagnosticException{
        assert iNodeName != null;
        
        String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
        if(iNodeName.equalsIgnoreCase(lLocalMachineName)) {
            mLocalSystem.ForceCallbackEx(iNodeName, iLevel, iParam);
            return;
        }
        
        SystemWrapper lSW = mSystemWrappers.Get(iNodeName);
        if(lSW == null) throw new DiagnosticException("Cannot connect to Node: " + iNodeName);
        if(lSW.mSystem == null) return;
        ExMethodsHelper.ForceCallbackEx(lSW.mSystem, iNodeName, iLevel, iParam);
    }
    
    // ----------
    
    @Override
    public void Ping(String iNodeName) throws DiagnosticException{
        assert iNodeName != null;
        
        String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
        if(iNodeName.equalsIgnoreCase(lLocalMachineName)){
            mLocalSystem.Ping(iNodeName);
            return;
        }
        
        SystemWrapper lSW = mSystemWrappers.Get(iNodeName);
        if(lSW == null) throw new DiagnosticException("Cannot connect to Node: " + iNodeName);
        if(lSW.mSystem == null) return;
        lSW.mSystem.Ping(iNodeName);
    }
    
    // ----------
    
    @Override
    public String FunctorCache(String iNodeName) throws DiagnosticException{
        // Here a wrapper without a system is treated like no wrapper and throws; the other
        // monitoring methods below follow the same rule.
        assert iNodeName != null;
        
        String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
        if(iNodeName.equalsIgnoreCase(lLocalMachineName))
            return mLocalSystem.FunctorCache(iNodeName);
        
        SystemWrapper lSW = mSystemWrappers.Get(iNodeName);
        if(lSW == null || lSW.mSystem == null) throw new DiagnosticException("Cannot connect to Node: " + iNodeName);
        return lSW.mSystem.FunctorCache(iNodeName);
    }
        
    // ----------
    
    @Override
    public String WorkerThreadCache(String iNodeName) throws DiagnosticException{
        assert iNodeName != null;
            
        String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
        if(iNodeName.equalsIgnoreCase(lLocalMachineName))
            return mLocalSystem.WorkerThreadCache(iNodeName);
        
        SystemWrapper lSW = mSystemWrappers.Get(iNodeName);
        if(lSW == null || lSW.mSystem == null) throw new DiagnosticException("Cannot connect to Node: " + iNodeName);
        return lSW.mSystem.WorkerThreadCache(iNodeName);
    }
    
    // ----------
    
    @Override
    public String ConnectionMapMonitor(String iNodeName) throws DiagnosticException{
        assert iNodeName != null;
            
        String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
        if(iNodeName.equalsIgnoreCase(lLocalMachineName))
            return mLocalSystem.ConnectionMapMonitor(iNodeName);
        
        SystemWrapper lSW = mSystemWrappers.Get(iNodeName);
        if(lSW == null || lSW.mSystem == null) throw new DiagnosticException("Cannot connect to Node: " + iNodeName);
        return lSW.mSystem.ConnectionMapMonitor(iNodeName);
    }
    
    // ----------
    
    @Override
    public String SetLogging(String iNodeName, String iLevel, String iDestination, Boolean iOn) throws DiagnosticException{
        assert iNodeName != null;
            
        String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
        if(iNodeName.equalsIgnoreCase(lLocalMachineName))
            return mLocalSystem.SetLogging(iNodeName, iLevel, iDestination, iOn);
        
        SystemWrapper lSW = mSystemWrappers.Get(iNodeName);
        if(lSW == null || lSW.mSystem == null) throw new DiagnosticException("Cannot connect to Node: " + iNodeName);
        return lSW.mSystem.SetLogging(iNodeName, iLevel, iDestination, iOn);
    }
    
    // ----------
     
    @Override
    public HashMap<String, String> RouterMonitor(String iNodeName) throws DiagnosticException{
        assert iNodeName != null;
        
        String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
        if(iNodeName.equalsIgnoreCase(lLocalMachineName))
            return mLocalSystem.RouterMonitor(iNodeName);
        
        SystemWrapper lSW = mSystemWrappers.Get(iNodeName);
        if(lSW == null || lSW.mSystem == null) throw new DiagnosticException("Cannot connect to Node: " + iNodeName);
        return lSW.mSystem.RouterMonitor(iNodeName);
    }

	/**
	 * Runs discovery on a node and records each discovered node that carries the secondary product
	 * under the given primary node. A node already under that primary only gains found-by entries.
	 * A new one is marked installed if it is in the secondary machine list, and when it is also in
	 * the topology, installed and recursible, discovery continues from it. Returns only the nodes
	 * newly added by this call and its recursions.
	 */
	private HashMap<String, ProductTopologySecondaryNode> rDoRecursiveDiscovery(String iNodeName,
																				String iPrimaryProductName,
																				String iSecondaryProductName, Collection<String> iSecondaryMachineNames,
																				ProductTopologyPrimaryNode iProductTopologyPrimaryNode) throws DiagnosticException
	{
		HashMap<String, ProductTopologySecondaryNode> lNewNodesFound = new HashMap<String, ProductTopologySecondaryNode>();
		
		Collection<ProductTopologySecondaryNode> lDiscoveredProductTopologyNodes = MachineDiscovery(iNodeName, iPrimaryProductName);
		for (ProductTopologySecondaryNode lDiscoveredProductTopologyNode : lDiscoveredProductTopologyNodes)
		{
			TopologyProductInfo lTopologyProductInfo = lDiscoveredProductTopologyNode.mTopologyProductInfos.get(iSecondaryProductName);
			if (lTopologyProductInfo == null)
				continue;
			// Drops every other product info so the stored node describes only the secondary
			// product.
			lDiscoveredProductTopologyNode.mTopologyProductInfos.clear();
			lDiscoveredProductTopologyNode.mTopologyProductInfos.put(lTopologyProductInfo.mProductName, lTopologyProductInfo);
			
			ProductTopologySecondaryNode lExistingProductTopologySecondaryNode = iProductTopologyPrimaryNode.mProductTopologySecondaryNodes.get(lDiscoveredProductTopologyNode.mNodeName);
			if (lExistingProductTopologySecondaryNode == null)
			{
				if (ContainsCaseInsensitive(iSecondaryMachineNames, lDiscoveredProductTopologyNode.mNodeName))
					lTopologyProductInfo.mIsProductInstalled = TopologyProductInfo.PRODUCT_INSTALLED.YES;
				else
					lTopologyProductInfo.mIsProductInstalled = TopologyProductInfo.PRODUCT_INSTALLED.NO;

				// Added before recursing, so a cycle that reaches this node again takes the
				// already-known branch and stops.
				iProductTopologyPrimaryNode.mProductTopologySecondaryNodes.put(lDiscoveredProductTopologyNode.mNodeName, lDiscoveredProductTopologyNode);
				lNewNodesFound.put(lDiscoveredProductTopologyNode.mNodeName, lDiscoveredProductTopologyNode);
				if	(
						true
						&& (lDiscoveredProductTopologyNode.mInHCTopology)
						&& (lTopologyProductInfo.mIsProductInstalled == TopologyProductInfo.PRODUCT_INSTALLED.YES)
						&& (lTopologyProductInfo.mRecursible == DiscoveredProductInfo.RECURSIBLE.IS_RECURSIBLE)
					)
				{
					// From a secondary node the search keeps looking for the secondary product, so
					// both product arguments are the secondary name.
					HashMap<String, ProductTopologySecondaryNode> lFoundInRecursion = rDoRecursiveDiscovery(lDiscoveredProductTopologyNode.mNodeName, iSecondaryProductName, iSecondaryProductName, iSecondaryMachineNames, iProductTopologyPrimaryNode);
					lNewNodesFound.putAll(lFoundInRecursion);
				}
			}
			else
				lExistingProductTopologySecondaryNode.mProductTopologyFoundByNodes.addAll(lDiscoveredProductTopologyNode.mProductTopologyFoundByNodes);
		}

		return lNewNodesFound;
	}

	/**
	 * Looks upward from secondary nodes: each one that is in the topology and whose
	 * secondary-product info is not marked NO (UNKNOWN counts) runs discovery for the secondary
	 * product, and every discovered node carrying the primary product becomes a new primary node
	 * linked to that secondary. A node whose discovery fails is skipped.
	 */
	private Collection<ProductTopologyPrimaryNode> DiscoverUp(Collection<ProductTopologySecondaryNode> iProductTopologySecondaryNodes, 
		String iPrimaryProductName, String iSecondaryProductName, Collection<String> iPrimaryMachineNames) throws DiagnosticException
	{
		Collection<ProductTopologyPrimaryNode> lReturn = new Vector<ProductTopologyPrimaryNode>();
		
		for (ProductTopologySecondaryNode lProductTopologySecondaryNode : iProductTopologySecondaryNodes)
		{
			boolean lIsInstalled = false;
			for (TopologyProductInfo lTopologyProductInfo : lProductTopologySecondaryNode.mTopologyProductInfos.values()) {
				if ((lTopologyProductInfo.mProductName.equals(iSecondaryProductName)) && (lTopologyProductInfo.mIsProductInstalled != TopologyProductInfo.PRODUCT_INSTALLED.NO)) {
					lIsInstalled = true;
				}
			}

			if	(
					true
					&& (lProductTopologySecondaryNode.mInHCTopology)
					&& (lIsInstalled)
				)
			{
				try
				{
					Collection<ProductTopologySecondaryNode> lDiscoveredPrimaryNodes = MachineDiscovery(lProductTopologySecondaryNode.mNodeName, iSecondaryProductName);
					for (ProductTopologySecondaryNode lDiscoveredPrimaryNode : lDiscoveredPrimaryNodes)
					{
						TopologyProductInfo lTopologyProductInfo = lDiscoveredPrimaryNode.mTopologyProductInfos.get(iPrimaryProductName);
						if (lTopologyProductInfo != null)
						{
							ProductTopologyPrimaryNode lProductTopologyPrimaryNode = ProductTopologyPrimaryNodeFactory(lDiscoveredPrimaryNode.mNodeName, iPrimaryProductName, iPrimaryMachineNames, lDiscoveredPrimaryNode.mProductTopologyFoundByNodes);
							lProductTopologyPrimaryNode.mProductTopologySecondaryNodes.put(lProductTopologySecondaryNode.mNodeName, lProductTopologySecondaryNode);
							lReturn.add(lProductTopologyPrimaryNode);
						}
					}
				}
				catch (DiagnosticException ex)
				{
				}
			}
		}
		
		return lReturn;
	}
	
	/**
	 * A primary node is in the topology when its name matches a topology name ignoring case; it is
	 * marked installed only if the name also appears exactly, case-sensitively, in
	 * iPrimaryMachineNames. Primary nodes are always marked not recursible.
	 */
	private ProductTopologyPrimaryNode ProductTopologyPrimaryNodeFactory(String iPrimaryMachineName, String iPrimaryProductName, Collection<String> iPrimaryMachineNames, Collection<ProductTopologyFoundByNode> iProductTopologyFoundByNodes)
	{
		boolean lInHCTopology = false;
		TopologyProductInfo.PRODUCT_INSTALLED lIsProductInstalled = TopologyProductInfo.PRODUCT_INSTALLED.NO;
		if (ContainsCaseInsensitive(mGlobalTopology.GetAllNodeNames(), iPrimaryMachineName))
		{
			lInHCTopology = true;
			if (iPrimaryMachineNames.contains(iPrimaryMachineName))
				lIsProductInstalled = TopologyProductInfo.PRODUCT_INSTALLED.YES;
		}
		return new ProductTopologyPrimaryNode(iPrimaryMachineName, lInHCTopology, iPrimaryProductName, DiscoveredProductInfo.RECURSIBLE.NOT_RECURSIBLE, lIsProductInstalled, iProductTopologyFoundByNodes);
	}
	
	/**
	 * For each machine in this round's list, makes sure iReturn has a primary entry for it, then
	 * runs recursive discovery from it. iPrimaryMachineNames is the work list for this round;
	 * lPrimaryMachineNames holds every machine known to have the primary product. Per-machine
	 * failures are ignored.
	 */
	private HashMap<String, ProductTopologySecondaryNode> DiscoverDown(Collection<String> iPrimaryMachineNames, String iPrimaryProductName, String iSecondaryProductName, Collection<String> lPrimaryMachineNames, Collection<String> iSecondaryMachineNames, HashMap<String, ProductTopologyPrimaryNode> iReturn) throws DiagnosticException
	{
		HashMap<String, ProductTopologySecondaryNode> lTotalFoundInRecursion = new HashMap<String, ProductTopologySecondaryNode>();
		
		for (String lPrimaryMachineName : iPrimaryMachineNames)
		{
			ProductTopologyPrimaryNode lProductTopologyPrimaryNode = iReturn.get(lPrimaryMachineName);
			if (lProductTopologyPrimaryNode == null)
			{
				lProductTopologyPrimaryNode = ProductTopologyPrimaryNodeFactory(lPrimaryMachineName, iPrimaryProductName, lPrimaryMachineNames, null); 
				iReturn.put(lPrimaryMachineName, lProductTopologyPrimaryNode);
			}
			// Machines outside the topology keep their primary entry, but no discovery runs from
			// them.
			if (!mGlobalTopology.GetAllNodeNames().contains(lPrimaryMachineName)) {
				continue;
			}
			try
			{
				HashMap<String, ProductTopologySecondaryNode> lFoundInRecursion = rDoRecursiveDiscovery(lPrimaryMachineName, iPrimaryProductName, iSecondaryProductName, iSecondaryMachineNames, lProductTopologyPrimaryNode);
				lTotalFoundInRecursion.putAll(lFoundInRecursion);
			}
			catch (DiagnosticException ex)
			{
				// do nothing
			}
		}
		
		return lTotalFoundInRecursion;
	}
	
	/**
	 * Maps primary nodes to their secondary nodes by alternating downward and upward discovery
	 * until no new primary appears. Example: P on A, S on B and C; A finds B, and C is added as a
	 * standalone secondary; if upward discovery from C finds D with P, D is new and the next round
	 * searches down from D. Finally the discovery KIs of every machine involved are refreshed.
	 */
	@Override
	public HashMap<String, ProductTopologyPrimaryNode> GetProductTopology(String iPrimaryProductName, String iSecondaryProductName) throws DiagnosticException
	{
		HashMap<String, ProductTopologyPrimaryNode> lReturn = new HashMap<String, ProductTopologyPrimaryNode>();

		HashMap_StringCaseRetained<Collection<String>> lMachineByProduct = GetProductToMachine();

		Collection<String> lPrimaryMachineNames = lMachineByProduct.get(iPrimaryProductName);
		// Absent products become empty lists so the size checks and membership tests below need no
		// null handling.
		lPrimaryMachineNames = (lPrimaryMachineNames == null) ? new Vector<String>() : lPrimaryMachineNames;
		Collection<String> lSecondaryMachineNames = lMachineByProduct.get(iSecondaryProductName);
		lSecondaryMachineNames = (lSecondaryMachineNames == null) ? new Vector<String>() : lSecondaryMachineNames;

		// Neither product is installed anywhere: nothing is discovered and no discovery KIs are
		// refreshed.
		if ((lPrimaryMachineNames.size() == 0) && (lSecondaryMachineNames.size() == 0)) {
			return lReturn;
		}

		// Every machine that searched or was found, so each has its discovery KIs refreshed once
		// at the end.
		HashSet<String> lMachinesThatRanDiscoveryKIs = new HashSet<String>();
		Collection<String> lMachinesToCheckDownward = new Vector<String>();
		lMachinesToCheckDownward.addAll(lPrimaryMachineNames);
		boolean lFirstTime = true;
		do
		{
			lMachinesThatRanDiscoveryKIs.addAll(lMachinesToCheckDownward);
			HashMap<String, ProductTopologySecondaryNode> lDownDiscovers = DiscoverDown(lMachinesToCheckDownward, iPrimaryProductName, iSecondaryProductName, lPrimaryMachineNames, lSecondaryMachineNames, lReturn);
			// Only in the first round, secondary machines that no primary found are added as
			// installed, non-recursible nodes with no found-by entries, so upward discovery still
			// starts from them.
			if (lFirstTime)
			{
				lFirstTime = false;
				for (String lMachineName : lSecondaryMachineNames)
				{
					ProductTopologySecondaryNode lFound = lDownDiscovers.get(lMachineName);
					if (lFound == null)
					{
						Collection<ProductTopologyFoundByNode> lProductTopologyFoundByNodes = new Vector<ProductTopologyFoundByNode>();
						HashMap<String, TopologyProductInfo> lTopologyProductInfos = new HashMap<String, TopologyProductInfo>();
						TopologyProductInfo lTopologyProductInfo = new TopologyProductInfo(iSecondaryProductName, DiscoveredProductInfo.RECURSIBLE.NOT_RECURSIBLE, TopologyProductInfo.PRODUCT_INSTALLED.YES);
						lTopologyProductInfos.put(lTopologyProductInfo.mProductName, lTopologyProductInfo);
						ProductTopologySecondaryNode lNewProductTopologySecondaryNode = new ProductTopologySecondaryNode(lMachineName, lProductTopologyFoundByNodes, true, lTopologyProductInfos);
						lDownDiscovers.put(lMachineName, lNewProductTopologySecondaryNode);
					}
				}
			}

			for (ProductTopologySecondaryNode lProductTopologySecondaryNode : lDownDiscovers.values()) {
				lMachinesThatRanDiscoveryKIs.add(lProductTopologySecondaryNode.mNodeName);
			}
			Collection<ProductTopologyPrimaryNode> lUpDiscovers = DiscoverUp(lDownDiscovers.values(), iPrimaryProductName, iSecondaryProductName, lPrimaryMachineNames);
			lMachinesToCheckDownward.clear();
			// A known primary only merges the new links; an unseen one is added and queued, so the
			// loop ends once a round finds no new primary.
			for (ProductTopologyPrimaryNode lProductTopologyPrimaryNode : lUpDiscovers)
			{
				ProductTopologyPrimaryNode lExistingProductTopologyPrimaryNode = lReturn.get(lProductTopologyPrimaryNode.mNodeName);
				if (lExistingProductTopologyPrimaryNode != null)
				{
					lExistingProductTopologyPrimaryNode.mProductTopologySecondaryNodes.putAll(lProductTopologyPrimaryNode.mProductTopologySecondaryNodes);
					lExistingProductTopologyPrimaryNode.mProductTopologyFoundByNodes.addAll(lProductTopologyPrimaryNode.mProductTopologyFoundByNodes);
				}
				else
				{
					lReturn.put(lProductTopologyPrimaryNode.mNodeName, lProductTopologyPrimaryNode);
					lMachinesToCheckDownward.add(lProductTopologyPrimaryNode.mNodeName);
				}
			}
		} while (lMachinesToCheckDownward.size() > 0);

		// Refreshes discovery KIs once per machine involved, including secondaries; failures are
		// ignored.
		for (String lNodeName : lMachinesThatRanDiscoveryKIs)
		{
			try
			{
				UpdateDiscoveryKIs(lNodeName);
			}
			catch (DiagnosticException ex)
			{
				// do nothing
			}
		}
		
		return lReturn;
	}
	
	/**
	 * Maps each product name to the machines reporting it, in machine order; a machine whose
	 * product list cannot be read is left out of every entry.
	 */
	private HashMap_StringCaseRetained<Collection<String>> GetProductToMachine() throws DiagnosticException
	{
		HashMap_StringCaseRetained<Collection<String>> lProductsToMachines = new HashMap_StringCaseRetained<Collection<String>>();
		
		Collection<Machine> lAllMachines = GetAllMachines();

		for (Machine lMachine : lAllMachines) {
			String lMachineName = lMachine.GetName();
			try {
				Collection<Product> lProducts = lMachine.GetAllProducts();
				for (Product lProduct : lProducts) {
					String lProductName = lProduct.GetName();
					Collection<String> lMachineNames = lProductsToMachines.get(lProductName);
					if (lMachineNames == null) {
						lMachineNames = new Vector<String>();
						lProductsToMachines.put(lProductName, lMachineNames);
					}
					lMachineNames.add(lMachineName);
				}
			}
			catch (DiagnosticException ex) {}
		}
		
		return lProductsToMachines;
	}
	
	/**
	 * Routed to the local system or to the node's stub; a wrapper without a system counts as
	 * unreachable.
	 */
	@Override
	public Collection<ProductTopologySecondaryNode> MachineDiscovery(String iNodeName, String iProductName) throws DiagnosticException
	{
		assert iNodeName != null;

		String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
		if (iNodeName.equalsIgnoreCase(lLocalMachineName))
			return mLocalSystem.MachineDiscovery(iNodeName, iProductName);
		else
		{
			SystemWrapper lSW = mSystemWrappers.Get(iNodeName);
			if ((lSW != null) && (lSW.mSystem != null))
				return lSW.mSystem.MachineDiscovery(iNodeName, iProductName);
			else
				throw new DiagnosticException("Cannot connect to Node: " + iNodeName);
		}
	}

	@Override
	public void UpdateDiscoveryKIs(String iNodeName) throws DiagnosticException
	{
		assert iNodeName != null;

		String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
		if (iNodeName.equalsIgnoreCase(lLocalMachineName))
			mLocalSystem.UpdateDiscoveryKIs(iNodeName);
		else
		{
			SystemWrapper lSW = mSystemWrappers.Get(iNodeName);
			if ((lSW != null) && (lSW.mSystem != null))
				lSW.mSystem.UpdateDiscoveryKIs(iNodeName);
			else
				throw new DiagnosticException("Cannot connect to Node: " + iNodeName);
		}
	}

	/**
	 * Replaces the stored IPA topology, in memory under the write lock and then on disk outside
	 * it, and calls Clean on the smart update for the all level. The pending-merge flag is left as
	 * it is.
	 */
	@Override
	public void IPATopologySaveXML(String iIPATopologyXML) throws DiagnosticException
	{
		mIPATopologyLock.writeLock().lock();
		try
		{
			mIPATopologyXML = iIPATopologyXML;
		}
		finally
		{
			mIPATopologyLock.writeLock().unlock();
		}
		StringHelpers.WriteStringToFile(mIPATopologyFileName, iIPATopologyXML);

		ObserverLevels lLevels = new ObserverLevels();
		lLevels.Add("all");
		CallbackFactory.Get().GetSmartUpdate(lLevels).Clean();
	}

	/**
	 * Readers can see the new in-memory XML before IPATopologySaveXML has finished writing the
	 * file.
	 */
	@Override
	public String IPATopologyGetXML() throws DiagnosticException
	{
		mIPATopologyLock.readLock().lock();
		try
		{
			return mIPATopologyXML;
		}
		finally
		{
			mIPATopologyLock.readLock().unlock();
		}
	}

	/**
	 * USE_STARTING_DATE keeps unexpired values strictly after the starting date; GET_LAST keeps
	 * everything in the queue.
	 */
	private enum SLIDING_QUEUE_MODE {USE_STARTING_DATE, GET_LAST};

    /**
     * Runs the external topology merger with an adapter over this SystemSN, turning any Throwable
     * into a DiagnosticException that is logged and thrown.
     */
    private static class IPATopologyMerger {
        public static String mergeTopology(String iIPAEnvironments, SystemSN iSystemSN) throws DiagnosticException {
            try {
                Logger.GetLogger().Log("StartUpTrace", "Starting merge topology");
                IPATopologyWrapper lIPATopologyWrapper = new IPATopologyWrapper(iSystemSN);
                String lIPATopology = com.ralrerix.web.ipa.utils.IPATopologyMerger.mergeTopology(iIPAEnvironments, lIPATopologyWrapper);
                Logger.GetLogger().Log("StartUpTrace", "Finished merge topology");
                return lIPATopology;
            } catch (Throwable ex) {
                DiagnosticException lDE = new DiagnosticException("Failed merge topology.", ex);
				Logger.GetLogger().Log("StartUpTrace", lDE.getLocalizedMessage());
                throw lDE;
            }
        }

    }

    // =======================================
    // SystemSN implementation of SystemAPI
    // =======================================

	@Override
	public void IPATopologyMergeXML() throws DiagnosticException {
		// Merges only when an update is pending. The XML is copied under the read lock, merged
		// with no lock held while the merger can call back into this object through the adapter,
		// stored under the write lock, written to disk, and only then is the flag cleared; a merge
		// that throws leaves the flag set so the next call tries again.
		boolean lUpdateNeeded = mIPATopologyUpdateNeeded.get();
		if (!lUpdateNeeded) {
			return;
		}
		String lIPATopologyXML = null;
		mIPATopologyLock.readLock().lock();
		try {
			lIPATopologyXML = mIPATopologyXML;
		} finally {
			mIPATopologyLock.readLock().unlock();
		}

		lIPATopologyXML = IPATopologyMerger.mergeTopology(lIPATopologyXML, this);

		mIPATopologyLock.writeLock().lock();
		try {
			mIPATopologyXML = lIPATopologyXML;
		} finally {
			mIPATopologyLock.writeLock().unlock();
		}
		StringHelpers.WriteStringToFile(mIPATopologyFileName, lIPATopologyXML);
		mIPATopologyUpdateNeeded.set(false);

		ObserverLevels lLevels = new ObserverLevels();
		lLevels.Add("all");
		CallbackFactory.Get().GetSmartUpdate(lLevels).Clean();
	}

	@Override
	public void IPATopologyUpdateXML() throws DiagnosticException {
		// Only marks the topology as needing a merge; the merge happens on the next
		// IPATopologyMergeXML.
		mIPATopologyUpdateNeeded.set(true);
	}

	@Override
	public Boolean SetUpHCHierarchyMap(String iNodeName) throws DiagnosticException {
		assert(iNodeName != null);
		String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
		if (iNodeName.equalsIgnoreCase(lLocalMachineName)) {
			return mLocalSystem.SetUpHCHierarchyMap(iNodeName);
		}
		SystemWrapper lSW = mSystemWrappers.Get(iNodeName);
		if (lSW != null && lSW.mSystem != null) {
			return lSW.mSystem.SetUpHCHierarchyMap(iNodeName);
		}
		throw new DiagnosticException("Cannot connect to Node: " + iNodeName);
	}

	@Override
	public RTObjects.RTCounterKeyToHCHierarchy GetHCHierarchy(RTCounterKey iRTCounterKey) throws DiagnosticException {
		// The key's machine name is mapped to the topology's spelling before routing.
		RTCounterKey lNormalizedRTCounterKey = NormalizeCounterName(iRTCounterKey);

		String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
		if (lNormalizedRTCounterKey.mMachineName.equalsIgnoreCase(lLocalMachineName)) {
			return mLocalSystem.GetHCHierarchy(lNormalizedRTCounterKey);
		} else {
			SystemWrapper lSW = mSystemWrappers.Get(lNormalizedRTCounterKey.mMachineName);
			if (lSW == null)
				throw new DiagnosticException("Cannot connect to Node: " + lNormalizedRTCounterKey.mMachineName);
			return lSW.mSystem.GetHCHierarchy(lNormalizedRTCounterKey);
		}
	}

	@Override
	public TreeMap<String, RTObjects.RTCounterKeyToHCHierarchy> GetHCHierarchyMap(String iNodeName) throws DiagnosticException {
		// Unlike GetHCHierarchy, the node name is used as given, without normalization.
		String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
		if (iNodeName.equalsIgnoreCase(lLocalMachineName)) {
			return mLocalSystem.GetHCHierarchyMap(iNodeName);
		} else {
			SystemWrapper lSW = mSystemWrappers.Get(iNodeName);
			if (lSW == null)
				throw new DiagnosticException("Cannot connect to Node: " + iNodeName);
			return lSW.mSystem.GetHCHierarchyMap(iNodeName);
		}
	}

    /**
     * Inserts each value under its sample time and trims expired ones, all under the write lock.
     * The cutoff is computed once per call: with a 300-second window, a call at 12:00:00 drops
     * values sampled before 11:55:00.
     */
    @Override
    public void AddToRTSlidingQueue(RTMonitoringValues iRTMonitoringValues) 
            throws DiagnosticException 
    {
        Date lExpirationTimeGMT = null;
        Calendar lCalendarGMT = TimeHelpers.GetCalendarNowGMT();
        lCalendarGMT.add(Calendar.SECOND, -mRTSlidingQueueInterval);
        lExpirationTimeGMT  = lCalendarGMT.getTime();

        mSlidingQueueLock.writeLock().lock();
        try {
            for (RTMonitoringValue lRTMonitoringValue : iRTMonitoringValues.mRTMonitoringValues) {
                DateWithUniqueKey lDWUK = new DateWithUniqueKey(lRTMonitoringValue.mDateGMT);
                // Equal timestamps are bumped to the next unique key until one is free, so two
                // samples from the same instant are both kept.
                while (mRTSlidingQueue.get(lDWUK) != null) {
                    lDWUK.Increment();
                }
                mRTSlidingQueue.put(lDWUK, lRTMonitoringValue);
                
                // Runs after every insert; it stops at the first value inside the window, so it
                // only walks the expired head.
                RemoveExpiredFromSlidingQueue(lExpirationTimeGMT);
            }
        } finally {
            mSlidingQueueLock.writeLock().unlock();
        }
    }

    /**
     * Caller must hold the write lock. Walks oldest first and stops at the first value not before
     * the cutoff, relying on the queue's time order.
     */
    private void RemoveExpiredFromSlidingQueue(Date iExpirationTimeGMT) {
        Iterator<RTMonitoringValue> lIter = mRTSlidingQueue.values().iterator();
        while(lIter.hasNext()) {
            RTMonitoringValue lRTMP = lIter.next();
            if (lRTMP.mDateGMT.before(iExpirationTimeGMT)) {
                lIter.remove();
                // continue to the next one and remove next items that are older
            } else {
                break; // no need to continue. 
            }
        }
    }


    /**
     * Restarts monitoring for every counter key present in the queue; the per-key errors
     * StartRTMonitoring returns are not examined. Keys are copied under the read lock, which is
     * released before the calls to the nodes.
     */
    private void RestartMonitorCountersAfterReconnection() throws DiagnosticException {
        RTCounterKeys lRTCounterKeysToRestart = new RTCounterKeys();
		mSlidingQueueLock.readLock().lock();
		try {
			for (RTMonitoringValue lRTCV : mRTSlidingQueue.values()) {
				lRTCounterKeysToRestart.mRTCounterKeys.add(lRTCV.mRTCounterKey);
			}
		} finally {
			mSlidingQueueLock.readLock().unlock();
		}
        
        StartRTMonitoring(lRTCounterKeysToRestart);
    }

    /**
     * Copies matching values under the read lock and groups them by key after releasing it; each
     * per-key list keeps queue order, oldest to newest. In USE_STARTING_DATE mode with start
     * 10:00:00, a value at 10:00:00 is excluded and one at 10:00:05 included, provided both are
     * inside the window.
     */
    private HashMap<RTCounterKey, Collection<RTMonitoringValue>> ExtractCounterValuesFromSlidingQueue(Date iStartingDateGMT, 
            RTCounterKeys iRTCounterKeys,
            SLIDING_QUEUE_MODE iSlidingQueueMode)
    {
        Date lExpirationTimeGMT = null;
        Calendar lCalendarGMT = TimeHelpers.GetCalendarNowGMT();
        lCalendarGMT.add(Calendar.SECOND, -mRTSlidingQueueInterval);
        lExpirationTimeGMT  = lCalendarGMT.getTime();
    
        Vector<RTMonitoringValue> lRTMVsCopy = new Vector<RTMonitoringValue>();
        mSlidingQueueLock.readLock().lock();
        try {
        	for (RTMonitoringValue lRTCV : mRTSlidingQueue.values()) {
        		if (iSlidingQueueMode == SLIDING_QUEUE_MODE.USE_STARTING_DATE) {
                    // only use ones that are not expired and after requested time
        		    if (!lRTCV.mDateGMT.before(lExpirationTimeGMT) && lRTCV.mDateGMT.after(iStartingDateGMT))
        			    lRTMVsCopy.add(lRTCV);
        		} else {
        			lRTMVsCopy.add(lRTCV);
        		}
        	}
        } finally {
        	mSlidingQueueLock.readLock().unlock();
        }
        
        HashMap<RTCounterKey, Collection<RTMonitoringValue>> lRTMVs = new HashMap<RTCounterKey, Collection<RTMonitoringValue>>();
		for (RTMonitoringValue lRTMV : lRTMVsCopy) {
			if (iRTCounterKeys.IsInList(lRTMV.mRTCounterKey)) {
				Collection<RTMonitoringValue> lRTMonitoringValues = lRTMVs.get(lRTMV.mRTCounterKey);
				if (lRTMonitoringValues == null) {
					lRTMonitoringValues = new Vector<RTMonitoringValue>(); // list of monitoring values
					lRTMVs.put(lRTMV.mRTCounterKey, lRTMonitoringValues);
				}
				lRTMonitoringValues.add(lRTMV);
			}
		}
        
        return lRTMVs;
    }
    
	/**
	 * Records the requested keys and forwards one batched ExtendExpiration when due: on the first
	 * call, or once the last extension is older than interval times coefficient divided by two
	 * seconds. With a 60-second window and coefficient 2 that is every 60 seconds; the assertion
	 * requires at least 30.
	 */
	private void DecideToExtendExpiration(RTCounterKeys iRTCounterKeys) throws DiagnosticException {
		RTCounterKeys lNormalizedRTCounterKeys = NormalizeCounterNames(iRTCounterKeys);
		
		boolean lCallExtendExpiration = false;
		if (mLastTimeExpirationWasExtended == null) {
			lCallExtendExpiration = true;
		} else {
			int lSecondsToTimeout = mRTSlidingQueueInterval*mRTSlidingQueueIntervalExpirationExtensionCoefficient/2;
			assert(lSecondsToTimeout>=30); // refresh at least every 30 seconds
			// Uses the local clock, as mLastTimeExpirationWasExtended does; only elapsed time is
			// compared, so the GMT times of the queue play no part.
			Calendar lTimeout = Calendar.getInstance();
			lTimeout.add(Calendar.SECOND, -lSecondsToTimeout);
			if (lTimeout.after(mLastTimeExpirationWasExtended)) {
				lCallExtendExpiration = true;
			}
		}
		
		RTCounterKeys lRTCounterKeys = new RTCounterKeys();
		
		mExpirationLock.writeLock().lock();
		try {
			mRTExpirationCounterKeys.addAll(lNormalizedRTCounterKeys.mRTCounterKeys);
			if (lCallExtendExpiration) {
				// Draining under the lock hands the batch to exactly one caller; keys arriving
				// afterwards wait for the next extension.
				lRTCounterKeys.mRTCounterKeys.addAll(mRTExpirationCounterKeys);
				mRTExpirationCounterKeys.clear();
			}
		} finally {
			mExpirationLock.writeLock().unlock();
		}
		
		if (lCallExtendExpiration) {
			ExtendExpiration(lRTCounterKeys);
			mLastTimeExpirationWasExtended = Calendar.getInstance();
		}
	}

	/**
	 * Returns values after the starting date grouped by key, then schedules expiration for the
	 * requested keys. Passing the raw keys to DecideToExtendExpiration gives the same result,
	 * because it normalizes them again.
	 */
	@Override
	public HashMap<RTCounterKey, Collection<RTMonitoringValue>> GetRTCounterValues(Date iStartingDateGMT, RTCounterKeys iRTCounterKeys) 
            throws DiagnosticException 
    {
		assert(iStartingDateGMT != null);
		RTCounterKeys lNormalizedRTCounterKeys = NormalizeCounterNames(iRTCounterKeys);

        HashMap<RTCounterKey, Collection<RTMonitoringValue>> lRTCVs = ExtractCounterValuesFromSlidingQueue(
                iStartingDateGMT, lNormalizedRTCounterKeys, SLIDING_QUEUE_MODE.USE_STARTING_DATE);

        DecideToExtendExpiration(iRTCounterKeys);
        return lRTCVs;
    }

	/**
	 * Returns, per requested key, the newest value in the queue whatever its age; keys with no
	 * values are absent from the result.
	 */
	@Override
	public HashMap<RTCounterKey, RTMonitoringValue> GetLastRTCounterValues(RTCounterKeys iRTCounterKeys) 
            throws DiagnosticException 
    {
		RTCounterKeys lNormalizedRTCounterKeys = NormalizeCounterNames(iRTCounterKeys);

        HashMap<RTCounterKey, Collection<RTMonitoringValue>> lRTMVs = ExtractCounterValuesFromSlidingQueue(
                null, lNormalizedRTCounterKeys, SLIDING_QUEUE_MODE.GET_LAST);
        
        DecideToExtendExpiration(lNormalizedRTCounterKeys);

        HashMap<RTCounterKey, RTMonitoringValue> lReturn = new HashMap<RTCounterKey, RTMonitoringValue>();
        
        for (RTCounterKey lRTCounterKey : lRTMVs.keySet()) {
            // The cast holds because ExtractCounterValuesFromSlidingQueue always stores Vectors,
            // and each list has at least one value since it is created on first add.
            Vector<RTMonitoringValue> lRTMonitoringValues = (Vector<RTMonitoringValue>)lRTMVs.get(lRTCounterKey);
            if (lRTMonitoringValues != null) {
                try {
                    RTMonitoringValue lRTMonitoringValue = lRTMonitoringValues.lastElement();
                    lReturn.put(lRTCounterKey, lRTMonitoringValue);
                } catch (java.util.NoSuchElementException ex) {}
            }
        }
        return lReturn;
    }
    
    /**
     * Forwards expiration extension to each machine owning some of the keys; a machine without a
     * live wrapper is skipped silently.
     */
    @Override
    public void ExtendExpiration(RTCounterKeys iRTCounterKeys) throws DiagnosticException {
		RTCounterKeys lNormalizedRTCounterKeys = NormalizeCounterNames(iRTCounterKeys);
    
		HashMap_StringCaseRetained<RTCounterKeys> lRTCKMap = ReorganizeCounterKeysByMachine(lNormalizedRTCounterKeys);
		
		String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
		for (String lMachineName : lRTCKMap.keySet()) {
			RTCounterKeys lRTCKs = lRTCKMap.get(lMachineName);
			if (lRTCKs != null) {
				if (lMachineName.equalsIgnoreCase(lLocalMachineName)) {
					mLocalSystem.ExtendExpiration(lRTCKs);
				} else {
					SystemWrapper lSW = mSystemWrappers.Get(lMachineName);
					if (lSW != null) {
						lSW.mSystem.ExtendExpiration(lRTCKs);
					}
				}
			}
		}
	}

	@Override
	public RTCounterDef GetRTCounterDef(RTCounterKey iRTCounterKey) throws DiagnosticException {
		RTCounterKey lNormalizedRTCounterKey = NormalizeCounterName(iRTCounterKey);
		
		String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
		if (lNormalizedRTCounterKey.mMachineName.equalsIgnoreCase(lLocalMachineName)) {
			return mLocalSystem.GetRTCounterDef(lNormalizedRTCounterKey);
		} else {
			SystemWrapper lSW = mSystemWrappers.Get(lNormalizedRTCounterKey.mMachineName);
			if (lSW == null)
				throw new DiagnosticException("Cannot connect to Node: " + lNormalizedRTCounterKey.mMachineName);
			return lSW.mSystem.GetRTCounterDef(lNormalizedRTCounterKey);
		}
	}
    
    @Override
    public Collection<RTChartDef> GetRTChartDefs(RTCounterKey iRTCounterKey) throws DiagnosticException 
    {
		RTCounterKey lNormalizedRTCounterKey = NormalizeCounterName(iRTCounterKey);
	
    	String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
    	if (lNormalizedRTCounterKey.mMachineName.equalsIgnoreCase(lLocalMachineName)) {
			return mLocalSystem.GetRTChartDefs(lNormalizedRTCounterKey);
    	} else {
			SystemWrapper lSW = mSystemWrappers.Get(lNormalizedRTCounterKey.mMachineName);
			if (lSW == null)
				throw new DiagnosticException("Cannot connect to Node: " + lNormalizedRTCounterKey.mMachineName);
			return lSW.mSystem.GetRTChartDefs(lNormalizedRTCounterKey);
    	}
    }
	
	/**
	 * Unions the counter keys of the connected nodes, logging and skipping failing ones, with the
	 * local keys added last; a local failure propagates. EnumerateRTCounterKeysOn works the same
	 * way.
	 */
	@Override
	public RTCounterKeys EnumerateRTCounterKeys(RTCounterModes iRTCounterModes) throws DiagnosticException {
		RTCounterKeys lRTCounterKeys = new RTCounterKeys();
		for (SystemWrapper lSystemWrapper : mSystemWrappers.GetAll()) {
			String lRemoteNodeName = null;
			try {
				lRemoteNodeName = lSystemWrapper.mRemoteNodeName;
				if (lSystemWrapper.mSystem != null) {
					RTCounterKeys lRTCounterKeysForMachine = lSystemWrapper.mSystem.EnumerateRTCounterKeys(iRTCounterModes);
					lRTCounterKeys.mRTCounterKeys.addAll(lRTCounterKeysForMachine.mRTCounterKeys);
				}
			} catch (DiagnosticException ex) {
				Logger.GetLogger().Log("SystemCommErrors", "Comunication to " + lRemoteNodeName + " is down: " + ex.getLocalizedMessage());
			}
		}
		RTCounterKeys lRTCounterKeysForMachine = mLocalSystem.EnumerateRTCounterKeys(iRTCounterModes);
		lRTCounterKeys.mRTCounterKeys.addAll(lRTCounterKeysForMachine.mRTCounterKeys);
		return lRTCounterKeys;
	}
	
	@Override
	public RTCounterKeys EnumerateRTCounterKeysOn(RTCounterModes iRTCounterModes) throws DiagnosticException {
		RTCounterKeys lRTCounterKeys = new RTCounterKeys();
		for (SystemWrapper lSystemWrapper : mSystemWrappers.GetAll()) {
			String lRemoteNodeName = null;
			try {
				lRemoteNodeName = lSystemWrapper.mRemoteNodeName;
				if (lSystemWrapper.mSystem != null) {
					RTCounterKeys lRTCounterKeysForMachine = lSystemWrapper.mSystem.EnumerateRTCounterKeysOn(iRTCounterModes);
					lRTCounterKeys.mRTCounterKeys.addAll(lRTCounterKeysForMachine.mRTCounterKeys);
				}
			} catch (DiagnosticException ex) {
				Logger.GetLogger().Log("SystemCommErrors", "Comunication to " + lRemoteNodeName + " is down: " + ex.getLocalizedMessage());
			}
		}
		RTCounterKeys lRTCounterKeysForMachine = mLocalSystem.EnumerateRTCounterKeysOn(iRTCounterModes);
		lRTCounterKeys.mRTCounterKeys.addAll(lRTCounterKeysForMachine.mRTCounterKeys);
		return lRTCounterKeys;
	}

	/**
	 * Maps a name or address to the topology's spelling. A known node's stored name is returned,
	 * so webserver becomes WebServer; an unknown string is tried as an address and otherwise
	 * returned unchanged. A lookup that finds a node whose name differs beyond case asserts and
	 * keeps the input.
	 */
	private String NormalizeNodeName(String iNodeName) {
		Topology.Node lTopologyNode = mGlobalTopology.GetNodeByName(iNodeName);         
		if (lTopologyNode == null) {
			// maybe this is not a node name but an address
			try {
				return ResolveNodeFromAddress(iNodeName);
			} catch (NotFoundException ex) {
			} catch (DiagnosticException ex) {
			}
			return iNodeName;
		}
		String lKnownName = lTopologyNode.mConnectionInfo.GetNodeName();
		if (lKnownName == null) {
			return iNodeName;
		}
		if (iNodeName.equals(lKnownName)) {
			return iNodeName;
		}
		if (iNodeName.equalsIgnoreCase(lKnownName)) {
			return lKnownName;
		}
		assert(false);
		return iNodeName;
	}

	/**
	 * Builds a new key with the normalized machine name and the same category, instance and
	 * counter name; the input key is left as it was.
	 */
	private RTCounterKey NormalizeCounterName(RTCounterKey iRTCounterKey) {
		String lInputName = iRTCounterKey.mMachineName;
		String NormailizedNodeName = NormalizeNodeName(lInputName);
		return new RTCounterKey(NormailizedNodeName, iRTCounterKey.mCategory, iRTCounterKey.mInstance, iRTCounterKey.mCounterName);
	}

	///////////////////////////////
	///// Alert Pause/Resume for SN
	///////////////////////////////
    
    private static class NodeNamesHandler
    {
        /**
         * True when any entry equals All after trimming, ignoring case; then mNodeNames holds only
         * All and the other names are dropped. Otherwise names are trimmed and null or blank ones
         * removed: entries " a ", "" and "b" give a and b, while a with all gives only All.
         */
        public final boolean mAll;
        public final Strings mNodeNames;
        public NodeNamesHandler(Strings iNodeNames)
        {
            //Check if All is requested, ignore rest of nodes
            for(String lNodeName : iNodeNames.GetCollection())
            if(lNodeName != null && lNodeName.trim().equalsIgnoreCase("All"))
            {
                mAll = true;
                mNodeNames = new Strings();
                mNodeNames.AddString("All");
                return;
            }
            
            mAll = false;
            mNodeNames = new Strings();
            for(String lNodeName : iNodeNames.GetCollection())
                if(lNodeName != null && !lNodeName.trim().isEmpty())
                    mNodeNames.GetCollection().add(lNodeName.trim());
        }

        /**
         * Wraps one node name as Strings for calls that take a list.
         */
        public static Strings Create(String iNodeName)
        {
            Strings lStrings = new Strings();
            lStrings.AddString(iNodeName);
            return lStrings;
        }
    }

	///////////////////////////////
    ////// Work methods for SN 
	///////////////////////////////

	private RTObjects.RTCounterKeys NormalizeCounterNames(RTObjects.RTCounterKeys iRTCounterKeys)
	{
		// Normalizes each key into a new collection; the input keys are not modified.
		RTObjects.RTCounterKeys lRTCounterKeys;
		lRTCounterKeys = new RTObjects.RTCounterKeys();
		for (RTObjects.RTCounterKey lRTCK : iRTCounterKeys.mRTCounterKeys)
		{
			RTObjects.RTCounterKey lNormailzedRTCK = NormalizeCounterName(lRTCK);
			lRTCounterKeys.mRTCounterKeys.add(lNormailzedRTCK);
		}
		return lRTCounterKeys;
	}

	private HashMap_StringCaseRetained<RTObjects.RTCounterKeys> ReorganizeCounterKeysByMachine(RTObjects.RTCounterKeys iRTCounterKeys)
	{
		// Groups keys by machine name so each node receives one call carrying all of its keys.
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

	private Collection<RTObjects.RTError> AddCounterKeyErrors(DiagnosticException iException, RTObjects.RTCounterKeys iRTCKs)
	{
		// Attaches the same exception to every key of a machine, so callers see one error per key.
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
		// Starts monitoring per machine and reports problems as per-key errors instead of
		// throwing: a local exception, an unreachable node or a remote exception each add one
		// RTError for every key of that machine. Keys on a down node A and a live node B give A's
		// errors plus whatever B returns. StartRTAlerting follows the same pattern.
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
		// Unlike the start methods, stopping throws on the first machine without a live wrapper;
		// machines later in the map's iteration order are then not stopped.
		assert (iRTCounterKeys != null);
		
		RTObjects.RTCounterKeys lNormalizedRTCounterKeys = NormalizeCounterNames(iRTCounterKeys);
		HashMap_StringCaseRetained<RTObjects.RTCounterKeys> lRTCKMap = ReorganizeCounterKeysByMachine(lNormalizedRTCounterKeys);

		String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");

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
		// Routed like other per-node calls but leaves the pause file unchanged, so a later
		// BlastPauseState pauses the node again if the file records On for it.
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
		// Connected nodes first, with failures logged; the local system last, with its failures
		// propagated.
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
	 * Records a fallback state for a node that could not be asked: the state stored in the pause
	 * file, or Off if the file has none, together with the exception that explains why.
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

	@Override
	public com.ralrerix.tools.mcdgnstc.pluginapi.System.MachineLevelAlertPauseStates GetMachineLevelAlertPauseStates() throws DiagnosticException
	{
		// Collects pause states for every topology node: the local system's own answer, which must
		// succeed, each connected node's answer, and the pause-file value for nodes that fail or
		// have no connection.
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
					// The explanation is appended to the node's exception before it is stored with
					// the fallback state.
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
	 * Applies pause or resume while holding the pause/resume write lock throughout. The requested
	 * state is written to the pause file first, so it persists for nodes that cannot be reached
	 * now and is reapplied by BlastPauseState when they reconnect. For All, the local system
	 * receives All and each connected node its own name; disconnected nodes get no entry in that
	 * case.
	 */
	private com.ralrerix.tools.mcdgnstc.pluginapi.System.MachineLevelAlertPauseStates MethodPauseAlerts(PauseAlertMethod iPauseAlertMethod, Strings iNodeNames) throws DiagnosticException
	{
		mPauseResumeLock.writeLock().lock();
		try
		{
			NodeNamesHandler lNodeNamesHandler = new NodeNamesHandler(iNodeNames);
			// WriteFile takes the same write lock again, which ReentrantReadWriteLock allows for
			// the thread already holding it.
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
				// Named nodes are handled one at a time: a local failure aborts the call, while
				// remote or unreachable nodes fall back to the stored state.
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
		// The asynchronous methods return empty state lists, so the result here carries nothing
		// and is dropped.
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
		// Sets the state container on each machine owning some of the keys; failures and
		// unreachable nodes are ignored.
		assert (iRTCounterKeys != null);

		RTObjects.RTCounterKeys lNormalizedRTCounterKeys = NormalizeCounterNames(iRTCounterKeys);
		HashMap_StringCaseRetained<RTObjects.RTCounterKeys> lRTCKMap = ReorganizeCounterKeysByMachine(lNormalizedRTCounterKeys);

		String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");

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

	private Collection<String> GetEmailAddresses(RTObjects.RTAlertingValues iRTAlertingValues)
	{
		// Union of every alert's recipients; a set, so an address named by several alerts is
		// mailed once.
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
		// Blank address after trimming: no email is sent and, since SendRTAlert is never called,
		// nothing is stored either.
		if (mNodeDownEmailToAddr.trim().isEmpty())
			// No address configured, so nothing is sent.
			return;

		// Copies the alert with the configured node-down address as its recipient, in place of
		// whatever recipients it carried.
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
	
	@Override
	public void SendRTAlert(RTObjects.RTAlertingValues iRTAlertingValues) throws DiagnosticException
	{
		// Emails a batch of alerts as one HTML message and stores the batch with its outcome. The
		// email goes out only if at least one counter key passes the governor, and then it
		// includes every alert of the batch. Storage happens either way, and a send problem or
		// governor suppression is thrown only afterwards. This single timestamp serves the
		// governor and the storage.
		Date lNow = new Date();
		
		// Four or more M letters make SimpleDateFormat print the full month name.
		DateFormat lDateFormat = new SimpleDateFormat("MMMMMM dd, yyyy HH:mm:ss z");
		
		MailServiceClient lEmailService  = new MailServiceClient( mSmartHost.mMode, mSmartHost.mIPAddress, mSmartHost.mPort);
		Collection<String> lTo = GetEmailAddresses(iRTAlertingValues);
		
		DiagnosticException lException = null;
		
		// No recipients: nothing is mailed and lException stays null, but the batch is still
		// stored.
		if (lTo.isEmpty())
		{
			// don't send the email
		}
		else
		{
			SubjectBuilder lSubjectBuilder = new SubjectBuilder();
  		StringBuffer lHTMLMessage = new StringBuffer();
  		
  		lHTMLMessage.append("<table style=\"width:800px; font-family: Arial; font-size: 11pt;\" align=\"center\">");
  		
  		lHTMLMessage.append("<tr>");
      lHTMLMessage.append("<td>");
      lHTMLMessage.append("The following Health Center Real Time Alerts fired:<BR><BR>");
      
      boolean lAtLeastOneIsOkToFire = false;
      Date lLastTimeFired = null;
  		int lAlertCount = 1;
  		for (RTObjects.RTAlertingValue lRTAlertingValue : iRTAlertingValues.mRTAlertingValues)
  		{
  			lSubjectBuilder.Add(lRTAlertingValue.mRTCounterKey);
  			
  			// An exception from this lookup leaves the method before the storage step.
  			RTObjects.RTCounterKeyToHCHierarchy lRTCounterKeyToHCHierarchy = GetHCHierarchy(lRTAlertingValue.mRTCounterKey);
  			
  			lHTMLMessage.append("<B>Alert ");
  			lHTMLMessage.append(lAlertCount);
  			lHTMLMessage.append("</B><BR><BR>");
  			
  			lHTMLMessage.append("<ul>");
  				lHTMLMessage.append("<li>");
  				lHTMLMessage.append("Date/Time: ");
  				lHTMLMessage.append("<ul>");
  					lHTMLMessage.append("<li>");
  						String lValueDateString = lDateFormat.format(lRTAlertingValue.mDate);
  						lHTMLMessage.append(lValueDateString.trim());
  						lHTMLMessage.append("<BR>");
  						lHTMLMessage.append("<BR>");
  				lHTMLMessage.append("</ul>");
  		  			
  					lHTMLMessage.append("<li>");
  					lHTMLMessage.append("Error Message:");
  					lHTMLMessage.append("<ul>");
  					lHTMLMessage.append("<li>");
  				lHTMLMessage.append(StringHelpers.ConvertTextToHTML(lRTAlertingValue.mValue));
  						lHTMLMessage.append("<BR>");
  						lHTMLMessage.append("<BR>");

  				// ShouldFire also records now as the key's last fire time when it returns true.
  				// lLastTimeFired ends as the latest last-fire time seen in the batch and is used
  				// only in the suppression message.
  				if (mRTAlertGovernor.ShouldFire(lRTAlertingValue.mRTCounterKey, lNow))
  				{
  					lAtLeastOneIsOkToFire = true;
  					lLastTimeFired = mRTAlertGovernor.GetTimeSinceLastOKFire(lRTAlertingValue.mRTCounterKey);
  				}
  				else if (lLastTimeFired == null)
  					lLastTimeFired = mRTAlertGovernor.GetTimeSinceLastOKFire(lRTAlertingValue.mRTCounterKey);
  				else //compare the existing LastTimeFired to what comes from mRTAlertGovernor
  				{
  					Date lNewLastTimeFired = mRTAlertGovernor.GetTimeSinceLastOKFire(lRTAlertingValue.mRTCounterKey);
  					if (lNewLastTimeFired.after(lLastTimeFired))
  						lLastTimeFired = lNewLastTimeFired;
  				}
  					
  				lHTMLMessage.append("</ul>");

  			
  			lHTMLMessage.append("<li>Counter Information: ");
  			lHTMLMessage.append("<ul>");
  					lHTMLMessage.append("<li>");
  					lHTMLMessage.append("Machine: ");
  					lHTMLMessage.append(lRTCounterKeyToHCHierarchy.mRTCounterDef.mRTCounterKey.mMachineName);
  					lHTMLMessage.append("<BR>");
  					lHTMLMessage.append("<li>");
  					lHTMLMessage.append("Category: ");
  					lHTMLMessage.append(lRTAlertingValue.mRTCounterKey.mCategory);
  					lHTMLMessage.append("<BR>");
  					lHTMLMessage.append("<li>");
  					lHTMLMessage.append("Instance: ");
  					lHTMLMessage.append(lRTAlertingValue.mRTCounterKey.mInstance);
  					lHTMLMessage.append("<BR>");
  					lHTMLMessage.append("<li>");
  					lHTMLMessage.append("Counter Name: ");
  					lHTMLMessage.append(lRTAlertingValue.mRTCounterKey.mCounterName);
  					lHTMLMessage.append("<BR>");
  					lHTMLMessage.append("<BR>");
  			lHTMLMessage.append("</ul>");

  			// Knowledge-item details are added only when the hierarchy names one; a failed lookup
  			// leaves them out of the message.
  			if (!lRTCounterKeyToHCHierarchy.mKIName.trim().isEmpty())
  			{
  				try
  				{
	  				KnowledgeItem lKI = GetKnowledgeItem(lRTAlertingValue.mRTCounterKey.mMachineName, lRTCounterKeyToHCHierarchy.mKIName, new PlugInConfiguration(""));
						lHTMLMessage.append("<li>");
							lHTMLMessage.append("Plugin Information:");
								lHTMLMessage.append("<ul>");
								lHTMLMessage.append("<li>");
								lHTMLMessage.append("Name: ");
								lHTMLMessage.append(lKI.GetGUIName());
								lHTMLMessage.append("<li>");
								lHTMLMessage.append("Product: ");
								lHTMLMessage.append(lKI.GetSupportedProductName());
								lHTMLMessage.append("<li>");
								lHTMLMessage.append("Description:");
								lHTMLMessage.append("<ul>");
									lHTMLMessage.append("<li>");
										lHTMLMessage.append(lKI.GetHelpText());
									lHTMLMessage.append("</ul>");
								lHTMLMessage.append("<li>");
								lHTMLMessage.append("Parameter Values:");
								lHTMLMessage.append("<ul>");
								for (ConfigurationEntry lCE : lKI.ConfigurationEntriesEx().GetValues())
								{
									lHTMLMessage.append("<li>");
									lHTMLMessage.append(lCE.GetName());
									lHTMLMessage.append(": ");
									
									ConfigurationValue<?> lConfigurationValue = lCE.GetConfigurationValue();
									// Password values are masked as ***.
									if (lConfigurationValue.GetConfigurationType() == ConfigurationValue.CONFIGURATION_TYPE.PASSWORD)
										lHTMLMessage.append("***");
									else
										lHTMLMessage.append(lConfigurationValue.GetString());
								}
								lHTMLMessage.append("</ul>");
							lHTMLMessage.append("</ul>");
	  			}
  				catch(DiagnosticException ex)
  				{// the plugin information is left out of the message
  				}
  			}
  			lHTMLMessage.append("</ul>");
  			++lAlertCount;
  		}
      
  		lHTMLMessage.append("</td>");
      lHTMLMessage.append("</tr>");
  		lHTMLMessage.append("</table>");

  		
      // One allowed key is enough to mail the entire batch, suppressed keys included.
      if (lAtLeastOneIsOkToFire)
      {
  		
	  		MailServiceClient.EmailStatuses lEmailStatuses = null;
	  		try 
				{
					lEmailStatuses = lEmailService.SendEmailWithoutAttachments(lTo, mEmailFromAddress, lSubjectBuilder.GetSubject(), lHTMLMessage.toString(), MailServiceClient.CONTENT_TYPE.HTML);
					Collection<MailServiceClient.EmailStatus> lAllErrorEmailStatuses = lEmailStatuses.GetAllErrorStatuses();
					
					// Partial delivery builds an exception that lists each failed address with its
					// reason and each address that succeeded.
					if (lAllErrorEmailStatuses.size() > 0)
					{
						DiagnosticException lEx = new DiagnosticException();
						for (MailServiceClient.EmailStatus lEmailStatus : lAllErrorEmailStatuses)
						{
							
							assert lEmailStatus.GetDiagnosticException() != null;
							lEx.AddMessage(lEmailStatus.mAddress + " failed: " +  lEmailStatus.GetDiagnosticException().getLocalizedMessage());
						}
						for (MailServiceClient.EmailStatus lEmailStatus : lEmailStatuses.GetAllSuccessStatuses())
						{
							assert lEmailStatus.GetDiagnosticException() == null;
							lEx.AddMessage(lEmailStatus.mAddress + " sent successfully");
						}
						lException = lEx;
					}
				} 
	  		catch (Throwable e)
				{
	  			lException = new DiagnosticException(e.getLocalizedMessage());
				}
		  }
      else
      {
      	// Suppressed batch: the exception states when the key last fired, if known, and the reset
      	// interval in seconds.
      	StringBuffer lSB = new StringBuffer("Email was not sent due to the RT Alert Governor.");
      	if (!(lLastTimeFired == null))
      	{
      		lSB.append(" Time last sent for this Counter Key was " + lDateFormat.format(lLastTimeFired) + ".");
      	}
      	
      	lSB.append(" Reset interval is set to " + mRTAlertGovernor.GetRTAlertGovernorTime() + " seconds.");

      	lException = new DiagnosticException(lSB.toString());
      }
		}
		
		try
		{
			// Saves through the primary store, then drains the repository into the database if one
			// exists. If this throws and a database is configured, the batch is saved to the
			// repository instead; without a database the failure is swallowed.
			mAlertStorage.SaveRTAlert(lNow, iRTAlertingValues, lTo, lException);
			
			SaveRTAlertsIntoDatabaseIfNeeded();
		}
		catch(Throwable ex)
		{
			// fall back to the repository storage
			if (mAlertStorageDatabase != null)
				mAlertStorageRepository.SaveRTAlert(lNow, iRTAlertingValues, lTo, lException);
		}
		
		// Thrown only after storage, so a failed or suppressed send is still recorded.
		if (lException != null)
			throw lException;
	}
	
	// The update threads of all nodes call this at once: one transfer at a time, or two would
	// insert the same repository alerts.
	public synchronized void SaveRTAlertsIntoDatabaseIfNeeded()
	{
		// With no database store this returns at once inside TransferRTAlerts.
		TransferRTAlerts(mAlertStorageDatabase, mAlertStorageRepository, true);
	}
	
	/**
	 * Copies every alert from iFrom to iTo, deleting each from the source after its save when
	 * iDelete is set. A null store or an unreadable source ends the transfer quietly; a failure on
	 * one alert is logged and the rest continue, and an alert whose save fails stays in the source
	 * for a later transfer.
	 */
	public static void TransferRTAlerts(AlertStorage iTo, AlertStorage iFrom, boolean iDelete)
	{
		if (iTo == null)
			return;
		if (iFrom == null)
			return;
		
		Logger.GetLogger().Log("AlertTransferTrace", "Reading Alerts");		

		Collection<AlertStorage.RTAlertPointer> lRTAlertPointers;
		
		try
		{
			lRTAlertPointers = iFrom.GetRTAlerts();
		} 
		catch (DiagnosticException e)
		{
			Logger.GetLogger().Log("AlertTransferTrace", "Could not read Alerts: " + e.getLocalizedMessage());
			return;
		}
		
		Logger.GetLogger().Log("AlertTransferTrace", "Total Alerts read: " + lRTAlertPointers.size());
		
		int i = 0;
		for (AlertStorage.RTAlertPointer lRTAlertPointer : lRTAlertPointers)
		{
			++i;
			
			try
			{
				AlertRepositoryObject lAlertRepositoryObject = iFrom.GetRTAlert(lRTAlertPointer);

				if (lAlertRepositoryObject != null)
				{
					iTo.SaveRTAlert(lAlertRepositoryObject);
					Logger.GetLogger().Log("AlertTransferTrace", "Alert saved: " + i + ": " + lAlertRepositoryObject.GetAlertID());

					if (iDelete)
					{
						iFrom.DeleteRTAlert(lAlertRepositoryObject);
						Logger.GetLogger().Log("AlertTransferTrace", "Alert deleted: " + i + ": " + lAlertRepositoryObject.GetAlertID());
					}
				}					
			} catch (DiagnosticException e)
			{
				Logger.GetLogger().Log("AlertTransferTrace", "Could not write Alert: " + e.getLocalizedMessage());
			}
		}
	}
	
	@Override
	public HashMap<RTObjects.RTCounterKey, Collection<RTObjects.RTAlert>> GetRTAlerts(
			Integer iCountPerKey, RTObjects.RTCounterKeys iRTCounterKeys,
			com.ralrerix.tools.mcdgnstc.pluginapi.System.ALERT_READ_INTEREST iAlertReadInterest)
			throws DiagnosticException
	{
		// Alerts are read from this node's store, not routed to nodes; only the machine names in
		// the keys are normalized.
		RTObjects.RTCounterKeys lNormalizedRTCounterKeys = NormalizeCounterNames(iRTCounterKeys);
		
		return mAlertStorage.GetRTAlerts(iCountPerKey, lNormalizedRTCounterKeys, iAlertReadInterest);
	}
	
	@Override
	public HashMap<String, Integer> GetRTUniqueAlertCountByMachine(
			RTObjects.RTCounterKeys iRTCounterKeys,
			com.ralrerix.tools.mcdgnstc.pluginapi.System.ALERT_READ_INTEREST iAlertReadInterest)
			throws DiagnosticException
	{
		RTObjects.RTCounterKeys lNormalizedRTCounterKeys = NormalizeCounterNames(iRTCounterKeys);
		
		return mAlertStorage.GetRTUniqueAlertCountByMachine(lNormalizedRTCounterKeys, iAlertReadInterest);
	}
		
	@Override
	public void SetReadRTAlert(Strings iAlertIDs, com.ralrerix.tools.mcdgnstc.pluginapi.System.ALERT_READ iRead)
			throws DiagnosticException
	{
		// READ sets the read flag; any other value clears it.
		mAlertStorage.SetRTAlert(iAlertIDs, AlertStorage.FLAG.READ_FLAG,
				iRead == com.ralrerix.tools.mcdgnstc.pluginapi.System.ALERT_READ.READ);
	}
	
	@Override
	public void SetActedRTAlert(Strings iAlertIDs, com.ralrerix.tools.mcdgnstc.pluginapi.System.ALERT_ACTED iActed)
			throws DiagnosticException
	{
		// ACTED sets the acted flag; any other value clears it.
		mAlertStorage.SetRTAlert(iAlertIDs, AlertStorage.FLAG.ACTED_FLAG,
				iActed == com.ralrerix.tools.mcdgnstc.pluginapi.System.ALERT_ACTED.ACTED);
	}
	
	
	@Override
	public RemoteExecutor CreateRemoteExecutor(String iNodeName,
			String iServerName, Integer iPortNumber,
			Integer iAuthenticationMode, String iLogin, String iPassword,
			ResultTypeEnum iResultTypeEnum, Locale iLocale,
			Integer iApplicationType) throws DiagnosticException
	{
		// Every CreateRemoteExecutor form is served by the local system whatever node name is
		// given; only the internal forms route by node.
		return mLocalSystem.CreateRemoteExecutor(iNodeName, iServerName,
				iPortNumber, iAuthenticationMode, iLogin, iPassword,
				iResultTypeEnum, iLocale, iApplicationType);
	}
	
	@Override
	public RemoteExecutor CreateRemoteExecutor(String iNodeName,
			String iServerName, Integer iPortNumber,
			Integer iAuthenticationMode, String iLogin, String iPassword,
			Locale iLocale, Integer iApplicationType)
			throws DiagnosticException
	{
		return mLocalSystem.CreateRemoteExecutor(iNodeName, iServerName,
				iPortNumber, iAuthenticationMode, iLogin, iPassword, iLocale,
				iApplicationType);
	}
	
	@Override
	public RemoteExecutor CreateRemoteExecutor(String iNodeName,
			ResultTypeEnum iResultTypeEnum, Locale iLocale)
			throws DiagnosticException
	{
		return mLocalSystem.CreateRemoteExecutor(iNodeName, iResultTypeEnum,
				iLocale);
	}
	
	@Override
	public RemoteExecutor CreateRemoteExecutor(String iNodeName, Locale iLocale)
			throws DiagnosticException
	{
		return mLocalSystem.CreateRemoteExecutor(iNodeName, iLocale);
	}

	@Override
	public RemoteExecutor CreateRemoteExecutor(String iNodeName,
			String iServerName, Integer iPortNumber,
			Integer iAuthenticationMode, String iLogin, String iPassword,
			Integer iApplicationType) throws DiagnosticException
	{
		return mLocalSystem.CreateRemoteExecutor(iNodeName, iServerName,
				iPortNumber, iAuthenticationMode, iLogin, iPassword,
				iApplicationType);
	}
	
	@Override
	public RemoteExecutorInternal CreateRemoteExecutorInternal(
			String iClientsMachineName, String iNodeName, String iServerName,
			Integer iPortNumber, Integer iAuthenticationMode, String iLogin,
			String iPassword, ResultTypeEnum iResultTypeEnum, Locale iLocale,
			Integer iApplicationType) throws RemoteExecutorException,
			DiagnosticException
	{
		RemoteExecutorInternal lRemoteExecutorInternalImpl;
		RemoteExecutorInternal lRemoteExecutorInternalSN;
		
		// Local or remote, the executor is wrapped as RemoteExecutorInternalSN under its remotable
		// name; a wrapper without a system throws like no wrapper.
		String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
		
		if (iNodeName.equalsIgnoreCase(lLocalMachineName))
		{
			lRemoteExecutorInternalImpl =
				mLocalSystem.CreateRemoteExecutorInternal(iClientsMachineName, iNodeName,
						iServerName, iPortNumber, iAuthenticationMode, iLogin,
						iPassword, iResultTypeEnum, iLocale, iApplicationType);
			lRemoteExecutorInternalSN = RemoteExecutorInternalSN.sFunctor
				.Create(lRemoteExecutorInternalImpl.GetRemotableName(),
						lRemoteExecutorInternalImpl);
		}

		else
		{
			SystemWrapper lSW = mSystemWrappers.Get(iNodeName);
			if (lSW == null)
				throw new DiagnosticException("Cannot connect to Node: " + iNodeName);
			
			if (lSW.mSystem != null)
			{
				lRemoteExecutorInternalImpl =
					lSW.mSystem.CreateRemoteExecutorInternal(iClientsMachineName, iNodeName,
							iServerName, iPortNumber, iAuthenticationMode,
							iLogin, iPassword, iResultTypeEnum, iLocale,
							iApplicationType);
				lRemoteExecutorInternalSN = RemoteExecutorInternalSN.sFunctor
					.Create(lRemoteExecutorInternalImpl.GetRemotableName(),
							lRemoteExecutorInternalImpl);
			}
			else
			{
				throw new DiagnosticException("Cannot connect to Node: " + iNodeName);
			}			
			
		}
		
		
		return lRemoteExecutorInternalSN;
	}
	
	@Override
	public RemoteExecutorInternal CreateRemoteExecutorInternal(
			String iClientsMachineName, String iNodeName, String iServerName,
			Integer iPortNumber, Integer iAuthenticationMode, String iLogin,
			String iPassword, Locale iLocale, Integer iApplicationType)
			throws RemoteExecutorException, DiagnosticException
	{
		RemoteExecutorInternal lRemoteExecutorInternalImpl;
		RemoteExecutorInternal lRemoteExecutorInternalSN;

		String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
		
		if (iNodeName.equalsIgnoreCase(lLocalMachineName))
		{
			lRemoteExecutorInternalImpl =
					mLocalSystem.CreateRemoteExecutorInternal(iClientsMachineName, iNodeName,
							iServerName, iPortNumber, iAuthenticationMode,
							iLogin, iPassword, iLocale, iApplicationType);
			lRemoteExecutorInternalSN = RemoteExecutorInternalSN.sFunctor
				.Create(lRemoteExecutorInternalImpl.GetRemotableName(),
							lRemoteExecutorInternalImpl);
		}
		
		else
		{
			SystemWrapper lSW = mSystemWrappers.Get(iNodeName);
			if (lSW == null)
				throw new DiagnosticException("Cannot connect to Node: " + iNodeName);

			if (lSW.mSystem != null)
			{
				lRemoteExecutorInternalImpl =
					lSW.mSystem.CreateRemoteExecutorInternal(iClientsMachineName, iNodeName,
							iServerName, iPortNumber, iAuthenticationMode,
							iLogin, iPassword, iLocale, iApplicationType);
				lRemoteExecutorInternalSN = RemoteExecutorInternalSN.sFunctor
					.Create(lRemoteExecutorInternalImpl.GetRemotableName(),
							lRemoteExecutorInternalImpl);
			}
			else
			{
				throw new DiagnosticException("Cannot connect to Node: " + iNodeName);
			}
		}
		
		return lRemoteExecutorInternalSN;
	}

	// Creates the executor on the local system or on the remote node's system and wraps it
	@Override
	public RemoteExecutorInternal CreateRemoteExecutorInternal(String iClientsMachineName, String iNodeName, ResultTypeEnum iResultTypeEnum,
			Locale iLocale) throws RemoteExecutorException, DiagnosticException {
		String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
		if (iNodeName.equalsIgnoreCase(lLocalMachineName)) {
			RemoteExecutorInternal lRemoteExecutorInternalImpl = mLocalSystem.CreateRemoteExecutorInternal(iClientsMachineName, iNodeName,
					iResultTypeEnum, iLocale);
			RemoteExecutorInternal lRemoteExecutorInternalSN = RemoteExecutorInternalSN.sFunctor.Create(lRemoteExecutorInternalImpl.GetRemotableName(),
					lRemoteExecutorInternalImpl);
			return lRemoteExecutorInternalSN;
		} else {
			SystemWrapper lSW = mSystemWrappers.Get(iNodeName);
			if (lSW == null) {
				throw new DiagnosticException("Cannot connect to Node: " + iNodeName);
			}
			if (lSW.mSystem != null) {
				RemoteExecutorInternal lRemoteExecutorInternalImpl = lSW.mSystem.CreateRemoteExecutorInternal(iClientsMachineName, iNodeName,
						iResultTypeEnum, iLocale);
				RemoteExecutorInternal lRemoteExecutorInternalSN = RemoteExecutorInternalSN.sFunctor.Create(lRemoteExecutorInternalImpl.GetRemotableName(),
						lRemoteExecutorInternalImpl);
				return lRemoteExecutorInternalSN;
			} else {
				throw new DiagnosticException("Cannot connect to Node: " + iNodeName);
			}
		}
	}

	@Override
	public RemoteExecutorInternal CreateRemoteExecutorInternal(String iClientsMachineName, String iNodeName, Locale iLocale) throws RemoteExecutorException,
			DiagnosticException {
		String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
		if (iNodeName.equalsIgnoreCase(lLocalMachineName)) {
			RemoteExecutorInternal lRemoteExecutorInternalImpl = mLocalSystem.CreateRemoteExecutorInternal(iClientsMachineName, iNodeName,
					iLocale);
			RemoteExecutorInternal lRemoteExecutorInternalSN = RemoteExecutorInternalSN.sFunctor.Create(lRemoteExecutorInternalImpl.GetRemotableName(),
					lRemoteExecutorInternalImpl);
			return lRemoteExecutorInternalSN;
		} else {
			SystemWrapper lSW = mSystemWrappers.Get(iNodeName);
			if (lSW == null) {
				throw new DiagnosticException("Cannot connect to Node: " + iNodeName);
			}
			if (lSW.mSystem != null) {
				RemoteExecutorInternal lRemoteExecutorInternalImpl = lSW.mSystem.CreateRemoteExecutorInternal(iClientsMachineName, iNodeName,
						iLocale);
				RemoteExecutorInternal lRemoteExecutorInternalSN = RemoteExecutorInternalSN.sFunctor.Create(lRemoteExecutorInternalImpl.GetRemotableName(),
						lRemoteExecutorInternalImpl);
				return lRemoteExecutorInternalSN;
			} else {
				throw new DiagnosticException("Cannot connect to Node: " + iNodeName);
			}
		}
	}

	@Override
	public RemoteExecutorInternal CreateRemoteExecutorInternal(String iClientsMachineName, String iNodeName, String iServerName, Integer iPortNumber,
			Integer iAuthenticationMode, String iLogin, String iPassword, Integer iApplicationType) throws RemoteExecutorException, DiagnosticException {
		// Builds the locale from the JVM's user.language and user.country properties and delegates
		// to the locale form.
		String lUserLanguage = System.getProperty("user.language");
		String lUserCountry = System.getProperty("user.country");
		Locale lLocale = new Locale(lUserLanguage, lUserCountry);
		return CreateRemoteExecutorInternal(iClientsMachineName, iNodeName, iServerName, iPortNumber, iAuthenticationMode, iLogin, iPassword, lLocale,
				iApplicationType);
	}

	@Override
	public Collection<SharedConfigurationEntry> GetSharedConfigurationEntriesByName(String iNodeName, Collection<String> iKINames) throws DiagnosticException {
		// Shared entries exist only per node; this level always refuses.
		assert false;
		// returning data makes no sense at this level
		throw new DiagnosticException("GetSharedConfigurationEntriesByName does not make sense at the SystemSN level");
	}

	@Override
	public Collection<SharedConfigurationEntry> GetSharedConfigurationEntriesByKI(Collection<KnowledgeItem> iKINames) throws DiagnosticException {
		assert false;
		// returning data makes no sense at this level
		throw new DiagnosticException("GetSharedConfigurationEntriesByKI does not make sense at the SystemSN level");
	}

	@Override
	public String GetProductPropertiesXML() throws DiagnosticException {
		// Concatenates each node's properties XML inside one Properties element; unreachable nodes
		// are left out.
		StringBuffer lSB = new StringBuffer();
		lSB.append("<Properties>");
		for (String lNodeName : mGlobalTopology.GetAllNodeNames()) {
			try {
				String lXML = GetProductPropertiesXML(lNodeName);
				lSB.append(lXML);
			}
			catch (DiagnosticException ex) {
				// swallow this - nodes that cannot be reached are left out
			}
		}
		lSB.append("</Properties>");
		return lSB.toString();
	}

	@Override
	public String GetProductPropertiesXML(String iNodeName) throws DiagnosticException {
		assert iNodeName != null;
		String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
		if (iNodeName.equalsIgnoreCase(lLocalMachineName)) {
			return mLocalSystem.GetProductPropertiesXML(iNodeName);
		} else {
			SystemWrapper lSW = mSystemWrappers.Get(iNodeName);
			if (lSW != null && lSW.mSystem != null) {
				return lSW.mSystem.GetProductPropertiesXML(iNodeName);
			} else {
				throw new DiagnosticException("Cannot connect to Node: " + iNodeName);
			}
		}
	}

	@Override
	public ProductProperties GetProductProperties() throws DiagnosticException {
		// Parses GetProductPropertiesXML into node, product and property maps. Leaf property
		// elements become text values and elements with children become name/value pairs; when two
		// KIs of the same product on one node define the same property name, only the later one is
		// kept.
		HashMap<String, HashMap<String, HashMap<String, ProductProperty>>> lMap = new HashMap<String, HashMap<String, HashMap<String, ProductProperty>>>();
		String lXML = GetProductPropertiesXML();
		Node lRootNode = XMLHelpers.GetRootNode(lXML);
		Collection<Node> lMachineNodes = XMLHelpers.EnumerateSubNodes(lRootNode);
		for (Node lMachineNode : lMachineNodes) {
			String lMachineNodeString = lMachineNode.getNodeName();
			if (lMachineNodeString.equals("Node")) {
				String lNodeName = XMLHelpers.GetAttributeByName(lMachineNode, "NodeName");
				HashMap<String, HashMap<String, ProductProperty>> lNodeMap = lMap.get(lNodeName);
				if (lNodeMap == null) {
					lNodeMap = new HashMap<String, HashMap<String, ProductProperty>>();
					lMap.put(lNodeName, lNodeMap);
				}
				Collection<Node> lKINodes = XMLHelpers.EnumerateSubNodes(lMachineNode);
				for (Node lKINode : lKINodes) {
					String lKINodeString = lKINode.getNodeName();
					if (lKINodeString.equals("KI")) {
						String lProductName = XMLHelpers.GetAttributeByName(lKINode, "ProductName");
						String lKIName = XMLHelpers.GetAttributeByName(lKINode, "KIName");
						HashMap<String, ProductProperty> lProductMap = lNodeMap.get(lProductName);
						if (lProductMap == null) {
							lProductMap = new HashMap<String, ProductProperty>();
							lNodeMap.put(lProductName, lProductMap);
						}
						Collection<Node> lPropertyNodes = XMLHelpers.EnumerateSubNodes(lKINode);
						for (Node lPropertyNode : lPropertyNodes) {
							String lPropertyNodeName = lPropertyNode.getNodeName();
							Collection<Node> lSubPropertyNodes = XMLHelpers.EnumerateSubNodes(lPropertyNode);
							if (lSubPropertyNodes.size() == 0) {
								ProductProperty lPP = new ProductProperty(lPropertyNodeName, lPropertyNode.getTextContent(), lKIName, lProductName, lNodeName);
								lProductMap.put(lPropertyNode.getNodeName(), lPP);
							} else {
								Collection<Pair> lPairs = ProductPropertyHelper.ProductPropertyCatagory.GetProperties(lSubPropertyNodes);
								ProductProperty lPP = new ProductProperty(lPropertyNodeName, lPairs, lKIName, lProductName, lNodeName);
								lProductMap.put(lPropertyNode.getNodeName(), lPP);
							}
						}
					}
				}
			}
		}
		return new ProductProperties(lMap);
	}

	@Override
	public String ResolveNodeFromAddress(String iAddress) throws NotFoundException, DiagnosticException {
		InetAddress[] lInputAddresses = null;
		try {
			// The input must resolve through DNS even when it equals a node name, because
			// resolution runs before the name comparison.
			lInputAddresses = InetAddress.getAllByName(iAddress);
		}
		catch (UnknownHostException e) {
			DiagnosticException lDE = new DiagnosticException("Could not resolve address: " + iAddress, e);
			throw lDE;
		}

		Collection<Topology.Node> lAllNodes = mGlobalTopology.GetAllNodes();
		// Nodes are tried in topology order; the first whose name matches ignoring case, or whose
		// IP octets equal any address the input resolves to, is returned.
		for (Topology.Node lNode : lAllNodes) {
			if (iAddress.equalsIgnoreCase(lNode.mConnectionInfo.GetNodeName())) {
				return lNode.mConnectionInfo.GetNodeName();
			}
			IPAddress lNodeIPAddress = lNode.mConnectionInfo.GetIPAddress();
			if (lNodeIPAddress != null) {
				for (InetAddress lInetAddress : lInputAddresses) {
					IPAddress lIPAddress = new IPAddress(lInetAddress);
					if (lIPAddress.mOctet.equals(lNodeIPAddress.mOctet)) {
						return lNode.mConnectionInfo.GetNodeName();
					}
				}
			}
		}
		throw new NotFoundException("Address does not exist in the topology: " + iAddress);
	}

	@Override
	public String RORMonitor(String iNodeName) throws DiagnosticException {
		assert iNodeName != null;
		String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
		if (iNodeName.equalsIgnoreCase(lLocalMachineName)) {
			return mLocalSystem.RORMonitor(iNodeName);
		} else {
			SystemWrapper lSW = mSystemWrappers.Get(iNodeName);
			if (lSW == null) {
				throw new DiagnosticException("Cannot connect to Node: " + iNodeName);
			}
			if (lSW.mSystem != null) {
				return lSW.mSystem.RORMonitor(iNodeName);
			}
		}
		// Reached for a wrapper without a system.
		return "";
	}

	@Override
	public void GarbageCollect(String iNodeName) throws DiagnosticException {
		assert iNodeName != null;
		String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
		// ALL MACHINES, in any case, collects on the local system and then on every connected
		// node, which receives the ALL MACHINES string itself; a remote failure stops the loop.
		if (iNodeName.equalsIgnoreCase("ALL MACHINES")) {
			mLocalSystem.GarbageCollect(lLocalMachineName);
			for (SystemWrapper lSW : mSystemWrappers.GetAll()) {
				if (lSW.mSystem != null) {
					lSW.mSystem.GarbageCollect(iNodeName);
				}
			}
		} else if (iNodeName.equalsIgnoreCase(lLocalMachineName)) {
			mLocalSystem.GarbageCollect(iNodeName);
		} else {
			SystemWrapper lSW = mSystemWrappers.Get(iNodeName);
			if (lSW == null) {
				throw new DiagnosticException("Cannot connect to Node: " + iNodeName);
			}
			if (lSW.mSystem != null) {
				lSW.mSystem.GarbageCollect(iNodeName);
			}
		}
	}

	@Override
	public String GetLogFiles(String iNodeName) throws NotFoundException, DiagnosticException {
		String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
		if (iNodeName.equalsIgnoreCase(lLocalMachineName)) {
			return mLocalSystem.GetLogFiles(iNodeName);
		} else {
			SystemWrapper lSW = mSystemWrappers.Get(iNodeName);
			if (lSW == null) {
				throw new DiagnosticException("Cannot connect to Node: " + iNodeName);
			}
			return lSW.mSystem.GetLogFiles(iNodeName);
		}
	}

	@Override
	public void WriteFile(String iNodeName, String iFileName, String iData) throws DiagnosticException {
		String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
		if (iNodeName.equalsIgnoreCase(lLocalMachineName)) {
			mLocalSystem.WriteFile(iNodeName, iFileName, iData);
		} else {
			SystemWrapper lSW = mSystemWrappers.Get(iNodeName);
			if (lSW == null) {
				throw new DiagnosticException("Cannot connect to Node: " + iNodeName);
			}
			lSW.mSystem.WriteFile(iNodeName, iFileName, iData);

		}
	}

	@Override
	public String GetName() {
		return "SystemSN";
	}

	// implementing observer interface
	@Override
	public OBSERVER_TYPE GetObserverType() {
		// Registers as a GUI observer, whereas the two caches and the pause file register as
		// non-GUI.
		return OBSERVER_TYPE.OBSERVER_GUI;
	}

	@Override
	public void Update(String iNodeName, ObserverLevels iLevels) {
		try {
			// Update is called from multiple sources, so we can get a mixture of system-wide updates mixed in with node specific updates
			String lMachineName = "";
			// The update is node-specific only when the levels lack all and carry OnlyOnMachine;
			// otherwise the empty name refreshes warning levels on every node.
			if (iLevels.Contains("all") == false && iLevels.Contains("OnlyOnMachine") == true) {
				lMachineName = iLevels.GetValue("OnlyOnMachine");
			}
			UpdateWarningLevels(lMachineName);
			// A connection change marks the IPA topology for merge and restarts monitoring of
			// every counter still in the sliding queue.
			if (iLevels.Contains("ConnectionStateChange")) {
				IPATopologyUpdateXML();
				RestartMonitorCountersAfterReconnection();
			}
		}
		catch (DiagnosticException e) {
			Logger.GetLogger().Log("Error", "Could not update warning levels: " + e.getLocalizedMessage());
		}
	}

	@Override
	public Integer GetVersion(String iMachineName) throws DiagnosticException {
		// A cached version is returned until the cache is cleared; a miss goes through GetMachine,
		// which throws NotFoundException for a node outside the topology.
		Integer lVersion = mVersionCaches.mVersion.get(iMachineName);
		if (lVersion != null) {
			// cached versions are never refreshed
			return lVersion;
		} else {
			Machine lMachine = GetMachine(iMachineName);
			ConnectionInfo lConnectionInfo = lMachine.GetConnectionInfo();
			lVersion = lConnectionInfo.GetVersion();
			mVersionCaches.mVersion.put(iMachineName, lVersion);
			return lVersion;
		}
	}

	public Vector<FTPS_MODE> GetFtpsModeOrder() {
		// Returns the configured Vector itself, so changes made by callers show up here;
		// GetFtpModeOrder does the same.
		return mFtpsModeOrder;
	}

	public Vector<FTP_MODE> GetFtpModeOrder() {
		return mFtpModeOrder;
	}

	@Override
	public void ChangeNodeAccessCode(String iLowerNodeName, String iAgentAccessCode) throws DiagnosticException {
		// make the change in the global topology
		String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
		// Changes the code in the topology, pushes it to the local system, then broadcasts it;
		// passing the local name for both changed names excludes nothing beyond the local machine.
		mGlobalTopology.ChangeNodeAccessCode(iLowerNodeName, iAgentAccessCode);
		// update the local system's topology
		mLocalSystem.UpdateTopologyForNode(lLocalMachineName, mGlobalTopology);
		UpdateAllTopology(lLocalMachineName, lLocalMachineName);
	}

	@Override
	public RegistrationErrors GetRegistrationErrors(String iNodeName) throws DiagnosticException {
		// Null and blank names are rejected; remote results are fetched through ExMethodsHelper.
		if (iNodeName != null && iNodeName.trim().isEmpty() == false) {
			String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
			if (iNodeName.equalsIgnoreCase(lLocalMachineName)) {
				return mLocalSystem.GetRegistrationErrors(iNodeName);
			} else {
				SystemWrapper lSW = mSystemWrappers.Get(iNodeName);
				if (lSW == null) {
					throw new DiagnosticException("Cannot connect to Node: " + iNodeName);
				} else {
					return ExMethodsHelper.GetRegistrationErrorsEx(lSW.mSystem, iNodeName);
				}
			}
		} else {
			assert false;
			throw new DiagnosticException("BUG: Cannot pass in a null iNodeName");
		}
	}

	@Override
	public void UpdateFrameworkStart(String iNodeName) throws DiagnosticException {
		// Start, chunk and finish are separate calls, each routed to the node on its own, so the
		// node must stay connected across all of them.
		if (iNodeName != null && iNodeName.trim().isEmpty() == false) {
			String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
			if (iNodeName.equalsIgnoreCase(lLocalMachineName)) {
				mLocalSystem.UpdateFrameworkStart(iNodeName);
			} else {
				SystemWrapper lSW = mSystemWrappers.Get(iNodeName);
				if (lSW == null) {
					throw new DiagnosticException("Cannot connect to Node: " + iNodeName);
				} else {
					ExMethodsHelper.UpdateFrameworkStartEx(lSW.mSystem, iNodeName);
				}
			}
		} else {
			assert false;
			throw new DiagnosticException("BUG: Cannot pass in a null iNodeName");
		}
	}

	@Override
	public void UpdateFrameworkChunk(String iNodeName, byte[] iFrameworkUpdateZip) throws DiagnosticException {
		if (iNodeName != null && iNodeName.trim().isEmpty() == false) {
			String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
			if (iNodeName.equalsIgnoreCase(lLocalMachineName)) {
				mLocalSystem.UpdateFrameworkChunk(iNodeName, iFrameworkUpdateZip);
			} else {
				SystemWrapper lSW = mSystemWrappers.Get(iNodeName);
				if (lSW == null) {
					throw new DiagnosticException("Cannot connect to Node: " + iNodeName);
				} else {
					ExMethodsHelper.UpdateFrameworkChunkEx(lSW.mSystem, iNodeName, iFrameworkUpdateZip);
				}
			}
		} else {
			assert false;
			throw new DiagnosticException("BUG: Cannot pass in a null iNodeName");
		}
	}

	@Override
	public void UpdateFrameworkFinish(String iNodeName) throws DiagnosticException {
		if (iNodeName != null && iNodeName.trim().isEmpty() == false) {
			String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
			if (iNodeName.equalsIgnoreCase(lLocalMachineName)) {
				mLocalSystem.UpdateFrameworkFinish(iNodeName);
			} else {
				SystemWrapper lSW = mSystemWrappers.Get(iNodeName);
				if (lSW == null) {
					throw new DiagnosticException("Cannot connect to Node: " + iNodeName);
				} else {
					ExMethodsHelper.UpdateFrameworkFinishEx(lSW.mSystem, iNodeName);
				}
			}
		} else {
			assert false;
			throw new DiagnosticException("BUG: Cannot pass in a null iNodeName");
		}
	}
	
	
	@Override
	public String UpdateFrameworkVersion(final String iNodeName) throws DiagnosticException
	{
		// Routed like the framework update steps, with remote calls going through ExMethodsHelper;
		// PropagateParameters below works the same way.
		if(null == iNodeName || iNodeName.trim().isEmpty())
		{
			assert false;
			throw new DiagnosticException("BUG: Cannot pass in a null iNodeName");
		}

		final String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");

		if(iNodeName.equalsIgnoreCase(lLocalMachineName))
		{
			return mLocalSystem.UpdateFrameworkVersion(iNodeName);
		}
		else
		{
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

	
	/**
	 * Holds the summed warning counts per check types and the MachineSN handles from GetMachine;
	 * ClearCaches empties both together.
	 */
	private static class WarningCountCaches extends ObserverCachesAbstract
	{
		private final HashMap<SystemCheckTypes, HashMap<String, WarningCounts>> mWarningCounts = new HashMap<SystemCheckTypes, HashMap<String, WarningCounts>>();
		private final HashMap<String, com.ralrerix.tools.mcdgnstc.pluginapi.Machine> mMachines = new HashMap<String, com.ralrerix.tools.mcdgnstc.pluginapi.Machine>();
		private final SystemSN mSystemSN;
		
		public WarningCountCaches(final SystemSN iSystemSN)
		{
			super("SystemStub_WarningCountCaches", OBSERVER_TYPE.OBSERVER_NOT_GUI, MACHINE_SPECIFIC.MACHINE_SPECIFIC_YES);
			mSystemSN = iSystemSN;
			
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
	
	/**
	 * Builds the email subject: the fixed prefix, then each machine with its distinct counter
	 * names in brackets. Alerts (A, cpu), (A, mem) and (B, cpu) give A (cpu, mem), B (cpu), in
	 * HashMap order, which is not fixed.
	 */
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
			HashMap<String, String> lNameMap = mSubjectMachines.get(iMachineName);
			if(null == lNameMap)
			{
				lNameMap = new HashMap<String, String>();
				mSubjectMachines.put(iMachineName, lNameMap);
			}
			
			// Stored as both key and value so repeated counter names collapse.
			lNameMap.put(iCounterName, iCounterName);
		}
		
		public String GetSubject()
		{
			final StringBuffer lSubject = new StringBuffer();
			
			lSubject.append("Health Center Alert: ");
			
			boolean lFirstTime = true;
			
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
	
	/**
	 * Throttles alerts per counter key by remembering when each last fired; the history is in
	 * memory only and Clean forgets it.
	 */
	private static class RTAlertGovernor implements Cleanable
	{
		private final HashMap<RTCounterKey, Date> mTimeOfLastFire = new HashMap<RTCounterKey, Date>();

		private final int mRTAlertGovernorTime;
		
		
		public RTAlertGovernor(final int iRTAlertGovernorTime)
		{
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
			
			// A key fires the first time, and afterwards once at least the governor time minus 50
			// seconds has passed: with 600 seconds, 550 seconds later fires and logs, being under
			// 600, while 549 does not. Firing records iNow as the new last time.
			final Date lTimeOfLastFire = mTimeOfLastFire.get(iRTCounterKey);
			
			if(null != lTimeOfLastFire)
			{
				final int lSecondsDifference = TimeHelpers.GetSecondsDifference(lTimeOfLastFire, iNow);
				if(lSecondsDifference >= mRTAlertGovernorTime - 50)
				{
					if(lSecondsDifference < mRTAlertGovernorTime)
					{
						Logger.GetLogger().Log("RTAlertTrace", "Filring alert with lSecondsDifference=" + lSecondsDifference + " and mRTAlertGovernorTime=" + mRTAlertGovernorTime + " with counter=" + iRTCounterKey.mCounterName);
					}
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
				mTimeOfLastFire.put(iRTCounterKey, iNow);
				return true;
			}
		}
		
		/**
		 * Returns the time of the last allowed fire, not a duration, or null for a key that never
		 * fired.
		 */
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
	
	/**
	 * Keeps per-node pause state in RTAlertsPause.xml under the working path, with a parsed copy
	 * cached until the next write. It registers for callbacks and, on a connection-state change,
	 * sends each changed node its stored pause or resume.
	 */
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
			
			CallbackFactory.Get().Register(this);
		}
		
		public void UpdateFile() throws DiagnosticException
		{
			// An empty handler with no state rewrites the file from the topology alone, adding
			// newly seen nodes as not paused.
			WriteFile(new NodeNamesHandler(new Strings()), null);
		}
		
		/**
		 * Reads the stored states, rebuilds them from the topology, applies iOnOff to all nodes or
		 * to the named ones, and writes the XML under the write lock, dropping the cache. Nodes no
		 * longer in the topology lose their stored state, while named nodes outside it are still
		 * written; a null iOnOff changes nothing but the topology merge.
		 */
		public void WriteFile(final NodeNamesHandler iNodeNamesHandler, final ONOFF iOnOff) throws DiagnosticException
		{
			Collection<MachineLevelAlertPauseState> lValues = null;
			
			// Read file.
			MachineLevelAlertPauseStates lMLAPStates = ReadFile();

			lMLAPStates = MergePauseStatesWithTopology(lMLAPStates);

			// Apply the requested state to the selected nodes
			if(null != iOnOff)
			{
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
			
			// The XML is generated before the lock is taken; only the file write and cache reset
			// happen under it.
			final String lXML = XML.Generate(new MachineLevelAlertPauseStates(lValues));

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
		
		/**
		 * Returns the cached states under the read lock, otherwise parses the file under the write
		 * lock; a file that is not found yields an empty list. The read lock is released before
		 * the write lock is taken because ReentrantReadWriteLock cannot upgrade a read hold to a
		 * write hold.
		 */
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
			/**
			 * Reads Node elements with Name and Pause children; Pause equal to On, ignoring case,
			 * means paused, and any other text means Off.
			 */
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

			/**
			 * Writes one Node per state with the escaped name and Pause On or Off, the format
			 * Parse reads back.
			 */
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
				// Ampersands go first so entities produced by the later replacements are not
				// escaped twice: a<b&c becomes a&lt;b&amp;c.
				return iText.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
			}
		}
		
		@Override
		public void Update(final String iNodeName, final ObserverLevels iLevels)
		{
			try
			{
				// Only ConnectionStateChange matters here; every error, checked or not, is logged
				// so the callback never throws.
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
		 * @return one pause state per topology node, Off where none was stored
		 */
		private MachineLevelAlertPauseStates MergePauseStatesWithTopology(final MachineLevelAlertPauseStates iMLAPStates)
		{
			// The result follows topology order, one entry per topology node.
			final Vector<MachineLevelAlertPauseState> lMLAPStates = new Vector<MachineLevelAlertPauseState>();
			
			for(final String lNodeName : mSystemSN.mGlobalTopology.GetAllNodeNames())
			{
				MachineLevelAlertPauseState lMLAPState = iMLAPStates.mMLAPStateByNodeNameCaseRetained.get(lNodeName);
				
				if(null == lMLAPState)
				{
					// A topology node with no stored state is not paused.
					lMLAPState = new MachineLevelAlertPauseState(lNodeName, ONOFF.Off);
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
			
			// Holds the write lock across reading, re-sending and rewriting, so pause requests
			// cannot interleave with it; the asynchronous pause and resume calls take the same
			// lock again reentrantly.
			mPauseResumeLock.writeLock().lock();
			
			try
			{
				final String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
	
				final Vector<String> lNodeNames = new Vector<String>();
				
				boolean lDoAll = false;
				
				final Collection<String> lAllLevels = iLevels.GetAllLevels();
				
				for(final String lLevelName : lAllLevels)
				{
					// The value of the ConnectionStateChange level names the changed node; a blank
					// value means every topology node.
					if(!lLevelName.equals("ConnectionStateChange"))
					{
						// Not interested
						continue;
					}
	
					final String lNodeName = iLevels.GetValue(lLevelName);
					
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
					
					// A node with no stored state is resumed here, and the merge in WriteFile
					// stores it as not paused.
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
				
				if(lNodesToPause.GetCollection().size() > 0)
				{
					try
					{
						// Goes through the public pause path, which records On for these nodes
						// again before sending; failures are ignored here.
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
        
    /**
     * Pairs a remote pause or resume call with the state recorded in the pause file: Pause and
     * PauseAsynch record On, Resume and ResumeAsynch record Off. The asynchronous variants return
     * an empty state list.
     */
    private interface PauseAlertMethod
    {
        com.ralrerix.tools.mcdgnstc.pluginapi.System.MachineLevelAlertPauseStates Method(com.ralrerix.tools.mcdgnstc.pluginapi.System iSystem, Strings iNodeNames) throws DiagnosticException;
        void UpdateFile(SystemSN iSystemSN, NodeNamesHandler iNodeNamesHandler) throws DiagnosticException;
        
        static class Pause implements PauseAlertMethod
        {
            @Override
            public com.ralrerix.tools.mcdgnstc.pluginapi.System.MachineLevelAlertPauseStates Method(com.ralrerix.tools.mcdgnstc.pluginapi.System iSystem, Strings iNodeNames) throws DiagnosticException
            {
                return com.ralrerix.tools.mcdgnstc.pluginapi.System.ExMethodsHelper.MachineLevelAlertPause(iSystem, iNodeNames);
            }
            @Override
            public void UpdateFile(SystemSN iSystemSN, NodeNamesHandler iNodeNamesHandler) throws DiagnosticException
            {
                iSystemSN.mRTAlertsPauseFile.WriteFile(iNodeNamesHandler, com.ralrerix.tools.mcdgnstc.pluginapi.System.MachineLevelAlertPauseState.ONOFF.On);
            }   
        }
        
        static class Resume implements PauseAlertMethod
        {
            @Override
            public com.ralrerix.tools.mcdgnstc.pluginapi.System.MachineLevelAlertPauseStates Method(com.ralrerix.tools.mcdgnstc.pluginapi.System iSystem, Strings iNodeNames) throws DiagnosticException
            {
                return com.ralrerix.tools.mcdgnstc.pluginapi.System.ExMethodsHelper.MachineLevelAlertResume(iSystem, iNodeNames);
            }
            @Override
            public void UpdateFile(SystemSN iSystemSN, NodeNamesHandler iNodeNamesHandler) throws DiagnosticException
            {
                iSystemSN.mRTAlertsPauseFile.WriteFile(iNodeNamesHandler, com.ralrerix.tools.mcdgnstc.pluginapi.System.MachineLevelAlertPauseState.ONOFF.Off);
            }   
        }
        
        static class PauseAsynch implements PauseAlertMethod
        {
            @Override
            public com.ralrerix.tools.mcdgnstc.pluginapi.System.MachineLevelAlertPauseStates Method(com.ralrerix.tools.mcdgnstc.pluginapi.System iSystem, Strings iNodeNames) throws DiagnosticException
            {
                com.ralrerix.tools.mcdgnstc.pluginapi.System.ExMethodsHelper.MachineLevelAlertPauseAsynch(iSystem, iNodeNames);
                return new com.ralrerix.tools.mcdgnstc.pluginapi.System.MachineLevelAlertPauseStates(new Vector<>());
            }
            @Override
            public void UpdateFile(SystemSN iSystemSN, NodeNamesHandler iNodeNamesHandler) throws DiagnosticException
            {
                iSystemSN.mRTAlertsPauseFile.WriteFile(iNodeNamesHandler, com.ralrerix.tools.mcdgnstc.pluginapi.System.MachineLevelAlertPauseState.ONOFF.On);
            }   
        }
        
        static class ResumeAsynch implements PauseAlertMethod
        {
            @Override
            public com.ralrerix.tools.mcdgnstc.pluginapi.System.MachineLevelAlertPauseStates Method(com.ralrerix.tools.mcdgnstc.pluginapi.System iSystem, Strings iNodeNames) throws DiagnosticException
            {
                com.ralrerix.tools.mcdgnstc.pluginapi.System.ExMethodsHelper.MachineLevelAlertResumeAsynch(iSystem, iNodeNames);
                return new com.ralrerix.tools.mcdgnstc.pluginapi.System.MachineLevelAlertPauseStates(new Vector<>());
            }
            @Override
            public void UpdateFile(SystemSN iSystemSN, NodeNamesHandler iNodeNamesHandler) throws DiagnosticException
            {
                iSystemSN.mRTAlertsPauseFile.WriteFile(iNodeNamesHandler, com.ralrerix.tools.mcdgnstc.pluginapi.System.MachineLevelAlertPauseState.ONOFF.Off);
            }   
        }
    }
    
    /**
     * Adapter that lets the external IPA merger read this system node's product topology and
     * product properties, converting the plugin API types to the HC types and DiagnosticException
     * to an HCException carrying only the message.
     */
    private static class IPATopologyWrapper implements HCTopologyWrapper
    {
        private final SystemSN mSystemSN;

        public IPATopologyWrapper(SystemSN iSystemSN)
        {
            mSystemSN = iSystemSN;
        }
        
        //PluginAPI Enums and Classes to IPA Wrappers
        private static class Generators
        {
            /**
             * YES and NO map directly; UNKNOWN and any other value become UNKNOWN.
             */
            private static HCProductInfo.PRODUCT_INSTALLED ProductIsInstalledGenerator(com.ralrerix.tools.mcdgnstc.pluginapi.System.TopologyProductInfo.PRODUCT_INSTALLED iIsProductInstalled)
            {
                switch (iIsProductInstalled)
                {
                case YES:
                    return HCProductInfo.PRODUCT_INSTALLED.YES;
                case NO:
                    return HCProductInfo.PRODUCT_INSTALLED.NO;
                case UNKNOWN:
                default:
                    return HCProductInfo.PRODUCT_INSTALLED.UNKNOWN;
                } 
            }
            
            public static HCProductInfo HCProductInfoGenerator(com.ralrerix.tools.mcdgnstc.pluginapi.System.TopologyProductInfo iTopologyProductInfo)
            {
                HCProductInfo lHCProductInfo = new HCProductInfo(iTopologyProductInfo.mProductName,
                        ProductIsInstalledGenerator(iTopologyProductInfo.mIsProductInstalled));
                
                return lHCProductInfo;
            }
        }
        
        @Override
        public HashMap<String, HCPrimaryNode> GetProductTopology(String iPrimaryProductName, String iSecondaryProductName) throws HCException
        {
            HashMap<String, com.ralrerix.tools.mcdgnstc.pluginapi.System.ProductTopologyPrimaryNode> lProductTopology = null;
            try
            {
                // Runs the full discovery on each call, which contacts nodes and refreshes their
                // discovery KIs.
                lProductTopology = mSystemSN.GetProductTopology(iPrimaryProductName, iSecondaryProductName);
            }
            catch (DiagnosticException ex)
            {
                throw new HCException(ex.getLocalizedMessage());
            }
            
            //PluginAPI to IPA Wrappers
            HashMap<String, HCPrimaryNode> lIPAProductTopology = new HashMap<String, HCPrimaryNode>();
            for(String lPrimaryName: lProductTopology.keySet())
            {
                com.ralrerix.tools.mcdgnstc.pluginapi.System.ProductTopologyPrimaryNode lProductTopologyPrimaryNode = lProductTopology.get(lPrimaryName);
                HCProductInfo lHCProductInfo = Generators.HCProductInfoGenerator(lProductTopologyPrimaryNode.mTopologyProductInfo);
                HCPrimaryNode lHCPrimaryNode = new HCPrimaryNode(lHCProductInfo);
                
                for(String lSecondaryName: lProductTopologyPrimaryNode.mProductTopologySecondaryNodes.keySet())
                {
                    com.ralrerix.tools.mcdgnstc.pluginapi.System.ProductTopologySecondaryNode lProductTopologySecondaryNode =
                            lProductTopologyPrimaryNode.mProductTopologySecondaryNodes.get(lSecondaryName);
                    HCSecondaryNode lSecondaryNode = new HCSecondaryNode();
                    
                    for(com.ralrerix.tools.mcdgnstc.pluginapi.System.ProductTopologyFoundByNode lProductTopologyFoundByNode: lProductTopologySecondaryNode.mProductTopologyFoundByNodes)
                    {
                        HCProductFoundByNode lHCProductFoundByNode = new HCProductFoundByNode(lProductTopologyFoundByNode.mNodeName,
                                lProductTopologyFoundByNode.mPlugInName, lProductTopologyFoundByNode.mSupportedProductName);
                        
                        lSecondaryNode.mProductTopologyFoundByNodes.add(lHCProductFoundByNode);
                    }

                    for(String lProductInfoName:  lProductTopologySecondaryNode.mTopologyProductInfos.keySet())
                    {
                        com.ralrerix.tools.mcdgnstc.pluginapi.System.TopologyProductInfo lTopologyProductInfo = lProductTopologySecondaryNode.mTopologyProductInfos.get(lProductInfoName);
                        HCProductInfo lHCProductInfo1 = Generators.HCProductInfoGenerator(lTopologyProductInfo);
                                                
                        lSecondaryNode.mTopologyProductInfos.put(lProductInfoName, lHCProductInfo1);
                    }
                    
                    lHCPrimaryNode.mProductTopologySecondaryNodes.put(lSecondaryName, lSecondaryNode);
                }
                lIPAProductTopology.put(lPrimaryName, lHCPrimaryNode);
            }
            
            return lIPAProductTopology;
        }
        
        @Override
        public String GetProductProperty(String iNodeName, String iProductName, String iPropertyName, String iSubPropertyName) throws HCException
        {
            try
            {
                // Fetches every node's properties on each call and then reads one value, so each
                // lookup queries every reachable node.
                com.ralrerix.tools.mcdgnstc.pluginapi.System.ProductProperties lPPs = mSystemSN.GetProductProperties();
                return lPPs.Get(iNodeName, iProductName, iPropertyName, iSubPropertyName);
            }
            catch (DiagnosticException ex)
            {
                throw new HCException(ex.getLocalizedMessage());
            }    
        }
    }

    /**
     * Available systems (and their remote node), rebuilt on every call
     * from the current connections inside ConnectionManagerClient
     */
    private class SystemWrappers
    {
        SystemWrappers()
        {
        }
        
        /**
         * Returns null when no open connection has that destination; callers treat null as an
         * unreachable node.
         */
        SystemWrapper Get(String iNodeName) throws DiagnosticException
        {
            return Rebuild().get(iNodeName);
        }

        Collection<SystemWrapper> GetAll() throws DiagnosticException
        {
            return Rebuild().values();
        }
        
        private HashMap_StringCaseRetained<SystemWrapper> Rebuild() throws DiagnosticException
        {
            // A new stub is created for every connection on every lookup; if two connections share
            // a destination name, the later one in GetConnections order replaces the earlier.
            HashMap_StringCaseRetained<SystemWrapper> lSystemWrappers = new HashMap_StringCaseRetained<>();
            for(ConnectionWrapperManaged lCWM : mConnectionManager.GetConnections())
            {
                String lRemoteNodeName = lCWM.GetFinalDestinationNodeName();
                // Each stub is created from the connection manager, this connection and
                // mMachineName.
                SystemGUI lSystem = SystemStub.sFunctor.Create(mConnectionManager, lCWM, mMachineName);
                SystemWrapper lSW = new SystemWrapper(lRemoteNodeName, lSystem);
                lSystemWrappers.put(lRemoteNodeName, lSW);
            }
            return lSystemWrappers;
        }
    }
}
