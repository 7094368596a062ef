/*
 * Sets up the GUI side of the remote diagnostic link and opens connections to a SystemNode. The
 * GUIToMHAConnector constructor validates its arguments and loads two configurations. It then
 * applies global encoder and packetizer settings and starts the router, callbacks, worker functor,
 * system stub, connection wrappers, connection manager and handshake factory in that order,
 * registering each with one cleaner. Each Connect call then opens one GUIToMHAConnection through
 * the shared connection manager.
 */
package com.ralrerix.tools.mcdgnstc.pluginapi;

import com.ralrerix.tools.mautils.utilities.cleaner.Cleanable;
import com.ralrerix.tools.mcdgnstc.baseobjects.Logger;
import com.ralrerix.tools.mcdgnstc.baseobjects.LoggingCleaner;
import com.ralrerix.tools.mcdgnstc.baseobjects.StringHelpers;
import com.ralrerix.tools.mcdgnstc.baseobjects.SystemStub;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConfigWizXMLGUI;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConfigXMLGUI;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionInfo;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionWrapperAllDirects;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.Router;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection.ConnectionManagerClient;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection.Handshake;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection.HandshakeFactory;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection.authentication.Authentication;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection.authentication.SystemNodeAuthentication;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection.readerthreads.WorkerThreadClient;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.socket.EncoderFactory;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.socket.Packetizer;

public class HealthCenterConnectors
{
    public static class GUIToMHAConnector implements Cleanable
    {
    	public static class GUIToMHAConnection implements Cleanable
    	{
    		/**
    		 * Holds the details that the connection manager returns, including the node name that
    		 * Clean later disconnects.
    		 */
    		public final ConnectionInfo mConnectionInfo;

    		private final ConnectionManagerClient mConnectionManager;
    		
    		private GUIToMHAConnection(ConnectionManagerClient iConnectionManager, String iMHAAddress, int iMHAPort, String iMHAAccessCode) throws IncorrectAccessCodeException, DiagnosticException 
    		{
    			mConnectionManager = iConnectionManager;
    			
    			// The access code travels only inside this authentication object, which is
    			// attached to a down-direction connection info.
    			final Authentication lAuthentication = new SystemNodeAuthentication(iMHAAccessCode);
    			final ConnectionInfo lConnectionInfo = new ConnectionInfo(iMHAAddress, iMHAPort, ConnectionInfo.CONNECTION_DIRECTION.DOWN_CONNECTION, lAuthentication);
    			
    			// The flag only drives the failure log in the finally block. Nothing is caught, so
    			// any exception from Connect still reaches the caller.
    			boolean lConnected = false;
    			try
    			{
    				Logger.GetLogger().Log("StartUpTrace", "Connecting to the SystemNode");
    				
    				final String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
    				mConnectionInfo = mConnectionManager.Connect(lLocalMachineName, lConnectionInfo);
    				
                    Logger.GetLogger().Log("StartUpTrace", "Connected to the SystemNode");
                    lConnected = true;
                }
                finally 
                {
                	if (! lConnected) Logger.GetLogger().Log("StartUpTrace", "Connection failed to the SystemNode");
                }
    			
    		}
    		
			/**
			 * Disconnects only this connection's node, using the name in the stored connection
			 * info. The shared connection manager is released only by the connector's own cleaner.
			 */
			@Override
			public void Clean() 
			{
				if (mConnectionManager != null) mConnectionManager.Disconnect(mConnectionInfo.GetNodeName());
			}
    	}
    	
    	/**
    	 * Assigned only when startup fully succeeds. It holds every component started in the
    	 * constructor, and Clean releases them through it.
    	 */
    	private final LoggingCleaner mCleaner;

        private final ConnectionManagerClient mConnectionManager;
        private final SystemStub mSystemStub;
        private final WorkerThreadClient.Functor mClientWorkerThreadFunctor;
        private final ConfigXMLGUI mConfig;
        private final ConfigWizXMLGUI mConfigWiz;

        private final HandshakeFactory mHandshakeFactory;
    	
    	public GUIToMHAConnector(String iGUIName, String iWorkingPath) throws DiagnosticException
    	{
			// Both arguments are trimmed before the check, so a value made only of whitespace is
			// rejected just like null.
			if (iGUIName == null || iGUIName.trim().isEmpty()) { throw new DiagnosticException("GUIToMHAConnector: The iGUIName may not be null or empty"); }
			String lGUIName = iGUIName.trim();
			
			if (iWorkingPath == null || iWorkingPath.trim().isEmpty()) { throw new DiagnosticException("GUIToMHAConnector: The iWorkingPath may not be null or empty"); }
			final String lWorkingPath = iWorkingPath.trim();
			if (! StringHelpers.DoesFileOrDirectoryExist(lWorkingPath)) { throw new DiagnosticException("GUIToMHAConnector: The iWorkingPath does not exist: " + lWorkingPath); }
			
			java.lang.System.out.println("Starting Diagnostic GUI: " + lGUIName);
	
			{
                // A fresh GUID is appended so each connector gets a distinct name. This suffixed
                // name is used for the wizard configuration, the handshake factory and the start
                // of the connection manager.
                lGUIName = lGUIName + StringHelpers.GenerateGUID();
    
                mConfigWiz = new ConfigWizXMLGUI(lGUIName, lWorkingPath);
                
                // Config.xml is read from the root of the working path. Its settings supply the
                // encoder, packetizer, callback and handshake timeout values below.
                String lConfigXMLName = StringHelpers.CombinePaths(lWorkingPath, "Config.xml");
                mConfig = new ConfigXMLGUI(lConfigXMLName);

                //Log the configuration settings for reference.
                mConfigWiz.LogSettings();
                mConfig.LogSettings();

                // These four calls change static, process-wide settings, and they run before any
                // component below is started.
                EncoderFactory.Configure(mConfig.mTestingBackdoor.mEncoderName);
                Packetizer.SetCipher(mConfig.mEncryption.mOutgoingPacketCipher);
                Packetizer.SetAcceptableIncomingCipher(mConfig.mEncryption.mAcceptableIncomingCipher);
                Packetizer.SetChunkingSize(mConfig.mTestingBackdoor.mChunkingSize);

                // Each component is added to this cleaner right after it starts. If any later step
                // throws, the finally block cleans everything already registered.
                LoggingCleaner lCleaner = new LoggingCleaner();
                try
                {
                    Logger.GetLogger().Log("StartUpTrace", "Init Router");
                    Router.GetRouter().Init();
                    lCleaner.Add(Router.GetRouter());

                    Logger.GetLogger().Log("StartUpTrace", "Init Callback");
                    CallbackFactory.InitGUI(mConfig.mTestingBackdoor.mCallbackSuppressionIntervalMin, mConfig.mTestingBackdoor.mCallbackSuppressionIntervalMax);
                    lCleaner.Add(CallbackFactory.class, "Finalize");

                    Logger.GetLogger().Log("StartUpTrace", "Init Client Worker Thread Functor");
                    mClientWorkerThreadFunctor = new WorkerThreadClient.Functor();
                    lCleaner.Add(mClientWorkerThreadFunctor);

                    Logger.GetLogger().Log("StartUpTrace", "Init System");
                    // The system stub uses the worker functor created just above and the working
                    // path from the wizard configuration.
                    mSystemStub = SystemFactory.InitGUI(mClientWorkerThreadFunctor, mConfigWiz.mInfoGUI.mWorkingPath);
                    lCleaner.Add(SystemFactory.class, "Finalize");

                    
                    Logger.GetLogger().Log("StartUpTrace", "Init Global Connection Wrapper All Directs");
                    final ConnectionWrapperAllDirects lGlobalCWDs = new ConnectionWrapperAllDirects();
                    lCleaner.Add(lGlobalCWDs);

                    Logger.GetLogger().Log("StartUpTrace", "Init Connection Manager Client");
                    // Built from the wrapper set and worker functor started earlier, with the
                    // client handshake timeout taken from Config.xml.
                    mConnectionManager = new ConnectionManagerClient(lGlobalCWDs, mClientWorkerThreadFunctor, mConfig.mTestingBackdoor.mClientSideHandshakeTimeout);
                    lCleaner.Add(mConnectionManager);
                    
                    final Authentication lAuthentication = new SystemNodeAuthentication();
                    
                    Logger.GetLogger().Log("StartUpTrace", "Init Handshake Factory");
                    // SystemFactory.GetSystem() is called only after SystemFactory.InitGUI has run
                    // above. The handshake identifies this node as a GUI under the suffixed name.
                    mHandshakeFactory = new HandshakeFactory(lGUIName, Handshake.HandshakeInfo.NODE_TYPE.GUI, null, SystemFactory.GetSystem(), lAuthentication, mConfigWiz.mInfoGUI.mWorkingPath, null, null);
                    lCleaner.Add(mHandshakeFactory);
                    
                    Logger.GetLogger().Log("StartUpTrace", "Start Connection Manager Client");
                    // Starting the manager is the last step, and the cleaner it returns is
                    // registered like the others.
                    final Cleanable lConnectionManagerCleaner = mConnectionManager.Start(lGUIName, null, mHandshakeFactory);
                    lCleaner.Add(lConnectionManagerCleaner);
                    
                    // Ownership passes to the field and the local is cleared, so on success the
                    // finally block does nothing.
                    mCleaner = lCleaner;
                    lCleaner = null;
                }
                finally 
                {
    				if (lCleaner != null) lCleaner.Clean();
                }
			}
    		
    	}
        
        public SystemStub GetSystem() {
            return mSystemStub;
        }
        
        public ConfigWizXMLGUI GetConfigWizXMLGUI() {
            return mConfigWiz;
        }
        
        public ConfigXMLGUI GetConfigXMLGUI() {
            return mConfig;
        }
    	
    	/**
    	 * Each call opens a separate connection through the shared manager. The caller keeps the
    	 * returned object and cleans it to disconnect.
    	 */
    	public GUIToMHAConnection Connect(String iMHAAddress, int iMHAPort, String iMHAAccessCode) throws IncorrectAccessCodeException, DiagnosticException
    	{
    		final GUIToMHAConnection lGUIToMHAConnection = new GUIToMHAConnection(mConnectionManager, iMHAAddress, iMHAPort, iMHAAccessCode);
    		return lGUIToMHAConnection;
    	}

		@Override
		public void Clean() 
		{
			// Releases everything registered during the constructor. Open GUIToMHAConnection
			// objects are not tracked here and need their own Clean.
			mCleaner.Clean();
		}
    }
}
