package com.ralrerix.tools.mcdgnstc.baseobjects;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionClosedException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionInfo;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionWrapperManaged;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.Router;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection.ConnectionManagerClient;
import com.ralrerix.tools.mcdgnstc.baseobjects.util.HashMap_StringCaseRetained;
import com.ralrerix.tools.mcdgnstc.pluginapi.AlreadyExistsException;
import com.ralrerix.tools.mcdgnstc.pluginapi.CallbackCommands;
import com.ralrerix.tools.mcdgnstc.pluginapi.CallbackFactory;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.IncorrectAccessCodeException;
import com.ralrerix.tools.mcdgnstc.pluginapi.KnowledgeItem;
import com.ralrerix.tools.mcdgnstc.pluginapi.Observer;
import com.ralrerix.tools.mcdgnstc.pluginapi.ObserverLevels;
import com.ralrerix.tools.mcdgnstc.pluginapi.StateContainer;
import com.ralrerix.tools.mcdgnstc.pluginapi.SystemAPI;
import com.ralrerix.tools.mcdgnstc.pluginapi.SystemGUI;
import com.ralrerix.tools.mcdgnstc.pluginapi.Topology;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Vector;

public class SystemSN implements SystemAPI, Observer
{
    public static class SystemWrapper
    {
        public final String                     mRemoteNodeName;
        public final SystemGUI                  mSystem;
        
        public SystemWrapper(String iRemoteNodeName, SystemGUI iSystem)
        {
            assert(iRemoteNodeName != null);
            assert(iSystem != null);
            mRemoteNodeName     = iRemoteNodeName;
            mSystem             = iSystem;
        }
    }
    
    /**
     * Holds true when assertions are disabled, so assert($assertionsOff) fails only when
     * assertions are enabled. The "BUG" paths then stop at the assert in test runs and throw a
     * DiagnosticException in production.
     */
    private static final boolean                            $assertionsOff                  = !SystemSN.class.desiredAssertionStatus();
    private final transient ConnectionManagerClient         mConnectionManager;
    private final SystemImpl                                mLocalSystem;
    private final Topology                                  mGlobalTopology;
    private final boolean                                   mAllowMultipleAgentsOnOneMachine;
    private final transient WarningCountCaches              mWarningCountCaches;
    private final SystemWrappers                            mSystemWrappers;

    @Override
    public HashMap<String, com.ralrerix.tools.mcdgnstc.pluginapi.System.WarningCounts> GetWarningCounts(com.ralrerix.tools.mcdgnstc.pluginapi.System.SystemCheckTypes iSystemCheckTypes) throws DiagnosticException
    {
        // Results are cached per check type. A later call with the same types returns the same map
        // object, even if agents have since changed, until the cache entry is replaced.
        HashMap<String, com.ralrerix.tools.mcdgnstc.pluginapi.System.WarningCounts> lTotalWarningCounts = mWarningCountCaches.mWarningCounts.get(iSystemCheckTypes);
        if (lTotalWarningCounts != null)
        {
            return lTotalWarningCounts;
        }
        
        lTotalWarningCounts = new HashMap<String, com.ralrerix.tools.mcdgnstc.pluginapi.System.WarningCounts>();
        
        // Remote nodes are summed first and the local system last. A node whose connection is down
        // is logged and skipped, so the cached total can be missing that node's counts.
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
        
        // A total that was built while some nodes were unreachable is still cached, and later
        // calls return it as is.
        mWarningCountCaches.mWarningCounts.put(iSystemCheckTypes, lTotalWarningCounts);
        
        return lTotalWarningCounts;
    }

    @Override
    @Deprecated
    public void SetWarningLevel(com.ralrerix.tools.mcdgnstc.pluginapi.System.WARNING_LEVEL iWarningLevel, KnowledgeItem.SYSTEM_CHECK_TYPE iSystemCheckType) throws DiagnosticException
    {
        assert($assertionsOff);
        throw new DiagnosticException("BUG: Does not make sense to call SetWarningLevel at the SystenSN level");
    }
    
    @Override
    public void SetWarningLevelEx(com.ralrerix.tools.mcdgnstc.pluginapi.System.WARNING_LEVEL iWarningLevel, Integer iSystemCheckType) throws DiagnosticException {
        assert($assertionsOff);
        throw new DiagnosticException("BUG: Does not make sense to call SetWarningLevel at the SystenSN level");
    }
    
    /**
     * Rejects a new agent that would point back at this System Node. Two addresses count as the
     * same machine when they resolve to the same dotted IP. If multiple agents per machine are
     * allowed, only a matching port is refused.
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
            // Both values come from global state. An empty or non-numeric "LocalMachinePort" makes
            // Integer.valueOf throw NumberFormatException, which is not caught here.
            String lLocalMachineQuartetIP = StateContainer.GetGlobalState().GetState("LocalMachineQuartetIP", "");
            int    lLocalMachinePort      = Integer.valueOf(StateContainer.GetGlobalState().GetState("LocalMachinePort", ""));
            // This resolves the host name, which may do a DNS lookup. If the host cannot be
            // resolved, the precheck is skipped and adding the agent goes ahead.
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
     * The parent named by iNodeName is handled directly when it is this machine. Otherwise the
     * request goes through the wrapper for that remote node. In that case the global topology and
     * router are updated here as well, because the local system does not record nodes added
     * elsewhere.
     */
    @Override
    public ConnectionInfo AddAgent(String iNodeName, ConnectionInfo iConnectionInfo) throws IncorrectAccessCodeException, AlreadyExistsException, DiagnosticException
    {
        // iConnectionInfo is dereferenced here, before AddAgentPreChecks runs, so a null argument
        // fails with NullPointerException instead of DiagnosticException.
        Logger.GetLogger().Log("AddAgentTrace", "Start SN: Adding " + iConnectionInfo.GetNodeName() + " under " + iNodeName);
        
        Logger.GetLogger().Log("AddAgentTrace", "NormalizeNodeName");
        String lNormalizeNodeName = NormalizeNodeName(iNodeName);
        Logger.GetLogger().Log("AddAgentTrace", "~NormalizeNodeName");
        
        Logger.GetLogger().Log("AddAgentTrace", "AddAgentPreChecks");
        // The normalized name is checked and used from here on, so lookups that ignore case match
        // the names held in the topology.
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
            // The new node is reached through the same first hop as its parent. For example, if
            // the parent is reached via B, the new child is also routed via B.
            String lFirstStep = Router.GetRouter().GetFirstStep(lNormalizeNodeName);
            Router.GetRouter().Set(lConnectionInfoResolved.GetNodeName(), lFirstStep);
            Logger.GetLogger().Log("AddAgentTrace", "~Update Topology and Router");
            
            // An up-connection means the new agent dials toward us. A machine entry is created for
            // it using the caller's original connection info, not the resolved one.
            if (lConnectionInfoResolved.GetConnectionDirection() == ConnectionInfo.CONNECTION_DIRECTION.UP_CONNECTION)
            {
                //Create New Machine
                CreateNewMachine(lNormalizeNodeName, iConnectionInfo.GetNodeName(), iConnectionInfo);
            }
        }

        Logger.GetLogger().Log("AddAgentTrace", "UpdateAllTopology");
        // Runs on both branches so that every node sees the new parent/child pair.
        UpdateAllTopology(lNormalizeNodeName, lConnectionInfoResolved.GetNodeName());
        Logger.GetLogger().Log("AddAgentTrace", "~UpdateAllTopology");
        
        Logger.GetLogger().Log("AddAgentTrace", "Finish SN: Adding " + iConnectionInfo.GetNodeName() + " under " + iNodeName);
        
        return lConnectionInfoResolved;
    }
    
    /**
     * Same flow as AddAgent but without normalizing the name. The caller must pass the name
     * exactly as the topology and wrappers expect, apart from letter case.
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
        // Routed through a callback command instead of calling AddAgent directly, so a request
        // that comes from an agent uses the same execution path as other callback commands.
        CallbackCommands.AddAgentCommand lAddAgentCommand = new CallbackCommands.AddAgentCommand(iNodeName, iConnectionInfo);
        lAddAgentCommand.RunRaw(this);
    }

    /**
     * The System Node itself can never be moved. An unknown node, or an up-connected node (one
     * that dials in to us), is also not movable.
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
     * Landing candidates are all machines except the moving node, its current parent and its whole
     * subtree. Moving a node under its own descendant would create a cycle.
     */
    @Override
    public Collection<String> MoveAgent_GetPossibleNodesForMove(String iMovingNodeName) throws DiagnosticException
    {
        // This map is keyed ignoring case, so names that differ only in letter case are still
        // omitted.
        HashMap_StringCaseRetained<String> lMachineNamesToOmit = new HashMap_StringCaseRetained<String>();
        lMachineNamesToOmit.put(iMovingNodeName, iMovingNodeName);
        
        //Add Parent
        Topology.Node lMovingNodeTN = mGlobalTopology.GetNodeByName(iMovingNodeName);
        // lMovingNodeTN is used without a null check, so an unknown iMovingNodeName throws
        // NullPointerException.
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
     * Rebuilds a subtree depth-first from a snapshot taken before it was deleted. Each child is
     * added before its own children, so every parent exists by the time its children are added.
     */
    private void rAddAgentFromTopologyRelationship(String iCurrentLevelNodeName,
                                                   HashMap<String, Vector<com.ralrerix.tools.mcdgnstc.pluginapi.System.TopologyRelationship>> iTRs)
                                                           throws DiagnosticException
    {
        String lSystemNodeName = GetSystemNodeName();
        // Reaching the System Node here means the snapshot is inconsistent. When assertions are
        // disabled the method goes on anyway.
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
    
    @Override
    public void MoveAgent(String iFromNodeName,
                          String iLandingNodeName,
                          String iMovingNodeName) throws AlreadyExistsException, DiagnosticException
    {
        // Validated before anything is deleted, so a rejected move leaves the topology untouched.
        Collection<String> lAllowedLandingNodeNames = MoveAgent_GetPossibleNodesForMove(iMovingNodeName);
        if (!lAllowedLandingNodeNames.contains(iLandingNodeName))
        {
            throw new DiagnosticException("Cannot move " + iMovingNodeName + " to " + iLandingNodeName);
        }
        
        ConnectionInfo lMovingNodeConnectionInfo = null;
        
        //Fetch all data before we start deleting.
        Topology.Node lMovingNodeTN = mGlobalTopology.GetNodeByName(iMovingNodeName);
        lMovingNodeConnectionInfo = lMovingNodeTN.mConnectionInfo;
        com.ralrerix.tools.mcdgnstc.pluginapi.System.TopologyRelationships lSubTopology = mGlobalTopology.GetTopologyRelationshipsForNode(iMovingNodeName);

        // The order matters: the old subtree is deleted, the node is re-added under the new
        // parent, and then its descendants are replayed beneath it.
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
            // Under the System Node the moving node is its own first hop, and the connection
            // manager is told to connect to it later.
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
        
        // Empty names signal a full topology refresh, not a single new pair.
        UpdateAllTopology("", "");
    }
    
    @Override
    public void DeleteAgent(String iNodeName) throws DiagnosticException
    {
        //Delete Subscriptions for this node
        mLocalSystem.DeleteSubScriptionAndScheduleByMachine(iNodeName);
        //Delete Subscriptions for all Sub Nodes
        Collection<String> lSubNodeNames = mGlobalTopology.GetAllSubNodeNames(iNodeName);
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
    
    /**
     * Only meaningful per machine, which is why DeleteAgent calls mLocalSystem for it.
     */
    @Override
    public void DeleteSubScriptionAndScheduleByMachine(String iNodeName) throws DiagnosticException
    {
        assert($assertionsOff);
        throw new DiagnosticException("DeleteSubScriptionAndScheduleByMachine does not make sense at the SystemSN level");
    }
    
    /**
     * Snapshot copy, so recursive deletes can change the child list while it is being iterated.
     */
    private <T> Collection<T> CopyCollection(Collection<T> iCollection)
    {
        return new Vector<T>(iCollection);
    }

    private void rDeleteAgent(String iNodeName) throws DiagnosticException
    {
        if ((iNodeName == null) || iNodeName.trim().isEmpty())
        {
            assert($assertionsOff);
            throw new DiagnosticException("BUG: Cannot pass in a null iNodeName");
        }

        // Unknown nodes and nodes with no parent, such as the root, are ignored without error.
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
        
        // Children are deleted before their parent, so no node is left orphaned while its parent
        // is being removed.
        Collection<String> lSubNodeNames = CopyCollection(lExistingTN.GetDirectSubNodeNames());
        for (String lSubNodeName : lSubNodeNames)
        {
            rDeleteAgent(lSubNodeName);
        }

        String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
        // A node directly under this machine is removed by the local system. Otherwise its
        // parent's wrapper is asked to remove it, and the local topology and router are cleaned up
        // as well.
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
     * Any DiagnosticException is reported as not connected (false). This machine always counts as
     * connected.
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

            // Connection state is asked of the node's direct parent, which holds the link to that
            // node.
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
    
}
