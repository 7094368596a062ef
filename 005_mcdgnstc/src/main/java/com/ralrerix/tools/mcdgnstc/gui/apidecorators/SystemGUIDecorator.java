/*
 * Wraps another SystemGUI and implements the same interface by handing each call, with its
 * arguments unchanged, to that wrapped object and returning its result or letting its exceptions
 * propagate. The constructor fixes the delegate and a JDialog for the life of the object, and no
 * method changes either field, so the only shared state is those two final references. A few
 * members depart from plain delegation. One CreateRemoteExecutor overload builds a Locale from the
 * JVM's system properties and then calls a different delegate overload.
 * DeleteSubScriptionAndScheduleByMachine and every CreateRemoteExecutorInternal overload never
 * reach the delegate and fail instead.
 */
package com.ralrerix.tools.mcdgnstc.gui.apidecorators;

import com.ralrerix.macmdmgr.Executor.router.ResultTypeEnum;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionClosedException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionInfo;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionWrapperManaged;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection.ConnectionManagerClient;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection.readerthreads.WorkerThreadClient;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.socket.IPAddress;
import com.ralrerix.tools.mcdgnstc.pluginapi.AlreadyExistsException;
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
import com.ralrerix.tools.mcdgnstc.pluginapi.PlugInConfiguration;
import com.ralrerix.tools.mcdgnstc.pluginapi.RTObjects;
import com.ralrerix.tools.mcdgnstc.pluginapi.Schedules;
import com.ralrerix.tools.mcdgnstc.pluginapi.StateContainer;
import com.ralrerix.tools.mcdgnstc.pluginapi.Strings;
import com.ralrerix.tools.mcdgnstc.pluginapi.Subscriptions;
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

import javax.swing.JDialog;

/**
 * Adds no caching, retries or exception translation around the calls it forwards. A caller sees
 * the same return values, nulls and checked exceptions it would get from calling the wrapped
 * SystemGUI directly, except in the few overridden members that fail or rebuild an argument.
 */
public class SystemGUIDecorator implements SystemGUI {
    /**
     * Receives every forwarded call. Because it is final, the same delegate serves the whole
     * lifetime of this object. The constructor does not check it for null, so a null delegate
     * shows up as a NullPointerException on the first forwarded call, not at construction.
     */
    private final SystemGUI mSystemGUI;
    /**
     * Final with package access, so code in the same package can reach the dialog through this
     * object. The reference set by the constructor can never be swapped.
     */
    final JDialog mBusyDialog;

    /**
     * Stores both references as given, with no validation or copying, and makes no call on the
     * delegate. Construction cannot fail here.
     */
    public SystemGUIDecorator(SystemGUI iSystemGUI, JDialog iBusyDialog) {
        mSystemGUI = iSystemGUI;
        mBusyDialog = iBusyDialog;
    }

    /**
     * Returns exactly what the delegate returns, null included. No method in this class has a
     * catch block, so a DiagnosticException from the delegate reaches the caller unchanged.
     */
    @Override
    public Fact GetFact(String iNodeName, String iFactName, PlugInConfiguration iPIC) throws DiagnosticException {
        return mSystemGUI.GetFact(iNodeName, iFactName, iPIC);
    }

    /**
     * Passes all five arguments in the same order. The connection wrapper, info and manager
     * references are handed on as is, so this method creates no copy and keeps none.
     */
    @Override
    public void AcceptConnectionFromHandshake(String iUnresolvedNodeName, String iNewNodeName, ConnectionWrapperManaged iCWM, ConnectionInfo iConnectionInfo, ConnectionManagerClient iConnectionManagerClient) throws DiagnosticException {
        mSystemGUI.AcceptConnectionFromHandshake(iUnresolvedNodeName, iNewNodeName, iCWM,iConnectionInfo,iConnectionManagerClient);
    }

    /**
     * IncorrectAccessCodeException and AlreadyExistsException come straight from the delegate, so
     * callers can still tell them apart from the general DiagnosticException.
     */
    @Override
    public ConnectionInfo AddAgent(String iNodeName, ConnectionInfo iConnectionInfo) throws IncorrectAccessCodeException, AlreadyExistsException, DiagnosticException {
        return mSystemGUI.AddAgent(iNodeName, iConnectionInfo);
    }

    @Override
    public String BackupCensusZip(String iErrorMessage, String iFormattedDate) throws DiagnosticException {
        return mSystemGUI.BackupCensusZip(iErrorMessage, iFormattedDate);
    }

    /**
     * Unlike AddAgent, it does not declare IncorrectAccessCodeException, so only
     * AlreadyExistsException and DiagnosticException can reach a caller as checked exceptions
     * here.
     */
    @Override
    public ConnectionInfo AddAgentOnlyWithProduct(String iNodeName, ConnectionInfo iConnectionInfo, String iProductName) throws AlreadyExistsException, DiagnosticException {
        return mSystemGUI.AddAgentOnlyWithProduct(iNodeName, iConnectionInfo, iProductName);
    }

    @Override
    public void AddAgentFromAgent(String iNodeName, ConnectionInfo iConnectionInfo) throws DiagnosticException {
        mSystemGUI.AddAgentFromAgent(iNodeName, iConnectionInfo);
    }

    /**
     * The boxed Boolean is passed on untouched, so a caller that unboxes it must be ready for
     * whatever the delegate returns.
     */
    @Override
    public Boolean MoveAgent_IsNodeMovable(String iNodeName) throws DiagnosticException {
        return mSystemGUI.MoveAgent_IsNodeMovable(iNodeName);
    }

    @Override
    public Collection<String> MoveAgent_GetPossibleNodesForMove(String iMovingNodeName) throws DiagnosticException {
        return mSystemGUI.MoveAgent_GetPossibleNodesForMove(iMovingNodeName);
    }

    /**
     * The argument order is source node, landing node, then moving node. The delegate receives
     * them in the same order, so swapping them at a call site is not caught here.
     */
    @Override
    public void MoveAgent(String iFromNodeName, String iLandingNodeName, String iMovingNodeName) throws AlreadyExistsException, DiagnosticException {
        mSystemGUI.MoveAgent(iFromNodeName, iLandingNodeName, iMovingNodeName);
    }

    @Override
    public String ArchiveCensusData(Boolean iArchive, String iFormattedDate) throws DiagnosticException {
        return mSystemGUI.ArchiveCensusData(iArchive, iFormattedDate);
    }

    /**
     * The connection-level exceptions declared here pass through alongside DiagnosticException
     * without being wrapped.
     */
    @Override
    public void AssessAll() throws ConnectionClosedException, RemoteException, DiagnosticException {
        mSystemGUI.AssessAll();
    }

    @Override
    public Machine CreateNewDummyMachine(String iNodeName, ConnectionInfo iConnectionInfo) throws ConnectionClosedException, RemoteException, DiagnosticException {
        return mSystemGUI.CreateNewDummyMachine(iNodeName, iConnectionInfo);
    }

    @Override
    public Machine CreateNewMachine(String iNodeName, String iMachineName, ConnectionInfo iConnectionInfo) throws ConnectionClosedException, RemoteException, DiagnosticException {
        return mSystemGUI.CreateNewMachine(iNodeName, iMachineName, iConnectionInfo);
    }

    @Override
    public void DeleteAgent(String iNodeName) throws DiagnosticException {
        mSystemGUI.DeleteAgent(iNodeName);
    }

    /**
     * Never forwards to the delegate. With assertions enabled, the assert raises AssertionError
     * before the throw statement runs. With the JVM default of assertions disabled, the caller
     * gets a DiagnosticException carrying the message. In both cases nothing is deleted.
     */
    @Override
    public void DeleteSubScriptionAndScheduleByMachine(String iNodeName) throws DiagnosticException {
        assert(false);
        throw new DiagnosticException("DeleteSubScriptionAndScheduleByMachine does not make sense at the SystemStub level");
    }

    /**
     * Still forwarded although deprecated, so callers using this name keep reaching the delegate's
     * own Finalize.
     */
    @Override
    @Deprecated
    public void Finalize() {
        mSystemGUI.Finalize();
    }

    /**
     * This object holds nothing of its own to release, so all cleanup is whatever the delegate
     * does.
     */
    @Override
    public void Clean() {
        mSystemGUI.Clean();
    }

    @Override
    public FileRetriever GetActionHistory(String iNodeName, int iChunkSize) throws DiagnosticException {
        return mSystemGUI.GetActionHistory(iNodeName, iChunkSize);
    }

    @Override
    public Collection<String> GetAllMachineNames() throws DiagnosticException {
        return mSystemGUI.GetAllMachineNames();
    }

    @Override
    public Collection<Machine> GetAllMachines() throws DiagnosticException {
        return mSystemGUI.GetAllMachines();
    }

    /**
     * The nested types of the plug-in API's System are written with their full package name
     * throughout. The simple name System in this file means java.lang.System, which
     * CreateRemoteExecutor uses to read properties.
     */
    @Override
    public Collection<Machine> GetAllMachinesOfType(com.ralrerix.tools.mcdgnstc.pluginapi.System.SystemCheckTypes iSystemCheckTypes) throws DiagnosticException {
        return mSystemGUI.GetAllMachinesOfType(iSystemCheckTypes);
    }

    /**
     * The deprecated and Ex variants are forwarded to their own delegate methods. This class does
     * not map one onto the other.
     */
    @Override
    @Deprecated
    public Collection<KnowledgeItem> GetAllTopLevelKnowledgeItems() throws DiagnosticException {
        return mSystemGUI.GetAllTopLevelKnowledgeItems();
    }

    @Override
    public Collection<KnowledgeItem> GetAllTopLevelKnowledgeItemsEx() throws DiagnosticException {
        return mSystemGUI.GetAllTopLevelKnowledgeItemsEx();
    }

    @Override
    public Destinations GetDestinations() throws NotFoundException, DiagnosticException {
        return mSystemGUI.GetDestinations();
    }

    @Override
    @Deprecated
    public FileRetriever GetFileRetriever(String iNodeName, String iFileName) throws DiagnosticException {
        return mSystemGUI.GetFileRetriever(iNodeName, iFileName);
    }

    /**
     * The boxed redirection mode is passed through as given, null included, with no range check
     * here.
     */
    @Override
    public FileRetriever GetFileRetrieverEx(String iNodeName, String iFileName, Integer iRedirectionMode) throws DiagnosticException {
        return mSystemGUI.GetFileRetrieverEx(iNodeName, iFileName, iRedirectionMode);
    }

    @Override
    public String GetGUIName() {
        return mSystemGUI.GetGUIName();
    }

    /**
     * Each GetHyperlink overload, picked at compile time by its arguments, forwards to the
     * delegate overload with the same parameters.
     */
    @Override
    public Hyperlink GetHyperlink(String iHyperlink) throws ConnectionClosedException, RemoteException, DiagnosticException {
        return mSystemGUI.GetHyperlink(iHyperlink);
    }

    @Override
    public Hyperlink GetHyperlink(String iActionName, KnowledgeItem iKnowledgeItem) throws ConnectionClosedException, RemoteException, DiagnosticException {
        return mSystemGUI.GetHyperlink(iActionName, iKnowledgeItem);
    }

    @Override
    public Boolean GetIsConnected(String iNodeName) throws DiagnosticException {
        return mSystemGUI.GetIsConnected(iNodeName);
    }

    @Override
    public KnowledgeItem GetKnowledgeItem(String iNodeName, String iKnowledgeItemName, PlugInConfiguration iPIC) throws DiagnosticException {
        return mSystemGUI.GetKnowledgeItem(iNodeName, iKnowledgeItemName, iPIC);
    }

    /**
     * The deprecated GetLiveUpdate and GetLiveUpdateEx each go to their own delegate method, with
     * nothing translated between them.
     */
    @Override
    @Deprecated
    public LiveUpdate GetLiveUpdate()   throws DiagnosticException {
        return mSystemGUI.GetLiveUpdate();
    }

    @Override
    public LiveUpdate GetLiveUpdateEx() throws DiagnosticException{
        return mSystemGUI.GetLiveUpdateEx();
    }

    @Override
    public Machine GetMachine(String iMachineName) throws DiagnosticException, NotFoundException {
        return mSystemGUI.GetMachine(iMachineName);
    }

    @Override
    public com.ralrerix.tools.mcdgnstc.pluginapi.System.MaintenanceKeys GetMaintenanceKeys() throws DiagnosticException {
        return mSystemGUI.GetMaintenanceKeys();
    }

    @Override
    public KnowledgeItem GetNotAddKnowledgeItem(String iNodeName, String iKnowledgeItemName, PlugInConfiguration iPIC) throws DiagnosticException {
        return mSystemGUI.GetNotAddKnowledgeItem(iNodeName, iKnowledgeItemName, iPIC);
    }

    @Override
    public Collection<String> GetRegisteredFactNames(String iNodeName) throws DiagnosticException {
        return mSystemGUI.GetRegisteredFactNames(iNodeName);
    }

    @Override
    public Collection<String> GetRegisteredKnowledgeItemNames(String iNodeName) throws DiagnosticException {
        return mSystemGUI.GetRegisteredKnowledgeItemNames(iNodeName);
    }

    @Override
    public Collection<String> GetRegisteredTaskNames(String iNodeName) throws DiagnosticException {
        return mSystemGUI.GetRegisteredTaskNames(iNodeName);
    }

    @Override
    public Schedules GetSchedules() throws DiagnosticException {
        return mSystemGUI.GetSchedules();
    }

    @Override
    public Subscriptions GetSubscriptions() throws DiagnosticException {
        return mSystemGUI.GetSubscriptions();
    }

    @Override
    public String GetSystemNodeName() throws ConnectionClosedException, RemoteException, DiagnosticException {
        return mSystemGUI.GetSystemNodeName();
    }

    @Override
    public TSPackages GetTSPackages() throws NotFoundException, DiagnosticException {
        return mSystemGUI.GetTSPackages();
    }

    @Override
    public Task GetTask(String iNodeName, String iTaskName) throws DiagnosticException {
        return mSystemGUI.GetTask(iNodeName, iTaskName);
    }

    @Override
    public com.ralrerix.tools.mcdgnstc.pluginapi.System.DiscoveredMachine MatchDiscoveryToTopology(KnowledgeItemPlugIn.DiscoveredMachine iDiscoveredMachine) throws DiagnosticException {
        return mSystemGUI.MatchDiscoveryToTopology(iDiscoveredMachine);
    }

    /**
     * Returns the plug-in API System's TopologyRelationships, while GetGlobalTopology below
     * returns a Topology. They are separate delegate calls with different result types.
     */
    @Override
    public com.ralrerix.tools.mcdgnstc.pluginapi.System.TopologyRelationships GetTopology() throws DiagnosticException {
        return mSystemGUI.GetTopology();
    }

    @Override
    public Topology GetGlobalTopology() throws DiagnosticException {
        return mSystemGUI.GetGlobalTopology();
    }

    @Override
    public Integer GetConfiguredPort(String iNodeName) throws DiagnosticException {
        return mSystemGUI.GetConfiguredPort(iNodeName);
    }

    @Override
    public IPAddress GetIPAddressOfNode(String iNodeName) throws DiagnosticException {
        return mSystemGUI.GetIPAddressOfNode(iNodeName);
    }

    @Override
    public com.ralrerix.tools.mcdgnstc.pluginapi.System.WARNING_LEVEL GetWarningLevel(com.ralrerix.tools.mcdgnstc.pluginapi.System.SystemCheckTypes iSystemCheckTypes) throws DiagnosticException {
        return mSystemGUI.GetWarningLevel(iSystemCheckTypes);
    }

    @Override
    public HashMap<String, com.ralrerix.tools.mcdgnstc.pluginapi.System.WarningCounts> GetWarningCounts(com.ralrerix.tools.mcdgnstc.pluginapi.System.SystemCheckTypes iSystemCheckTypes) throws DiagnosticException {
        return mSystemGUI.GetWarningCounts(iSystemCheckTypes);
    }

    /**
     * The byte array comes back from the delegate by reference, without a copy made here.
     */
    @Override
    public byte[] GetZippedCensusData(String iFileName) throws DiagnosticException {
        return mSystemGUI.GetZippedCensusData(iFileName);
    }

    @Override
    public String[] GetBackupZippedCensusFileNames() throws DiagnosticException {
        return mSystemGUI.GetBackupZippedCensusFileNames();
    }

    /**
     * All six settings, the worker-thread functor included, go to the delegate in the same order.
     * The decorator does no setup of its own, so whatever initialization state there is lives in
     * the delegate.
     */
    @Override
    public void Initialize(com.ralrerix.tools.mcdgnstc.pluginapi.System.APPLICATION_TYPE iApplicationType, String iTSPackageStoragePath, String iRepositoryPath, String iPrecentageOfTotalDiskSpaceAllocated, WorkerThreadClient.Functor iClientWorkerThreadFunctor, String iWorkingPath) throws DiagnosticException {
        mSystemGUI.Initialize(iApplicationType, iTSPackageStoragePath, iRepositoryPath, iPrecentageOfTotalDiskSpaceAllocated, iClientWorkerThreadFunctor, iWorkingPath);
    }

    /**
     * The LIVE_UPDATE_STATE pair here and the deprecated Boolean pair further down are forwarded
     * independently. This class never converts between the enum and the Boolean.
     */
    @Override
    public com.ralrerix.tools.mcdgnstc.pluginapi.System.LIVE_UPDATE_STATE IsLiveUpdateNeededEx() throws DiagnosticException {
        return mSystemGUI.IsLiveUpdateNeededEx();
    }

    @Override
    public void SetIsLiveUpdateNeededEx(com.ralrerix.tools.mcdgnstc.pluginapi.System.LIVE_UPDATE_STATE iLiveUpdateState) throws DiagnosticException {
        mSystemGUI.SetIsLiveUpdateNeededEx(iLiveUpdateState);
    }

    @Override
    @Deprecated
    public Boolean IsLiveUpdateNeeded() throws DiagnosticException {
        return mSystemGUI.IsLiveUpdateNeeded();
    }

    @Override
    public Boolean IsProductInstalled(String iNodeName, String iProductName) throws DiagnosticException {
        return mSystemGUI.IsProductInstalled(iNodeName, iProductName);
    }

    @Override
    public void KillAllConnections(String iNodeName) throws DiagnosticException {
        mSystemGUI.KillAllConnections(iNodeName);
    }

    @Override
    public void RenewConnection(String iNodeName, String iTargetNodeName) throws DiagnosticException {
        mSystemGUI.RenewConnection(iNodeName, iTargetNodeName);
    }

    @Override
    public Collection<com.ralrerix.tools.mcdgnstc.pluginapi.System.CensusData> PreCollectCensusData(String iNodeName) throws DiagnosticException {
        return mSystemGUI.PreCollectCensusData(iNodeName);
    }

    @Override
    public com.ralrerix.tools.mcdgnstc.pluginapi.System.MaintenanceKeys PreCollectMaintenanceKeys(String iNodeName) throws DiagnosticException {
        return mSystemGUI.PreCollectMaintenanceKeys(iNodeName);
    }

    /**
     * Returns a primitive boolean, so the delegate's answer is passed on without boxing.
     */
    @Override
    public boolean Register() {
        return mSystemGUI.Register();
    }

    @Override
    @Deprecated
    public void SetIsLiveUpdateNeeded(Boolean iIsLiveUpdateNeeded) throws DiagnosticException {
        mSystemGUI.SetIsLiveUpdateNeeded(iIsLiveUpdateNeeded);
    }

    /**
     * The deprecated form takes a KnowledgeItem.SYSTEM_CHECK_TYPE, while SetWarningLevelEx takes a
     * boxed Integer. Each goes to its matching delegate method unchanged.
     */
    @Override
    @Deprecated
    public void SetWarningLevel(com.ralrerix.tools.mcdgnstc.pluginapi.System.WARNING_LEVEL iWarningLevel, KnowledgeItem.SYSTEM_CHECK_TYPE iSystemCheckType) throws DiagnosticException {
        mSystemGUI.SetWarningLevel(iWarningLevel,iSystemCheckType);
    }

    @Override
    public void SetWarningLevelEx(com.ralrerix.tools.mcdgnstc.pluginapi.System.WARNING_LEVEL iWarningLevel, Integer iSystemCheckTypeEx) throws DiagnosticException {
        mSystemGUI.SetWarningLevelEx(iWarningLevel, iSystemCheckTypeEx);
    }

    @Override
    public void ShutDown(String iNodeName) throws DiagnosticException {
        mSystemGUI.ShutDown(iNodeName);
    }

    @Override
    public void ShutDownNotification() throws DiagnosticException {
        mSystemGUI.ShutDownNotification();
    }

    @Override
    public void UpdateAllTopology(String iChangedParentNodeName, String iChangedNodeName) throws DiagnosticException {
        mSystemGUI.UpdateAllTopology(iChangedParentNodeName, iChangedNodeName);
    }

    @Override
    public void UpdateTopologyForNode(String iNodeName, Topology iWholeTopology) throws DiagnosticException {
        mSystemGUI.UpdateTopologyForNode(iNodeName,iWholeTopology);
    }

    @Override
    public void UpdateWarningLevels() throws DiagnosticException {
        mSystemGUI.UpdateWarningLevels();
    }

    /**
     * Validation of single entries and the finishing call over all entries are forwarded
     * separately. This object tracks no state between them.
     */
    @Override
    public void ValidateConfigurationEntry(ConfigurationEntry iCE) throws DiagnosticException {
        mSystemGUI.ValidateConfigurationEntry(iCE);
    }

    @Override
    public void ValidateConfigurationEntryFinish(ConfigurationEntries iConfigurationEntries) throws DiagnosticException {
        mSystemGUI.ValidateConfigurationEntryFinish(iConfigurationEntries);
    }

    @Override
    public String GetMachineName() {
        return mSystemGUI.GetMachineName();
    }

    @Override
    public String GetRemotableName() {
        return mSystemGUI.GetRemotableName();
    }

    @Override
    public void RunAutomatedCensusDataAndMaintenanceKeyCollection() throws DiagnosticException {
        mSystemGUI.RunAutomatedCensusDataAndMaintenanceKeyCollection();
    }

    @Override
    public void RunAutomatedLiveUpdateCheck() throws DiagnosticException {
        mSystemGUI.RunAutomatedLiveUpdateCheck();
    }

    @Override
    public Integer GetLiveUpdateVersion() throws DiagnosticException {
        return mSystemGUI.GetLiveUpdateVersion();
    }

    @Override
    public void ForceCallback(String iNodeName) throws DiagnosticException {
        mSystemGUI.ForceCallback(iNodeName);
    }

    @Override
    public void ForceCallbackEx(String iNodeName, String iLevel, String iParam) throws DiagnosticException {
        mSystemGUI.ForceCallbackEx(iNodeName, iLevel, iParam);
    }

    @Override
    public void Ping(String iNodeName) throws DiagnosticException {
        mSystemGUI.Ping(iNodeName);
    }

    /**
     * These diagnostic monitors return the delegate's String, or a HashMap for RouterMonitor, as
     * produced, with no formatting here.
     */
    @Override
    public String FunctorCache(String iNodeName) throws DiagnosticException {
        return mSystemGUI.FunctorCache(iNodeName);
    }

    @Override
    public String WorkerThreadCache(String iNodeName) throws DiagnosticException {
        return mSystemGUI.WorkerThreadCache(iNodeName);
    }

    @Override
    public String ConnectionMapMonitor(String iNodeName) throws DiagnosticException {
        return mSystemGUI.ConnectionMapMonitor(iNodeName);
    }

    /**
     * The logging level, destination and on/off flag reach the delegate unchecked. The returned
     * String is the delegate's.
     */
    @Override
    public String SetLogging(String iNodeName, String iLevel, String iDestination, Boolean iOn) throws DiagnosticException {
        return mSystemGUI.SetLogging(iNodeName, iLevel, iDestination, iOn);
    }

    @Override
    public HashMap<String, String> RouterMonitor(String iNodeName) throws DiagnosticException {
        return mSystemGUI.RouterMonitor(iNodeName);
    }

    @Override
    public HashMap<String, com.ralrerix.tools.mcdgnstc.pluginapi.System.ProductTopologyPrimaryNode> GetProductTopology(String iPrimaryProductName, String iSecondaryProductName) throws DiagnosticException {
        return mSystemGUI.GetProductTopology(iPrimaryProductName,iSecondaryProductName);
    }

    @Override
    public Collection<com.ralrerix.tools.mcdgnstc.pluginapi.System.ProductTopologySecondaryNode> MachineDiscovery(String iNodeName, String iProductName) throws DiagnosticException {
        return mSystemGUI.MachineDiscovery(iNodeName,iProductName);
    }

    @Override
    public void UpdateDiscoveryKIs(String iNodeName) throws DiagnosticException {
        mSystemGUI.UpdateDiscoveryKIs(iNodeName);
    }

    /**
     * The XML text is neither parsed nor validated here. Save, get, merge and update each go to
     * the delegate as separate calls.
     */
    @Override
    public void IPATopologySaveXML(String iIPATopologyXML) throws DiagnosticException {
        mSystemGUI.IPATopologySaveXML(iIPATopologyXML);
    }

    @Override
    public String IPATopologyGetXML() throws DiagnosticException {
        return mSystemGUI.IPATopologyGetXML();
    }

    @Override
    public void IPATopologyMergeXML() throws DiagnosticException {
        mSystemGUI.IPATopologyMergeXML();
    }

    @Override
    public void IPATopologyUpdateXML() throws DiagnosticException {
        mSystemGUI.IPATopologyUpdateXML();
    }

    @Override
    public Boolean SetUpHCHierarchyMap(String iNodeName) throws DiagnosticException {
        return mSystemGUI.SetUpHCHierarchyMap(iNodeName);
    }

    @Override
    public RTObjects.RTCounterKeyToHCHierarchy GetHCHierarchy(RTObjects.RTCounterKey iRTCounterKey)
            throws DiagnosticException {
        return mSystemGUI.GetHCHierarchy(iRTCounterKey);
    }

    @Override
    public TreeMap<String , RTObjects.RTCounterKeyToHCHierarchy> GetHCHierarchyMap(String iNodeName)
            throws DiagnosticException {
        return mSystemGUI.GetHCHierarchyMap(iNodeName);
    }

    /**
     * The real-time monitoring and alerting calls from here on pass their key collections and
     * value containers by reference to the delegate, with nothing kept in this object.
     */
    @Override
    public Collection<RTObjects.RTError> StartRTMonitoring(RTObjects.RTCounterKeys iRTCounterKeys)
            throws DiagnosticException {
        return mSystemGUI.StartRTMonitoring(iRTCounterKeys);
    }

    /**
     * The state container is handed over as the same reference, so any changes the delegate makes
     * to it are visible to the caller afterwards.
     */
    @Override
    public void RTSetStateContainer(RTObjects.RTCounterKeys iRTCounterKeys,
                                    StateContainer ioStateContainer)
            throws DiagnosticException {
        mSystemGUI.RTSetStateContainer(iRTCounterKeys,ioStateContainer);
    }

    /**
     * The starting date is passed as given. Any GMT conversion the parameter name implies is not
     * done here.
     */
    @Override
    public HashMap<RTObjects.RTCounterKey, Collection<RTObjects.RTMonitoringValue>> GetRTCounterValues(
            Date iStartingDateGMT,
            RTObjects.RTCounterKeys iRTCounterKeys) throws DiagnosticException {
        return mSystemGUI.GetRTCounterValues(iStartingDateGMT,iRTCounterKeys);
    }

    @Override
    public HashMap<RTObjects.RTCounterKey, RTObjects.RTMonitoringValue> GetLastRTCounterValues(
            RTObjects.RTCounterKeys iRTCounterKeys) throws DiagnosticException {
        return mSystemGUI.GetLastRTCounterValues(iRTCounterKeys);
    }

    @Override
    public void ExtendExpiration(RTObjects.RTCounterKeys iRTCounterKeys)
            throws DiagnosticException {
        mSystemGUI.ExtendExpiration(iRTCounterKeys);
    }

    @Override
    public void AddToRTSlidingQueue(RTObjects.RTMonitoringValues iRTMonitoringValues)
            throws DiagnosticException {
        mSystemGUI.AddToRTSlidingQueue(iRTMonitoringValues);
    }

    @Override
    public RTObjects.RTCounterDef GetRTCounterDef(RTObjects.RTCounterKey iRTCounterKey)
            throws DiagnosticException {
        return mSystemGUI.GetRTCounterDef(iRTCounterKey);
    }

    @Override
    public Collection<RTObjects.RTChartDef> GetRTChartDefs(RTObjects.RTCounterKey iRTCounterKey)
            throws DiagnosticException {
        return mSystemGUI.GetRTChartDefs(iRTCounterKey);
    }

    @Override
    public RTObjects.RTCounterKeys EnumerateRTCounterKeys(RTObjects.RTCounterModes iRTCounterModes)
            throws DiagnosticException {
        return mSystemGUI.EnumerateRTCounterKeys(iRTCounterModes);
    }

    @Override
    public RTObjects.RTCounterKeys EnumerateRTCounterKeysOn(RTObjects.RTCounterModes iRTCounterModes)
            throws DiagnosticException {
        return mSystemGUI.EnumerateRTCounterKeysOn(iRTCounterModes);
    }

    @Override
    public Collection<RTObjects.RTError> StartRTAlerting(RTObjects.RTCounterKeys iRTCounterKeys)
            throws DiagnosticException {
        return mSystemGUI.StartRTAlerting(iRTCounterKeys);
    }

    @Override
    public void StopRTAlerting(RTObjects.RTCounterKeys iRTCounterKeys)
            throws DiagnosticException {
        mSystemGUI.StopRTAlerting(iRTCounterKeys);
    }

    @Override
    public void ResumeAlertsOn(String iNodeName)
            throws DiagnosticException {
        mSystemGUI.ResumeAlertsOn(iNodeName);

    }

    @Override
    public void StopAllRTSchedules() throws DiagnosticException {
        mSystemGUI.StopAllRTSchedules();
    }

    @Override
    public com.ralrerix.tools.mcdgnstc.pluginapi.System.MachineLevelAlertPauseStates GetMachineLevelAlertPauseStates() throws DiagnosticException {
        return mSystemGUI.GetMachineLevelAlertPauseStates();
    }

    /**
     * The pause and resume calls return the delegate's resulting states, while the Asynch variants
     * below return nothing. This class adds no waiting or polling of its own.
     */
    @Override
    public com.ralrerix.tools.mcdgnstc.pluginapi.System.MachineLevelAlertPauseStates MachineLevelAlertPause(Strings iNodeNames) throws DiagnosticException {
        return mSystemGUI.MachineLevelAlertPause(iNodeNames);
    }

    @Override
    public com.ralrerix.tools.mcdgnstc.pluginapi.System.MachineLevelAlertPauseStates MachineLevelAlertResume(Strings iNodeNames) throws DiagnosticException {
        return mSystemGUI.MachineLevelAlertResume(iNodeNames);
    }

    @Override
    public void MachineLevelAlertPauseAsynch(Strings iNodeNames) throws DiagnosticException {
        mSystemGUI.MachineLevelAlertPauseAsynch(iNodeNames);
    }

    @Override
    public void MachineLevelAlertResumeAsynch(Strings iNodeNames) throws DiagnosticException {
        mSystemGUI.MachineLevelAlertResumeAsynch(iNodeNames);
    }

    @Override
    public void SendRTAlert(RTObjects.RTAlertingValues iRTAlertingValues)
            throws DiagnosticException {
        mSystemGUI.SendRTAlert(iRTAlertingValues);
    }

    @Override
    public void SendNodeDownAlert(
            RTObjects.RTAlertingValue iRTAlertingValue) throws DiagnosticException {
        mSystemGUI.SendNodeDownAlert(iRTAlertingValue);
    }

    /**
     * The per-key count is a boxed Integer passed through untouched, null included.
     */
    @Override
    public HashMap<RTObjects.RTCounterKey, Collection<RTObjects.RTAlert>> GetRTAlerts(
            Integer iCountPerKey,
            RTObjects.RTCounterKeys iRTCounterKeys,
            com.ralrerix.tools.mcdgnstc.pluginapi.System.ALERT_READ_INTEREST iAlertReadInterest)
            throws DiagnosticException {
        return mSystemGUI.GetRTAlerts(iCountPerKey,iRTCounterKeys,iAlertReadInterest);
    }

    @Override
    public HashMap<String, Integer> GetRTUniqueAlertCountByMachine(
            RTObjects.RTCounterKeys iRTCounterKeys,
            com.ralrerix.tools.mcdgnstc.pluginapi.System.ALERT_READ_INTEREST iAlertReadInterest)
            throws DiagnosticException {
        return mSystemGUI.GetRTUniqueAlertCountByMachine(iRTCounterKeys, iAlertReadInterest);
    }

    @Override
    public void SetReadRTAlert(Strings iAlertIDs, com.ralrerix.tools.mcdgnstc.pluginapi.System.ALERT_READ iRead)
            throws DiagnosticException {
        mSystemGUI.SetReadRTAlert(iAlertIDs, iRead);
    }

    @Override
    public void SetActedRTAlert(Strings iAlertIDs, com.ralrerix.tools.mcdgnstc.pluginapi.System.ALERT_ACTED iActed)
            throws DiagnosticException {
        mSystemGUI.SetActedRTAlert(iAlertIDs, iActed);
    }

    /**
     * The login and password travel to the delegate as plain String arguments. This method neither
     * stores nor logs them.
     */
    @Override
    public RemoteExecutor CreateRemoteExecutor(
            String iNodeName, String iServerName, Integer iPortNumber,
            Integer iAuthenticationMode, String iLogin, String iPassword,
            ResultTypeEnum iResultTypeEnum, Locale iLocale, Integer iApplicationType)
            throws RemoteExecutorException, DiagnosticException {
        return mSystemGUI.CreateRemoteExecutor( iNodeName,  iServerName,  iPortNumber,
                iAuthenticationMode,  iLogin,  iPassword,
                iResultTypeEnum,  iLocale,  iApplicationType);
    }

    @Override
    public RemoteExecutor CreateRemoteExecutor(
            String iNodeName, String iServerName, Integer iPortNumber,
            Integer iAuthenticationMode, String iLogin, String iPassword,
            Locale iLocale, Integer iApplicationType)
            throws RemoteExecutorException, DiagnosticException {
        return mSystemGUI.CreateRemoteExecutor( iNodeName,  iServerName,  iPortNumber,
                iAuthenticationMode,  iLogin,  iPassword,
                iLocale,  iApplicationType);
    }

    /**
     * The shorter overloads forward only the node name, plus the result type and locale where
     * given. Filling in any server, port or credentials is left to the delegate.
     */
    @Override
    public RemoteExecutor CreateRemoteExecutor(
            String iNodeName,
            ResultTypeEnum iResultTypeEnum, Locale iLocale)
            throws RemoteExecutorException, DiagnosticException {
        return mSystemGUI.CreateRemoteExecutor( iNodeName, iResultTypeEnum,  iLocale);
    }

    @Override
    public RemoteExecutor CreateRemoteExecutor(
            String iNodeName,
            Locale iLocale)
            throws RemoteExecutorException, DiagnosticException {
        return mSystemGUI.CreateRemoteExecutor( iNodeName, iLocale);
    }

    /**
     * Unlike its siblings, this overload takes no Locale. It builds one from the JVM's
     * user.language and user.country properties and then calls the delegate's eight-argument
     * overload, the one with a Locale and without a ResultTypeEnum.
     */
    @Override
    public RemoteExecutor CreateRemoteExecutor(
            String iNodeName, String iServerName, Integer iPortNumber,
            Integer iAuthenticationMode, String iLogin,
            String iPassword, Integer iApplicationType)
            throws RemoteExecutorException, DiagnosticException {
        // System here is java.lang.System. getProperty returns null when the property is unset.
        String lUserLanguage = System.getProperty("user.language");
        String lUserCountry = System.getProperty("user.country");
        // With user.language "en" and user.country "US", the result is the Locale en_US. If either
        // property is null, the Locale constructor throws NullPointerException, which reaches the
        // caller unchecked before the delegate is called.
        Locale lLocale = new Locale(lUserLanguage, lUserCountry);

        // Uses the delegate's Locale-taking overload, so the delegate never receives a call to
        // this seven-argument form.
        return mSystemGUI.CreateRemoteExecutor(iNodeName, iServerName, iPortNumber,
                iAuthenticationMode, iLogin,
                iPassword, lLocale, iApplicationType);
    }

    /**
     * No CreateRemoteExecutorInternal overload reaches the delegate. As in
     * DeleteSubScriptionAndScheduleByMachine, callers get AssertionError when assertions are
     * enabled and otherwise this DiagnosticException. No executor is ever created.
     */
    @Override
    public RemoteExecutorInternal CreateRemoteExecutorInternal(
            String iClientsMachineName, String iNodeName,
            String iServerName, Integer iPortNumber,
            Integer iAuthenticationMode, String iLogin, String iPassword,
            ResultTypeEnum iResultTypeEnum, Locale iLocal, Integer iApplicationType)
            throws RemoteExecutorException, DiagnosticException {
        assert(false);
        throw new DiagnosticException("CreateRemoteExecutorInternal does not make sense at the SystemStub level");
    }

    /**
     * Fails in the same way as the other CreateRemoteExecutorInternal overloads. The arguments are
     * not looked at.
     */
    @Override
    public RemoteExecutorInternal CreateRemoteExecutorInternal(
            String iClientsMachineName, String iNodeName,
            String iServerName, Integer iPortNumber,
            Integer iAuthenticationMode, String iLogin, String iPassword,
            Locale iLocal, Integer iApplicationType)
            throws RemoteExecutorException, DiagnosticException {
        assert(false);
        throw new DiagnosticException("CreateRemoteExecutorInternal does not make sense at the SystemStub level");
    }

    /**
     * Fails in the same way as the other CreateRemoteExecutorInternal overloads. The arguments are
     * not looked at.
     */
    @Override
    public RemoteExecutorInternal CreateRemoteExecutorInternal(
            String iClientsMachineName,
            String iNodeName,
            String iServerName, Integer iPortNumber,
            Integer iAuthenticationMode, String iLogin,
            String iPassword, Integer iApplicationType)
            throws RemoteExecutorException, DiagnosticException {
        assert(false);
        throw new DiagnosticException("CreateRemoteExecutorInternal does not make sense at the SystemStub level");
    }

    /**
     * Fails in the same way as the other CreateRemoteExecutorInternal overloads. The arguments are
     * not looked at.
     */
    @Override
    public RemoteExecutorInternal CreateRemoteExecutorInternal(String iClientsMachineName,
                                                               String iNodeName,
                                                               ResultTypeEnum iResultTypeEnum,
                                                               Locale iLocale)
            throws RemoteExecutorException, DiagnosticException {
        assert(false);
        throw new DiagnosticException("CreateRemoteExecutorInternal does not make sense at the SystemStub level");
    }

    /**
     * Fails in the same way as the other CreateRemoteExecutorInternal overloads. The arguments are
     * not looked at.
     */
    @Override
    public RemoteExecutorInternal CreateRemoteExecutorInternal(String iClientsMachineName,
                                                               String iNodeName,
                                                               Locale iLocale)
            throws RemoteExecutorException, DiagnosticException {
        assert(false);
        throw new DiagnosticException("CreateRemoteExecutorInternal does not make sense at the SystemStub level");
    }

    /**
     * The collection of names goes to the delegate as the same reference. The ByKI variant below
     * does the same with KnowledgeItem objects.
     */
    @Override
    public Collection<com.ralrerix.tools.mcdgnstc.pluginapi.System.SharedConfigurationEntry> GetSharedConfigurationEntriesByName(
            String iNodeName, Collection<String> iKINames)
            throws DiagnosticException {
        return mSystemGUI.GetSharedConfigurationEntriesByName(iNodeName, iKINames);
    }

    @Override
    public Collection<com.ralrerix.tools.mcdgnstc.pluginapi.System.SharedConfigurationEntry> GetSharedConfigurationEntriesByKI(
            Collection<KnowledgeItem> iKINames)
            throws DiagnosticException {
        return mSystemGUI.GetSharedConfigurationEntriesByKI(iKINames);
    }

    /**
     * The overload with no arguments and the per-node overload each call the matching delegate
     * overload. This class supplies no default node name.
     */
    @Override
    public String GetProductPropertiesXML() throws DiagnosticException {
        return mSystemGUI.GetProductPropertiesXML();
    }

    @Override
    public String GetProductPropertiesXML(String iNodeName) throws DiagnosticException {
        return mSystemGUI.GetProductPropertiesXML(iNodeName);
    }

    @Override
    public com.ralrerix.tools.mcdgnstc.pluginapi.System.ProductProperties GetProductProperties() throws DiagnosticException {
        return mSystemGUI.GetProductProperties();
    }

    /**
     * NotFoundException from the delegate is passed on as is, so an address with no matching node
     * reaches the caller as that exception rather than as a null result.
     */
    @Override
    public String ResolveNodeFromAddress(String iAddress) throws NotFoundException, DiagnosticException {
        return mSystemGUI.ResolveNodeFromAddress(iAddress);
    }
    @Override
    public String RORMonitor(String iNodeName) throws DiagnosticException {
        return mSystemGUI.RORMonitor(iNodeName);
    }

    @Override
    public void GarbageCollect(String iNodeName) throws DiagnosticException {
        mSystemGUI.GarbageCollect(iNodeName);
    }

    @Override
    public Integer GetVersion(String iMachineName) throws DiagnosticException {
        return mSystemGUI.GetVersion(iMachineName);
    }

    @Override
    public String GetLogFiles(String iNodeName) throws NotFoundException, DiagnosticException {
        return mSystemGUI.GetLogFiles(iNodeName);
    }

    /**
     * The file name and data go to the delegate unchanged. Nothing is written locally here.
     */
    @Override
    public void WriteFile(String iNodeName, String iFileName, String iData) throws DiagnosticException {
        mSystemGUI.WriteFile(iNodeName, iFileName, iData);
    }

    /**
     * The access code String is forwarded as given and not kept in this object.
     */
    @Override
    public void ChangeNodeAccessCode(String iLowerNodeName, String iAgentAccessCode) throws DiagnosticException {
        mSystemGUI.ChangeNodeAccessCode(iLowerNodeName,iAgentAccessCode);
    }

    @Override
    public com.ralrerix.tools.mcdgnstc.pluginapi.System.RegistrationErrors GetRegistrationErrors(String iNodeName) throws DiagnosticException {
            return mSystemGUI.GetRegistrationErrors(iNodeName);
    }

    /**
     * Start, each chunk and finish are forwarded one by one as they arrive. This object keeps no
     * buffer or counter, so any required order of start, chunks and finish is enforced only by the
     * delegate. Each chunk's byte array is passed by reference.
     */
    @Override
    public void UpdateFrameworkStart(String iNodeName) throws DiagnosticException {
        mSystemGUI.UpdateFrameworkStart(iNodeName);
    }

    @Override
    public void UpdateFrameworkChunk(String iNodeName, byte[] iFrameworkUpdateZip) throws DiagnosticException {
        mSystemGUI.UpdateFrameworkChunk(iNodeName, iFrameworkUpdateZip);
    }

    @Override
    public void UpdateFrameworkFinish(String iNodeName) throws DiagnosticException {
        mSystemGUI.UpdateFrameworkFinish(iNodeName);
    }

    @Override
    public String UpdateFrameworkVersion(String iNodeName) throws DiagnosticException {
        return mSystemGUI.UpdateFrameworkVersion(iNodeName);
    }

    /**
     * The product list and configuration-entry pairs are handed over together in one delegate
     * call, unchanged.
     */
    @Override
    public void PropagateParameters(String iNodeName, Strings iProducts, com.ralrerix.tools.mcdgnstc.pluginapi.System.ConfigurationEntryPairs iConfigurationEntryPairs) throws DiagnosticException {
        mSystemGUI.PropagateParameters(iNodeName,iProducts,iConfigurationEntryPairs);
    }

}
