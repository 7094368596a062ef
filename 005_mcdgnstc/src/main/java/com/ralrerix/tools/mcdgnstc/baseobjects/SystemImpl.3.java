package com.ralrerix.tools.mcdgnstc.baseobjects;
import com.ralrerix.tools.mautils.utilities.xml.ExportToXML;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConfigWizXMLGeneral;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConfigXMLGeneral;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionClosedException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionInfo;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteException;
import com.ralrerix.tools.mcdgnstc.baseobjects.util.HashMap_StringCaseRetained;
import com.ralrerix.tools.mcdgnstc.pluginapi.CallbackFactory;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.Fact;
import com.ralrerix.tools.mcdgnstc.pluginapi.FileRetriever;
import com.ralrerix.tools.mcdgnstc.pluginapi.Hyperlink;
import com.ralrerix.tools.mcdgnstc.pluginapi.KnowledgeItem;
import com.ralrerix.tools.mcdgnstc.pluginapi.KnowledgeItemPlugIn;
import com.ralrerix.tools.mcdgnstc.pluginapi.Machine;
import com.ralrerix.tools.mcdgnstc.pluginapi.NotFoundException;
import com.ralrerix.tools.mcdgnstc.pluginapi.ObserverLevels;
import com.ralrerix.tools.mcdgnstc.pluginapi.PlugInConfiguration;
import com.ralrerix.tools.mcdgnstc.pluginapi.Product;
import com.ralrerix.tools.mcdgnstc.pluginapi.ProductDetectorPlugIn;
import com.ralrerix.tools.mcdgnstc.pluginapi.StateContainer;
import com.ralrerix.tools.mcdgnstc.pluginapi.SystemAPI;
import com.ralrerix.tools.mcdgnstc.pluginapi.SystemGUI;
import com.ralrerix.tools.mcdgnstc.pluginapi.Task;
import com.ralrerix.tools.mcdgnstc.pluginapi.Topology;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

@SuppressWarnings("deprecation")
public class SystemImpl implements com.ralrerix.tools.mcdgnstc.pluginapi.System, SystemAPI, SystemGUI
{

	
	// All machines that this system manages.
	private MachineCache mMachineCache;
	
	
	// Represents how to access the system file system and registry.
	private final ConfigXMLGeneral.TestingBackdoor mTestingBackdoor;
	
	
	// Directory that holds the action history logs.
	private final String mHistoryPath;
	
	
	// The path that holds the configuration information.
	private final String mSystemCheckConfigurationPath;
	
	
	// The path that the plug-ins are loaded from.
	private final String mPlugInsPath;
	

	// The file name of the system's xml file.
	private final String mSystemFileName;
	
	
	// The topology of the system; used to find the nodes that exist and how to contact them.
	private final Topology mGlobalTopology;
	
	
	// Lets only one thread inside of AssessAll at a time; all others return immediately.
	private final ReEntrantAvoider mAssessAllReEntrantAvoider;
	
	
	private final ConfigWizXMLGeneral.KIDetectors mKIDetectors;
	
	
	// Set on shutdown; threads running assessments stop early instead of finishing their work.
	private volatile boolean mShutDown;
	
		
	// Thread pool for asynchronous assessments.
	private final ThreadPool mAsynchAssessThreadPool;
	
	
	// Whether plug-ins may run their assessments on separate threads.
	private final boolean mAllowMultithreadedAssess;
	
	// The timeout period each knowledge item will wait.
	private final int mPluginTimeout;
	
	// Whether a knowledge item timing out shuts the application down.
	private final boolean mShutDownOnTimeout;
	

	// Writes the local machine's XML to the system file.
	@Override
	public void PersistToXML()
	{
		ExportToXML lXMLBuilder = new ExportToXML("System");
		StringBuffer lXMLOutput = new StringBuffer();

		StringBuffer lSB = new StringBuffer();

		StateContainer lGSC = StateContainer.GetGlobalState();
		String lLocalMachineName = lGSC.GetState("LocalMachineName", "");
		// Only the local machine's XML is written; other cached machines are left out of the
		// system file.
		for (Machine lMachine : mMachineCache.Values())
		{
			try {
				// A machine whose name lookup throws is skipped without logging.
				if (lMachine.GetName().equals(lLocalMachineName))
				{
					lMachine.GetXML(lSB);
				}
			} catch (DiagnosticException e) {
			}
		}
		
		// The trailing newline ends the last key/value line for the builder.
		lSB.append("\n");
		
		// The machine XML is handed in as line-separated key=value pairs with tab indentation, and
		// the builder turns it into XML.
		lXMLBuilder.setStringAsInput(lSB, "\n", "=", "\t");
		lXMLBuilder.setStringOutput(lXMLOutput);
		lXMLBuilder.processExport();
		
		String lString = lXMLOutput.toString();
		
		try {
			Logger.GetLogger().Log("SystemTrace", "Persisting SystemXML: " + lString);
			// A failed write is logged but not thrown, so callers cannot tell that persisting
			// failed.
			StringHelpers.WriteStringToFile(mSystemFileName, lString);
		} catch (DiagnosticException e) {
			e.AddMessage("Failed to persist xml");
			Logger.GetLogger().Log("Error", e.getLocalizedMessage());
		}
	}
	
	
	private void RestoreFromXML(String iXML) throws DiagnosticException
	{
		// A null or empty XML means nothing was persisted, so there is nothing to restore.
		if (iXML == null || iXML.compareTo("") == 0)
			return;
		
		StateContainer lGSC = StateContainer.GetGlobalState();
		String lLocalMachineName = lGSC.GetState("LocalMachineName", "");
		// Without a local machine name no machine node can be matched, so this is reported as an
		// error instead of being silently ignored.
		if (lLocalMachineName.equals(""))
		{
			DiagnosticException lE = new DiagnosticException();
			lE.AddMessage("Info.xml does not have a Machine configuration");
			throw lE;
		}
		
		Node lRootNode = null;
		try {
			lRootNode = XMLHelpers.GetRootNode(iXML);
		} catch (DiagnosticException ex) {
			// An unreadable file is ignored.
			return;
		}
		// Only the local machine's entry is restored; entries for other machines in the same file
		// are ignored.
		Node lLocalMachineNode = XMLHelpers.GetNodeByInnerName(lRootNode.getChildNodes(), "Name", lLocalMachineName);
		if (lLocalMachineNode == null)
		{
			return;
		}
		NodeList lProductNodes = lLocalMachineNode.getChildNodes();
		
		for (int i = 0; i < lProductNodes.getLength(); i++)
		{
			Node lProductNode = lProductNodes.item(i);
			if (!lProductNode.getNodeName().equals("Product"))
				continue;
			Node lProductNameNode = XMLHelpers.GetNodeByName(lProductNode.getChildNodes(), "Name");
			// Assumes every Product element has a Name child; if it lacks one, the failure happens
			// outside the per-KI try block and aborts the whole restore.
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
					
					// The registry name is passed as both the second and third argument.
					ConfigXMLGeneral.TestingBackdoor.OPTION_ENUM lKIOptionEnum = mTestingBackdoor.IsKIInstalled(lProductName, lRegName, lRegName);
					// KIs that the testing backdoor reports as off are not recreated, so their
					// persisted state is dropped.
					if (lKIOptionEnum != ConfigXMLGeneral.TestingBackdoor.OPTION_ENUM.OPTION_ENUM_OFF)
					{
						KnowledgeItem lKI = null;
						try
						{
							// As far as xml persisting is concerned, we don't care what we put into this ConfigurationObject
							PlugInConfiguration lPIC = new PlugInConfiguration("");
							// Uses the not-add variant so that restoring state does not register
							// extra KIs with the factory.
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
					// Any failure on one KI node is printed and skipped, so one bad entry does not
					// stop the rest of the product from restoring.
					e.printStackTrace();
				}
			}
		}
	}

	
	@Override
	public String GetGUIName() 
	{
		return GetRemotableName();
	}
	

	// Returns the root node's name, or the local machine name when there is no root node.
	@Override
	public String GetSystemNodeName() throws ConnectionClosedException, RemoteException, DiagnosticException
	{
		// mConnectionInfo is read only when a root node exists.
		Topology.Node lNode = mGlobalTopology.GetRootNode();
		if (lNode != null)
			return lNode.mConnectionInfo.GetNodeName();
		else
			return StateContainer.GetGlobalState().GetState("LocalMachineName", "");
	}
	

	// Runs assess on these KIs.  Blocks until all have finished.
	private void AssessThese(Collection<KnowledgeItem> iKIs) throws ConnectionClosedException, RemoteException, DiagnosticException
	{
		// The smart-update callback registered here is released in the finally block, even on an
		// early return for shutdown or on an exception.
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
				// Checked between KIs so a shutdown stops launching new assessments; those already
				// started are still awaited below.
				if (mShutDown)
					return;
				try {
					StateContainer lStateContainer = new StateContainer();
					KnowledgeItem.Hierarchy lH = lKI.GetHierarchy();
					// Each KI gets a fresh StateContainer, so state from one assessment never
					// leaks into another.
					String lGUID = lKI.AssessStart(lStateContainer, lH.mKnowledgeItem.ConfigurationEntriesEx());
					// Keyed by the GUID that AssessStart returns; if two starts returned the same
					// GUID, the later KI would replace the earlier one and only it would be
					// polled.
					lGUIDs.put(lGUID, lKI);
				} catch (DiagnosticException ex)
				{
					Logger.GetLogger().Log("Error", "Error running Assess on " + lKI.GetGUIName() + ": " + ex.getLocalizedMessage());
				}
				Thread.yield();
			}
			
			// Polls every second until each started assessment reports ready; a GUID whose
			// readiness check throws is dropped too, so one failing KI cannot keep this loop alive
			// forever.
			for (;;)
			{
				// Iterates over a copy of the keys because entries are removed from lGUIDs inside
				// the loop; removing while iterating the live key set would throw a
				// ConcurrentModificationException.
				Collection<String> lGUIDList = new Vector<String>();
				Collection<String> lKeySet = lGUIDs.keySet();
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
						lGUIDs.remove(lGUID);
					}
				}
				try
				{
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
		// A second caller returns at once instead of waiting, so AssessAll may return before an
		// assessment started by another thread has finished.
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
				if (lKI.ShouldRunInAssessAll() == KnowledgeItem.RUN_IN_ASSESS_ALL.YES)
				{
					lKIToRun.add(lKI);
				}
		
			}
			AssessThese(lKIToRun);
		} finally
		{
			// Exit runs in finally so an exception during assessment cannot leave the avoider held
			// and block every later AssessAll.
			mAssessAllReEntrantAvoider.Exit();
		}
	}
	
	
	// Cancels the assessment of all top level knowledge items.
	private void CancelAssessAll() throws ConnectionClosedException, RemoteException, DiagnosticException
	{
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
		
		// An up connection replaces any cached machine of the same name without the local-node and
		// duplicate checks below.
		if (iConnectionInfo.GetConnectionDirection() == ConnectionInfo.CONNECTION_DIRECTION.UP_CONNECTION)
		{
			Machine lMachine = new MachineImpl(iMachineName, iConnectionInfo, this);
			mMachineCache.Put(iMachineName, lMachine);
			return lMachine;
		}
		else
		{
			String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
			// A null node name counts as the local node.
			if (iNodeName != null && !iNodeName.equalsIgnoreCase(lLocalMachineName))
			{
				DiagnosticException e = new DiagnosticException();
				e.AddMessage("Cannot create the machine here.");
				throw e;
			}

			// The cache lookup comes before creation so an existing machine is reported instead of
			// being overwritten.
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
			
		Machine lMachine = new MachineImpl(iNodeName, iConnectionInfo, this);
		// Put replaces any existing machine cached under this node name.
		mMachineCache.Put(iNodeName, lMachine);
		
		return lMachine;
	}
	
	
	// Returns the names of all cached machines.
	@Override
	public Collection<String> GetAllMachineNames() throws DiagnosticException
	{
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
	
		// The sort is case-insensitive on GUI name; a machine whose name lookup throws compares as
		// equal, and trips the assert only when assertions are enabled.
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
		Collection<Machine> lAllMachines = GetAllMachines();

		Collection<Machine> lFilteredMachines = new Vector<Machine>();
		for (Machine lMachine : lAllMachines)
		{
			Collection<Product> lProducts = lMachine.GetAllProductsOfType(iSystemCheckTypes);
			// A machine is included when it has at least one product of the requested type.
			if (lProducts.size() > 0)
				lFilteredMachines.add(lMachine);
		}
		return lFilteredMachines;
	}
	
	

	// Looks the machine up in the cache, or creates and caches it from the topology.
	@Override
	public Machine GetMachine(String iMachineName) throws DiagnosticException, NotFoundException
	{
		Machine lMachine = mMachineCache.Get(iMachineName);
		if (lMachine == null)
		{
			// On a cache miss the machine is built from the topology node's connection info and
			// cached, so later calls return the same instance.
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
		assert(iProductName != null);
		assert(!iProductName.equals(""));

		String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
		if (iNodeName != null && !iNodeName.equalsIgnoreCase(lLocalMachineName))
		{
			DiagnosticException e = new DiagnosticException();
			e.AddMessage("Cannot check if product is installed because NodeName " + iNodeName + " does not match this machine " + lLocalMachineName + ".");
			throw e;
		}

		HashMap_StringCaseRetained<ProductDetectorPlugIn> lPDMap = ProductDetector.GetProductDetectors(mPlugInsPath);
		// Detectors are looked up by product name in a map that keeps the case of its keys; a
		// missing detector is reported as NotFoundException.
		ProductDetectorPlugIn lProductDetector = lPDMap.get(iProductName);
		if (lProductDetector != null)
		{
			// The testing backdoor overrides real detection; only the remaining case falls through
			// to the detector's own answer.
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
					// Falls back to the product detector's own check when no override or
					// KI-detector flag applies.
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
		// Only the local node is served here; a mismatched node name is caught only when
		// assertions are enabled.
		assert(iNodeName == null || iNodeName.equalsIgnoreCase(lLocalMachineName));
		
		return FactFactory.GetRegisteredFactNames();
	}
	
	
	@Override
	public Fact GetFact(String iFactName, PlugInConfiguration iPIC) throws DiagnosticException
	{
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


		// The history file is always the local machine's log, whatever node name was passed.
		String lFileName = StringHelpers.CombinePaths(mHistoryPath, lLocalMachineName + ".log");
		return GetFileRetriever(iNodeName, lFileName);
	}
	

	@Override
	public KnowledgeItem GetKnowledgeItem(String iNodeName, String iKnowledgeItemName, PlugInConfiguration iPIC) throws DiagnosticException
	{
		String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
		assert(iNodeName == null || iNodeName.equalsIgnoreCase(lLocalMachineName));

		return KnowledgeItemFactory.GetKnowledgeItem(iKnowledgeItemName, iPIC, this, mHistoryPath, mSystemCheckConfigurationPath, mTestingBackdoor, mAsynchAssessThreadPool, mAllowMultithreadedAssess, mPluginTimeout, mShutDownOnTimeout);
	}
	
	
	// This is to allow easy recreation of the persisted xml
	@Override
	public KnowledgeItem GetNotAddKnowledgeItem(String iNodeName, String iKnowledgeItemName, PlugInConfiguration iPIC) throws DiagnosticException
	{
		String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
		assert(iNodeName == null || iNodeName.equalsIgnoreCase(lLocalMachineName));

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
}
