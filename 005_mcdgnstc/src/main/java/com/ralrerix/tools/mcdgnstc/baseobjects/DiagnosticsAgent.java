/*
 * Starts and stops a diagnostics agent process. main sets up localized strings, falling back to
 * explicit English resources if that fails, then hands a new instance to a shared application
 * controller; stop asks the same controller to stop. doStart reads ConfigWiz.xml from the folder
 * in the first argument and then Config.xml from the working path it names. It builds the runtime
 * in a fixed order and registers each resource with mFinalizationCleaner: paths, packet settings,
 * callbacks, connection managers, router, live update, system, handshakes, then outgoing
 * connections before the listening server. doStop only stops the two connection managers from
 * accepting new connections.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects;

import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;
import com.ralrerix.tools.mcdgnstc.baseobjects.bootstrap.IApplicationController;
import com.ralrerix.tools.mcdgnstc.baseobjects.bootstrap.impl.AbstractBootstrapTemplate;
import com.ralrerix.tools.mcdgnstc.baseobjects.bootstrap.impl.ApplicationControllerWithThreadDump;
import com.ralrerix.tools.mcdgnstc.baseobjects.cleaner.Cleanable;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConfigWizXMLAgent;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConfigXMLAgent;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionWrapperAllDirects;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.Router;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection.ConnectionManagerClient;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection.ConnectionManagerServer;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection.Handshake;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection.HandshakeFactory;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection.authentication.Authentication;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection.readerthreads.WorkerThreadClient;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection.readerthreads.WorkerThreadServer;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.socket.EncoderFactory;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.socket.Packetizer;
import com.ralrerix.tools.mcdgnstc.baseobjects.util.InstallationContextHelper;
import com.ralrerix.tools.mcdgnstc.pluginapi.CallbackFactory;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.StateContainer;
import com.ralrerix.tools.mcdgnstc.pluginapi.SystemFactory;
import com.ralrerix.tools.mcdgnstc.pluginapi.Topology;
import com.ralrerix.tools.mcdgnstc.plugins.utils.registry.LoadLibrary;

public class DiagnosticsAgent extends AbstractBootstrapTemplate 
{
  /**
   * One static controller shared by main, stop and the AppControl watcher built in doStart, so
   * stop reaches the instance that main started.
   */
  private static IApplicationController sApplication = new ApplicationControllerWithThreadDump();
  
	/**
	 * A failure to initialize the language does not abort startup: it is logged, and strings are
	 * initialized from the named base and fallback resources with the "en" language.
	 */
	public static void main ( String[] iArgs ) throws Throwable
	{
		try 
		{
			LocalizedStrings.initializeLanguage("com.ralrerix.tools.mcdgnstc.gui.strings.Res");
		} 
		catch (Exception ex)
		{
			// The null check puts an empty text in the message instead of the word "null" when the
			// exception has no message.
			String lErrorMessage = "Using English Locale because of error in initializing localization: " +
				(ex.getLocalizedMessage() == null ? "" : ex.getLocalizedMessage());
			Logger.GetLogger().Log("Error", lErrorMessage);
			LocalizedStrings.Initialize(
					"com.ralrerix.tools.mcdgnstc.gui.strings.Res",
					"com.ralrerix.tools.mcdgnstc.gui.strings.Res_mn",
					"en", "");
		}

    Logger.GetLogger().Log("ShutdownService", "DiagnosticsAgent call start the application.");
    // The arguments go to the template constructor; doStart reads them back as mArgs.
    sApplication.start(new DiagnosticsAgent(iArgs));
    Logger.GetLogger().Log("ShutdownService", "DiagnosticsAgent finish start the application.");
	}

	/**
	 * iArgs is not used here.
	 */
	public static void stop ( String[] iArgs ) throws Throwable
	{   
	  Logger.GetLogger().Log("ShutdownService", "DiagnosticsAgent call stop the application.");
	  sApplication.stop();
	  Logger.GetLogger().Log("ShutdownService", "DiagnosticsAgent finish stop the application.");
	}

	public DiagnosticsAgent( String[] args )
	{
		super( args );
	}
	
	/**
	 * Both managers are null until doStart reaches their construction, which is why doStop checks
	 * for null before using them.
	 */
	private ConnectionManagerClient mConnectionManagerClient = null;
	private ConnectionManagerServer mConnectionManagerServer = null;

	@Override
	protected void doStart() throws Throwable
	{		
		// Parses the arguments for an AGENT node; its node name and folder path are passed into
		// ConfigWizXMLAgent.
		CommandLineArgumentResolver lCommandLineArgumentResolver = new CommandLineArgumentResolver(mArgs, CommandLineArgumentResolver.NODE_TYPE.AGENT);
		
		// mArgs[0] must be present: with no arguments this throws ArrayIndexOutOfBoundsException
		// and startup stops here.
		String lConfigFileName = StringHelpers.CombinePaths(mArgs[0], "ConfigWiz.xml");
	
		System.out.println("Starting Diagnostic Agent using config file: " + lConfigFileName);
		
		// get config.xml and config wiz data
		ConfigWizXMLAgent lConfigWiz = new ConfigWizXMLAgent(lConfigFileName, lCommandLineArgumentResolver.mNodeName, lCommandLineArgumentResolver.mPathToFolder);
		// Config.xml is found through the working path stored in ConfigWiz.xml, so the two files
		// must be read in this order.
		String lConfigXML = StringHelpers.CombinePaths(lConfigWiz.mInfo.mWorkingPath, "Config.xml");
		ConfigXMLAgent lConfig = new ConfigXMLAgent(lConfigXML);	
		
		// The machine path joins the installation path with the node name, for example
		// installation path Inst and node N1 give Inst joined with N1.
		String lMachinePath = StringHelpers.CombinePaths(lConfigWiz.mInfo.mInstallationPath, lConfigWiz.mInfo.mNodeName);

		InstallationContextHelper.Initialize(
				lConfigWiz.mInfo.mInstallationPath,
				lConfigWiz.mInfo.mHomePath, 
				lConfigWiz.mInfo.mCommonPath,
				lMachinePath);
		
		// reflect what we got in the log
		lConfigWiz.LogSettings();
		lConfig.LogSettings();
		
		LoadLibrary.loadLibrary("MLSCTBRI");

		// watcher			
		AppControl lKeepAlive = new AppControl("HealthAgent", sApplication);

		// init encoder, packetizer, authenticator
		EncoderFactory.Configure(lConfig.mTestingBackdoor.mEncoderName);			
		// Cipher and chunking settings are set statically on Packetizer before any connection
		// manager exists.
		Packetizer.SetCipher(lConfig.mEncryption.mOutgoingPacketCipher);
		Packetizer.SetAcceptableIncomingCipher(lConfig.mEncryption.mAcceptableIncomingCipher);
		Packetizer.SetChunkingSize(lConfig.mTestingBackdoor.mChunkingSize);
		// The same Authentication is later given to both the handshake factory and the server
		// start.
		Authentication lAuthentication = lConfigWiz.mAgentInfo.mAuthentication;
						
		// callback
		Logger.GetLogger().Log("StartUpTrace", "Init Callback");
		// The callback suppression interval is passed as a min and max pair from the testing
		// backdoor settings.
		CallbackFactory.InitAgent(lConfig.mTestingBackdoor.mCallbackSuppressionIntervalMin, lConfig.mTestingBackdoor.mCallbackSuppressionIntervalMax);
		// Registers the CallbackFactory class with the method name Finalize rather than an object
		// instance.
		mFinalizationCleaner.Add(CallbackFactory.class, "Finalize");

		// topologies
		String lNodeName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
		// The "" default means a missing entry yields an empty name rather than null, so this
		// assert holds; it is only checked when assertions are enabled.
		assert lNodeName != null;
		// The global topology is built from the node name and configured port, and is shared by
		// SystemFactory and the handshake factory.
		Topology lGlobalTopology = new Topology(lNodeName, lConfigWiz.mNetwork.mPort, null);

		// One wrapper is shared by the server and client connection managers.
		ConnectionWrapperAllDirects lGlobalCWDs = new ConnectionWrapperAllDirects(lConfigWiz.mInfo.mWorkingPath);
		mFinalizationCleaner.Add(lGlobalCWDs);
		
		// worker thread functors, kept in the finalization cleaner
		WorkerThreadClient.Functor lClientWorkerThreadFunctor = new WorkerThreadClient.Functor();
		mFinalizationCleaner.Add(lClientWorkerThreadFunctor);
		WorkerThreadServer.Functor lServerWorkerThreadFunctor = new WorkerThreadServer.Functor();
		mFinalizationCleaner.Add(lServerWorkerThreadFunctor);

		// connection managers
		// servers first
		Logger.GetLogger().Log("StartUpTrace", "Starting Server Connection Manager");
		// The server manager is built first because the client manager's Start takes it; it also
		// receives the client-side handshake timeout.
		mConnectionManagerServer = new ConnectionManagerServer(
				lGlobalCWDs,
				lServerWorkerThreadFunctor,
				lConfig.mTestingBackdoor.mServerSideHandshakeTimeout, 
				lConfig.mTestingBackdoor.mServerSideHandshakePause,
				lConfig.mTestingBackdoor.mClientSideHandshakeTimeout);
		mFinalizationCleaner.Add(mConnectionManagerServer);
		
		// outgoing connections
		Logger.GetLogger().Log("StartUpTrace", "Starting Client Connection Manager");
		mConnectionManagerClient = new ConnectionManagerClient(lGlobalCWDs, lClientWorkerThreadFunctor, lConfig.mTestingBackdoor.mClientSideHandshakeTimeout);
		mFinalizationCleaner.Add(mConnectionManagerClient);
		
		// router
		Logger.GetLogger().Log("StartUpTrace", "Init Router");
		// Router is a process-wide instance reached through GetRouter, initialized once here.
		Router.GetRouter().Init();
		mFinalizationCleaner.Add(Router.GetRouter());

		// live update
		try
		{
			// Runs before SystemFactory.InitAgent, which receives the same plug-ins path; a
			// DiagnosticException only disables live update and startup continues.
			if (LiveUpdateSN.IsLiveUpdateReady(lConfigWiz.mInfo.mWorkingPath))
				LiveUpdateSN.CopyFilesIntoPlace(lConfigWiz.mInfo.mPlugInsPath, lConfigWiz.mInfo.mLiveUpdateDownloadPath);
		}
		catch (DiagnosticException e)
		{
			Logger.GetLogger().Log("Error", "The Live Update feature will not work: " + e.getLocalizedMessage());
		}
		
		// The pool size comes from the configured thread pool count.
		ThreadPool lAsynchAssessThreadPool = new ThreadPool("AsynchAssessThreadPool", lConfig.mTestingBackdoor.mThreadPools.mAsynchAssessThreadPoolCount);
		mFinalizationCleaner.Add(lAsynchAssessThreadPool);
		
		// system
		Logger.GetLogger().Log("StartUpTrace", "Init System");
		// Must come before the handshake factory, which reads SystemFactory.GetSystem().
		SystemFactory.InitAgent(
				lNodeName,
				mConnectionManagerClient,
				mConnectionManagerServer,
				lConfig.mTestingBackdoor,
				lGlobalTopology,
				lConfigWiz.mNetwork.mPort,
				lConfig.mInfo,
				lConfigWiz.mInfo.mWorkingPath, 
				lConfigWiz.mServerInfo.mHistoryPath,
				lConfigWiz.mServerInfo.mSystemCheckConfigurationPath,
				lConfigWiz.mInfo.mPlugInsPath, 
				lConfigWiz.mServerInfo.mXMLSystemFileName, 
				lConfigWiz.mKIDetectors,
				lKeepAlive,
				lConfig.mTestingBackdoor.mAllowMultipleAgentsOnOneMachine,
				lAsynchAssessThreadPool,
				lConfig.mTestingBackdoor.mAllowMultithreadedAssess,
				lConfig.mTestingBackdoor.mPluginTimeout,
				lConfig.mTestingBackdoor.mShutDownOnTimeout,
				lConfig.mTestingBackdoor.mThreadPools.mRTSchedulerThreadPoolCount,
				lConfig.mTestingBackdoor.mRTSlidingQueueInterval,
				lConfig.mTestingBackdoor.mRTSlidingQueueIntervalExpirationExtensionCoefficient,
				lConfig.mTestingBackdoor.mAllowRemoteCommandManager,
				lClientWorkerThreadFunctor,
				lConfig.mTestingBackdoor.mFtpsModeOrder,
				lConfig.mTestingBackdoor.mFtpModeOrder);
		
		mFinalizationCleaner.Add(SystemFactory.class, "Finalize");

		// handshakes
		Logger.GetLogger().Log("StartUpTrace", "Init Handshake");
		// The factory built here is used by both the client and server Start calls.
		HandshakeFactory lHandshakeFactory = new HandshakeFactory(
				lNodeName,
				Handshake.HandshakeInfo.NODE_TYPE.AGENT,
				lGlobalTopology,
				SystemFactory.GetSystem(),
				lAuthentication,
				lConfigWiz.mInfo.mWorkingPath,
				lConfigWiz.mInfo.mPlugInsPath,
				lConfigWiz.mInfo.mLiveUpdateDownloadPath);
		mFinalizationCleaner.Add(lHandshakeFactory);
		
		// connect to the SN or other Agents
		Logger.GetLogger().Log("StartUpTrace", "Connecting to the SystemNode or other Agents up");
		// Outgoing connections are started before the server listens; whatever Start returns is
		// registered for cleanup.
		mFinalizationCleaner.Add(mConnectionManagerClient.Start(lNodeName, mConnectionManagerServer, lHandshakeFactory));
		Logger.GetLogger().Log("StartUpTrace", "Connecting to other Agents down");

		// server commands
		ThreadPool lServerPacketCommandThreadPool = new ThreadPool("ServerPacketCommandThreadPool", lConfig.mTestingBackdoor.mThreadPools.mServerPacketCommandThreadPoolCount);
		mFinalizationCleaner.Add(lServerPacketCommandThreadPool);

		ThreadPool lHandshakeServerThreadPool = new ThreadPool("HandshakeAcceptorThreadPool", lConfig.mTestingBackdoor.mThreadPools.mHandshakeServerThreadPoolCount);
		mFinalizationCleaner.Add(lHandshakeServerThreadPool);
		
		// start the server
		mFinalizationCleaner.Add(mConnectionManagerServer.Start(lNodeName, lConfigWiz.mNetwork.mPort, mConnectionManagerClient, lHandshakeFactory, 
		    		lAuthentication, lServerPacketCommandThreadPool, lHandshakeServerThreadPool));
						
		// cleaner for SN connection
		mFinalizationCleaner.Add(new SNConnectionCleaner());
		
		// Logged only after the server has started and the SN connection cleaner is registered.
		Logger.GetLogger().Log("StartUpTrace", "Ready");
	}
	
	@Override
	protected void doStop()
	{
		// stop both connection managers from accepting new connections
		if (mConnectionManagerServer != null) mConnectionManagerServer.StopAcceptingConnections();
		if (mConnectionManagerClient != null) mConnectionManagerClient.StopAcceptingConnections();
	}
	
	/**
	 * Inner class registered last in doStart; it notifies the system of shutdown when cleaned.
	 */
	class SNConnectionCleaner implements Cleanable
	{
		@Override
		public void Clean()
		{
			Logger.GetLogger().Log("ShutdownService", "[Agent Stopping Sequence] Clean SN Connection");
			try 
			{
				SystemFactory.GetSystem().ShutDownNotification();
			}
			catch (DiagnosticException e) 
			{
			  // The DiagnosticException is logged and not rethrown, so Clean returns normally and
			  // still logs completion.
			  Logger.GetLogger().Log("ShutdownService", "[Agent Stopping Sequence] Clean SN Connection got error: " + e.toString());
			}
			Logger.GetLogger().Log("ShutdownService", "[Agent Stopping Sequence] Clean SN Connection completed");
		}
	}
}
