/*
 * Starts and stops a diagnostics system node process. main sets up localized strings and hands a
 * new instance to a static application controller, and doStart holds the startup sequence. doStart
 * reads ConfigWiz.xml from the folder named on the command line, then reads Config.xml from the
 * working path that ConfigWiz.xml names. It then configures packet encoding, authentication,
 * callbacks, connection managers, the router and thread pools, and builds the system through
 * SystemFactory. Last, it starts the client and server connection managers and reconnects the
 * topology saved from a previous run, handing most objects built along the way to the inherited
 * mFinalizationCleaner.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects;

import com.ralrerix.tools.MADbJniDriver.MADbJniDriver;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;
import com.ralrerix.tools.mcdgnstc.baseobjects.bootstrap.IApplicationController;
import com.ralrerix.tools.mcdgnstc.baseobjects.bootstrap.impl.AbstractBootstrapTemplate;
import com.ralrerix.tools.mcdgnstc.baseobjects.bootstrap.impl.ApplicationControllerWithThreadDump;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConfigWizXMLSystemNode;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConfigXMLSystemNode;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionInfo;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionWrapperAllDirects;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.Router;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection.ConnectionManagerClient;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection.ConnectionManagerServer;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection.Handshake;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection.HandshakeFactory;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection.authentication.SystemNodeAuthentication;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection.readerthreads.WorkerThreadClient;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection.readerthreads.WorkerThreadServer;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.socket.EncoderFactory;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.socket.Packetizer;
import com.ralrerix.tools.mcdgnstc.baseobjects.util.InstallationContextHelper;
import com.ralrerix.tools.mcdgnstc.pluginapi.CallbackFactory;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.StateContainer;
import com.ralrerix.tools.mcdgnstc.pluginapi.SystemAPI;
import com.ralrerix.tools.mcdgnstc.pluginapi.SystemFactory;
import com.ralrerix.tools.mcdgnstc.pluginapi.Topology;
import com.ralrerix.tools.mcdgnstc.plugins.utils.registry.LoadLibrary;

import java.util.Collection;
import java.util.Vector;

/**
 * Bootstrap subclass that supplies the startup and shutdown steps through doStart and doStop,
 * using mArgs and mFinalizationCleaner inherited from AbstractBootstrapTemplate.
 */
public class DiagnosticsSystemNode extends AbstractBootstrapTemplate 
{
	/**
	 * Static so that main and stop, which are called separately, act on the same controller.
	 */
	private static IApplicationController sApplication = new ApplicationControllerWithThreadDump();
	
	/**
	 * Both managers stay null until doStart creates them, which is why doStop checks for null.
	 */
	private ConnectionManagerClient mConnectionManagerClient = null;
	private ConnectionManagerServer mConnectionManagerServer = null;
	/**
	 * Static and set only when doStart reaches SystemFactory.InitSystemNode, so it is null before
	 * that, and getSystemAPI returns this shared value from any instance.
	 */
	private static SystemAPI mSystemAPI;

	public static void main (String[] iArgs) throws Throwable
	{
		// Initialize localization, falling back to English on failure
		try 
		{
			// If loading the resource bundle throws any Exception, the catch logs the reason and
			// forces the English strings instead, so startup continues rather than aborting.
			LocalizedStrings.initializeLanguage("com.ralrerix.tools.mcdgnstc.gui.strings.Res");
		}
		catch (Exception ex)
		{
			// getLocalizedMessage can return null, so it is replaced with an empty string to avoid
			// appending the text "null".
			String lErrorMessage = "Using English Locale because of error in initializing localization: " + (ex.getLocalizedMessage() == null ? "" : ex.getLocalizedMessage());
			Logger.GetLogger().Log("Error", lErrorMessage);
			LocalizedStrings.Initialize("com.ralrerix.tools.mcdgnstc.gui.strings.Res", "com.ralrerix.tools.mcdgnstc.gui.strings.Res_mn", "en", "");
		}
		
		// start the application
		Logger.GetLogger().Log("ShutdownService", "call start the application");
		// The constructor only stores the arguments; the startup work itself is in doStart.
		sApplication.start(new DiagnosticsSystemNode(iArgs));
		Logger.GetLogger().Log("ShutdownService", "[end] call start the application");
	}

	public SystemAPI getSystemAPI() {
		return mSystemAPI;
	}


	/**
	 * Entry point for shutdown, separate from main; it reaches the running node only through the
	 * shared static controller.
	 */
	public static void stop (String[] iArgs) throws Throwable {
		// stop the application
		Logger.GetLogger().Log("ShutdownService", "DiagnosticsSystemNode call stop the application");
		sApplication.stop();
		Logger.GetLogger().Log("ShutdownService", "DiagnosticsSystemNode [end] call stop the application");
	}

	public DiagnosticsSystemNode(String[] iArgs) 
	{
		super(iArgs);
	}

	
	@Override
	protected void doStart() throws Throwable 
	{
		// Resolves the configuration folder and the node name from the command-line arguments for
		// the node type given here.
		CommandLineArgumentResolver lCommandLineArgumentResolver = new CommandLineArgumentResolver(mArgs, CommandLineArgumentResolver.NODE_TYPE.MHA);
		
		String lConfigFileName = StringHelpers.CombinePaths(lCommandLineArgumentResolver.mPathToFolder, "ConfigWiz.xml");
		
		System.out.println("Starting Diagnostic System Node using config file: " +  lConfigFileName);
		
		ConfigWizXMLSystemNode lConfigWiz = new ConfigWizXMLSystemNode(lConfigFileName, lCommandLineArgumentResolver.mNodeName, lCommandLineArgumentResolver.mPathToFolder);
		
		// Config.xml is found in the working path read from ConfigWiz.xml, so ConfigWiz.xml has to
		// be parsed first.
		String lConfigXML = StringHelpers.CombinePaths(lConfigWiz.mInfo.mWorkingPath, "Config.xml"); 
		
		ConfigXMLSystemNode lConfig = new ConfigXMLSystemNode(lConfigXML);
		
		// The machine path is the installation path with the node name appended, so a node called
		// N gets the folder N under the installation folder.
		String lMachinePath = StringHelpers.CombinePaths(lConfigWiz.mInfo.mInstallationPath, lConfigWiz.mInfo.mNodeName);
		
		// The installation paths are set up before the settings are logged and before any later
		// step that may depend on them.
		InstallationContextHelper.Initialize(lConfigWiz.mInfo.mInstallationPath, lConfigWiz.mInfo.mHomePath, lConfigWiz.mInfo.mCommonPath, lMachinePath);
		
		lConfigWiz.LogSettings();
		lConfig.LogSettings();
		
		// Loads a native library by the name given here, before any of the networking or system
		// setup.
		LoadLibrary.loadLibrary("MLSCTBRI");
		
		// The native database driver is required only when alert database info is configured;
		// without that info this check is skipped.
		if (lConfigWiz.mSystemNodeInfo.mAlertDBInfo != null)
		{
			try 
			{
				// Instantiated only to make sure the native driver can be loaded
				new MADbJniDriver();
			}
			catch (Throwable t)
			{
				DiagnosticException ex = new DiagnosticException("Fatal Error. Could not load the MicroStategy JniDriver (MADbJniDriver)", t);
				Logger.GetLogger().Log("Error", ex.getLocalizedMessage());
				// The original Throwable is rethrown, not the wrapping DiagnosticException, which
				// only builds the logged message; startup stops here.
				throw t;
			}
		}
		
		// Encoding, cipher and chunking settings are static on EncoderFactory and Packetizer and
		// are set before any connection manager exists, so the managers created below start out
		// with them.
		EncoderFactory.Configure(lConfig.mTestingBackdoor.mEncoderName);
		Packetizer.SetCipher(lConfig.mEncryption.mOutgoingPacketCipher);
		Packetizer.SetAcceptableIncomingCipher(lConfig.mEncryption.mAcceptableIncomingCipher);
		Packetizer.SetChunkingSize (lConfig.mTestingBackdoor.mChunkingSize);	
		
		// The password read from the repository is later passed to both the handshake factory and
		// the server connection manager's Start.
		SystemNodeAuthentication lSystemNodeAuthentication = new SystemNodeAuthentication();
		lSystemNodeAuthentication.ReadPasswordFromRepository(lConfigWiz.mSystemNodeInfo.mRepositoryPath);
		
		Logger.GetLogger().Log("StartUpTrace", "Init Callback");
		// The callback suppression bounds come from the testing section of Config.xml, and
		// CallbackFactory's static Finalize method is then registered by name with the cleaner.
		CallbackFactory.InitSystemNode(lConfig.mTestingBackdoor.mCallbackSuppressionIntervalMin, lConfig.mTestingBackdoor.mCallbackSuppressionIntervalMax);
		mFinalizationCleaner.Add(CallbackFactory.class, "Finalize");
				
		// One wrapper object is shared by the server and client connection managers created below.
		ConnectionWrapperAllDirects lGlobalCWDs = new ConnectionWrapperAllDirects();
		mFinalizationCleaner.Add(lGlobalCWDs);
		
		// Reads the local machine name from global state, defaulting to an empty string; this name
		// is then passed to the topology, the system, the handshake factory and both managers.
		String lNodeName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
		
		assert lNodeName != null;
		
		// The topology is keyed by this node name and port and backed by the repository path, and
		// ConnectPersistedTopology later restores its saved contents.
		Topology lGlobalTopology = new Topology(lNodeName, lConfigWiz.mNetwork.mPort, lConfigWiz.mSystemNodeInfo.mRepositoryPath);
		
		// Separate worker functors are created for client and server connections; the client one
		// is also passed to SystemFactory.InitSystemNode.
		WorkerThreadClient.Functor lClientWorkerThreadFunctor = new WorkerThreadClient.Functor();
		mFinalizationCleaner.Add(lClientWorkerThreadFunctor);
		
		WorkerThreadServer.Functor lServerWorkerThreadFunctor = new WorkerThreadServer.Functor();
		mFinalizationCleaner.Add(lServerWorkerThreadFunctor);
		
		Logger.GetLogger().Log("StartUpTrace", "Creating Server Connection Manager");
		// The server manager receives both the server-side handshake timeout and pause and the
		// client-side handshake timeout.
		mConnectionManagerServer = new ConnectionManagerServer(lGlobalCWDs, lServerWorkerThreadFunctor, 
				lConfig.mTestingBackdoor.mServerSideHandshakeTimeout,
				lConfig.mTestingBackdoor.mServerSideHandshakePause, 
				lConfig.mTestingBackdoor.mClientSideHandshakeTimeout);
		
		mFinalizationCleaner.Add(mConnectionManagerServer);
		
		Logger.GetLogger().Log("StartUpTrace", "Creating Client Connection Manager");
		mConnectionManagerClient = new ConnectionManagerClient(lGlobalCWDs, lClientWorkerThreadFunctor, lConfig.mTestingBackdoor.mClientSideHandshakeTimeout);
		
		mFinalizationCleaner.Add(mConnectionManagerClient);
		
		Logger.GetLogger().Log("StartUpTrace", "Init Router");
		// The router is a shared singleton that is initialized here and cleared again just before
		// the persisted topology is reconnected.
		Router.GetRouter().Init();
		mFinalizationCleaner.Add(Router.GetRouter());
		
		try
		{
			// A live update that is ready in the working path has its downloaded files copied into
			// the plug-ins folder; any DiagnosticException here is only logged, so startup
			// continues without live update.
			if (LiveUpdateSN.IsLiveUpdateReady(lConfigWiz.mInfo.mWorkingPath))
			{
				LiveUpdateSN.CopyFilesIntoPlace(lConfigWiz.mInfo.mPlugInsPath, lConfigWiz.mInfo.mLiveUpdateDownloadPath);
			}
		}
		catch (DiagnosticException ex)
		{
			Logger.GetLogger().Log("Error", "The Live Update feature will not work: " + ex.getLocalizedMessage());
		}
		
		// Keep Alive Apparatus
		AppControl lKeepAlive = new AppControl("MHealthAgent", sApplication); 
		
		// Email settings read from the repository
		
		RepositoryNotificationEmailFromAddrObject lEmailFromObject = RepositoryUtils.GetEmailFromAddrObject(lConfigWiz.mSystemNodeInfo.mRepositoryPath);
		String lEmailFromAddr = lEmailFromObject.getEmailFromAddr(); 

		RepositoryNodeDownEmailToAddrObject lNodeDownEmailToAddrObject = RepositoryUtils.GetNodeDownEmailToAddrObject(lConfigWiz.mSystemNodeInfo.mRepositoryPath);
		String lNodeDownEmailToAddr = lNodeDownEmailToAddrObject.getNodeDownEmailToAddr();
		
		// Read repository/registry settings
		RepositorySettingsObject lRepCapObject = RepositoryUtils.GetRepCapObject(lConfigWiz.mSystemNodeInfo.mRepositoryPath);
		// The repository cap is passed on as a decimal string, so a cap of 80 becomes "80".
		String lPrecentageOfTotalDiskSpaceAllocated = Long.toString(lRepCapObject.getRepositoryCap());

		// Thread pool sizes come from the testing section of Config.xml, and each pool is handed
		// to the cleaner as soon as it is built.
		ThreadPool lAsynchAssessThreadPool = new ThreadPool("AsynchAssessThreadPool", lConfig.mTestingBackdoor.mThreadPools.mAsynchAssessThreadPoolCount);
		mFinalizationCleaner.Add(lAsynchAssessThreadPool);
		Logger.GetLogger().Log("StartUpTrace", "Init System");
		
		// Builds the node's system from the managers, the topology and the configured paths and
		// settings; this has to come before the handshake factory, which fetches the result
		// through SystemFactory.GetSystem.
		mSystemAPI = SystemFactory.InitSystemNode(
				lNodeName,  
				mConnectionManagerClient, 
				mConnectionManagerServer,
				lGlobalTopology, 
				lConfigWiz.mNetwork.mPort,
				lConfig.mTestingBackdoor,
				lConfig.mInfo,
				lConfig.mSmartHost,
				lConfigWiz.mInfo.mInstallationPath,
				lConfigWiz.mInfo.mWorkingPath,  
				lConfigWiz.mSystemNodeInfo.mTSPackageStoragePath, 
				lConfigWiz.mSystemNodeInfo.mRepositoryPath,
				lConfigWiz.mSystemNodeInfo.mRepositoryRTAlertPath,
				lConfigWiz.mSystemNodeInfo.mRepositoryRTAlertHistoryPath,
				lConfigWiz.mSystemNodeInfo.mRepositoryHistoryPath,
				lConfigWiz.mServerInfo.mHistoryPath, 
				lConfigWiz.mServerInfo.mSystemCheckConfigurationPath, 
				lConfigWiz.mInfo.mPlugInsPath,
				lConfigWiz.mSystemNodeInfo.mCensusPath,
				lConfigWiz.mSystemNodeInfo.mMaintenanceKeyPath, 				
				lConfigWiz.mInfo.mLiveUpdateDownloadPath,
				lEmailFromAddr,
				lNodeDownEmailToAddr,
				lConfigWiz.mServerInfo.mXMLSystemFileName,
				lConfig.mTestingBackdoor.mLiveUpdateURLToWSDL, 
				lConfig.mTestingBackdoor.mLiveUpdateServerURL,
				lConfig.mTestingBackdoor.mLiveUpdateFileServer,
				lConfigWiz.mProxySettings,
				lPrecentageOfTotalDiskSpaceAllocated,
				lConfigWiz.mKIDetectors,
				lKeepAlive,
				lConfig.mTestingBackdoor.mAllowMultipleAgentsOnOneMachine,
				lAsynchAssessThreadPool, 
				lConfig.mTestingBackdoor.mAllowMultithreadedAssess, 
				lConfig.mTestingBackdoor.mPluginTimeout,
				lConfig.mTestingBackdoor.mShutDownOnTimeout,
				lConfigWiz.mSystemNodeInfo.mLowerInclusiveRetryInterval,
				lConfigWiz.mSystemNodeInfo.mUpperInclusiveRetryInterval,
				lConfig.mTestingBackdoor.mThreadPools.mRTSchedulerThreadPoolCount,
				lConfig.mTestingBackdoor.mRTSlidingQueueInterval,
				lConfig.mTestingBackdoor.mRTSlidingQueueIntervalExpirationExtensionCoefficient,
				lConfig.mTestingBackdoor.mRTAlertGovernor,  
				lConfigWiz.mSystemNodeInfo.mAlertDBInfo,
				lConfig.mTestingBackdoor.mTotalAlertRowGovernor,
				lConfigWiz.mSystemNodeInfo.mIPATopologyFileName,
				lConfig.mTestingBackdoor.mAllowRemoteCommandManager,
				lClientWorkerThreadFunctor,
				lConfig.mTestingBackdoor.mFtpsModeOrder,
				lConfig.mTestingBackdoor.mFtpModeOrder);
		
		mFinalizationCleaner.Add(SystemFactory.class, "Finalize");
		
		Logger.GetLogger().Log("StartUpTrace", "Init Handshake");
		// Both connection managers take this factory in Start, so it is built after the system
		// exists and before either manager starts.
		HandshakeFactory lHandshakeFactory = new HandshakeFactory(
				lNodeName,
				Handshake.HandshakeInfo.NODE_TYPE.SYSTEM_NODE, 
				lGlobalTopology, 
				SystemFactory.GetSystem(), 
				lSystemNodeAuthentication, 
				lConfigWiz.mInfo.mWorkingPath,
				lConfigWiz.mInfo.mPlugInsPath, 
				lConfigWiz.mInfo.mLiveUpdateDownloadPath);
		mFinalizationCleaner.Add(lHandshakeFactory);
		
		Logger.GetLogger().Log("StartUpTrace", "Starting Client Connection Manager");
		// The client manager starts first, and whatever Start returns is handed to the cleaner, as
		// with the server below.
		mFinalizationCleaner.Add(mConnectionManagerClient.Start(lNodeName, mConnectionManagerServer, lHandshakeFactory));
		
		Logger.GetLogger().Log("StartUpTrace", "Starting Server Connection Manager");
		// The server-side pools for packet commands and handshake acceptance are built only now
		// because they are passed to the server manager's Start.
		ThreadPool lServerPacketCommandThreadPool = new ThreadPool("ServerPacketCommandThreadPool", lConfig.mTestingBackdoor.mThreadPools.mServerPacketCommandThreadPoolCount);
		mFinalizationCleaner.Add(lServerPacketCommandThreadPool);
		ThreadPool lHandshakeServerThreadPool = new ThreadPool("HandshakeAcceptorThreadPool",  lConfig.mTestingBackdoor.mThreadPools.mHandshakeServerThreadPoolCount);
		mFinalizationCleaner.Add(lHandshakeServerThreadPool);
		mFinalizationCleaner.Add(mConnectionManagerServer.Start(lNodeName, lConfigWiz.mNetwork.mPort, mConnectionManagerClient, lHandshakeFactory, lSystemNodeAuthentication, lServerPacketCommandThreadPool, lHandshakeServerThreadPool));
		
		// Routes set so far are cleared before the persisted topology is reapplied.
		Router.GetRouter().Clear();
		ConnectPersistedTopology(lNodeName, lGlobalTopology, mConnectionManagerClient, lConfig.mTestingBackdoor.mRemoveFromTopology);
		Logger.GetLogger().Log("StartUpTrace", "System Node Ready");

	}
	
	@Override
	protected void doStop()
	{
		// doStop may run after doStart failed before creating a manager, so each manager is
		// checked before use.
		if (mConnectionManagerServer != null)
		{	
			mConnectionManagerServer.StopAcceptingConnections();
		}
		if (mConnectionManagerClient != null)
		{
			mConnectionManagerClient.StopAcceptingConnections();
		}
	}

	/**
	 * Restores the saved topology tree, drops the configured node names, rebuilds the router from
	 * the remaining routes, and logs the tree when that channel is on. It then registers a
	 * placeholder machine for every other node and queues only the direct sub-nodes of the
	 * restored root for a future client connection. A failure to restore or to read routes ends
	 * the method quietly.
	 */
	private void ConnectPersistedTopology (String iNodeName, Topology iGlobalTopology, ConnectionManagerClient iCMC, Collection<String> iRemoveFromTopology) 
	{
		Topology.Node lRestoredTN = null;
		
		try
		{
			lRestoredTN = iGlobalTopology.Restore();
		}
		catch (DiagnosticException ex)
		{
			// Having no restorable topology is not treated as an error here: the node simply
			// starts without previous connections.
			return;
		}
		
		iGlobalTopology.Fill(lRestoredTN);
		
		//if there are any nodes that we want to remove then remove them from the topology
		if(iRemoveFromTopology.size() > 0)
		{
			// Each removal is tried on its own; a failure is logged and the loop moves on to the
			// next name.
			for(String lNodeNameToRemove: iRemoveFromTopology)
			{
				try
				{
					iGlobalTopology.Remove(lNodeNameToRemove);
					Logger.GetLogger().Log("TopologyDump", "Removed node: " + lNodeNameToRemove + ".");
				}
				catch(DiagnosticException ex)
				{
					Logger.GetLogger().Log("TopologyDump", "Couldn't remove node: " + lNodeNameToRemove + ". Error: " + ex.getLocalizedMessage() );
				}
			}
		}
		
		Router.GetRouter().Clear();
		Vector<com.ralrerix.tools.mcdgnstc.pluginapi.System.TopologyRelationship> lTRs = null;
		try
		{
			lTRs = iGlobalTopology.GetRoutes(lRestoredTN.mConnectionInfo.GetNodeName());
			for (com.ralrerix.tools.mcdgnstc.pluginapi.System.TopologyRelationship lTR : lTRs)
			{
				// Each relationship maps its target machine to its source machine in the router.
				Router.GetRouter().Set(lTR.mTargetMachineName, lTR.mSourceMachineName);
			}
		}
		catch (DiagnosticException ex)
		{
			// Without routes, the placeholder machines and future connections below are not set up
			// either.
			return;
		}
		// The dump is built only when the TopologyDump log channel is on, and errors while
		// building it are ignored so reconnecting still goes ahead.
		if (Logger.GetLogger().IsOn("TopologyDump"))
		{
			try
			{
				StringBuffer lSB = new StringBuffer();
				String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
				Collection<String> lAllNodeNames = iGlobalTopology.GetAllSubNodeNames(lLocalMachineName);
				// The local machine itself is added so that its own upper node and direct
				// sub-nodes are logged too.
				lAllNodeNames.add(lLocalMachineName);
				lSB.append("\n");
				for (String lNodeName : lAllNodeNames)
				{
					lSB.append(lNodeName);
					Topology.Node lNode = iGlobalTopology.GetNodeByName(lNodeName);
					lSB.append("\n\tFrom: " + lNode.mUpperNodeName);
					lSB.append("\n\tTo: ");
					for (String lDirectSubNodeName : lNode.GetDirectSubNodeNames())
					{
						lSB.append(lDirectSubNodeName + ", ");
					}
					lSB.append("\n");
				}
				lSB.append("\n");
				Logger.GetLogger().Log("TopologyDump", lSB.toString());
			}
			catch (DiagnosticException ex)
			{
				// ignore
			}
		}
		// Taken from the restored root node, so only its immediate children, not deeper nodes, are
		// scheduled for connection.
		Collection<String> lDirectSubNodeNames = lRestoredTN.GetDirectSubNodeNames();
		for (String lRestoredNodeName : iGlobalTopology.GetAllNodeNames())
		{
			// The local node is skipped by a case-insensitive compare, so a restored name "NODEA"
			// is skipped when this node is "NodeA".
			if (lRestoredNodeName.equalsIgnoreCase(iNodeName) == false)
			{
				try 
				{
					Topology.Node lTN = iGlobalTopology.GetNodeByName(lRestoredNodeName);
					
					// A fresh ConnectionInfo is built from the stored node's name, address, port,
					// IP address, direction and authentication.
					ConnectionInfo lUnNamedConnectionInfo = new ConnectionInfo( lTN.mConnectionInfo.GetNodeName(),
																				lTN.mConnectionInfo.mAddress,
																				lTN.mConnectionInfo.GetPort(),
																				lTN.mConnectionInfo.GetIPAddress(),
																				lTN.mConnectionInfo.GetConnectionDirection(),
																				lTN.mConnectionInfo.GetAuthentication());
					
					// Every non-local node gets a placeholder machine in the system, whether or
					// not it is connected to directly; a DiagnosticException for one node is
					// ignored so the remaining nodes are still processed.
					SystemFactory.GetSystem().CreateNewDummyMachine(lUnNamedConnectionInfo.GetNodeName(), lUnNamedConnectionInfo);
					if (lDirectSubNodeNames.contains(lRestoredNodeName))
					{
						iCMC.SetForFutureConnect(lUnNamedConnectionInfo);
					}
				} 
				catch (DiagnosticException ex) 
				{
					// ignore
				}
			}
		}
	}
}
