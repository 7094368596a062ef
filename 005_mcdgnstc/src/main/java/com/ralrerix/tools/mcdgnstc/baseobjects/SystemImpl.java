/*
 * Holds the local side of the system API: it keeps a cache of machines, a global topology of
 * connected nodes, the knowledge items (KIs) of each detected product, and the real-time (RT)
 * counter scheduling built on them. The constructor only stores settings and registers cleanup
 * handles, so Initialize must run before most methods, because it creates the machine cache, loads
 * products and KIs, restores persisted state, builds the counter map and the RT scheduler, and
 * then starts a background assess-all. Node-scoped methods compare the given node name with the
 * LocalMachineName global state and refuse or assert on any other name. The counter map, the
 * discovery list, the RT scheduler and the alert pause flag are shared between callers and threads
 * and guarded by the locks and atomic flag declared below. Clean releases everything registered
 * along the way.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConfigWizXMLGeneral;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConfigXMLGeneral;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConfigXMLSystemNode;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionClosedException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionInfo;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteObjectRegistry;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection.ConnectionManager;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection.ConnectionManagerClient;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection.ConnectionManagerServer;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection.authentication.Authentication;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection.authentication.NullAuthentication;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection.readerthreads.WorkerThreadClient;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.socket.IPAddress;
import com.ralrerix.tools.mcdgnstc.baseobjects.util.FileUtilities;
import com.ralrerix.tools.mcdgnstc.pluginapi.Destinations;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.KnowledgeItem;
import com.ralrerix.tools.mcdgnstc.pluginapi.LiveUpdate;
import com.ralrerix.tools.mcdgnstc.pluginapi.Machine;
import com.ralrerix.tools.mcdgnstc.pluginapi.Observer;
import com.ralrerix.tools.mcdgnstc.pluginapi.ObserverCachesAbstract;
import com.ralrerix.tools.mcdgnstc.pluginapi.RTObjects;
import com.ralrerix.tools.mcdgnstc.pluginapi.StateContainer;
import com.ralrerix.tools.mcdgnstc.pluginapi.SystemAPI;
import com.ralrerix.tools.mcdgnstc.pluginapi.SystemGUI;
import com.ralrerix.tools.mcdgnstc.pluginapi.Topology;
import com.ralrerix.tools.mcdgnstc.rtschedule.RTScheduler;
import java.util.Collection;
import java.util.HashMap;
import java.util.TreeMap;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import com.ralrerix.tools.mcdgnstc.baseobjects.util.HashMap_StringCaseRetained;
import com.ralrerix.tools.mcdgnstc.pluginapi.ConfigurationEntries;
import com.ralrerix.tools.mcdgnstc.pluginapi.ConfigurationEntry;
import com.ralrerix.tools.mcdgnstc.pluginapi.Destination;
import com.ralrerix.tools.mcdgnstc.pluginapi.KnowledgeItemPlugIn;
import com.ralrerix.tools.mcdgnstc.pluginapi.NotFoundException;
import com.ralrerix.tools.mcdgnstc.pluginapi.Product;
import com.ralrerix.tools.mcdgnstc.pluginapi.ProductDetectorPlugIn;
import org.w3c.dom.Node;
import com.ralrerix.tools.mautils.utilities.xml.ExportToXML;
import com.ralrerix.tools.mcdgnstc.pluginapi.CallbackFactory;
import com.ralrerix.tools.mcdgnstc.pluginapi.Fact;
import com.ralrerix.tools.mcdgnstc.pluginapi.FileRetriever;
import com.ralrerix.tools.mcdgnstc.pluginapi.Hyperlink;
import com.ralrerix.tools.mcdgnstc.pluginapi.ObserverLevels;
import com.ralrerix.tools.mcdgnstc.pluginapi.PlugInConfiguration;
import com.ralrerix.tools.mcdgnstc.pluginapi.Task;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import org.w3c.dom.NodeList;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionWrapperManaged;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.Router;
import com.ralrerix.tools.mcdgnstc.pluginapi.AlreadyExistsException;
import com.ralrerix.tools.mcdgnstc.pluginapi.AssessResult;
import com.ralrerix.tools.mcdgnstc.pluginapi.CallbackCommands;
import com.ralrerix.tools.mcdgnstc.pluginapi.IncorrectAccessCodeException;
import com.ralrerix.tools.mcdgnstc.pluginapi.Subscription;
import com.ralrerix.tools.mcdgnstc.pluginapi.TSPackages;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.Map;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.FunctorAbstract;
import com.ralrerix.tools.mcdgnstc.pluginapi.PlugInResult;
import com.ralrerix.tools.mcdgnstc.pluginapi.Schedules;
import com.ralrerix.tools.mcdgnstc.pluginapi.Subscriptions;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.Connection;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionWrapperDirect;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection.readerthreads.WorkerThreadFunctor;
import java.util.Calendar;
import java.util.Date;
import com.ralrerix.tools.mcdgnstc.pluginapi.Strings;
import com.ralrerix.macmdmgr.Executor.router.ResultTypeEnum;
import com.ralrerix.tools.mcdgnstc.baseobjects.cmdmgr.RemoteExecutorInternalImpl;
import com.ralrerix.tools.mcdgnstc.pluginapi.cmdmgr.RemoteExecutor;
import com.ralrerix.tools.mcdgnstc.pluginapi.cmdmgr.RemoteExecutorException;
import com.ralrerix.tools.mcdgnstc.pluginapi.cmdmgr.RemoteExecutorInternal;
import java.util.Locale;
import com.ralrerix.tools.mautils.utilities.cleaner.Cleanable;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.socket.Base64Encoder;
import com.ralrerix.tools.mcdgnstc.baseobjects.restarter.RestarterCommands;
import com.ralrerix.tools.mcdgnstc.gui.components.MiscUtilities;
import com.ralrerix.tools.mcdgnstc.pluginapi.SystemFactory;
import com.ralrerix.tools.mcdgnstc.plugins.fact.OSName;
import java.lang.management.ManagementFactory;
import java.sql.Timestamp;

// Implementation of the System.
// The System represents the whole set of machines in the local collection
@SuppressWarnings("deprecation")
public class SystemImpl implements com.ralrerix.tools.mcdgnstc.pluginapi.System,SystemAPI,SystemGUI
{

    /**
     * Client-side connection manager, used to connect, disconnect, look up or kill connections to
     * other nodes and to re-arm nodes for a later connect.
     */
    private final transient ConnectionManagerClient mConnectionManager;
    /**
     * Server-side connection manager; the constructor registers the ConnectionWentDown observer on
     * it, and shutdown and RenewConnection also act on it.
     */
    private final transient ConnectionManagerServer mConnectionManagerServer;
    /**
     * File that Initialize reads through RestoreFromXML and that PersistToXML overwrites with the
     * local machine's KI state.
     */
    private final String mSystemFileName;
    private final String mWorkingPath;
    /**
     * Set to the working path plus "Logs" and handed to every remote executor that is created.
     */
    private final String mLogPath;
    private final String mHistoryPath;
    private final String mPlugInsPath;
    private final AppControl mAppControl;
    /**
     * Null until Initialize stores the value it is given; GetRepositoryCapSize parses it as a
     * whole number.
     */
    private       String mPrecentageOfTotalDiskSpaceAllocated;
    /**
     * Name passed to the constructor. It is used as the parent name in handshakes and for live
     * update and remote executors, while most other methods read LocalMachineName from global
     * state instead.
     */
    private final String mMachineName;

    /**
     * Observer that reacts to a lost connection by stopping every RT schedule and then dropping
     * all connections, which also resets the topology and router.
     */
    private static class ConnectionWentDown implements ConnectionManager.ConnectionManagerObserver
    {
        private final SystemImpl mSystemImpl;
        private final String mLocalMachineName;

        public ConnectionWentDown(final SystemImpl iSystemImpl)
        {
            // The local name is read once here, so a later change to LocalMachineName in global
            // state is not seen by this observer.
            mLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName","");
            mSystemImpl = iSystemImpl;
        }

        public void ConnectionDied(final String nodeName)
        {
            // Acts only when there is no SystemSN, the same condition under which the constructor
            // registers this observer.
            if (mSystemImpl.mSystemSN == null)
            {
                try
                {
                    // RT tasks are stopped before the connections are killed. Errors are swallowed
                    // so the connection manager's callback never receives an exception from this
                    // observer.
                    mSystemImpl.StopAllRTSchedules();
                    mSystemImpl.KillAllConnections(mLocalMachineName);
                }
                catch (DiagnosticException ex)
                { // Do not crash with a ConnectionWentDown.
                }
            }
        }
        public String GetName()
        {
            return("ConnectionWentDown");
        }
    }


    private static final long    Warnings                                = 1;
    
    /**
     * Created by Initialize; every method that reads it requires Initialize to have run first.
     */
    private MachineCache mMachineCache;
    /**
     * When true, a second agent on the same IP address is accepted as long as its port differs;
     * AddAgent and MatchDiscoveryToTopology both branch on it.
     */
    private final boolean mAllowMultipleAgentsOnOneMachine;
    /**
     * Flags that make three specific products count as installed even when their product detectors
     * say otherwise (see Initialize and IsProductInstalled).
     */
    private final ConfigWizXMLGeneral.KIDetectors mKIDetectors;
    /**
     * Timeout and shut-down-on-timeout settings are handed unchanged to every KI created through
     * KnowledgeItemFactory.
     */
    private final int mPluginTimeout;
    private final boolean mShutDownOnTimeout;
    /**
     * Lower and upper retry interval bounds, passed only to the DiagnosticsScheduler built for a
     * system node.
     */
    private final int mLowerInclusiveRetryInterval;
    private final int mUpperInclusiveRetryInterval;
    /**
     * When true the constructor registers this object as a singleton in the RemoteObjectRegistry,
     * and Register reports the same flag.
     */
    private final boolean mRegister;
    /**
     * A non-blank value turns on the alerting mode of the connection-down system counter in
     * EnumerateRTSystemCounterDefModes.
     */
    private final String mNodeDownEmailToAddr;

    /**
     * Per-machine cache of the connection version, filled lazily by GetVersion and emptied by
     * ClearCaches; the base class is given a name and marked as machine specific.
     */
    private static class VersionCaches extends ObserverCachesAbstract
    {
        private final HashMap<String, Integer> mVersion;
        private final SystemImpl mSystemImpl;

        public VersionCaches(final SystemImpl iSystemImpl)
        {
            super("SystemStub_VersionCaches", Observer.OBSERVER_TYPE.OBSERVER_NOT_GUI, ObserverCachesAbstract.MACHINE_SPECIFIC.MACHINE_SPECIFIC_YES);
            mVersion = new HashMap<String, Integer>();
            mSystemImpl = iSystemImpl;
            ClearCaches();
        }
        public void ClearCaches()
        {
            mVersion.clear();
        }
        public String GetMachineName()
        {
            return(mSystemImpl.GetMachineName());
        }
    }
    /**
     * Tree of nodes; its root gives the system node name and the relationships reported by
     * GetTopology.
     */
    private final Topology mGlobalTopology;
    /**
     * Returned by GetConfiguredPort whatever node name is asked for.
     */
    private final int mConfiguredPort;
    /**
     * Set by Clean and by the shutdown thread and read by AssessThese on other threads; volatile
     * makes the write visible to them without locking.
     */
    private volatile boolean mShutDown;
    /**
     * Thread pool and multithreading switch handed to each KI for asynchronous assessment.
     */
    private final ThreadPool mAsynchAssessThreadPool;
    private final boolean mAllowMultithreadedAssess;
    /**
     * Set by Initialize; while it is null WorkerThreadCache answers "No information".
     */
    private WorkerThreadClient.Functor mClientWorkerThreadFunctor;
    /**
     * Versions read once, at construction, from the version XML in the plug-ins folder.
     */
    private final ConsumeVersionXML mVersionXMLInfo;
    /**
     * Thread count of the RT scheduler's pool; it is used only if Initialize finds at least one RT
     * counter.
     */
    private final int mRTSchedulerThreadPoolCount;
    /**
     * The expiration extension for RT monitoring is coefficient times interval, in seconds: with
     * an interval of 60 and a coefficient of 5, a task is kept alive 300 seconds past each
     * request.
     */
    private final int mRTSlidingQueueInterval;
    private final int mRTSlidingQueueIntervalExpirationExtensionCoefficient;
    /**
     * The write lock is held around each get-task-then-add-or-change sequence, so two callers
     * cannot create two tasks for the same KI.
     */
    private final ReentrantReadWriteLock mRTSchedulerLock = new ReentrantReadWriteLock();
    /**
     * Stays null when Initialize finds no RT counters; every RT method checks for null before
     * using it.
     */
    private      RTScheduler mRTScheduler;


    /**
     * Per-product and per-KI ON/OFF switches that override detection and installation; any other
     * value falls back to the normal rules.
     */
    private final ConfigXMLGeneral.TestingBackdoor mTestingBackdoor;
    /**
     * Mode, address and port used by destinations and by the diagnostics scheduler; a system node
     * requires it.
     */
    private final ConfigXMLSystemNode.SmartHost mSmartHost;
    /**
     * Holds the destinations from configuration that Initialize creates when they are missing.
     */
    private final ConfigXMLGeneral.Info mInfo;
    private final WarningLevelHolder mWarningLevelHolder;
    private final String mEmailFromAddress;
    private final String mSystemCheckConfigurationPath;
    /**
     * These four node-only services stay null unless Initialize runs as SYSTEM_NODE. GetTSPackages
     * and GetDestinations then throw NotFoundException, while GetSchedules and GetSubscriptions
     * return null.
     */
    private TSPackagesImpl mTSPackages;
    private SubscriptionsImpl mSubscriptions;
    private Destinations mDestinations;
    private SchedulesImpl mSchedules;
    /**
     * When null, the constructor registers ConnectionWentDown; when set, the connection-down
     * system counter is added to the counter map. A system node needs it.
     */
    private final SystemSN mSystemSN;
    /**
     * Makes a call to AssessAll that arrives while another is running return at once instead of
     * running in parallel.
     */
    private final ReEntrantAvoider mAssessAllReEntrantAvoider;
    /**
     * Guards mHCHierarchyMap and also mKIsThatRanDiscovery.
     */
    private final ReentrantReadWriteLock mHCHierarchyMapLock = new ReentrantReadWriteLock();
    /**
     * Maps the key string of each RT counter to its product, KI and chart definitions.
     * SetUpHCHierarchyMap replaces the whole map, and an entry with an empty KI name marks a
     * system counter.
     */
    private TreeMap<String, RTObjects.RTCounterKeyToHCHierarchy> mHCHierarchyMap;
    /**
     * Gate for every CreateRemoteExecutorInternal overload; when false they throw.
     */
    private final boolean mAllowRemoteCommandManager;
    /**
     * FTPS and FTP mode orders are passed only to DestinationsImpl.
     */
    private final Vector<DestinationFtpsImpl.FTPS_MODE> mFtpsModeOrder;
    private final Vector<DestinationFtpImpl.FTP_MODE> mFtpModeOrder;

    /**
     * Machine-level alert pause flag. It is persisted as the Pause element of RTAlertsOn.xml and
     * restored by ResumeAlertsOn.
     */
    private AtomicBoolean mPauseRTScheduler = new AtomicBoolean(false);
    /**
     * Created on first use by GetLiveUpdate and then added to the cleaner.
     */
    private LiveUpdate mLiveUpdate;
    /**
     * Exists only on a system node; schedules and subscriptions share it.
     */
    private DiagnosticsScheduler mDiagnosticsScheduler;
    /**
     * KIs that took part in MachineDiscovery since the last UpdateDiscoveryKIs; duplicates are
     * kept, and access goes through mHCHierarchyMapLock.
     */
    private final Collection<KnowledgeItem> mKIsThatRanDiscovery = new Vector<KnowledgeItem>();

    
    /**
     * Two-flag handshake between the startup thread, which calls SetReady once the counter map is
     * built, and ResumeAlertsOn, which calls TurnOnAttempt. Both flags change under one lock, so
     * the later of the two calls sees the other's flag set. If ResumeAlertsOn comes first it gets
     * false and does nothing; SetReady then returns true, and the startup thread calls
     * ResumeAlertsOn again, which now gets true.
     */
    private static class RTAlertTurnOnGate
    {
        boolean mReadyToTurnOnAlerts;
        boolean mAlertsTurnOnAttempted;
        private final ReentrantReadWriteLock    mRWLock                                  = new ReentrantReadWriteLock();

        public RTAlertTurnOnGate()
        {
            mReadyToTurnOnAlerts = false;
            mAlertsTurnOnAttempted =false;
        }
        /**
         * Marks the RT setup as done and reports whether a turn-on was requested earlier.
         */
        public boolean SetReady() // RTAlerts are initialized
        {
            mRWLock.writeLock().lock();
            try
            {
                mReadyToTurnOnAlerts = true;
                return(mAlertsTurnOnAttempted);
            }
            finally
            {
                mRWLock.writeLock().unlock();
            }
        }
        /**
         * Records that a turn-on was requested and reports whether the RT setup is already done.
         */
        public boolean TurnOnAttempt()
        {
            mRWLock.writeLock().lock();
            try
            {
                mAlertsTurnOnAttempted = true;
                return(mReadyToTurnOnAlerts);
            }
            finally
            {
                mRWLock.writeLock().unlock();
            }
        }
    }
    private final RTAlertTurnOnGate mRTAlertTurnOnGate = new RTAlertTurnOnGate();

    /**
     * Collects every resource that must be released at shutdown: the observer deregisterer, the
     * registry registration, the diagnostics scheduler, the RT scheduler and the live update
     * object. Clean releases them.
     */
    private final LoggingCleaner mFinalizeCleaner = new LoggingCleaner();
    private final transient VersionCaches mVersionCaches;

    /**
     * Only stores settings and registers cleanup handles; apart from reading the version XML it
     * does no I/O, and Initialize does the real setup.
     */
    public SystemImpl(final String iMachineName,
                  final ConnectionManagerClient iConnectionManager,
                  final ConnectionManagerServer iConnectionManagerServer,
                  final Topology iGlobalTopology,
                  final int iConfiguredPort,
                  final ConfigXMLGeneral.TestingBackdoor iTestingBackdoor,
                  final ConfigXMLGeneral.Info iInfo,
                  final ConfigXMLSystemNode.SmartHost iSmartHost,
                  final String iWorkingPath,
                  final String iHistoryPath,
                  final String iSystemCheckConfigurationPath,
                  final String iPlugInsPath,
                  final String iEmailFromAddress,
                  final String iNodeDownEmailToAddr,
                  final String iSystemFileName,
                  final boolean iRegister,
                  final AppControl iAppControl,
                  final boolean iAllowMultipleAgentsOnOneMachine,
                  final ConfigWizXMLGeneral.KIDetectors iKIDetectors,
                  final ThreadPool iAsynchAssessThreadPool,
                  final boolean iAllowMultithreadedAssess,
                  final int iPluginTimeout,
                  final boolean iShutDownOnTimeout,
                  final int iLowerInclusiveRetryInterval,
                  final int iUpperInclusiveRetryInterval,
                  final int iRTSchedulerThreadPoolCount,
                  final int iRTSlidingQueueInterval,
                  final int iRTSlidingQueueIntervalExpirationExtensionCoefficient,
                  final boolean iAllowRemoteCommandManager,
                  final Vector<DestinationFtpsImpl.FTPS_MODE> iFtpsModeOrder,
                  final Vector<DestinationFtpImpl.FTP_MODE> iFtpModeOrder,
                  final SystemSN iSystemSN)
            throws DiagnosticException, RemoteException, ConnectionClosedException
    {
        // These checks run only when assertions are enabled; otherwise null or empty arguments
        // pass through.
        assert(iConnectionManager != null);
        assert(iConnectionManagerServer != null);
        assert(iGlobalTopology != null);
        assert(iTestingBackdoor != null);
        assert(iInfo != null);
        assert(iWorkingPath != null);
        assert(!iWorkingPath.equals(""));
        assert(iHistoryPath != null);
        assert(!iHistoryPath.equals(""));
        assert(iSystemCheckConfigurationPath != null);
        assert(!iSystemCheckConfigurationPath.equals(""));
        assert(iPlugInsPath != null);
        assert(!iPlugInsPath.equals(""));
        assert(iSystemFileName != null);
        assert(!iSystemFileName.equals(""));
        assert(iAppControl != null);
        assert(iKIDetectors != null);
        assert(iAsynchAssessThreadPool != null);
        assert(iRTSchedulerThreadPoolCount != 0);
        assert(iRTSlidingQueueInterval != 0);
        assert(iRTSlidingQueueIntervalExpirationExtensionCoefficient != 0);
        assert(iFtpsModeOrder != null);
        assert(iFtpModeOrder != null);

        mConnectionManager = iConnectionManager;
        mConnectionManagerServer = iConnectionManagerServer;
        mWorkingPath = iWorkingPath;
        mLogPath = StringHelpers.CombinePaths(mWorkingPath, "Logs");
        mHistoryPath = iHistoryPath;
        mSystemCheckConfigurationPath = iSystemCheckConfigurationPath;
        mPlugInsPath = iPlugInsPath;
        mEmailFromAddress = iEmailFromAddress;
        mNodeDownEmailToAddr = iNodeDownEmailToAddr;
        mSystemFileName = iSystemFileName;
        mKIDetectors = iKIDetectors;
            mTSPackages = null;
            mDestinations = null;
            mSchedules = null;
            mSubscriptions = null;
        mGlobalTopology = iGlobalTopology;
        mConfiguredPort = iConfiguredPort;
        mTestingBackdoor = iTestingBackdoor;
        mInfo = iInfo;
        mSmartHost = iSmartHost;
        mWarningLevelHolder = new WarningLevelHolder();
        mMachineName = iMachineName;
        mAppControl = iAppControl;
        mSystemSN = iSystemSN;
        mAssessAllReEntrantAvoider = new ReEntrantAvoider();
        mAllowMultipleAgentsOnOneMachine = iAllowMultipleAgentsOnOneMachine;
        mPrecentageOfTotalDiskSpaceAllocated = null;
        mShutDown = false;
        mAsynchAssessThreadPool = iAsynchAssessThreadPool;
        mAllowMultithreadedAssess = iAllowMultithreadedAssess;
        mPluginTimeout = iPluginTimeout;
        mShutDownOnTimeout = iShutDownOnTimeout;
        mLowerInclusiveRetryInterval = iLowerInclusiveRetryInterval;
        mUpperInclusiveRetryInterval = iUpperInclusiveRetryInterval;
        mRTSchedulerThreadPoolCount = iRTSchedulerThreadPoolCount;
        mRTScheduler = null;
        mRTSlidingQueueInterval = iRTSlidingQueueInterval;
        mRTSlidingQueueIntervalExpirationExtensionCoefficient = iRTSlidingQueueIntervalExpirationExtensionCoefficient;
        mHCHierarchyMap = new TreeMap<String, RTObjects.RTCounterKeyToHCHierarchy>();
        // Reads the version file now; when the file is missing or unreadable, every version is 0.
        mVersionXMLInfo = new ConsumeVersionXML(mPlugInsPath);
        mAllowRemoteCommandManager = iAllowRemoteCommandManager;

        // The observer is registered only without a SystemSN, and its deregisterer goes to the
        // cleaner so Clean removes the observer again.
        if (mSystemSN == null)
        {
            ConnectionWentDown lConnectionWentDown = new ConnectionWentDown(this);
            ConnectionManager.ConnectionDownObserver.DeRegisterer lDeRegisterer = mConnectionManagerServer.mConnectionDownObserver.RegisterObserver(lConnectionWentDown);
            mFinalizeCleaner.Add(lDeRegisterer);
        }
        mVersionCaches = new VersionCaches(this);
        mLiveUpdate = null;
        mFtpsModeOrder = iFtpsModeOrder;
        mFtpModeOrder = iFtpModeOrder;
        mRegister = iRegister;
        // The registry returns a handle that the cleaner releases on Clean, undoing the
        // registration.
        if (mRegister)
        {
            mFinalizeCleaner.Add(RemoteObjectRegistry.GetRemoteObjectRegistry().RegisterSingleton(this));
        }


    }

    /**
     * Builds a MachineImpl for this machine from the LocalMachineName and LocalMachinePort global
     * states, with an empty address, a DOWN direction and no authentication. If LocalMachinePort
     * is unset, its empty default makes Integer.valueOf throw NumberFormatException.
     */
    private Machine GetLocalMachine() throws ConnectionClosedException, RemoteException, DiagnosticException
    {
        final String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName","");
        final Authentication lAuthentication = new NullAuthentication();
        final int lLocalMachinePort = Integer.valueOf(StateContainer.GetGlobalState().GetState("LocalMachinePort",""));
        final ConnectionInfo lConnectionInfo = new ConnectionInfo(lLocalMachineName,"",lLocalMachinePort,new IPAddress(),ConnectionInfo.CONNECTION_DIRECTION.DOWN_CONNECTION,lAuthentication);
        return(new MachineImpl(lLocalMachineName,lConnectionInfo,this));
    }



    /**
     * Initializes the system for the operation of a command line tool or a System Node.
     *
     * @throws DiagnosticException
     */
    @Override
    public void Initialize(com.ralrerix.tools.mcdgnstc.pluginapi.System.APPLICATION_TYPE iApplicationType, String iTSPackageStoragePath, String iRepositoryPath, String iPrecentageOfTotalDiskSpaceAllocated, WorkerThreadClient.Functor iClientWorkerThreadFunctor, String iWorkingPath) throws DiagnosticException
    {
        // The cache is created first and seeded with the local machine, because every later step,
        // product creation included, goes through it.
        mMachineCache = new MachineCache(GetLocalMachine());
        String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");

        // Kept for WorkerThreadCache; it may be null.
        mClientWorkerThreadFunctor = iClientWorkerThreadFunctor;

        // Loads the KI plug-ins grouped by the product name they support.
        HashMap_StringCaseRetained<Collection<KnowledgeItemPlugIn>> lAllTopLevelKIPIMap = InitializeKnowledgeItemPlugIns();

        HashMap_StringCaseRetained<ProductDetectorPlugIn> lPDMap = ProductDetector.GetProductDetectors(mPlugInsPath);
        // For each product detector: a backdoor OFF skips the product, ON forces it in, and any
        // other value counts it as installed when one of the three flag and product-name pairs
        // matches or the detector reports it installed.
        for (ProductDetectorPlugIn lPD : lPDMap.values())
        {
            ConfigXMLGeneral.TestingBackdoor.OPTION_ENUM lOptionEnum = mTestingBackdoor.IsDetectorInstalled(lPD.ProductName());
            switch (lOptionEnum)
            {
                case OPTION_ENUM_OFF:
                    continue;
                case OPTION_ENUM_ON:
                    //Do processing.
                    break;
                default:
                    if (
                        (mKIDetectors.mIsWebUniversalInstalled && lPD.ProductName().equals("RalreRix Web Universal JSP"))
                        ||
                        (mKIDetectors.mIsWebServicesUniversalInstalled && lPD.ProductName().equals("RalreRix Web Services J2EE"))
                        ||
                        (mKIDetectors.mIsMobileInstalled && lPD.ProductName().equals("RalreRix Mobile JSP"))
                        ||
                        lPD.Installed()
                       )
                    {
                       //Do processing.
                       break;
                    }
                    // Reached only when the product is neither forced in nor detected, so the
                    // product is skipped.
                    continue;
            }

            // The product is created on the local machine before its KIs are looked up, so a
            // detected product without plug-ins still appears with no KIs.
            Product lProduct = mMachineCache.mLocalMachine.CreateNewProduct(lPD.ProductName());
            String lProductName = lProduct.GetName();
            Collection<KnowledgeItemPlugIn> lTopLevelKIPIs = lAllTopLevelKIPIMap.get(lProductName);
            if (lTopLevelKIPIs == null) // Some products have no Knowledge Item PlugIns.
            {
                continue;
            }
            for(KnowledgeItemPlugIn lTopLevelKIPI : lTopLevelKIPIs)
            {
                assert(lTopLevelKIPI.IsTopLevel());
                String lSupportedProduct = lTopLevelKIPI.SupportedProduct();
                assert(lSupportedProduct.equalsIgnoreCase(lProductName));
                {
                    // The per-KI backdoor can only remove a KI; ON and any other value both keep
                    // it.
                    ConfigXMLGeneral.TestingBackdoor.OPTION_ENUM lKIOptionEnum = mTestingBackdoor.IsKIInstalled(lPD.ProductName(), lTopLevelKIPI.GetGUIName(), lTopLevelKIPI.GetKey());
                    switch (lKIOptionEnum)
                    {
                        case OPTION_ENUM_OFF:
                            continue;
                        case OPTION_ENUM_ON:
                        default:
                            //Do processing.
                            break;
                    }

                }

                // Tags the plug-in with its version from the version XML, or 0 when its key is not
                // listed there.
                KnowledgeItemPlugIn.ExMethodsHelper.SetLiveUpdateVersion(lTopLevelKIPI, mVersionXMLInfo.getVersion(lTopLevelKIPI.GetKey()));

                // Creates the KI with this system's paths and threading settings and attaches it
                // to the product.
                KnowledgeItem lKnowledgeItem = KnowledgeItemFactory.GetKnowledgeItem(lTopLevelKIPI,mHistoryPath,mSystemCheckConfigurationPath,this, mTestingBackdoor, mAsynchAssessThreadPool, mAllowMultithreadedAssess, mPluginTimeout, mShutDownOnTimeout);
                lProduct.InsertKnowledgeItem(lKnowledgeItem);
            }
        }
        // Persisted KI state is restored only after all KIs exist, because RestoreFromXML looks
        // KIs up by their names. A read failure is logged and startup carries on.
        try
        {
            String lSystemXML =  StringHelpers.ReadStringFromFile(mSystemFileName);
            assert(lSystemXML != null);
            RestoreFromXML(lSystemXML);
        }
        catch (DiagnosticException ex)
        {
            ex.AddMessage("Persisted data to revive state of KnowledgeItems could not be read.");
            Logger.GetLogger().Log("SystemTrace",ex.getLocalizedMessage());
        }

        // Restores the KI history from the history folder.
        KnowledgeItemFactory.RestoreKnowledgeItemHistory(mHistoryPath);

        // Everything in this block applies only to a system node, which requires a repository
        // path, a smart host, a sender address and a SystemSN.
        if (iApplicationType == com.ralrerix.tools.mcdgnstc.pluginapi.System.APPLICATION_TYPE.SYSTEM_NODE)
        {
            assert(iRepositoryPath != null);
            assert(!iRepositoryPath.equals(""));
            assert(mSmartHost != null);
            mDestinations = new DestinationsImpl(this, iRepositoryPath, mSmartHost.mMode, mSmartHost.mIPAddress, mSmartHost.mPort, mFtpsModeOrder, mFtpModeOrder);
            // Saved destinations are loaded first, so configured ones that already exist under the
            // same name are not created again.
            mDestinations.RestoreDestinationsFromFile();

            // Each configured destination is created and saved only if GetByName cannot find it. A
            // FILE destination uses only the name, and unknown types are ignored.
            for (ConfigXMLGeneral.Info.Destination lDestinationInfo : mInfo.mDestinations.values())
            {
                boolean lDestinationAlreadyExists = true;
                try
                {
                    mDestinations.GetByName(lDestinationInfo.GetName());
                }
                catch (NotFoundException ex)
                {
                    lDestinationAlreadyExists = false;
                }
                if (!lDestinationAlreadyExists)
                {
                    switch (lDestinationInfo.GetType())
                    {
                        case DESTINATION_TYPE_FTPS:
                        {
                            Destination lDestination = mDestinations.CreateNewFtpsDestination(lDestinationInfo.GetName(), lDestinationInfo.GetAddress(), lDestinationInfo.GetUserId(), lDestinationInfo.GetPassword());
                            lDestination.Save();
                        }
                        break;
                        case DESTINATION_TYPE_FTP:
                        {
                            Destination lDestination = mDestinations.CreateNewFtpDestination(lDestinationInfo.GetName(), lDestinationInfo.GetAddress(), lDestinationInfo.GetUserId(), lDestinationInfo.GetPassword());
                            lDestination.Save();
                        }
                        break;
                        case DESTINATION_TYPE_HTTP:
                        {
                            Destination lDestination = mDestinations.CreateNewHttpDestination(lDestinationInfo.GetName(), lDestinationInfo.GetAddress(), lDestinationInfo.GetUserId(), lDestinationInfo.GetPassword());
                            lDestination.Save();
                        }
                        break;
                        case DESTINATION_TYPE_EMAIL:
                        {
                            Destination lDestination = mDestinations.CreateNewEmailDestination(lDestinationInfo.GetName(), lDestinationInfo.GetAddress(), lDestinationInfo.GetUserId(), lDestinationInfo.GetPassword());
                            lDestination.Save();
                        }
                        break;
                        case DESTINATION_TYPE_FILE:
                        {
                            Destination lDestination = mDestinations.CreateNewFileDestination(lDestinationInfo.GetName());
                            lDestination.Save();
                        }
                        break;
                        default:
                            break;
                    }
                }
            }

            assert(iTSPackageStoragePath != null);assert(!iTSPackageStoragePath.equals(""));
            // Restores the stored troubleshooting packages from the given storage path.
            mTSPackages = new TSPackagesImpl(this, iTSPackageStoragePath, iRepositoryPath);
            mTSPackages.RestoreTSPackagesFromFile();

            assert(mEmailFromAddress != null);
            assert(mSystemSN != null);
            // The diagnostics scheduler must exist before the schedules and subscriptions that
            // receive it; it is also added to the cleaner.
            mDiagnosticsScheduler = new DiagnosticsScheduler(mEmailFromAddress, mSystemSN, mSmartHost.mMode, mSmartHost.mIPAddress, mSmartHost.mPort, mLowerInclusiveRetryInterval, mUpperInclusiveRetryInterval);
            mFinalizeCleaner.Add(mDiagnosticsScheduler);

            mSchedules = new SchedulesImpl(this, iRepositoryPath, mDiagnosticsScheduler);
            // Schedules are restored with the configuration info, while subscriptions are restored
            // from their file alone.
            mSchedules.RestoreSchedulesFromFile(mInfo);
            mSubscriptions = new SubscriptionsImpl(this, iRepositoryPath, mDiagnosticsScheduler);
            mSubscriptions.RestoreSubscriptionsFromFile();
        }
        mPrecentageOfTotalDiskSpaceAllocated = iPrecentageOfTotalDiskSpaceAllocated;

        // If a live update left its ready marker, plug-ins are enabled or disabled once and the
        // marker is reset; a failure there is ignored and the marker is still reset.
        if (LiveUpdateSN.IsLiveUpdateReady(mWorkingPath))
        {
            try
            {
                LiveUpdateSN.EnableDisable(this, mPlugInsPath);
            }
            catch (DiagnosticException ex)
            {
                //TODO: Log the exception.
            }
            LiveUpdateSN.ResetLiveUpdateReady(mWorkingPath);
        }

        // First build of the counter map. Only when it holds at least one counter is an RT
        // scheduler created; otherwise mRTScheduler stays null and the RT start methods answer "RT
        // Scheduler is not running".
        boolean lRTShouldBeEnabled = this.SetUpHCHierarchyMap(lLocalMachineName);
        if (lRTShouldBeEnabled)
        {
            ThreadPool lRTThreadPool = new ThreadPool("RTThreadPool", mRTSchedulerThreadPoolCount);
            mRTScheduler = new RTScheduler(lRTThreadPool);
            mFinalizeCleaner.Add(mRTScheduler);
        }

        // Final copy so the anonymous thread below can read it.
        final com.ralrerix.tools.mcdgnstc.pluginapi.System.APPLICATION_TYPE lApplicationType = iApplicationType;
        //The startup assess all runs on its own low-priority thread.
        Thread lAssessAllThread = new Thread("StartUpAssessAllThread")
        {
            @Override
            public void run()
            {
                // Startup work done on its own thread: assess all KIs, recompute warning levels,
                // rebuild the counter map from the assessed KIs, then open the alert gate. Alerts
                // are resumed on a system node, or whenever an earlier ResumeAlertsOn call was
                // held back by the gate.
                String lThreadName = Thread.currentThread().toString();
                Logger.GetLogger().Log("ShutdownService", "[Running] startup assess all on " + lThreadName);
                try
                {
                    AssessAll();
                    UpdateWarningLevels();
                    // The map is rebuilt here, but the RT scheduler is not created on this thread.
                    SetUpHCHierarchyMap(lLocalMachineName);

                    boolean lAlertsTurnOnAttempted = mRTAlertTurnOnGate.SetReady();
                    if (lApplicationType == com.ralrerix.tools.mcdgnstc.pluginapi.System.APPLICATION_TYPE.SYSTEM_NODE || lAlertsTurnOnAttempted)
                    {
                        try
                        {
                            ResumeAlertsOn(lLocalMachineName);
                        } catch (DiagnosticException ex)
                        {
                            Logger.GetLogger().Log("Error", "Could not resume RT Alerts: " + ex.getLocalizedMessage());
                        }
                    }
                }
                catch (DiagnosticException ex)
                {
                    // An assess failure ends the thread without resuming alerts; the finally block
                    // still logs the end.
                    return;
                }
                finally
                {
                    Logger.GetLogger().Log("ShutdownService", "[Ended] assess all on " + lThreadName);
                }
            }
        };
        // Lowest priority so the startup assessment yields to other work.
        lAssessAllThread.setPriority(Thread.MIN_PRIORITY);
        lAssessAllThread.start();
    }
    /**
     * Null unless Initialize ran as SYSTEM_NODE.
     */
    public DiagnosticsScheduler GetDiagnosticsScheduler()
    {
        return mDiagnosticsScheduler;
    }
    /**
     * Parses the version XML: a root with a Version element holding the overall version, and SCs
     * and ExSCs sections holding SC entries, each with a Name and an SCVersion.
     */
    private static class ConsumeVersionXML
    {
        private final int mOverallVersion;
        private final HashMap<String, Integer> mKIVersions = new HashMap<String, Integer>();
        public ConsumeVersionXML(String iPlugInsPath)
        {
            Node lRootNode = null;
            try
            {
                String lVersionXMLFileName = StringHelpers.CombinePaths(iPlugInsPath, "HealthCenterUpdateVersionInfo.xml");
                String lVersionXML = StringHelpers.ReadStringFromFile(lVersionXMLFileName);
                lRootNode = XMLHelpers.GetRootNode(lVersionXML);
            }
            catch (DiagnosticException e)
            {
                // An unreadable or missing file leaves the overall version at 0 and no per-KI
                // versions.
                mOverallVersion = 0;
                return;
            }

            int lOverallVersion = 0;
            // A missing or non-numeric Version element gives an overall version of 0.
            Node lVersionNode = XMLHelpers.GetNodeByName(lRootNode.getChildNodes(), "Version");
            if (lVersionNode == null)
            {
                lOverallVersion = 0;
            }
            else
            {
                try
                {
                    String lVersionNodeContent = lVersionNode.getTextContent();
                    lOverallVersion = Integer.parseInt(lVersionNodeContent);
                }
                catch (NumberFormatException ex)
                {
                    lOverallVersion = 0;
                }
            }
            mOverallVersion = lOverallVersion;
            Node lSCsNode = XMLHelpers.GetNodeByName(lRootNode.getChildNodes(), "SCs");
            Node lExSCsNode = XMLHelpers.GetNodeByName(lRootNode.getChildNodes(), "ExSCs");
            // With neither section present there are no per-KI versions and getVersion returns 0
            // for every name.
            if (lSCsNode == null && lExSCsNode == null)
            {
                return;
            }

            // SCs is read before ExSCs; put replaces, so an ExSCs entry wins over an SCs entry
            // with the same name.
            Collection<Node> lSCNodes = XMLHelpers.EnumerateSubNodes(lSCsNode);
            this.AddKIVersions(lSCNodes);

            lSCNodes = XMLHelpers.EnumerateSubNodes(lExSCsNode);
            this.AddKIVersions(lSCNodes);
        }
        /**
         * Only elements named SC that have a Name child are recorded; a missing or non-numeric
         * SCVersion is stored as 0. For example, an SC named A with SCVersion "x" records A as 0.
         */
        private void AddKIVersions(Collection<Node> lSCNodes)
        {
            for (Node lSCNode : lSCNodes)
            {
                String lNodeName = lSCNode.getNodeName();
                if (lNodeName.equals("SC"))
                {
                    Node lNameNode = XMLHelpers.GetNodeByName(lSCNode.getChildNodes(), "Name");
                    if (lNameNode != null)
                    {
                        String lName = lNameNode.getTextContent();
                        Node lSCVersionNode = XMLHelpers.GetNodeByName(lSCNode.getChildNodes(), "SCVersion");
                        if (lSCVersionNode != null)
                        {
                            String lSCVersionValue = lSCVersionNode.getTextContent();
                            try
                            {
                                int lSCVersion = Integer.parseInt(lSCVersionValue);
                                mKIVersions.put(lName, lSCVersion);
                            }
                            catch (NumberFormatException ex)
                            {
                                mKIVersions.put(lName, 0);
                            }
                        }
                        else
                        {
                            mKIVersions.put(lName, 0);
                        }
                    }
                }
            }
        }
        public int getOverallVersion()
        {
            return mOverallVersion;
        }
        /**
         * The lookup is case-sensitive; a name that is not listed yields 0.
         */
        public int getVersion(String iKnowledgeItemName)
        {
            Integer lVersion = mKIVersions.get(iKnowledgeItemName);
            if (lVersion == null)
            {
                return 0;
            }
            return lVersion;
        }
    }
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //ConfigurationEntry
    //////////////////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void ValidateConfigurationEntry(ConfigurationEntry iCE) throws DiagnosticException
    {
        // Finds every KI on the entry's machine whose product name and key match the entry's key,
        // ignoring case, and validates the entry with each of them. All matches are tried, and
        // their messages are gathered into one exception thrown at the end.
        DiagnosticException lDiagnosticException = new DiagnosticException();
        boolean lSomethingFailed = false;

        ConfigurationEntry.KIKey lKIKey = iCE.GetKIKey();
        // The machine must already be in the cache, since Get returns null for unknown names.
        Machine lMachine = mMachineCache.Get(lKIKey.mMachineName);
        Collection<Product> lProducts = lMachine.GetAllProducts();
        for (Product lProduct : lProducts)
        {
            if (lProduct.GetName().equalsIgnoreCase(lKIKey.mProductName))
            {
                // The machine's version decides how the product lists its KIs.
                Collection<KnowledgeItem> lKIs = Product.ExMethodsHelper.GetAllKnowledgeItems(GetVersion(lProduct.GetMachineName()),lProduct);
                for (KnowledgeItem lKI : lKIs)
                {
                    if(lKI.GetKey().equalsIgnoreCase(lKIKey.mKnowledgeItemName))
                    {
                        try
                        {
                            lKI.ConfigurationEntryValidate(iCE);
                        }catch (DiagnosticException ex)
                        {
                            lSomethingFailed = true;
                            lDiagnosticException.AddMessage(ex.getLocalizedMessage());
                            lDiagnosticException.initCause(ex);
                        }
                    }
                }
            }
        }
        if(lSomethingFailed)
        {
            throw lDiagnosticException;
        }
    }

    @Override
    public void ValidateConfigurationEntryFinish(ConfigurationEntries iConfigurationEntries) throws DiagnosticException
    {
        // Collects the distinct KIs named by the entries, keyed as machine:product:KI exactly as
        // written in each entry, then calls ValidateConfigurationEntryFinish once per KI with the
        // whole collection. Three entries for the same KI therefore lead to a single call.
        DiagnosticException lDiagnosticException  = new DiagnosticException();
        boolean lSomethingFailed = false;

        //Using a HashMap as a unique value filter.
        HashMap<String,KnowledgeItem> lDistinctKIs = new HashMap<String,KnowledgeItem>();
        for(ConfigurationEntry lCE : iConfigurationEntries.GetValues())
        {
            ConfigurationEntry.KIKey lKIKey = lCE.GetKIKey();
            Machine lMachine = mMachineCache.Get(lKIKey.mMachineName);
            Collection<Product> lProducts = lMachine.GetAllProducts();
            for (Product lProduct : lProducts)
            {
                if (lProduct.GetName().equalsIgnoreCase(lKIKey.mProductName))
                {
                    Collection<KnowledgeItem> lKIs = Product.ExMethodsHelper.GetAllKnowledgeItems(GetVersion(lProduct.GetMachineName()),lProduct);
                    for (KnowledgeItem lKI : lKIs)
                    {
                        if(lKI.GetKey().equalsIgnoreCase(lKIKey.mKnowledgeItemName))
                        {
                            lDistinctKIs.put(lKIKey.mMachineName + ":" + lKIKey.mProductName + ":" + lKIKey.mKnowledgeItemName, lKI);
                        }
                    }
                }
            }

        }

        // HashMap order is unspecified, so the KIs are finished in no particular order; an
        // exception from any of them propagates at once.
        for(KnowledgeItem lKI : lDistinctKIs.values())
        {
            lKI.ConfigurationEntryValidateFinish(iConfigurationEntries);
        }

        if(lSomethingFailed)
        {
            throw lDiagnosticException;
        }
    }

    /**@exclude*/
    @Override
    @Deprecated // Replaced by the Clean method.
    public void Finalize()
    {
        // Kept for callers of the deprecated name; it does the same work as Clean.
        Clean();
    }
    /**@exclude*/
    @Override
    public void Clean()
    {
        // Teardown order: drop the machines, set the shutdown flag so AssessThese stops starting
        // work, cancel assessments, stop RT tasks, empty the counter map, release registered
        // resources and clear the version cache.
        Logger.GetLogger().Log("StartUpTrace", "Finalyzing system node");
        mMachineCache.Clean();
        mShutDown = true;

        // Both calls share one try, so a failure in CancelAssessAll skips StopAllRTSchedules;
        // either failure is ignored and cleanup goes on.
        try
        {
            CancelAssessAll();
            StopAllRTSchedules();
        } catch (DiagnosticException ex)
        {
        }

        this.mHCHierarchyMapLock.readLock().lock();
        try
        {
            mHCHierarchyMap.clear();
        } finally
        {
            this.mHCHierarchyMapLock.readLock().unlock();
        }
        // Releases everything added to the cleaner during construction and Initialize.
        mFinalizeCleaner.Clean();
        mVersionCaches.Clean();
        Logger.GetLogger().Log("StartUpTrace", "System Node cleaned.");
    }
	

	// Writes the local machine's XML to the system file.
	@Override
	public void PersistToXML()
	{
		// Gathers the local machine's state as text lines through GetXML, turns it into XML with
		// ExportToXML (newline, "=" and tab given as its delimiters) and writes it to the system
		// file. Other machines in the cache are skipped.
		ExportToXML lXMLBuilder = new ExportToXML("System");
		StringBuffer lXMLOutput = new StringBuffer();

		StringBuffer lSB = new StringBuffer();

		StateContainer lGSC = StateContainer.GetGlobalState();
		String lLocalMachineName = lGSC.GetState("LocalMachineName", "");
		for (Machine lMachine : mMachineCache.Values())
		{
			try {
				if (lMachine.GetName().equals(lLocalMachineName))
				{
					// A machine whose GetXML fails adds nothing, and the export still runs.
					lMachine.GetXML(lSB);
				}
			} catch (DiagnosticException e) {
			}
		}
		
		// Ends the input with a newline before it is handed to the exporter.
		lSB.append("\n");
		
		lXMLBuilder.setStringAsInput(lSB, "\n", "=", "\t");
		lXMLBuilder.setStringOutput(lXMLOutput);
		lXMLBuilder.processExport();
		
		String lString = lXMLOutput.toString();
		
		try {
			Logger.GetLogger().Log("SystemTrace", "Persisting SystemXML: " + lString);
			// A write failure is logged, not thrown, so callers cannot tell whether the state was
			// saved.
			StringHelpers.WriteStringToFile(mSystemFileName, lString);
		} catch (DiagnosticException e) {
			e.AddMessage("Failed to persist xml");
			Logger.GetLogger().Log("Error", e.getLocalizedMessage());
		}
	}
	
	
	/**
	 * Restores KI state from the persisted XML: it finds the machine node whose Name child equals
	 * LocalMachineName, then, for each Product child and each KI child in it, looks the KI up by
	 * its RegName and lets it read its own child nodes. Empty input does nothing, while a missing
	 * local name throws.
	 */
	private void RestoreFromXML(String iXML) throws DiagnosticException
	{
		if (iXML == null || iXML.compareTo("") == 0)
			return;
		
		StateContainer lGSC = StateContainer.GetGlobalState();
		String lLocalMachineName = lGSC.GetState("LocalMachineName", "");
		if (lLocalMachineName.equals(""))
		{
			DiagnosticException lE = new DiagnosticException();
			lE.AddMessage("Info.xml does not have a Machine configuration");
			throw lE;
		}
		
		Node lRootNode = null;
		try {
			// Text that does not parse is ignored without an error.
			lRootNode = XMLHelpers.GetRootNode(iXML);
		} catch (DiagnosticException ex) {
			// An unreadable file is ignored.
			return;
		}
		Node lLocalMachineNode = XMLHelpers.GetNodeByInnerName(lRootNode.getChildNodes(), "Name", lLocalMachineName);
		// No entry for this machine means nothing to restore.
		if (lLocalMachineNode == null)
		{
			return;
		}
		NodeList lProductNodes = lLocalMachineNode.getChildNodes();
		
		for (int i = 0; i < lProductNodes.getLength(); i++)
		{
			Node lProductNode = lProductNodes.item(i);
			// Only Product elements are processed; text and other nodes are skipped.
			if (!lProductNode.getNodeName().equals("Product"))
				continue;
			Node lProductNameNode = XMLHelpers.GetNodeByName(lProductNode.getChildNodes(), "Name");
			String lProductName = lProductNameNode.getTextContent();
			
			NodeList lKINodes = lProductNode.getChildNodes();
			for (int j = 0; j < lKINodes.getLength(); j++)
			{
				try
				{
					Node lKINode = lKINodes.item(j);
					if (!lKINode.getNodeName().equals("KI"))
						continue;
					Node lRegNameNode = XMLHelpers.GetNodeByName(lKINode.getChildNodes(), "RegName");
					String lRegName = lRegNameNode.getTextContent();
					
					// The RegName is passed both as the GUI name and as the key, so a backdoor OFF
					// on either value skips the KI.
					ConfigXMLGeneral.TestingBackdoor.OPTION_ENUM lKIOptionEnum = mTestingBackdoor.IsKIInstalled(lProductName, lRegName, lRegName);
					if (lKIOptionEnum != ConfigXMLGeneral.TestingBackdoor.OPTION_ENUM.OPTION_ENUM_OFF)
					{
						KnowledgeItem lKI = null;
						try
						{
							// As far as xml persisting is concerned, we don't care what we put into this ConfigurationObject
							PlugInConfiguration lPIC = new PlugInConfiguration("");
							// GetNotAddKnowledgeItem gets the KI by name with a throwaway
							// configuration; a KI that cannot be created is skipped.
							lKI = GetNotAddKnowledgeItem(null, lRegName, lPIC);
							assert(lKI != null);
						} catch (DiagnosticException ex) {
							// A KI that cannot be created is skipped.
							lKI = null;
						}
						
						if (lKI != null)
							lKI.RestoreFromXML(lKINode.getChildNodes());
					}
				}
				catch (Exception e)
				{
					// Any exception for one KI is printed and the loop moves on to the next KI.
					e.printStackTrace();
				}
			}
		}
	}

	
	@Override
	public String GetGUIName() 
	{
		// Always the fixed remotable name "System".
		return GetRemotableName();
	}
	

	// Returns the root node's name, or the local machine name when there is no root node.
	@Override
	public String GetSystemNodeName() throws ConnectionClosedException, RemoteException, DiagnosticException
	{
		// When the topology has a root its node name is returned, otherwise this machine's name.
		Topology.Node lNode = mGlobalTopology.GetRootNode();
		if (lNode != null)
			return lNode.mConnectionInfo.GetNodeName();
		else
			return StateContainer.GetGlobalState().GetState("LocalMachineName", "");
	}
	

	// Runs assess on these KIs.  Blocks until all have finished.
	private void AssessThese(Collection<KnowledgeItem> iKIs) throws ConnectionClosedException, RemoteException, DiagnosticException
	{
		// Runs in two phases. First it starts an asynchronous assess on every KI and records each
		// returned GUID with its KI; a start failure is logged and not waited on. Then it polls
		// the GUIDs once a second until every one is ready or has failed. The smart update on the
		// OnlyOnMachine and AssessAll levels is released in the finally block whatever the
		// outcome.
		LoggingCleaner lCleaner = new LoggingCleaner();
		try
		{
			String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
			ObserverLevels lLevels = new ObserverLevels();
			lLevels.Add("OnlyOnMachine", lLocalMachineName);
			lLevels.Add("AssessAll");
			lCleaner.Add(CallbackFactory.Get().GetSmartUpdate(lLevels));
			
			HashMap<String, KnowledgeItem> lGUIDs = new HashMap<String, KnowledgeItem>();
			for (KnowledgeItem lKI : iKIs)
			{
				// Shutdown stops the starting loop and returns at once, without waiting for KIs
				// that have already started.
				if (mShutDown)
					return;
				try {
					StateContainer lStateContainer = new StateContainer();
					KnowledgeItem.Hierarchy lH = lKI.GetHierarchy();
					// Each KI is assessed with the configuration entries of its hierarchy's KI.
					String lGUID = lKI.AssessStart(lStateContainer, lH.mKnowledgeItem.ConfigurationEntriesEx());
					lGUIDs.put(lGUID, lKI);
				} catch (DiagnosticException ex)
				{
					Logger.GetLogger().Log("Error", "Error running Assess on " + lKI.GetGUIName() + ": " + ex.getLocalizedMessage());
				}
				// Yields between starts so other threads get a turn while many KIs are starting.
				Thread.yield();
			}
			
			for (;;)
			{
				// The keys are copied first because removing from the map while iterating its key
				// set would throw ConcurrentModificationException.
				Collection<String> lGUIDList = new Vector<String>();
				Collection<String> lKeySet = lGUIDs.keySet();
				// An empty map ends the wait, also when every start failed.
				if (lKeySet.size() == 0) {
					break;
				}
				lGUIDList.addAll(lKeySet);
				for (String lGUID : lGUIDList)
				{
					KnowledgeItem lKI = lGUIDs.get(lGUID);
					assert(lKI != null);
					try
					{
						if (lKI.IsAssessReady(lGUID))
							lGUIDs.remove(lGUID);
					} catch (DiagnosticException ex)
					{
						// A GUID whose readiness check fails counts as finished, so one broken KI
						// cannot hold up the loop forever.
						lGUIDs.remove(lGUID);
					}
				}
				try
				{
					// Waits one second between polls; an interrupt is ignored and polling goes on.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
				}
			}
		}
		finally
		{
			lCleaner.Clean();
		}
	}
	
	
	// Runs all the Top level Knowledge items.  Or at least the ones that should run.
	@Override
	public void AssessAll() throws ConnectionClosedException, RemoteException, DiagnosticException
	{
		// If another AssessAll is running, this call returns at once without an error and without
		// assessing.
		if (!mAssessAllReEntrantAvoider.Enter())
			return;
		try {
			Collection<KnowledgeItem> lKIToRun = new Vector<KnowledgeItem>();
			Collection<KnowledgeItem> lKIs = GetAllTopLevelKnowledgeItemsEx();
			for (KnowledgeItem lKI : lKIs)
			{
				// System check types 3 and 4 are never run here.
				if (lKI.GetSystemCheckTypeEx().intValue() == 3 || lKI.GetSystemCheckTypeEx().intValue() == 4)
				continue;
				// Only KIs that answer YES are collected; they are then assessed together, and the
				// call blocks until they finish.
				if (lKI.ShouldRunInAssessAll() == KnowledgeItem.RUN_IN_ASSESS_ALL.YES)
				{
					lKIToRun.add(lKI);
				}
		
			}
			AssessThese(lKIToRun);
		} finally
		{
			// Exit runs in finally so a failed run does not block every later AssessAll.
			mAssessAllReEntrantAvoider.Exit();
		}
	}
	
	
	// Cancels the assessment of all top level knowledge items.
	private void CancelAssessAll() throws ConnectionClosedException, RemoteException, DiagnosticException
	{
		// Cancels every top-level KI; a failure is logged and the other KIs are still cancelled.
		Collection<KnowledgeItem> lKIs = GetAllTopLevelKnowledgeItemsEx();
		for (KnowledgeItem lKI : lKIs)
		{
			try
			{
				lKI.CancelAssess();
			} catch (DiagnosticException ex)
			{
				Logger.GetLogger().Log("Error", "Error canceling Assess on " + lKI.GetGUIName() + ": " + ex.getLocalizedMessage());
			}
		}
	}
	
	
	// Up connections are always cached.  Otherwise the machine can only be created on this node
	// and must not already exist.
	@Override
	public Machine CreateNewMachine(String iNodeName, String iMachineName, ConnectionInfo iConnectionInfo) throws ConnectionClosedException, RemoteException, DiagnosticException
	{
		assert(iMachineName != null);
		assert(!iMachineName.equals(""));
		
		// An UP connection is always created and cached, replacing any machine of the same name.
		if (iConnectionInfo.GetConnectionDirection() == ConnectionInfo.CONNECTION_DIRECTION.UP_CONNECTION)
		{
			Machine lMachine = new MachineImpl(iMachineName, iConnectionInfo, this);
			mMachineCache.Put(iMachineName, lMachine);
			return lMachine;
		}
		else
		{
			String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
			// For other directions the node name must be null or this machine, and the machine
			// name must not be cached yet.
			if (iNodeName != null && !iNodeName.equalsIgnoreCase(lLocalMachineName))
			{
				DiagnosticException e = new DiagnosticException();
				e.AddMessage("Cannot create the machine here.");
				throw e;
			}

			Machine lMachine = mMachineCache.Get(iMachineName);
			if (lMachine != null)
			{
				DiagnosticException e = new DiagnosticException();
				e.AddMessage("The machine " + iMachineName + " already exists.");
				throw e;
			}
			
			lMachine = new MachineImpl(iMachineName, iConnectionInfo, this);
			mMachineCache.Put(iMachineName, lMachine);
			return lMachine;
		}
	}
		
	
	// Creates a machine named after the node and caches it, replacing any existing entry.
	@Override
	public Machine CreateNewDummyMachine(String iNodeName, ConnectionInfo iConnectionInfo) throws ConnectionClosedException, RemoteException, DiagnosticException
	{
		assert(iNodeName != null);
		assert(!iNodeName.trim().isEmpty());
			
		// Unlike CreateNewMachine, no checks are made and an existing entry of the same name is
		// replaced.
		Machine lMachine = new MachineImpl(iNodeName, iConnectionInfo, this);
		mMachineCache.Put(iNodeName, lMachine);
		
		return lMachine;
	}
	
	
	// Returns the names of all cached machines.
	@Override
	public Collection<String> GetAllMachineNames() throws DiagnosticException
	{
		// Names come in the cache's iteration order, not sorted.
		ArrayList<String> lMachineNames = new ArrayList<String>();
		for (Machine lMachine: mMachineCache.Values())
		{
			lMachineNames.add(lMachine.GetName());
		}

		return lMachineNames;
	}
	
	
	// Returns all cached machines, sorted by GUI name.
	@Override
	public Collection<Machine> GetAllMachines() throws DiagnosticException
	{
		ArrayList<Machine> lMachines = new ArrayList<Machine>();
		for (Machine lMachine: mMachineCache.Values())
		{
			lMachines.add(lMachine);
		}
	
		// Sorted by GUI name ignoring case; if reading a GUI name fails, the pair compares as
		// equal.
		Collections.sort(lMachines, new Comparator<Machine>() {
			@Override
			public int compare(Machine o1, Machine o2)
			{
				try {
					return o1.GetGUIName().compareToIgnoreCase(o2.GetGUIName());
				} catch (DiagnosticException e) {
					assert(false);
					return 0;
				}
			}
	    });
		
		return lMachines;
	}
	
	

	@Override
	public Collection<Machine> GetAllMachinesOfType(SystemCheckTypes iSystemCheckTypes) throws DiagnosticException
	{
		// Keeps, in sorted order, the machines that have at least one product of the requested
		// check types.
		Collection<Machine> lAllMachines = GetAllMachines();

		Collection<Machine> lFilteredMachines = new Vector<Machine>();
		for (Machine lMachine : lAllMachines)
		{
			Collection<Product> lProducts = lMachine.GetAllProductsOfType(iSystemCheckTypes);
			if (lProducts.size() > 0)
				lFilteredMachines.add(lMachine);
		}
		return lFilteredMachines;
	}
	
	

	// Looks the machine up in the cache, or creates and caches it from the topology.
	@Override
	public Machine GetMachine(String iMachineName) throws DiagnosticException, NotFoundException
	{
		// Cached machines are returned as they are. Otherwise a machine is built from the topology
		// node of the same name and cached; with no such node, NotFoundException is thrown.
		Machine lMachine = mMachineCache.Get(iMachineName);
		if (lMachine == null)
		{
			Topology.Node lNode = mGlobalTopology.GetNodeByName(iMachineName);
			if (lNode == null)
			{
				NotFoundException ex = new NotFoundException("The machine " + iMachineName + " does not exist.");
				throw ex;
			}
			lMachine = new MachineImpl(iMachineName, lNode.mConnectionInfo, this);
			mMachineCache.Put(iMachineName, lMachine);
		}
		return lMachine;
	}

	

	@Override
	public Boolean IsProductInstalled(String iNodeName, String iProductName) throws DiagnosticException
	{
		// Answers only for this machine. The backdoor decides first, then the same three flag and
		// product-name pairs as in Initialize, and then the detector itself. An unknown product
		// throws NotFoundException.
		assert(iProductName != null);
		assert(!iProductName.equals(""));

		String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
		if (iNodeName != null && !iNodeName.equalsIgnoreCase(lLocalMachineName))
		{
			DiagnosticException e = new DiagnosticException();
			e.AddMessage("Cannot check if product is installed because NodeName " + iNodeName + " does not match this machine " + lLocalMachineName + ".");
			throw e;
		}

		// Detectors are fetched from the plug-ins folder on each call.
		HashMap_StringCaseRetained<ProductDetectorPlugIn> lPDMap = ProductDetector.GetProductDetectors(mPlugInsPath);
		ProductDetectorPlugIn lProductDetector = lPDMap.get(iProductName);
		if (lProductDetector != null)
		{
			switch (mTestingBackdoor.IsDetectorInstalled(iProductName))
			{
				case OPTION_ENUM_OFF:
					return false;
				case OPTION_ENUM_ON:
					return true;
				default:
				{
					// These products count as installed when their KI detectors found them.
					if (mKIDetectors.mIsWebUniversalInstalled && "RalreRix Web Universal JSP".equals(iProductName))
						return true;
					if (mKIDetectors.mIsWebServicesUniversalInstalled && "RalreRix Web Services J2EE".equals(iProductName))
						return true;
					if (mKIDetectors.mIsMobileInstalled && "RalreRix Mobile JSP".equals(iProductName))
						return true;
					return lProductDetector.Installed();
				}
			}
		}
		else
			throw new NotFoundException("Product detector for " + iProductName + " was not found.");
	}
	
	
	@Override
	public Collection<String> GetRegisteredFactNames(String iNodeName)
	{
		String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
		// The node check here and in the methods below is only an assertion; with assertions
		// disabled any node name is served locally.
		assert(iNodeName == null || iNodeName.equalsIgnoreCase(lLocalMachineName));
		
		return FactFactory.GetRegisteredFactNames();
	}
	
	
	@Override
	public Fact GetFact(String iFactName, PlugInConfiguration iPIC) throws DiagnosticException
	{
		// This overload takes no node name and always builds the fact locally.
		return FactFactory.GetFact(iFactName, iPIC, this);
	}


	@Override
	public Fact GetFact(String iNodeName, String iFactName, PlugInConfiguration iPIC) throws DiagnosticException
	{
		String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
		assert(iNodeName == null || iNodeName.equalsIgnoreCase(lLocalMachineName));
		
		return FactFactory.GetFact(iFactName, iPIC, this);
	}


	@Override
	public Collection<String> GetRegisteredTaskNames(String iNodeName)
	{
		String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
		assert(iNodeName == null || iNodeName.equalsIgnoreCase(lLocalMachineName));
		
		return TaskFactory.GetRegisteredTaskNames();
	}


	@Override
	public Task GetTask(String iNodeName, String iTaskName) throws DiagnosticException
	{
		String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
		assert(iNodeName == null || iNodeName.equalsIgnoreCase(lLocalMachineName));

		return TaskFactory.GetTask(iTaskName, this);
	}


	@Override
	public Collection<String> GetRegisteredKnowledgeItemNames(String iNodeName)
	{
		String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
		assert(iNodeName == null || iNodeName.equalsIgnoreCase(lLocalMachineName));
		
		return KnowledgeItemFactory.GetRegisteredKnowledgeItemNames();
	}

	
	@Override
	public FileRetriever GetActionHistory(String iNodeName, int iChunkSize) throws DiagnosticException
	{
		String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
		assert(iNodeName == null || iNodeName.equalsIgnoreCase(lLocalMachineName));


		// The history file is <history path>/<local machine>.log, read through the deprecated
		// retriever without redirection.
		String lFileName = StringHelpers.CombinePaths(mHistoryPath, lLocalMachineName + ".log");
		return GetFileRetriever(iNodeName, lFileName);
	}
	

	@Override
	public KnowledgeItem GetKnowledgeItem(String iNodeName, String iKnowledgeItemName, PlugInConfiguration iPIC) throws DiagnosticException
	{
		String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
		assert(iNodeName == null || iNodeName.equalsIgnoreCase(lLocalMachineName));

		// Gets the KI with the full set of paths, backdoor and threading settings.
		return KnowledgeItemFactory.GetKnowledgeItem(iKnowledgeItemName, iPIC, this, mHistoryPath, mSystemCheckConfigurationPath, mTestingBackdoor, mAsynchAssessThreadPool, mAllowMultithreadedAssess, mPluginTimeout, mShutDownOnTimeout);
	}
	
	
	// This is to allow easy recreation of the persisted xml
	@Override
	public KnowledgeItem GetNotAddKnowledgeItem(String iNodeName, String iKnowledgeItemName, PlugInConfiguration iPIC) throws DiagnosticException
	{
		String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
		assert(iNodeName == null || iNodeName.equalsIgnoreCase(lLocalMachineName));

		// The factory is given neither the thread pool nor the timeout settings, unlike
		// GetKnowledgeItem.
		return KnowledgeItemFactory.GetNotAddKnowledgeItem(iKnowledgeItemName, iPIC, this, mHistoryPath, mSystemCheckConfigurationPath, mTestingBackdoor);
	}
	

	// Returns all of the registered top level KnowledgeItems on the system.
	@Deprecated
	@Override
	public Collection<KnowledgeItem> GetAllTopLevelKnowledgeItems()
	{
		return KnowledgeItemFactory.GetAllTopLevelKnowledgeItems();
	}
	
	
	@Override
	public Collection<KnowledgeItem> GetAllTopLevelKnowledgeItemsEx()
	{
		return KnowledgeItemFactory.GetAllTopLevelKnowledgeItemsEx();
	}
	

	// Initializes the knowledge item plug-ins.
	private HashMap_StringCaseRetained<Collection<KnowledgeItemPlugIn>> InitializeKnowledgeItemPlugIns() throws DiagnosticException
	{
		// Passes every setting the factory needs to build the KI plug-ins and their KIs.
		return KnowledgeItemFactory.InitializeKnowledgeItemPlugIns(this, mHistoryPath, mSystemCheckConfigurationPath, mPlugInsPath, mTestingBackdoor, mAsynchAssessThreadPool, mAllowMultithreadedAssess, mPluginTimeout, mShutDownOnTimeout);
	}
	

	// This one creates a plain vanilla hyperlink
	@Override
	public Hyperlink GetHyperlink(String iHyperlink) throws ConnectionClosedException, RemoteException, DiagnosticException {
		return new HyperlinkImpl(iHyperlink);
	}


	// This one creates an action item for a hyperlink
	@Override
	public Hyperlink GetHyperlink(String iActionName, KnowledgeItem iKnowledgeItem) throws ConnectionClosedException, RemoteException, DiagnosticException {
		return new HyperlinkImpl(iActionName, iKnowledgeItem);
	}
	
	@Override
	@Deprecated
	public LiveUpdate GetLiveUpdate() throws DiagnosticException {
		// Created on the first call and added to the cleaner once, so Clean releases it.
		if (mLiveUpdate == null) {
			mLiveUpdate = new LiveUpdateImpl(mMachineName, this);
			mFinalizeCleaner.Add(mLiveUpdate);
		}
		return mLiveUpdate;
	}
	
	@Override
	public LiveUpdate GetLiveUpdateEx() throws DiagnosticException {
		LiveUpdate lLiveUpdate = GetLiveUpdate();
		// Returns the reference that the live update object gives out rather than the object
		// itself.
		return lLiveUpdate.GetRef();
	}

	@Override
	public LIVE_UPDATE_STATE IsLiveUpdateNeededEx() throws DiagnosticException {
		// The operations below have no meaning at this level. With assertions enabled the assert
		// fails first; otherwise a DiagnosticException is thrown.
		assert false;
		throw new DiagnosticException("IsLiveUpdateNeededEx does not make sense on SystemImpl");
	}
	
	@Override
	public void SetIsLiveUpdateNeededEx(LIVE_UPDATE_STATE iLiveUpdateState) throws DiagnosticException {
		assert false;
		throw new DiagnosticException("SetIsLiveUpdateNeededEx does not make sense on SystemImpl");
	}
	
	@Override
	@Deprecated
	public Boolean IsLiveUpdateNeeded() throws DiagnosticException {
		assert false;
		throw new DiagnosticException("IsLiveUpdateNeeded does not make sense on SystemImpl");
	}
	@Override
	@Deprecated
	public void SetIsLiveUpdateNeeded(Boolean iIsLiveUpdateNeeded) throws DiagnosticException {
		assert false;
		throw new DiagnosticException("IsLiveUpdateNeeded does not make sense on SystemImpl");
	}
	
	@Override
	public void RunAutomatedCensusDataAndMaintenanceKeyCollection() throws DiagnosticException {
		assert false;
		throw new DiagnosticException("RunAutomatedCensusDataAndMaintenanceKeyCollection does not make sense on SystemImpl");	
	}
	
	@Override
	public void RunAutomatedLiveUpdateCheck() throws DiagnosticException {
		assert false;
		throw new DiagnosticException("RunAutomatedLiveUpdateCheck does not make sense on SystemImpl");
	}
	
	@Override
	public Integer GetLiveUpdateVersion() throws DiagnosticException {
		// Overall version from the version XML; 0 when the file or its Version element is missing
		// or invalid.
		return mVersionXMLInfo.getOverallVersion();
	}
	
	// Deprecated: Use the Ex version instead
	@Override
	@Deprecated
	public FileRetriever GetFileRetriever(String iNodeName, String iFileName) throws DiagnosticException {
		// The deprecated variant uses REDIRECTION_MODE_DO_NOT_REDIRECT.
		return GetFileRetrieverEx(iNodeName, iFileName, FileUtilities.WOWRedirector.REDIRECTION_MODE_DO_NOT_REDIRECT);
	}
	
	@Override
	public FileRetriever GetFileRetrieverEx(String iNodeName, String iFileName, Integer iRedirectionMode) throws DiagnosticException {
		assert iFileName != null;
		assert (iFileName.equals("") == false);
		
		String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
		
		// The node must be null or this machine; the node name is passed on to the retriever as
		// given, including null.
		if ((iNodeName != null) && !iNodeName.equalsIgnoreCase(lLocalMachineName)) {
			DiagnosticException e = new DiagnosticException();
			e.AddMessage("Cannot create the file retriever here.");
			throw e;
		} else {
			// The redirection mode is unboxed, so it must not be null.
			return new FileRetrieverImpl(iNodeName, iFileName, this, iRedirectionMode.intValue());
		}
	}
	
	@Override
	public TSPackages GetTSPackages() throws NotFoundException {
		if (mTSPackages == null) {
			String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
			throw new NotFoundException("TSPackages do not exist on this machine: " + lLocalMachineName);
		} else {
			return mTSPackages;
		}
	}
	
	public long GetRepositoryCapSize() throws DiagnosticException {
		// Set only by Initialize; before that this throws.
		if (mPrecentageOfTotalDiskSpaceAllocated == null) {
			String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
			throw new DiagnosticException("mPrecentageOfTotalDiskSpaceAllocated does not exist on this machine: " + lLocalMachineName);
		} else {
			// Parsed as a whole number, so "25" gives 25 while "25.5" throws
			// NumberFormatException.
			return Long.parseLong(mPrecentageOfTotalDiskSpaceAllocated);
		}
	}
	
	@Override
	public AssessResult NewAssessResult() {
		// A fresh result with an empty name and a false flag.
		return new AssessResultImpl(this, "", false);
	}
	
	@Override
	public Destinations GetDestinations() throws NotFoundException {
		if (mDestinations == null) {
			String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
			throw new NotFoundException("Destinations do not exist on this machine: " + lLocalMachineName);
		} else {
			return mDestinations;
		}
	}
	
	@Override
	public void UpdateWarningLevels() throws DiagnosticException {
		// Each level is recalculated in this fixed order; the return values
		// are discarded, so only the recalculation matters.
		SystemWarningCalculator.GetSystemWarningLevel(this, KnowledgeItem.TYPE_CENSUS_COLLECTOR);
		SystemWarningCalculator.GetSystemWarningLevel(this, KnowledgeItem.TYPE_CONTRACT_ID_COLLECTOR);
		SystemWarningCalculator.GetSystemWarningLevel(this, KnowledgeItem.TYPE_CRAWLER);
		SystemWarningCalculator.GetSystemWarningLevel(this, KnowledgeItem.TYPE_DATA_COLLECTOR);
		SystemWarningCalculator.GetSystemWarningLevel(this, KnowledgeItem.TYPE_SYSTEM_CHECK);
		SystemWarningCalculator.GetSystemWarningLevel(this, KnowledgeItem.TYPE_RT_SYSTEM_CHECK);
		SystemWarningCalculator.GetSystemWarningLevel(this, KnowledgeItem.TYPE_PRODUCT_PROPERTIES);
	}
	
	// Only allow the adding of connections only inside of our tree structure
	@Override
	public ConnectionInfo AddAgent(String iNodeName, ConnectionInfo iConnectionInfo) throws IncorrectAccessCodeException, AlreadyExistsException, DiagnosticException {
		
		// Accepts a new agent only under this machine. Pre-checks compare the resolved address of
		// the new agent with this machine and with already resolved topology nodes. An UP
		// connection is then recorded in the topology, while any other direction connects through
		// the client manager. A resolved node whose connection fails is kept as a managed,
		// disconnected node.
		Logger.GetLogger().Log("AddAgentTrace", "Start Impl: Adding " + iConnectionInfo.GetNodeName() + " under " + iNodeName);
		String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
		if ((iNodeName != null) && !iNodeName.equalsIgnoreCase(lLocalMachineName)) {
			throw new DiagnosticException("Could not Add the machine: " + iConnectionInfo.mAddress + ":" + iConnectionInfo.GetPort() + ".");
		} else {
		
			Logger.GetLogger().Log("AddAgentTrace", "PreChecks");
			
			try {
				String lLocalMachineQuartetIP = StateContainer.GetGlobalState().GetState("LocalMachineQuartetIP", "");
				int lLocalMachinePort = Integer.valueOf(StateContainer.GetGlobalState().GetState("LocalMachinePort", ""));
				
				String lRemoteQuartetIP = null;
				InetAddress lInetAddress = InetAddress.getByName(iConnectionInfo.mAddress);
				lRemoteQuartetIP = lInetAddress.getHostAddress();
				
				// Same address as this machine: refused outright when multiple agents are not
				// allowed, otherwise refused only if the port also matches. With multiple agents
				// allowed and this node on port 4000, an agent on port 4000 is refused and one on
				// port 4001 passes.
				if (lRemoteQuartetIP.equals(lLocalMachineQuartetIP)) {
					if (mAllowMultipleAgentsOnOneMachine == false) {
						AlreadyExistsException ex = new AlreadyExistsException("Cannot add an Agent as a child of itself.");
						throw ex;
					} else {
						if (lLocalMachinePort == iConnectionInfo.GetPort()) {
							AlreadyExistsException ex = new AlreadyExistsException("Cannot add the Master Health Center Agent as a child of a Health Center Agent (or the Master Health Center Agent itself).");
							throw ex;
						}
					}
				}
				
				// Only check for duplicates while the new node name is not resolved yet
				if (iConnectionInfo.IsNodeNameResolved() == false) {
					
					for (String lNodeName: mGlobalTopology.GetAllNodeNames()) {
						Topology.Node lNode = mGlobalTopology.GetNodeByName(lNodeName);
						
						if (lNode.mConnectionInfo.IsNodeNameResolved()) {
							try {
								String lExistingQuartetIP = null;
								InetAddress lInetAddress1 = InetAddress.getByName(lNode.mConnectionInfo.mAddress);
								lExistingQuartetIP = lInetAddress1.getHostAddress();
								
								// The same address-and-port rule, applied to each resolved node
								// already in the topology.
								if (lExistingQuartetIP.equals(lRemoteQuartetIP)) {
									if (mAllowMultipleAgentsOnOneMachine == false) {
										AlreadyExistsException ex = new AlreadyExistsException("The Health Center Agent already exists in the topology.");
										throw ex;
									} else {
										if (iConnectionInfo.GetPort() == lNode.mConnectionInfo.GetPort()) {
											AlreadyExistsException ex = new AlreadyExistsException("The Health Center Agent already exists in the topology.");
											throw ex;
										}
									}
								}
							} catch (UnknownHostException ex) {
								// Skip existing nodes whose address cannot be resolved
							}	
						}
					}
				}
			} catch (UnknownHostException ex) {
				// The new address cannot be resolved, skip the checks
			}
			Logger.GetLogger().Log("AddAgentTrace", "~PreChecks");
		
			if (iConnectionInfo.GetConnectionDirection() == ConnectionInfo.CONNECTION_DIRECTION.UP_CONNECTION) {
				
				Logger.GetLogger().Log("AddAgentTrace", "LookUp in Topology");
				
				Topology.Node lNode = mGlobalTopology.GetNodeByName(iConnectionInfo.GetNodeName());
				// An existing node of the same name is accepted only if its parent is the
				// requested node; otherwise the connection is refused.
				if (lNode == null || lNode.mUpperNodeName.equalsIgnoreCase(iNodeName)) {
				} else {
					throw new DiagnosticException("Connection refused: The node " + iConnectionInfo.GetNodeName() + " already exists in the topology.");
				}
				
				// We create an unresolved machine
				CreateNewMachine(lLocalMachineName, iConnectionInfo.GetNodeName(), iConnectionInfo);
				mGlobalTopology.Add(lLocalMachineName, iConnectionInfo);
				
				Logger.GetLogger().Log("AddAgentTrace", "~LookUp in Topology");
				Logger.GetLogger().Log("AddAgentTrace", "Send the callback Impl");
				
				// Send the notification of the topology change
				ObserverLevels lLevels = new ObserverLevels();
				lLevels.Add("OnlyOnMachine", iConnectionInfo.GetNodeName());
				lLevels.Add("ConnectionStateChange");
				// The smart update is created and released right away, which sends the change to
				// observers on the new node's ConnectionStateChange level.
				CallbackFactory.Get().GetSmartUpdate(lLevels).Clean();
				
				Logger.GetLogger().Log("AddAgentTrace", "~Send the callback Impl");
				Logger.GetLogger().Log("AddAgentTrace", "Finish Impl: Adding " + iConnectionInfo.GetNodeName() + " under " + iNodeName);		
			
				return iConnectionInfo;
			} else {
				try {
					Logger.GetLogger().Log("AddAgentTrace", "Connect");
					// The connection manager returns the resolved connection info, which is what
					// the caller gets back.
					ConnectionInfo lConnectionInfoResolved = mConnectionManager.Connect(lLocalMachineName, iConnectionInfo);
					Logger.GetLogger().Log("AddAgentTrace", "~Connect");
					Logger.GetLogger().Log("AddAgentTrace", "Finish Impl: Adding " + iConnectionInfo.GetNodeName() + " under " + iNodeName);		
					return lConnectionInfoResolved;
				} catch (AlreadyExistsException ex) {
					// Rethrown as it is, so it never takes the disconnected-node path below.
					throw ex;
				}
				
				catch (DiagnosticException ex) {
					Logger.GetLogger().Log("ConnectionTrace", "Could not connect to " + iConnectionInfo.mAddress + ":" + iConnectionInfo.GetPort() + "." + ex.getLocalizedMessage());
					// A resolved node is kept as a managed, disconnected node
					if (iConnectionInfo.IsNodeNameResolved()) {
						// Only a node whose name is already resolved is kept when the connection
						// fails; an unresolved one propagates the error.
						return AddManagedDisconnectedNode(iConnectionInfo);
					} else {
						throw ex;
					}
				}
			}
		}
	}

	// This method makes sure that the node also is a certain product...
	@Override
	public ConnectionInfo AddAgentOnlyWithProduct(String iNodeName, ConnectionInfo iConnectionInfo, String iProductName) throws AlreadyExistsException, DiagnosticException {
		// Adds the agent first and then checks the product on the machine named by the resolved
		// info; the product name comparison is case-sensitive.
		ConnectionInfo lConnectionInfo = AddAgent(iNodeName, iConnectionInfo);
		
		// Now, connectionInfo is the REAL info, not the information we have (address)
		// so now check that the machine has the product
		boolean lFound = false;
		Machine lMachine = GetMachine(lConnectionInfo.GetNodeName());
		Collection<Product> lProducts = lMachine.GetAllProducts();
		for (Product lProduct: lProducts) {
			String lProductName = lProduct.GetName();
			if (lProductName.equals(iProductName)) {
				lFound = true;
			}
		}
		if (lFound == false) {
			// Without the product the agent is deleted again before the exception is thrown.
			DeleteAgent(lConnectionInfo.GetNodeName());
			throw new DiagnosticException("Could not add machine " + iNodeName + " because it didn't have the product " + iProductName);
		} else {
			return lConnectionInfo;
		}
	}
	
	@Override
	public void AddAgentFromAgent(String iNodeName, ConnectionInfo iConnectionInfo) throws DiagnosticException {
		CallbackCommands.AddAgentCommand lAddAgentCommand = new CallbackCommands.AddAgentCommand(iNodeName, iConnectionInfo);
		// Sends an add-agent command over the "MHACommand" callback channel; nothing changes
		// locally.
		CallbackCommands.Send(lAddAgentCommand, "MHACommand");
	}
	
	@Override
	public Boolean MoveAgent_IsNodeMovable(String iNodeName) throws DiagnosticException {
		assert(false);
		throw new DiagnosticException("GetPossibleNodeForMove does not make sense at the SystemImpl level");
	}
	
	@Override
	public Collection<String> MoveAgent_GetPossibleNodesForMove(String iMovingNodeName) throws DiagnosticException {
		assert(false);
		throw new DiagnosticException("GetPossibleNodeForMove does not make sense at the SystemImpl level");
	}
	
	@Override
	public void MoveAgent(String iFromNodeName, String iLandingNodeName, String iMovingNodeName) throws AlreadyExistsException, DiagnosticException {
		assert(false);
		throw new DiagnosticException("MoveAgent does not make sense at the SystemImpl level");
	}
	
	// Place a non-mc-able node UNDER us
	private ConnectionInfo AddManagedDisconnectedNode(ConnectionInfo iConnectionInfo) throws AlreadyExistsException, DiagnosticException {
		// Records a node that cannot be connected now: it is cached as a machine, added to the
		// topology under this machine and handed to the connection manager for a later connect.
		// The smart update is released in finally, after these steps or after a failure.
		String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
		
		LoggingCleaner lCleaner = new LoggingCleaner();
		
		try {
			// Send the notification of the topology change
			ObserverLevels lLevels = new ObserverLevels();
			lLevels.Add("OnlyOnMachine", iConnectionInfo.GetNodeName());
			lLevels.Add("ConnectionStateChange");
			lCleaner.Add(CallbackFactory.Get().GetSmartUpdate(lLevels));
			
			// Uses the DOWN-direction path of CreateNewMachine when the info is not UP, which
			// throws if the machine is already cached.
			CreateNewMachine(lLocalMachineName, iConnectionInfo.GetNodeName(), iConnectionInfo);
			mGlobalTopology.Add(lLocalMachineName, iConnectionInfo);
			mConnectionManager.SetForFutureConnect(iConnectionInfo);
		} finally {
			lCleaner.Clean();
		}
		return iConnectionInfo;	
	}
	
	@Override
	public void DeleteAgent(String iNodeName) throws DiagnosticException {
		// Disconnects first, then removes the machine from the cache (releasing it), the router
		// and the topology.
		mConnectionManager.Disconnect(iNodeName);
		
		mMachineCache.Remove(iNodeName);
		Router.GetRouter().Remove(iNodeName);
		
		mGlobalTopology.Remove(iNodeName);	
	}
	
	@Override
	public void DeleteSubScriptionAndScheduleByMachine(String iNodeName) throws DiagnosticException {
		// Does nothing when subscriptions do not exist, which is the case off a system node.
		if (mSubscriptions != null) {
			Collection<Subscription> lSubscriptionAll = mSubscriptions.getAll();	
			Map<String, ScheduleDef> lSchedulesToDelete = new HashMap<String, ScheduleDef>();
			for (Iterator<Subscription> iter=lSubscriptionAll.iterator(); iter.hasNext();) {
				Subscription iSub = iter.next();
				if (iSub instanceof SubscriptionImpl) {
					SubscriptionImpl lSubImpl = (SubscriptionImpl) iSub;
					SubscriptionDef lSubDef = lSubImpl.getSubscriptionDef();
					// Matches the subscription's KI machine name ignoring case; only
					// SubscriptionImpl instances are examined.
					if (lSubDef.getKIMachineName().equalsIgnoreCase(iNodeName)) {
						mSubscriptions.delete(iSub);
						
						/*
						 * Get the corresponding ScheduleDef.
						 */
						ScheduleDef lScheduleDef = lSubImpl.getScheduleDef();
						// Keyed by schedule ID, so a schedule shared by several deleted
						// subscriptions is deleted once, after all subscriptions are handled.
						lSchedulesToDelete.put(lScheduleDef.getID(), lScheduleDef);
					}
				}
			}
			for (Iterator<ScheduleDef> iterSchDef=lSchedulesToDelete.values().iterator(); iterSchDef.hasNext();) {
				mSchedules.delete(iterSchDef.next());
			}
		}
	}
	
	// If we use this method when the node has already connected to us, it will work
	// as long as the CWM is still there
	@Override
	public void AcceptConnectionFromHandshake(String iUnresolvedNodeName, String iNewNodeName, ConnectionWrapperManaged iCWM, ConnectionInfo iConnectionInfo, ConnectionManagerClient iConnectionManagerClient) throws DiagnosticException {
		// Replaces the temporary node name of a handshake with the real one. Routing is set first,
		// then the cached machine is rebuilt and the topology entry moved under mMachineName.
		Router.GetRouter().Remove(iUnresolvedNodeName);
		
		if (iConnectionInfo.GetConnectionDirection() == ConnectionInfo.CONNECTION_DIRECTION.DOWN_CONNECTION) {
			// A DOWN connection is reached directly, so the node is its own next hop; an UP one is
			// routed through the first step the topology gives from this machine.
			Router.GetRouter().Set(iNewNodeName, iNewNodeName);
		} else {
			// Set up this router
			String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
			String lFirstStep = mGlobalTopology.GetNextStep(lLocalMachineName, iNewNodeName);
			Router.GetRouter().Set(iNewNodeName, lFirstStep);
		}
		
		// Make sure the machine cache knows that you are not disconnected anymore... if you had been, and were "kept around" as a disc'd node
		mMachineCache.Remove(iNewNodeName);		
		mMachineCache.Remove(iUnresolvedNodeName);
		
		// Now need to replace the unresolved one with one that actually has the real name
		CreateNewMachine(mMachineName, iConnectionInfo.GetNodeName(), iConnectionInfo);

		// The unresolved topology entry is removed only when the names differ; if they are equal,
		// Add below updates the same node.
		if (iUnresolvedNodeName.equalsIgnoreCase(iNewNodeName) == false) {
			mGlobalTopology.Remove(iUnresolvedNodeName);
		}	
		mGlobalTopology.Add(mMachineName, iConnectionInfo);
	}
	
	@Override
	public Boolean GetIsConnected(String iNodeName) throws DiagnosticException {
		try {
			String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
			// This machine counts as connected; any other node needs a connection wrapper holding
			// a live connection, and any error counts as not connected.
			if (iNodeName.equalsIgnoreCase(lLocalMachineName)) {
				return true;
			} else {
				ConnectionWrapperManaged lCWM = mConnectionManager.GetConnection(iNodeName);
				if (lCWM.GetConnection() == null) {
					return false;
				} else {
					return true;
				}
			} 
		} catch (DiagnosticException ex) {
			return false;
		}
	}

	@Override
	public TopologyRelationships GetTopology() throws DiagnosticException {
		
		// Builds the relationships from the root node, then marks each one as certified connected
		// or not according to GetIsConnected.
		TopologyRelationships lTRs = mGlobalTopology.GetTopologyRelationshipsForNode(mGlobalTopology.GetRootNode().mConnectionInfo.GetNodeName());
		
		// Now, certify them against CWM
		for (TopologyRelationship lTR: lTRs.GetAll()) {
			if (GetIsConnected(lTR.mTargetMachineName)) {
				lTR.mRelationship = TopologyRelationship.RELATIONSHIP.RELATIONSHIP_CERTIFIED_CONNECTED;
			} else {
				lTR.mRelationship = TopologyRelationship.RELATIONSHIP.RELATIONSHIP_CERTIFIED_NOT_CONNECTED;
			}
		}
		
		return lTRs;
	}

	@Override
	public Topology GetGlobalTopology() throws DiagnosticException {
		return mGlobalTopology;
	}
	
	@Override
	public Integer GetConfiguredPort(String iNodeName) throws DiagnosticException {
		return mConfiguredPort;
	}
	
	@Override
	public IPAddress GetIPAddressOfNode(String iNodeName) throws DiagnosticException {
		// Throws when the node or its IP address is unknown.
		Topology.Node lNode = mGlobalTopology.GetNodeByName(iNodeName);	
		if (lNode == null)  {
			throw new DiagnosticException("Cannot resolve IP Address of node " + iNodeName);
		}
		IPAddress lIPAddress = lNode.mConnectionInfo.GetIPAddress();
		if (lIPAddress == null) {
			throw new DiagnosticException("Cannot resolve IP Address of node " + iNodeName);
		} else {
			return lIPAddress;
		}
	}

    @Override
    public DiscoveredMachine MatchDiscoveryToTopology(KnowledgeItemPlugIn.DiscoveredMachine iDiscoveredMachine) throws DiagnosticException {

		int lPort = BaseConstants.DEFAULT_PORT;
		String lMachineName = iDiscoveredMachine.mMachineName;
		String lUpConnectionNodeName = "";
		// The discovered name may carry a suffix after a colon: a number is taken as the agent
		// port, anything else as the name of the node it connects up through. "host:44450" gives
		// port 44450; "host:Hub1" keeps port DEFAULT_PORT and sets the node name.
		String[] lStrings = iDiscoveredMachine.mMachineName.split(":");
		// Only the part after the first colon is read, so "a:b:c" gives "b" as the suffix.
		if (lStrings.length > 1) {
			try {
				lPort = Integer.valueOf(lStrings[1]);
			} catch (NumberFormatException nfe) {
				// Not a port number, so it names the up connection node
				lUpConnectionNodeName = lStrings[1];
			}
		}
		lMachineName = lStrings[0];
        // Without an address octet the machine cannot be matched, and it is reported under the
        // name with the suffix stripped.
        if (iDiscoveredMachine.mOctet == null) {
            DiscoveredMachine lDM = new DiscoveredMachine(lMachineName, null, DiscoveredMachine.TOPOLOGY_STATE.ADDRESS_NOT_RESOLVABLE, iDiscoveredMachine.mDiscoveredProductInfos);
            return lDM;
        }

        Collection<String> lAllNodeNames = mGlobalTopology.GetAllNodeNames();
        for (String lTopNodeName : lAllNodeNames) {
        	ConnectionInfo lConnectionInfo = null;
            Topology.Node lNode = mGlobalTopology.GetNodeByName(lTopNodeName);
            lConnectionInfo = lNode.mConnectionInfo;
            if (lConnectionInfo.GetIPAddress() != null) {
            	IPAddress.Octet lTargetOctet = lConnectionInfo.GetIPAddress().mOctet;

            	// Nodes are matched by address octet. Without multiple agents the first node with
            	// that address matches. With them, an UP node must have the suffix as its node
            	// name and any other node must have the parsed port. For example, a DOWN node on
            	// port 44451 does not match "host:44450".
            	if (iDiscoveredMachine.mOctet.equals(lTargetOctet)) {
                    if (mAllowMultipleAgentsOnOneMachine) {
                    	if (lConnectionInfo.GetConnectionDirection() == ConnectionInfo.CONNECTION_DIRECTION.UP_CONNECTION) {
                    		if (lConnectionInfo.GetNodeName().equalsIgnoreCase(lUpConnectionNodeName)) {
                                DiscoveredMachine lDM = new DiscoveredMachine(lConnectionInfo.GetNodeName(), lConnectionInfo, DiscoveredMachine.TOPOLOGY_STATE.IN_TOPOLOGY, iDiscoveredMachine.mDiscoveredProductInfos);
                                return lDM;
                    		}
                    	} else {
                    		if (lConnectionInfo.GetPort() == lPort) {
	                            DiscoveredMachine lDM = new DiscoveredMachine(lConnectionInfo.GetNodeName(), lConnectionInfo, DiscoveredMachine.TOPOLOGY_STATE.IN_TOPOLOGY, iDiscoveredMachine.mDiscoveredProductInfos);
	                            return lDM;
                    		}
                    	}
                    } else {
                        DiscoveredMachine lDM = new DiscoveredMachine(lConnectionInfo.GetNodeName(), lConnectionInfo, DiscoveredMachine.TOPOLOGY_STATE.IN_TOPOLOGY, iDiscoveredMachine.mDiscoveredProductInfos);
                        return lDM;
                    }
                }
            }
        }

        // With no match the machine is reported as not in the topology, under the stripped name.
        DiscoveredMachine lDM = new DiscoveredMachine(lMachineName, null, DiscoveredMachine.TOPOLOGY_STATE.NOT_IN_TOPOLOGY, iDiscoveredMachine.mDiscoveredProductInfos);
        return lDM;
    }

	@Override
    public void KillAllConnections(String iNodeName) throws DiagnosticException {
		String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");

		if ((iNodeName != null) && (iNodeName.equalsIgnoreCase(lLocalMachineName) == false)) {
			DiagnosticException e = new DiagnosticException();
			e.AddMessage("Cannot make the connections here.");
			throw e;
		}

    	// Order: drop connections, keep only the local machine in the cache, reset the topology,
    	// clear every route.
    	mConnectionManager.KillAllConnections();

        mMachineCache.ClearAllButLocalMachine();

        mGlobalTopology.Reset();

        Router.GetRouter().Clear();
    }

    @Override
    public void RenewConnection(String iNodeName, String iTargetNodeName) throws DiagnosticException {
		String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");

		if ((iNodeName != null) && (iNodeName.equalsIgnoreCase(lLocalMachineName) == false)) {
			DiagnosticException e = new DiagnosticException();
			e.AddMessage("Cannot make the connections here.");
			throw e;
		}

 		// Marks the target connection as dead in both managers, then tells observers on this
 		// machine's ConnectionStateChange level.
 		mConnectionManager.ConnectionDied(iTargetNodeName);
 		mConnectionManagerServer.ConnectionDied(iTargetNodeName);

		ObserverLevels lLevels = new ObserverLevels();
		lLevels.Add("ConnectionStateChange", lLocalMachineName);
		CallbackFactory.Get().Update(lLevels);
    }

    @Override
    public void UpdateAllTopology(String iChangedParentNodeName, String iChangedNodeName) throws DiagnosticException {
    	assert(false);
    	throw new DiagnosticException("Cannot call UpdateAllTopology on the SystemImpl");
    }

    @Override
    public void UpdateTopologyForNode(String iNodeName, Topology iWholeTopology) throws DiagnosticException {
		String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");

		if ((iNodeName != null) && (iNodeName.equalsIgnoreCase(lLocalMachineName) == false)) {
			DiagnosticException e = new DiagnosticException();
			e.AddMessage("Cannot make the connections here.");
			throw e;
		}

		// The topology is refilled from the given root. The router is then rebuilt with each
		// route's source as the next hop to its target, and every node's connection info is pushed
		// to the client manager.
		mGlobalTopology.Fill(iWholeTopology.GetRootNode());

		Router.GetRouter().Clear();
		Vector<TopologyRelationship> lTRs = mGlobalTopology.GetRoutes(lLocalMachineName);
		for (TopologyRelationship lTR : lTRs) {
			Router.GetRouter().Set(lTR.mTargetMachineName, lTR.mSourceMachineName);
		}

		for (Topology.Node lNode : mGlobalTopology.GetAllNodes()) {
	 		mConnectionManager.ChangeConnectionInfo(lNode.mConnectionInfo.GetNodeName(), lNode.mConnectionInfo);
		}
    }

    @Override
    public void ShutDown(String iNodeName) throws DiagnosticException {
		String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");

		if ((iNodeName != null) && (iNodeName.equalsIgnoreCase(lLocalMachineName) == false)) {
			DiagnosticException e = new DiagnosticException();
			e.AddMessage("Cannot shut down the node.");
			throw e;
		}

		// The shutdown runs on its own thread after a one-second delay. It sets the shutdown flag,
		// stops both managers from accepting connections, cancels assessments and asks for a
		// restart; ShutDown is called in finally, after both success and failure.
		Thread lThread = new Thread("ShutDownThread") {
			@Override
			public void run() {
				try {
					// Wait a second before shutting down
	                try {
	                    Thread.sleep(1000);
	                }
	                catch (InterruptedException e) {
	                    // do nothing
	                }

					mShutDown = true;

					mConnectionManagerServer.StopAcceptingConnections();

					mConnectionManager.StopAcceptingConnections();

					CancelAssessAll();

					mAppControl.Restart();
				} catch (DiagnosticException e) {
					// Restart failed; the shutdown below still runs
				} finally {
					try {
						mAppControl.ShutDown();
					} catch (DiagnosticException e) {
						// Oh well, I guess we tried
					}

				}
			}
		};
		lThread.setPriority(Thread.MIN_PRIORITY);
		lThread.start();
    }

    @Override
    public void ShutDownNotification() throws DiagnosticException {
		String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");

		ObserverLevels lLevels = new ObserverLevels();
		lLevels.Add("ShutDown", lLocalMachineName);
		CallbackFactory.Get().Update(lLevels);
    }

    //
    // MaintenanceKeys
    //
    @Override
    public MaintenanceKeys GetMaintenanceKeys() throws DiagnosticException {
    	// An empty node name counts as this machine in PreCollectMaintenanceKeys.
    	return PreCollectMaintenanceKeys("");
    }

    @Override
    public MaintenanceKeys PreCollectMaintenanceKeys(String iNodeName) throws DiagnosticException {
		String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");

		// Null, empty or this machine's name are accepted.
		if ((iNodeName != null) && (iNodeName.equalsIgnoreCase(lLocalMachineName) == false) && (iNodeName.equals("") == false)) {
			DiagnosticException e = new DiagnosticException();
			e.AddMessage("Cannot shut down the node.");
			throw e;
		}

		Collection<KnowledgeItem> lKIsToRun = new Vector<KnowledgeItem>();
		Collection<KnowledgeItem> lKIs = GetAllTopLevelKnowledgeItemsEx();
	    for (KnowledgeItem lKI : lKIs) {
	        // System check type 4 collects maintenance keys
	        if (lKI.GetSystemCheckTypeEx().intValue() == 4) {
	        	lKIsToRun.add(lKI);
	        }
	    }

	    // Blocks until every selected KI has finished assessing.
	    AssessThese(lKIsToRun);

	    MaintenanceKeys lMaintenanceKeys = new MaintenanceKeys();

	    for (KnowledgeItem lKI : lKIsToRun) {

	        AssessResult lAR = lKI.GetAssessResult();

	        // Now loop over the PIRs in the AR, and gather the maintenance keys
	        Collection<PlugInResult> lPIRs = lAR.GetPIRs();
			// A result row becomes a maintenance key only when it has all three of MachineName,
			// ContractID and RegistrationID; rows missing any of them are skipped.
			for (PlugInResult lPIR : lPIRs) {

				String lMachineName = lPIR.GetResult("MachineName");
				if (lMachineName == null) {
					continue;
				}

				String lContractID = lPIR.GetResult("ContractID");
				if (lContractID == null) {
					continue;
				}

				String lRegistrationID = lPIR.GetResult("RegistrationID");
				if (lRegistrationID == null) {
					continue;
				}

				MaintenanceKey lMaintenanceKey = new MaintenanceKey(lMachineName, lContractID, lRegistrationID);
				lMaintenanceKeys.Add(lMaintenanceKey);
			}
	    }

	    return lMaintenanceKeys;
    }

    //
    // Census
    //
    @Override
    public byte[] GetZippedCensusData(String iFileName) throws DiagnosticException {
    	// Does not make sense at this level
    	assert(false);
    	// The census archive operations below are unsupported here and throw.
    	throw new DiagnosticException("GetZippedCensusData does not make sense at the SystemImpl level");
    }

    @Override
    public String[] GetBackupZippedCensusFileNames() throws DiagnosticException {
    	assert(false);
    	throw new DiagnosticException("GetBackupZippedCensusFileNames does not make sense at the SystemImpl level");
    }

    @Override
    public String BackupCensusZip(String iErrorMessage, String iFormattedDate) throws DiagnosticException {
    	assert(false);
    	throw new DiagnosticException("BackupCensusZip does not make sense at the SystemImpl level");
    }

    @Override
    public String ArchiveCensusData(Boolean iArchive, String iFormattedDate) throws DiagnosticException {
    	assert(false);
    	throw new DiagnosticException("ArchiveCensusData does not make sense at the SystemImpl level");
    }

    //
    // Census
    //
    @Override
    public Collection<CensusData> PreCollectCensusData(String iNodeName) throws DiagnosticException {
		String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");

		// Null, empty or this machine's name are accepted.
		if ((iNodeName != null) && (iNodeName.equalsIgnoreCase(lLocalMachineName) == false) && (iNodeName.equals("") == false)) {
			DiagnosticException e = new DiagnosticException();
			e.AddMessage("Cannot shut down the node.");
			throw e;
		}

		Collection<KnowledgeItem> lKIsToRun = new Vector<KnowledgeItem>();
		Collection<KnowledgeItem> lKIs = GetAllTopLevelKnowledgeItemsEx();
	    for (KnowledgeItem lKI : lKIs) {
	        // System check type TYPE_CENSUS_COLLECTOR builds the census
	        if (lKI.GetSystemCheckTypeEx().intValue() == KnowledgeItem.TYPE_CENSUS_COLLECTOR) {
	        	lKIsToRun.add(lKI);
	        }
	    }

	    // Runs the census KIs and waits for them before reading their results.
	    AssessThese(lKIsToRun);

	    Collection<CensusData> lCensusDatas = new Vector<CensusData>();

	    if (lKIsToRun.size() > 0) {

		    int lMachineLiveUpdateVersion = 0;
		    try {
		    	// The machine version stays 0 if it cannot be read.
		    	lMachineLiveUpdateVersion = GetLiveUpdateVersion();
		    } catch (DiagnosticException dex) {
		    	// keep version 0
		    }

		    for (KnowledgeItem lKI : lKIsToRun) {

	    		String lSupportedProductName = "";
	    		String lGUIName = "";
	    		int lLiveUpdateVersion = 0;
	    		// If any of these reads fails, the later fields keep their defaults ("" or 0) and
	    		// the census still goes on.
	    		try {
	    			lSupportedProductName = lKI.GetSupportedProductName();
	    			lGUIName = lKI.GetGUIName();
	    			lLiveUpdateVersion = lKI.GetLiveUpdateVersion();
	    		} catch (DiagnosticException dex) {
	    			// do the best we can right now.
	    		}

		    	try {
		    		AssessResult lAR = lKI.GetAssessResult();

			        // Now loop over the PIRs in the AR, and gather the Census data
			        Collection<PlugInResult> lPIRs = lAR.GetPIRs();
					for (PlugInResult lPIR : lPIRs) {

						// A row with Census text becomes one census file. Its name comes from the
						// row's FileName or else is built as machine_product_name.xml, so a KI
						// named Inv of product P on machine M gives "M_P_Inv.xml". A row without
						// Census becomes an error clause carrying the row's description.
						String lCensusXML = lPIR.GetResult("Census");
						if (lCensusXML != null) {

							// If there is a FileName, use it.  If not, make one.
							String lFileName = lPIR.GetResult("FileName");
							if (lFileName == null) {
								lFileName = lLocalMachineName + "_" + lSupportedProductName + "_" + lGUIName + ".xml";
							}

							CensusData lCensusData = new CensusData(lCensusXML, lFileName);
							lCensusDatas.add(lCensusData);
						} else {

							CensusData lCensusData = ConstructErrorClause(lLocalMachineName, lMachineLiveUpdateVersion, lSupportedProductName, lGUIName, lLiveUpdateVersion, lPIR.mDescription);
							lCensusDatas.add(lCensusData);
						}
					}
		    	} catch (DiagnosticException dex) {
					// A KI whose result cannot be read adds one error clause with the exception
					// message instead of any rows.
					CensusData lCensusData = ConstructErrorClause(lLocalMachineName, lMachineLiveUpdateVersion, lSupportedProductName, lGUIName, lLiveUpdateVersion, dex.getLocalizedMessage());
					lCensusDatas.add(lCensusData);
		    	}
		    }
	    } else {
			// With no census KIs, one error clause with empty product and name is returned, so on
			// machine M its file name is "M__.xml".
			CensusData lCensusData = ConstructErrorClause(lLocalMachineName, 0, "", "", 0, "There are no Census System Checks on this machine.");
			lCensusDatas.add(lCensusData);
	    }

	    return lCensusDatas;
    }

	/**
	 * Builds a census document that carries an error: machine and its version, product, KI name
	 * and its version, the fixed error type KnowledgeItemError, the message and an empty Data
	 * element. Values are appended as given.
	 */
	private CensusData ConstructErrorClause(String iMachineName, int iMachineLiveUpdateVersion, String iSupportedProductName, String iKnowledgeItemName, int iKnowledgeItemLiveUpdateVersion, String iErrorMessage) {
		StringBuilder lCensusXML = new StringBuilder();
		lCensusXML.append("<Census>");
		lCensusXML.append("<Machine>");
		lCensusXML.append(iMachineName);
		lCensusXML.append("</Machine>");
		lCensusXML.append("<MachineLiveUpdateVersion>");
		lCensusXML.append(iMachineLiveUpdateVersion);
		lCensusXML.append("</MachineLiveUpdateVersion>");
		lCensusXML.append("<Product>");
		lCensusXML.append(iSupportedProductName);
		lCensusXML.append("</Product>");
		lCensusXML.append("<Name>");
		lCensusXML.append(iKnowledgeItemName);
		lCensusXML.append("</Name>");
		lCensusXML.append("<KnowledgeItemLiveUpdateVersion>");
		lCensusXML.append(iKnowledgeItemLiveUpdateVersion);
		lCensusXML.append("</KnowledgeItemLiveUpdateVersion>");
		lCensusXML.append("<ErrorType>");
		lCensusXML.append("KnowledgeItemError");
		lCensusXML.append("</ErrorType>");
		lCensusXML.append("<Error>");
		lCensusXML.append(iErrorMessage);
		lCensusXML.append("</Error>");
		lCensusXML.append("<Data/>");
		lCensusXML.append("</Census>");

		// Uses the same machine_product_name.xml naming as real census files.
		String lFileName = iMachineName + "_" + iSupportedProductName + "_" + iKnowledgeItemName + ".xml";
		CensusData lCensusData = new CensusData(lCensusXML.toString(), lFileName);
		return lCensusData;
	}

	@Override
	public Schedules GetSchedules() throws DiagnosticException {
		// Null unless Initialize ran as SYSTEM_NODE; the same holds for GetSubscriptions.
		return mSchedules;
	}

	@Override
	public Subscriptions GetSubscriptions() throws DiagnosticException {
		return mSubscriptions;
	}

	@Override
	public void ForceCallback(String iNodeName) throws DiagnosticException {
		ObserverLevels lLevels = new ObserverLevels();
		// Notifies every observer level regardless of the node name.
		lLevels.Add("all");
		CallbackFactory.Get().Update(lLevels);
	}

    @Override
    public void ForceCallbackEx(String iNodeName, String iLevel, String iParam) throws DiagnosticException {
		ObserverLevels lLevels = new ObserverLevels();
		// Notifies a single level with its parameter.
		lLevels.Add(iLevel, iParam);
		CallbackFactory.Get().Update(lLevels);
	}

    @Override
    public void Ping(String iNodeName) throws DiagnosticException {
    }

	@Override
	public String FunctorCache(String iNodeName) throws DiagnosticException {
		// Get the machine name.
		String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");

		// Check and see if that is the machine we want to work on
		if ((iNodeName != null) && (iNodeName.equalsIgnoreCase(lLocalMachineName) == false) && (iNodeName.equals("") == false)) {
			DiagnosticException e = new DiagnosticException();
			e.AddMessage("Cannot collect functor cache info.");
			throw e;
		}

		// Get the results
		String lText = FunctorAbstract.CollectAllCacheDumpHTML( iNodeName );

		return lText;
	}

	/**
	 * Dumps the packet queue of the client worker thread as HTML.
	 *
	 * @param iNodeName the node to query; null or empty means the local machine
	 * @return String   The packet queue dump, or "No information" if there is no worker thread functor
	 * @throws DiagnosticException if the node is not the local machine
	 */
	@Override
	public String WorkerThreadCache(final String iNodeName) throws DiagnosticException
	{
		final String lLocalMachineName = StateContainer.GetGlobalState().GetState( "LocalMachineName", "" );
		if (iNodeName != null && !iNodeName.equalsIgnoreCase( lLocalMachineName ) && !iNodeName.equals( "" ))
		{
			final DiagnosticException e = new DiagnosticException();
			e.AddMessage( "Cannot collect functor cache info.");
			throw e;
		}

		if (mClientWorkerThreadFunctor != null)
		{
			final WorkerThreadFunctor.Reader lReader = mClientWorkerThreadFunctor.GetReader();
			final String lText = lReader.CollectPacketQueueDumpHTML();
			return lText;
		}
		else
		{
			return "No information";
		}


	}

	@Override
	public String ConnectionMapMonitor(final String iNodeName) throws DiagnosticException
	{
		final String lLocalMachineName = StateContainer.GetGlobalState().GetState( "LocalMachineName", "" );
		if (iNodeName != null && !iNodeName.equalsIgnoreCase( lLocalMachineName ) && !iNodeName.equals( "" ))
		{
			final DiagnosticException e = new DiagnosticException();
			e.AddMessage( "Cannot collect Connection info.");
			throw e;
		}
		// Delegates to the nested monitor with the client connection manager.
		return ConnectionMapMonitor.CollectInfo( mConnectionManager );
	}

	/**
	 * Renders the client-side and server-side connections of a connection manager as two HTML
	 * tables.
	 */
	public static class ConnectionMapMonitor
	{
		private static String CreateAddressString( final String iAddress, final int iPort )
		{
			// Formats as "address:port".
			return iAddress +":"+iPort;
		}

		private static String CreateConnectionDirection( final ConnectionInfo.CONNECTION_DIRECTION iCD )
		{
			switch ( iCD )
			{
			case DOWN_CONNECTION:
				return "Down";
			case UP_CONNECTION:
				return "Up";
			default:
				return "Unknown";
			}
		}

		public static String CollectInfo( final ConnectionManager iConnectionManager ) throws DiagnosticException
		{
			// Client connections come first, then server connections, each under its own bold
			// heading.
			final StringBuffer lSB = new StringBuffer();

			final String lLocalMachineName = StateContainer.GetGlobalState().GetState( "LocalMachineName", "" );
			lSB.append( "<b>Client Connections (Connections in which " + lLocalMachineName + " is a Client)</b><BR>" );
			Collection<ConnectionWrapperDirect> lCWDs = iConnectionManager.MonitorClientConnections();
			lSB.append( hCollectInfo( lCWDs ) );
			lSB.append( "<BR><BR>" );
			lSB.append( "<b>Server Connections (Connections in which " + lLocalMachineName + " is a Server)</b><BR>" );
			lCWDs = iConnectionManager.MonitorServerConnections();
			lSB.append( hCollectInfo( lCWDs ) );

			return lSB.toString();
		}

		private static String hCollectInfo( final Collection<ConnectionWrapperDirect> iCWDs ) throws DiagnosticException
		{
			final StringBuffer lSB = new StringBuffer();
			lSB.append( "<table border=\"1\">" );
			lSB.append( "<tr><th align='left'>Remote Address</th><th align='left'>Local Address</th><th align='left'>Connection Direction</th><th align='left'>Remote Node Name</th></tr>" );
			// One row per connection: remote address, local address, direction and remote node
			// name, all written as header cells.
			for (final ConnectionWrapperDirect lCWD : iCWDs)
			{
				try
				{
					final Connection lConnection = lCWD.GetConnection();
					lSB.append( "<tr>" );
					lSB.append( "<th align='left'>" );
					lSB.append( CreateAddressString( lConnection.GetRemoteAddress(), lConnection.GetRemotePort() ) );
					lSB.append( "</th>" );
					lSB.append( "<th align='left'>" );
					lSB.append( CreateAddressString( lConnection.GetLocalAddress(), lConnection.GetLocalPort() ) );
					lSB.append( "</th>" );
					lSB.append( "<th align='left'>" );
					lSB.append( CreateConnectionDirection( lCWD.GetConnectionInfo().GetConnectionDirection() ) );
					lSB.append( "</th>" );
					lSB.append( "<th align='left'>" );
					lSB.append( lConnection.GetRemoteNodeName() );
					lSB.append( "</th>" );
					lSB.append( "</tr>" );
				}
				catch (final DiagnosticException ex)
				{
					// skip connections whose info cannot be read
				}
			}
			lSB.append( "</table>" );
			return lSB.toString();
		}

	}

	@Override
	public String SetLogging( final String iNodeName, final String iLevel, final String iDestination, final Boolean iOn ) throws DiagnosticException
	{
		// Passes the working path so a file destination can be created under it.
		return SetLoggingStatic( iNodeName, iLevel, iDestination, iOn, mWorkingPath );
	}

	public static String SetLoggingStatic( final String iNodeName, final String iLevel, final String iDestination, final Boolean iOn, final String iWorkingPath ) throws DiagnosticException
	{
		final String lLocalMachineName = StateContainer.GetGlobalState().GetState( "LocalMachineName", "" );
		if (iNodeName != null && !iNodeName.equalsIgnoreCase( lLocalMachineName ) && !iNodeName.equals( "" ))
		{
			final DiagnosticException e = new DiagnosticException();
			e.AddMessage( "Cannot set logging.");
			throw e;
		}

		// An empty level changes nothing and only reports the current destinations.
		if (!iLevel.equals( "" ))
		{
			if (!iOn)
			{
				Logger.GetLogger().TurnOff( iLevel, iDestination );
			}
			else
			{
				// Turning a level on with destination "File" (any case) logs it into the Logs
				// folder, which is created if needed; any other destination is added with a null
				// location.
				if (iDestination.equalsIgnoreCase( "File" ))
				{
					Logger.GetLogger().AddLevel( iLevel, SetUpDefaultLogLocation( iWorkingPath ) );
				}
				else
				{
					Logger.GetLogger().AddLevel( iLevel, null );
				}
			}
		}

		// Returns the logger's report of its destinations after the change.
		return Logger.GetLogger().MonitorDestinations();
	}

	@Override
	public HashMap<String, String> RouterMonitor( final String iNodeName ) throws DiagnosticException
	{
		final String lLocalMachineName = StateContainer.GetGlobalState().GetState( "LocalMachineName", "" );
		if (iNodeName != null && !iNodeName.equalsIgnoreCase( lLocalMachineName ) && !iNodeName.equals( "" ))
		{
			final DiagnosticException e = new DiagnosticException();
			e.AddMessage( "Cannot collect Router Monitoring info for machine " + iNodeName + " because we're on machine " + lLocalMachineName + "." );
			throw e;
		}
		// Returns the router's target-to-next-hop table.
		return Router.GetRouter().GetTopology();

	}

	private static String SetUpDefaultLogLocation( final String iWorkingPath ) throws DiagnosticException
	{
		final String lLogPath = StringHelpers.CombinePaths( iWorkingPath, "Logs" );
		// Creates the Logs folder under the working path when it does not exist.
		if (!StringHelpers.DoesFileOrDirectoryExist( lLogPath ))
		{
			StringHelpers.MakeDirectory( iWorkingPath, "Logs" );
		}
		return lLogPath;
	}

	@Override
	public HashMap<String, ProductTopologyPrimaryNode> GetProductTopology( final String iPrimaryProductName, final String iSecondaryProductName ) throws DiagnosticException
	{
		assert ( false );
		throw new DiagnosticException( "IPATopology does not make sense on SystemImpl" );
	}

	private Collection<KnowledgeItem> GetTopLevelKnowledgeItemsByTypeAndProductEx( final Integer iSystemCheckTypeEx, final String iProductName ) throws DiagnosticException
	{
		// Keeps top-level KIs of the given check type whose supported product name matches
		// exactly, with case.
		final Collection<KnowledgeItem> lReturn = new Vector<KnowledgeItem>();

		final Collection<KnowledgeItem> lKIs = this.GetAllTopLevelKnowledgeItemsEx();
		for (final KnowledgeItem lKI : lKIs)
		{
			if (lKI.GetSystemCheckTypeEx() == iSystemCheckTypeEx)
			{
				final String lSupportedProductName = lKI.GetSupportedProductName();
				if (lSupportedProductName.equals( iProductName ))
				{
					lReturn.add( lKI );
				}
			}
		}

		return lReturn;
	}

	@Override
	public Collection<ProductTopologySecondaryNode> MachineDiscovery( final String iNodeName, final String iProductName ) throws DiagnosticException
	{
		final String lLocalMachineName = StateContainer.GetGlobalState().GetState(  "LocalMachineName", "" );
		if (iNodeName != null && !iNodeName.equalsIgnoreCase( lLocalMachineName ))
		{
			final DiagnosticException e = new DiagnosticException();
			e.AddMessage( "Cannot dicover the machines here.");
			throw e;
		}

		// Merges the machines found by every crawler KI of the product, keyed by node name, into
		// one entry per node. A node seen by two KIs gets both as finders, and a product of it
		// counts as recursible if any finder says so.
		final HashMap<String, ProductTopologySecondaryNode> lReturn = new HashMap<String, ProductTopologySecondaryNode>();

		// Only top-level items whose system check type is TYPE_CRAWLER and whose supported product name
		// equals iProductName take part in discovery.
		final Collection<KnowledgeItem> lKIs = GetTopLevelKnowledgeItemsByTypeAndProductEx( KnowledgeItem.TYPE_CRAWLER, iProductName );

		// The KIs are recorded under the lock so UpdateDiscoveryKIs can re-assess them later.
		mHCHierarchyMapLock.writeLock().lock();
		try
		{
			mKIsThatRanDiscovery.addAll( lKIs );
		}
		finally
		{
			mHCHierarchyMapLock.writeLock().unlock();
		}

		for (final KnowledgeItem lKI : lKIs)
		{
			final Collection<DiscoveredMachine> lDiscoveredMachines = lKI.DiscoverMachines();
			for (final DiscoveredMachine lDiscoveredMachine : lDiscoveredMachines)
			{
				ProductTopologySecondaryNode lProductTopologySecondarynode = lReturn.get( lDiscoveredMachine.mNodeName );

				final Collection<ProductTopologyFoundByNode> lFoundByIPANodes = new Vector<ProductTopologyFoundByNode>();
				// The finder entry records the node name passed in, which may be null.
				final ProductTopologyFoundByNode lFoundByIPANode = new ProductTopologyFoundByNode( iNodeName, lKI.GetGUIName(), lKI.GetSupportedProductName() );
				lFoundByIPANodes.add( lFoundByIPANode );

				if (lProductTopologySecondarynode == null)
				{
					final HashMap<String, TopologyProductInfo> lTopologyProductInfos = new HashMap<String, TopologyProductInfo>();
					for (final DiscoveredProductInfo lDiscoveredProductInfo : lDiscoveredMachine.mDiscoveredProductInfos.values())
					{
						// On first sighting each discovered product is recorded with installation
						// UNKNOWN.
						final TopologyProductInfo lTopologyProductInfo = new TopologyProductInfo( lDiscoveredProductInfo.mProductName, lDiscoveredProductInfo.mRecursible, TopologyProductInfo.PRODUCT_INSTALLED.UNKNOWN );
						lTopologyProductInfos.put( lTopologyProductInfo.mProductName, lTopologyProductInfo );
					}
					lProductTopologySecondarynode = new ProductTopologySecondaryNode( lDiscoveredMachine.mNodeName, lFoundByIPANodes, lDiscoveredMachine.mTopologyState == DiscoveredMachine.TOPOLOGY_STATE.IN_TOPOLOGY, lTopologyProductInfos );
					lReturn.put( lProductTopologySecondarynode.mNodeName, lProductTopologySecondarynode );
				}
				else
				{
					for (final DiscoveredProductInfo lNewDiscoveredProductInfo : lDiscoveredMachine.mDiscoveredProductInfos.values())
					{
						final TopologyProductInfo lExistingDiscoveredProductInfo = lProductTopologySecondarynode.mTopologyProductInfos.get( lNewDiscoveredProductInfo.mProductName );
						if (lExistingDiscoveredProductInfo != null)
						{
							// we have this product info
							if (lNewDiscoveredProductInfo.mRecursible == DiscoveredProductInfo.RECURSIBLE.IS_RECURSIBLE)
							{
								// the new one is recursible so set the old one to that
								lExistingDiscoveredProductInfo.mRecursible = DiscoveredProductInfo.RECURSIBLE.IS_RECURSIBLE;
							}
						}
						else
						{
							// we don't know this product. Add it to our topology
							final TopologyProductInfo lTopologyProductInfo = new TopologyProductInfo( lNewDiscoveredProductInfo.mProductName, lNewDiscoveredProductInfo.mRecursible, TopologyProductInfo.PRODUCT_INSTALLED.UNKNOWN );
							lProductTopologySecondarynode.mTopologyProductInfos.put( lTopologyProductInfo.mProductName, lTopologyProductInfo );
						}

					}
					// The current KI is added as another finder of this node.
					lProductTopologySecondarynode.mProductTopologyFoundByNodes.addAll( lFoundByIPANodes );
				}
			}
		}

		final Collection<ProductTopologySecondaryNode> lProductTopologySecondaryNodes = new Vector<ProductTopologySecondaryNode>();
		lProductTopologySecondaryNodes.addAll( lReturn.values() );
		return lProductTopologySecondaryNodes;
	}

	@Override
	public void UpdateDiscoveryKIs( final String iNodeName ) throws DiagnosticException
	{
		final StateContainer lGlobalStateContainer = StateContainer.GetGlobalState();

		final String lLocalMachineName = lGlobalStateContainer.GetState( "LocalMachineName", "" );
		if (iNodeName != null && !iNodeName.equalsIgnoreCase( lLocalMachineName ))
		{
			final DiagnosticException e = new DiagnosticException();
			e.AddMessage( "Cannot update dicovery KIs here.");
			throw e;
		}

		// Takes a snapshot of the list and empties it under the lock, so each recorded KI is
		// re-assessed once per recording.
		final Collection<KnowledgeItem> lKIsThatRanDiscovery = new Vector<KnowledgeItem>();
		mHCHierarchyMapLock.writeLock().lock();
		try
		{
			lKIsThatRanDiscovery.addAll( mKIsThatRanDiscovery );
			mKIsThatRanDiscovery.clear();
		}
		finally
		{
			mHCHierarchyMapLock.writeLock().unlock();
		}

		for (final KnowledgeItem lKI : lKIsThatRanDiscovery)
		{
			// Each KI runs with a copy of the global state, filled from its text form, plus
			// SuppressCallback set to true. The assessment is only started and is not waited for.
			final StateContainer lStateContainer	= new StateContainer();
			lStateContainer.Fill( lGlobalStateContainer.toString() );
			lStateContainer.AddState( "SuppressCallback", "true" );
			lKI.AssessStart( lStateContainer, lKI.ConfigurationEntriesEx() );
		}
	}

		@Override
		public void IPATopologySaveXML( final String iIPATopologyXML ) throws DiagnosticException
		{
			assert ( false );
			throw new DiagnosticException( "IPATopologyCommand does not make sense on SystemImpl" );
		}

		@Override
		public String IPATopologyGetXML() throws DiagnosticException
		{
			assert ( false );
			throw new DiagnosticException( "IPTopologyGetXML does not make sense on SystemImpl" );
		}

		@Override
		public void IPATopologyMergeXML() throws DiagnosticException
		{
			assert ( false );
			throw new DiagnosticException( "IPTopologyMergeXML does not make sense on SystemImpl" );
		}

		@Override
		public void IPATopologyUpdateXML() throws DiagnosticException
		{
			assert ( false );
			throw new DiagnosticException( "IPATopologyUpdateXML does not make sense on SystemImpl" );
		}

		/**
		 * Wraps a KI as a scheduled RT task. The monitoring, alerting and logging flags decide
		 * what the KI's RT assessment does on each run.
		 */
		private static class SystemRTTask extends RTScheduler.RTTask
		{
			final private KnowledgeItem			mKI;
			final private ReEntrantAvoider		mRunReEntrantAvoider;
			private RTObjects.RTCounterModes	mRTCounterModes;


			public SystemRTTask( final RTObjects.RTCapabilities iRTCapabilities, final KnowledgeItem iKI ) throws DiagnosticException
			{
				// The scheduler gets the capabilities' period, start and expiration, the KI GUID
				// as the task ID, and two names, "product:GUI name" and the same with "(GUID)"
				// added.
				super( iRTCapabilities.GetPeriod(), iRTCapabilities.GetRTStartTime(), iRTCapabilities.GetRTExpirationTime(), iKI.GetGUID(), iKI.GetSupportedProductName()+":"+iKI.GetGUIName(), iKI.GetSupportedProductName()+":"+iKI.GetGUIName()+"("+iKI.GetGUID()+")" );
				mKI = iKI;
				// Per-task guard: a run that is still going when the next one fires makes the new
				// one log and return instead of overlapping.
				mRunReEntrantAvoider = new ReEntrantAvoider();
				// A new task starts with every mode off; the Start methods then switch on the mode
				// they need.
				mRTCounterModes = new RTObjects.RTCounterModes( false, false, false );
			}

			public void SetRTMonitoringOn( final boolean iOn )
			{
				// Each setter replaces the mode triple with a new object that changes only one
				// flag.
				mRTCounterModes = new RTObjects.RTCounterModes( iOn, mRTCounterModes.mRTAlerting, mRTCounterModes.mRTLogging );
			}

			public boolean IsRTMonitoringOn()
			{
				return mRTCounterModes.mRTMonitoring;
			}

			public void SetRTAlertingOn( final boolean iOn )
			{
				mRTCounterModes = new RTObjects.RTCounterModes( mRTCounterModes.mRTMonitoring, iOn, mRTCounterModes.mRTLogging );
			}

			public boolean IsRTAlertingOn()
			{
				return mRTCounterModes.mRTAlerting;
			}

			public void SetRTLoggingOn( final boolean iOn )
			{
				mRTCounterModes = new RTObjects.RTCounterModes( mRTCounterModes.mRTMonitoring, mRTCounterModes.mRTAlerting, iOn );
			}

			public boolean IsRTLoggingOn()
			{
				return mRTCounterModes.mRTLogging;
			}

			public RTObjects.RTCounterModes GetRTCounterModes()
			{
				return mRTCounterModes;
			}

			@SuppressWarnings("synthetic-access")
			@Override
			public void run()
			{
				final ReEntrantAvoider.EnterData lEnterEx = mRunReEntrantAvoider.EnterEx();
				if (!lEnterEx.mShouldEnter)
				{
					Logger.GetLogger().Log( "RTSchedulerTrace", "Avoiding reentrancy for Task: " + super.GetLoggableName() + ". Who's in: " + lEnterEx.mWhosIn );
					return;
				}
				// The log shows the modes as three letters, M A L, with "-" for each mode that is
				// off.
				Logger.GetLogger().Log( "RTSchedulerTrace", "Entering Task: " + super.GetLoggableName() + ". Mode: " + (mRTCounterModes.mRTMonitoring ? "M" : "-") + (mRTCounterModes.mRTAlerting ? "A" : "-") + (mRTCounterModes.mRTLogging  ? "L" : "-") );
				try
				{
					// A paused scheduler makes the task call the KI's pause variant instead of a
					// real RT assessment.
					if (super.GetPauseMode())
					{
						mKI.RTAssessPause( mRTCounterModes );
					}
					else
					{
						mKI.RTAssess( mRTCounterModes );
					}
				}
				catch (final NotFoundException ex){/* ignored: nothing is logged for a missing item */}
				catch (final Throwable t)
				{
					final DiagnosticException ex = new DiagnosticException( "RTSchedule for System Check " + super.GetLoggableName() + " failed.", t );
					Logger.GetLogger().Log( "Error", ex.getLocalizedMessage() );
					Logger.GetLogger().Log( "RTSchedule", ex.getLocalizedMessage() );
				}
				finally
				{
					Logger.GetLogger().Log( "RTSchedulerTrace", "Finishing Task: " + super.GetLoggableName() + "." );
					// Exit runs in finally so a failed run does not block every later run.
					mRunReEntrantAvoider.Exit();
				}
			}

			@Override
			public void Start()
			{
				try
				{
					// Errors from the KI's start and stop hooks are logged only to RTSchedule and
					// not passed to the scheduler.
					mKI.StartRTAssess( mRTCounterModes );
				}
				catch (final Throwable t)
				{
					final DiagnosticException ex = new DiagnosticException( "StartRTAssess for System Check " + super.GetLoggableName() + " failed.", t );
					Logger.GetLogger().Log( "RTSchedule", ex.getLocalizedMessage() );
				}
			}

			@Override
			public void Stop()
			{
				try
				{
					mKI.StopRTAssess( mRTCounterModes );
				}
				catch (final Throwable t)
				{
					final DiagnosticException ex = new DiagnosticException( "StopRTAssess for System Check " + super.GetLoggableName() + " failed.", t );
					Logger.GetLogger().Log( "RTSchedule", ex.getLocalizedMessage() );
				}
			}
		}

   @Override
   public Boolean SetUpHCHierarchyMap(String iNodeName) throws DiagnosticException {
      // The new map is built without the lock and swapped in under the write lock, so readers see
      // either the old map or the new one.
      TreeMap<String, RTObjects.RTCounterKeyToHCHierarchy> lHCHierarchyMap = new TreeMap<>();
      String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
      // Works only for this machine, and only an assertion checks that.
      assert iNodeName.equalsIgnoreCase(lLocalMachineName);
      Machine lLocalMachine = this.GetMachine(lLocalMachineName);
      Collection<Product> lProducts = lLocalMachine.GetAllProducts();

      for (Product lProduct : lProducts) {
         Collection<KnowledgeItem> lKI1s = lProduct.GetAllKnowledgeItemsEx();

         for (KnowledgeItem lKI : lKI1s) {
            RTObjects.RTCapabilities lRTCapabilities = lKI.GetRTCapabilities();
            // Only KIs that offer some RT mode contribute. Each of their counters is keyed by its
            // key string, so a later counter with the same key overwrites an earlier one.
            if (lRTCapabilities.AreAnyRTModesOffered()) {
               Collection<RTObjects.RTCounterDef> lRTCounterDefs = lKI.GetRTCounterDefs();

               for (RTObjects.RTCounterDef lRTCounterDef : lRTCounterDefs) {
                  Collection<RTObjects.RTChartDef> lChartDefs = lKI.GetRTChartDefs(lRTCounterDef.mRTCounterKey);
                  RTObjects.RTCounterKeyToHCHierarchy lRTKeyToHCHierarchy = new RTObjects.RTCounterKeyToHCHierarchy(lRTCounterDef, lProduct.GetName(), lKI.GetKey(), lChartDefs);
                  lHCHierarchyMap.put(lRTCounterDef.mRTCounterKey.GetKeyString(), lRTKeyToHCHierarchy);
               }
            }
         }
      }

      // With a SystemSN the system counters are added with empty product and KI names; the empty
      // KI name is what later code uses to tell system counters apart.
      if (this.mSystemSN != null) {
         RTObjects.RTCounterModes lRTCounterModes = new RTObjects.RTCounterModes(true, true, true);
         Collection<RTCounterDefMode> lRTSystemCounterDefModes = this.EnumerateRTSystemCounterDefModes(lRTCounterModes);

         for (RTCounterDefMode lRTCounterDefMode : lRTSystemCounterDefModes) {
            RTObjects.RTCounterKeyToHCHierarchy lRTKeyToHCHierarchy = new RTObjects.RTCounterKeyToHCHierarchy(lRTCounterDefMode.mRTCounterDef, "", "", null);
            lHCHierarchyMap.put(lRTCounterDefMode.mRTCounterDef.mRTCounterKey.GetKeyString(), lRTKeyToHCHierarchy);
         }
      }

      this.mHCHierarchyMapLock.writeLock().lock();

      try {
         this.mHCHierarchyMap.clear();
         this.mHCHierarchyMap = lHCHierarchyMap;
         // True means at least one counter exists; Initialize creates the RT scheduler only in
         // that case.
         if (this.mHCHierarchyMap.size() > 0) {
            return true;
         }
      } finally {
         this.mHCHierarchyMapLock.writeLock().unlock();
         // The notification for "all" and ConnectionStateChange is sent after unlocking, and also
         // on the return-true path.
         ObserverLevels lLevels = new ObserverLevels();
         lLevels.Add("all");
         lLevels.Add("ConnectionStateChange");
         CallbackFactory.Get().GetSmartUpdate(lLevels).Clean();
      }

      return false;
   }

   @Override
   public RTObjects.RTCounterKeyToHCHierarchy GetHCHierarchy(RTObjects.RTCounterKey iRTCounterKey) throws DiagnosticException {
      this.mHCHierarchyMapLock.readLock().lock();

      try {
         // Throws NotFoundException for a key that is not in the current map.
         RTObjects.RTCounterKeyToHCHierarchy lRTCounterKeyToHCHierarchy = this.mHCHierarchyMap.get(iRTCounterKey.GetKeyString());
         if (lRTCounterKeyToHCHierarchy == null) {
            throw new NotFoundException("Could not find RTCounterKey: " + iRTCounterKey.GetKeyString());
         }

         return lRTCounterKeyToHCHierarchy;
      } finally {
         this.mHCHierarchyMapLock.readLock().unlock();
      }
   }

   @Override
   public TreeMap<String, RTObjects.RTCounterKeyToHCHierarchy> GetHCHierarchyMap(String iNodeName) throws DiagnosticException {
      // Returns a copy, so the caller is not affected when the map is later replaced or cleared;
      // the node name is ignored.
      TreeMap<String, RTObjects.RTCounterKeyToHCHierarchy> lHCHierarchyMap = new TreeMap<>();
      this.mHCHierarchyMapLock.readLock().lock();

      try {
         lHCHierarchyMap.putAll(this.mHCHierarchyMap);
      } finally {
         this.mHCHierarchyMapLock.readLock().unlock();
      }

      return lHCHierarchyMap;
   }

   @Override
   public void AddToRTSlidingQueue(RTObjects.RTMonitoringValues iRTMonitoringValues) throws DiagnosticException {
      // The sliding-queue and counter-value operations below are unsupported here.
      assert false;

      throw new DiagnosticException("AddToRTSlidingQueue does not make sense on SystemImpl");
   }

   @Override
   public HashMap<RTObjects.RTCounterKey, Collection<RTObjects.RTMonitoringValue>> GetRTCounterValues(Date iStartingDateGMT, RTObjects.RTCounterKeys iRTCounterKeys) throws DiagnosticException {
      assert false;

      throw new DiagnosticException("GetRTCounterValues does not make sense on SystemImpl");
   }

   @Override
   public HashMap<RTObjects.RTCounterKey, RTObjects.RTMonitoringValue> GetLastRTCounterValues(RTObjects.RTCounterKeys iRTCounterKeys) throws DiagnosticException {
      assert false;

      throw new DiagnosticException("GetLastRTCounterValues does not make sense on SystemImpl");
   }

   public void ChangeRTPeriodIfNeeded(RTObjects.RTCounterKeys iRTCounterKeys, int iIntervalInSeconds) throws DiagnosticException {
      // Without a scheduler nothing changes.
      if (this.mRTScheduler != null) {
         String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");

         for (RTObjects.RTCounterKey lRTCK : iRTCounterKeys.mRTCounterKeys) {
            // A key for another machine is refused only by an assertion; with assertions disabled
            // it is skipped.
            if (lRTCK.mMachineName != null && !lRTCK.mMachineName.equals(lLocalMachineName)) {
               assert false;
            } else {
               try {
                  RTObjects.RTCounterKeyToHCHierarchy lRTCounterKeyToHCHierarchy = this.GetHCHierarchy(lRTCK);
                  // System counters have no task, so only KI counters can change their period.
                  if (!lRTCounterKeyToHCHierarchy.mKIName.trim().isEmpty()) {
                     KnowledgeItem lKI = this.GetKnowledgeItem(lLocalMachineName, lRTCounterKeyToHCHierarchy.mKIName, new PlugInConfiguration(""));
                     this.mRTSchedulerLock.writeLock().lock();

                     try {
                        RTScheduler.RTTask lRTTask = this.mRTScheduler.GetTask(lKI.GetGUID());
                        // The interval changes only when the task exists and its interval differs;
                        // unknown keys and KIs are ignored.
                        if (lRTTask != null && iIntervalInSeconds != lRTTask.GetIntervalInSeconds()) {
                           this.mRTScheduler.ChangeIntervalInSeconds(lRTTask, iIntervalInSeconds);
                        }
                     } finally {
                        this.mRTSchedulerLock.writeLock().unlock();
                     }
                  }
               } catch (NotFoundException ex) {
               }
            }
         }

      }
   }

   @Override
   public void ExtendExpiration(RTObjects.RTCounterKeys iRTCounterKeys) throws DiagnosticException {
      if (this.mRTScheduler != null) {
         String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");

         for (RTObjects.RTCounterKey lRTCK : iRTCounterKeys.mRTCounterKeys) {
            if (lRTCK.mMachineName != null && !lRTCK.mMachineName.equals(lLocalMachineName)) {
               assert false;
            } else {
               try {
                  RTObjects.RTCounterKeyToHCHierarchy lRTCounterKeyToHCHierarchy = this.GetHCHierarchy(lRTCK);
                  if (!lRTCounterKeyToHCHierarchy.mKIName.trim().isEmpty()) {
                     KnowledgeItem lKI = this.GetKnowledgeItem(lLocalMachineName, lRTCounterKeyToHCHierarchy.mKIName, new PlugInConfiguration(""));
                     RTScheduler.RTTask lRTTask = this.mRTScheduler.GetTask(lKI.GetGUID());
                     if (lRTTask != null) {
                        // Extends by coefficient times interval seconds, for example 5 × 60 = 300.
                        lRTTask.ExtendExpiration(this.mRTSlidingQueueIntervalExpirationExtensionCoefficient * this.mRTSlidingQueueInterval);
                     }
                  }
               } catch (NotFoundException ex) {
               }
            }
         }

      }
   }

   @Override
   public RTObjects.RTCounterDef GetRTCounterDef(RTObjects.RTCounterKey iRTCounterKey) throws DiagnosticException {
      // Both lookups throw NotFoundException for an unknown key.
      RTObjects.RTCounterKeyToHCHierarchy lRTCounterKeyToHCHierarchy = this.GetHCHierarchy(iRTCounterKey);
      return lRTCounterKeyToHCHierarchy.mRTCounterDef;
   }

   @Override
   public Collection<RTObjects.RTChartDef> GetRTChartDefs(RTObjects.RTCounterKey iRTCounterKey) throws DiagnosticException {
      RTObjects.RTCounterKeyToHCHierarchy lRTCounterKeyToHCHierarchy = this.GetHCHierarchy(iRTCounterKey);
      return lRTCounterKeyToHCHierarchy.mRTChartDefs;
   }

   @Override
   public RTObjects.RTCounterKeys EnumerateRTCounterKeys(RTObjects.RTCounterModes iRTCounterModes) throws DiagnosticException {
      this.mHCHierarchyMapLock.readLock().lock();

      try {
         RTObjects.RTCounterKeys lRTCounterKeys = new RTObjects.RTCounterKeys();
         Collection<RTObjects.RTCounterKeyToHCHierarchy> lRTCKToHCHierarchies = this.mHCHierarchyMap.values();

         for (RTObjects.RTCounterKeyToHCHierarchy lRTCounterKeyToHCHierarchy : lRTCKToHCHierarchies) {
            // The else-if chain adds a counter at most once. If monitoring and alerting are
            // requested and a counter offers only alerting, it is added through the second branch.
            if (iRTCounterModes.mRTMonitoring && lRTCounterKeyToHCHierarchy.mRTCounterDef.mRTCounterModesOffered.mRTMonitoring) {
               lRTCounterKeys.mRTCounterKeys.add(lRTCounterKeyToHCHierarchy.mRTCounterDef.mRTCounterKey);
            } else if (iRTCounterModes.mRTAlerting && lRTCounterKeyToHCHierarchy.mRTCounterDef.mRTCounterModesOffered.mRTAlerting) {
               lRTCounterKeys.mRTCounterKeys.add(lRTCounterKeyToHCHierarchy.mRTCounterDef.mRTCounterKey);
            } else if (iRTCounterModes.mRTLogging && lRTCounterKeyToHCHierarchy.mRTCounterDef.mRTCounterModesOffered.mRTLogging) {
               lRTCounterKeys.mRTCounterKeys.add(lRTCounterKeyToHCHierarchy.mRTCounterDef.mRTCounterKey);
            }
         }

         return lRTCounterKeys;
      } finally {
         this.mHCHierarchyMapLock.readLock().unlock();
      }
   }

   // Pairs a system counter definition with the modes it is enabled for.
   private class RTCounterDefMode {
      public final RTObjects.RTCounterDef mRTCounterDef;
      RTObjects.RTCounterModes mRTCounterModes;

      public RTCounterDefMode(RTObjects.RTCounterDef iRTCounterDef, RTObjects.RTCounterModes iRTCounterModes) {
         this.mRTCounterDef = iRTCounterDef;
         this.mRTCounterModes = iRTCounterModes;
      }
   }

   /**
    * Lists the system counters with the modes they are enabled for. There is one, the
    * connection-down counter, returned only when alerting is asked for; its alerting is on only
    * when the node-down email address is not blank.
    */
   private Collection<RTCounterDefMode> EnumerateRTSystemCounterDefModes(RTObjects.RTCounterModes iRTCounterModes) throws DiagnosticException {
      Collection<RTCounterDefMode> lRTCounterDefModes = new Vector<>();
      if (iRTCounterModes.mRTAlerting) {
         RTObjects.RTCounterDef lRTCounterDef = CallbackCommands.ConnectionDownCommand.GetRTCounterDef(this);
         RTObjects.RTCounterModes lRTCounterModes = new RTObjects.RTCounterModes(false, !this.mNodeDownEmailToAddr.trim().isEmpty(), false);
         RTCounterDefMode lRTCounterDefMode = new RTCounterDefMode(lRTCounterDef, lRTCounterModes);
         lRTCounterDefModes.add(lRTCounterDefMode);
      }

      return lRTCounterDefModes;
   }

   @Override
   public RTObjects.RTCounterKeys EnumerateRTCounterKeysOn(RTObjects.RTCounterModes iRTCounterModes) throws DiagnosticException {
      String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
      // The map is copied under the read lock and released before the loop, because the loop calls
      // methods such as CounterIsOn that take the lock again.
      Map<String, RTObjects.RTCounterKeyToHCHierarchy> lHCHierarchyMapCopy = new HashMap<>();
      this.mHCHierarchyMapLock.readLock().lock();

      try {
         lHCHierarchyMapCopy.putAll(this.mHCHierarchyMap);
      } finally {
         this.mHCHierarchyMapLock.readLock().unlock();
      }

      RTObjects.RTCounterKeys lRTCounterKeys = new RTObjects.RTCounterKeys();
      Collection<RTObjects.RTCounterKeyToHCHierarchy> lRTCKToHCHierarchies = lHCHierarchyMapCopy.values();

      for (RTObjects.RTCounterKeyToHCHierarchy lRTCounterKeyToHCHierarchy : lRTCKToHCHierarchies) {
         boolean lCheckIt = false;
         // System counters are always checked; a KI counter only when its KI is enabled.
         if (lRTCounterKeyToHCHierarchy.mKIName.trim().isEmpty()) {
            lCheckIt = true;
         } else {
            KnowledgeItem lKI = this.GetKnowledgeItem(lLocalMachineName, lRTCounterKeyToHCHierarchy.mKIName, new PlugInConfiguration(""));
            lCheckIt = lKI.isEnabled();
         }

         if (lCheckIt) {
            RTObjects.RTCounterModes lRTCounterModes = this.CounterIsOn(lRTCounterKeyToHCHierarchy.mRTCounterDef.mRTCounterKey);
            // A key is returned when a requested mode is both offered by the counter and currently
            // on for it.
            if (iRTCounterModes.mRTMonitoring && lRTCounterKeyToHCHierarchy.mRTCounterDef.mRTCounterModesOffered.mRTMonitoring && lRTCounterModes.mRTMonitoring) {
               lRTCounterKeys.mRTCounterKeys.add(lRTCounterKeyToHCHierarchy.mRTCounterDef.mRTCounterKey);
            } else if (iRTCounterModes.mRTAlerting && lRTCounterKeyToHCHierarchy.mRTCounterDef.mRTCounterModesOffered.mRTAlerting && lRTCounterModes.mRTAlerting) {
               lRTCounterKeys.mRTCounterKeys.add(lRTCounterKeyToHCHierarchy.mRTCounterDef.mRTCounterKey);
            } else if (iRTCounterModes.mRTLogging && lRTCounterKeyToHCHierarchy.mRTCounterDef.mRTCounterModesOffered.mRTLogging && lRTCounterModes.mRTLogging) {
               lRTCounterKeys.mRTCounterKeys.add(lRTCounterKeyToHCHierarchy.mRTCounterDef.mRTCounterKey);
            }
         }
      }

      return lRTCounterKeys;
   }

   void LogRTStart(String iLogName, RTObjects.RTCounterKeys iRTCounterKeys) {
      // The key list is built only when that log is on; keys are joined with ", ".
      if (Logger.GetLogger().IsOn(iLogName)) {
         StringBuffer lSB = new StringBuffer();
         boolean lFirstTime = true;

         for (RTObjects.RTCounterKey lRTCounterKey : iRTCounterKeys.mRTCounterKeys) {
            if (!lFirstTime) {
               lSB.append(", ");
            }

            lSB.append(lRTCounterKey.GetKeyString());
            lFirstTime = false;
         }

         Logger.GetLogger().Log(iLogName, "Starting the following keys: " + lSB.toString());
      }

   }

   @Override
   public Collection<RTObjects.RTError> StartRTMonitoring(RTObjects.RTCounterKeys iRTCounterKeys) throws DiagnosticException {
      // Returns one result per key. An entry with a null exception means success and anything else
      // is that key's error. Without a scheduler every key gets the same "not running" error.
      this.LogRTStart("RTMonitorTrace", iRTCounterKeys);
      Collection<RTObjects.RTError> lRTErrors = new Vector<>();
      if (this.mRTScheduler == null) {
         DiagnosticException lE = new DiagnosticException("RT Scheduler is not running");

         for (RTObjects.RTCounterKey lRTCounterKey : iRTCounterKeys.mRTCounterKeys) {
            lRTErrors.addAll(this.AddCounterKeyErrors(lE, lRTCounterKey));
         }

         return lRTErrors;
      } else {
         String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");

         for (RTObjects.RTCounterKey lRTCK : iRTCounterKeys.mRTCounterKeys) {
            // A key for another machine is refused only by an assertion; with assertions disabled
            // it is skipped and adds no result.
            if (lRTCK.mMachineName != null && !lRTCK.mMachineName.equals(lLocalMachineName)) {
               assert false;
               continue;
            }

            try {
               RTObjects.RTCounterKeyToHCHierarchy lRTCounterKeyToHCHierarchy = this.GetHCHierarchy(lRTCK);
               if (!lRTCounterKeyToHCHierarchy.mRTCounterDef.mRTCounterModesOffered.mRTMonitoring) {
                  DiagnosticException lE = new DiagnosticException("Counter does not support Monitoring");
                  lRTErrors.addAll(this.AddCounterKeyErrors(lE, lRTCK));
               } else if (!lRTCounterKeyToHCHierarchy.mKIName.trim().isEmpty()) {
                  KnowledgeItem lKI = this.GetKnowledgeItem(lLocalMachineName, lRTCounterKeyToHCHierarchy.mKIName, new PlugInConfiguration(""));
                  if (!lKI.isEnabled()) {
                     DiagnosticException lE = new DiagnosticException("System Check is disabled");
                     lRTErrors.addAll(this.AddCounterKeyErrors(lE, lRTCK));
                  } else {
                     Boolean lIsConfigured = lKI.IsConfigured();
                     if (!lIsConfigured) {
                        // Thrown inside the try so it becomes this key's error, not a failure of
                        // the whole call.
                        throw new DiagnosticException("This system check is not properly configured yet.");
                     }

                     this.mRTSchedulerLock.writeLock().lock();

                     try {
                        RTScheduler.RTTask lRTTask = this.mRTScheduler.GetTask(lKI.GetGUID());
                        // A running task gets its expiration pushed out and monitoring switched
                        // on. The cast relies on every task in the scheduler being a SystemRTTask,
                        // which is the only type added here.
                        if (lRTTask != null) {
                           lRTTask.ExtendExpirationExplicity(this.mRTSlidingQueueIntervalExpirationExtensionCoefficient * this.mRTSlidingQueueInterval);
                           SystemRTTask lSystemRTTask = (SystemRTTask)lRTTask;
                           lSystemRTTask.SetRTMonitoringOn(true);
                        } else {
                           // A new task's monitoring dates expire coefficient times interval
                           // seconds from now; with 5 and 60 that is 300 seconds.
                           Calendar lCalendar = Calendar.getInstance();
                           // The new task expires coefficient
                           // times interval seconds from now.
                           lCalendar.add(Calendar.SECOND, this.mRTSlidingQueueIntervalExpirationExtensionCoefficient * this.mRTSlidingQueueInterval);
                           RTObjects.RTCapabilities lRTCapabilities = lKI.GetRTCapabilities();
                           RTObjects.RTCapabilities.RTModeDates lRTModeDates = lRTCapabilities.GetMonitoringDates();
                           if (lRTModeDates != null) {
                              lRTModeDates.ExtendExpirationTime(lCalendar.getTime());
                           }

                           SystemRTTask lSystemRTTask = new SystemRTTask(lRTCapabilities, lKI);
                           lSystemRTTask.SetRTMonitoringOn(true);
                           this.mRTScheduler.Add(lSystemRTTask);
                        }
                     } finally {
                        this.mRTSchedulerLock.writeLock().unlock();
                     }

                     lRTErrors.addAll(this.AddCounterKeyErrors(null, lRTCK));
                  }
               }
            } catch (DiagnosticException ex) {
               lRTErrors.addAll(this.AddCounterKeyErrors(ex, lRTCK));
            }
         }

         return lRTErrors;
      }
   }

	// Get the RTCounterModes relative to this key.
	private RTObjects.RTCounterModes CounterIsOn(RTObjects.RTCounterKey lRTCounterKey) throws DiagnosticException
	{
		// Reports which modes are on for a key. System counters take their modes from
		// EnumerateRTSystemCounterDefModes; KI counters take them from their running, uncancelled
		// task, or all off when there is none.
		String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");

		// is this a EnumerateRTSystemCounterDefModes counter
		RTObjects.RTCounterKeyToHCHierarchy lRTHierarchy = GetHCHierarchy(lRTCounterKey);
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
		// Reads mRTScheduler directly, so it needs the scheduler to exist.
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
		// A null exception marks the key as a success.
		Collection<RTObjects.RTError> lRTErrors = new Vector<RTObjects.RTError>();

		lRTErrors.add(new RTObjects.RTError(iRTCK, iException));

		return lRTErrors;
	}

	@Override
	public Collection<RTObjects.RTError> StartRTAlerting(RTObjects.RTCounterKeys iRTCounterKeys) throws DiagnosticException
	{
		// Same result convention as StartRTMonitoring. The alerting state is saved to
		// RTAlertsOn.xml at the end so it can be restored on the next start.
		LogRTStart("RTAlertTrace", iRTCounterKeys);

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
							
							// A KI whose last result is an error, or which is not configured, is
							// refused for alerting.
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
								mRTSchedulerLock.writeLock().lock();
								try
								{
									RTScheduler.RTTask lRTTask = mRTScheduler.GetTask(lKI.GetGUID());
									// For a running task, SetToExpire(null) stops it from
									// expiring, and alerting is added to its modes.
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
										
										// The new task's monitoring expiration is cleared first,
										// so an alerting task runs until it is stopped.
										SystemRTTask lSystemRTTask = new SystemRTTask(lRTCapabilities, lKI);
										lSystemRTTask.SetRTAlertingOn(true);
		
										mRTScheduler.Add(lSystemRTTask);
									}
								}
								finally
								{
									mRTSchedulerLock.writeLock().unlock();
								}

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
			// A failure to save is ignored; the alerts already started stay on.
			PersistAlertsOn();
		}
		catch(DiagnosticException ex)
		{
		}

		return lRTErrors;
	}
	
	/**
	 * Saves the keys whose alerting is currently on, plus the pause flag, to RTAlertsOn.xml in the
	 * working folder, replacing the previous contents.
	 */
	private void PersistAlertsOn() throws DiagnosticException
	{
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

		
		String lXML = AlertsOnXML.Write(lRTCounterKeys, mPauseRTScheduler.get());

		// actual save
		String lRTAlertsOnFileName = StringHelpers.CombinePaths(mWorkingPath, "RTAlertsOn.xml");
		StringHelpers.WriteStringToFile(lRTAlertsOnFileName, lXML.toString());
	}

	/**
	 * Changes only the pause flag in RTAlertsOn.xml. When the file is missing, an empty root is
	 * used, so the file then holds no keys.
	 */
	private void PersistAlertsPause() throws DiagnosticException
	{
		// get what is saved now
		String lRTAlertsOnFileName = StringHelpers.CombinePaths(mWorkingPath, "RTAlertsOn.xml");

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
	 * Reads and writes RTAlertsOn.xml. For keys k1 and k2 with pause on, Write produces
	 * <AlertCountersOn><Key>k1</Key><Key>k2</Key><Pause>On</Pause></AlertCountersOn>.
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
				// Key text is escaped, and getTextContent in ReadKeys turns the entities back into
				// characters.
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

		public static String WriteOnlyPause(String iXML, boolean iPause) throws DiagnosticException
		{
			// read the xml and ignore the pause
			Node lRootNode = XMLHelpers.GetRootNode(iXML);

			// The old pause value is dropped and only the keys are carried over.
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

			// Pause is true only for "On" in any case; a missing element means false.
			boolean lSuppress = ReadPause(lRootNode);

			return new AlertsInfo(lRTCounterKeys, lSuppress);
		}



		private static RTObjects.RTCounterKeys ReadKeys(Node iRootNode) throws DiagnosticException
		{
			RTObjects.RTCounterKeys lRTCounterKeys = new RTObjects.RTCounterKeys();

			// Only Key children are read; each text is parsed back into a counter key.
			Collection<Node> lKeyNodes = XMLHelpers.EnumerateSubNodes(iRootNode);
			for(Node lKeyNode : lKeyNodes)
			{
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
			if(lSuppressNode == null)
			{
				return false;
			}

			String lSuppressNodeContent = lSuppressNode.getTextContent();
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
		// Null, empty or this machine's name are accepted.
		if (iNodeName != null && !iNodeName.equalsIgnoreCase(lLocalMachineName) && !iNodeName.equals(""))
		{
			DiagnosticException e = new DiagnosticException();
			e.AddMessage("Cannot resume RT Alerts.");

			throw e;
		}

		try
		{
			// If the startup RT setup is not done yet, this only records the attempt; the startup
			// thread calls this method again once it is ready.
			boolean lReadyToTurnOnAlerts = mRTAlertTurnOnGate.TurnOnAttempt();
			if(lReadyToTurnOnAlerts)
			{
				// get what to turn on
				String lRTAlertsOnFileName = StringHelpers.CombinePaths(mWorkingPath, "RTAlertsOn.xml");
				// A missing file makes the read fail; the error is logged at the end and nothing
				// is resumed.
				String lXML = StringHelpers.ReadStringFromFile(lRTAlertsOnFileName);
				AlertsOnXML.AlertsInfo lAlertsInfo = AlertsOnXML.Read(lXML);
				RTObjects.RTCounterKeys lRTCounterKeys = lAlertsInfo.mRTCounterKeys;
				// The saved pause state is applied to the flag and to the scheduler, if one
				// exists, before any alert is started.
				mPauseRTScheduler.set(lAlertsInfo.mPause);
	
				if(lAlertsInfo.mPause == true)
				{
					if (mRTScheduler != null)
					{
						mRTScheduler.Pause();
					}
				}
				else
				{
					if (mRTScheduler != null)
					{
						mRTScheduler.Resume();
					}
				}
				
				// keys saved under another machine name are moved to this machine
				boolean lNameChanged = false;
	
				RTObjects.RTCounterKeys lRTCounterKeysNew = new RTObjects.RTCounterKeys();
				for(RTObjects.RTCounterKey lRTCK : lRTCounterKeys.mRTCounterKeys)
				{
					// Keys saved under another machine name are rebuilt with this machine's name
					// and the same category, instance and counter. A key saved for OLD on machine
					// NEW becomes the NEW key, and the file is written again.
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
			Logger.GetLogger().Log("RTAlertTrace", "Could not resume RT Alerts: " + ex.getLocalizedMessage());
		}
	}


	void LogRTStop(String iLogName, RTObjects.RTCounterKeys iRTCounterKeys)
	{
		// Like LogRTStart, the key list is built only when that log is on.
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
			// Without a scheduler nothing happens and the file is not rewritten.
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
					mRTSchedulerLock.writeLock().lock();
					try
					{
						RTScheduler.RTTask lRTTask = mRTScheduler.GetTask(lKI.GetGUID());

						if (lRTTask != null)
						{
							SystemRTTask lSystemRTTask = (SystemRTTask) lRTTask;
							// Alerting is switched off; the task is removed when no mode remains
							// on.
							lSystemRTTask.SetRTAlertingOn(false);

							// Is anything on?
							RTObjects.RTCounterModes lRTCounterModes = lSystemRTTask.GetRTCounterModes();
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
									// If monitoring is still on, the key is started again for
									// monitoring, which pushes out its expiration. The write lock
									// is reentrant, so StartRTMonitoring can take it again on this
									// thread.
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
			// Saves the remaining alert keys; a failure is ignored.
			PersistAlertsOn();
		}
		catch(DiagnosticException ex)
		{
		}
	}


	@Override
	public com.ralrerix.tools.mcdgnstc.pluginapi.System.MachineLevelAlertPauseStates GetMachineLevelAlertPauseStates() throws DiagnosticException
	{
		// Reports a single entry, for this machine, with the current pause flag.
		Vector<com.ralrerix.tools.mcdgnstc.pluginapi.System.MachineLevelAlertPauseState> lMLAPStates = new Vector<com.ralrerix.tools.mcdgnstc.pluginapi.System.MachineLevelAlertPauseState>();
		String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");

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
			// The node list must hold exactly one entry naming this machine or "All"; otherwise
			// the call throws before any state changes.
			CheckNodes(iNodeNames);

			// Sets the flag and pauses the scheduler, then saves only the pause state; a save
			// failure is logged and the pause stays in effect.
			mPauseRTScheduler.set(true);
			lMLAPStates.add(new com.ralrerix.tools.mcdgnstc.pluginapi.System.MachineLevelAlertPauseState(lLocalMachineName, com.ralrerix.tools.mcdgnstc.pluginapi.System.MachineLevelAlertPauseState.ONOFF.On));

			if (mRTScheduler != null)
			{
				mRTScheduler.Pause();
			}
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
			DiagnosticException lEx = new DiagnosticException("Failed to persist RT Alerts pause/resume list. Next time this node starts the RT counters will not be started.", ex);
			Logger.GetLogger().Log("RTAlertTrace", lEx.getLocalizedMessage());
		}

		return new com.ralrerix.tools.mcdgnstc.pluginapi.System.MachineLevelAlertPauseStates(lMLAPStates);
	}

   @Override
   public com.ralrerix.tools.mcdgnstc.pluginapi.System.MachineLevelAlertPauseStates MachineLevelAlertResume(final Strings iNodeNames) throws DiagnosticException {
      // Mirror of MachineLevelAlertPause: clears the flag, resumes the scheduler, then saves.
      Vector<com.ralrerix.tools.mcdgnstc.pluginapi.System.MachineLevelAlertPauseState> lMLAPStates = new Vector<com.ralrerix.tools.mcdgnstc.pluginapi.System.MachineLevelAlertPauseState>();
      final String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
      try {
         Logger.GetLogger().Log("RTAlertTrace", "Resuming RT Alerts on this machine: " + lLocalMachineName);
         CheckNodes(iNodeNames);// throws
         mPauseRTScheduler.set(false);
         lMLAPStates.add(new com.ralrerix.tools.mcdgnstc.pluginapi.System.MachineLevelAlertPauseState(lLocalMachineName, com.ralrerix.tools.mcdgnstc.pluginapi.System.MachineLevelAlertPauseState.ONOFF.Off));
         if (mRTScheduler != null) {
            mRTScheduler.Resume();
         }
      } catch (DiagnosticException ex) {
         assert false;
         Logger.GetLogger().Log("RTAlertTrace", "Failed to resume RT Alerts: " + ex.getLocalizedMessage());
         throw ex;
      }
      // resume first, then persist; a failure to persist is only logged.
      try {
         PersistAlertsPause();
      } catch (DiagnosticException ex) {
         DiagnosticException lEx = new DiagnosticException("Failed to persist RT Alerts pause/resume list. Next time this node starts the RT counters will not be started.", ex);
         Logger.GetLogger().Log("RTAlertTrace", lEx.getLocalizedMessage());
      }
      return new com.ralrerix.tools.mcdgnstc.pluginapi.System.MachineLevelAlertPauseStates(lMLAPStates);
   }

   @Override
   public void MachineLevelAlertPauseAsynch(Strings iNodeNames) throws DiagnosticException {
      // Despite the name, both Asynch variants run synchronously in the calling thread.
      MachineLevelAlertPause(iNodeNames);
   }

   @Override
   public void MachineLevelAlertResumeAsynch(Strings iNodeNames) throws DiagnosticException {
      MachineLevelAlertResume(iNodeNames);
   }

   /**
    * Checks that the node list holds exactly one entry naming this machine or "All".
    * @param iNodeNames
    * @throws DiagnosticException
    */
   private static void CheckNodes(Strings iNodeNames) throws DiagnosticException {
      // The name comparison ignores case. When assertions are enabled, the assert fails before the
      // exception is thrown.
      final Collection<String> lNodeNames = iNodeNames.GetCollection();
      if (lNodeNames.size() != 1) {
         // the client GUI or whatever is not doing its job.
         assert false;
         final DiagnosticException e = new DiagnosticException();
         e.AddMessage("Cannot Pause/Resume Alerts because parameter iNodeNames is corrupt.");
         throw e;
      }
      final String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
      boolean lFound = false;
      for (String lMachineName : lNodeNames) {
         if (lMachineName.equalsIgnoreCase(lLocalMachineName)) {
            lFound = true;
            break;
         }
         if (lMachineName.equalsIgnoreCase("All")) {
            lFound = true;
            break;
         }
      }
      if (!lFound) {
         // the client GUI or whatever is not doing its job.
         assert false;
         final DiagnosticException e = new DiagnosticException();
         e.AddMessage("Cannot Pause/Resume Alerts because this machine," + lLocalMachineName + ", is not in the list.");
         throw e;
      }
   }

   @Override
   public void RTSetStateContainer(RTObjects.RTCounterKeys iRTCounterKeys, StateContainer ioStateContainer) throws DiagnosticException {
      // For each local key, the given state container is handed to the key's KI. System counters
      // and unknown keys are skipped, and keys for other machines are refused only by an
      // assertion.
      final String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
      for (RTObjects.RTCounterKey lRTCK : iRTCounterKeys.mRTCounterKeys) {
         if ((lRTCK.mMachineName == null) || lRTCK.mMachineName.equals(lLocalMachineName)) {
            try {
               RTObjects.RTCounterKeyToHCHierarchy lRTCounterKeyToHCHierarchy = GetHCHierarchy(lRTCK);
               if (!lRTCounterKeyToHCHierarchy.mKIName.trim().isEmpty()) {
                  final KnowledgeItem lKI = GetKnowledgeItem(lLocalMachineName, lRTCounterKeyToHCHierarchy.mKIName, new PlugInConfiguration(""));
                  lKI.SetStateContainer(ioStateContainer);
               }
            } catch (NotFoundException ex) {
               // Ignore the not found exception, it is only about KIs and nothing to do with the key.
            }
         } else {
            assert false;// corrupt data.
         }
      }
   }

   void LogRTStopAll(String iLogName, RTObjects.RTCounterModes iRTCounterModes) {
      // Lists the keys that are still on, and only when that log is on; a failure to list them is
      // ignored.
      if (Logger.GetLogger().IsOn(iLogName)) {
         try {
            Logger.GetLogger().Log(iLogName, "Pausing all");
            RTObjects.RTCounterKeys lRTCounterKeys = EnumerateRTCounterKeysOn(iRTCounterModes);
            StringBuffer lSB = new StringBuffer();
            boolean lFirstTime = true;
            for (RTObjects.RTCounterKey lRTCounterKey : lRTCounterKeys.mRTCounterKeys) {
               if (lFirstTime == false) {
                  lSB.append(", ");
               }
               lSB.append(lRTCounterKey.GetKeyString());
               lFirstTime = false;
            }
            Logger.GetLogger().Log(iLogName, "The following keys are on: " + lSB.toString());
         } catch (DiagnosticException e) {
            // who cares if we didn't log that the remove all happened.
         }
      }
   }

   @Override
   public void StopAllRTSchedules() throws DiagnosticException {
      if (mRTScheduler == null) {
         return;
      }
      // Removes every task at once. Nothing is saved, so RTAlertsOn.xml keeps its keys for the
      // next start.
      mRTScheduler.RemoveAll();
      RTObjects.RTCounterModes lRTCounterModes = new RTObjects.RTCounterModes(false, true, false);
      LogRTStopAll("RTAlertTrace", lRTCounterModes);
      lRTCounterModes = new RTObjects.RTCounterModes(true, false, false);
      LogRTStopAll("RTMonitorTrace", lRTCounterModes);
   }

   @Override
   public void SendRTAlert(RTObjects.RTAlertingValues iRTAlertingValues) throws DiagnosticException {
      // The alert operations below are unsupported here.
      assert false;
      throw new DiagnosticException("SendRTAlert does not make sense on SystemImpl");
   }

   @Override
   public void SendNodeDownAlert(RTObjects.RTAlertingValue iRTAlertingValue) throws DiagnosticException {
      assert false;
      throw new DiagnosticException("SendNodeDownAlert does not make sense on SystemImpl");
   }

   @Override
   public HashMap<RTObjects.RTCounterKey, Collection<RTObjects.RTAlert>> GetRTAlerts(Integer iCountPerKey, RTObjects.RTCounterKeys iRTCounterKeys, com.ralrerix.tools.mcdgnstc.pluginapi.System.ALERT_READ_INTEREST iAlertReadInterest) throws DiagnosticException {
      assert false;
      throw new DiagnosticException("GetRTAlerts does not make sense on SystemImpl");
   }

   @Override
   public HashMap<String, Integer> GetRTUniqueAlertCountByMachine(RTObjects.RTCounterKeys iRTCounterKeys, com.ralrerix.tools.mcdgnstc.pluginapi.System.ALERT_READ_INTEREST iAlertReadInterest) throws DiagnosticException {
      assert false;
      throw new DiagnosticException("GetRTAlertCountByMachine does not make sense on SystemImpl");
   }

   @Override
   public void SetReadRTAlert(Strings iAlertIDs, com.ralrerix.tools.mcdgnstc.pluginapi.System.ALERT_READ iRead) throws DiagnosticException {
      assert false;
      throw new DiagnosticException("SetReadRTAlert does not make sense on SystemImpl");
   }

   @Override
   public void SetActedRTAlert(Strings iAlertIDs, com.ralrerix.tools.mcdgnstc.pluginapi.System.ALERT_ACTED iActed) throws DiagnosticException {
      assert false;
      throw new DiagnosticException("SetActedRTAlert does not make sense on SystemImpl");
   }

   /**
    * Creates a remote executor object for the given node.
    * @return A new RemoteExecutor object wrapping the internal executor.
    * @throws DiagnosticException
    * @throws RemoteExecutorException
    * @see RemoteExecutorInternal
    * @see RemoteExecutor
    */
   @Override
   public RemoteExecutor CreateRemoteExecutor(String iNodeName, String iServerName, Integer iPortNumber, Integer iAuthenticationMode, String iLogin, String iPassword, ResultTypeEnum iResultTypeEnum, Locale iLocale, Integer iApplicationType) throws RemoteExecutorException, DiagnosticException {
      final String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
      // Each public overload builds the internal executor with this machine as the client machine
      // and wraps it.
      final RemoteExecutorInternal lRemoteExecutorInternal = CreateRemoteExecutorInternal(lLocalMachineName, iNodeName, iServerName, iPortNumber, iAuthenticationMode, iLogin, iPassword, iResultTypeEnum, iLocale, iApplicationType);
      return new RemoteExecutor(lRemoteExecutorInternal);
   }

   @Override
   public RemoteExecutor CreateRemoteExecutor(String iNodeName, String iServerName, Integer iPortNumber, Integer iAuthenticationMode, String iLogin, String iPassword, Locale iLocale, Integer iApplicationType) throws DiagnosticException {
      final String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
      final RemoteExecutorInternal lRemoteExecutorInternal = CreateRemoteExecutorInternal(lLocalMachineName, iNodeName, iServerName, iPortNumber, iAuthenticationMode, iLogin, iPassword, iLocale, iApplicationType);
      return new RemoteExecutor(lRemoteExecutorInternal);
   }

   @Override
   public RemoteExecutor CreateRemoteExecutor(String iNodeName, ResultTypeEnum iResultTypeEnum, Locale iLocale) throws RemoteExecutorException, DiagnosticException {
      final String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
      final RemoteExecutorInternal lRemoteExecutorInternal = CreateRemoteExecutorInternal(lLocalMachineName, iNodeName, iResultTypeEnum, iLocale);
      return new RemoteExecutor(lRemoteExecutorInternal);
   }

   @Override
   public RemoteExecutor CreateRemoteExecutor(String iNodeName, Locale iLocale) throws RemoteExecutorException, DiagnosticException {
      final String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
      final RemoteExecutorInternal lRemoteExecutorInternal = CreateRemoteExecutorInternal(lLocalMachineName, iNodeName, iLocale);
      return new RemoteExecutor(lRemoteExecutorInternal);
   }

   @Override
   public RemoteExecutor CreateRemoteExecutor(String iNodeName, String iServerName, Integer iPortNumber, Integer iAuthenticationMode, String iLogin, String iPassword, Integer iApplicationType) throws DiagnosticException {
      final String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
      final RemoteExecutorInternal lRemoteExecutorInternal = CreateRemoteExecutorInternal(lLocalMachineName, iNodeName, iServerName, iPortNumber, iAuthenticationMode, iLogin, iPassword, iApplicationType);
      return new RemoteExecutor(lRemoteExecutorInternal);
   }

   @Override
   public RemoteExecutorInternal CreateRemoteExecutorInternal(String iClientsMachineName, String iNodeName, String iServerName, Integer iPortNumber, Integer iAuthenticationMode, String iLogin, String iPassword, ResultTypeEnum iResultTypeEnum, Locale iLocale, Integer iApplicationType) throws RemoteExecutorException, DiagnosticException {
      final String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
      assert (iNodeName == null) || iNodeName.equalsIgnoreCase(lLocalMachineName);
      // Only when remote command management is allowed; otherwise each overload throws.
      if (mAllowRemoteCommandManager) {
         return new RemoteExecutorInternalImpl(iClientsMachineName, iServerName, iPortNumber, iAuthenticationMode, iLogin, iPassword, mMachineName, iLocale, iResultTypeEnum, iApplicationType, this, mLogPath);
      } else {
         throw new DiagnosticException("Remote Executor is not supported");
      }
   }

   @Override
   public RemoteExecutorInternal CreateRemoteExecutorInternal(String iClientsMachineName, String iNodeName, String iServerName, Integer iPortNumber, Integer iAuthenticationMode, String iLogin, String iPassword, Locale iLocale, Integer iApplicationType) throws RemoteExecutorException, DiagnosticException {
      final String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
      assert (iNodeName == null) || iNodeName.equalsIgnoreCase(lLocalMachineName);
      if (mAllowRemoteCommandManager) {
         return new RemoteExecutorInternalImpl(iClientsMachineName, iServerName, iPortNumber, iAuthenticationMode, iLogin, iPassword, mMachineName, iLocale, iApplicationType, this, mLogPath);
      } else {
         throw new DiagnosticException("Remote Executor is not supported");
      }
   }

   @Override
   public RemoteExecutorInternal CreateRemoteExecutorInternal(String iClientsMachineName, String iNodeName, ResultTypeEnum iResultTypeEnum, Locale iLocale) throws RemoteExecutorException, DiagnosticException {
      final String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
      assert (iNodeName == null) || iNodeName.equalsIgnoreCase(lLocalMachineName);
      if (mAllowRemoteCommandManager) {
         return new RemoteExecutorInternalImpl(iClientsMachineName, mMachineName, iLocale, iResultTypeEnum, this, mLogPath);
      } else {
         throw new DiagnosticException("Remote Executor is not supported");
      }
   }

   @Override
   public RemoteExecutorInternal CreateRemoteExecutorInternal(String iClientsMachineName, String iNodeName, Locale iLocale) throws RemoteExecutorException, DiagnosticException {
      final String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
      assert (iNodeName == null) || iNodeName.equalsIgnoreCase(lLocalMachineName);
      if (mAllowRemoteCommandManager) {
         return new RemoteExecutorInternalImpl(iClientsMachineName, mMachineName, iLocale, this, mLogPath);
      } else {
         throw new DiagnosticException("Remote Executor is not supported");
      }
   }

   @Override
   public RemoteExecutorInternal CreateRemoteExecutorInternal(String iClientsMachineName, String iNodeName, String iServerName, Integer iPortNumber, Integer iAuthenticationMode, String iLogin, String iPassword, Integer iApplicationType) throws RemoteExecutorException, DiagnosticException {
      // The locale comes from the JVM's user.language and user.country properties.
      String lUserLanguage = java.lang.System.getProperty("user.language");
      String lUserCountry = java.lang.System.getProperty("user.country");
      final Locale lLocale = new Locale(lUserLanguage, lUserCountry);
      return CreateRemoteExecutorInternal(iClientsMachineName, iNodeName, iServerName, iPortNumber, iAuthenticationMode, iLogin, iPassword, lLocale, iApplicationType);
   }

   /**
    * Not supported at the SystemImpl level.
    * @throws DiagnosticException always.
    */
   @Override
   public Collection<com.ralrerix.tools.mcdgnstc.pluginapi.System.SharedConfigurationEntry> GetSharedConfigurationEntriesByName(final String iNodeName, final Collection<String> iKINames) throws DiagnosticException {
      // Shared configuration lookups are unsupported here.
      assert false;
      throw new DiagnosticException("GetSharedConfigurationEntriesByName does not make sense at the SystemImpl level");
   }

   /**
    * Not supported at the SystemImpl level.
    * @throws DiagnosticException always.
    */
   @Override
   public Collection<com.ralrerix.tools.mcdgnstc.pluginapi.System.SharedConfigurationEntry> GetSharedConfigurationEntriesByKI(final Collection<KnowledgeItem> iKINames) throws DiagnosticException {
      assert false;
      throw new DiagnosticException("GetSharedConfigurationEntriesByKI does not make sense at the SystemImpl level");
   }

   /**
    * Renders one result row of a product-properties KI as XML.
    */
   private static class ProductPropertiesHelper {
      private final PlugInResult mPIR;

      private final String mKIName;

      private final String mProductName;

      /**
       * @param iKIName
       * @param iProductName
       * @param iPIR
       */
      public ProductPropertiesHelper(final String iKIName, final String iProductName, final PlugInResult iPIR) {
         mPIR = iPIR;
         mKIName = iKIName;
         mProductName = iProductName;
      }

      /**
       * Produces <KI KIName=".." ProductName=".."> with one element per non-null result, using a
       * self-closing element for an empty value. Results Version "7" and Edition "" give
       * <Version>7</Version><Edition/>. HashMap order decides the element order, and names and
       * values are written as given.
       */
      public String GetXML() {
         StringBuffer lSB = new StringBuffer();
         lSB.append("<KI KIName=\"");
         lSB.append(mKIName);
         lSB.append("\" ProductName=\"");
         lSB.append(mProductName);
         lSB.append("\">");
         final HashMap<String, String> lResults = mPIR.getResults();
         for (final String lPropertyName : lResults.keySet()) {
            final String lPropertyValue = lResults.get(lPropertyName);
            if (lPropertyValue != null) {
               if (lPropertyValue.isEmpty()) {
                  lSB.append("<");
                  lSB.append(lPropertyName);
                  lSB.append("/>");
               } else {
                  lSB.append("<");
                  lSB.append(lPropertyName);
                  lSB.append(">");
                  lSB.append(lPropertyValue);
                  lSB.append("</");
                  lSB.append(lPropertyName);
                  lSB.append(">");
               }
            }
         }
         lSB.append("</KI>");
         return lSB.toString();
      }
   }

   @Override
   public String GetProductPropertiesXML() throws DiagnosticException {
      assert false;
      throw new DiagnosticException("GetProductPropertiesXML does not make sense at the SystemImpl level");
   }

   /**
    * Wraps the product-properties rows of every KI on the node in a Node element. An unknown node
    * gives just <Node NodeName="N"></Node>.
    */
   @Override
   public String GetProductPropertiesXML(final String iNodeName) throws DiagnosticException {
      StringBuffer lSB = new StringBuffer();
      lSB.append("<Node NodeName=\"");
      lSB.append(iNodeName);
      lSB.append("\">");
      Machine machine = mMachineCache.Get(iNodeName);
      if (machine != null) {
         final Collection<Product> lProducts = machine.GetAllProducts();
         for (final Product lProduct : lProducts) {
            final com.ralrerix.tools.mcdgnstc.pluginapi.System.SystemCheckTypes lSCTypes = new com.ralrerix.tools.mcdgnstc.pluginapi.System.SystemCheckTypes();
            // Only knowledge items of check type TYPE_PRODUCT_PROPERTIES are collected for the properties XML.
            lSCTypes.Add(Integer.valueOf(KnowledgeItem.TYPE_PRODUCT_PROPERTIES));
            // Only KIs of the product-properties check type are read, through their last assess
            // result.
            final Collection<KnowledgeItem> lKIs = Product.ExMethodsHelper.GetAllKnowledgeItemsOfType(GetVersion(lProduct.GetMachineName()), lProduct, lSCTypes);
            if (lKIs.size() > 0) {
               for (final KnowledgeItem lKI : lKIs) {
                  final AssessResult lAssessResult = lKI.GetAssessResult();
                  final Collection<PlugInResult> lPIRs = lAssessResult.GetPIRs();
                  for (final PlugInResult lPIR : lPIRs) {
                     final ProductPropertiesHelper lPPH = new ProductPropertiesHelper(lKI.GetKey(), lKI.GetSupportedProductName(), lPIR);
                     lSB.append(lPPH.GetXML());
                  }
               }
            }
         }
      }
      lSB.append("</Node>");
      return lSB.toString();
   }

   /**
    * Irrelevant at this level.
    * @throws DiagnosticException
    */
   @Override
   public com.ralrerix.tools.mcdgnstc.pluginapi.System.ProductProperties GetProductProperties() throws DiagnosticException {
      assert false;
      throw new DiagnosticException("GetProductProperties does not make sense at the SystemImpl level");
   }

   @Override
   public String ResolveNodeFromAddress(String iAddress) throws NotFoundException, DiagnosticException {
      assert false;
      throw new DiagnosticException("ResolveNodeFromAddress does not make sense at the SystemImpl level");
   }

   @Override
   public String RORMonitor(String iNodeName) throws DiagnosticException {
      // Returns the remote object registry's own report.
      return RemoteObjectRegistry.GetRemoteObjectRegistry().RORMonitor();
   }

   @Override
   public void GarbageCollect(String iNodeName) throws DiagnosticException {
      // System.gc only asks the JVM to collect; the node name is ignored.
      java.lang.System.gc();
   }

    @Override
    public String GetLogFiles(String iNodeName) throws NotFoundException, DiagnosticException
    {
        // Zips the .log files from the Logs folder into a temporary archive, reads it into memory,
        // deletes it and returns the bytes as base64.
        String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
        assert iNodeName == null || iNodeName.equalsIgnoreCase(lLocalMachineName);

        // Zip the log files.
        String lLogPath = StringHelpers.CombinePaths(mWorkingPath, "Logs");
        String lTempZipName = StringHelpers.CombinePaths(lLogPath, "Collection.zip");
        // Every name that EnumerateFileNames returns for "log" is added under its bare file name.
        String[] lLogFileNames = StringHelpers.EnumerateFileNames(lLogPath, "log");

        LoggingCleaner lCleaner = new LoggingCleaner();
        try
        {
            ZipHelper lZipHelper = new ZipHelper(lTempZipName, false); 
            lCleaner.Add(lZipHelper);
            
            for (String lLogFileName: lLogFileNames)
            {
                String lFullFileName = StringHelpers.CombinePaths(lLogPath, lLogFileName);
                lZipHelper.AddFileToZip(lLogFileName, lFullFileName);
            }
        }
        finally
        {
            // The zip helper is released here, before the archive is read below.
            lCleaner.Clean();
        }

        // Read the zip into memory.
        byte[] lByteArray = StringHelpers.ReadBinaryFromFile(lTempZipName);
        
        // Delete the temp zip.
        StringHelpers.DeleteFile(lTempZipName);

        // Return the data as a base64 string.
        Base64Encoder lBase64Encoder = new Base64Encoder();
        return lBase64Encoder.Encode(lByteArray);
    }

    @Override
    public void WriteFile(String iNodeName, String iFileName, String iData) throws DiagnosticException
    {
        // Decodes the base64 data and writes it into the UploadedFiles folder under the working
        // path, creating the folder if needed.
        String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
        assert iNodeName == null || iNodeName.equalsIgnoreCase(lLocalMachineName);

        // Get the path for the uploaded files.
        String lFilePath = StringHelpers.CombineMultiplePaths(mWorkingPath, 
                                        "UploadedFiles");

        // If it does not exist then create it.
        if (!StringHelpers.DoesFileOrDirectoryExist(lFilePath))
        {
            StringHelpers.MakeDirectory(mWorkingPath, "UploadedFiles");
        }

        // Create the full pathname of the file.
        String lFileName = StringHelpers.CombineMultiplePaths(lFilePath, iFileName);

        // Write the file.
        Base64Encoder lBase64Encoder = new Base64Encoder();
        byte[] lByteArray = lBase64Encoder.Decode(iData);
        // Passes false where UpdateFrameworkChunk passes true to add to an existing file.
        StringHelpers.WriteBinaryToFile(lFileName, lByteArray, false);
    }

    @Override
    public RegistrationErrors GetRegistrationErrors(String iNodeName) throws DiagnosticException
    {
        String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
        if (iNodeName != null && !iNodeName.equalsIgnoreCase(lLocalMachineName))
        {
            DiagnosticException e = new DiagnosticException();
            e.AddMessage("Cannot get registration errors here.");
            throw e;
        }
        // Returns the errors the KI factory recorded while registering plug-ins.
        return new RegistrationErrors(KnowledgeItemFactory.mRegistrationErrors);
    }
    
    /**
     * Replaces characters unsuitable for a file name: colons and dots become "-", spaces become
     * "_". "1 2:3.4" becomes "1_2-3-4".
     */
    private static String RemoveInvalidFileNameChars(String iFileName)
    {
        String lFileName = iFileName;

        lFileName = lFileName.replace(":", "-");
        lFileName = lFileName.replace(".", "-");
        lFileName = lFileName.replace(" ", "_");

        return lFileName;
    }

    @Override
    public void UpdateFrameworkStart(String iNodeName) throws DiagnosticException
    {
        // First step of the framework update upload. An existing FrameworkUpdate.zip is renamed
        // with a time-stamped suffix, then an empty zip is created for the chunks to follow.
        Logger.GetLogger().Log("Error", "UpdateFrameworkStart on " + iNodeName);

        String lUploadedFilesPath = StringHelpers.CombinePaths(mWorkingPath, "UploadedFiles");
        String lFrameworkUpdateZipFileName = StringHelpers.CombinePaths(lUploadedFilesPath, "FrameworkUpdate.zip");
        // Create a directory if it is needed.
        if (StringHelpers.DoesFileOrDirectoryExist(lUploadedFilesPath))
        {
            // Move the existing zip if it exists.
            if (StringHelpers.DoesFileOrDirectoryExist(lFrameworkUpdateZipFileName))
            {
                // The timestamp text is made file-name friendly and appended after ".bk.".
                Timestamp lNow = new Timestamp(System.currentTimeMillis());
                String lNowString = RemoveInvalidFileNameChars(lNow.toString());
                String lFrameworkUpdateZipBackupFileName = StringHelpers.CombinePaths(lUploadedFilesPath, "FrameworkUpdate.zip.bk." + lNowString);
                try
                {
                    StringHelpers.RenameFile(lFrameworkUpdateZipBackupFileName, lFrameworkUpdateZipFileName);
                }
                catch (NotFoundException ex)
                {
                    // Do nothing.
                }
            }
        }
        else
        {
            StringHelpers.MakeDirectory(mWorkingPath, "UploadedFiles");
        }

        // Create an empty zip file.
        StringHelpers.CreateEmptyFile(lFrameworkUpdateZipFileName);
    }

    @Override
    public void UpdateFrameworkChunk(String iNodeName, byte[] iFrameworkUpdateZip) throws DiagnosticException
    {
        // Write the bytes into the existing zip (see UpdateFrameworkStart()
        // which created the zip.)
        String lUploadedFilesPath = StringHelpers.CombinePaths(mWorkingPath, "UploadedFiles");
        String lFrameworkUpdateZipFileName = StringHelpers.CombinePaths(lUploadedFilesPath, "FrameworkUpdate.zip");

        // Adds this chunk to the end of the zip made by UpdateFrameworkStart, so chunks must
        // arrive in order.
        StringHelpers.WriteBinaryToFile(lFrameworkUpdateZipFileName, iFrameworkUpdateZip, true);
    }

    private static long GetProcessId() throws DiagnosticException
    {
        // The part before '@' in the runtime name is parsed as the process ID; for "1234@box" that
        // is 1234. A missing or leading '@', or a non-numeric prefix, throws NotFoundException.
        String lJVMName = ManagementFactory.getRuntimeMXBean().getName();
        int index = lJVMName.indexOf('@');
        if (index < 1)
        {
            throw new NotFoundException("Could not get the Process ID");
        }

        try
        {
            return Long.parseLong(lJVMName.substring(0, index));
        }
        catch (NumberFormatException e)
        {
            throw new NotFoundException("Could not get the Process ID", e);
        }
    }

    @Override
    public void UpdateFrameworkFinish(String iNodeName) throws DiagnosticException
    {
        // Last step of the update: extract the updater jar from the uploaded zip, start it as a
        // separate process, then shut this process down without waiting.
        String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
        Logger.GetLogger().Log("Error", "UpdateFrameworkFinish on " + lLocalMachineName);

        String lUploadedFilesPath = StringHelpers.CombinePaths(mWorkingPath, "UploadedFiles");
        String lFrameworkUpdateZipFileName = StringHelpers.CombinePaths(lUploadedFilesPath, "FrameworkUpdate.zip");

        ZipHelper.ExtractOneFile(lFrameworkUpdateZipFileName, "HCUpdater.jar", lUploadedFilesPath);
        String lHCUpdaterPath = StringHelpers.CombinePaths(lUploadedFilesPath, "HCUpdater.jar");
        
        String lHealthCenterPath = StringHelpers.ExtractPath(mWorkingPath);
        try
        {
            // The restart command of this process is handed to the updater, after its own
            // arguments, so it can start the process again.
            String[] lStartCmdLn = mAppControl.GetRestartCmdLn();

            // Build the command line that runs the updater and then restarts this process.
            StringBuffer lSB = new StringBuffer();
            // The command is: java -cp "<updater jar>" <updater class> <local machine> "<install
            // path>" NA <process ID> followed by the restart arguments.
            lSB.append("java -cp \"");
            lSB.append(lHCUpdaterPath);
            lSB.append("\" ");
            lSB.append("com.ralrerix.tools.mcdgnstc.frameworkupdater.HCUpdater ");    // Class name.
            lSB.append(lLocalMachineName);
            lSB.append(" \"");
            lSB.append(lHealthCenterPath);
            lSB.append("\" ");
            lSB.append("NA");
            lSB.append(" ");
            lSB.append(GetProcessId());
            lSB.append(" ");
            for(String lParam: lStartCmdLn)
            {
                lSB.append(" ");
                lSB.append(lParam);
            }
            
            String[] lCommand = {lSB.toString()};

            StringBuffer lConsolidatedCommand = new StringBuffer();
            for (String lArg : lCommand)
            {
                Logger.GetLogger().Log("Error", "     Arg = " + lArg);
                lConsolidatedCommand.append(lArg);
                lConsolidatedCommand.append(" ");
            }

            String[] lActualCommand = null;
            // Run through cmd /C on Windows and ksh -c elsewhere, and not waited for.
            if(OSName.isWindows())
            {
                lActualCommand = new String[]{"cmd", "/C", lConsolidatedCommand.toString()};
            }
            else
            {
                lActualCommand = new String[]{"ksh", "-c", lConsolidatedCommand.toString()};
            }
            Logger.GetLogger().Log("Error", "Running HCUpdater: " + lConsolidatedCommand.toString());

            MiscUtilities.ExecuteCommandAsynchronously(lActualCommand);
            
        }
        catch (DiagnosticException ex)
        {
            // A failure before the updater starts is rethrown, and the shutdown below is then
            // skipped.
            Logger.GetLogger().Log("Error", "Could not run HCUpdater: " + ex.getLocalizedMessage());
            throw ex;
        }
        
        String []lStartCmdLn = mAppControl.GetRestartCmdLn();
        String lJarsFolderName = StringHelpers.CombineMultiplePaths(lHealthCenterPath, "jars");
        // Shuts down through the restarter without waiting.
        RestarterCommands.ShutDown(lStartCmdLn, lJarsFolderName, RestarterCommands.WAIT.NO);
    }

    @Override
    public String UpdateFrameworkVersion(String iNodeName) throws DiagnosticException
    {
        String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
        
        // Read the version info from the jars directory and fill in the machine name.
        String lHealthCenterPath = StringHelpers.ExtractPath(mWorkingPath);
        // Reads FrameworkVersionInfo.xml from the jars folder and puts the local machine name in
        // place of the MACHINE_NAME placeholder.
        String lFrameworkUpdateInfoFileName = StringHelpers.CombineMultiplePaths(lHealthCenterPath, "jars", "FrameworkVersionInfo.xml");
        String lXML = StringHelpers.ReadStringFromFile(lFrameworkUpdateInfoFileName);
        lXML = lXML.replace("MACHINE_NAME", lLocalMachineName);
        return lXML;
    }

    private boolean IsInProducts(Product iProduct, 
                                        Strings iProducts) throws ConnectionClosedException, RemoteException, DiagnosticException
    {
        // Product names are compared ignoring case.
        for (String lProduct: iProducts.GetCollection())
        {
            if (iProduct.GetName().equalsIgnoreCase(lProduct))
            {
                return true;
            }
        }
        return false;
    }
    
    private ConfigurationEntry FindConfigurationEntry(
                                            ConfigurationEntryPair iCP,
                                            ConfigurationEntries iCEs) throws NotFoundException
    {
        // Finds an entry by name ignoring case; no match throws NotFoundException.
        for (ConfigurationEntry lCE: iCEs.GetValues())
        {
            if (iCP.mName.equalsIgnoreCase(lCE.GetName()))
            {
                return lCE;
            }
        }
        
        throw new NotFoundException();
    }
    
    @Override
    public void PropagateParameters(String iNodeName, 
                                    Strings iProducts, 
                                    ConfigurationEntryPairs iConfigurationEntryPairs) throws DiagnosticException
    {
        // Sets the given parameter values on every KI of the listed products on a cached machine,
        // then validates and reassesses each changed KI. The machine must already be in the cache.
        Machine lMachine = mMachineCache.Get(iNodeName);
        Collection<Product> lProducts = lMachine.GetAllProducts();
        for (Product lProduct: lProducts)
        {
            if (IsInProducts(lProduct, iProducts))
            {
                Collection<KnowledgeItem> lKIs = Product.ExMethodsHelper.GetAllKnowledgeItems(SystemFactory.GetVersion(lProduct.GetMachineName()), lProduct);
                for (KnowledgeItem lKI: lKIs)
                {
                    ConfigurationEntries lNewCEs = lKI.ConfigurationEntriesEx();

                    boolean lAChangeWasMade = false;
                    
                    for (ConfigurationEntryPair lCP: iConfigurationEntryPairs.mConfigurationEntryPairs)
                    {
                        try
                        {
                            // Each pair is looked up in a fresh ConfigurationEntriesEx result
                            // rather than in lNewCEs; pairs the KI lacks are skipped.
                            ConfigurationEntry lNewCE = FindConfigurationEntry(
                                    lCP,
                                    lKI.ConfigurationEntriesEx());
                            lNewCE.SetValue(lCP.mValue);
                            lAChangeWasMade = true;
                        }
                        catch (NotFoundException ex)
                        {
                            // Do nothing.
                        }
                    }
                    
                    if (lAChangeWasMade)
                    {
                        try
                        {
                            // After a change the KI is reassessed on every path. A validation
                            // DiagnosticException skips to the next KI, and any other failure is
                            // rethrown after the reassessment.
                            lKI.SetConfigurationEntries(lNewCEs);

                            for (ConfigurationEntry lCE: lNewCEs.GetValues())
                            {
                                ValidateConfigurationEntry(lCE);
                            }

                            ValidateConfigurationEntryFinish(lNewCEs);
                        }
                        catch (DiagnosticException ex)
                        {
                            try
                            {
                                lKI.Assess(StateContainer.GetGlobalState(), lNewCEs);
                            }
                            catch (DiagnosticException ex1)
                            {
                                // Do nothing.
                            }
                            continue;
                        }
                        catch (Throwable e)
                        {
                            try
                            {
                                lKI.Assess(StateContainer.GetGlobalState(), lNewCEs);
                            }
                            catch (DiagnosticException ex)
                            {
                                // Do nothing.
                            }

                            throw e;
                        }

                        try
                        {
                            lKI.Assess(StateContainer.GetGlobalState(), lNewCEs);
                        }
                        catch (DiagnosticException ex)
                        {
                            // Do nothing.
                        }
                    }
                }
            }
        }

        // Observers for the node are told about the change once, after all products are done.
        ObserverLevels lLevels = new ObserverLevels();
        lLevels.Add("OnlyOnMachine", iNodeName);
        
        CallbackFactory.Get().GetSmartUpdate(lLevels).Clean();
    }

    @Override
    public String GetRemotableName()
    {
        // Fixed name under which this object is known remotely.
        return "System";
    }

    @Override
    public String GetMachineName()
    {
        return mMachineName;
    }

    @Override
    public boolean Register()
    {
        return mRegister;
    }

    @Override
    public WARNING_LEVEL GetWarningLevel(SystemCheckTypes iSystemCheckTypes)
    {
        // Reads the level last stored in the holder for these check types; nothing is
        // recalculated.
        return mWarningLevelHolder.GetWarningLevel(iSystemCheckTypes);
    }

    @Override
    public HashMap<String, WarningCounts> GetWarningCounts(
                                                    SystemCheckTypes iSystemCheckTypes) throws DiagnosticException
    {
        // Counts, per machine, the top-level KIs of the requested check types that are in warning,
        // error or not-configured state; other levels add nothing. Two KIs on M, one warning and
        // one error, give M one warning and one error.
        final HashMap<String, WarningCounts> lTotalWarningCounts = 
                new HashMap<>();

        final Collection<KnowledgeItem> lKIs = GetAllTopLevelKnowledgeItemsEx();
        for (KnowledgeItem lKI: lKIs)
        {
            // If the check of this KI type is turned off then ignore it.
            if (iSystemCheckTypes.HasEx(lKI.GetSystemCheckTypeEx()))
            {
                WarningCounts lWarningCounts = 
                            lTotalWarningCounts.get(lKI.GetMachineName());

                if (lWarningCounts == null)
                {
                    lWarningCounts = new WarningCounts(lKI.GetMachineName());
                    lTotalWarningCounts.put(lKI.GetMachineName(), lWarningCounts);
                }

                final WARNING_LEVEL lWarningLevel = lKI.GetWarningLevel();
                switch (lWarningLevel)
                {
                case WARNING_LEVEL_WARNING:
                    lWarningCounts.AddWarning();
                    break;
                case WARNING_LEVEL_ERROR:
                    lWarningCounts.AddError();
                    break;
                case WARNING_LEVEL_NOT_CONFIGURED:
                    lWarningCounts.AddNotConfigured();
                    break;
                default:
                    break;
                }
            }
        }
        
        return lTotalWarningCounts;
    }

    @Override
    @Deprecated
    public void SetWarningLevel(WARNING_LEVEL iWarningLevel,
                                KnowledgeItem.SYSTEM_CHECK_TYPE iSystemCheckType)
    {
        mWarningLevelHolder.SetWarningLevel(iWarningLevel, iSystemCheckType);
    }

    @Override
    public void SetWarningLevelEx(WARNING_LEVEL iWarningLevel,
            Integer iSystemCheckType)
    {
        mWarningLevelHolder.SetWarningLevelEx(iWarningLevel, iSystemCheckType);
    }
    
    @Override
    public Integer GetVersion(String iMachineName) throws DiagnosticException
    {
        // Served from the cache when present. Otherwise it is read from the machine's connection
        // info and cached; GetMachine may create the machine from the topology or throw
        // NotFoundException.
        Integer lVersion = mVersionCaches.mVersion.get(iMachineName);
        if (lVersion != null)
        {
            return lVersion;
        }
        
        final Machine lMachine = GetMachine(iMachineName);
        final ConnectionInfo lConnectionInfo = lMachine.GetConnectionInfo();
        lVersion = lConnectionInfo.GetVersion();
        
        mVersionCaches.mVersion.put(iMachineName, lVersion);
            
        return lVersion;
    }
    
    @Override
    public void ChangeNodeAccessCode(String iLowerNodeName, String iAgentAccessCode) throws DiagnosticException
    {
        assert false; // Not implemented.
    }

    /**
     * Cache of machines keyed by name. It always starts with the local machine, and
     * ClearAllButLocalMachine brings it back to that state.
     */
    private static class MachineCache implements Cleanable
    {
        private final HashMap_StringCaseRetained<Machine> mMachines;
        final public Machine mLocalMachine;
        
        public MachineCache(Machine iLocalMachine)
        {
            mMachines = new HashMap_StringCaseRetained<Machine>();
            mLocalMachine = iLocalMachine;

            mMachines.put(iLocalMachine.GetMachineName(), iLocalMachine);
        }
        
        public void Put(String iMachineName, Machine iMachine)
        {
            mMachines.put(iMachineName, iMachine);
        }
        
        public void Remove(String iMachineName)
        {
            // A removed machine is released, so callers must not keep using it.
            final Machine lMachine = mMachines.remove(iMachineName);
            if (lMachine != null)
            {
                lMachine.Clean();
            }
        }
        
        public Machine Get(String iMachineName)
        {
            return mMachines.get(iMachineName);
        }
        
        public Collection<Machine> Values()
        {
            return mMachines.values();
        }

        /**
         * Releases every machine except the local one, then rebuilds the map with only the local
         * machine under its own name.
         */
        void ClearAllButLocalMachine()
        {
            String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");

            for (Machine lMachine: mMachines.values())
            {
                if (!lMachine.GetMachineName().equalsIgnoreCase(lLocalMachineName))
                {
                    lMachine.Clean();
                }
            }
            mMachines.clear();
            mMachines.put(mLocalMachine.GetMachineName(), mLocalMachine);
        }

        @Override
        public void Clean()
        {
            // Releases all machines, the local one included, and empties the map, so Get returns
            // null for every name afterwards.
            for (Machine lMachine: mMachines.values())
            {
                lMachine.Clean();
            }
            mMachines.clear();
        }
    }
}
