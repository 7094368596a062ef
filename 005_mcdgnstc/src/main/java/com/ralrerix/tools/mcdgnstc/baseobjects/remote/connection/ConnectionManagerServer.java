/*
 * Runs the listening side of node-to-node connections. Start opens the server socket and creates
 * an acceptor thread, which starts itself at once, and a read dispatcher for packet commands. Each
 * loop pass of the acceptor thread makes one accept attempt. An accepted socket is handed to an
 * AcceptorHandshakeThread on the handshake pool. Every configured server-up wrapper without a live
 * connection then gets one UpConnectHandshakeThread, and a static map keyed by unresolved node
 * name keeps that to one attempt per node at a time. Clean shuts the acceptor down and joins it,
 * then cleans the dispatcher, then runs the base cleanup. ConnectionDied removes a server entry
 * and notifies the inherited connection-down observer.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection;

import com.ralrerix.tools.mautils.utilities.cleaner.Cleanable;
import com.ralrerix.tools.mcdgnstc.baseobjects.Logger;
import com.ralrerix.tools.mcdgnstc.baseobjects.LoggingCleaner;
import com.ralrerix.tools.mcdgnstc.baseobjects.ThreadPool;
import com.ralrerix.tools.mcdgnstc.baseobjects.cleaner.Dismisser;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.Connection;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionClosedException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionInfo;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionWrapperAllDirects;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionWrapperDirect;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionWrapperManaged;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection.authentication.Authentication;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection.readerthreads.ReadDispatcherThread;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection.readerthreads.WorkerThreadFunctor;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection.readerthreads.WorkerThreadServer;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.socket.ClientSocketChannel;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.socket.ServerSocketChannel;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.socket.SocketFactory;
import com.ralrerix.tools.mcdgnstc.baseobjects.util.SpinDetector;
import com.ralrerix.tools.mcdgnstc.pluginapi.AlreadyExistsException;
import com.ralrerix.tools.mcdgnstc.pluginapi.Callback;
import com.ralrerix.tools.mcdgnstc.pluginapi.CallbackFactory;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.ObserverLevels;
import com.ralrerix.tools.mcdgnstc.pluginapi.StateContainer;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.nio.channels.ClosedByInterruptException;
import java.nio.channels.SocketChannel;
import java.util.HashMap;

/**
 * Construction only records the worker functor and the timeouts; every collaborator stays null
 * until Start supplies it.
 */
public class ConnectionManagerServer extends ConnectionManager  {   
	/**
	 * Set by Start; its run loop is the only caller of Accepter and Up_Connector.
	 */
	private ServerAcceptorThread mServerAcceptorThread;  
	/**
	 * Null before Start, so the register and deregister helpers below check it before use.
	 */
	private ReadDispatcherThread mServerReadDispatcherThread;
	private ConnectionManagerClient mClientConnectionManager; 
	private String mNodeName; 
	/**
	 * Passed to the acceptor thread as the listening channel's accept timeout and as the spin
	 * detector's period, so accept returns at least once per period even when no client connects.
	 */
	private final int mPeriod = 5000;
	private HandshakeFactory mHandshakeFactory;
	private Authentication mAuthentication; 
	/**
	 * Drives the server read dispatcher and supplies the reader returned by GetReader.
	 */
	private final WorkerThreadServer.Functor mServerWorkerThreadFunctor;
	private ThreadPool mHandshakeServerThreadPool;
	/**
	 * Applied to accepted connections for the length of their handshake, then replaced by
	 * SetTimeout(0).
	 */
	private final int mServerSideHandshakeTimeout;
	/**
	 * Sleep taken before an accepted connection's handshake begins; zero or negative skips it.
	 */
	private final int mServerSideHandshakePause;
	/**
	 * Applied to outbound up-connections for the length of their handshake.
	 */
	private final int mClientSideHandshakeTimeout;
	    
	public ConnectionManagerServer(ConnectionWrapperAllDirects iCWDs, WorkerThreadServer.Functor iServerWorkerThreadFunctor,
			int iServerSideHandshakeTimeout, int iServerSideHandshakePause, int iClientSideHandshakeTimeout) {
        super(iCWDs);
		assert iServerWorkerThreadFunctor != null;
		// The inherited listening-socket wrapper is filled in only by PrepareServerSocket.
		super.mServerSocketWrapper = null;
		this.mServerAcceptorThread = null;
		this.mServerReadDispatcherThread = null;
		this.mClientConnectionManager = null;
		this.mHandshakeServerThreadPool = null;
		this.mNodeName = null;
		this.mHandshakeFactory = null;
		this.mAuthentication = null;
		this.mServerWorkerThreadFunctor = iServerWorkerThreadFunctor;
		this.mServerSideHandshakeTimeout = iServerSideHandshakeTimeout;
		this.mServerSideHandshakePause = iServerSideHandshakePause;
		this.mClientSideHandshakeTimeout = iClientSideHandshakeTimeout;
	}

	/**
	 * The collaborators are stored before the socket is opened and the acceptor is created,
	 * because that thread starts inside its constructor and at once reads them through Accepter
	 * and Up_Connector. If the port cannot be bound, PrepareServerSocket throws, and no thread is
	 * created. Returns this manager as the Cleanable the caller later cleans.
	 */
	public Cleanable Start(final String iNodeName, final int iLocalPort, 
			final ConnectionManagerClient iClientConnectionManager, final HandshakeFactory iHandshakeFactory, 
			final Authentication iAuthentication, final ThreadPool iPacketCommandThreadPool, 
				final ThreadPool iHandshakeThreadPool) throws DiagnosticException {
		assert iNodeName != null;
		assert iClientConnectionManager != null;
		assert iHandshakeFactory != null;
		assert iAuthentication != null;
		assert iPacketCommandThreadPool != null;
		assert iHandshakeThreadPool != null;
		this.mClientConnectionManager = iClientConnectionManager;
		this.mNodeName = iNodeName;
		this.mHandshakeFactory = iHandshakeFactory;
		this.mAuthentication = iAuthentication;
		this.mHandshakeServerThreadPool = iHandshakeThreadPool;
		this.PrepareServerSocket(iLocalPort);
		// The acceptor starts running here, before the read dispatcher below exists, so early
		// registrations hit the null check in RegisterConnectionWithReaderThread.
		this.mServerAcceptorThread= new ServerAcceptorThread(this.mNodeName, this, 
			super.mServerSocketWrapper, mPeriod);

		// Packet commands read by this dispatcher run on the packet command pool. Handshakes use
		// the separate handshake pool.
		this.mServerReadDispatcherThread = new ReadDispatcherThread("ServerReadDispatcherThread",
				iPacketCommandThreadPool, this.mServerWorkerThreadFunctor);
		return this;
	}

	@Override
	public void StopAcceptingConnections() {
		// ShutDown waits for the accept loop to end, so this call can block for up to one accept
		// pass.
		if(this.mServerAcceptorThread != null) this.mServerAcceptorThread.ShutDown();
	}

	@Override
	public void RegisterConnectionWithReaderThread(final WorkerThreadFunctor.PacketCommandBundle iPacketCommandBundle) throws RemoteException {
		// Before Start has created the dispatcher, registration does nothing and no error is
		// raised.
		if(this.mServerReadDispatcherThread != null) this.mServerReadDispatcherThread.Register(iPacketCommandBundle);
	}
	
	@Override
	public void DeRegisterConnectionWithReaderThread(final ClientSocketChannel iClientSocketChannel) {
		// A null channel is ignored, and so is any call made while no dispatcher exists.
		if(iClientSocketChannel == null) return;
		if(this.mServerReadDispatcherThread != null) this.mServerReadDispatcherThread.DeRegister(iClientSocketChannel);
	}

	/**
	 * Wraps a raw connection first in a direct wrapper and then in a managed wrapper tied to this
	 * manager. The up-connect handshake needs the managed form before the connection is committed
	 * and can be found elsewhere.
	 */
	private ConnectionWrapperManaged GetTemporaryConnectionWrapper(final String iFinalDestinationName,
			final ConnectionInfo iConnectionInfo, final Connection iConnection) throws DiagnosticException {
		ConnectionWrapperDirect lCWD = new ConnectionWrapperDirect(iConnectionInfo, iConnection);
		return new ConnectionWrapperManaged(iFinalDestinationName, lCWD, this);
	}
	
	//should only be called from Up_Connector
	private static class UpConnectHandshakeThread implements Runnable {
		/**
		 * Sent as the local side's name when the outbound connection is built.
		 */
		private final String mOriginatorNodeName;
		/**
		 * The configured up wrapper whose connection info gives the target address and port and
		 * the key in the attempt map.
		 */
		private final ConnectionWrapperDirect mUpCWD;
		private final ConnectionManagerServer mServerConnectionManager;
		private final ConnectionManagerClient mClientConnectionManager;
		private final ConnectionWrapperAllDirects mCWDs;
		private final Authentication mAuthentication; 
		private final HandshakeFactory mHandshakeFactory;
		private final int mClientSideHandshakeTimeout;
		
		/**
		 * Guards the attempt map. It is static, so all manager instances in the process share it.
		 */
		private static Object mMapLock = new Object();
		/**
		 * Holds the up-connect attempts still in flight, keyed by unresolved node name. Each entry
		 * is put in by RunIt and removed in run's finally.
		 */
		private static HashMap<String, ConnectionWrapperDirect> mCurrentConnectionAttempts = 
			new HashMap<String, ConnectionWrapperDirect>();

		/**
		 * Up_Connector calls this on every acceptor pass, so the check and the put must happen
		 * together under the lock. Example: pass 1 finds no entry for node A, puts it and submits
		 * a thread. Pass 2 finds A's entry still there and does nothing until that thread's
		 * finally removes it. If the pool refuses the task, the RemoteException escapes through
		 * Up_Connector and ends the acceptor loop.
		 */
		public static void RunIt(final String iOriginatorNodeName, final ConnectionWrapperDirect iUpCWD, 
				final ConnectionManagerServer iServerConnectionManager,
					final ConnectionManagerClient iClientConnectionManager, final ConnectionWrapperAllDirects iCWDs, 
						final Authentication iAuthentication, final HandshakeFactory iHandshakeFactory, 
							final ThreadPool iHandshakeServerThreadPool, final int iClientSideHandshakeTimeout) 
																							throws RemoteException  {
			synchronized (mMapLock) {
				ConnectionWrapperDirect lUpCWD = mCurrentConnectionAttempts.get(
						iUpCWD.GetConnectionInfo().GetUnresolvedNodeName());
				if(lUpCWD == null) {
					mCurrentConnectionAttempts.put(
						iUpCWD.GetConnectionInfo().GetUnresolvedNodeName(), iUpCWD);
					UpConnectHandshakeThread lUCHT = new UpConnectHandshakeThread(iOriginatorNodeName, iUpCWD,
							iServerConnectionManager, iClientConnectionManager, iCWDs, iAuthentication,
								iHandshakeFactory, iClientSideHandshakeTimeout);
					try {
						iHandshakeServerThreadPool.Execute(lUCHT);
					} catch (DiagnosticException ex) {
						RemoteException lRE = new RemoteException(
								"Could not run up connect handshake thread",
									ex);
						throw lRE;
					} 
				}
			}
		}
		
		/**
		 * Private, so instances come only from RunIt after it has claimed the map entry.
		 */
		private UpConnectHandshakeThread(final String iOriginatorNodeName, final ConnectionWrapperDirect iUpCWD,
			final ConnectionManagerServer iServerConnectionManager, final ConnectionManagerClient iClientConnectionManager,
				final ConnectionWrapperAllDirects iCWDs, final Authentication iAuthentication, 
					final HandshakeFactory iHandshakeFactory, final int iClientSideHandshakeTimeout) {
			assert iOriginatorNodeName != null;
			assert iUpCWD != null;
			assert iServerConnectionManager != null;
			assert iClientConnectionManager != null;
			assert iCWDs != null;
			assert iAuthentication != null;
			assert iHandshakeFactory != null;
			this.mOriginatorNodeName = iOriginatorNodeName;
			this.mUpCWD = iUpCWD;
			this.mServerConnectionManager = iServerConnectionManager;
			this.mClientConnectionManager = iClientConnectionManager;
			this.mCWDs = iCWDs;
			this.mAuthentication = iAuthentication;
			this.mHandshakeFactory = iHandshakeFactory;
			this.mClientSideHandshakeTimeout = iClientSideHandshakeTimeout;
		}

		/* (non-Javadoc)
		 * @see java.lang.Runnable#run()
		 */
		@Override
		public void run() {
			// Runs on a handshake-pool thread. Every failure is caught and logged here, because
			// nothing above this Runnable would see an exception.
			Logger.GetLogger().Log("ServerConnectTrace", "UpConnect " +
					this.mUpCWD.GetConnectionInfo().GetNodeName());
			//make sure that you have a connection.
			LoggingCleaner lCleaner = new LoggingCleaner();
			// Declared outside the try so that it is in scope for the whole attempt.
			ConnectionWrapperManaged lTempCWM = null;
			try {
				Logger.GetLogger().Log("ServerConnectTrace", "UpConnect - Physical Connection");
				// Built from target connection info and the originator name. This differs from the
				// acceptor's constructor, which takes an already accepted socket channel.
				Connection lConnection = new ConnectionImpl(this.mOriginatorNodeName, this.mUpCWD.GetConnectionInfo(), 
						this.mServerConnectionManager, this.mClientConnectionManager);
				// Everything added to the cleaner is handled by Clean in finally. The connection
				// and the KillConnection entry are dismissed only after Commit succeeds, which is
				// what separates the success path from the failure path.
				Dismisser lConnectionDismisser = lCleaner.Add(lConnection);
				// Bounds blocking handshake reads so a silent peer cannot hold this pool thread
				// for ever.
				lConnection.SetTimeout(this.mClientSideHandshakeTimeout);
				// Taken from GetNodeName although the map key uses GetUnresolvedNodeName. This
				// value is what Commit receives.
				String lUnresolvedNodeName = this.mUpCWD.GetConnectionInfo().GetNodeName();
				Logger.GetLogger().Log("ServerConnectTrace", "UpConnect - Connection");
				Logger.GetLogger().Log("ConnectionTrace", "Connect to " + 
						this.mUpCWD.GetConnectionInfo().mAddress + " on port " +
							this.mUpCWD.GetConnectionInfo().GetPort());
				Logger.GetLogger().Log("ServerConnectTrace", "UpConnect - GetTemporaryConnectionWrapper");
				// The managed wrapper takes the target's node name as its final destination.
				lTempCWM = this.mServerConnectionManager.GetTemporaryConnectionWrapper(
						this.mUpCWD.GetConnectionInfo().GetNodeName(),
								this.mUpCWD.GetConnectionInfo(), lConnection);
				// Registered under KillConnection so that a failed handshake runs that action on
				// the wrapper during Clean.
				Dismisser lKillConnectionDismisser = lCleaner.Add(lTempCWM, "KillConnection");
				Logger.GetLogger().Log("ServerConnectTrace", "UpConnect - ServerSideUpHandshake Pass 1");
				// Pass 1 uses the stub's up-handshake. It returns a locked resource that holds the
				// second pass.
				HandshakeFactory.LockedResource<? extends Handshake.Handshake2ndPass> lLockedHandshake2ndPass = 
					this.mHandshakeFactory.GetHandshake1stPassStub().ServerSideUpHandshake(lConnection, lTempCWM, 
							this.mCWDs, this.mClientConnectionManager, this.mAuthentication);
				// Never dismissed, so Clean releases the locked resource whether the handshake
				// succeeds or fails.
				lCleaner.Add(lLockedHandshake2ndPass);
				Logger.GetLogger().Log("ServerConnectTrace", "UpConnect - Handshake Pass 2");
				// Pass 2 exchange, then Commit under the node name. Both must finish before
				// anything is dismissed, so a throw from Commit still tears the connection down.
				lLockedHandshake2ndPass.mHandshake2ndPass.Handshake();
				lLockedHandshake2ndPass.mHandshake2ndPass.Commit(lUnresolvedNodeName);
				lKillConnectionDismisser.Dismiss();
				lConnectionDismisser.Dismiss();
				// Only reached on success. It replaces the handshake-only timeout now that the
				// connection is handed over.
				lConnection.SetTimeout(0);
			} catch (DiagnosticException ex) {
				// The handshake's own exceptions get context added and go to both the trace and
				// Error channels.
				ex.AddMessage("UpConnect - Could not accept connection");
				Logger.GetLogger().Log("ServerConnectTrace", 
						ex.getLocalizedMessage());
				Logger.GetLogger().Log("Error", 
						ex.getLocalizedMessage());
			} catch (Throwable ex) {
				// Any other throwable, runtime errors included, is wrapped so that it logs in the
				// same form.
				DiagnosticException lDE = new DiagnosticException(
						"UpConnect - Could not accept connection", ex);
				Logger.GetLogger().Log("ServerConnectTrace", 
						lDE.getLocalizedMessage());
				Logger.GetLogger().Log("Error", 
						lDE.getLocalizedMessage());
			} finally {
				// Clean runs before the map entry is removed, so the next acceptor pass cannot
				// start a new attempt for this node while the old one is still being torn down.
				lCleaner.Clean();
				synchronized (mMapLock) {
					mCurrentConnectionAttempts.remove(
							this.mUpCWD.GetConnectionInfo().GetUnresolvedNodeName());
				}
			}
			Logger.GetLogger().Log("ClientConManTrace", "Connected to " + 
					this.mUpCWD.GetConnectionInfo().GetNodeName());
		}
	}
	
	/**
	 * Takes the local machine name from global state, with an empty string as the default, and
	 * sends it as the originator. GetConnection throwing RemoteException is what marks a server-up
	 * wrapper as unconnected, and only those wrappers reach RunIt. Runs after every accept
	 * attempt, so retries happen at least once per accept period.
	 */
	private void Up_Connector() throws RemoteException {
		String lLocalNodeName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
		for(ConnectionWrapperDirect lUpCWD : this.mCWDs.GetServerUps()) {
			// Wrappers that already have a connection return normally and are skipped.
			try {
				//check known CWDs 
				lUpCWD.GetConnection();
			} catch (RemoteException ex) {
				//now lets spawn handshake threads for all remote connects
				UpConnectHandshakeThread.RunIt(lLocalNodeName, lUpCWD, 
						this, this.mClientConnectionManager, this.mCWDs, this.mAuthentication, this.mHandshakeFactory,
						this.mHandshakeServerThreadPool, this.mClientSideHandshakeTimeout);
			}
		}
	}

	/**
	 * The socket factory creates the listening channel, which the inherited wrapper then holds.
	 * Any failure, typed or not, becomes a logged RemoteException with the port in it, and that
	 * exception aborts Start.
	 */
	private void PrepareServerSocket(final int iLocalPort) throws RemoteException {
		Logger.GetLogger().Log("ServerConManTrace", "Accepting connections on port " + iLocalPort);
		try {
			Logger.GetLogger().Log("AgentTrace", "Set Up Socket Factory");
			SocketFactory lSocketFactory = new SocketFactory();
			Logger.GetLogger().Log("AgentTrace", 	"Set up socket on port " + iLocalPort);
			ServerSocketChannel lServerSocketChannel = lSocketFactory.CreateServerSocket(iLocalPort);
			super.mServerSocketWrapper = new ServerSocketWrapper(lServerSocketChannel);
		} catch(SocketFactory.SocketFactoryException ex) {
			RemoteException lRE = new RemoteException(
					"Could not listen on port: " + iLocalPort, ex);
			Logger.GetLogger().Log("Error", 
					lRE.getLocalizedMessage());
			throw lRE;
		} catch(Throwable ex) {
			RemoteException lRE = new RemoteException(
					"Could not listen on port: " + iLocalPort, ex);
			Logger.GetLogger().Log("Error", 
					lRE.getLocalizedMessage());
			throw lRE;
		} 
	}
	
	/**
	 * Makes exactly one accept attempt per call. A timeout or socket exception returns quietly, so
	 * the acceptor loop goes on to Up_Connector and checks the shutdown flag again. Other I/O
	 * failures are thrown, and they end the loop. An accepted socket is handed to the handshake
	 * pool, so a slow handshake never holds up the next accept.
	 */
	private void Accepter(final String iNodeName) throws RemoteException {
		Logger.GetLogger().Log("AgentTrace", 
				"Listening on: " +this.mServerSocketWrapper.mServerSocketChannel.getInetAddress().toString() +
				" : " + 	  this.mServerSocketWrapper.mServerSocketChannel.getLocalPort());
		ClientSocketChannel lClientSocketChannel = null;
		try {
			Thread.interrupted();//clear any pending interrupt before blocking in accept
			lClientSocketChannel = this.mServerSocketWrapper.mServerSocketChannel.accept();
		} catch(ClosedByInterruptException e) {
			Logger.GetLogger().Log("Error", 
					"ClosedByInterruptException occurred while in the accept call");
			// This path is not expected. With assertions enabled it fails here; without them it
			// logs and returns like a timeout.
			assert false;
			return;
		} catch(SocketTimeoutException e) {
			// The normal result when no client connects within the accept period.
			return;
		} catch (SocketException e) {
			return;
		} catch (IOException ex) {
			RemoteException lRE = new RemoteException(
					"Agent: Could not accept connection", ex);
			Logger.GetLogger().Log("Error", 
					lRE.getLocalizedMessage());
			throw lRE;
		} catch(Throwable ex) {
			RemoteException lRE = new RemoteException(
					"Agent: Could not accept connection", ex);
			Logger.GetLogger().Log("Error", 
					lRE.getLocalizedMessage());
			throw lRE;
		} 
		//Start handshake to do conversations and other stuff. 
			AcceptorHandshakeThread lAHT = new AcceptorHandshakeThread(lClientSocketChannel, iNodeName, 
					this, this.mClientConnectionManager, this.mCWDs, this.mAuthentication, 
						this.mHandshakeFactory, this.mServerSideHandshakeTimeout, this.mServerSideHandshakePause);
			try {
				// If the pool refuses the task, the exception propagates and stops the acceptor
				// thread.
				this.mHandshakeServerThreadPool.Execute(lAHT);
			} catch (DiagnosticException ex) {
				RemoteException lRE = new RemoteException(
						"Agent: Could not run handshake thread", ex);
				Logger.GetLogger().Log("Error", 
						lRE.getLocalizedMessage());
				throw lRE;
			} 
	}
	
	private static class AcceptorHandshakeThread implements Runnable {
		/**
		 * The accepted socket. Catch blocks use it for log messages, and the
		 * ConnectionClosedException path closes it.
		 */
		private final ClientSocketChannel mClientSocketChannel;
		private final String mNodeName;
		private final ConnectionManagerServer mConnectionManagerServer;
		private final ConnectionManagerClient mConnectionManagerClient;
		private final ConnectionWrapperAllDirects mCWDs;
		private final Authentication mAuthentication;
		private final HandshakeFactory mHandshakeFactory;
		private final int mServerSideHandshakeTimeout;
		private final int mServerSideHandshakePause;

		/**
		 * Called only by Accepter with a non-null accepted channel. The asserts check every
		 * reference argument.
		 */
		public AcceptorHandshakeThread(final ClientSocketChannel iClientSocketChannel, final String iNodeName,
			final ConnectionManagerServer iClientConnectionServer, final ConnectionManagerClient iClientConnectionManager,
			final ConnectionWrapperAllDirects iCWDs, final Authentication iAuthentication, final HandshakeFactory iHandshakeFactory, 
			final int iServerSideHandshakeTimeout, final int iServerSideHandshakePause) {
			assert iClientSocketChannel != null;
			assert iNodeName != null;
			assert iClientConnectionServer != null;
			assert iClientConnectionManager != null;
			assert iCWDs != null;
			assert iAuthentication != null;
			assert iHandshakeFactory != null;
			this.mClientSocketChannel = iClientSocketChannel;
			this.mNodeName = iNodeName;
			this.mConnectionManagerServer = iClientConnectionServer;
			this.mConnectionManagerClient = iClientConnectionManager;
			this.mCWDs = iCWDs;
			this.mAuthentication = iAuthentication;
			this.mHandshakeFactory = iHandshakeFactory;
			this.mServerSideHandshakeTimeout = iServerSideHandshakeTimeout;
			this.mServerSideHandshakePause = iServerSideHandshakePause;
		}
		
		/* (non-Javadoc)
		 * @see java.lang.Runnable#run()
		 */
		@Override
		public void run() {
			// The remote address and port are written to three trace channels, since the peer's
			// node name is unknown until pass 1.
			Logger.GetLogger().Log("ServerAccepterTrace", 
					"Accepter - accepted " + this.mClientSocketChannel.getInetAddress().toString() +
							" : " + this.mClientSocketChannel.getPort());
			Logger.GetLogger().Log("AgentTrace","Accepting client connection: Remote connectivity info: " + 
					this.mClientSocketChannel.getInetAddress().toString() + " : " +
							this.mClientSocketChannel.getPort());
			Logger.GetLogger().Log("ServerConManTrace", 
					"Accepted connection from " + this.mClientSocketChannel.getInetAddress().toString() +
							" : " + this.mClientSocketChannel.getPort());
			// Items added here are released by Clean in finally, and that includes the early
			// returns from each catch.
			LoggingCleaner lCleaner = new LoggingCleaner();
			try {
				// Wraps the already accepted channel. Its dismisser is dismissed only after the
				// whole handshake succeeds.
				Connection lConnection = new ConnectionImpl(this.mClientSocketChannel, this.mNodeName, 
						this.mConnectionManagerServer, this.mConnectionManagerClient);
				Dismisser lConnectionDismisser = lCleaner.Add(lConnection);
				Logger.GetLogger().Log("ServerAccepterTrace", "Accepter - Connection");
				
				// Sleep before talking to the client. An interrupt cuts the sleep short but is
				// otherwise ignored.
				if(this.mServerSideHandshakePause > 0) {
					try { Thread.sleep(this.mServerSideHandshakePause); } catch(InterruptedException e) { } //ignore interrupts
				}
				// Limits each handshake read to the server-side timeout until SetTimeout(0) is
				// reached on success.
				lConnection.SetTimeout(this.mServerSideHandshakeTimeout);
				String lRemoteNodeName = null;
				Callback.SmartUpdate lSmartUpdate = null;
					ObserverLevels lLevels = new ObserverLevels();
					// Callbacks at the ConnectionStateChange level are requested through a smart
					// update that starts held with DoNotUpdate. The update is also added to the
					// cleaner.
					lLevels.Add("ConnectionStateChange"); 
				lSmartUpdate = CallbackFactory.Get().GetSmartUpdate(lLevels);
				lSmartUpdate.DoNotUpdate();
				lCleaner.Add(lSmartUpdate);
				Logger.GetLogger().Log("ServerAccepterTrace", "Accepter - ServerSideHandshake Pass 1");
				// Pass 1 runs the implementation's server-side handshake, not the stub's
				// up-handshake, and returns the locked second pass.
				HandshakeFactory.LockedResource<? extends Handshake.Handshake2ndPass> lLockedHandshake2ndPass = 
					this.mHandshakeFactory.GetHandshake1stPassImpl().ServerSideHandshake(lConnection, this.mCWDs, 
							this.mConnectionManagerClient, this.mConnectionManagerServer, this.mAuthentication);
				// Never dismissed, so the lock is released on success and on failure.
				lCleaner.Add(lLockedHandshake2ndPass);
				// Can be read only after pass 1, which is when the connection learns the peer's
				// name. The name then scopes the OnlyOnMachine level and is passed to Commit.
				lRemoteNodeName = lConnection.GetRemoteNodeName();
				lLevels.Add("OnlyOnMachine", lRemoteNodeName);
				
				Logger.GetLogger().Log("ServerAccepterTrace", "Accepter - Handshake Pass 2");
				lLockedHandshake2ndPass.mHandshake2ndPass.Handshake();
				lLockedHandshake2ndPass.mHandshake2ndPass.Commit(lRemoteNodeName);
				Logger.GetLogger().Log("ServerAccepterTrace", "Accepter - Handshake " + lRemoteNodeName);

				// Success order: clear the handshake timeout, release held updates, and last
				// dismiss the connection so that Clean leaves it open.
				lConnection.SetTimeout(0);
				lSmartUpdate.DoUpdate();
				lConnectionDismisser.Dismiss();
			} catch(AlreadyExistsException ex) {
					DiagnosticException lEx = new DiagnosticException("Accepter - Handshake failed", ex);
					lEx.AddMessage("Connection closed to " + this.mClientSocketChannel.getInetAddress().toString() 
							+ " : " + this.mClientSocketChannel.getPort());
					Logger.GetLogger().Log("ServerAccepterTrace", 
							lEx.getLocalizedMessage());
					Logger.GetLogger().Log("ServerConManTrace", 
							lEx.getLocalizedMessage());
					return;
			} catch(ConnectionClosedException ex) {
					// This is the only catch that closes the raw channel directly, before it
					// builds the log message.
					this.mClientSocketChannel.Close();
					DiagnosticException lEx = new DiagnosticException("Accepter - Handshake failed", ex);
					lEx.AddMessage("Connection closed to " + this.mClientSocketChannel.getInetAddress().toString() 
							+ " : " + this.mClientSocketChannel.getPort());
					Logger.GetLogger().Log("ServerAccepterTrace", 
							lEx.getLocalizedMessage());
					Logger.GetLogger().Log("ServerConManTrace", 
							lEx.getLocalizedMessage());
					return;
			} catch (DiagnosticException ex) {
				DiagnosticException lEx = new DiagnosticException("Accepter - Handshake failed", ex);
				lEx.AddMessage("Connection closed to " + this.mClientSocketChannel.getInetAddress().toString() 
						+ " : " + this.mClientSocketChannel.getPort());
				Logger.GetLogger().Log("ServerAccepterTrace", 
						lEx.getLocalizedMessage());
				Logger.GetLogger().Log("ServerConManTrace", 
						lEx.getLocalizedMessage());
				return;
			} catch (Throwable ex) {
				DiagnosticException lEx = new DiagnosticException("Accepter - Handshake failed", ex);
				lEx.AddMessage("Connection closed to " + this.mClientSocketChannel.getInetAddress().toString() 
						+ " : " + this.mClientSocketChannel.getPort());
				Logger.GetLogger().Log("ServerAccepterTrace", 
						lEx.getLocalizedMessage());
				Logger.GetLogger().Log("ServerConManTrace", 
						lEx.getLocalizedMessage());
				return;
			} finally {
				lCleaner.Clean();
			}
		}
	}
	
	private static class ServerAcceptorThread extends Thread {
		/**
		 * Volatile because ShutDown writes the flag from another thread while run reads it on
		 * every pass.
		 */
		private volatile boolean mShutDown;
		/**
		 * Set at the top of run. ShutDown joins only when it is non-null, meaning run has begun.
		 */
		private volatile Thread mThread; 
		private final String mOriginatorNodeName;
		private final ConnectionManagerServer mServerConnectionManager;
		private final ServerSocketWrapper mInnerServerSocketWrapper;
		private final int mInnerPeriod;
		
		public ServerAcceptorThread(final String iOriginatorNodeName, final ConnectionManagerServer iServerConnectionManager, 
			final ServerSocketWrapper iServerSocketWrapper, final int iPeriod) {
			// Names the thread. The constructor's last step starts it, so everything it reads must
			// be assigned before that.
			super("ServerAcceptorThread");
	
			this.mOriginatorNodeName = iOriginatorNodeName;
			this.mServerConnectionManager = iServerConnectionManager;
			this.mInnerServerSocketWrapper = iServerSocketWrapper;
			this.mInnerPeriod = iPeriod;
			this.mThread = null;
			this.start();
		}
		
		@Override
		public void run() {
			this.mThread = Thread.currentThread();
			try {
				// The accept timeout is set only when the wrapper and channel exist. Without it,
				// accept has no period and the loop gets no regular wakeup.
				if(this.mInnerServerSocketWrapper != null && 
						this.mInnerServerSocketWrapper.mServerSocketChannel != null)
					this.mInnerServerSocketWrapper.mServerSocketChannel.setSoTimeout(this.mInnerPeriod);
				// Only reports spinning on SystemTrace. The loop keeps running whatever the
				// detector says.
				SpinDetector lSpinDetector = new SpinDetector(this.mInnerPeriod, 10);
				// Each pass runs one accept attempt and then one up-connect check. Example: with a
				// 5000 period and no incoming clients, each accept times out, so Up_Connector runs
				// about once per period. With frequent clients it runs after each accept.
				while(this.mShutDown == false) {
						Logger.GetLogger().Log("ServerConManTraceVerbose", "Server acceptor thread");
						this.mServerConnectionManager.Accepter(this.mOriginatorNodeName);
						//check to see if we're connected up. 
						this.mServerConnectionManager.Up_Connector();
						if(lSpinDetector.IsSpinning()) {
							Logger.GetLogger().Log("SystemTrace", 
									"The ServerAcceptorThread is spinning " + lSpinDetector.GetSpinDetails());
						}
				}
			} catch(SocketException ex) {
				DiagnosticException lDE = new DiagnosticException("Error on Server acceptor thread", ex);
				Logger.GetLogger().Log("ServerConManTrace", 
						lDE.getLocalizedMessage());
				Logger.GetLogger().Log("Error", 
						lDE.getLocalizedMessage(), ex);
			} catch (RemoteException ex) {
				DiagnosticException lDE = new DiagnosticException("Error on Server acceptor thread", ex);
				Logger.GetLogger().Log("ServerConManTrace", 
						lDE.getLocalizedMessage());
				Logger.GetLogger().Log("Error", 
						lDE.getLocalizedMessage(), ex);
			} catch (Throwable ex) {
				DiagnosticException lDE = new DiagnosticException("Error on Server acceptor thread", ex);
				Logger.GetLogger().Log("ServerConManTrace", 
						lDE.getLocalizedMessage());
				Logger.GetLogger().Log("Error", 
						lDE.getLocalizedMessage(), ex);
			} 
		}
		
		/**
		 * Sets the flag first, so the loop exits at its next check. It then wakes the outer
		 * manager's listening channel so that a waiting accept can return, and joins until run
		 * ends. An interrupt during the join is swallowed.
		 */
		public void ShutDown() {
			Logger.GetLogger().Log("ServerConManTrace", 
					"Closing Server Connection listening thread [ServerAcceptorThread].");
			this.mShutDown = true;
			if(this.mThread != null) {
				this.mServerConnectionManager.mServerSocketWrapper.mServerSocketChannel.wakeup();
				try {
					this.mThread.join();
				} catch (InterruptedException e) {
				}
			}
			Logger.GetLogger().Log("ServerConManTrace", 
					"Server Connection listening thread [ServerAcceptorThread] ended.");
		}
	}
	
	@Override
	public WorkerThreadFunctor.Reader GetReader() throws DiagnosticException {
		// Hands out the reader from the functor passed at construction, which is available even
		// before Start.
		return mServerWorkerThreadFunctor.GetReader();
	}

	@Override
	@Deprecated
	public void Finalize() {
		// Same effect as calling Clean.
		this.Clean();
	}

	@Override
	public void Clean() {
		// Clean stops this manager's threads before the inherited cleanup runs. The same message
		// is logged before and after.
		Logger.GetLogger().Log("ShutdownService", "Cleaning: [" + this.getClass().getName() + "]");
		Stop();
		super.Clean();
		Logger.GetLogger().Log("ShutdownService", "Cleaning: [" + this.getClass().getName() + "]");
	}
	
	private void Stop() {
		// The acceptor goes first, so the loop starts no new handshakes while the dispatcher is
		// being cleaned.
		if(this.mServerAcceptorThread != null) this.mServerAcceptorThread.ShutDown();
		if(this.mServerReadDispatcherThread != null) this.mServerReadDispatcherThread.Clean();
	}
	
	/**
	 * The list of remaining server names is built only when ServerAccepterTrace is on, so normal
	 * runs pay nothing for it. It ends by notifying the inherited connection-down observer.
	 */
	private void hConnectionDied(final String iNodeName) {
		assert iNodeName != null;
		Logger.GetLogger().Log("ClientConnectTrace", "ConnectionDied " + iNodeName);
		Logger.GetLogger().Log("ClientConManTrace","Connection closed " + iNodeName);
		if(Logger.GetLogger().IsOn("ServerAccepterTrace")) {
			StringBuffer lSB = new StringBuffer();
			for(String lNodeName : this.mCWDs.GetServerKeys()) {
				lSB.append(lNodeName + ", ");
			}
			Logger.GetLogger().Log("ServerAccepterTrace","ConnectionDied - Removed " + iNodeName);
			Logger.GetLogger().Log("ServerAccepterTrace","ConnectionDied - Remaining: " + lSB.toString());
		}
		mConnectionDownObserver.NotifyConnectionDown(iNodeName);
	}
	
	// Removes a live server connection, deregisters it from the reader thread and notifies observers.
	@Override
	public void ConnectionDied(final SocketChannel iSocketChannel) {
		// A channel with no server wrapper, or with a wrapper that has no connection, is ignored,
		// so no observers are notified for it.
		ConnectionWrapperDirect lCWD = this.mCWDs.GetFromServers(iSocketChannel);
		if(lCWD == null || lCWD.GetConnectionNoThrow() == null) return;
		this.mCWDs.KillServer(iSocketChannel);	//now the connection status has changed
		this.mServerReadDispatcherThread.DeRegister(iSocketChannel);
		// Read from the wrapper found before KillServer, since the channel alone carries no node
		// name.
		String lDiedNodeName = lCWD.GetConnectionInfo().GetNodeName();
		this.hConnectionDied(lDiedNodeName);
	}

	// Removes a live server connection, deregisters it from the reader thread and notifies observers.
	@Override
	public void ConnectionDied(final String iNodeName) {
		// Same flow as the channel overload, but the lookup, removal and deregistration are keyed
		// by node name.
		ConnectionWrapperDirect lCWD = this.mCWDs.GetFromServers(iNodeName);
		if(lCWD == null || lCWD.GetConnectionNoThrow() == null) return;
		this.mCWDs.KillServer(iNodeName);	//now the connection status has changed
		this.mServerReadDispatcherThread.DeRegister(iNodeName);
		this.hConnectionDied(iNodeName);
	}

	@Override
	public Connection SuggestReConnect(ConnectionInfo iConnectionInfo) throws AlreadyExistsException,
			DiagnosticException {
		// Always returns null. This manager offers no reconnection here, and server-up links are
		// retried only by Up_Connector in the acceptor loop.
		return null;
	}
}
