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

public class SystemImpl implements com.ralrerix.tools.mcdgnstc.pluginapi.System,SystemAPI,SystemGUI
{

    private final transient ConnectionManagerClient mConnectionManager;
    private final transient ConnectionManagerServer mConnectionManagerServer;
    private final String mSystemFileName;
    private final String mWorkingPath;
    private final String mLogPath;
    private final String mHistoryPath;
    private final String mPlugInsPath;
    private final AppControl mAppControl;
    private       String mPrecentageOfTotalDiskSpaceAllocated;
    private final String mMachineName;

    private static class ConnectionWentDown implements ConnectionManager.ConnectionManagerObserver
    {
        private final SystemImpl mSystemImpl;
        private final String mLocalMachineName;

        public ConnectionWentDown(final SystemImpl iSystemImpl)
        {
            // The local machine name is read once here, so a later change to the global
            // "LocalMachineName" state is not seen by this observer.
            mLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName","");
            mSystemImpl = iSystemImpl;
        }

        /**
         * Runs only when the owning system has no SystemSN, matching the constructor, which
         * registers this observer only in that case. The dropped node's name is not used: every RT
         * schedule is stopped and every connection is killed, keyed by the local machine name read
         * once at construction.
         */
        public void ConnectionDied(final String nodeName)
        {
            if (mSystemImpl.mSystemSN == null)
            {
                try
                {
                    // Schedules are stopped before connections are killed, so no schedule is still
                    // running against a connection that is being torn down.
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
    
    private MachineCache mMachineCache;
    private final boolean mAllowMultipleAgentsOnOneMachine;
    private final ConfigWizXMLGeneral.KIDetectors mKIDetectors;
    private final int mPluginTimeout;
    private final boolean mShutDownOnTimeout;
    private final int mLowerInclusiveRetryInterval;
    private final int mUpperInclusiveRetryInterval;
    private final boolean mRegister;
    private final String mNodeDownEmailToAddr;

    /**
     * Per-machine observer cache of version numbers keyed by string. ClearCaches empties the map,
     * and the constructor calls it once so the cache starts empty.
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
    private final Topology mGlobalTopology;
    private final int mConfiguredPort;
    /**
     * Volatile so a shutdown set on one thread is seen by worker threads without locking.
     */
    private volatile boolean mShutDown;
    private final ThreadPool mAsynchAssessThreadPool;
    private final boolean mAllowMultithreadedAssess;
    private WorkerThreadClient.Functor mClientWorkerThreadFunctor;
    private final ConsumeVersionXML mVersionXMLInfo;
    private final int mRTSchedulerThreadPoolCount;
    private final int mRTSlidingQueueInterval;
    private final int mRTSlidingQueueIntervalExpirationExtensionCoefficient;
    /**
     * Guards mRTScheduler, which is null until a scheduler is created.
     */
    private final ReentrantReadWriteLock mRTSchedulerLock = new ReentrantReadWriteLock();
    private      RTScheduler mRTScheduler;


    private final ConfigXMLGeneral.TestingBackdoor mTestingBackdoor;
    private final ConfigXMLSystemNode.SmartHost mSmartHost;
    private final ConfigXMLGeneral.Info mInfo;
    private final WarningLevelHolder mWarningLevelHolder;
    private final String mEmailFromAddress;
    private final String mSystemCheckConfigurationPath;
    private TSPackagesImpl mTSPackages;
    private SubscriptionsImpl mSubscriptions;
    private Destinations mDestinations;
    private SchedulesImpl mSchedules;
    private final SystemSN mSystemSN;
    private final ReEntrantAvoider mAssessAllReEntrantAvoider;
    /**
     * Guards mHCHierarchyMap, which readers and writers reach from different threads.
     */
    private final ReentrantReadWriteLock mHCHierarchyMapLock = new ReentrantReadWriteLock();
    private TreeMap<String, RTObjects.RTCounterKeyToHCHierarchy> mHCHierarchyMap;
    private final boolean mAllowRemoteCommandManager;
    private final Vector<DestinationFtpsImpl.FTPS_MODE> mFtpsModeOrder;
    private final Vector<DestinationFtpImpl.FTP_MODE> mFtpModeOrder;

    /**
     * Starts false, so the RT scheduler is not paused.
     */
    private AtomicBoolean mPauseRTScheduler = new AtomicBoolean(false);
    private LiveUpdate mLiveUpdate;
    private DiagnosticsScheduler mDiagnosticsScheduler;
    private final Collection<KnowledgeItem> mKIsThatRanDiscovery = new Vector<KnowledgeItem>();

    
    /**
     * One-shot handshake between RT alert initialisation and a request to turn alerts on, which
     * can happen in either order. Each side records its own flag and returns the other's, under
     * the same write lock, so whichever call comes second sees true and exactly that caller does
     * the turn-on. For example, if TurnOnAttempt runs first it returns false, and the later
     * SetReady returns true.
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
         * Returns true only if a turn-on was already attempted, meaning the caller must now turn
         * the alerts on itself.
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
         * Returns true only if alerts are already initialised, meaning the caller can turn them on
         * now; otherwise the later SetReady caller does it.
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

    private final LoggingCleaner mFinalizeCleaner = new LoggingCleaner();
    private final transient VersionCaches mVersionCaches;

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
        // These preconditions are checked only when assertions are enabled; with them off, null or
        // empty paths and zero RT scheduler settings pass through unchecked.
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
        // The log directory is always the "Logs" subdirectory of the working path; it cannot be
        // configured separately.
        mLogPath = StringHelpers.CombinePaths(mWorkingPath, "Logs");
        mHistoryPath = iHistoryPath;
        mSystemCheckConfigurationPath = iSystemCheckConfigurationPath;
        mPlugInsPath = iPlugInsPath;
        mEmailFromAddress = iEmailFromAddress;
        mNodeDownEmailToAddr = iNodeDownEmailToAddr;
        mSystemFileName = iSystemFileName;
        mKIDetectors = iKIDetectors;
            // The packages, destinations, schedules and subscriptions start null and are filled in
            // after construction, so code using them must handle the null state.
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
        // Version information is loaded from the plug-ins path, so that path must be assigned
        // before this line.
        mVersionXMLInfo = new ConsumeVersionXML(mPlugInsPath);
        mAllowRemoteCommandManager = iAllowRemoteCommandManager;

        if (mSystemSN == null)
        {
            ConnectionWentDown lConnectionWentDown = new ConnectionWentDown(this);
            // Only a system without a SystemSN watches for dropped connections; the deregisterer
            // goes to the finalize cleaner so the observer is removed when this object is cleaned
            // up rather than left holding a reference to it.
            ConnectionManager.ConnectionDownObserver.DeRegisterer lDeRegisterer = mConnectionManagerServer.mConnectionDownObserver.RegisterObserver(lConnectionWentDown);
            mFinalizeCleaner.Add(lDeRegisterer);
        }
        // Created after the connection observer is registered, and it reaches back to this object
        // for the machine name, so mMachineName must already be set.
        mVersionCaches = new VersionCaches(this);
        mLiveUpdate = null;
        mFtpsModeOrder = iFtpsModeOrder;
        mFtpModeOrder = iFtpModeOrder;
        mRegister = iRegister;
        // Registration is the last constructor step, so the registry receives this object only
        // after every final field has been assigned.
        if (mRegister)
        {
            mFinalizeCleaner.Add(RemoteObjectRegistry.GetRemoteObjectRegistry().RegisterSingleton(this));
        }


    }

    /**
     * Builds a machine handle for this host from global state, with no authentication and a
     * downward connection.
     */
    private Machine GetLocalMachine() throws ConnectionClosedException, RemoteException, DiagnosticException
    {
        final String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName","");
        final Authentication lAuthentication = new NullAuthentication();
        // If "LocalMachinePort" is unset, its empty-string default makes Integer.valueOf throw
        // NumberFormatException.
        final int lLocalMachinePort = Integer.valueOf(StateContainer.GetGlobalState().GetState("LocalMachinePort",""));
        final ConnectionInfo lConnectionInfo = new ConnectionInfo(lLocalMachineName,"",lLocalMachinePort,new IPAddress(),ConnectionInfo.CONNECTION_DIRECTION.DOWN_CONNECTION,lAuthentication);
        return(new MachineImpl(lLocalMachineName,lConnectionInfo,this));
    }


}
