package com.ralrerix.tools.mcdgnstc.baseobjects;

import com.ralrerix.tools.mcdgnstc.baseobjects.util.HashMap_StringCaseRetained;
import com.ralrerix.tools.mcdgnstc.pluginapi.CallbackFactory;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.Machine;
import com.ralrerix.tools.mcdgnstc.pluginapi.Observer;
import com.ralrerix.tools.mcdgnstc.pluginapi.ObserverLevels;
import com.ralrerix.tools.mcdgnstc.pluginapi.Product;
import com.ralrerix.tools.mcdgnstc.pluginapi.StateContainer;
import com.ralrerix.tools.mcdgnstc.pluginapi.SystemAPI;
import com.ralrerix.tools.mcdgnstc.pluginapi.SystemGUI;
import com.ralrerix.tools.mcdgnstc.pluginapi.Topology;
import com.ralrerix.tools.mcdgnstc.pluginapi.System.DiscoveredProductInfo;
import com.ralrerix.tools.mcdgnstc.pluginapi.System.ProductTopologyFoundByNode;
import com.ralrerix.tools.mcdgnstc.pluginapi.System.ProductTopologyPrimaryNode;
import com.ralrerix.tools.mcdgnstc.pluginapi.System.ProductTopologySecondaryNode;
import com.ralrerix.tools.mcdgnstc.pluginapi.System.TopologyProductInfo;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Vector;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class SystemSN implements SystemAPI, Observer
{
	private final SystemImpl mLocalSystem;
	private final Topology mGlobalTopology;
	private String mIPATopologyXML;
	private final String mIPATopologyFileName;
	private final ReentrantReadWriteLock mIPATopologyLock;
	private final SystemWrappers mSystemWrappers;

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

	/**
	 * Walks secondary nodes reachable from iNodeName and attaches them to
	 * iProductTopologyPrimaryNode. It returns only nodes not already attached; repeats just merge
	 * their found-by lists. Recursion ends because a node is recursed into only on first sight.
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
			// Each discovered node keeps only the secondary product's info, so later code can read
			// that single entry.
			lDiscoveredProductTopologyNode.mTopologyProductInfos.clear();
			lDiscoveredProductTopologyNode.mTopologyProductInfos.put(lTopologyProductInfo.mProductName, lTopologyProductInfo);
			
			ProductTopologySecondaryNode lExistingProductTopologySecondaryNode = iProductTopologyPrimaryNode.mProductTopologySecondaryNodes.get(lDiscoveredProductTopologyNode.mNodeName);
			if (lExistingProductTopologySecondaryNode == null)
			{
				// Nodes discovered but not in the known machine list for the secondary product are
				// kept and marked as not installed.
				if (ContainsCaseInsensitive(iSecondaryMachineNames, lDiscoveredProductTopologyNode.mNodeName))
					lTopologyProductInfo.mIsProductInstalled = TopologyProductInfo.PRODUCT_INSTALLED.YES;
				else
					lTopologyProductInfo.mIsProductInstalled = TopologyProductInfo.PRODUCT_INSTALLED.NO;

				iProductTopologyPrimaryNode.mProductTopologySecondaryNodes.put(lDiscoveredProductTopologyNode.mNodeName, lDiscoveredProductTopologyNode);
				lNewNodesFound.put(lDiscoveredProductTopologyNode.mNodeName, lDiscoveredProductTopologyNode);
				// Recursion needs all three: the node is in the topology, the product is installed
				// there and it reports itself recursible. Deeper levels pass the secondary product
				// as both primary and secondary, so chains of the same product are followed.
				if	(
						true
						&& (lDiscoveredProductTopologyNode.mInHCTopology)
						&& (lTopologyProductInfo.mIsProductInstalled == TopologyProductInfo.PRODUCT_INSTALLED.YES)
						&& (lTopologyProductInfo.mRecursible == DiscoveredProductInfo.RECURSIBLE.IS_RECURSIBLE)
					)
				{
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
	 * For each secondary node that is in the topology and has the product not marked NO, asks it
	 * which primaries it sees. It returns one fresh primary node per sighting, each holding just
	 * that secondary; the caller merges duplicates.
	 */
	private Collection<ProductTopologyPrimaryNode> DiscoverUp(Collection<ProductTopologySecondaryNode> iProductTopologySecondaryNodes, 
		String iPrimaryProductName, String iSecondaryProductName, Collection<String> iPrimaryMachineNames) throws DiagnosticException
	{
		Collection<ProductTopologyPrimaryNode> lReturn = new Vector<ProductTopologyPrimaryNode>();
		
		for (ProductTopologySecondaryNode lProductTopologySecondaryNode : iProductTopologySecondaryNodes)
		{
			boolean lIsInstalled = false;
			for (TopologyProductInfo lTopologyProductInfo : lProductTopologySecondaryNode.mTopologyProductInfos.values()) {
				// UNKNOWN or any value other than NO counts as installed here.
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
	 * A node outside the global topology is never marked installed, even if listed as a primary
	 * machine. Primaries are never recursible.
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
	 * Primary nodes are always registered in iReturn, even when outside the global topology; only
	 * discovery is skipped for them. iPrimaryMachineNames is the batch to walk,
	 * lPrimaryMachineNames the full list used to mark installation.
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
			// This check is case-sensitive, unlike the case-insensitive check in the factory, so a
			// name differing only in case gets a node marked in topology but is never walked.
			if (!mGlobalTopology.GetAllNodeNames().contains(lPrimaryMachineName)) {
				continue;
			}
			try
			{
				// A failure on one primary is swallowed so the other primaries in the batch are
				// still discovered.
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
	 * Alternates downward and upward discovery until an upward pass finds no new primary. For
	 * example, primaries {A} find secondary S; S reports primaries A and B. A is merged, B is new,
	 * so the next round walks down from B only.
	 */
	@Override
	public HashMap<String, ProductTopologyPrimaryNode> GetProductTopology(String iPrimaryProductName, String iSecondaryProductName) throws DiagnosticException
	{
		HashMap<String, ProductTopologyPrimaryNode> lReturn = new HashMap<String, ProductTopologyPrimaryNode>();

		HashMap_StringCaseRetained<Collection<String>> lMachineByProduct = GetProductToMachine();

		Collection<String> lPrimaryMachineNames = lMachineByProduct.get(iPrimaryProductName);
		lPrimaryMachineNames = (lPrimaryMachineNames == null) ? new Vector<String>() : lPrimaryMachineNames;
		Collection<String> lSecondaryMachineNames = lMachineByProduct.get(iSecondaryProductName);
		lSecondaryMachineNames = (lSecondaryMachineNames == null) ? new Vector<String>() : lSecondaryMachineNames;

		// With neither product on any machine there is nothing to walk, and the result is empty.
		if ((lPrimaryMachineNames.size() == 0) && (lSecondaryMachineNames.size() == 0)) {
			return lReturn;
		}

		// Collects every node that took part, so discovery KIs are updated once per node after the
		// loop.
		HashSet<String> lMachinesThatRanDiscoveryKIs = new HashSet<String>();
		Collection<String> lMachinesToCheckDownward = new Vector<String>();
		lMachinesToCheckDownward.addAll(lPrimaryMachineNames);
		boolean lFirstTime = true;
		do
		{
			lMachinesThatRanDiscoveryKIs.addAll(lMachinesToCheckDownward);
			HashMap<String, ProductTopologySecondaryNode> lDownDiscovers = DiscoverDown(lMachinesToCheckDownward, iPrimaryProductName, iSecondaryProductName, lPrimaryMachineNames, lSecondaryMachineNames, lReturn);
			// Only after the first downward pass, known secondary machines that were not found get
			// a synthetic node. It is installed, in topology and has no found-by entries, so the
			// upward pass still queries them.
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
			// Only primaries not yet in the result are queued, which guarantees termination
			// because the set of primaries only grows.
			lMachinesToCheckDownward.clear();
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

		// Update failures per node are ignored so the topology result is still returned.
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
	 * Builds a map from product name to the machines hosting it. A machine whose product list
	 * fails is left out rather than aborting.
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
	
	@Override
	public Collection<ProductTopologySecondaryNode> MachineDiscovery(String iNodeName, String iProductName) throws DiagnosticException
	{
		assert iNodeName != null;

		// The local machine is matched by case-insensitive name from global state and handled
		// in-process. Any other node needs a connected wrapper, otherwise DiagnosticException is
		// thrown.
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

	@Override
	public void IPATopologySaveXML(String iIPATopologyXML) throws DiagnosticException
	{
		// Only the in-memory copy is guarded by the lock. The file write and the cache clean
		// happen outside it, so a reader may see the new XML before the file is written.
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
		// Clears cached smart updates at every level so observers pick up the new topology.
		CallbackFactory.Get().GetSmartUpdate(lLevels).Clean();
	}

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
}
