package com.ralrerix.tools.mcdgnstc.baseobjects;

import com.ralrerix.macmdmgr.Executor.router.ResultTypeEnum;
import com.ralrerix.tools.mcdgnstc.baseobjects.alerts.AlertRepositoryObject;
import com.ralrerix.tools.mcdgnstc.baseobjects.cmdmgr.RemoteExecutorInternalStub;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.CommandAttributes;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionClosedException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionInfo;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionWrapperManaged;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.FunctorAbstract;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.FunctorSingletonAbstract;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.Remotable;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.Router;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.commands.SingletonMultitonCollectionReturnCommands;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.commands.SingletonMultitonReturnCommands;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.commands.SingletonTransientCollectionReturnCommands;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.commands.SingletonTransientReturnCommands;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.commands.SingletonVoidCommands;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection.ConnectionManagerClient;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection.readerthreads.WorkerThreadClient;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection.readerthreads.WorkerThreadFunctor;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.socket.IPAddress;
import com.ralrerix.tools.mcdgnstc.baseobjects.util.HashMap_StringCaseRetained;
import com.ralrerix.tools.mcdgnstc.pluginapi.AlreadyExistsException;
import com.ralrerix.tools.mcdgnstc.pluginapi.CallbackFactory;
import com.ralrerix.tools.mcdgnstc.pluginapi.ConfigurationEntries;
import com.ralrerix.tools.mcdgnstc.pluginapi.ConfigurationEntry;
import com.ralrerix.tools.mcdgnstc.pluginapi.Destinations;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.Fact;
import com.ralrerix.tools.mcdgnstc.pluginapi.FileRetriever;
import com.ralrerix.tools.mcdgnstc.pluginapi.Hyperlink;
import com.ralrerix.tools.mcdgnstc.pluginapi.IncorrectAccessCodeException;
import com.ralrerix.tools.mcdgnstc.pluginapi.KnowledgeItem;
import com.ralrerix.tools.mcdgnstc.pluginapi.KnowledgeItemPlugIn;
import com.ralrerix.tools.mcdgnstc.pluginapi.LiveUpdate;
import com.ralrerix.tools.mcdgnstc.pluginapi.Machine;
import com.ralrerix.tools.mcdgnstc.pluginapi.NotFoundException;
import com.ralrerix.tools.mcdgnstc.pluginapi.Observer;
import com.ralrerix.tools.mcdgnstc.pluginapi.ObserverCachesAbstract;
import com.ralrerix.tools.mcdgnstc.pluginapi.ObserverLevels;
import com.ralrerix.tools.mcdgnstc.pluginapi.PlugInConfiguration;
import com.ralrerix.tools.mcdgnstc.pluginapi.RTObjects;
import com.ralrerix.tools.mcdgnstc.pluginapi.RTObjects.RTAlert;
import com.ralrerix.tools.mcdgnstc.pluginapi.RTObjects.RTAlertingValue;
import com.ralrerix.tools.mcdgnstc.pluginapi.RTObjects.RTAlertingValues;
import com.ralrerix.tools.mcdgnstc.pluginapi.RTObjects.RTChartDef;
import com.ralrerix.tools.mcdgnstc.pluginapi.RTObjects.RTCounterDef;
import com.ralrerix.tools.mcdgnstc.pluginapi.RTObjects.RTCounterKey;
import com.ralrerix.tools.mcdgnstc.pluginapi.RTObjects.RTCounterKeyToHCHierarchy;
import com.ralrerix.tools.mcdgnstc.pluginapi.RTObjects.RTCounterKeys;
import com.ralrerix.tools.mcdgnstc.pluginapi.RTObjects.RTCounterModes;
import com.ralrerix.tools.mcdgnstc.pluginapi.RTObjects.RTMonitoringValue;
import com.ralrerix.tools.mcdgnstc.pluginapi.RTObjects.RTMonitoringValues;
import com.ralrerix.tools.mcdgnstc.pluginapi.Schedules;
import com.ralrerix.tools.mcdgnstc.pluginapi.StateContainer;
import com.ralrerix.tools.mcdgnstc.pluginapi.Strings;
import com.ralrerix.tools.mcdgnstc.pluginapi.Subscriptions;
import com.ralrerix.tools.mcdgnstc.pluginapi.System;
import com.ralrerix.tools.mcdgnstc.pluginapi.SystemFactory;
import com.ralrerix.tools.mcdgnstc.pluginapi.SystemGUI;
import com.ralrerix.tools.mcdgnstc.pluginapi.TSPackages;
import com.ralrerix.tools.mcdgnstc.pluginapi.Task;
import com.ralrerix.tools.mcdgnstc.pluginapi.Topology;
import com.ralrerix.tools.mcdgnstc.pluginapi.cmdmgr.RemoteExecutor;
import com.ralrerix.tools.mcdgnstc.pluginapi.cmdmgr.RemoteExecutorException;
import com.ralrerix.tools.mcdgnstc.pluginapi.cmdmgr.RemoteExecutorInternal;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TreeMap;
import java.util.Vector;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Stub for System
 */
public class SystemStub implements SystemGUI, Remotable.SingletonStub {

    private static final long serialVersionUID = 1;
    /**
     * Connection manager stored by SetConnectionManager. It serves the connection check in
     * GetIsConnected, the dead-connection mark in RenewConnection and the local
     * ConnectionMapMonitor, and Clean uses it to disconnect mRemoteNodeName. Being transient, it
     * does not survive serialization.
     */
    private transient ConnectionManagerClient mConnectionManager;
    /**
     * Wrapper that every remote command in this class is sent over. SetConnectionManager,
     * AcceptConnectionFromHandshake and SetConnectionWrapper replace it; until one of them runs it
     * is null.
     */
    private transient ConnectionWrapperManaged mConnectionWrapperManaged;
    /**
     * Final destination node name read from the wrapper when the connection is bound.
     * GetMachineName returns it, every nested cache reports it as its machine, and Clean passes it
     * to Disconnect.
     */
    private transient String mRemoteNodeName;

    //////////////////////////////////////////////////////////////////////////////////
    // Caches
    //////////////////////////////////////////////////////////////////////////////////
    private final transient MachineCaches mMachineCaches = new MachineCaches(this);
    /**
     * Each cache object gets a reference to this stub so that its GetMachineName can report
     * mRemoteNodeName. The caches are created by field initializers before any connection is
     * bound, so that name is still null while they are built.
     */
    private final transient WarningLevelCaches mWarningLevelCaches = new WarningLevelCaches(this);
    private final transient TSPackagesCaches mTSPackagesCaches = new TSPackagesCaches(this);
    private final transient TopologyRelationshipsCaches mTopologyRelationshipsCaches = new TopologyRelationshipsCaches(this);
    private final transient ValidateConfigurationEntryCaches mValidateConfigurationEntryCaches = new ValidateConfigurationEntryCaches(this);
    private final transient SubscriptionsCaches mSubscriptionsCaches = new SubscriptionsCaches(this);
    private final transient IPATopologyCaches mIPATopologyCaches = new IPATopologyCaches(this);
    private final transient RTCaches mRTCaches = new RTCaches(this);
    private final transient ProductPropertyCaches mProductPropertyCaches = new ProductPropertyCaches(this);
    private final transient ResolveIPToNodeNameCaches mResolveIPToNodeNameCaches = new ResolveIPToNodeNameCaches(this);
    private final transient TopLevelKICaches mTopLevelKICaches = new TopLevelKICaches(this);
    private final transient VersionCaches mVersionCaches = new VersionCaches(this);

    ////////////////
    private transient String mSystemNodeName = null;
    /**
     * Set by Initialize and read only by the local branch of WorkerThreadCache, which answers "No
     * information" while it is null. Unlike its neighbours, this field is not marked transient.
     */
    private WorkerThreadClient.Functor mClientWorkerThreadFunctor = null;
    /**
     * Working path from Initialize, handed to SystemImpl.SetLoggingStatic when SetLogging targets
     * the local node; it stays null until Initialize runs.
     */
    private transient String mWorkingPath;

    /**
     * Factory that the command layer is given wherever a System stub must be created for a
     * connection. The stub is built empty and then bound to the manager and wrapper, so one made
     * here can send commands at once.
     */
    public static final transient FunctorSingletonAbstract<System, SystemStub> sFunctor = new FunctorSingletonAbstract<System, SystemStub>("System") {
        private static final long serialVersionUID = 1;

        // The asserts act only when assertions are enabled; SetConnectionManager repeats both null
        // checks and throws RemoteException in either case.
        @Override
        public SystemStub New(ConnectionManagerClient iConnectionManager, ConnectionWrapperManaged iCWM) throws RemoteException, ConnectionClosedException, DiagnosticException {
            assert iConnectionManager != null;
            assert iCWM != null;
            SystemStub lSystemStub = new SystemStub();
            lSystemStub.SetConnectionManager(iConnectionManager, iCWM);
            return lSystemStub;
        }
    };

    /**
     * Does no wiring of its own. A stub made with this constructor has no connection and no remote
     * node name until SetConnectionManager, reached through sFunctor or
     * AcceptConnectionFromHandshake, runs.
     */
    public SystemStub() throws RemoteException, ConnectionClosedException, DiagnosticException {
    }

    /**
     * Binds this stub to a connection. The manager is stored before the wrapper is checked, so a
     * null wrapper throws with the new manager already in place. After storing the wrapper it
     * reads the destination node name and clears the machine, warning-level, TS package and
     * topology caches, so those values are fetched again over the new connection; the other eight
     * caches keep their contents.
     */
    private void SetConnectionManager(ConnectionManagerClient iConnectionManager, ConnectionWrapperManaged iCWM) throws RemoteException, ConnectionClosedException, DiagnosticException {
        if (iConnectionManager == null) {
            assert false;
            throw new RemoteException("iConnectionManager cannot be null");
        }
        mConnectionManager = iConnectionManager;
        if (iCWM == null) {
            assert false;
            throw new RemoteException("iCWM cannot be null");
        }
        mConnectionWrapperManaged = iCWM;
        // Has to come after the wrapper assignment, because the name is read from the wrapper just
        // stored.
        mRemoteNodeName = mConnectionWrapperManaged.GetFinalDestinationNodeName();
        mMachineCaches.ClearCaches();
        mWarningLevelCaches.ClearCaches();
        mTSPackagesCaches.ClearCaches();
        mTopologyRelationshipsCaches.ClearCaches();
    }

    /**
     * Keeps only the client worker-thread functor and the working path, which the local branches
     * of WorkerThreadCache and SetLogging need. No command is sent, so Initialize can be called
     * before any connection is bound.
     */
    @Override
    public void Initialize(System.APPLICATION_TYPE iApplicationType, String iTSPackageStoragePath, String iRepositoryPath, String iPrecentageOfTotalDiskSpaceAllocated, WorkerThreadClient.Functor iClientWorkerThreadFunctor, String iWorkingPath) throws DiagnosticException {
        mClientWorkerThreadFunctor = iClientWorkerThreadFunctor;
        mWorkingPath = iWorkingPath;
    }

    /**
     * The GUI name is the same fixed string sent as the remotable target with every command.
     */
    @Override
    public String GetGUIName() {
        return GetRemotableName();
    }

    /**
     * Fetched once and then served from mSystemNodeName. The field is reset to null only by
     * VersionCaches.ClearCaches, so clearing the version cache also forces the next call here to
     * ask the remote side again.
     */
    @Override
    public String GetSystemNodeName() throws ConnectionClosedException, RemoteException, DiagnosticException {
        if (mSystemNodeName != null) {
            return mSystemNodeName;
        }
        mSystemNodeName = (String) SingletonTransientReturnCommands.CommandNoParam.RunCommand(mConnectionWrapperManaged, CommandAttributes.OOB_ENUM.OOB_NO, StringHelpers.GetCurrentMethodName(), GetRemotableName());
        return mSystemNodeName;
    }

    /**
     * Sent as a void command marked OOB_YES; no local cache is read or cleared.
     */
    @Override
    public void AssessAll() throws ConnectionClosedException, RemoteException, DiagnosticException {
        SingletonVoidCommands.CommandNoParam.RunCommand(mConnectionWrapperManaged, CommandAttributes.OOB_ENUM.OOB_YES, StringHelpers.GetCurrentMethodName(), GetRemotableName());
    }

    /**
     * Sends the node name, machine name and connection info, each followed by its class, and
     * passes MachineStub.sFunctor for the returned Machine. The new machine is not added to the
     * machine caches, so a list already cached by GetAllMachines is returned unchanged afterwards.
     */
    @Override
    public Machine CreateNewMachine(String iNodeName, String iMachineName, ConnectionInfo iConnectionInfo) throws ConnectionClosedException, RemoteException, DiagnosticException {
        return SingletonMultitonReturnCommands.Command3TransientParam.RunCommand(mConnectionWrapperManaged, CommandAttributes.OOB_ENUM.OOB_NO, iNodeName, String.class, iMachineName, String.class, iConnectionInfo, ConnectionInfo.class, StringHelpers.GetCurrentMethodName(), GetRemotableName(), MachineStub.sFunctor);
    }

    /**
     * Same as CreateNewMachine but without a machine name; the result is likewise not cached.
     */
    @Override
    public Machine CreateNewDummyMachine(String iNodeName, ConnectionInfo iConnectionInfo) throws ConnectionClosedException, RemoteException, DiagnosticException {
        return SingletonMultitonReturnCommands.Command2TransientParam.RunCommand(mConnectionWrapperManaged, CommandAttributes.OOB_ENUM.OOB_NO, iNodeName, String.class, iConnectionInfo, ConnectionInfo.class, StringHelpers.GetCurrentMethodName(), GetRemotableName(), MachineStub.sFunctor);
    }

    /**
     * Lazily cached in TopologyRelationshipsCaches. The cached collection object itself is
     * returned, so every caller shares one instance until that cache is cleared, for example by
     * SetConnectionManager.
     */
    @Override
    public Collection<String> GetAllMachineNames() throws DiagnosticException {
        if (mTopologyRelationshipsCaches.mAllMachineNames != null) {
            return mTopologyRelationshipsCaches.mAllMachineNames;
        }
        mTopologyRelationshipsCaches.mAllMachineNames = SingletonTransientCollectionReturnCommands.CommandNoParam.RunCommand(mConnectionWrapperManaged, CommandAttributes.OOB_ENUM.OOB_NO, StringHelpers.GetCurrentMethodName(), GetRemotableName());
        return mTopologyRelationshipsCaches.mAllMachineNames;
    }

    /**
     * Reads the cached list through the NullCacheProtector, where null means not yet fetched. On a
     * miss the whole list is fetched, with MachineStub.sFunctor supplying the stub type for each
     * machine.
     */
    @Override
    public Collection<Machine> GetAllMachines() throws DiagnosticException {
        Collection<Machine> lMachines = mMachineCaches.mMachines.GetT();
        if (lMachines != null) {
            return lMachines;
        }
        lMachines = SingletonMultitonCollectionReturnCommands.CommandNoParam.RunCommand(mConnectionWrapperManaged, CommandAttributes.OOB_ENUM.OOB_NO, StringHelpers.GetCurrentMethodName(), GetRemotableName(), MachineStub.sFunctor);
        // Both the by-name index and the list are replaced while holding the write lock of
        // mMachineCahcesLock, the same lock all four protectors in MachineCaches were built with.
        // The finally block releases the lock even if building the index throws.
        mMachineCaches.mMachineCahcesLock.writeLock().lock();
        try {
            // Keyed by GetGUIName, the same key GetMachine uses when it caches a single machine.
            HashMap_StringCaseRetained<Machine> lHashMap = new HashMap_StringCaseRetained<Machine>();
            for (Machine lMachine : lMachines) {
                lHashMap.put(lMachine.GetGUIName(), lMachine);
            }
            mMachineCaches.mMachineByName.SetHashMap(lHashMap);
            mMachineCaches.mMachines.SetT(lMachines);
        } finally {
            mMachineCaches.mMachineCahcesLock.writeLock().unlock();
        }
        return lMachines;
    }

    /**
     * Per-type cache keyed by iSystemCheckTypes.GetKeyEx(). A miss fetches only the machines of
     * that type and stores that one entry with SetOne, leaving other types untouched.
     */
    @Override
    public Collection<Machine> GetAllMachinesOfType(System.SystemCheckTypes iSystemCheckTypes) throws DiagnosticException {
        HashMap<String, Collection<Machine>> lMachinesByType = mMachineCaches.mMachinesByType.GetHashMap();
        Collection<Machine> lMachines = lMachinesByType.get(iSystemCheckTypes.GetKeyEx());
        if (lMachines != null) {
            return lMachines;
        }
        lMachines = SingletonMultitonCollectionReturnCommands.Command1TransientParam.RunCommand(mConnectionWrapperManaged, CommandAttributes.OOB_ENUM.OOB_NO, iSystemCheckTypes, System.SystemCheckTypes.class, StringHelpers.GetCurrentMethodName(), GetRemotableName(), MachineStub.sFunctor);
        mMachineCaches.mMachinesByType.SetOne(iSystemCheckTypes.GetKeyEx(), lMachines);
        return lMachines;
    }

    /**
     * First looks in the by-name index, which GetAllMachines fills wholesale and this method fills
     * one machine at a time.
     */
    @Override
    public Machine GetMachine(String iMachineName) throws DiagnosticException, NotFoundException {
        HashMap<String, Machine> lMachineByName = mMachineCaches.mMachineByName.GetHashMap();
        Machine lMachine = lMachineByName.get(iMachineName);
        if (lMachine != null) {
            return lMachine;
        }
        // On a miss the machine is fetched by the requested name, with MachineStub.sFunctor for
        // the returned stub.
        lMachine = SingletonMultitonReturnCommands.Command1TransientParam.RunCommand(mConnectionWrapperManaged, CommandAttributes.OOB_ENUM.OOB_NO, iMachineName, String.class, StringHelpers.GetCurrentMethodName(), GetRemotableName(), MachineStub.sFunctor);
        // Stored under the machine's own GUI name rather than under iMachineName, so the next
        // lookup hits only if the requested name matches that key in the map.
        mMachineCaches.mMachineByName.SetOne(lMachine.GetGUIName(), lMachine);
        return lMachine;
    }

    /**
     * Not cached: every call asks the remote side, and the reply is cast to Boolean.
     */
    @Override
    public Boolean IsProductInstalled(String iNodeName, String iProductName) throws DiagnosticException {
        return (Boolean) SingletonTransientReturnCommands.Command2TransientParam.RunCommand(mConnectionWrapperManaged, CommandAttributes.OOB_ENUM.OOB_NO, iNodeName, String.class, iProductName, String.class, StringHelpers.GetCurrentMethodName(), GetRemotableName());
    }

    //////////////////////////////////////////
    // Fact related methods
    //////////////////////////////////////////
    @Override
    public Collection<String> GetRegisteredFactNames(String iNodeName) throws DiagnosticException {
        assert iNodeName != null;
        return SingletonTransientCollectionReturnCommands.Command1TransientParam.RunCommand(mConnectionWrapperManaged, CommandAttributes.OOB_ENUM.OOB_NO, iNodeName, String.class, StringHelpers.GetCurrentMethodName(), GetRemotableName());
    }

    /**
     * No cache: a Fact is requested on every call, with the plug-in configuration sent along and
     * FactStub.sFunctor for the returned object.
     */
    @Override
    public Fact GetFact(String iNodeName, String iFactName, PlugInConfiguration iPIC) throws DiagnosticException {
        assert iNodeName != null;
        assert iFactName != null;
        assert iPIC != null;
        return SingletonMultitonReturnCommands.Command3TransientParam.RunCommand(mConnectionWrapperManaged, CommandAttributes.OOB_ENUM.OOB_NO, iNodeName, String.class, iFactName, String.class, iPIC, PlugInConfiguration.class, StringHelpers.GetCurrentMethodName(), GetRemotableName(), FactStub.sFunctor);
    }

    //////////////////////////////////////////
    // Task related methods
    //////////////////////////////////////////
    @Override
    public Collection<String> GetRegisteredTaskNames(String iNodeName) throws DiagnosticException {
        assert iNodeName != null;
        return SingletonTransientCollectionReturnCommands.Command1TransientParam.RunCommand(mConnectionWrapperManaged, CommandAttributes.OOB_ENUM.OOB_NO, iNodeName, String.class, StringHelpers.GetCurrentMethodName(), GetRemotableName());
    }

    /**
     * No cache: a Task is requested on every call, with TaskStub.sFunctor for the returned object.
     */
    @Override
    public Task GetTask(String iNodeName, String iTaskName) throws DiagnosticException {
        assert iNodeName != null;
        assert iTaskName != null;
        return SingletonMultitonReturnCommands.Command2TransientParam.RunCommand(mConnectionWrapperManaged, CommandAttributes.OOB_ENUM.OOB_NO, iNodeName, String.class, iTaskName, String.class, StringHelpers.GetCurrentMethodName(), GetRemotableName(), TaskStub.sFunctor);
    }

    //////////////////////////////////////////
    // KnowledgeItem related methods
    //////////////////////////////////////////
    @Override
    public Collection<String> GetRegisteredKnowledgeItemNames(String iNodeName) throws DiagnosticException {
        assert iNodeName != null;
        return SingletonTransientCollectionReturnCommands.Command1TransientParam.RunCommand(mConnectionWrapperManaged, CommandAttributes.OOB_ENUM.OOB_NO, iNodeName, String.class, StringHelpers.GetCurrentMethodName(), GetRemotableName());
    }

    /**
     * Requests a FileRetriever for the node's action history. iChunkSize goes as a primitive int
     * with int.class, and FileRetrieverStub.sFunctor is given for the result.
     */
    @Override
    public FileRetriever GetActionHistory(String iNodeName, int iChunkSize) throws DiagnosticException {
        assert iNodeName != null;
        return SingletonMultitonReturnCommands.Command2TransientParam.RunCommand(mConnectionWrapperManaged, CommandAttributes.OOB_ENUM.OOB_NO, iNodeName, String.class, iChunkSize, int.class, StringHelpers.GetCurrentMethodName(), GetRemotableName(), FileRetrieverStub.sFunctor);
    }

    /**
     * Knowledge items are cached only when iPIC.IsEmpty() is true; otherwise every call goes
     * remote and the result is not stored. Entries are keyed by node and item name joined with a
     * colon, so node "host1" and item "Disk" give "host1:Disk". The cache lives in MachineCaches,
     * so SetConnectionManager clears it together with the machine lists.
     */
    @Override
    public KnowledgeItem GetKnowledgeItem(String iNodeName, String iKnowledgeItemName, PlugInConfiguration iPIC) throws DiagnosticException {
        assert iNodeName != null;
        assert iKnowledgeItemName != null;
        assert iPIC != null;
        KnowledgeItem lKnowledgeItem = null;
        if (iPIC.IsEmpty()) {
            HashMap<String, KnowledgeItem> lKnowledgeItems = mMachineCaches.mKnowledgeItems.GetHashMap();
            lKnowledgeItem = lKnowledgeItems.get(iNodeName + ":" + iKnowledgeItemName);
            if (lKnowledgeItem != null) {
                return lKnowledgeItem;
            }
        }
        // The configuration is sent whether it is empty or not; only the caching around this call
        // depends on IsEmpty.
        lKnowledgeItem = SingletonMultitonReturnCommands.Command3TransientParam.RunCommand(mConnectionWrapperManaged, CommandAttributes.OOB_ENUM.OOB_NO, iNodeName, String.class, iKnowledgeItemName, String.class, iPIC, PlugInConfiguration.class, StringHelpers.GetCurrentMethodName(), GetRemotableName(), KnowledgeItemStub.sFunctor);
        if (iPIC.IsEmpty()) {
            mMachineCaches.mKnowledgeItems.SetOne(iNodeName + ":" + iKnowledgeItemName, lKnowledgeItem);
        }
        return lKnowledgeItem;
    }

    //////////////////////////////////////////
    // Should NOT be implemented!
    //////////////////////////////////////////
    @Override
    public KnowledgeItem GetNotAddKnowledgeItem(String iNodeName, String iKnowledgeItemName, PlugInConfiguration iPIC) throws DiagnosticException {
        // With assertions enabled this fails with AssertionError before the DiagnosticException is
        // built; either way the caller never receives a knowledge item from the stub.
        assert false;
        throw new DiagnosticException("Can't call GetNotAddKnowledgeItem on SystemStub");
    }

    /**
     * Uncached counterpart of GetAllTopLevelKnowledgeItemsEx: every call fetches the full list
     * again.
     */
    @Override
    @Deprecated
    public Collection<KnowledgeItem> GetAllTopLevelKnowledgeItems() throws DiagnosticException {
        return SingletonMultitonCollectionReturnCommands.CommandNoParam.RunCommand(mConnectionWrapperManaged, CommandAttributes.OOB_ENUM.OOB_NO, StringHelpers.GetCurrentMethodName(), GetRemotableName(), KnowledgeItemStub.sFunctor);
    }

    /**
     * Cached in TopLevelKICaches after the first fetch; SetConnectionManager does not reset this
     * cache, so the list survives a rebind.
     */
    @Override
    public Collection<KnowledgeItem> GetAllTopLevelKnowledgeItemsEx() throws DiagnosticException {
        if (mTopLevelKICaches.mKIs != null) {
            return mTopLevelKICaches.mKIs;
        }
        mTopLevelKICaches.mKIs = SingletonMultitonCollectionReturnCommands.CommandNoParam.RunCommand(mConnectionWrapperManaged, CommandAttributes.OOB_ENUM.OOB_NO, StringHelpers.GetCurrentMethodName(), GetRemotableName(), KnowledgeItemStub.sFunctor);
        return mTopLevelKICaches.mKIs;
    }

    ///////////////////////////////////////////////////
    @Override
    public Hyperlink GetHyperlink(String iHyperlink) {
        // Built locally with HyperlinkImpl; neither overload sends a command.
        assert iHyperlink != null;
        return new HyperlinkImpl(iHyperlink);
    }

    @Override
    public Hyperlink GetHyperlink(String iActionName, KnowledgeItem iKnowledgeItem) throws DiagnosticException {
        assert iActionName != null;
        assert iKnowledgeItem != null;
        return new HyperlinkImpl(iActionName, iKnowledgeItem);
    }

    ///////////////////////////////////
    // Live update related methods
    ///////////////////////////////////
    @Override
    @Deprecated
    public LiveUpdate GetLiveUpdate() throws DiagnosticException {
        LiveUpdate lLiveUpdate;
        lLiveUpdate = SingletonMultitonReturnCommands.CommandNoParam.RunCommand(mConnectionWrapperManaged, CommandAttributes.OOB_ENUM.OOB_NO, StringHelpers.GetCurrentMethodName(), GetRemotableName(), LiveUpdateStub.sFunctor);
        return lLiveUpdate;
    }

    /**
     * Fetches through the deprecated GetLiveUpdate and returns the object from its GetRef() rather
     * than the fetched stub itself.
     */
    @Override
    public LiveUpdate GetLiveUpdateEx() throws DiagnosticException {
        LiveUpdate lLiveUpdate = GetLiveUpdate();
        return lLiveUpdate.GetRef();
    }

    /**
     * The Ex form returns a LIVE_UPDATE_STATE in place of the deprecated Boolean; neither form is
     * cached.
     */
    @Override
    public System.LIVE_UPDATE_STATE IsLiveUpdateNeededEx() throws DiagnosticException {
        return (System.LIVE_UPDATE_STATE) SingletonTransientReturnCommands.CommandNoParam.RunCommand(mConnectionWrapperManaged, CommandAttributes.OOB_ENUM.OOB_NO, StringHelpers.GetCurrentMethodName(), GetRemotableName());
    }

    /**
     * The setter goes out as OOB_YES, while the matching read above uses OOB_NO.
     */
    @Override
    public void SetIsLiveUpdateNeededEx(System.LIVE_UPDATE_STATE iLiveUpdateState) throws DiagnosticException {
        SingletonVoidCommands.Command1TransientParam.RunCommand(mConnectionWrapperManaged, CommandAttributes.OOB_ENUM.OOB_YES, iLiveUpdateState, System.LIVE_UPDATE_STATE.class, StringHelpers.GetCurrentMethodName(), GetRemotableName());
    }

    @Override
    @Deprecated
    public Boolean IsLiveUpdateNeeded() throws DiagnosticException {
        return (Boolean) SingletonTransientReturnCommands.CommandNoParam.RunCommand(mConnectionWrapperManaged, CommandAttributes.OOB_ENUM.OOB_NO, StringHelpers.GetCurrentMethodName(), GetRemotableName());
    }

    @Override
    @Deprecated
    public void SetIsLiveUpdateNeeded(Boolean iIsLiveUpdateNeeded) throws DiagnosticException {
        SingletonVoidCommands.Command1TransientParam.RunCommand(mConnectionWrapperManaged, CommandAttributes.OOB_ENUM.OOB_YES, iIsLiveUpdateNeeded, Boolean.class, StringHelpers.GetCurrentMethodName(), GetRemotableName());
    }

    ///////////////////////////////////
    @Override
    public void RunAutomatedCensusDataAndMaintenanceKeyCollection() throws DiagnosticException {
        // Both automated runs below are plain void commands with OOB_NO; they wait on the same
        // path as ordinary reads.
        SingletonVoidCommands.CommandNoParam.RunCommand(mConnectionWrapperManaged, CommandAttributes.OOB_ENUM.OOB_NO, StringHelpers.GetCurrentMethodName(), GetRemotableName());
    }

    @Override
    public void RunAutomatedLiveUpdateCheck() throws DiagnosticException {
        SingletonVoidCommands.CommandNoParam.RunCommand(mConnectionWrapperManaged, CommandAttributes.OOB_ENUM.OOB_NO, StringHelpers.GetCurrentMethodName(), GetRemotableName());
    }

    /**
     * Cached in VersionCaches until its ClearCaches runs, which also resets the system node name.
     */
    @Override
    public Integer GetLiveUpdateVersion() throws DiagnosticException {
        if (mVersionCaches.mLiveUpdateVersion != null) {
            return mVersionCaches.mLiveUpdateVersion;
        }
        mVersionCaches.mLiveUpdateVersion = (Integer) SingletonTransientReturnCommands.CommandNoParam.RunCommand(mConnectionWrapperManaged, CommandAttributes.OOB_ENUM.OOB_NO, StringHelpers.GetCurrentMethodName(), GetRemotableName());
        return mVersionCaches.mLiveUpdateVersion;
    }

    ///////////////////////////////////////////////////////
    @Override
    public TSPackages GetTSPackages() throws DiagnosticException {
        // Cached TSPackages stub, cleared by SetConnectionManager through TSPackagesCaches.
        if (mTSPackagesCaches.mTSPackages != null) {
            return mTSPackagesCaches.mTSPackages;
        }
        mTSPackagesCaches.mTSPackages = SingletonMultitonReturnCommands.CommandNoParam.RunCommand(mConnectionWrapperManaged, CommandAttributes.OOB_ENUM.OOB_NO, StringHelpers.GetCurrentMethodName(), GetRemotableName(), TSPackagesStub.sFunctor);
        return mTSPackagesCaches.mTSPackages;
    }

    ///////////////////////////////////////////////////////
    @Override
    public Destinations GetDestinations() throws DiagnosticException {
        // Destinations are fetched again on every call; there is no cache for them.
        return SingletonMultitonReturnCommands.CommandNoParam.RunCommand(mConnectionWrapperManaged, CommandAttributes.OOB_ENUM.OOB_NO, StringHelpers.GetCurrentMethodName(), GetRemotableName(), DestinationsStub.sFunctor);
    }

    ///////////////////////////////////////////////////////
    @Override
    public void UpdateWarningLevels() throws DiagnosticException {
        // Triggers a warning-level update remotely without clearing mWarningLevelCaches. Only
        // SetWarningLevel, SetWarningLevelEx and SetConnectionManager clear that cache in this
        // class, so cached levels stay as they were after this call.
        SingletonVoidCommands.CommandNoParam.RunCommand(mConnectionWrapperManaged, CommandAttributes.OOB_ENUM.OOB_YES, StringHelpers.GetCurrentMethodName(), GetRemotableName());
    }

    ///////////////////////////////////////////////////////
    @Override
    @Deprecated
    public FileRetriever GetFileRetriever(String iNodeName, String iFileName) throws DiagnosticException {
        return SingletonMultitonReturnCommands.Command2TransientParam.RunCommand(mConnectionWrapperManaged, CommandAttributes.OOB_ENUM.OOB_NO, iNodeName, String.class, iFileName, String.class, StringHelpers.GetCurrentMethodName(), GetRemotableName(), FileRetrieverStub.sFunctor);
    }

    /**
     * Adds a redirection mode to the deprecated GetFileRetriever request; the Integer is passed
     * through unchanged and the result is bound with FileRetrieverStub.sFunctor.
     */
    @Override
    public FileRetriever GetFileRetrieverEx(String iNodeName, String iFileName, Integer iRedirectionMode) throws DiagnosticException {
        return SingletonMultitonReturnCommands.Command3TransientParam.RunCommand(mConnectionWrapperManaged, CommandAttributes.OOB_ENUM.OOB_NO, iNodeName, String.class, iFileName, String.class, iRedirectionMode, Integer.class, StringHelpers.GetCurrentMethodName(), GetRemotableName(), FileRetrieverStub.sFunctor);
    }

    ///////////////////////////////////////////////////////
    @Override
    public void ValidateConfigurationEntry(ConfigurationEntry iCE) throws DiagnosticException {
        // Skips the remote check when the same machine, product, KI, entry name and value string
        // were validated earlier through this stub; the key comes from GetCacheKey.
        ConfigurationEntry.KIKey lKIKey = iCE.GetKIKey();
        ConfigurationEntry lCE = mValidateConfigurationEntryCaches.mConfigurationEntrys.get(ValidateConfigurationEntryCaches.GetCacheKey(lKIKey, iCE));
        if (lCE != null) {
            // This value was validated already, no need to check it again
            return;
        }
        // If the remote validation throws, the put below is never reached, so a rejected value is
        // not cached and is checked again on the next call.
        SingletonVoidCommands.Command1TransientParam.RunCommand(mConnectionWrapperManaged, CommandAttributes.OOB_ENUM.OOB_NO, iCE, ConfigurationEntry.class, StringHelpers.GetCurrentMethodName(), GetRemotableName());
        // Recorded only after the remote call returns normally.
        mValidateConfigurationEntryCaches.mConfigurationEntrys.put(ValidateConfigurationEntryCaches.GetCacheKey(lKIKey, iCE), iCE);
    }

    /**
     * The finish call leaves the validation cache as it is, so values validated earlier are still
     * skipped afterwards.
     */
    @Override
    public void ValidateConfigurationEntryFinish(ConfigurationEntries iConfigurationEntries) throws DiagnosticException {
        SingletonVoidCommands.Command1TransientParam.RunCommand(mConnectionWrapperManaged, CommandAttributes.OOB_ENUM.OOB_NO, iConfigurationEntries, ConfigurationEntries.class, StringHelpers.GetCurrentMethodName(), GetRemotableName());
    }

    //////////////////////////////////////////
    // Not to be used methods
    //////////////////////////////////////////
    @Override
    @Deprecated
    public void Finalize() {
        // Deprecated entry point that runs Clean, which also disconnects.
        Clean();
    }

    //////////////////////////////////////////
    // MCDGmethods
    //////////////////////////////////////////
    @Override
    public String GetRemotableName() {
        // This fixed name goes with every command as the target, and GetGUIName returns it too.
        return "System";
    }

    @Override
    public String GetMachineName() {
        // Node name captured when the connection was bound; null before SetConnectionManager runs.
        return mRemoteNodeName;
    }

    /**
     * Calls Clean, inherited from ObserverCachesAbstract, on all twelve cache objects before
     * disconnecting.
     */
    @Override
    public void Clean() {
        mMachineCaches.Clean();
        mWarningLevelCaches.Clean();
        mTSPackagesCaches.Clean();
        mTopologyRelationshipsCaches.Clean();
        mValidateConfigurationEntryCaches.Clean();
        mSubscriptionsCaches.Clean();
        mIPATopologyCaches.Clean();
        mRTCaches.Clean();
        mProductPropertyCaches.Clean();
        mResolveIPToNodeNameCaches.Clean();
        mTopLevelKICaches.Clean();
        mVersionCaches.Clean();
        // Skipped when no connection manager was ever bound, as for a stub built only with the
        // bare constructor.
        if (mConnectionManager != null) {
            mConnectionManager.Disconnect(mRemoteNodeName);
        }
    }

    /**
     * Always reports false.
     */
    @Override
    public boolean Register() {
        return false;
    }

    ///////////////////////////////////////////////////////
    // Warning level related methods
    ///////////////////////////////////////////////////////
    @Override
    public System.WARNING_LEVEL GetWarningLevel(System.SystemCheckTypes iSystemCheckTypes) throws DiagnosticException {
        // Lookup by iSystemCheckTypes.GetKeyEx(). A stored null reads the same as a miss, so a
        // null reply from the remote side is fetched again on each call.
        System.WARNING_LEVEL lWarningLevel = mWarningLevelCaches.mWarningLevels.get(iSystemCheckTypes.GetKeyEx());
        if (lWarningLevel != null) {
            return lWarningLevel;
        }
        lWarningLevel = (System.WARNING_LEVEL) SingletonTransientReturnCommands.Command1TransientParam.RunCommand(mConnectionWrapperManaged, CommandAttributes.OOB_ENUM.OOB_NO, iSystemCheckTypes, System.SystemCheckTypes.class, StringHelpers.GetCurrentMethodName(), GetRemotableName());
        mWarningLevelCaches.mWarningLevels.put(iSystemCheckTypes.GetKeyEx(), lWarningLevel);
        return lWarningLevel;
    }

    /**
     * Same caching scheme as GetWarningLevel but in a separate map; the inner map returned is the
     * cached instance, so callers share it.
     */
    @Override
    public HashMap<String, System.WarningCounts> GetWarningCounts(System.SystemCheckTypes iSystemCheckTypes) throws DiagnosticException {
        HashMap<String, System.WarningCounts> lWarningCounts = mWarningLevelCaches.mWarningCounts.get(iSystemCheckTypes.GetKeyEx());
        if (lWarningCounts != null) {
            return lWarningCounts;
        }
        lWarningCounts = (HashMap<String, System.WarningCounts>) SingletonTransientReturnCommands.Command1TransientParam.RunCommand(mConnectionWrapperManaged, CommandAttributes.OOB_ENUM.OOB_NO, iSystemCheckTypes, System.SystemCheckTypes.class, StringHelpers.GetCurrentMethodName(), GetRemotableName());
        mWarningLevelCaches.mWarningCounts.put(iSystemCheckTypes.GetKeyEx(), lWarningCounts);
        return lWarningCounts;
    }

    /**
     * The cache is cleared before sending, so the next GetWarningLevel or GetWarningCounts reads
     * fresh values. If the command then fails, the cache is simply empty and refills on the next
     * read.
     */
    @Override
    @Deprecated
    public void SetWarningLevel(System.WARNING_LEVEL iWarningLevel, KnowledgeItem.SYSTEM_CHECK_TYPE iSystemCheckType) throws DiagnosticException {
        mWarningLevelCaches.ClearCaches();
        SingletonVoidCommands.Command2TransientParam.RunCommand(mConnectionWrapperManaged, CommandAttributes.OOB_ENUM.OOB_NO, iWarningLevel, System.WARNING_LEVEL.class, iSystemCheckType, KnowledgeItem.SYSTEM_CHECK_TYPE.class, StringHelpers.GetCurrentMethodName(), GetRemotableName());
    }

    /**
     * Same as SetWarningLevel, with the check type given as an Integer.
     */
    @Override
    public void SetWarningLevelEx(System.WARNING_LEVEL iWarningLevel, Integer iSystemCheckType) throws DiagnosticException {
        mWarningLevelCaches.ClearCaches();
        SingletonVoidCommands.Command2TransientParam.RunCommand(mConnectionWrapperManaged, CommandAttributes.OOB_ENUM.OOB_NO, iWarningLevel, System.WARNING_LEVEL.class, iSystemCheckType, Integer.class, StringHelpers.GetCurrentMethodName(), GetRemotableName());
    }

    //////////////////////////////////////////////////////////
    // Caches
    //////////////////////////////////////////////////////////
    private static class MachineCaches extends ObserverCachesAbstract {

        /**
         * One read-write lock shared by all four protectors below, so GetAllMachines can replace
         * the list and the by-name map under a single write lock.
         */
        private final ReentrantReadWriteLock mMachineCahcesLock = new ReentrantReadWriteLock();
        /**
         * Whole machine list from GetAllMachines; null means not fetched.
         */
        private final NullCacheProtector<Collection<Machine>> mMachines = new NullCacheProtector<Collection<Machine>>(mMachineCahcesLock);
        /**
         * Machine collections per check-type key from GetKeyEx, filled by GetAllMachinesOfType.
         */
        private final HashMapCacheProtector<String, Collection<Machine>> mMachinesByType = new HashMapCacheProtector<String, Collection<Machine>>(mMachineCahcesLock);
        /**
         * Machines by GUI name, filled by GetAllMachines and GetMachine.
         */
        private final HashMapStringCaseRetainedCacheProtector<Machine> mMachineByName = new HashMapStringCaseRetainedCacheProtector<Machine>(mMachineCahcesLock);
        /**
         * Knowledge items fetched with an empty plug-in configuration, keyed by node and item name
         * joined with a colon.
         */
        private final HashMapCacheProtector<String, KnowledgeItem> mKnowledgeItems = new HashMapCacheProtector<String, KnowledgeItem>(mMachineCahcesLock);
        private final SystemStub mSystemStub;

        public MachineCaches(SystemStub iSystemStub) {
            // Every cache class here is built the same way: a distinct name, OBSERVER_NOT_GUI and
            // MACHINE_SPECIFIC_YES, with GetMachineName delegating to the stub's remote node name.
            super("SystemStub_MachineCaches", Observer.OBSERVER_TYPE.OBSERVER_NOT_GUI, MACHINE_SPECIFIC.MACHINE_SPECIFIC_YES);
            mSystemStub = iSystemStub;
            // Resets the protectors so they start empty before first use.
            ClearCaches();
        }

        @Override
        public void ClearCaches() {
            mMachines.Reset();
            mMachinesByType.Reset();
            mMachineByName.Reset();
            mKnowledgeItems.Reset();
        }

        @Override
        public String GetMachineName() {
            return mSystemStub.GetMachineName();
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    private static class WarningLevelCaches extends ObserverCachesAbstract {

        /**
         * Warning levels and warning counts, both keyed by SystemCheckTypes.GetKeyEx().
         */
        HashMap<String, System.WARNING_LEVEL> mWarningLevels = new HashMap<String, System.WARNING_LEVEL>();
        HashMap<String, HashMap<String, System.WarningCounts>> mWarningCounts = new HashMap<String, HashMap<String, System.WarningCounts>>();
        private final SystemStub mSystemStub;

        public WarningLevelCaches(SystemStub iSystemStub) {
            super("AssessResultStub_WarningLevelCaches", Observer.OBSERVER_TYPE.OBSERVER_NOT_GUI, MACHINE_SPECIFIC.MACHINE_SPECIFIC_YES);
            mSystemStub = iSystemStub;
            ClearCaches();
        }

        @Override
        public void ClearCaches() {
            mWarningLevels.clear();
            mWarningCounts.clear();
        }

        @Override
        public String GetMachineName() {
            return mSystemStub.GetMachineName();
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    private static class TSPackagesCaches extends ObserverCachesAbstract {

        /**
         * Null until GetTSPackages fetches it.
         */
        private TSPackages mTSPackages;
        private final SystemStub mSystemStub;

        public TSPackagesCaches(SystemStub iSystemStub) {
            super("SystemStub_TSPackagesCaches", Observer.OBSERVER_TYPE.OBSERVER_NOT_GUI, MACHINE_SPECIFIC.MACHINE_SPECIFIC_YES);
            mSystemStub = iSystemStub;
            ClearCaches();
        }

        @Override
        public void ClearCaches() {
            mTSPackages = null;
        }

        @Override
        public String GetMachineName() {
            return mSystemStub.GetMachineName();
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    private static class TopologyRelationshipsCaches extends ObserverCachesAbstract {

        /**
         * Topology relationships and all machine names; each is null until GetTopology or
         * GetAllMachineNames fetches it.
         */
        private System.TopologyRelationships mTopologyRelationships;
        private Collection<String> mAllMachineNames;
        private final SystemStub mSystemStub;

        public TopologyRelationshipsCaches(SystemStub iSystemStub) {
            super("SystemStub_TopologyRelationshipsCaches", Observer.OBSERVER_TYPE.OBSERVER_NOT_GUI, MACHINE_SPECIFIC.MACHINE_SPECIFIC_YES);
            mSystemStub = iSystemStub;
            ClearCaches();
        }

        @Override
        public void ClearCaches() {
            mTopologyRelationships = null;
            mAllMachineNames = null;
        }

        @Override
        public String GetMachineName() {
            return mSystemStub.GetMachineName();
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    private static class ValidateConfigurationEntryCaches extends ObserverCachesAbstract {

        /**
         * Validated entries keyed by GetCacheKey. The presence of a key means that exact value
         * already passed remote validation.
         */
        private final HashMap<String, ConfigurationEntry> mConfigurationEntrys;
        private final SystemStub mSystemStub;

        public ValidateConfigurationEntryCaches(SystemStub iSystemStub) {
            super("SystemStub_ValidateConfigurationEntryCaches", Observer.OBSERVER_TYPE.OBSERVER_NOT_GUI, MACHINE_SPECIFIC.MACHINE_SPECIFIC_YES);
            mSystemStub = iSystemStub;
            mConfigurationEntrys = new HashMap<String, ConfigurationEntry>();
            ClearCaches();
        }

        /**
         * Joins machine, product, KI name, entry name and value string with colons. For machine
         * "h1", product "p", KI "k", entry "Port" and value "80" the key is "h1:p:k:Port:80". A
         * changed value gives a new key, so it is validated again.
         */
        public static String GetCacheKey(ConfigurationEntry.KIKey lKIKey, ConfigurationEntry iCE) {
            return lKIKey.mMachineName + ":" + lKIKey.mProductName + ":" + lKIKey.mKnowledgeItemName + ":" + iCE.GetName() + ":" + iCE.GetConfigurationValue().GetString();
        }

        @Override
        public void ClearCaches() {
            mConfigurationEntrys.clear();
        }

        @Override
        public String GetMachineName() {
            return mSystemStub.GetMachineName();
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    private static class SubscriptionsCaches extends ObserverCachesAbstract {

        private Subscriptions mSubscriptions;
        private final SystemStub mSystemStub;

        public SubscriptionsCaches(SystemStub iSystemStub) {
            super("SystemStub_SubscriptionsCaches", Observer.OBSERVER_TYPE.OBSERVER_NOT_GUI, MACHINE_SPECIFIC.MACHINE_SPECIFIC_YES);
            mSystemStub = iSystemStub;
            ClearCaches();
        }

        @Override
        public void ClearCaches() {
            mSubscriptions = null;
        }

        @Override
        public String GetMachineName() {
            return mSystemStub.GetMachineName();
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    private static class IPATopologyCaches extends ObserverCachesAbstract {

        private String mIPATopology;
        private final SystemStub mSystemStub;

        public IPATopologyCaches(SystemStub iSystemStub) {
            super("SystemStub_IPATOpologyCaches", Observer.OBSERVER_TYPE.OBSERVER_NOT_GUI, MACHINE_SPECIFIC.MACHINE_SPECIFIC_YES);
            mSystemStub = iSystemStub;
            ClearCaches();
        }

        @Override
        public void ClearCaches() {
            mIPATopology = null;
        }

        @Override
        public String GetMachineName() {
            return mSystemStub.GetMachineName();
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    private static class RTCaches extends ObserverCachesAbstract {

        /**
         * Counter-key-to-hierarchy map. GetHCHierarchyMap merges into it with putAll and hands
         * callers this same TreeMap.
         */
        private final TreeMap<String, RTCounterKeyToHCHierarchy> mRTCounterKeyToHCHierarchys;
        /**
         * Counter definitions and chart definitions, both keyed by RTCounterKey.GetKeyString().
         */
        private final HashMap<String, RTCounterDef> mRTCounterDefs;
        private final HashMap<String, Collection<RTChartDef>> mRTChartDefs;
        /**
         * Counter-key lists from EnumerateRTCounterKeys and EnumerateRTCounterKeysOn, each keyed
         * by RTCounterModes.GetKeyString().
         */
        private final HashMap<String, RTCounterKeys> mRTCounterKeys;
        private final HashMap<String, RTCounterKeys> mRTCounterKeysOn;
        private final SystemStub mSystemStub;

        public RTCaches(SystemStub iSystemStub) {
            super("SystemStub_RTCaches", Observer.OBSERVER_TYPE.OBSERVER_NOT_GUI, MACHINE_SPECIFIC.MACHINE_SPECIFIC_YES);
            mSystemStub = iSystemStub;
            mRTCounterKeyToHCHierarchys = new TreeMap<String, RTCounterKeyToHCHierarchy>();
            mRTCounterDefs = new HashMap<String, RTCounterDef>();
            mRTChartDefs = new HashMap<String, Collection<RTChartDef>>();
            mRTCounterKeys = new HashMap<String, RTCounterKeys>();
            mRTCounterKeysOn = new HashMap<String, RTCounterKeys>();
            ClearCaches();
        }

        @Override
        public void ClearCaches() {
            mRTCounterKeyToHCHierarchys.clear();
            mRTCounterDefs.clear();
            mRTChartDefs.clear();
            mRTCounterKeys.clear();
            mRTCounterKeysOn.clear();
        }

        @Override
        public String GetMachineName() {
            return mSystemStub.GetMachineName();
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    private static class ProductPropertyCaches extends ObserverCachesAbstract {

        /**
         * Product properties in XML form and in object form, each filled by its own getter.
         */
        private String mProductPropertyXML;
        private ProductProperties mProductProperties;
        private final SystemStub mSystemStub;

        public ProductPropertyCaches(SystemStub iSystemStub) {
            super("SystemStub_ProductPropertyCaches", Observer.OBSERVER_TYPE.OBSERVER_NOT_GUI, MACHINE_SPECIFIC.MACHINE_SPECIFIC_YES);
            mSystemStub = iSystemStub;
            ClearCaches();
        }

        @Override
        public void ClearCaches() {
            mProductPropertyXML = null;
            mProductProperties = null;
        }

        @Override
        public String GetMachineName() {
            return mSystemStub.GetMachineName();
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    private static class ResolveIPToNodeNameCaches extends ObserverCachesAbstract {

        /**
         * Address-to-node-name results. ResolveNodeFromAddress treats an empty string stored here
         * as a miss.
         */
        private HashMap<String, String> mNodeNames = new HashMap<String, String>();
        private final SystemStub mSystemStub;

        public ResolveIPToNodeNameCaches(SystemStub iSystemStub) {
            super("SystemStub_ResolveIPToNodeNameCaches", Observer.OBSERVER_TYPE.OBSERVER_NOT_GUI, MACHINE_SPECIFIC.MACHINE_SPECIFIC_YES);
            mSystemStub = iSystemStub;
            ClearCaches();
        }

        @Override
        public void ClearCaches() {
            mNodeNames.clear();
        }

        @Override
        public String GetMachineName() {
            return mSystemStub.GetMachineName();
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    private static class TopLevelKICaches extends ObserverCachesAbstract {

        /**
         * Top-level knowledge items from GetAllTopLevelKnowledgeItemsEx.
         */
        private Collection<KnowledgeItem> mKIs;
        private final SystemStub mSystemStub;

        public TopLevelKICaches(SystemStub iSystemStub) {
            super("SystemStub_TopLevelKICaches", Observer.OBSERVER_TYPE.OBSERVER_NOT_GUI, MACHINE_SPECIFIC.MACHINE_SPECIFIC_YES);
            mSystemStub = iSystemStub;
            ClearCaches();
        }

        @Override
        public void ClearCaches() {
            mKIs = null;
        }

        @Override
        public String GetMachineName() {
            return mSystemStub.GetMachineName();
        }
    }

    /////////////////////////////////////////////
    @Override
    public ConnectionInfo AddAgent(String iNodeName, ConnectionInfo iConnectionInfo) throws IncorrectAccessCodeException, DiagnosticException {
        // Logs start and finish under "AddAgentTrace" around the remote call; if the call throws,
        // only the start line is written. iConnectionInfo must not be null, because its node name
        // is read for the log before anything is sent.
        Logger.GetLogger().Log("AddAgentTrace", "Start Stub: Adding " + iConnectionInfo.GetNodeName() + " under " + iNodeName);
        ConnectionInfo lConnectionInfo = (ConnectionInfo) SingletonTransientReturnCommands.Command2TransientParam.RunCommand(mConnectionWrapperManaged, CommandAttributes.OOB_ENUM.OOB_NO, iNodeName, String.class, iConnectionInfo, ConnectionInfo.class, StringHelpers.GetCurrentMethodName(), GetRemotableName());
        Logger.GetLogger().Log("AddAgentTrace", "Finish Stub: Adding " + iConnectionInfo.GetNodeName() + " under " + iNodeName);
        return lConnectionInfo;
    }

    /**
     * Not logged and not cached; the returned ConnectionInfo is the cast reply.
     */
    @Override
    public ConnectionInfo AddAgentOnlyWithProduct(String iNodeName, ConnectionInfo iConnectionInfo, String iProductName) throws AlreadyExistsException, DiagnosticException {
        return (ConnectionInfo) SingletonTransientReturnCommands.Command3TransientParam.RunCommand(mConnectionWrapperManaged, CommandAttributes.OOB_ENUM.OOB_NO, iNodeName, String.class, iConnectionInfo, ConnectionInfo.class, iProductName, String.class, StringHelpers.GetCurrentMethodName(), GetRemotableName());
    }

    /**
     * Unlike AddAgent, this goes out as a void OOB_YES command and returns nothing.
     */
    @Override
    public void AddAgentFromAgent(String iNodeName, ConnectionInfo iConnectionInfo) throws DiagnosticException {
        SingletonVoidCommands.Command2TransientParam.RunCommand(mConnectionWrapperManaged, CommandAttributes.OOB_ENUM.OOB_YES, iNodeName, String.class, iConnectionInfo, ConnectionInfo.class, StringHelpers.GetCurrentMethodName(), GetRemotableName());
    }

    @Override
    public Boolean MoveAgent_IsNodeMovable(String iNodeName) throws DiagnosticException {
        return (Boolean) SingletonTransientReturnCommands.Command1TransientParam.RunCommand(mConnectionWrapperManaged, CommandAttributes.OOB_ENUM.OOB_NO, iNodeName, String.class, StringHelpers.GetCurrentMethodName(), GetRemotableName());
    }

    @Override
    public Collection<String> MoveAgent_GetPossibleNodesForMove(String iMovingNodeName) throws DiagnosticException {
        return SingletonTransientCollectionReturnCommands.Command1TransientParam.RunCommand(mConnectionWrapperManaged, CommandAttributes.OOB_ENUM.OOB_NO, iMovingNodeName, String.class, StringHelpers.GetCurrentMethodName(), GetRemotableName());
    }

    @Override
    public void MoveAgent(String iFromNodeName, String iLandingNodeName, String iMovingNodeName) throws AlreadyExistsException, DiagnosticException {
        SingletonVoidCommands.Command3TransientParam.RunCommand(mConnectionWrapperManaged, CommandAttributes.OOB_ENUM.OOB_NO, iFromNodeName, String.class, iLandingNodeName, String.class, iMovingNodeName, String.class, StringHelpers.GetCurrentMethodName(), GetRemotableName());
    }

    @Override
    public void DeleteAgent(String iNodeName) throws DiagnosticException {
        SingletonVoidCommands.Command1TransientParam.RunCommand(mConnectionWrapperManaged, CommandAttributes.OOB_ENUM.OOB_NO, iNodeName, String.class, StringHelpers.GetCurrentMethodName(), GetRemotableName());
    }

    /**
     * Rejected on the stub: AssertionError with assertions on, DiagnosticException otherwise.
     */
    @Override
    public void DeleteSubScriptionAndScheduleByMachine(String iNodeName) throws DiagnosticException {
        assert false;
        throw new DiagnosticException("DeleteSubScriptionAndScheduleByMachine does not make sense at the SystemStub level");
    }

    /**
     * The wrapper is assigned here and then again inside SetConnectionManager. That call also
     * checks both arguments, stores the manager, re-reads the remote node name and clears four
     * caches. Afterwards the router maps the new node name to itself.
     */
    @Override
    public void AcceptConnectionFromHandshake(String iUnresolvedNodeName, String iNewNodeName, ConnectionWrapperManaged iCWM, ConnectionInfo iConnectionInfo, ConnectionManagerClient iConnectionManagerClient) throws DiagnosticException {
        mConnectionWrapperManaged = iCWM;
        SetConnectionManager(iConnectionManagerClient, iCWM);
        Router.GetRouter().Set(iNewNodeName, iNewNodeName);
    }

    /**
     * Three cases. The local node, read from the global "LocalMachineName" state with "" as
     * default, always counts as connected. The node at the other end of this stub's own wrapper is
     * checked through the connection manager. Any other node is asked about remotely.
     */
    @Override
    public Boolean GetIsConnected(String iNodeName) throws DiagnosticException {
        String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
        if (iNodeName.equalsIgnoreCase(lLocalMachineName)) {
            return true;
        }
        assert mConnectionManager != null;
        // Compared case-insensitively with the node name in the wrapper's connection info.
        if (iNodeName.equalsIgnoreCase(mConnectionWrapperManaged.GetConnectionInfo().GetNodeName())) {
            ConnectionWrapperManaged lCWM = mConnectionManager.GetConnection(iNodeName);
            // A wrapper whose GetConnection() is null is reported as disconnected.
            if (lCWM.GetConnection() == null) {
                return false;
            }
            return true;
        }
        return (Boolean) SingletonTransientReturnCommands.Command1TransientParam.RunCommand(mConnectionWrapperManaged, CommandAttributes.OOB_ENUM.OOB_NO, iNodeName, String.class, StringHelpers.GetCurrentMethodName(), GetRemotableName());
    }

    /**
     * Cached in TopologyRelationshipsCaches next to the machine-name list, so SetConnectionManager
     * clears both.
     */
    @Override
    public System.TopologyRelationships GetTopology() throws DiagnosticException {
        if (mTopologyRelationshipsCaches.mTopologyRelationships != null) {
            return mTopologyRelationshipsCaches.mTopologyRelationships;
        }
        mTopologyRelationshipsCaches.mTopologyRelationships = (System.TopologyRelationships) SingletonTransientReturnCommands.CommandNoParam.RunCommand(mConnectionWrapperManaged, CommandAttributes.OOB_ENUM.OOB_NO, StringHelpers.GetCurrentMethodName(), GetRemotableName());
        return mTopologyRelationshipsCaches.mTopologyRelationships;
    }

    /**
     * The global topology is not cached; every call fetches it.
     */
    @Override
    public Topology GetGlobalTopology() throws DiagnosticException {
        return (Topology) SingletonTransientReturnCommands.CommandNoParam.RunCommand(mConnectionWrapperManaged, CommandAttributes.OOB_ENUM.OOB_NO, StringHelpers.GetCurrentMethodName(), GetRemotableName());
    }

    @Override
    public Integer GetConfiguredPort(String iNodeName) throws DiagnosticException {
        return (Integer) SingletonTransientReturnCommands.Command1TransientParam.RunCommand(mConnectionWrapperManaged, CommandAttributes.OOB_ENUM.OOB_NO, iNodeName, String.class, StringHelpers.GetCurrentMethodName(), GetRemotableName());
    }

    @Override
    public IPAddress GetIPAddressOfNode(String iNodeName) throws DiagnosticException {
        return (IPAddress) SingletonTransientReturnCommands.Command1TransientParam.RunCommand(mConnectionWrapperManaged, CommandAttributes.OOB_ENUM.OOB_NO, iNodeName, String.class, StringHelpers.GetCurrentMethodName(), GetRemotableName());
    }

    @Override
    public System.DiscoveredMachine MatchDiscoveryToTopology(KnowledgeItemPlugIn.DiscoveredMachine iDiscoveredMachine) throws DiagnosticException {
        return (System.DiscoveredMachine) SingletonTransientReturnCommands.Command1TransientParam.RunCommand(mConnectionWrapperManaged, CommandAttributes.OOB_ENUM.OOB_NO, iDiscoveredMachine, KnowledgeItemPlugIn.DiscoveredMachine.class, StringHelpers.GetCurrentMethodName(), GetRemotableName());
    }

    @Override
    public void KillAllConnections(String iNodeName) throws DiagnosticException {
        SingletonVoidCommands.Command1TransientParam.RunCommand(mConnectionWrapperManaged, CommandAttributes.OOB_ENUM.OOB_NO, iNodeName, String.class, StringHelpers.GetCurrentMethodName(), GetRemotableName());
    }

    /**
     * For the local node, the connection to the target is marked dead on the manager and observers
     * are notified through CallbackFactory; for any other node the request goes out as OOB_YES.
     */
    @Override
    public void RenewConnection(String iNodeName, String iTargetNodeName) throws DiagnosticException {
        String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
        if (iNodeName.equalsIgnoreCase(lLocalMachineName)) {
            mConnectionManager.ConnectionDied(iTargetNodeName);
            ObserverLevels lLevels = new ObserverLevels();
            lLevels.Add("ConnectionStateChange", iTargetNodeName);
            // Observers receive one level, "ConnectionStateChange", with the target node name as
            // its parameter.
            CallbackFactory.Get().Update(lLevels);
            return;
        }
        SingletonVoidCommands.Command2TransientParam.RunCommand(mConnectionWrapperManaged, CommandAttributes.OOB_ENUM.OOB_YES, iNodeName, String.class, iTargetNodeName, String.class, StringHelpers.GetCurrentMethodName(), GetRemotableName());
    }

    /**
     * Rejected on the stub in the same way as the other unsupported calls.
     */
    @Override
    public void UpdateAllTopology(String iChangedParentNodeName, String iChangedNodeName) throws DiagnosticException {
        assert false;
        throw new DiagnosticException("Cannot call UpdateAllTopology on the SystemStub");
    }

    @Override
    public void UpdateTopologyForNode(String iNodeName, Topology iWholeTopology) throws DiagnosticException {
        SingletonVoidCommands.Command2TransientParam.RunCommand(mConnectionWrapperManaged, CommandAttributes.OOB_ENUM.OOB_YES, iNodeName, String.class, iWholeTopology, Topology.class, StringHelpers.GetCurrentMethodName(), GetRemotableName());
    }

    ///////////////////////////////////////////////////////////////////////////
    @Override
    public void ShutDown(String iNodeName) throws DiagnosticException {
        // Shutdown requests are sent as OOB_YES.
        SingletonVoidCommands.Command1TransientParam.RunCommand(mConnectionWrapperManaged, CommandAttributes.OOB_ENUM.OOB_YES, iNodeName, String.class, StringHelpers.GetCurrentMethodName(), GetRemotableName());
    }

    @Override
    public void ShutDownNotification() throws DiagnosticException {
        assert false;
        throw new DiagnosticException("ShutDownNotification does not make sense at the Stub level");
    }

    ///////////////////////////////////////////////////////////////////////////
    @Override
    public MaintenanceKeys GetMaintenanceKeys() throws DiagnosticException {
        return (MaintenanceKeys) SingletonTransientReturnCommands.CommandNoParam.RunCommand(mConnectionWrapperManaged, CommandAttributes.OOB_ENUM.OOB_NO, StringHelpers.GetCurrentMethodName(), GetRemotableName());
    }

    @Override
    public MaintenanceKeys PreCollectMaintenanceKeys(String iNodeName) throws DiagnosticException {
        return (MaintenanceKeys) SingletonTransientReturnCommands.Command1TransientParam.RunCommand(mConnectionWrapperManaged, CommandAttributes.OOB_ENUM.OOB_NO, iNodeName, String.class, StringHelpers.GetCurrentMethodName(), GetRemotableName());
    }

    /**
     * The reply is cast straight to a byte array.
     */
    @Override
    public byte[] GetZippedCensusData(String iFileName) throws DiagnosticException {
        return (byte[]) SingletonTransientReturnCommands.Command1TransientParam.RunCommand(mConnectionWrapperManaged, CommandAttributes.OOB_ENUM.OOB_NO, iFileName, String.class, StringHelpers.GetCurrentMethodName(), GetRemotableName());
    }

    @Override
    public String[] GetBackupZippedCensusFileNames() throws DiagnosticException {
        return (String[]) SingletonTransientReturnCommands.CommandNoParam.RunCommand(mConnectionWrapperManaged, CommandAttributes.OOB_ENUM.OOB_NO, StringHelpers.GetCurrentMethodName(), GetRemotableName());
    }

    @Override
    public String BackupCensusZip(String iErrorMessage, String iFormattedDate) throws DiagnosticException {
        return (String) SingletonTransientReturnCommands.Command2TransientParam.RunCommand(mConnectionWrapperManaged, CommandAttributes.OOB_ENUM.OOB_NO, iErrorMessage, String.class, iFormattedDate, String.class, StringHelpers.GetCurrentMethodName(), GetRemotableName());
    }

    @Override
    public String ArchiveCensusData(Boolean iArchive, String iFormattedDate) throws DiagnosticException {
        return (String) SingletonTransientReturnCommands.Command2TransientParam.RunCommand(mConnectionWrapperManaged, CommandAttributes.OOB_ENUM.OOB_NO, iArchive, Boolean.class, iFormattedDate, String.class, StringHelpers.GetCurrentMethodName(), GetRemotableName());
    }

    @Override
    public Collection<com.ralrerix.tools.mcdgnstc.pluginapi.System.CensusData> PreCollectCensusData(String iNodeName) throws DiagnosticException {
        return SingletonTransientCollectionReturnCommands.Command1TransientParam.RunCommand(mConnectionWrapperManaged, CommandAttributes.OOB_ENUM.OOB_NO, iNodeName, String.class, StringHelpers.GetCurrentMethodName(), GetRemotableName());
    }

    /**
     * Schedules are fetched on every call, while Subscriptions below are cached.
     */
    @Override
    public Schedules GetSchedules() throws DiagnosticException {
        return SingletonMultitonReturnCommands.CommandNoParam.RunCommand(mConnectionWrapperManaged, CommandAttributes.OOB_ENUM.OOB_NO, StringHelpers.GetCurrentMethodName(), GetRemotableName(), SchedulesStub.sFunctor);
    }

    /**
     * Cached Subscriptions stub from SubscriptionsCaches, which SetConnectionManager does not
     * clear.
     */
    @Override
    public Subscriptions GetSubscriptions() throws DiagnosticException {
        if (mSubscriptionsCaches.mSubscriptions != null) {
            return mSubscriptionsCaches.mSubscriptions;
        }
        mSubscriptionsCaches.mSubscriptions = SingletonMultitonReturnCommands.CommandNoParam.RunCommand(mConnectionWrapperManaged, CommandAttributes.OOB_ENUM.OOB_NO, StringHelpers.GetCurrentMethodName(), GetRemotableName(), SubscriptionsStub.sFunctor);
        return mSubscriptionsCaches.mSubscriptions;
    }

    /**
     * For the local node, observers get an "all" update directly through CallbackFactory; for any
     * other node the request is forwarded as OOB_YES.
     */
    @Override
    public void ForceCallback(String iNodeName) throws DiagnosticException {
        String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
        if (iNodeName.equalsIgnoreCase(lLocalMachineName)) {
            ObserverLevels lLevels = new ObserverLevels();
            lLevels.Add("all");
            CallbackFactory.Get().Update(lLevels);
            return;
        }
        SingletonVoidCommands.Command1TransientParam.RunCommand(mConnectionWrapperManaged, CommandAttributes.OOB_ENUM.OOB_YES, iNodeName, String.class, StringHelpers.GetCurrentMethodName(), GetRemotableName());
    }

    /**
     * Like ForceCallback but with a caller-chosen level and parameter. For example, level
     * "ConnectionStateChange" with a node name matches what RenewConnection sends.
     */
    @Override
    public void ForceCallbackEx(String iNodeName, String iLevel, String iParam) throws DiagnosticException {
        String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
        if (iNodeName.equalsIgnoreCase(lLocalMachineName)) {
            ObserverLevels lLevels = new ObserverLevels();
            lLevels.Add(iLevel, iParam);
            CallbackFactory.Get().Update(lLevels);
            return;
        }
        SingletonVoidCommands.Command3TransientParam.RunCommand(mConnectionWrapperManaged, CommandAttributes.OOB_ENUM.OOB_YES, iNodeName, String.class, iLevel, String.class, iParam, String.class, StringHelpers.GetCurrentMethodName(), GetRemotableName());
    }

    @Override
    public void Ping(String iNodeName) throws DiagnosticException {
        SingletonVoidCommands.Command1TransientParam.RunCommand(mConnectionWrapperManaged, CommandAttributes.OOB_ENUM.OOB_NO, iNodeName, String.class, StringHelpers.GetCurrentMethodName(), GetRemotableName());
    }

    /**
     * Locally, the HTML cache dump comes from FunctorAbstract.CollectAllCacheDumpHTML; for other
     * nodes the remote side builds it.
     */
    @Override
    public String FunctorCache(String iNodeName) throws DiagnosticException {
        String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
        if (iNodeName.equalsIgnoreCase(lLocalMachineName)) {
            String lText = FunctorAbstract.CollectAllCacheDumpHTML(iNodeName);
            return lText;
        }
        return (String) SingletonTransientReturnCommands.Command1TransientParam.RunCommand(mConnectionWrapperManaged, CommandAttributes.OOB_ENUM.OOB_NO, iNodeName, String.class, StringHelpers.GetCurrentMethodName(), GetRemotableName());
    }

    /**
     * The local answer needs the functor given to Initialize. Without it the fixed text "No
     * information" is returned and no command is sent.
     */
    @Override
    public String WorkerThreadCache(String iNodeName) throws DiagnosticException {
        String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
        if (iNodeName.equalsIgnoreCase(lLocalMachineName)) {
            if (mClientWorkerThreadFunctor != null) {
                WorkerThreadFunctor.Reader lReader = mClientWorkerThreadFunctor.GetReader();
                String lText = lReader.CollectPacketQueueDumpHTML();
                return lText;
            }
            return "No information";
        }
        return (String) SingletonTransientReturnCommands.Command1TransientParam.RunCommand(mConnectionWrapperManaged, CommandAttributes.OOB_ENUM.OOB_NO, iNodeName, String.class, StringHelpers.GetCurrentMethodName(), GetRemotableName());
    }

    /**
     * The local case reports on this stub's own connection manager through
     * SystemImpl.ConnectionMapMonitor.
     */
    @Override
    public String ConnectionMapMonitor(String iNodeName) throws DiagnosticException {
        String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
        if (iNodeName.equalsIgnoreCase(lLocalMachineName)) {
            assert mConnectionManager != null;
            return SystemImpl.ConnectionMapMonitor.CollectInfo(mConnectionManager);
        }
        return (String) SingletonTransientReturnCommands.Command1TransientParam.RunCommand(mConnectionWrapperManaged, CommandAttributes.OOB_ENUM.OOB_NO, iNodeName, String.class, StringHelpers.GetCurrentMethodName(), GetRemotableName());
    }

    /**
     * Local logging changes go through SystemImpl.SetLoggingStatic with the working path from
     * Initialize; remote ones send all four values with Command4TransientParam.
     */
    @Override
    public String SetLogging(String iNodeName, String iLevel, String iDestination, Boolean iOn) throws DiagnosticException {
        String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
        if (iNodeName.equalsIgnoreCase(lLocalMachineName)) {
            return SystemImpl.SetLoggingStatic(iNodeName, iLevel, iDestination, iOn, mWorkingPath);
        }
        return (String) SingletonTransientReturnCommands.Command4TransientParam.RunCommand(mConnectionWrapperManaged, CommandAttributes.OOB_ENUM.OOB_NO, iNodeName, String.class, iLevel, String.class, iDestination, String.class, iOn, Boolean.class, StringHelpers.GetCurrentMethodName(), GetRemotableName());
    }

    /**
     * Locally returns the router's topology map from Router.GetRouter().
     */
    @Override
    public HashMap<String, String> RouterMonitor(String iNodeName) throws DiagnosticException {
        String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
        if (iNodeName.equalsIgnoreCase(lLocalMachineName)) {
            return Router.GetRouter().GetTopology();
        }
        return (HashMap<String, String>) SingletonTransientReturnCommands.Command1TransientParam.RunCommand(mConnectionWrapperManaged, CommandAttributes.OOB_ENUM.OOB_NO, iNodeName, String.class, StringHelpers.GetCurrentMethodName(), GetRemotableName());
    }

    /////////////////////////////////////////////////////////////////////
    @Override
    public HashMap<String, com.ralrerix.tools.mcdgnstc.pluginapi.System.ProductTopologyPrimaryNode> GetProductTopology(String iPrimaryProductName, String iSecondaryProductName) throws DiagnosticException {
        // The reply is cast to a map of primary nodes keyed by String; the cast is not checked.
        return (HashMap<String, ProductTopologyPrimaryNode>) SingletonTransientReturnCommands.Command2TransientParam.RunCommand(mConnectionWrapperManaged, CommandAttributes.OOB_ENUM.OOB_NO, iPrimaryProductName, String.class, iSecondaryProductName, String.class, StringHelpers.GetCurrentMethodName(), GetRemotableName());
    }

    @Override
    public Collection<com.ralrerix.tools.mcdgnstc.pluginapi.System.ProductTopologySecondaryNode> MachineDiscovery(String iNodeName, String iProductName) throws DiagnosticException {
        return SingletonTransientCollectionReturnCommands.Command2TransientParam.RunCommand(mConnectionWrapperManaged, CommandAttributes.OOB_ENUM.OOB_NO, iNodeName, String.class, iProductName, String.class, StringHelpers.GetCurrentMethodName(), GetRemotableName());
    }

    @Override
    public void UpdateDiscoveryKIs(String iNodeName) throws DiagnosticException {
        SingletonVoidCommands.Command1TransientParam.RunCommand(mConnectionWrapperManaged, CommandAttributes.OOB_ENUM.OOB_YES, iNodeName, String.class, StringHelpers.GetCurrentMethodName(), GetRemotableName());
    }

    /**
     * Cleared before saving, so the next IPATopologyGetXML fetches the saved text.
     */
    @Override
    public void IPATopologySaveXML(String iIPATopologyXML) throws DiagnosticException {
        mIPATopologyCaches.ClearCaches();
        SingletonVoidCommands.Command1TransientParam.RunCommand(mConnectionWrapperManaged, CommandAttributes.OOB_ENUM.OOB_NO, iIPATopologyXML, String.class, StringHelpers.GetCurrentMethodName(), GetRemotableName());
    }

    /**
     * Cached XML string. SaveXML and MergeXML clear it; UpdateXML does not.
     */
    @Override
    public String IPATopologyGetXML() throws DiagnosticException {
        if (mIPATopologyCaches.mIPATopology != null) {
            return mIPATopologyCaches.mIPATopology;
        }
        mIPATopologyCaches.mIPATopology = (String) SingletonTransientReturnCommands.CommandNoParam.RunCommand(mConnectionWrapperManaged, CommandAttributes.OOB_ENUM.OOB_NO, StringHelpers.GetCurrentMethodName(), GetRemotableName());
        return mIPATopologyCaches.mIPATopology;
    }

    @Override
    public void IPATopologyMergeXML() throws DiagnosticException {
        mIPATopologyCaches.ClearCaches();
        SingletonVoidCommands.CommandNoParam.RunCommand(mConnectionWrapperManaged, CommandAttributes.OOB_ENUM.OOB_NO, StringHelpers.GetCurrentMethodName(), GetRemotableName());
    }

    /**
     * Sent as OOB_YES and leaves the cached XML in place.
     */
    @Override
    public void IPATopologyUpdateXML() throws DiagnosticException {
        SingletonVoidCommands.CommandNoParam.RunCommand(mConnectionWrapperManaged, CommandAttributes.OOB_ENUM.OOB_YES, StringHelpers.GetCurrentMethodName(), GetRemotableName());
    }

    ///////////////////////////////////////////////////////////////////////////
    @Override
    public Boolean SetUpHCHierarchyMap(String iNodeName) throws DiagnosticException {
        // Clears every RT cache before the hierarchy map is set up remotely, so counter keys,
        // definitions and hierarchies cached earlier are dropped.
        mRTCaches.ClearCaches();
        return (Boolean) SingletonTransientReturnCommands.Command1TransientParam.RunCommand(mConnectionWrapperManaged, CommandAttributes.OOB_ENUM.OOB_NO, iNodeName, String.class, StringHelpers.GetCurrentMethodName(), GetRemotableName());
    }

    /**
     * Looks up by the counter key's key string. On a miss, the hierarchy map of the counter's
     * machine is fetched and merged into the cache, then the lookup is tried once more.
     */
    @Override
    public RTCounterKeyToHCHierarchy GetHCHierarchy(RTCounterKey iRTCounterKey) throws DiagnosticException {
        RTCounterKeyToHCHierarchy lRTCounterKeyToHCHierarchy = mRTCaches.mRTCounterKeyToHCHierarchys.get(iRTCounterKey.GetKeyString());
        if (lRTCounterKeyToHCHierarchy != null) {
            return lRTCounterKeyToHCHierarchy;
        }
        GetHCHierarchyMap(iRTCounterKey.mMachineName);
        lRTCounterKeyToHCHierarchy = mRTCaches.mRTCounterKeyToHCHierarchys.get(iRTCounterKey.GetKeyString());
        if (lRTCounterKeyToHCHierarchy != null) {
            return lRTCounterKeyToHCHierarchy;
        }
        // Still missing after the refresh, so the caller gets NotFoundException with the key
        // string.
        throw new NotFoundException("Could not find " + iRTCounterKey.GetKeyString());
    }

    /**
     * Always fetches the node's map. It merges the map rather than replacing the cache, so
     * hierarchies from several machines build up in one map until the RT caches are cleared.
     */
    @Override
    public TreeMap<String, RTObjects.RTCounterKeyToHCHierarchy> GetHCHierarchyMap(String iNodeName) throws DiagnosticException {
        TreeMap<String, RTCounterKeyToHCHierarchy> lHCHierarchyMap = (TreeMap<String, RTCounterKeyToHCHierarchy>) SingletonTransientReturnCommands.Command1TransientParam.RunCommand(mConnectionWrapperManaged, CommandAttributes.OOB_ENUM.OOB_NO, iNodeName, String.class, StringHelpers.GetCurrentMethodName(), GetRemotableName());
        mRTCaches.mRTCounterKeyToHCHierarchys.putAll(lHCHierarchyMap);
        // Returns the cache's own TreeMap: changes made by the caller land in the cache, and a
        // later ClearCaches empties the map the caller holds.
        return mRTCaches.mRTCounterKeyToHCHierarchys;
    }

    /**
     * Starting monitoring clears all RT caches first, the keys-on lists included.
     */
    @Override
    public Collection<RTObjects.RTError> StartRTMonitoring(RTCounterKeys iRTCounterKeys) throws DiagnosticException {
        mRTCaches.ClearCaches();
        return SingletonTransientCollectionReturnCommands.Command1TransientParam.RunCommand(mConnectionWrapperManaged, CommandAttributes.OOB_ENUM.OOB_NO, iRTCounterKeys, RTCounterKeys.class, StringHelpers.GetCurrentMethodName(), GetRemotableName());
    }

    @Override
    public void RTSetStateContainer(RTCounterKeys iRTCounterKeys, StateContainer ioStateContainer) throws DiagnosticException {
        SingletonVoidCommands.Command2TransientParam.RunCommand(mConnectionWrapperManaged, CommandAttributes.OOB_ENUM.OOB_NO, iRTCounterKeys, RTCounterKeys.class, ioStateContainer, StateContainer.class, StringHelpers.GetCurrentMethodName(), GetRemotableName());
    }

    @Override
    public HashMap<RTCounterKey, Collection<RTMonitoringValue>> GetRTCounterValues(Date iStartingDateGMT, RTCounterKeys iRTCounterKeys) throws DiagnosticException {
        return (HashMap<RTCounterKey, Collection<RTMonitoringValue>>) SingletonTransientReturnCommands.Command2TransientParam.RunCommand(mConnectionWrapperManaged, CommandAttributes.OOB_ENUM.OOB_NO, iStartingDateGMT, Date.class, iRTCounterKeys, RTCounterKeys.class, StringHelpers.GetCurrentMethodName(), GetRemotableName());
    }

    @Override
    public HashMap<RTCounterKey, RTMonitoringValue> GetLastRTCounterValues(RTCounterKeys iRTCounterKeys) throws DiagnosticException {
        return (HashMap<RTCounterKey, RTMonitoringValue>) SingletonTransientReturnCommands.Command1TransientParam.RunCommand(mConnectionWrapperManaged, CommandAttributes.OOB_ENUM.OOB_NO, iRTCounterKeys, RTCounterKeys.class, StringHelpers.GetCurrentMethodName(), GetRemotableName());
    }

    @Override
    public void ExtendExpiration(RTCounterKeys iRTCounterKeys) throws DiagnosticException {
        SingletonVoidCommands.Command1TransientParam.RunCommand(mConnectionWrapperManaged, CommandAttributes.OOB_ENUM.OOB_NO, iRTCounterKeys, RTCounterKeys.class, StringHelpers.GetCurrentMethodName(), GetRemotableName());
    }

    @Override
    public void AddToRTSlidingQueue(RTMonitoringValues iRTMonitoringValues) throws DiagnosticException {
        SingletonVoidCommands.Command1TransientParam.RunCommand(mConnectionWrapperManaged, CommandAttributes.OOB_ENUM.OOB_NO, iRTMonitoringValues, RTMonitoringValues.class, StringHelpers.GetCurrentMethodName(), GetRemotableName());
    }

    ///////////////////////////////////////////////////////////////////////////
    @Override
    public RTCounterDef GetRTCounterDef(RTCounterKey iRTCounterKey) throws DiagnosticException {
        RTCounterDef lRTCounterDef = mRTCaches.mRTCounterDefs.get(iRTCounterKey.GetKeyString());
        if (lRTCounterDef != null) {
            return lRTCounterDef;
        }
        lRTCounterDef = (RTCounterDef) SingletonTransientReturnCommands.Command1TransientParam.RunCommand(mConnectionWrapperManaged, CommandAttributes.OOB_ENUM.OOB_NO, iRTCounterKey, RTCounterKey.class, StringHelpers.GetCurrentMethodName(), GetRemotableName());
        mRTCaches.mRTCounterDefs.put(iRTCounterKey.GetKeyString(), lRTCounterDef);
        return lRTCounterDef;
    }

    ///////////////////////////////////////////////////////////
    @Override
    public Collection<RTChartDef> GetRTChartDefs(RTCounterKey iRTCounterKey) throws DiagnosticException {
        Collection<RTChartDef> lRTChartDefs = mRTCaches.mRTChartDefs.get(iRTCounterKey.GetKeyString());
        if (lRTChartDefs != null) {
            return lRTChartDefs;
        }
        lRTChartDefs = SingletonTransientCollectionReturnCommands.Command1TransientParam.RunCommand(mConnectionWrapperManaged, CommandAttributes.OOB_ENUM.OOB_NO, iRTCounterKey, RTCounterKey.class, StringHelpers.GetCurrentMethodName(), GetRemotableName());
        mRTCaches.mRTChartDefs.put(iRTCounterKey.GetKeyString(), lRTChartDefs);
        return lRTChartDefs;
    }

    ///////////////////////////////////////////////////////////
    @Override
    public RTCounterKeys EnumerateRTCounterKeys(RTCounterModes iRTCounterModes) throws DiagnosticException {
        RTCounterKeys lRTCounterKeys = mRTCaches.mRTCounterKeys.get(iRTCounterModes.GetKeyString());
        if (lRTCounterKeys != null) {
            return lRTCounterKeys;
        }
        lRTCounterKeys = (RTCounterKeys) SingletonTransientReturnCommands.Command1TransientParam.RunCommand(mConnectionWrapperManaged, CommandAttributes.OOB_ENUM.OOB_NO, iRTCounterModes, RTCounterModes.class, StringHelpers.GetCurrentMethodName(), GetRemotableName());
        mRTCaches.mRTCounterKeys.put(iRTCounterModes.GetKeyString(), lRTCounterKeys);
        return lRTCounterKeys;
    }

    /**
     * When mRTMonitoring is set the cache is bypassed and the list is always fetched. The fresh
     * result is still stored under the mode key for later calls.
     */
    @Override
    public RTCounterKeys EnumerateRTCounterKeysOn(RTCounterModes iRTCounterModes) throws DiagnosticException {
        RTCounterKeys lRTCounterKeysOn = null;
        if (!iRTCounterModes.mRTMonitoring) {
            lRTCounterKeysOn = mRTCaches.mRTCounterKeysOn.get(iRTCounterModes.GetKeyString());
            if (lRTCounterKeysOn != null) {
                return lRTCounterKeysOn;
            }
        }
        lRTCounterKeysOn = (RTCounterKeys) SingletonTransientReturnCommands.Command1TransientParam.RunCommand(mConnectionWrapperManaged, CommandAttributes.OOB_ENUM.OOB_NO, iRTCounterModes, RTCounterModes.class, StringHelpers.GetCurrentMethodName(), GetRemotableName());
        mRTCaches.mRTCounterKeysOn.put(iRTCounterModes.GetKeyString(), lRTCounterKeysOn);
        return lRTCounterKeysOn;
    }

    ///////////////////////////////////////////////////////////
    @Override
    public Collection<RTObjects.RTError> StartRTAlerting(RTCounterKeys iRTCounterKeys) throws DiagnosticException {
        mRTCaches.ClearCaches();
        return SingletonTransientCollectionReturnCommands.Command1TransientParam.RunCommand(mConnectionWrapperManaged, CommandAttributes.OOB_ENUM.OOB_NO, iRTCounterKeys, RTCounterKeys.class, StringHelpers.GetCurrentMethodName(), GetRemotableName());
    }

    @Override
    public void StopRTAlerting(RTCounterKeys iRTCounterKeys) throws DiagnosticException {
        mRTCaches.ClearCaches();
        SingletonVoidCommands.Command1TransientParam.RunCommand(mConnectionWrapperManaged, CommandAttributes.OOB_ENUM.OOB_NO, iRTCounterKeys, RTCounterKeys.class, StringHelpers.GetCurrentMethodName(), GetRemotableName());
    }

    @Override
    public void ResumeAlertsOn(String iNodeName) throws DiagnosticException {
        mRTCaches.ClearCaches();
        SingletonVoidCommands.Command1TransientParam.RunCommand(mConnectionWrapperManaged, CommandAttributes.OOB_ENUM.OOB_NO, iNodeName, String.class, StringHelpers.GetCurrentMethodName(), GetRemotableName());
    }

    @Override
    public void StopAllRTSchedules() throws DiagnosticException {
        mRTCaches.ClearCaches();
        SingletonVoidCommands.CommandNoParam.RunCommand(mConnectionWrapperManaged, CommandAttributes.OOB_ENUM.OOB_NO, StringHelpers.GetCurrentMethodName(), GetRemotableName());
    }

    @Override
    public System.MachineLevelAlertPauseStates GetMachineLevelAlertPauseStates() throws DiagnosticException {
        return (System.MachineLevelAlertPauseStates) SingletonTransientReturnCommands.CommandNoParam.RunCommand(mConnectionWrapperManaged, CommandAttributes.OOB_ENUM.OOB_NO, StringHelpers.GetCurrentMethodName(), GetRemotableName());
    }

    @Override
    public System.MachineLevelAlertPauseStates MachineLevelAlertPause(Strings iNodeNames) throws DiagnosticException {
        return (System.MachineLevelAlertPauseStates) SingletonTransientReturnCommands.Command1TransientParam.RunCommand(mConnectionWrapperManaged, CommandAttributes.OOB_ENUM.OOB_NO, iNodeNames, Strings.class, StringHelpers.GetCurrentMethodName(), GetRemotableName());
    }

    @Override
    public System.MachineLevelAlertPauseStates MachineLevelAlertResume(Strings iNodeNames) throws DiagnosticException {
        return (System.MachineLevelAlertPauseStates) SingletonTransientReturnCommands.Command1TransientParam.RunCommand(mConnectionWrapperManaged, CommandAttributes.OOB_ENUM.OOB_NO, iNodeNames, Strings.class, StringHelpers.GetCurrentMethodName(), GetRemotableName());
    }

    /**
     * The Asynch variants send the same node list as void OOB_YES commands and return no pause
     * states.
     */
    @Override
    public void MachineLevelAlertPauseAsynch(Strings iNodeNames) throws DiagnosticException {
        SingletonVoidCommands.Command1TransientParam.RunCommand(mConnectionWrapperManaged, CommandAttributes.OOB_ENUM.OOB_YES, iNodeNames, Strings.class, StringHelpers.GetCurrentMethodName(), GetRemotableName());
    }

    @Override
    public void MachineLevelAlertResumeAsynch(Strings iNodeNames) throws DiagnosticException {
        SingletonVoidCommands.Command1TransientParam.RunCommand(mConnectionWrapperManaged, CommandAttributes.OOB_ENUM.OOB_YES, iNodeNames, Strings.class, StringHelpers.GetCurrentMethodName(), GetRemotableName());
    }

    @Override
    public void SendRTAlert(RTAlertingValues iRTAlertingValues) throws DiagnosticException {
        SingletonVoidCommands.Command1TransientParam.RunCommand(mConnectionWrapperManaged, CommandAttributes.OOB_ENUM.OOB_NO, iRTAlertingValues, RTAlertingValues.class, StringHelpers.GetCurrentMethodName(), GetRemotableName());
    }

    @Override
    public void SendNodeDownAlert(RTAlertingValue iRTAlertingValue) throws DiagnosticException {
        SingletonVoidCommands.Command1TransientParam.RunCommand(mConnectionWrapperManaged, CommandAttributes.OOB_ENUM.OOB_NO, iRTAlertingValue, RTAlertingValue.class, StringHelpers.GetCurrentMethodName(), GetRemotableName());
    }

    /**
     * The reply maps counter keys to alert collections and is cast without checks.
     */
    @Override
    public HashMap<RTCounterKey, Collection<RTAlert>> GetRTAlerts(Integer iCountPerKey, RTCounterKeys iRTCounterKeys, System.ALERT_READ_INTEREST iAlertReadInterest) throws DiagnosticException {
        HashMap<RTCounterKey, Collection<RTAlert>> lHM = (HashMap<RTCounterKey, Collection<RTAlert>>) SingletonTransientReturnCommands.Command3TransientParam.RunCommand(mConnectionWrapperManaged, CommandAttributes.OOB_ENUM.OOB_NO, iCountPerKey, Integer.class, iRTCounterKeys, RTCounterKeys.class, iAlertReadInterest, System.ALERT_READ_INTEREST.class, StringHelpers.GetCurrentMethodName(), GetRemotableName());
        // With assertions enabled, checks that each returned alert is an AlertRepositoryObject,
        // skipping null collections. The map is returned unchanged either way.
        for (RTCounterKey lRTCounterKey : lHM.keySet()) {
            Collection<RTObjects.RTAlert> lRTAlerts = lHM.get(lRTCounterKey);
            if (lRTAlerts != null) {
                for (RTObjects.RTAlert lRTAlert : lRTAlerts) {
                    assert lRTAlert instanceof AlertRepositoryObject;
                }
            }
        }
        return lHM;
    }

    @Override
    public HashMap<String, Integer> GetRTUniqueAlertCountByMachine(RTCounterKeys iRTCounterKeys, System.ALERT_READ_INTEREST iAlertReadInterest) throws DiagnosticException {
        return (HashMap<String, Integer>) SingletonTransientReturnCommands.Command2TransientParam.RunCommand(mConnectionWrapperManaged, CommandAttributes.OOB_ENUM.OOB_NO, iRTCounterKeys, RTCounterKeys.class, iAlertReadInterest, System.ALERT_READ_INTEREST.class, StringHelpers.GetCurrentMethodName(), GetRemotableName());
    }

    @Override
    public void SetReadRTAlert(Strings iAlertIDs, System.ALERT_READ iRead) throws DiagnosticException {
        SingletonVoidCommands.Command2TransientParam.RunCommand(mConnectionWrapperManaged, CommandAttributes.OOB_ENUM.OOB_NO, iAlertIDs, Strings.class, iRead, System.ALERT_READ.class, StringHelpers.GetCurrentMethodName(), GetRemotableName());
    }

    @Override
    public void SetActedRTAlert(Strings iAlertIDs, System.ALERT_ACTED iActed) throws DiagnosticException {
        SingletonVoidCommands.Command2TransientParam.RunCommand(mConnectionWrapperManaged, CommandAttributes.OOB_ENUM.OOB_NO, iAlertIDs, Strings.class, iActed, System.ALERT_ACTED.class, StringHelpers.GetCurrentMethodName(), GetRemotableName());
    }

    ////////////////////////////////
    // Remote Exector
    ////////////////////////////////
    @Override
    public RemoteExecutor CreateRemoteExecutor(String iNodeName, String iServerName, Integer iPortNumber, Integer iAuthenticationMode, String iLogin, String iPassword, ResultTypeEnum iResultTypeEnum, Locale iLocale, Integer iApplicationType) throws RemoteExecutorException, DiagnosticException {
        // The client's machine name comes from the global "LocalMachineName" state, or "" if it is
        // unset, and is sent as the first value.
        String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
        RemoteExecutorInternal lRemoteExecutorInternal = CreateRemoteExecutorInternal(lLocalMachineName, iNodeName, iServerName, iPortNumber, iAuthenticationMode, iLogin, iPassword, iResultTypeEnum, iLocale, iApplicationType);
        // Each public overload wraps the internal executor stub in a new RemoteExecutor for the
        // caller.
        return new RemoteExecutor(lRemoteExecutorInternal);
    }

    @Override
    public RemoteExecutor CreateRemoteExecutor(String iNodeName, String iServerName, Integer iPortNumber, Integer iAuthenticationMode, String iLogin, String iPassword, Locale iLocale, Integer iApplicationType) throws RemoteExecutorException, DiagnosticException {
        String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
        RemoteExecutorInternal lRemoteExecutorInternal = CreateRemoteExecutorInternal(lLocalMachineName, iNodeName, iServerName, iPortNumber, iAuthenticationMode, iLogin, iPassword, iLocale, iApplicationType);
        return new RemoteExecutor(lRemoteExecutorInternal);
    }

    @Override
    public RemoteExecutor CreateRemoteExecutor(String iNodeName, ResultTypeEnum iResultTypeEnum, Locale iLocale) throws RemoteExecutorException, DiagnosticException {
        String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
        RemoteExecutorInternal lRemoteExecutorInternal = CreateRemoteExecutorInternal(lLocalMachineName, iNodeName, iResultTypeEnum, iLocale);
        return new RemoteExecutor(lRemoteExecutorInternal);
    }

    @Override
    public RemoteExecutor CreateRemoteExecutor(String iNodeName, Locale iLocale) throws RemoteExecutorException, DiagnosticException {
        String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
        RemoteExecutorInternal lRemoteExecutorInternal = CreateRemoteExecutorInternal(lLocalMachineName, iNodeName, iLocale);
        return new RemoteExecutor(lRemoteExecutorInternal);
    }

    @Override
    public RemoteExecutor CreateRemoteExecutor(String iNodeName, String iServerName, Integer iPortNumber, Integer iAuthenticationMode, String iLogin, String iPassword, Integer iApplicationType) throws RemoteExecutorException, DiagnosticException {
        // Without a locale argument, the JVM properties user.language and user.country form the
        // locale; for example "en" and "US" give en_US.
        String lUserLanguage = java.lang.System.getProperty("user.language");
        String lUserCountry = java.lang.System.getProperty("user.country");
        Locale lLocale = new Locale(lUserLanguage, lUserCountry);
        String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
        RemoteExecutorInternal lRemoteExecutorInternal = CreateRemoteExecutorInternal(lLocalMachineName, iNodeName, iServerName, iPortNumber, iAuthenticationMode, iLogin, iPassword, lLocale, iApplicationType);
        return new RemoteExecutor(lRemoteExecutorInternal);
    }

    // Used internally
    @Override
    public RemoteExecutorInternal CreateRemoteExecutorInternal(String iClientsMachineName, String iNodeName, String iServerName, Integer iPortNumber, Integer iAuthenticationMode, String iLogin, String iPassword, ResultTypeEnum iResultTypeEnum, Locale iLocale, Integer iApplicationType) throws RemoteExecutorException, DiagnosticException {
        return SingletonMultitonReturnCommands.Command10TransientParam.RunCommand(mConnectionWrapperManaged, CommandAttributes.OOB_ENUM.OOB_NO, iClientsMachineName, String.class, iNodeName, String.class, iServerName, String.class, iPortNumber, Integer.class, iAuthenticationMode, Integer.class, iLogin, String.class, iPassword, String.class, iResultTypeEnum, ResultTypeEnum.class, iLocale, Locale.class, iApplicationType, Integer.class, StringHelpers.GetCurrentMethodName(), GetRemotableName(), RemoteExecutorInternalStub.sFunctor);
    }

    @Override
    public RemoteExecutorInternal CreateRemoteExecutorInternal(String iClientsMachineName, String iNodeName, String iServerName, Integer iPortNumber, Integer iAuthenticationMode, String iLogin, String iPassword, Locale iLocale, Integer iApplicationType) throws RemoteExecutorException, DiagnosticException {
        return SingletonMultitonReturnCommands.Command9TransientParam.RunCommand(mConnectionWrapperManaged, CommandAttributes.OOB_ENUM.OOB_NO, iClientsMachineName, String.class, iNodeName, String.class, iServerName, String.class, iPortNumber, Integer.class, iAuthenticationMode, Integer.class, iLogin, String.class, iPassword, String.class, iLocale, Locale.class, iApplicationType, Integer.class, StringHelpers.GetCurrentMethodName(), GetRemotableName(), RemoteExecutorInternalStub.sFunctor);
    }

    @Override
    public RemoteExecutorInternal CreateRemoteExecutorInternal(String iClientsMachineName, String iNodeName, ResultTypeEnum iResultTypeEnum, Locale iLocale) throws RemoteExecutorException, DiagnosticException {
        return SingletonMultitonReturnCommands.Command4TransientParam.RunCommand(mConnectionWrapperManaged, CommandAttributes.OOB_ENUM.OOB_NO, iClientsMachineName, String.class, iNodeName, String.class, iResultTypeEnum, ResultTypeEnum.class, iLocale, Locale.class, StringHelpers.GetCurrentMethodName(), GetRemotableName(), RemoteExecutorInternalStub.sFunctor);
    }

    @Override
    public RemoteExecutorInternal CreateRemoteExecutorInternal(String iClientsMachineName, String iNodeName, Locale iLocale) throws RemoteExecutorException, DiagnosticException {
        return SingletonMultitonReturnCommands.Command3TransientParam.RunCommand(mConnectionWrapperManaged, CommandAttributes.OOB_ENUM.OOB_NO, iClientsMachineName, String.class, iNodeName, String.class, iLocale, Locale.class, StringHelpers.GetCurrentMethodName(), GetRemotableName(), RemoteExecutorInternalStub.sFunctor);
    }

    @Override
    public RemoteExecutorInternal CreateRemoteExecutorInternal(String iClientsMachineName, String iNodeName, String iServerName, Integer iPortNumber, Integer iAuthenticationMode, String iLogin, String iPassword, Integer iApplicationType) throws RemoteExecutorException, DiagnosticException {
        // Uses the same default-locale rule as the public overload, then delegates to the
        // nine-value form.
        String lUserLanguage = java.lang.System.getProperty("user.language");
        String lUserCountry = java.lang.System.getProperty("user.country");
        Locale lLocale = new Locale(lUserLanguage, lUserCountry);
        return CreateRemoteExecutorInternal(iClientsMachineName, iNodeName, iServerName, iPortNumber, iAuthenticationMode, iLogin, iPassword, lLocale, iApplicationType);
    }

    ///////////////////////////////////////////////////////////////////////////
    private static class SharedConfigurationEntryInternal {

        /**
         * Collects, for one shareable configuration entry name, the knowledge items that carry it
         * and a key naming those items in order.
         */
        public final String mConfigurationEntryName;
        public final Collection<KnowledgeItem> mKnowledgeItems;
        /**
         * The item GUI names joined with colons in the order added. Two entries shared by the same
         * items in the same order end up with the same key.
         */
        public String mKey;

        public SharedConfigurationEntryInternal(String iConfigurationEntryName) {
            mConfigurationEntryName = iConfigurationEntryName;
            mKnowledgeItems = new Vector<KnowledgeItem>();
            mKey = "";
        }

        public void Add(KnowledgeItem iKI) throws DiagnosticException {
            mKnowledgeItems.add(iKI);
            // The first non-blank name starts the key and later names follow after a colon, so
            // adding items "A", "B" and "C" yields "A:B:C".
            if (mKey.trim().isEmpty()) {
                mKey = iKI.GetGUIName();
            } else {
                mKey = mKey + ":" + iKI.GetGUIName();
            }
        }
    }

    /**
     * Resolves each name through GetKnowledgeItem with a new PlugInConfiguration built from "",
     * then groups the resulting items with GetSharedConfigurationEntriesByKI.
     */
    @Override
    public Collection<SharedConfigurationEntry> GetSharedConfigurationEntriesByName(String iNodeName, Collection<String> iKINames) throws DiagnosticException {
        Collection<KnowledgeItem> lKIs = new Vector<KnowledgeItem>();
        for (String lKIName : iKINames) {
            KnowledgeItem lKI = GetKnowledgeItem(iNodeName, lKIName, new PlugInConfiguration(""));
            lKIs.add(lKI);
        }
        return GetSharedConfigurationEntriesByKI(lKIs);
    }

    /**
     * Maps each shareable entry name to the items that have it. The items are walked in input
     * order, which fixes the order of names inside each key.
     */
    private static HashMap<String, SharedConfigurationEntryInternal> GetSharedCEs(Collection<KnowledgeItem> iKIs) throws DiagnosticException {
        HashMap<String, SharedConfigurationEntryInternal> lInternalSharedConfigurationEntries = new HashMap<String, SharedConfigurationEntryInternal>();
        for (KnowledgeItem lKI : iKIs) {
            // Entries are read through the versioned helper, using the version SystemFactory gives
            // for the item's own machine.
            ConfigurationEntries lConfigurationEntries = KnowledgeItem.ExMethodsHelper.ConfigurationEntries(SystemFactory.GetVersion(lKI.GetMachineName()), lKI);
            Collection<ConfigurationEntry> lCEs = lConfigurationEntries.GetValues();
            for (ConfigurationEntry lCE : lCEs) {
                // Only entries whose GetShareable() is 1 take part.
                if (lCE.GetShareable() == 1) {
                    String lCEName = lCE.GetName();
                    SharedConfigurationEntryInternal lSharedConfigurationEntry = lInternalSharedConfigurationEntries.get(lCEName);
                    if (lSharedConfigurationEntry == null) {
                        lSharedConfigurationEntry = new SharedConfigurationEntryInternal(lCEName);
                        lInternalSharedConfigurationEntries.put(lCEName, lSharedConfigurationEntry);
                    }
                    // The first item with a given entry name creates its record; later items are
                    // appended to it.
                    lSharedConfigurationEntry.Add(lKI);
                }
            }
        }
        return lInternalSharedConfigurationEntries;
    }

    /**
     * Keeps only entries shared by at least two items. It groups them by how many items share them
     * and then by item key, and emits one SharedConfigurationEntry per group, largest groups
     * first. Example: items A, B, C, with X and Y in all three, Z in A and B, W in C only. X and Y
     * share key "A:B:C" at size 3, Z has "A:B" at size 2, and W is dropped. The result is [A,B,C]
     * with X and Y, then [A,B] with Z.
     */
    @Override
    public Collection<SharedConfigurationEntry> GetSharedConfigurationEntriesByKI(Collection<KnowledgeItem> iKIs) throws DiagnosticException {
        HashMap<String, SharedConfigurationEntryInternal> lInternalSharedConfigurationEntries = GetSharedCEs(iKIs);
        HashMap<Integer, HashMap<String, Vector<SharedConfigurationEntryInternal>>> lHM = new HashMap<Integer, HashMap<String, Vector<SharedConfigurationEntryInternal>>>();
        // Largest item count seen; the descending output loop starts from it.
        int lMaxSize = 0;
        for (String lCEName : lInternalSharedConfigurationEntries.keySet()) {
            SharedConfigurationEntryInternal lSharedConfigurationEntryInternal = lInternalSharedConfigurationEntries.get(lCEName);
            // Entries held by a single item are not shared and are dropped here.
            if (lSharedConfigurationEntryInternal != null && lSharedConfigurationEntryInternal.mKnowledgeItems.size() > 1) {
                if (lSharedConfigurationEntryInternal.mKnowledgeItems.size() > lMaxSize) {
                    lMaxSize = lSharedConfigurationEntryInternal.mKnowledgeItems.size();
                }
                // Outer key: the number of items sharing the entry.
                HashMap<String, Vector<SharedConfigurationEntryInternal>> lSubHM = lHM.get(lSharedConfigurationEntryInternal.mKnowledgeItems.size());
                if (lSubHM == null) {
                    lSubHM = new HashMap<String, Vector<SharedConfigurationEntryInternal>>();
                    lHM.put(lSharedConfigurationEntryInternal.mKnowledgeItems.size(), lSubHM);
                }
                // Inner key: the item key, so entries shared by exactly the same items in the same
                // order land in one list.
                Vector<SharedConfigurationEntryInternal> lSCEIs = lSubHM.get(lSharedConfigurationEntryInternal.mKey);
                if (lSCEIs == null) {
                    lSCEIs = new Vector<SharedConfigurationEntryInternal>();
                    lSubHM.put(lSharedConfigurationEntryInternal.mKey, lSCEIs);
                }
                lSCEIs.add(lSharedConfigurationEntryInternal);
            }
        }
        Vector<SharedConfigurationEntry> lSharedConfigurationEntries = new Vector<SharedConfigurationEntry>();
        // Walks sizes from lMaxSize down to 2, skipping sizes that have no entries. If nothing is
        // shared, lMaxSize stays 0 and the result is empty. Groups of equal size come out in
        // HashMap iteration order, which is not fixed.
        for (int lSize = lMaxSize; lSize > 1; lSize--) {
            HashMap<String, Vector<SharedConfigurationEntryInternal>> lSubHM = lHM.get(lSize);
            if (lSubHM != null) {
                for (Vector<SharedConfigurationEntryInternal> lSCEIs : lSubHM.values()) {
                    SharedConfigurationEntry lSharedConfigurationEntry = new SharedConfigurationEntry();
                    boolean lFirstPass = true;
                    for (SharedConfigurationEntryInternal lSCEI : lSCEIs) {
                        // Item names are copied from the first record only, since every record in
                        // the group has the same item key; each record adds its entry name.
                        if (lFirstPass) {
                            lFirstPass = false;
                            for (KnowledgeItem lKI : lSCEI.mKnowledgeItems) {
                                lSharedConfigurationEntry.mKnowledgeItemNames.add(lKI.GetGUIName());
                            }
                        }
                        lSharedConfigurationEntry.mConfigurationEntryNames.add(lSCEI.mConfigurationEntryName);
                    }
                    lSharedConfigurationEntries.add(lSharedConfigurationEntry);
                }
            }
        }
        return lSharedConfigurationEntries;
    }

    ///////////////////////////////////////////////////////////////////////////
    @Override
    public String GetProductPropertiesXML() throws DiagnosticException {
        if (mProductPropertyCaches.mProductPropertyXML != null) {
            return mProductPropertyCaches.mProductPropertyXML;
        }
        mProductPropertyCaches.mProductPropertyXML = (String) SingletonTransientReturnCommands.CommandNoParam.RunCommand(mConnectionWrapperManaged, CommandAttributes.OOB_ENUM.OOB_NO, StringHelpers.GetCurrentMethodName(), GetRemotableName());
        return mProductPropertyCaches.mProductPropertyXML;
    }

    /**
     * The per-node form is never cached.
     */
    @Override
    public String GetProductPropertiesXML(String iNodeName) throws DiagnosticException {
        return (String) SingletonTransientReturnCommands.Command1TransientParam.RunCommand(mConnectionWrapperManaged, CommandAttributes.OOB_ENUM.OOB_NO, iNodeName, String.class, StringHelpers.GetCurrentMethodName(), GetRemotableName());
    }

    @Override
    public com.ralrerix.tools.mcdgnstc.pluginapi.System.ProductProperties GetProductProperties() throws DiagnosticException {
        if (mProductPropertyCaches.mProductProperties != null) {
            return mProductPropertyCaches.mProductProperties;
        }
        mProductPropertyCaches.mProductProperties = (com.ralrerix.tools.mcdgnstc.pluginapi.System.ProductProperties) SingletonTransientReturnCommands.CommandNoParam.RunCommand(mConnectionWrapperManaged, CommandAttributes.OOB_ENUM.OOB_NO, StringHelpers.GetCurrentMethodName(), GetRemotableName());
        return mProductPropertyCaches.mProductProperties;
    }

    @Override
    public String ResolveNodeFromAddress(String iAddress) throws NotFoundException, DiagnosticException {
        // A cached empty string is treated like a miss and asked for again.
        String lResolvedNodeName = mResolveIPToNodeNameCaches.mNodeNames.get(iAddress);
        if (lResolvedNodeName != null && !lResolvedNodeName.isEmpty()) {
            return lResolvedNodeName;
        }
        lResolvedNodeName = (String) SingletonTransientReturnCommands.Command1TransientParam.RunCommand(mConnectionWrapperManaged, CommandAttributes.OOB_ENUM.OOB_NO, iAddress, String.class, StringHelpers.GetCurrentMethodName(), GetRemotableName());
        // Whatever comes back is stored, empty or null included. A stored null is fetched again
        // next time, because get returns null for it.
        mResolveIPToNodeNameCaches.mNodeNames.put(iAddress, lResolvedNodeName);
        return lResolvedNodeName;
    }

    ///////////////////////////////////////////////////////////////////////////
    @Override
    public void SetConnectionWrapper(ConnectionWrapperManaged iConnectionWrapperManaged) {
        mConnectionWrapperManaged = iConnectionWrapperManaged;
    }

    @Override
    public String RORMonitor(String iNodeName) throws DiagnosticException {
        return (String) SingletonTransientReturnCommands.Command1TransientParam.RunCommand(mConnectionWrapperManaged, CommandAttributes.OOB_ENUM.OOB_NO, iNodeName, String.class, StringHelpers.GetCurrentMethodName(), GetRemotableName());
    }

    /**
     * The local node runs the JVM garbage collector and returns without forwarding. The name "ALL
     * MACHINES" runs it locally and also forwards the request; any other node name is only
     * forwarded.
     */
    @Override
    public void GarbageCollect(String iNodeName) throws DiagnosticException {
        String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
        if (iNodeName.equalsIgnoreCase(lLocalMachineName)) {
            java.lang.System.gc();
            return;
        }
        if (iNodeName.equalsIgnoreCase("ALL MACHINES")) {
            java.lang.System.gc();
        }
        SingletonVoidCommands.Command1TransientParam.RunCommand(mConnectionWrapperManaged, CommandAttributes.OOB_ENUM.OOB_NO, iNodeName, String.class, StringHelpers.GetCurrentMethodName(), GetRemotableName());
    }

    private static class VersionCaches extends ObserverCachesAbstract {

        /**
         * Version per machine name, filled by GetVersion from each machine's connection info.
         */
        private final HashMap<String, Integer> mVersion = new HashMap<String, Integer>();
        private Integer mLiveUpdateVersion = null;
        private final SystemStub mSystemStub;

        public VersionCaches(SystemStub iSystemStub) {
            super("SystemStub_VersionCaches", Observer.OBSERVER_TYPE.OBSERVER_NOT_GUI, MACHINE_SPECIFIC.MACHINE_SPECIFIC_YES);
            mSystemStub = iSystemStub;
            ClearCaches();
        }

        @Override
        public void ClearCaches() {
            // Also resets the stub's cached system node name, so clearing this cache makes
            // GetSystemNodeName ask the remote side again.
            mSystemStub.mSystemNodeName = null;
            mVersion.clear();
            mLiveUpdateVersion = null;
        }

        @Override
        public String GetMachineName() {
            return mSystemStub.GetMachineName();
        }
    }

    /**
     * Sends no command of its own. On a miss it finds the machine through GetMachine, which may
     * answer from the machine cache, and reads the version from that machine's ConnectionInfo.
     */
    @Override
    public Integer GetVersion(String iMachineName) throws DiagnosticException {
        Integer lVersion = mVersionCaches.mVersion.get(iMachineName);
        if (lVersion != null) {
            return lVersion;
        }
        Machine lMachine = GetMachine(iMachineName);
        ConnectionInfo lConnectionInfo = lMachine.GetConnectionInfo();
        lVersion = lConnectionInfo.GetVersion();
        // Cached under the requested name, even when GetMachine stored the machine under a
        // different GUI name.
        mVersionCaches.mVersion.put(iMachineName, lVersion);
        return lVersion;
    }

    @Override
    public String GetLogFiles(String iNodeName) throws NotFoundException, DiagnosticException {
        return (String) SingletonTransientReturnCommands.Command1TransientParam.RunCommand(mConnectionWrapperManaged, CommandAttributes.OOB_ENUM.OOB_NO, iNodeName, String.class, StringHelpers.GetCurrentMethodName(), GetRemotableName());
    }

    @Override
    public void WriteFile(String iNodeName, String iFileName, String iData) throws DiagnosticException {
        SingletonVoidCommands.Command3TransientParam.RunCommand(mConnectionWrapperManaged, CommandAttributes.OOB_ENUM.OOB_NO, iNodeName, String.class, iFileName, String.class, iData, String.class, StringHelpers.GetCurrentMethodName(), GetRemotableName());
    }

    @Override
    public void ChangeNodeAccessCode(String iLowerNodeName, String iAgentAccessCode) throws DiagnosticException {
        SingletonVoidCommands.Command2TransientParam.RunCommand(mConnectionWrapperManaged, CommandAttributes.OOB_ENUM.OOB_NO, iLowerNodeName, String.class, iAgentAccessCode, String.class, StringHelpers.GetCurrentMethodName(), GetRemotableName());
    }

    @Override
    public RegistrationErrors GetRegistrationErrors(String iNodeName) throws DiagnosticException {
        return (RegistrationErrors) SingletonTransientReturnCommands.Command1TransientParam.RunCommand(mConnectionWrapperManaged, CommandAttributes.OOB_ENUM.OOB_NO, iNodeName, String.class, StringHelpers.GetCurrentMethodName(), GetRemotableName());
    }

    /**
     * A framework update is sent as separate start, chunk and finish commands. The stub keeps no
     * state between them, so their order is left to the caller.
     */
    @Override
    public void UpdateFrameworkStart(String iNodeName) throws DiagnosticException {
        SingletonVoidCommands.Command1TransientParam.RunCommand(mConnectionWrapperManaged, CommandAttributes.OOB_ENUM.OOB_NO, iNodeName, String.class, StringHelpers.GetCurrentMethodName(), GetRemotableName());
    }

    @Override
    public void UpdateFrameworkChunk(String iNodeName, byte[] iFrameworkUpdateZip) throws DiagnosticException {
        SingletonVoidCommands.Command2TransientParam.RunCommand(mConnectionWrapperManaged, CommandAttributes.OOB_ENUM.OOB_NO, iNodeName, String.class, iFrameworkUpdateZip, byte[].class, StringHelpers.GetCurrentMethodName(), GetRemotableName());
    }

    @Override
    public void UpdateFrameworkFinish(String iNodeName) throws DiagnosticException {
        SingletonVoidCommands.Command1TransientParam.RunCommand(mConnectionWrapperManaged, CommandAttributes.OOB_ENUM.OOB_NO, iNodeName, String.class, StringHelpers.GetCurrentMethodName(), GetRemotableName());
    }

    @Override
    public String UpdateFrameworkVersion(String iNodeName) throws DiagnosticException {
        return (String) SingletonTransientReturnCommands.Command1TransientParam.RunCommand(mConnectionWrapperManaged, CommandAttributes.OOB_ENUM.OOB_NO, iNodeName, String.class, StringHelpers.GetCurrentMethodName(), GetRemotableName());
    }

    /**
     * Sends the node, the product names and the entry pairs in one void command; no local cache is
     * cleared.
     */
    @Override
    public void PropagateParameters(String iNodeName, Strings iProducts, ConfigurationEntryPairs iConfigurationEntryPairs) throws DiagnosticException {
        SingletonVoidCommands.Command3TransientParam.RunCommand(mConnectionWrapperManaged, CommandAttributes.OOB_ENUM.OOB_NO, iNodeName, String.class, iProducts, Strings.class, iConfigurationEntryPairs, ConfigurationEntryPairs.class, StringHelpers.GetCurrentMethodName(), GetRemotableName());
    }
}
