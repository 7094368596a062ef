package com.ralrerix.tools.mcdgnstc.baseobjects;

import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionInfo;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.FunctorAbstract;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.Router;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection.ConnectionManagerClient;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection.ConnectionManagerServer;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.socket.IPAddress;
import com.ralrerix.tools.mcdgnstc.pluginapi.AssessResult;
import com.ralrerix.tools.mcdgnstc.pluginapi.CallbackFactory;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.KnowledgeItem;
import com.ralrerix.tools.mcdgnstc.pluginapi.KnowledgeItemPlugIn;
import com.ralrerix.tools.mcdgnstc.pluginapi.ObserverLevels;
import com.ralrerix.tools.mcdgnstc.pluginapi.PlugInResult;
import com.ralrerix.tools.mcdgnstc.pluginapi.Schedules;
import com.ralrerix.tools.mcdgnstc.pluginapi.StateContainer;
import com.ralrerix.tools.mcdgnstc.pluginapi.Subscriptions;
import com.ralrerix.tools.mcdgnstc.pluginapi.SystemAPI;
import com.ralrerix.tools.mcdgnstc.pluginapi.SystemGUI;
import com.ralrerix.tools.mcdgnstc.pluginapi.Topology;
import java.util.Collection;
import java.util.Vector;

import org.w3c.dom.Node;

/**
 * Implements the plug-in facing System, SystemAPI and SystemGUI views for the local node only;
 * node-scoped calls reject any other node name instead of forwarding.
 */
public class SystemImpl implements com.ralrerix.tools.mcdgnstc.pluginapi.System, SystemAPI, SystemGUI {

	private MachineCache mMachineCache;

    private SchedulesImpl mSchedules;
	private SubscriptionsImpl mSubscriptions;

    private final Topology mGlobalTopology;

    private final transient ConnectionManagerClient mConnectionManager;
    private final transient ConnectionManagerServer mConnectionManagerServer;
	private final AppControl mAppControl;

	private final boolean mAllowMultipleAgentsOnOneMachine;

    private volatile boolean mShutDown;

    @Override
    public DiscoveredMachine MatchDiscoveryToTopology(KnowledgeItemPlugIn.DiscoveredMachine iDiscoveredMachine) throws DiagnosticException {

		int lPort = 44440;
		String lMachineName = iDiscoveredMachine.mMachineName;
		String lUpConnectionNodeName = "";
		// The discovered name may carry a suffix after a colon: a number is taken as the agent
		// port, anything else as the name of the node it connects up through. "host:44450" gives
		// port 44450; "host:Hub1" keeps port 44440 and sets the node name.
		String[] lStrings = iDiscoveredMachine.mMachineName.split(":");
		if (lStrings.length > 1) {
			try {
				lPort = Integer.valueOf(lStrings[1]);
			} catch (NumberFormatException nfe) {
				// Not a port number, so it names the up connection node
				lUpConnectionNodeName = lStrings[1];
			}
		}
		// Only the part before the first colon is used as the machine name in the results below;
		// any further colon-separated parts are ignored.
		lMachineName = lStrings[0];
        // Without an address there is nothing to compare against the topology, so the machine is
        // reported as unresolvable under its bare name.
        if (iDiscoveredMachine.mOctet == null) {
            DiscoveredMachine lDM = new DiscoveredMachine(lMachineName, null, DiscoveredMachine.TOPOLOGY_STATE.ADDRESS_NOT_RESOLVABLE, iDiscoveredMachine.mDiscoveredProductInfos);
            return lDM;
        }

        Collection<String> lAllNodeNames = mGlobalTopology.GetAllNodeNames();
        for (String lTopNodeName : lAllNodeNames) {
        	ConnectionInfo lConnectionInfo = null;
            Topology.Node lNode = mGlobalTopology.GetNodeByName(lTopNodeName);
            lConnectionInfo = lNode.mConnectionInfo;
            // Nodes whose connection has no IP address can never match and are skipped.
            if (lConnectionInfo.GetIPAddress() != null) {
            	IPAddress.Octet lTargetOctet = lConnectionInfo.GetIPAddress().mOctet;

            	if (iDiscoveredMachine.mOctet.equals(lTargetOctet)) {
                    // With several agents allowed per machine, the address alone is ambiguous. An
                    // up connection must also match the node name from the suffix, and any other
                    // connection must match the port. With only one agent per machine, the first
                    // node on the same address wins.
                    if (mAllowMultipleAgentsOnOneMachine) {
                    	if (lConnectionInfo.GetConnectionDirection() == ConnectionInfo.CONNECTION_DIRECTION.UP_CONNECTION) {
                    		// When the suffix was a port, the node name stays empty, so an up
                    		// connection can only match a node whose name is empty.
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

        // Reached when no node matched, including the case where the address matched but the port
        // or up node name did not.
        DiscoveredMachine lDM = new DiscoveredMachine(lMachineName, null, DiscoveredMachine.TOPOLOGY_STATE.NOT_IN_TOPOLOGY, iDiscoveredMachine.mDiscoveredProductInfos);
        return lDM;
    }

	@Override
    public void KillAllConnections(String iNodeName) throws DiagnosticException {
		// A null node name means the local node; every other name must equal the stored local
		// machine name, ignoring case.
		String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");

		if ((iNodeName != null) && (iNodeName.equalsIgnoreCase(lLocalMachineName) == false)) {
			DiagnosticException e = new DiagnosticException();
			e.AddMessage("Cannot make the connections here.");
			throw e;
		}

    	// Connections are dropped before the cached machines, the topology and the routes are
    	// cleared, so nothing is routed through state that is being removed. The local machine
    	// stays in the cache.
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

 		// Both the client and the server side are told the link is dead so that either direction
 		// can be set up again. Observers are then notified of the state change for this node.
 		mConnectionManager.ConnectionDied(iTargetNodeName);
 		mConnectionManagerServer.ConnectionDied(iTargetNodeName);

		ObserverLevels lLevels = new ObserverLevels();
		lLevels.Add("ConnectionStateChange", lLocalMachineName);
		CallbackFactory.Get().Update(lLevels);
    }

    @Override
    public void UpdateAllTopology(String iChangedParentNodeName, String iChangedNodeName) throws DiagnosticException {
    	// Only meant to be reached on other implementations; this one fails with assertions on and
    	// throws without them.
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

		// The whole topology is copied in first, because the routes and connection infos below are
		// derived from it.
		mGlobalTopology.Fill(iWholeTopology.GetRootNode());

		// Old routes are cleared before the new ones are added, so entries for nodes no longer
		// reachable do not remain.
		Router.GetRouter().Clear();
		Vector<TopologyRelationship> lTRs = mGlobalTopology.GetRoutes(lLocalMachineName);
		for (TopologyRelationship lTR : lTRs) {
			Router.GetRouter().Set(lTR.mTargetMachineName, lTR.mSourceMachineName);
		}

		for (Topology.Node lNode : mGlobalTopology.GetAllNodes()) {
	 		// Every node's connection info is pushed to the connection manager, including nodes
	 		// whose info did not change.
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

		// The work runs on its own thread so this call can return to the remote caller before its
		// connections are stopped.
		Thread lThread = new Thread("ShutDownThread") {
			@Override
			public void run() {
				try {
					// Wait a second before shutting down
	                try {
	                    // The one second delay gives the reply to this call time to go out before
	                    // connections close.
	                    Thread.sleep(1000);
	                }
	                catch (InterruptedException e) {
	                    // do nothing
	                }

					// Set first so that other threads reading this volatile flag see the shutdown
					// before connections stop accepting.
					mShutDown = true;

					mConnectionManagerServer.StopAcceptingConnections();

					mConnectionManager.StopAcceptingConnections();

					CancelAssessAll();

					// If the restart throws, the catch swallows the error and the finally block
					// still tries to shut down the application.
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
    	// An empty node name passes the node check in PreCollectMaintenanceKeys, so this collects
    	// keys for the local node.
    	return PreCollectMaintenanceKeys("");
    }

    @Override
    public MaintenanceKeys PreCollectMaintenanceKeys(String iNodeName) throws DiagnosticException {
		String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");

		// Unlike KillAllConnections, an empty name is also accepted here as meaning the local
		// node.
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

	    // All selected items are assessed together before their results are read; the loop below
	    // reads each item's stored AssessResult.
	    AssessThese(lKIsToRun);

	    MaintenanceKeys lMaintenanceKeys = new MaintenanceKeys();

	    for (KnowledgeItem lKI : lKIsToRun) {

	        AssessResult lAR = lKI.GetAssessResult();

	        // Now loop over the PIRs in the AR, and gather the maintenance keys
	        Collection<PlugInResult> lPIRs = lAR.GetPIRs();
			for (PlugInResult lPIR : lPIRs) {

				// A plug-in result gives a key only if it has all three of MachineName, ContractID
				// and RegistrationID; incomplete results are skipped with no error.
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

		if ((iNodeName != null) && (iNodeName.equalsIgnoreCase(lLocalMachineName) == false) && (iNodeName.equals("") == false)) {
			DiagnosticException e = new DiagnosticException();
			e.AddMessage("Cannot shut down the node.");
			throw e;
		}

		Collection<KnowledgeItem> lKIsToRun = new Vector<KnowledgeItem>();
		Collection<KnowledgeItem> lKIs = GetAllTopLevelKnowledgeItemsEx();
	    for (KnowledgeItem lKI : lKIs) {
	        // System check type 3 builds the census
	        if (lKI.GetSystemCheckTypeEx().intValue() == 3) {
	        	lKIsToRun.add(lKI);
	        }
	    }

	    AssessThese(lKIsToRun);

	    Collection<CensusData> lCensusDatas = new Vector<CensusData>();

	    // The result is never empty. With no census checks, a single error entry is returned in
	    // place of data.
	    if (lKIsToRun.size() > 0) {

		    int lMachineLiveUpdateVersion = 0;
		    try {
		    	// If the machine version cannot be read, 0 is written into any error entries.
		    	lMachineLiveUpdateVersion = GetLiveUpdateVersion();
		    } catch (DiagnosticException dex) {
		    	// keep version 0
		    }

		    for (KnowledgeItem lKI : lKIsToRun) {

	    		String lSupportedProductName = "";
	    		String lGUIName = "";
	    		int lLiveUpdateVersion = 0;
	    		// If one lookup fails, the values read so far are kept and the rest stay empty or
	    		// 0. These fields feed both the file names and the error entries.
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

						String lCensusXML = lPIR.GetResult("Census");
						if (lCensusXML != null) {

							// If there is a FileName, use it.  If not, make one.
							String lFileName = lPIR.GetResult("FileName");
							if (lFileName == null) {
								// Example: machine "M1", product "P" and item "K" give
								// "M1_P_K.xml". Two results from the same item with no FileName
								// therefore get the same name.
								lFileName = lLocalMachineName + "_" + lSupportedProductName + "_" + lGUIName + ".xml";
							}

							CensusData lCensusData = new CensusData(lCensusXML, lFileName);
							lCensusDatas.add(lCensusData);
						} else {

							// A result with no census turns into an error entry that uses the
							// result's description as the message, so every plug-in result yields
							// one entry.
							CensusData lCensusData = ConstructErrorClause(lLocalMachineName, lMachineLiveUpdateVersion, lSupportedProductName, lGUIName, lLiveUpdateVersion, lPIR.mDescription);
							lCensusDatas.add(lCensusData);
						}
					}
		    	} catch (DiagnosticException dex) {
					// A failure while reading results adds one error entry for the whole item.
					// Entries already added for that item are kept.
					CensusData lCensusData = ConstructErrorClause(lLocalMachineName, lMachineLiveUpdateVersion, lSupportedProductName, lGUIName, lLiveUpdateVersion, dex.getLocalizedMessage());
					lCensusDatas.add(lCensusData);
		    	}
		    }
	    } else {
			CensusData lCensusData = ConstructErrorClause(lLocalMachineName, 0, "", "", 0, "There are no Census System Checks on this machine.");
			lCensusDatas.add(lCensusData);
	    }

	    return lCensusDatas;
    }

	/**
	 * Builds a census entry that records an error in the same element layout as real census data,
	 * with an empty Data element. The values are appended without XML escaping.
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

		String lFileName = iMachineName + "_" + iSupportedProductName + "_" + iKnowledgeItemName + ".xml";
		CensusData lCensusData = new CensusData(lCensusXML.toString(), lFileName);
		return lCensusData;
	}

	@Override
	public Schedules GetSchedules() throws DiagnosticException {
		return mSchedules;
	}

	@Override
	public Subscriptions GetSubscriptions() throws DiagnosticException {
		return mSubscriptions;
	}

	@Override
	public void ForceCallback(String iNodeName) throws DiagnosticException {
		ObserverLevels lLevels = new ObserverLevels();
		// Sends the "all" level to observers; the node name is not checked or used.
		lLevels.Add("all");
		CallbackFactory.Get().Update(lLevels);
	}

    @Override
    public void ForceCallbackEx(String iNodeName, String iLevel, String iParam) throws DiagnosticException {
		ObserverLevels lLevels = new ObserverLevels();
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

}
