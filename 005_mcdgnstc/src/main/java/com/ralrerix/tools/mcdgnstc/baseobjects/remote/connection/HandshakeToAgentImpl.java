/*
 * Runs the agent side of a connection handshake and applies what the remote side sends. The
 * constructor reads the locally stored live-update version info and registers this object as a
 * remote singleton; Init then binds one connection's state; Handshake() runs incoming remote
 * commands in a loop that ends only after FinishSetupOfConnection, reached from either
 * HandshakePass3 method, sets the completion flag. HandshakePass2_AuthenticationAndTopology
 * authenticates, refuses conflicting setups, kills the existing connections, replaces the global
 * topology and compares versions. Failures in the Pass2 methods are stored in
 * mDiagnosticException, which the loop rethrows after each command returns.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection;

import com.ralrerix.tools.mcdgnstc.baseobjects.Logger;
import com.ralrerix.tools.mcdgnstc.baseobjects.LoggingCleaner;
import com.ralrerix.tools.mcdgnstc.baseobjects.StringHelpers;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.Command;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.CommandAttributes;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.Connection;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionClosedException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionInfo;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionWrapperAllDirects;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionWrapperDirect;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionWrapperManaged;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteObjectRegistry;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.Router;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection.authentication.Authentication;
import com.ralrerix.tools.mcdgnstc.pluginapi.AlreadyExistsException;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.IncorrectAccessCodeException;
import com.ralrerix.tools.mcdgnstc.pluginapi.LiveUpdateVersionInfo;
import com.ralrerix.tools.mcdgnstc.pluginapi.StateContainer;
import com.ralrerix.tools.mcdgnstc.pluginapi.Topology;

import java.util.Collection;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Handshake mediates between a connections and the diagnostics objects
 * (ConnectionWrapper, Router, Topology,...)
 */
public class HandshakeToAgentImpl implements HandshakeToAgent
{
	/**
	 * If instances are serialized, the transient topology and system fields are left out.
	 */
	private static final long serialVersionUID = 1L;

	/***************************************************************************
	 * name of the machine running this agent
	 **************************************************************************/
	private final String mNodeName;

	/***************************************************************************
	 * Copy of the topology for the cluster this agent manages
	 **************************************************************************/
	private final transient Topology mGlobalTopology;

	/***************************************************************************
	 * Information about the system
	 **************************************************************************/
	private final transient com.ralrerix.tools.mcdgnstc.pluginapi.System mSystem;

	/***************************************************************************
	 * Class to do authentication
	 **************************************************************************/
	private final Authentication mAuthentication;

	/***************************************************************************
	 * Path where temporary files should be stored
	 **************************************************************************/
	private final String mWorkingPath;

	/***************************************************************************
	 * Path where new plug-in files will be cached
	 **************************************************************************/
	private final String mPlugInsPath;

	/***************************************************************************
	 * Path where new live update files will be cached
	 **************************************************************************/
	private final String mLiveUpdateDownloadPath;

	/***************************************************************************
	 * Live Update info currently loaded in the HealthCenter
	 **************************************************************************/
	private final LiveUpdateVersionInfo mCurrentLiveUpdateVersionInfo;

	/**
	 * Set by the Pass2 methods and checked by the Handshake loop after each command; volatile so a
	 * write from another thread is seen by the loop.
	 */
	private volatile DiagnosticException mDiagnosticException;

	/**
	 * Supplied by Init; gives the IP address, the connection direction and the remote node name
	 * used during the handshake.
	 */
	private Handshake.HandshakeInfo mRemoteInfo;

	/**
	 * The authentication check uses its remote address, and FinishSetupOfConnection converts it
	 * for server use.
	 */
	private Connection mConnection;

	/***************************************************************************
	 * A wrapper for the connection that runs handshake --- This holds the
	 * connection that we are going to save
	 **************************************************************************/
	private ConnectionWrapperManaged mCWM;

	/**
	 * Used to look for existing servers, to add client wrappers and this connection's server
	 * wrapper, and to remove a refused server.
	 */
	private ConnectionWrapperAllDirects mCWDs;

	private ConnectionManagerClient mConnectionManagerClient;

	/**
	 * Set only by HandshakePass3_Update; Handshake() shuts the system down after its loop when it
	 * is true.
	 */
	private boolean mShutDown;

	/**
	 * Reset by Init and set only at the very end of FinishSetupOfConnection, which is what ends
	 * the Handshake loop.
	 */
	private AtomicBoolean mHandshakeIsCompleted;

	/**
	 * Holds the result of the remote registration; Clean and Finalize run it.
	 */
	private final LoggingCleaner mCleaner;


	public HandshakeToAgentImpl(final String iNodeName, final Topology iGlobalTopology,
			final com.ralrerix.tools.mcdgnstc.pluginapi.System iSystem,
		final Authentication iAuthentication,
		final String iWorkingPath,
		final String iPlugInsPath,
			final String iLiveUpdateDownloadPath) throws RemoteException, DiagnosticException
	{
		super();

		// These checks run only when assertions are enabled; otherwise bad arguments pass through
		// unchecked.
		assert iNodeName != null;
		assert iSystem != null;
		assert iAuthentication != null;

		assert iWorkingPath != null;
		assert !iWorkingPath.equals("");

		assert iPlugInsPath != null;
		assert !iPlugInsPath.equals("");

		assert iLiveUpdateDownloadPath != null;
		assert !iLiveUpdateDownloadPath.equals("");

		mCleaner = new LoggingCleaner();

		mNodeName = iNodeName;
		mGlobalTopology = iGlobalTopology;
		mSystem = iSystem;
		mAuthentication = iAuthentication;

		mWorkingPath = iWorkingPath;
		mPlugInsPath = iPlugInsPath;
		mLiveUpdateDownloadPath = iLiveUpdateDownloadPath;

		mDiagnosticException = null;
		mRemoteInfo = null;
		mConnection = null;
		mCWM = null;
		mCWDs = null;
		mConnectionManagerClient = null;
		mShutDown = false;

		// If the version file cannot be read, the empty string is parsed instead, so any version
		// the remote side sends will differ and trigger an update.
		String lLocalLiveUpdateVersionInfoXML = "";
		try
		{
			lLocalLiveUpdateVersionInfoXML = StringHelpers
					.ReadStringFromFile(StringHelpers.CombinePaths(mPlugInsPath, "HealthCenterUpdateVersionInfo.xml"));
		}
		catch (final DiagnosticException iE)
		{
			// No local version info: fall back to an empty one
		}
		mCurrentLiveUpdateVersionInfo = new LiveUpdateVersionInfo(lLocalLiveUpdateVersionInfoXML);
		mHandshakeIsCompleted = new AtomicBoolean(false);

		// Registration happens in the constructor, so the object is remotely reachable before Init
		// has bound a connection.
		mCleaner.Add(RemoteObjectRegistry.GetRemoteObjectRegistry()
				.RegisterSingleton(this));
	}

	/**
	 * Must be called before Handshake(), which dereferences mCWM and mRemoteInfo; returns this so
	 * it can be chained onto the constructor. The connection manager client is not asserted and
	 * may be null.
	 */
	public HandshakeToAgentImpl Init(final Handshake.HandshakeInfo iRemoteInfo, final Connection iConnection,
			final ConnectionWrapperManaged iCWM,
			final ConnectionWrapperAllDirects iCWDs,
			final ConnectionManagerClient iConnectionManagerClient) throws RemoteException
	{
		assert iRemoteInfo != null;
		assert iConnection != null;
		assert iCWM != null;
		assert iCWDs != null;

		mRemoteInfo = iRemoteInfo;
		mConnection = iConnection;

		mCWM = iCWM;
		mCWDs = iCWDs;

		mConnectionManagerClient = iConnectionManagerClient;
		// Clearing the flag lets the same instance run another handshake after a completed one.
		mHandshakeIsCompleted.set(false);

		return this;
	}

	/***************************************************************************
	 * Receives and executes remote handshake commands until the handshake is
	 * completed
	 *
	 * @throws DiagnosticException
	 * @throws AlreadyExistsException
	 **************************************************************************/
	@Override
	public Handshake.HandshakeInfo Handshake() throws AlreadyExistsException, DiagnosticException
	{
		assert mGlobalTopology != null;

		// Pass 2
		mDiagnosticException = null;
		Logger.GetLogger().Log("ServerHandshakeTrace", "Starting handshake");

		String lRemoteNodeName = null;

		int i = 0;
		while (!mHandshakeIsCompleted.get())
		{
			try
			{
				// Each pass runs whatever commands arrive; the Pass2 and Pass3 methods record
				// errors or set the completion flag as a side effect.
				final CommandAttributes<? extends Command> lCommandAttributes = mCWM.GetConnection()
				.ReceiveAndExecuteRemoteCommands();
				// HandshakePass2_ConnectionRefused only records its AlreadyExistsException without
				// throwing, so the error surfaces here after the command returns normally.
				if (mDiagnosticException != null)
					throw mDiagnosticException;

				Logger.GetLogger().Log("ServerHandshakeTrace", "Completed handshake #" + String.valueOf(i+1));

				// Each pass overwrites the name with the latest command's originator.
				lRemoteNodeName = lCommandAttributes.GetOriginatorNodeName();

				mCWM.GetConnection().SetRemoteNodeName(lRemoteNodeName);
				mCWM.GetConnection().SetIPAddress(mRemoteInfo.mIPAddress);
				mCWM.GetConnection().SetTimeout(0);
			} // try
			catch (final AlreadyExistsException iE)
			{
				iE.AddMessage(
						"Failed 2nd Pass Handshake (pass " + (i + 1) + ")");
				throw iE;
			}
			catch (final ConnectionClosedException iE)
			{
				iE.AddMessage(
						"Failed 2nd Pass Handshake (pass " + (i + 1) + ")");
				throw iE;
			}
			catch (final IncorrectAccessCodeException iE)
			{
				iE.AddMessage(
						"Failed 2nd Pass Handshake (pass " + (i + 1) + ")");
				throw iE;
			}
			catch (final DiagnosticException iE)
			{
				throw new ConnectionClosedException(
						"Failed 2nd Pass Handshake (pass " + (i + 1) + ")", iE);
			}
			catch (final Throwable iE)
			{
				throw new ConnectionClosedException(
						"Failed 2nd Pass Handshake (pass " + (i + 1) + ")", iE);
			} // catch
			i++;
		} // while

		// Still null if the loop never ran because the flag was already set, or if the originator
		// name was null.
		if (lRemoteNodeName == null)
			throw new ConnectionClosedException("Could not get the remote name");
		
		// Set by HandshakePass3_Update; shutting down only after the loop lets the handshake
		// finish first.
		if (mShutDown)
		{
			final String lLocalMachineName = StateContainer.GetGlobalState().GetState(
					"LocalMachineName", "");
			mSystem.ShutDown(lLocalMachineName);
		}
		return mRemoteInfo;
	} // Handshake

	/*
	 * (non-Javadoc)
	 * @see
	 * com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection.HandshakeToAgent#
	 * Commit(String)
	 */
	@Override
	public void Commit(final String iUnresolvedNodeName) throws DiagnosticException
	{

	} // Commit

	/***************************************************************************
	 * Authenticates the remote side, takes over its topology and tells whether
	 * a live update is needed
	 *
	 * @throws DiagnosticException
	 **************************************************************************/
	@Override
	public UPDATE_NEEDED HandshakePass2_AuthenticationAndTopology(final Authentication iAuthentication,
			final Topology iWholeTopology,
			final String iLiveUpdateVersionInfoXML) throws IncorrectAccessCodeException, ConnectionClosedException,
			RemoteException, DiagnosticException
	{
		Logger.GetLogger().Log("ServerHandshakeTrace", "HandshakePass2_AuthenticationAndTopology");

		// A down connection is refused while any upward server wrapper exists.
		if (mRemoteInfo.mConnectionDirection == ConnectionInfo.CONNECTION_DIRECTION.DOWN_CONNECTION)
		{
			final Collection<ConnectionWrapperDirect> lCWDs = mCWDs.GetServerUps();
			if (lCWDs.size() > 0)
			{
				mDiagnosticException = new DiagnosticException("Connection refused: Cannot connect to machine " + mNodeName
						+ " because it is set up to connect automatically. Use Await Incoming Connection.");
				throw mDiagnosticException;
			} // if
		} // if

		// Authenticate
		try
		{
			// A failed check is stored before rethrowing so the Handshake loop also sees it.
			mAuthentication.Authenticate(iAuthentication, mConnection.GetRemoteAddress());
		}
		catch (final DiagnosticException iE)
		{
			mDiagnosticException = iE;
			throw iE;
		}

		final String lNewConnectionNodeName = mConnection.GetRemoteNodeName();

		// If the boss is connected to someone, we can't handshake with the server
		final Collection<ConnectionWrapperDirect> lAllServers = mCWDs.GetAllServers();
		// Every existing server must have the same node name as the new connection, compared
		// ignoring case; any other name refuses. With no servers, the check passes.
		if (lAllServers.size() > 0) {
			for (final ConnectionWrapperDirect lCWD : lAllServers) {
				final ConnectionInfo lConnectionInfo = lCWD.GetConnectionInfo();
				if (!lNewConnectionNodeName.equalsIgnoreCase(lConnectionInfo.GetNodeName())) {
					mDiagnosticException = new DiagnosticException("Connection refused: Cannot connect to machine " + mNodeName
						+ " because it is already connected to " + lConnectionInfo.GetNodeName());
					throw mDiagnosticException;
				} // if
			} // for ConnectionWrapperDirect
		} // if

		// Drop the existing connections and take over the remote topology
		try
		{
			Logger.GetLogger().Log("ServerHandshakeTrace", "HandshakePass2_AuthenticationAndTopology - KillAllConnections");
			// The finally block fills the topology even if killing connections throws; that
			// exception still propagates and skips the version check.
			mSystem.KillAllConnections(mNodeName);
		}
		finally
		{
			Logger.GetLogger().Log("ServerHandshakeTrace", "HandshakePass2_AuthenticationAndTopology - mGlobalTopology");
			mGlobalTopology.Fill(iWholeTopology.GetRootNode());
		}

		UPDATE_NEEDED lUpdateNeeded = UPDATE_NEEDED.UPDATE_NEEDED_NO;
		final LiveUpdateVersionInfo lNewLiveUpdateVersionInfo = new LiveUpdateVersionInfo(iLiveUpdateVersionInfoXML);
		// Full version strings are compared for equality, so any difference, older or newer,
		// schedules an update and stores the new version XML in the download path.
		if (!mCurrentLiveUpdateVersionInfo.GetFullVersion().equals(lNewLiveUpdateVersionInfo.GetFullVersion())) {
			// Schedule an update!
			final String lFileName = StringHelpers.CombinePaths(mLiveUpdateDownloadPath,
					"HealthCenterUpdateVersionInfo.xml");
			StringHelpers.WriteStringToFile(lFileName, iLiveUpdateVersionInfoXML);
			lUpdateNeeded = UPDATE_NEEDED.UPDATE_NEEDED_YES;
		}

		return lUpdateNeeded;

	} // HandshakePass2_AuthenticationAndTopology

	@Override
	public void HandshakePass2_ConnectionRefused(final String iRemoteNodeName) throws ConnectionClosedException,
	RemoteException, DiagnosticException
	{
		Logger.GetLogger().Log("ServerHandshakeTrace", "HandshakePass2_ConnectionRefused");

		// The server is removed and the error only recorded, not thrown, so the remote call
		// returns and the Handshake loop throws it.
		mCWDs.RemoveServer(iRemoteNodeName);
		if (Logger.GetLogger()
				.IsOn("ServerAccepterTrace"))
		{
			// Builds a comma-separated list of the remaining server keys for the trace; it is only
			// built when that trace is on.
			final StringBuffer lSB = new StringBuffer();
			for (final String lNodeName : mCWDs.GetServerKeys())
				lSB.append(lNodeName + ", ");

			Logger.GetLogger().Log("ServerAccepterTrace",
					"HandshakePass2_ConnectionRefused - Removed " + iRemoteNodeName);
			Logger.GetLogger().Log("ServerAccepterTrace",
					"HandshakePass2_ConnectionRefused - Remaining: " + lSB.toString());
		} // if

		mDiagnosticException = new AlreadyExistsException("Remote side refused connection: " + iRemoteNodeName
				+ " already exists in the topology.");
	}

	@Override
	public void HandshakePass3_Update(final byte[] iLiveUpdateZip,
			final String iEnableDisableXML) throws ConnectionClosedException, RemoteException, DiagnosticException
	{
		// Write out the zip
		String lFileName = StringHelpers.CombinePaths(mLiveUpdateDownloadPath, "HealthCenterUpdate.zip");
		StringHelpers.WriteBinaryToFile(lFileName, iLiveUpdateZip, false);
		// Write out the EnableDisableXML
		if (iEnableDisableXML.length() > 0) {
			lFileName = StringHelpers.CombinePaths(mLiveUpdateDownloadPath, "EnableDisable.xml");
			StringHelpers.WriteStringToFile(lFileName, iEnableDisableXML);
		}
		// Write out a "download ready flag"
		final String lDownLoadReadyFlag = StringHelpers.CombinePaths(mWorkingPath, "UpdateNeeded");
		StringHelpers.WriteStringToFile(lDownLoadReadyFlag, "1");
		// Set up to shut down
		mShutDown = true;
		FinishSetupOfConnection();
	}

	@Override
	public void HandshakePass3_UpdateUnneeded() throws ConnectionClosedException, RemoteException, DiagnosticException
	{
		FinishSetupOfConnection();
	}

	/**
	 * The last step of a handshake; the flag is set only after every step has run.
	 */
	private void FinishSetupOfConnection()
			throws ConnectionClosedException, RemoteException, DiagnosticException
	{
		// Fill ourselves with the new info and start making connections to anyone "below us"
		// That we should make a connection to
		final Topology.Node lCurrentNode = mGlobalTopology.GetNodeByName(mNodeName);
		// If this node is missing from the new topology, the router is cleared and no client
		// wrappers are added. With assertions enabled it fails here; otherwise setup goes on.
		if (lCurrentNode == null)
		{
			Logger.GetLogger().Log("ServerHandshakeTrace",
					"HandshakePass2_AuthenticationAndTopology - corrupt topology");
			assert (false);
			Router.GetRouter().Clear();
		}
		else
		{
			// Adds one client wrapper for each direct sub-node of this node in the new topology,
			// built from that sub-node's connection info.
			for (final String lNodeName : mGlobalTopology.GetNodeByName(mNodeName).GetDirectSubNodeNames())
			{
				final Topology.Node lTN = mGlobalTopology.GetNodeByName(mNodeName).GetDirectSubNodeByName(lNodeName);
				Logger.GetLogger().Log("ServerHandshakeTrace",
						"HandshakePass2_AuthenticationAndTopology - Connecting " + mNodeName + " to "
								+ lTN.mConnectionInfo.GetNodeName());

				final ConnectionWrapperDirect lCWD = new ConnectionWrapperDirect(lTN.mConnectionInfo);
				mCWDs.AddClient(lCWD);
			}

			// Rebuild the router from the routes in the new topology
			Logger.GetLogger().Log("ServerHandshakeTrace", "HandshakePass2_AuthenticationAndTopology - Router");
			// Clearing first drops routes from the old topology; each route then maps its target
			// machine to its source machine.
			Router.GetRouter().Clear();
			final Vector<com.ralrerix.tools.mcdgnstc.pluginapi.System.TopologyRelationship> lTRs = mGlobalTopology
					.GetRoutes(mNodeName);
			for (final com.ralrerix.tools.mcdgnstc.pluginapi.System.TopologyRelationship lTR : lTRs)
				Router.GetRouter().Set(lTR.mTargetMachineName, lTR.mSourceMachineName);
		}

		// Conversion must come before the listening thread is set up.
		mConnection.TransmogrifyConnectionForServer();

		// After this, reads and writes are OK.
		mConnection.SetUpListeningThread(mRemoteInfo.mNodeName);

		final ConnectionWrapperDirect lCWD = mCWM.GetConnectionWrapperDirect();
		// After this, the server check in HandshakePass2_AuthenticationAndTopology finds this
		// connection in later handshakes.
		mCWDs.AddServer(lCWD);

		try
		{
			// A failure to resume alerts is only logged and does not fail the handshake.
			mSystem.ResumeAlertsOn(mNodeName);
		}
		catch (final DiagnosticException iE)
		{
			Logger.GetLogger().Log("Error", "Could not resume RT Alerts: " + iE.getLocalizedMessage());
		}

		// Set last, so the Handshake loop ends only after all setup steps have run.
		mHandshakeIsCompleted.set(true);
	} // FinishSetupOfConnection

	@Override
	public ConnectionWrapperManaged GetConnectionWrapperManaged() throws DiagnosticException
	{
		return mCWM;
	} // GetConnectionWrapperManaged

	@Override
	public String GetRemotableName()
	{
		// A fixed name, the same for every instance.
		return "HandshakeToAgent";
	} // GetRemotableName()
	
	@Override
	public String GetMachineName() {
		// Returns the node name given to the constructor, not the remote node's name.
		return mNodeName;
	}

	@Override
	@Deprecated
	public void Finalize()
	{
		// Delegates to Clean, so both run the same cleanup.
		Clean();
	} // Finalize

    @Override
    public void Clean() {
        // Runs the cleaner that holds the registration made in the constructor.
        mCleaner.Clean();
    }
} // HandshakeToAgentImpl
