package com.ralrerix.tools.mcdgnstc.baseobjects;

import com.ralrerix.macmdmgr.Executor.router.ResultTypeEnum;
import com.ralrerix.tools.mcdgnstc.baseobjects.DestinationFtpImpl.FTP_MODE;
import com.ralrerix.tools.mcdgnstc.baseobjects.DestinationFtpsImpl.FTPS_MODE;
import com.ralrerix.tools.mcdgnstc.baseobjects.cmdmgr.RemoteExecutorInternalSN;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionInfo;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.socket.IPAddress;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.KnowledgeItem;
import com.ralrerix.tools.mcdgnstc.pluginapi.Machine;
import com.ralrerix.tools.mcdgnstc.pluginapi.NotFoundException;
import com.ralrerix.tools.mcdgnstc.pluginapi.Observer;
import com.ralrerix.tools.mcdgnstc.pluginapi.ObserverLevels;
import com.ralrerix.tools.mcdgnstc.pluginapi.StateContainer;
import com.ralrerix.tools.mcdgnstc.pluginapi.System.ExMethodsHelper;
import com.ralrerix.tools.mcdgnstc.pluginapi.System.ProductProperties;
import com.ralrerix.tools.mcdgnstc.pluginapi.System.ProductProperty;
import com.ralrerix.tools.mcdgnstc.pluginapi.System.ProductProperty.Pair;
import com.ralrerix.tools.mcdgnstc.pluginapi.System.RegistrationErrors;
import com.ralrerix.tools.mcdgnstc.pluginapi.System.SharedConfigurationEntry;
import com.ralrerix.tools.mcdgnstc.pluginapi.SystemAPI;
import com.ralrerix.tools.mcdgnstc.pluginapi.SystemGUI;
import com.ralrerix.tools.mcdgnstc.pluginapi.Topology;
import com.ralrerix.tools.mcdgnstc.pluginapi.cmdmgr.RemoteExecutorException;
import com.ralrerix.tools.mcdgnstc.pluginapi.cmdmgr.RemoteExecutorInternal;
import com.ralrerix.tools.mcdgnstc.plugins.baseobjectsx.ProductPropertiesAbstract.ProductPropertyHelper;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Vector;

import org.w3c.dom.Node;

/**
 * Routes SystemAPI calls either to the local system or to a remote node's system, and also listens
 * for observer updates.
 */
public class SystemSN implements SystemAPI, Observer {

	private final SystemImpl mLocalSystem;
	private final Topology mGlobalTopology;
	private final transient VersionCaches mVersionCaches;
	private final Vector<FTPS_MODE> mFtpsModeOrder;
	private final Vector<FTP_MODE> mFtpModeOrder;
	private final SystemWrappers mSystemWrappers;

	/**
	 * Pairs a remote node name with the system used to reach it. The constructor asserts that both
	 * are non-null.
	 */
	public static class SystemWrapper {
		public final String mRemoteNodeName;
		public final SystemGUI mSystem;

		public SystemWrapper(String iRemoteNodeName, SystemGUI iSystem) {
			assert iRemoteNodeName != null;
			assert iSystem != null;
			mRemoteNodeName = iRemoteNodeName;
			mSystem = iSystem;
		}
	}

	// Creates the executor on the local system or on the remote node's system and wraps it
	@Override
	public RemoteExecutorInternal CreateRemoteExecutorInternal(String iClientsMachineName, String iNodeName, ResultTypeEnum iResultTypeEnum,
			Locale iLocale) throws RemoteExecutorException, DiagnosticException {
		// A node is treated as local when its name equals the "LocalMachineName" global state,
		// ignoring case. When that state is unset, the empty default matches only an empty node
		// name, and every other name is routed to a remote wrapper.
		String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
		if (iNodeName.equalsIgnoreCase(lLocalMachineName)) {
			RemoteExecutorInternal lRemoteExecutorInternalImpl = mLocalSystem.CreateRemoteExecutorInternal(iClientsMachineName, iNodeName,
					iResultTypeEnum, iLocale);
			// Both the local and the remote executors are wrapped under their own remotable name,
			// so callers always receive the SN wrapper type whichever node serves the request.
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
		// The locale comes from the JVM's user.language and user.country properties on this
		// process, not from the client.
		String lUserLanguage = System.getProperty("user.language");
		String lUserCountry = System.getProperty("user.country");
		Locale lLocale = new Locale(lUserLanguage, lUserCountry);
		return CreateRemoteExecutorInternal(iClientsMachineName, iNodeName, iServerName, iPortNumber, iAuthenticationMode, iLogin, iPassword, lLocale,
				iApplicationType);
	}

	@Override
	public Collection<SharedConfigurationEntry> GetSharedConfigurationEntriesByName(String iNodeName, Collection<String> iKINames) throws DiagnosticException {
		// Both shared-configuration lookups always fail at this level. Assertions make the call
		// stop during testing, and the exception covers runs where assertions are disabled.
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
		StringBuffer lSB = new StringBuffer();
		lSB.append("<Properties>");
		// Each node contributes its own XML fragment, which is concatenated inside a single
		// Properties root. A node that throws is skipped, so the result can be partial, and it is
		// "<Properties></Properties>" when no node answers.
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
		HashMap<String, HashMap<String, HashMap<String, ProductProperty>>> lMap = new HashMap<String, HashMap<String, HashMap<String, ProductProperty>>>();
		String lXML = GetProductPropertiesXML();
		Node lRootNode = XMLHelpers.GetRootNode(lXML);
		Collection<Node> lMachineNodes = XMLHelpers.EnumerateSubNodes(lRootNode);
		for (Node lMachineNode : lMachineNodes) {
			String lMachineNodeString = lMachineNode.getNodeName();
			// Only "Node" children of the root and "KI" children of a node are read; any other
			// element at those levels is ignored.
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
							// A property element with no child elements becomes a plain text
							// value. One with children becomes a list of pairs. A later element
							// with the same name under the same product replaces the earlier one,
							// and this also happens across KIs that share a ProductName, because
							// the map is keyed by node, then product, then property.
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
			// Resolution happens up front even when the input is already a node name, so a node
			// name that DNS cannot resolve fails here with a DiagnosticException and never reaches
			// the name comparison below.
			lInputAddresses = InetAddress.getAllByName(iAddress);
		}
		catch (UnknownHostException e) {
			DiagnosticException lDE = new DiagnosticException("Could not resolve address: " + iAddress, e);
			throw lDE;
		}

		// Nodes are checked in topology order, and within each node a name match is tried before
		// any address comparison. The first node that matches by name or by any resolved octet set
		// wins, so two nodes sharing an address resolve to whichever comes first.
		Collection<Topology.Node> lAllNodes = mGlobalTopology.GetAllNodes();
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
		// This is reached only when a wrapper exists but holds no system, and the caller then gets
		// an empty string instead of an exception.
		return "";
	}

	@Override
	public void GarbageCollect(String iNodeName) throws DiagnosticException {
		assert iNodeName != null;
		String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
		// "ALL MACHINES" is checked before the local name, so a machine literally named that would
		// be treated as the broadcast. Remote systems receive the broadcast string itself rather
		// than their own node name, while the local system receives its real name.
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
			// A wrapper without a system is skipped silently here, while the executor and
			// properties paths throw for the same case.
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
			// Unlike the other routes, this one does not check mSystem for null before using it.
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
		return OBSERVER_TYPE.OBSERVER_GUI;
	}

	@Override
	public void Update(String iNodeName, ObserverLevels iLevels) {
		try {
			// Update is called from multiple sources, so we can get a mixture of system-wide updates mixed in with node specific updates
			String lMachineName = "";
			// A specific machine is targeted only when the levels name "OnlyOnMachine" and do not
			// also contain "all"; in every other case the empty name is passed on, so the same
			// handler serves both system-wide and per-node notifications.
			if (iLevels.Contains("all") == false && iLevels.Contains("OnlyOnMachine") == true) {
				lMachineName = iLevels.GetValue("OnlyOnMachine");
			}
			UpdateWarningLevels(lMachineName);
			// Topology XML is refreshed before monitor counters restart, so the restart runs
			// against the topology that reflects the new connection state. Any failure in these
			// steps is only logged, which keeps the notifying caller unaffected.
			if (iLevels.Contains("ConnectionStateChange")) {
				IPATopologyUpdateXML();
				RestartMonitorCountersAfterReconnection();
			}
		}
		catch (DiagnosticException e) {
			Logger.GetLogger().Log("Error", "Could not update warning levels: " + e.getLocalizedMessage());
		}
	}

	/**
	 * Versions are cached per machine name exactly as passed, so "NodeA" and "nodea" are looked up
	 * and stored as separate entries even though node routing elsewhere ignores case. A cached
	 * value is returned until the process ends, so a node upgraded after its first lookup keeps
	 * reporting the old version.
	 */
	@Override
	public Integer GetVersion(String iMachineName) throws DiagnosticException {
		Integer lVersion = (Integer) mVersionCaches.mVersion.get(iMachineName);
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
		return mFtpsModeOrder;
	}

	public Vector<FTP_MODE> GetFtpModeOrder() {
		return mFtpModeOrder;
	}

	@Override
	public void ChangeNodeAccessCode(String iLowerNodeName, String iAgentAccessCode) throws DiagnosticException {
		// make the change in the global topology
		String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
		// The global topology is changed first, so that both the local system and the propagation
		// step that follows read the new access code.
		mGlobalTopology.ChangeNodeAccessCode(iLowerNodeName, iAgentAccessCode);
		// update the local system's topology
		mLocalSystem.UpdateTopologyForNode(lLocalMachineName, mGlobalTopology);
		UpdateAllTopology(lLocalMachineName, lLocalMachineName);
	}

	@Override
	public RegistrationErrors GetRegistrationErrors(String iNodeName) throws DiagnosticException {
		// Null, empty and whitespace-only node names are all rejected here, before any routing
		// takes place. The same check guards each of the framework update steps below.
		if (iNodeName != null && iNodeName.trim().isEmpty() == false) {
			String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
			if (iNodeName.equalsIgnoreCase(lLocalMachineName)) {
				return mLocalSystem.GetRegistrationErrors(iNodeName);
			} else {
				SystemWrapper lSW = mSystemWrappers.Get(iNodeName);
				if (lSW == null) {
					throw new DiagnosticException("Cannot connect to Node: " + iNodeName);
				} else {
					// Remote calls go through ExMethodsHelper rather than calling the SystemGUI
					// directly.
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

	/**
	 * The framework update is sent in three steps, start, any number of chunks, then finish, and
	 * each step is routed to the node independently.
	 */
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

}
