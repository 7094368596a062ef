package com.ralrerix.tools.mcdgnstc.baseobjects;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionInfo;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionWrapperManaged;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.Router;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection.ConnectionManagerClient;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.socket.IPAddress;
import com.ralrerix.tools.mcdgnstc.pluginapi.AlreadyExistsException;
import com.ralrerix.tools.mcdgnstc.pluginapi.AssessResult;
import com.ralrerix.tools.mcdgnstc.pluginapi.CallbackCommands;
import com.ralrerix.tools.mcdgnstc.pluginapi.CallbackFactory;
import com.ralrerix.tools.mcdgnstc.pluginapi.Destinations;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.FileRetriever;
import com.ralrerix.tools.mcdgnstc.pluginapi.IncorrectAccessCodeException;
import com.ralrerix.tools.mcdgnstc.pluginapi.LiveUpdate;
import com.ralrerix.tools.mcdgnstc.pluginapi.Machine;
import com.ralrerix.tools.mcdgnstc.pluginapi.NotFoundException;
import com.ralrerix.tools.mcdgnstc.pluginapi.ObserverLevels;
import com.ralrerix.tools.mcdgnstc.pluginapi.Product;
import com.ralrerix.tools.mcdgnstc.pluginapi.StateContainer;
import com.ralrerix.tools.mcdgnstc.pluginapi.Subscription;
import com.ralrerix.tools.mcdgnstc.pluginapi.SystemAPI;
import com.ralrerix.tools.mcdgnstc.pluginapi.SystemGUI;
import com.ralrerix.tools.mcdgnstc.pluginapi.TSPackages;
import com.ralrerix.tools.mcdgnstc.pluginapi.Topology;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

// Implementation of the System.
// The System represents the whole set of machines in the local collection
public class SystemImpl implements com.ralrerix.tools.mcdgnstc.pluginapi.System, SystemAPI, SystemGUI {
	
	private MachineCache mMachineCache;
	private final Topology mGlobalTopology;
	private final int mConfiguredPort;
	private transient final ConnectionManagerClient mConnectionManager;
	private final String mMachineName;

	private final boolean mAllowMultipleAgentsOnOneMachine;
	private String mPrecentageOfTotalDiskSpaceAllocated;
	
	private final ConsumeVersionXML mVersionXMLInfo;
	private LiveUpdate mLiveUpdate;
	private final LoggingCleaner mFinalizeCleaner = new LoggingCleaner();
	
	@Override
	@Deprecated
	public LiveUpdate GetLiveUpdate() throws DiagnosticException {
		// Created lazily on first use and registered with the cleaner, so every later call returns
		// the same instance.
		if (mLiveUpdate == null) {
			mLiveUpdate = new LiveUpdateImpl(mMachineName, this);
			mFinalizeCleaner.Add(mLiveUpdate);
		}
		return mLiveUpdate;
	}
	
	@Override
	public LiveUpdate GetLiveUpdateEx() throws DiagnosticException {
		LiveUpdate lLiveUpdate = GetLiveUpdate();
		return lLiveUpdate.GetRef();
	}

	@Override
	public LIVE_UPDATE_STATE IsLiveUpdateNeededEx() throws DiagnosticException {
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
		return mVersionXMLInfo.getOverallVersion();
	}
	
	// Deprecated: Use the Ex version instead
	@Override
	@Deprecated
	public FileRetriever GetFileRetriever(String iNodeName, String iFileName) throws DiagnosticException {
		// The deprecated variant uses redirection mode 0.
		return GetFileRetrieverEx(iNodeName, iFileName, 0);
	}
	
	@Override
	public FileRetriever GetFileRetrieverEx(String iNodeName, String iFileName, Integer iRedirectionMode) throws DiagnosticException {
		assert iFileName != null;
		assert (iFileName.equals("") == false);
		
		// The node name may be null, which means the local machine. Any other name that is not the
		// local machine is refused, compared case-insensitively.
		String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
		
		if ((iNodeName != null) && !iNodeName.equalsIgnoreCase(lLocalMachineName)) {
			DiagnosticException e = new DiagnosticException();
			e.AddMessage("Cannot create the file retriever here.");
			throw e;
		} else {
			// iRedirectionMode is unboxed here, so it must not be null.
			return new FileRetrieverImpl(iNodeName, iFileName, this, iRedirectionMode.intValue());
		}
	}
	
	private TSPackagesImpl mTSPackages;
	private SchedulesImpl mSchedules;
	private SubscriptionsImpl mSubscriptions;
	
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
		if (mPrecentageOfTotalDiskSpaceAllocated == null) {
			String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
			throw new DiagnosticException("mPrecentageOfTotalDiskSpaceAllocated does not exist on this machine: " + lLocalMachineName);
		} else {
			// The stored value must be a plain integer string, otherwise parseLong throws
			// NumberFormatException.
			return Long.parseLong(mPrecentageOfTotalDiskSpaceAllocated);
		}
	}
	
	@Override
	public AssessResult NewAssessResult() {
		return new AssessResultImpl(this, "", false);
	}

	private Destinations mDestinations;
	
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
		// Each level is recalculated in this fixed order (3, 4, 5, 2, 1, 6, 7); the return values
		// are discarded, so only the recalculation matters.
		SystemWarningCalculator.GetSystemWarningLevel(this, 3);
		SystemWarningCalculator.GetSystemWarningLevel(this, 4);
		SystemWarningCalculator.GetSystemWarningLevel(this, 5);
		SystemWarningCalculator.GetSystemWarningLevel(this, 2);
		SystemWarningCalculator.GetSystemWarningLevel(this, 1);
		SystemWarningCalculator.GetSystemWarningLevel(this, 6);
		SystemWarningCalculator.GetSystemWarningLevel(this, 7);
	}
	
	// Only allow the adding of connections only inside of our tree structure
	@Override
	public ConnectionInfo AddAgent(String iNodeName, ConnectionInfo iConnectionInfo) throws IncorrectAccessCodeException, AlreadyExistsException, DiagnosticException {
		
		Logger.GetLogger().Log("AddAgentTrace", "Start Impl: Adding " + iConnectionInfo.GetNodeName() + " under " + iNodeName);
		String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
		if ((iNodeName != null) && !iNodeName.equalsIgnoreCase(lLocalMachineName)) {
			throw new DiagnosticException("Could not Add the machine: " + iConnectionInfo.mAddress + ":" + iConnectionInfo.GetPort() + ".");
		} else {
		
			Logger.GetLogger().Log("AddAgentTrace", "PreChecks");
			
			try {
				// Both locals come from global state. An empty port string makes Integer.valueOf
				// throw NumberFormatException, which is not caught by the UnknownHostException
				// handler below.
				String lLocalMachineQuartetIP = StateContainer.GetGlobalState().GetState("LocalMachineQuartetIP", "");
				int lLocalMachinePort = Integer.valueOf(StateContainer.GetGlobalState().GetState("LocalMachinePort", ""));
				
				String lRemoteQuartetIP = null;
				InetAddress lInetAddress = InetAddress.getByName(iConnectionInfo.mAddress);
				lRemoteQuartetIP = lInetAddress.getHostAddress();
				
				// A new address that resolves to this machine's own IP is a self-add. It is always
				// rejected unless multiple agents per machine are allowed, and then only when the
				// port also matches.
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
						
						// Only resolved existing nodes are compared. Two agents count as
						// duplicates when their resolved IPs match, and also their ports when
						// multiple agents per machine are allowed.
						if (lNode.mConnectionInfo.IsNodeNameResolved()) {
							try {
								String lExistingQuartetIP = null;
								InetAddress lInetAddress1 = InetAddress.getByName(lNode.mConnectionInfo.mAddress);
								lExistingQuartetIP = lInetAddress1.getHostAddress();
								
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
		
			// An UP_CONNECTION is recorded without connecting. The node is added to the machine
			// cache and topology as unresolved, and only watchers of that machine are notified.
			if (iConnectionInfo.GetConnectionDirection() == ConnectionInfo.CONNECTION_DIRECTION.UP_CONNECTION) {
				
				Logger.GetLogger().Log("AddAgentTrace", "LookUp in Topology");
				
				Topology.Node lNode = mGlobalTopology.GetNodeByName(iConnectionInfo.GetNodeName());
				// The node may already exist only under the same upper node, which makes a re-add
				// idempotent. Under any other parent it is refused.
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
				// Getting the smart update and cleaning it straight away sends the notification
				// for the levels above.
				CallbackFactory.Get().GetSmartUpdate(lLevels).Clean();
				
				Logger.GetLogger().Log("AddAgentTrace", "~Send the callback Impl");
				Logger.GetLogger().Log("AddAgentTrace", "Finish Impl: Adding " + iConnectionInfo.GetNodeName() + " under " + iNodeName);		
			
				return iConnectionInfo;
			} else {
				try {
					Logger.GetLogger().Log("AddAgentTrace", "Connect");
					// Other directions connect at once, and the caller gets back the resolved info
					// from the connection manager, not the input object.
					ConnectionInfo lConnectionInfoResolved = mConnectionManager.Connect(lLocalMachineName, iConnectionInfo);
					Logger.GetLogger().Log("AddAgentTrace", "~Connect");
					Logger.GetLogger().Log("AddAgentTrace", "Finish Impl: Adding " + iConnectionInfo.GetNodeName() + " under " + iNodeName);		
					return lConnectionInfoResolved;
				} catch (AlreadyExistsException ex) {
					throw ex;
				}
				
				catch (DiagnosticException ex) {
					Logger.GetLogger().Log("ConnectionTrace", "Could not connect to " + iConnectionInfo.mAddress + ":" + iConnectionInfo.GetPort() + "." + ex.getLocalizedMessage());
					// A resolved node is kept as a managed, disconnected node
					if (iConnectionInfo.IsNodeNameResolved()) {
						// A connection failure still adds a node whose name is resolved, so it can
						// be reconnected later. An unresolved one has no usable name and the error
						// is passed up.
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
		// The agent is added first, so that the product check below runs on the resolved node name
		// returned by AddAgent.
		ConnectionInfo lConnectionInfo = AddAgent(iNodeName, iConnectionInfo);
		
		// Now, connectionInfo is the REAL info, not the information we have (address)
		// so now check that the machine has the product
		boolean lFound = false;
		Machine lMachine = GetMachine(lConnectionInfo.GetNodeName());
		Collection<Product> lProducts = lMachine.GetAllProducts();
		for (Product lProduct: lProducts) {
			String lProductName = lProduct.GetName();
			// The loop does not stop at the first match; lFound only records whether any product
			// name matched exactly and case-sensitively.
			if (lProductName.equals(iProductName)) {
				lFound = true;
			}
		}
		if (lFound == false) {
			// A node without the product is rolled back by deleting it before throwing, so no
			// partial add remains.
			DeleteAgent(lConnectionInfo.GetNodeName());
			throw new DiagnosticException("Could not add machine " + iNodeName + " because it didn't have the product " + iProductName);
		} else {
			return lConnectionInfo;
		}
	}
	
	@Override
	public void AddAgentFromAgent(String iNodeName, ConnectionInfo iConnectionInfo) throws DiagnosticException {
		// The add request is forwarded as a callback command on the "MHACommand" channel instead
		// of being run here.
		CallbackCommands.AddAgentCommand lAddAgentCommand = new CallbackCommands.AddAgentCommand(iNodeName, iConnectionInfo);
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
		String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
		
		// The cleaner holds the smart update, so the notification is sent in finally, even when
		// creating or registering the node throws.
		LoggingCleaner lCleaner = new LoggingCleaner();
		
		try {
			// Send the notification of the topology change
			ObserverLevels lLevels = new ObserverLevels();
			lLevels.Add("OnlyOnMachine", iConnectionInfo.GetNodeName());
			lLevels.Add("ConnectionStateChange");
			lCleaner.Add(CallbackFactory.Get().GetSmartUpdate(lLevels));
			
			CreateNewMachine(lLocalMachineName, iConnectionInfo.GetNodeName(), iConnectionInfo);
			mGlobalTopology.Add(lLocalMachineName, iConnectionInfo);
			// The node is queued for a later connect attempt instead of being connected now.
			mConnectionManager.SetForFutureConnect(iConnectionInfo);
		} finally {
			lCleaner.Clean();
		}
		return iConnectionInfo;	
	}
	
	@Override
	public void DeleteAgent(String iNodeName) throws DiagnosticException {
		// Deletion runs in this order: disconnect first, then drop the cached machine and the
		// route, and finally the topology entry.
		mConnectionManager.Disconnect(iNodeName);
		
		mMachineCache.Remove(iNodeName);
		Router.GetRouter().Remove(iNodeName);
		
		mGlobalTopology.Remove(iNodeName);	
	}
	
	@Override
	public void DeleteSubScriptionAndScheduleByMachine(String iNodeName) throws DiagnosticException {
		if (mSubscriptions != null) {
			Collection<Subscription> lSubscriptionAll = mSubscriptions.getAll();	
			// The schedules are collected in a map keyed by ID, so a schedule shared by several
			// matching subscriptions is deleted only once.
			Map<String, ScheduleDef> lSchedulesToDelete = new HashMap<String, ScheduleDef>();
			// Only SubscriptionImpl instances carry the machine name; any other Subscription type
			// is left alone.
			for (Iterator<Subscription> iter=lSubscriptionAll.iterator(); iter.hasNext();) {
				Subscription iSub = (Subscription)iter.next();
				if (iSub instanceof SubscriptionImpl) {
					SubscriptionImpl lSubImpl = (SubscriptionImpl) iSub;
					SubscriptionDef lSubDef = lSubImpl.getSubscriptionDef();
					if (lSubDef.getKIMachineName().equalsIgnoreCase(iNodeName)) {
						mSubscriptions.delete(iSub);
						
						/*
						 * Get the corresponding ScheduleDef.
						 */
						ScheduleDef lScheduleDef = lSubImpl.getScheduleDef();
						lSchedulesToDelete.put(lScheduleDef.getID(), lScheduleDef);
					}
				}
			}
			for (Iterator<ScheduleDef> iterSchDef=lSchedulesToDelete.values().iterator(); iterSchDef.hasNext();) {
				mSchedules.delete((ScheduleDef)iterSchDef.next());
			}
		}
	}
	
	// If we use this method when the node has already connected to us, it will work
	// as long as the CWM is still there
	@Override
	public void AcceptConnectionFromHandshake(String iUnresolvedNodeName, String iNewNodeName, ConnectionWrapperManaged iCWM, ConnectionInfo iConnectionInfo, ConnectionManagerClient iConnectionManagerClient) throws DiagnosticException {
		// The route under the temporary unresolved name is dropped before a route is set under the
		// real name.
		Router.GetRouter().Remove(iUnresolvedNodeName);
		
		// A down connection is a direct child, so it routes to itself. Other nodes route through
		// the first hop that the topology gives from this machine.
		if (iConnectionInfo.GetConnectionDirection() == ConnectionInfo.CONNECTION_DIRECTION.DOWN_CONNECTION) {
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

		// When the two names differ only in case they count as the same node, so the entry is not
		// removed before being re-added.
		if (iUnresolvedNodeName.equalsIgnoreCase(iNewNodeName) == false) {
			mGlobalTopology.Remove(iUnresolvedNodeName);
		}	
		mGlobalTopology.Add(mMachineName, iConnectionInfo);
	}
	
	@Override
	public Boolean GetIsConnected(String iNodeName) throws DiagnosticException {
		try {
			String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
			// The local machine always counts as connected without asking the connection manager.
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
		
		// Relationships are built from the root node, then each one is marked as certified
		// connected or not, based on its live connection state.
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
		// Every node gets this system's single configured port; the node name is ignored.
		return mConfiguredPort;
	}
	
	@Override
	public IPAddress GetIPAddressOfNode(String iNodeName) throws DiagnosticException {
		Topology.Node lNode = mGlobalTopology.GetNodeByName(iNodeName);	
		// A missing node and a node without an IP address both raise the same exception.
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
}
