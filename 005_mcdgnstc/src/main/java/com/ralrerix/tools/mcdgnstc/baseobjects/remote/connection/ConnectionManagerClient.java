package com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection;

import com.ralrerix.tools.mautils.utilities.cleaner.Cleanable;
import com.ralrerix.tools.mcdgnstc.baseobjects.Logger;
import com.ralrerix.tools.mcdgnstc.baseobjects.LoggingCleaner;
import com.ralrerix.tools.mcdgnstc.baseobjects.cleaner.Dismisser;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.Connection;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionInfo;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionWrapperAllDirects;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionWrapperDirect;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionWrapperManaged;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection.readerthreads.ReadDispatcherThread;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection.readerthreads.WorkerThreadClient;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection.readerthreads.WorkerThreadFunctor;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.socket.ClientSocketChannel;
import com.ralrerix.tools.mcdgnstc.baseobjects.util.SpinDetector;
import com.ralrerix.tools.mcdgnstc.pluginapi.AlreadyExistsException;
import com.ralrerix.tools.mcdgnstc.pluginapi.Callback;
import com.ralrerix.tools.mcdgnstc.pluginapi.CallbackCommands;
import com.ralrerix.tools.mcdgnstc.pluginapi.CallbackFactory;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.IncorrectAccessCodeException;
import com.ralrerix.tools.mcdgnstc.pluginapi.Observer;
import com.ralrerix.tools.mcdgnstc.pluginapi.ObserverLevels;
import com.ralrerix.tools.mcdgnstc.pluginapi.StateContainer;

import java.net.SocketException;
import java.nio.channels.SocketChannel;
import java.util.Collection;
import java.util.Vector;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class ConnectionManagerClient extends ConnectionManager
{
    private ClientAcceptorThread mClientThread;
    
    private ReadDispatcherThread mClientReadDispatcherThread;
    
    private ConnectionManagerServer mConnectionManagerServer;
    
    private String mNodeName;
    
    private final int mPeriod = 5000;
    
    private HandshakeFactory mHandshakeFactory;
    
    private ConnectionDiedObserver mConnectionDiedObserver;
    
    private final WorkerThreadClient.Functor mClientWorkerThreadFunctor;
    
    /**
     * The time a client side connection has to complete a handshake. 0 means no timeout.
     */
    private final int mClientSideHandshakeTimeout;
    
    /**
     * Instance of ConnectionReentrantAvoider. 
     * Rejects a connection attempt to a node while another attempt to the same
     * unresolved node name is still in progress.
     */
    private final ConnectionReentrantAvoider mReentrantAvoider;
    
    /** Serializes the commit of the second handshake pass.
     */
    private final ReentrantReadWriteLock mRWLock;
    
    /**
     * Constructor.
     * 
     * @param iCWDs - Clients and Server connections.
     * @param iClientSideHandshakeTimeout - The time a client side connection has to complete a 
     *                                      handshake. 0 means no timeout.
     * @param iClientWorkerThreadFunctor- Functor to be used on the client side.  It is used
     *                                    to create the Worker Threads that read from the 
     *                                    connections on the client side. 
     */
    public ConnectionManagerClient(ConnectionWrapperAllDirects iCWDs,
                                   WorkerThreadClient.Functor iClientWorkerThreadFunctor,
                                   int iClientSideHandshakeTimeout)
    {
        super(iCWDs);
        assert iClientWorkerThreadFunctor!=null;
        mClientThread = null;
        mClientReadDispatcherThread = null;
        mConnectionManagerServer = null;
        mNodeName = null;
        mHandshakeFactory = null;
        mConnectionDiedObserver = null;
        mClientWorkerThreadFunctor = iClientWorkerThreadFunctor;
        mClientSideHandshakeTimeout = iClientSideHandshakeTimeout;
        mReentrantAvoider = new ConnectionReentrantAvoider();
        mRWLock = new ReentrantReadWriteLock();
    }
    
    /**
     * Start the ConnectionManagerClient.
     * 
     * @param iNodeName - Name of this node.
     * @param iServerConnectionManager - The Server's ConnectionManager.
     * @param iHandshakeFactory - HandshakeFactory.
     * @return An empty Cleanable object.
     * @throws DiagnosticException 
     */
    public Cleanable Start(String iNodeName, 
                           ConnectionManagerServer iServerConnectionManager, 
                           HandshakeFactory iHandshakeFactory) throws DiagnosticException
    {
        assert iNodeName!=null;
        assert iHandshakeFactory!=null;
        mNodeName = iNodeName;
        mConnectionManagerServer = iServerConnectionManager;
        mHandshakeFactory = iHandshakeFactory;

        //Observe connection death events.
        if(mConnectionDiedObserver==null)
            mConnectionDiedObserver = new ConnectionDiedObserver(iNodeName,this);
        
        // Pass connection requests off to the ClientAcceptorThread.
        if(mClientThread==null)
        {
            // Built only on the first Start; later calls just replace the node name, server
            // manager and handshake factory. The thread starts itself and checks down-connections
            // every mPeriod milliseconds (5000, so 5 seconds).
            mClientThread = new ClientAcceptorThread(mNodeName,this,super.mServerSocketWrapper,mPeriod);

            // Select for reading from all clients.
            assert mClientReadDispatcherThread==null;
            mClientReadDispatcherThread = new ReadDispatcherThread("ClientReadDispatcherThread",null,mClientWorkerThreadFunctor);
        }

        final class EmptyCleanable implements Cleanable
        {
            @Override
            public void Clean(){};//empty
        }

        // Nothing to undo here; the threads are stopped by Clean.
        return new EmptyCleanable();
    }
    
    /** Stops the client acceptor thread from re-establishing down-connections.
     * Existing client connections are left untouched.
     */
    @Override
    public void StopAcceptingConnections()
    {
       if(mClientThread!=null)
          mClientThread.StopAcceptingConnections();
    }
    
    /**
     * Register a connection with the Reader thread.
     * 
     * @param iPacketCommandBundle - The connection's packet command bundle.
     * @throws RemoteException 
     */
    @Override
    public void RegisterConnectionWithReaderThread(WorkerThreadFunctor.PacketCommandBundle iPacketCommandBundle) throws RemoteException
    {
        // Before Start, or after Stop, registration silently does nothing.
        if(mClientReadDispatcherThread!=null)
            mClientReadDispatcherThread.Register(iPacketCommandBundle);
    }
    
    /**
     * Deletes a connection from the Reader thread.
     * 
     * @param iClientSocketChannel - The connection's SocketChannel.
     */
    @Override
    public void DeRegisterConnectionWithReaderThread(ClientSocketChannel iClientSocketChannel)
    {
        // A null channel is ignored, so callers need not check first.
        if(iClientSocketChannel==null) return;
        
        if(mClientReadDispatcherThread!=null)
        {
            mClientReadDispatcherThread.DeRegister(iClientSocketChannel);
        }
    }

    /**
     * Closes all connections.
     */
    public void KillAllConnections()
    {
        mCWDs.ClearClients();
        mCWDs.ClearServers();
    }
    
    /**
     * Creates and return a temporary ConnectionWrapperManaged and without being stored.
     * 
     * @param iFinalDestinationName - Node Name of the final destination.
     * @param iConnectionInfo - The ConnectionInfo to be added to the ConnectionWrapperDirect.
     * @param iConnection - The Connection to be added to the ConnectionWrapperDirect.
     * @return ConnectionWrapperManaged.
     * @throws DiagnosticException 
     */
    private ConnectionWrapperManaged GetTemporaryConnectionWrapper(String iFinalDestinationName, 
                                                                    ConnectionInfo iConnectionInfo, 
                                                                    Connection iConnection) throws DiagnosticException
    {
        ConnectionWrapperDirect lCWD = new ConnectionWrapperDirect(iConnectionInfo, iConnection);
        return new ConnectionWrapperManaged(iFinalDestinationName,lCWD, this);
    }
    
    /**
     * Set the passed ConnectionInfo to be used in the next physical connection.
     * Single pass connection procedure.
     * 
     * @param iConnectionInfo - The necessary ConnectionInfo for the planned connection. 
     *                             The destination node name could be not expanded.   
     * @exception AlreadyExistsException if the connection already exists.
     * @exception DiagnosticException on error.
     */
    public void SetForFutureConnect(ConnectionInfo iConnectionInfo) throws
        AlreadyExistsException,
        DiagnosticException
    {
        // We add the not fully created impl to the list in case we
        // call someone on this node that tries to hand us off to
        // another node.  A handoff may pass info that will be 
        // needed in the single pass handshake arguments.
        ConnectionWrapperDirect lCWD = new ConnectionWrapperDirect(iConnectionInfo);
        // The placeholder wrapper has no Connection yet. It is stored so that a handoff arriving
        // during the single-pass handshake can find its arguments.
        mCWDs.AddClient(lCWD);
    }
    
    /**
     * Try to establish a connection with the passed ConnectionInfo.
     * The call will block until the connection is accepted or not. 
     * 
     * @param iConnectionInfo - ConnectionInfo to make the connection.
     * @return Connection, or null if the connection could not be established.
     * @throws AlreadyExistsException - If the physical connection (Direct) already exists.
     *                                  This is directed at the same server/machine with the same
     *                                  username. 
     * @throws DiagnosticException 
     */
    @Override
    public Connection SuggestReConnect(ConnectionInfo iConnectionInfo) 
      throws AlreadyExistsException,
             DiagnosticException
    {
        //because we connect to the same machine, we are the originator...
        String lNodeName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");//null not expected

        // Every failure, including AlreadyExistsException, is swallowed silently, so callers only
        // see null when no connection was made.
        try
        {
            // Try, if we have a problem in the multiple connection case, 
            // this will throw an exception.
            ConnectionPair lConnectionPair = hConnect(lNodeName, iConnectionInfo);        
            return lConnectionPair.mConnection;                       
        } 
        catch(DiagnosticException ex)
        {
            //call is not there, no need for messages. 
        }
        catch(Throwable ex)
        {
            //call is not there, no need for messages.
        }

        return null;
    }
    
    /**
     * Try to establish a connection with the passed ConnectionInfo.
     * The call will block until the connection is accepted or not. 
     * 
     * @param iOriginatorNodeName - The Node Name of the Originator. It will/may be used 
     *                              as the Originator in the Handshake.
     * @param iConnectionInfo - ConnectionInfo to make the connection.
     * @return ConnectionInfo of the connection.
     * @exception IncorrectAccessCodeException if the names on the connection did not match.
     * @exception AlreadyExistsException if we already connected to this machine.
     * @exception DiagnosticException 
     */
    public ConnectionInfo Connect(String iOriginatorNodeName, ConnectionInfo iConnectionInfo) throws
        IncorrectAccessCodeException,
        AlreadyExistsException,
        DiagnosticException
    {
        // Same procedure as hConnect, but only the ConnectionInfo is handed back; for an
        // up-connection this is the caller's own object.
        ConnectionPair lConnectionPair = hConnect(iOriginatorNodeName, iConnectionInfo);        
        return lConnectionPair.mConnectionInfo;                       
    }

    private static class ConnectionPair
    {
        public final ConnectionInfo mConnectionInfo;
        public final Connection mConnection;
        ConnectionPair(ConnectionInfo iConnectionInfo, Connection iConnection)
        {
            mConnectionInfo = iConnectionInfo;
            mConnection = iConnection;
        }
    }
    
    /**
     * Try to establish a connection with the passed ConnectionInfo.
     * The call will block until the connection is accepted or not. 
     * 
     * @param iOriginatorNodeName - The Node Name of the Originator.
     * @param iConnectionInfo - ConnectionInfo to make the connection.
     * @return ConnectionPair with the ConnectionInfo and the Connection.
     * @exception IncorrectAccessCodeException if the names on the connection did not match.
     * @exception AlreadyExistsException if we already connected to this machine.
     * @exception DiagnosticException 
     */
    private ConnectionPair hConnect(String iOriginatorNodeName, ConnectionInfo iConnectionInfo) throws
    IncorrectAccessCodeException,
    AlreadyExistsException,
    DiagnosticException
    {
        assert iOriginatorNodeName!=null;
        assert iConnectionInfo!=null;
        
        Logger.GetLogger().Log("AddAgentTrace", "ConnectionManagerClient.Connect");
        
        Logger.GetLogger().Log("AddAgentTrace", "ConnectionManagerClient Reentrant avoider");
        // Only one connect attempt per unresolved node name may run at a time; a second concurrent
        // attempt fails at once instead of waiting. The matching Exit is in the outer finally, so
        // it runs on every return or throw below.
        if(!mReentrantAvoider.Enter(iConnectionInfo.GetUnresolvedNodeName()))
        {
            Logger.GetLogger().Log("ClientConnectTrace", "Connect - Reentry for: " + iOriginatorNodeName);
            throw new DiagnosticException("Connect - Reentry for: " + iOriginatorNodeName);
        }
        Logger.GetLogger().Log("AddAgentTrace", "ConnectionManagerClient ~Reentrant avoider");
        
        try
        {
            Logger.GetLogger().Log("ClientConnectTrace", "Connect " + iConnectionInfo.GetNodeName());
        
            // An up-connection makes no physical socket here. It only registers a placeholder
            // wrapper that a later handshake from the other side can fill in, which is why the
            // name must already be resolved.
            if(iConnectionInfo.GetConnectionDirection()==ConnectionInfo.CONNECTION_DIRECTION.UP_CONNECTION)
            {
                if(!iConnectionInfo.IsNodeNameResolved())
                    throw new DiagnosticException("Cannot connect up since the ConnectionInfo is not fully resolved.");
                    
                // We add the not fully created impl to the list in case we
                // call someone on this node that tries to hand us off to
                // another node.  A handoff may pass info that will be 
                // needed in the single pass handshake arguments.
                ConnectionWrapperDirect lCWD = new ConnectionWrapperDirect(iConnectionInfo);
                mCWDs.AddClient(lCWD);
                return new ConnectionPair(iConnectionInfo, lCWD.GetConnection());
            }
    
            //The destination node name could be not expanded while the final node name for the handshake 
            //stuff is fully resolved, so we have to setup this temporary node as said..
            Logger.GetLogger().Log("AddAgentTrace", "ConnectionManagerClient ConnectionInfo");
            // Work on a copy so that resolving the destination during the handshake does not
            // change the caller's ConnectionInfo; the original still supplies the unresolved name
            // for the avoider and the authentication.
            ConnectionInfo lConnectionInfo = new ConnectionInfo(iConnectionInfo);
    
            Connection lConnection = null;
            // Captured before the handshake, which may resolve the node name on the copy; Commit
            // needs the name as it was requested.
            String lUnresolvedNodeName = lConnectionInfo.GetNodeName();
    
            Logger.GetLogger().Log("ConnectionTrace", "Set Up Socket Factory");
    
            Dismisser lConnectionDismisser = null;
            Dismisser lKillConnectionDismisser = null;
            HandshakeFactory.LockedResource<? extends Handshake.Handshake2ndPass> lLockedHandshake2ndPass = null;

            // Everything added to this cleaner is cleaned in the finally below unless its
            // Dismisser is dismissed first. On failure this closes the new connection and kills
            // the temporary wrapper.
            LoggingCleaner lCleaner = new LoggingCleaner();
            
            Callback.SmartUpdate lSmartUpdate = null;
    
            Logger.GetLogger().Log("AddAgentTrace", "ConnectionManagerClient ~ConnectionInfo");
            try
            {
                ObserverLevels lLevels = new ObserverLevels();
                lLevels.Add("ConnectionStateChange");
                lSmartUpdate = CallbackFactory.Get().GetSmartUpdate(lLevels);
                // Connection state change notifications are held back while the connection is half
                // built and are only released by DoUpdate after a successful commit.
                lSmartUpdate.DoNotUpdate();
                lCleaner.Add(lSmartUpdate);
                
                // Try, if we have a problem in the multiple connection case, 
                // this will throw an exception.
                Logger.GetLogger().Log("AddAgentTrace", "ConnectionManagerClient ConnectionImpl");        
                Logger.GetLogger().Log("ClientConnectTrace", "Connect - Physical Connection");
                // Opens the physical connection. It is registered with the cleaner at once, so any
                // later failure closes it.
                lConnection = new ConnectionImpl(iOriginatorNodeName,lConnectionInfo,mConnectionManagerServer,this);        
                lConnectionDismisser = lCleaner.Add(lConnection);
                Logger.GetLogger().Log("AddAgentTrace", "ConnectionManagerClient ~ConnectionImpl");
        
                Logger.GetLogger().Log("AddAgentTrace", "ConnectionManagerClient Timeout and temp wrapper");
                
                //Set timeout
                lConnection.SetTimeout(mClientSideHandshakeTimeout);
                
                Logger.GetLogger().Log("ClientConnectTrace", "Connect - Connection");
                Logger.GetLogger().Log("ConnectionTrace","Connect to " + lConnectionInfo.mAddress + " on port " + lConnectionInfo.GetPort());
                // The temporary wrapper is not stored in the client collection; the handshake or
                // Commit decides whether it is added.
                ConnectionWrapperManaged lTempCWM = GetTemporaryConnectionWrapper(lConnectionInfo.GetNodeName(), lConnectionInfo, lConnection);
                
                //Disable reestablish
                lTempCWM.TurnOffReestablishConnection();
                
                Logger.GetLogger().Log("ClientConnectTrace", "Connect - GetTemporaryConnectionWrapper");
            
                //Kill the added ConnectionWrapperManaged in case of a failed handshake
                lKillConnectionDismisser = lCleaner.Add(lTempCWM,"KillConnection");
                
                Logger.GetLogger().Log("AddAgentTrace", "ConnectionManagerClient ~Timeout and temp wrapper");
                
                Logger.GetLogger().Log("AddAgentTrace", "ConnectionManagerClient Handshake 1st");
                Logger.GetLogger().Log("ClientConnectTrace", "Connect - ClientSideHandshake Pass 1");
                
                //Handshake steps:
                //1. Calls the begin handshake. 
                //2. If the handshake returns a confirmation, then the ConnectionWrapperManaged is added.
                //3. If the handshake returns not yet, the user is expected to add the ConnectionWrapperManaged
                //      before committing.
                lLockedHandshake2ndPass = 
                    mHandshakeFactory.GetHandshake1stPassStub().ClientSideHandshake(lConnection, lTempCWM, mCWDs, this, iConnectionInfo.GetAuthentication());
                
                lCleaner.Add(lLockedHandshake2ndPass);
                
                Logger.GetLogger().Log("AddAgentTrace", "ConnectionManagerClient ~Handshake 1st");
                
                Logger.GetLogger().Log("AddAgentTrace", "ConnectionManagerClient Check for duplicate");
                //Fail-safe against a double physical connection to the same machine.
                Collection<ConnectionWrapperDirect> lCWDs = mCWDs.GetAllClients();
                // Runs between the two passes so a second physical connection to an already
                // connected node is never committed. Names are compared case-insensitively.
                // GetConnection throws RemoteException for a broken connection, in which case the
                // new one goes ahead.
                for(ConnectionWrapperDirect lCWD : lCWDs)
                {
                    if(lCWD.GetConnectionInfo().GetNodeName().equalsIgnoreCase(lTempCWM.GetConnectionInfo().GetNodeName()))
                    {
                        //If the existing client connection to the same node is still valid,
                        //return without completing the handshake.
                        try
                        {
                            Connection lExistingConnection = lCWD.GetConnection();
                            // Returns without running the second pass or Commit. The dismissers
                            // are not dismissed on this path, so the finally clean-up still runs
                            // over the new connection and temporary wrapper.
                            return new ConnectionPair(lConnectionInfo, lExistingConnection);//identical
                        }
                        catch(RemoteException ex)
                        {
                            //The existing connection is broken, continue with the new one.
                        }
                    }
                }        
                Logger.GetLogger().Log("AddAgentTrace", "ConnectionManagerClient ~Check for duplicate");
                
                Logger.GetLogger().Log("AddAgentTrace", "ConnectionManagerClient Handshake 2nd");
                
                Logger.GetLogger().Log("ClientConnectTrace", "Connect - Handshake Pass 2");
                                
                //Calls the end handshake. If it fails this method will throw an exception.
                lLockedHandshake2ndPass.mHandshake2ndPass.Handshake();
                
                Logger.GetLogger().Log("AddAgentTrace", "ConnectionManagerClient ~Handshake 2nd");
                
                Logger.GetLogger().Log("AddAgentTrace", "ConnectionManagerClient Commit connection");
                
                //The Commit method add the ConnectionWrapperManaged to the Connection collection
                //on success. On failure will fail and throw an exception.
                mRWLock.writeLock().lock();
                try
                {
                    lLockedHandshake2ndPass.mHandshake2ndPass.Commit(lUnresolvedNodeName);                
                }
                finally
                {
                    mRWLock.writeLock().unlock();
                }
                Logger.GetLogger().Log("AddAgentTrace", "ConnectionManagerClient ~Commit connection");
    
                Logger.GetLogger().Log("AddAgentTrace", "ConnectionManagerClient Post process");
                
                // From here on the connection is owned by the collection. The two Dismiss calls
                // stop the finally clean-up from killing or closing it, and must come after Commit
                // has succeeded.
                lTempCWM.TurnOnReestablishConnection();
                
                //Do not kill the connection since it is in the list
                lKillConnectionDismisser.Dismiss();
                
                //Do not delete the connection on error since it is in the list
                lConnectionDismisser.Dismiss();        
                        
                //Timeout = 0 (Not timeout)
                lConnection.SetTimeout(0);
                Logger.GetLogger().Log("AddAgentTrace", "ConnectionManagerClient ~Post process");
                
                Logger.GetLogger().Log("AddAgentTrace", "ConnectionManagerClient Callback");
                // Releases the notifications held since DoNotUpdate, now that the connection is
                // committed.
                lSmartUpdate.DoUpdate();
                Logger.GetLogger().Log("AddAgentTrace", "ConnectionManagerClient ~Callback");
    
                // Send updates for the final destination node of the new connection.
                lLevels.Add("ConnectionStateChange", lTempCWM.GetFinalDestinationNodeName());
                lCleaner.Add(CallbackFactory.Get().GetSmartUpdate(lLevels));
                lLevels.Add("OnlyOnMachine", lTempCWM.GetFinalDestinationNodeName());
                lCleaner.Add(CallbackFactory.Get().GetSmartUpdate(lLevels));
            }
            catch(AlreadyExistsException ex)
            {
                ex.AddMessage("Connect - Connection failed");
                Logger.GetLogger().Log("ClientConnectTrace", ex.getLocalizedMessage());
                throw ex;
            }
            catch(IncorrectAccessCodeException ex)
            {
                ex.AddMessage("Connect - Connection failed");
                Logger.GetLogger().Log("ClientConnectTrace", ex.getLocalizedMessage());
                throw ex;        
            }
            catch(DiagnosticException ex)
            {
                DiagnosticException lEx = new DiagnosticException("Connect - Connection failed", ex);
                Logger.GetLogger().Log("ClientConnectTrace", lEx.getLocalizedMessage());
                throw lEx;
            }
            catch(Throwable ex)
            {
                DiagnosticException lEx = new DiagnosticException("Connect - Connection failed", ex);
                Logger.GetLogger().Log("ClientConnectTrace", lEx.getLocalizedMessage());
                throw lEx;
            }
            finally
            { 
                // Runs on success as well as failure. After a successful commit only the
                // undismissed entries (smart updates and the second-pass lock) are cleaned.
                lCleaner.Clean();
            }
            
            Logger.GetLogger().Log("ClientConManTrace", "Connected to " + lConnectionInfo.GetNodeName());
            return new ConnectionPair(lConnectionInfo, lConnection);
        }
        finally
        {
            //Place this on finally so it will be open anyway
            mReentrantAvoider.Exit(iConnectionInfo.GetUnresolvedNodeName());
            Logger.GetLogger().Log("AddAgentTrace", "~ConnectionManagerClient.Connect");
        }    
    }
    
    /**
     * Disconnect the connection with the passed node name.
     * 
     * @param iNodeName - Node Name to disconnect from.
     */
    public void Disconnect(String iNodeName)
    {
        assert iNodeName!=null;
        Logger.GetLogger().Log("ClientConnectTrace", "Disconnect - " + iNodeName);
        mCWDs.RemoveClient(iNodeName);  
    }

    /**
     * Tries to connect all down-connections.
     * 
     * @param iOriginatorNodeName - Originator's node name.
     */
    private void Down_Connect(String iOriginatorNodeName)
    {
        assert iOriginatorNodeName!=null;
        // Iterates over a snapshot, because Connect below adds to and kills entries in mCWDs while
        // the loop runs.
        Collection<ConnectionWrapperDirect> lCWDs = new Vector<ConnectionWrapperDirect>();
        lCWDs.addAll(mCWDs.GetClientDowns());
        for(ConnectionWrapperDirect lCWD : lCWDs)
        {
            // Force the client connection validation to occur.  A broken
            // connection throws and is connected again.
            try
            {
                // Only a RemoteException from GetConnection, meaning a broken connection, triggers
                // a reconnect; live connections are left alone.
                lCWD.GetConnection();
            }
            catch(RemoteException ex)
            {
                ConnectionInfo lConnectionInfo = lCWD.GetConnectionInfo();
                // Entries in the down list are expected to carry a ConnectionInfo with down
                // direction. Anything else is skipped in release builds and trips an assertion in
                // debug builds.
                if(lConnectionInfo==null) 
                {
                    assert false;
                    continue;
                }            
                if(lConnectionInfo.GetConnectionDirection()!= ConnectionInfo.CONNECTION_DIRECTION.DOWN_CONNECTION)
                {
                    assert false;
                    continue;
                }
                try
                {
                    // Failures are only logged at verbose level; the entry stays and is retried on
                    // the next pass of the acceptor thread.
                    Connect(iOriginatorNodeName, lConnectionInfo);
                }
                catch(DiagnosticException ex1)
                {
                    ex1.AddMessage("Failed to connect to " + lConnectionInfo.GetNodeName() + ". ");
                    Logger.GetLogger().Log("ClientConManTraceVerbose", ex1.getLocalizedMessage());
                }
                catch(Throwable ex1)
                {
                    DiagnosticException lDE = new DiagnosticException(
                            "Failed to connect to " + lConnectionInfo.GetNodeName() + ". ", ex1);
                    Logger.GetLogger().Log("ClientConManTraceVerbose", lDE.getLocalizedMessage());
                }
            }
        }
    }
    
    /**
     * Instance of ClientAcceptorThread.
     * 
     * Tries to re-establish broken down-connections.
     */
    private static class ClientAcceptorThread extends Thread implements Cleanable
    {
        /**
         * Read and written by different threads, hence volatile; the loop checks it both before
         * acting and before waiting.
         */
        private volatile boolean mShutDown;
        
        private volatile Thread mThread;
        
        private final String mOriginatorNodeName;
        
        private final ConnectionManagerClient mClientConnectionManager;
        
        private final ServerSocketWrapper mInnerServerSocketWrapper;
        
        private final int mInnerPeriod;
        
        private ClientAcceptorThreadInterrupter mClientAcceptorThreadInterrupter;
        
        private volatile boolean mAcceptConnections;
        
        /**
         * Constructor.
         * 
         * @param iOriginatorNodeName - The Node Name of the Originator. It will/may be used 
         *                              as the Originator in the Handshake.
         * @param iClientConnectionManager - Instance of ClientConnectionManager.
         * @param iServerSocketWrapper - The ServerSocketWrapper whose timeout is set on start.
         * @param iPeriod - Time in milliseconds to wake up and do the job.  
         */
        public ClientAcceptorThread(String iOriginatorNodeName,
                                    ConnectionManagerClient iClientConnectionManager,
                                    ServerSocketWrapper iServerSocketWrapper,
                                    int iPeriod)
        {
            super("ClientAcceptorThread");
            mOriginatorNodeName = iOriginatorNodeName;
            mClientConnectionManager = iClientConnectionManager;
            mInnerServerSocketWrapper = iServerSocketWrapper;
            mInnerPeriod = iPeriod;
            mThread = null;
            mAcceptConnections = true;
            // Starts the thread from inside the constructor, so all final fields are assigned
            // above this call.
            start();
        }
        
        /**
         * Stop accepting new connections. 
         */
        public void StopAcceptingConnections()
        {
            mAcceptConnections = false;
        }
        
        /**
         * Main loop for the thread.
         * It will be running and at each iPeriod will detect if down-connections
         * are alive.
         */
        @Override
        public void run()
        {        
            // mThread stays null until run begins; a ShutDown that comes earlier sets the flag but
            // neither notifies nor joins.
            mThread = Thread.currentThread();
            String lLocalMachineName = 
                StateContainer.GetGlobalState().GetState("LocalMachineName", "");
            // Registered from the running thread, so notifications can only wake it after it has
            // started. Clean unregisters it.
            mClientAcceptorThreadInterrupter = 
                new ClientAcceptorThreadInterrupter(lLocalMachineName,mThread);
            try
            {
                //Set a minimal socket timeout.
                if(mInnerServerSocketWrapper !=null && mInnerServerSocketWrapper.mServerSocketChannel!=null)        
                    mInnerServerSocketWrapper.mServerSocketChannel.setSoTimeout(1);
                
                // Logs, but does not stop, a loop that wakes far more often than its period, as
                // happens when notifications arrive continuously.
                SpinDetector lSpinDetector = new SpinDetector(mInnerPeriod, 10);

                while(!mShutDown)
                {
                    Logger.GetLogger().Log("ClientConManTraceVerbose", "Client acceptor thread");
                    if(mAcceptConnections)
                        mClientConnectionManager.Down_Connect(mOriginatorNodeName);    
                    try
                    {
                        // Skipping the wait after shutdown has been flagged saves up to one full
                        // period of delay. The wait also ends early on notifyAll from ShutDown or
                        // from a connection state change.
                        if(!mShutDown)
                          synchronized(mThread)
                          {
                              mThread.wait(mInnerPeriod);
                          }
                    }
                    catch(InterruptedException ex)
                    {}
                    
                    if (lSpinDetector.IsSpinning()) {
                      Logger.GetLogger().Log("SystemTrace", "The ClientAcceptorThread is spinning " + lSpinDetector.GetSpinDetails());
                    }                 
                }
            }
            catch(SocketException ex)
            {
                DiagnosticException lDE = new DiagnosticException("Error on Client acceptor thread", ex);
                Logger.GetLogger().Log("ClientConManTrace", lDE.getLocalizedMessage());
                Logger.GetLogger().Log("Error", lDE.getLocalizedMessage(), ex);
            }
            catch(Throwable ex)
            {
                DiagnosticException lDE = new DiagnosticException("Error on Client acceptor thread", ex);
                Logger.GetLogger().Log("ClientConManTrace", lDE.getLocalizedMessage());
                Logger.GetLogger().Log("Error", lDE.getLocalizedMessage(), ex);
            }    
        }
        
        /**
         * Shut down the ClientAcceptorThread.
         */
        public void ShutDown()
        {
            mShutDown = true;
            Logger.GetLogger().Log("ClientConManTrace", "Closing client connection listening thread [ClientAcceptorThread]");
            if(mThread!=null)
            {
                // Notifying only from another thread; the thread itself is never waiting while it
                // is running code here.
                if(Thread.currentThread()!=mThread)
                    synchronized(mThread)
                    {
                        mThread.notifyAll();
                    }
                try
                {
                    // Blocks until the loop ends, which can take as long as one Down_Connect pass.
                    mThread.join();
                }
                catch(InterruptedException ex)
                {}
                Logger.GetLogger().Log("ClientConManTrace", "Client connection listening thread [ClientAcceptorThread] ended");
            }
        }
        
        /**
         * Remove the Cleanable objects.
         */
        @Override
        public void Clean()
        {
            if(mClientAcceptorThreadInterrupter!=null)
                mClientAcceptorThreadInterrupter.Clean();
        }
        
        /**
         * Instance of ClientAcceptorThreadInterrupter.
         * 
         * Wakes up the ClientAcceptorThread when a connection state change notification is received. 
         */
        private static class ClientAcceptorThreadInterrupter implements Observer
        {
            private final Thread mThread;
            
            private final String mMachineName;
            
            /**
             * Constructor.
             * 
             * @param iMachineName - Name of the local machine.
             * @param iThread - The thread to be woken up.
             */
            public ClientAcceptorThreadInterrupter(String iMachineName, Thread iThread)
            {
                assert iThread!=null;
                mMachineName = iMachineName;
                mThread = iThread;
                CallbackFactory.Get().Register(this);
            }
            
            @Override
            public void Clean()
            {
                Callback lCallback = CallbackFactory.Get();
                
                if(lCallback!=null)
                    lCallback.Unregister(this);
            }
            
            /**
             * Wake up the Connection Thread.
             * @param iNodeName The node id that had the connection made.
             * @param iLevels   We only care about connection state changes.
             */
            @Override
            public void Update(String iNodeName,ObserverLevels iLevels)
            {
                // Any connection state change wakes the thread early so broken down-connections
                // are retried without waiting for the full period.
                if(iLevels.Contains("ConnectionStateChange") && Thread.currentThread()!=mThread)
                    synchronized(mThread)
                    {
                        mThread.notifyAll();
                    }
            }
        
            /**
             * Get the observer type of this object.
             * 
             * @return The OBSERVER_TYPE of this observer. 
             */
            @Override
            public OBSERVER_TYPE GetObserverType()
            {
                return OBSERVER_TYPE.OBSERVER_NOT_GUI;
            }
    
            /**
             * Get the name of this Observer.
             * 
             * @return Name of the Observer.
             */
            @Override
            public String GetName()
            {
                return "ConnectionManagerClient_ClientAcceptorThreadInterrupter";
            }
            
            @Override
            public String GetMachineName()
            {
                return mMachineName;
            }
        }
    }
    
    @Override
    public WorkerThreadFunctor.Reader GetReader() throws DiagnosticException
    {
      return mClientWorkerThreadFunctor.GetReader();
    }
    
	  @Override
	  @Deprecated
    public void Finalize()
    {
        Clean();
    }
    
    @Override
    public void Clean()
    {
        Logger.GetLogger().Log("ShutdownService", "Cleaning [" + this.getClass().getName() + "]");        

        // Threads are stopped before the base class clean-up, so no reconnect attempt or read
        // dispatch runs against connections that are being torn down.
        Stop();
        super.Clean();
        
        if(mConnectionDiedObserver!=null)
        {
           mConnectionDiedObserver.Clean();
           mConnectionDiedObserver = null;
        }
        
        Logger.GetLogger().Log("ShutdownService", "Cleaning [" + this.getClass().getName() + "]");          
    }
    
    /**
     * Closes all the opened services.
     */
    private void Stop()
    {
        //Stop the client acceptor thread
        if(mClientThread!=null)
        {  
            // Shut down and joined before Clean, so the interrupter is unregistered only once the
            // loop can no longer be woken.
            mClientThread.ShutDown();
            mClientThread.Clean();
            mClientThread = null;
        }

        //Stop the read dispatcher thread
        if(mClientReadDispatcherThread!=null)
        {
            // Connections are deregistered before the dispatcher is cleaned so no reader still
            // refers to them.
            mClientReadDispatcherThread.DeRegisterAll();
            mClientReadDispatcherThread.Clean();
            mClientReadDispatcherThread = null;
        }
    }
        
    @Override
    public void ConnectionDied(SocketChannel iSocketChannel)
    {
        // KillClient returns null when no client uses this channel, in which case nothing is sent
        // or logged.
        ConnectionWrapperDirect lCWD = mCWDs.KillClient(iSocketChannel);
        if(lCWD!=null)
        {
            try
            {
                CallbackCommands.ConnectionDownCommand lConnectionDownCommand = new CallbackCommands.ConnectionDownCommand(lCWD.GetConnectionInfo().GetNodeName());
                CallbackCommands.Send(lConnectionDownCommand,"MHACommand");
            }
            catch(DiagnosticException ex)
            {}
            catch(Throwable ex)
            {}
            Logger.GetLogger().Log("ClientConnectTrace", "ConnectionDied " + lCWD.GetConnectionInfo().GetNodeName());
            Logger.GetLogger().Log("ClientConManTrace", "Connection closed " + lCWD.GetConnectionInfo().GetNodeName());      
        }
    }
    
    @Override
    public void ConnectionDied(String iNodeName)
    {
        // Kills by node name without sending the down command, unlike the channel-based overload.
        ConnectionWrapperDirect lCWD = mCWDs.KillClient(iNodeName);
        if(lCWD!=null)        
        {
            Logger.GetLogger().Log("ClientConnectTrace", "ConnectionDied " + iNodeName);
            Logger.GetLogger().Log("ClientConManTrace", "Connection closed " + iNodeName);    
        }
    }    

    public static class ConnectionDiedObserver implements Observer
    {
        private final String mMachineName;
        
        private final ConnectionManagerClient mConnectionManagerClient;

        public ConnectionDiedObserver(String iMachineName, ConnectionManagerClient iConnectionManagerClient)
        {
            mMachineName = iMachineName;
            mConnectionManagerClient = iConnectionManagerClient;
            
            Callback lCallback = CallbackFactory.Get();
            
            if(lCallback!=null)
                lCallback.Register(this);
        }
        
        @Override
        public void Clean()
        {
            CallbackFactory.Get().Unregister(this);
        }
        
        @Override
        public void Update(String iNodeName, ObserverLevels iLevels)
        {
            // The value under the ShutDown level is the name of the machine shutting down; its
            // client connection is killed.
            if(iLevels.Contains("ShutDown"))
            {
                String lMachineName = iLevels.GetValue("ShutDown");
                mConnectionManagerClient.ConnectionDied(lMachineName);
            }        
        }

        @Override
        public OBSERVER_TYPE GetObserverType()
        {
            return OBSERVER_TYPE.OBSERVER_NOT_GUI;
        }

        @Override
        public String GetName()
        {
            return "ConnectionManagerClient_ConnectionDiedObserver";
        }

        @Override
        public String GetMachineName()
        {
            return mMachineName;
        }
    }
}
