/*
 * Handles the accepting side of a direct-to-agent second-pass handshake. Construction registers
 * the instance as a singleton in RemoteObjectRegistry. Init binds it to one connection and clears
 * the completion flag. Handshake then keeps receiving and executing remote commands on the managed
 * connection, renaming it after each command's originator, until HandshakePass2_Authentication
 * authenticates the caller, switches the connection to server mode, starts its listening thread
 * and files the direct wrapper with mCWDs. Init must run before Handshake, which otherwise has no
 * wrapper to read from.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection;

import com.ralrerix.tools.mcdgnstc.baseobjects.Logger;
import com.ralrerix.tools.mcdgnstc.baseobjects.LoggingCleaner;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.Command;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.CommandAttributes;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.Connection;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionClosedException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionWrapperAllDirects;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionWrapperDirect;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionWrapperManaged;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteObjectRegistry;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection.Handshake.HandshakeInfo;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection.authentication.Authentication;
import com.ralrerix.tools.mcdgnstc.pluginapi.AlreadyExistsException;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;

import java.util.concurrent.atomic.AtomicBoolean;

public class HandshakeDirectToAgentImpl implements HandshakeDirectToAgent
{
	private static final long serialVersionUID = 1L;

	private final String mNodeName;
	private final Authentication mAuthentication;

	private HandshakeInfo mRemoteInfo;
	private Connection  mConnection;
	private ConnectionWrapperManaged mCWM;
	private ConnectionWrapperAllDirects mCWDs;
	private ConnectionManagerClient mConnectionManagerClient;
	/**
	 * Set only by HandshakePass2_Authentication and read by the Handshake loop; being atomic, a
	 * set made on another thread is seen by the loop.
	 */
	private AtomicBoolean mHandshakeIsCompleted;
	private final LoggingCleaner mCleaner;

	public HandshakeDirectToAgentImpl(String iNodeName, Authentication iAuthentication) throws RemoteException
	{
		assert iNodeName != null;
		assert iAuthentication != null;
		mCleaner = new LoggingCleaner();
		mNodeName = iNodeName;
		mAuthentication = iAuthentication;
		mRemoteInfo = null;
		mCWM = null;
		mCWDs = null;
		mConnectionManagerClient = null;
		mHandshakeIsCompleted = new AtomicBoolean(false);
		// The registration result goes to mCleaner, which Clean runs.
		mCleaner.Add(RemoteObjectRegistry.GetRemoteObjectRegistry().RegisterSingleton(this));
	}

	public HandshakeDirectToAgentImpl Init(
			HandshakeInfo iRemoteInfo,
			Connection iConnection,
			ConnectionWrapperManaged iCWM,
			ConnectionWrapperAllDirects iCWDs,
			ConnectionManagerClient iConnectionManagerClient) throws RemoteException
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
		// Clearing the flag lets a reused instance run its Handshake loop again.
		mHandshakeIsCompleted.set(false);
		return this;
	}

	@Override
	public HandshakeInfo Handshake() throws AlreadyExistsException, DiagnosticException
	{
		// Receive and execute remote commands until HandshakePass2_Authentication marks the handshake as completed
		Logger.GetLogger().Log("ServerHandshakeTrace", "Starting handshake");
		String lRemoteNodeName = null;
		int i = 0;
		while (!mHandshakeIsCompleted.get())
		{
			try
			{
				@SuppressWarnings("rawtypes")
				CommandAttributes<? extends Command> lCommandAttributes = mCWM.GetConnection().ReceiveAndExecuteRemoteCommands();
				Logger.GetLogger().Log("ServerHandshakeTrace", "Completed handshake #" + String.valueOf(i + 1));
				// Each received command overwrites the remote name with its originator, while the
				// address always comes from the first-pass info.
				lRemoteNodeName = lCommandAttributes.GetOriginatorNodeName();
				mCWM.GetConnection().SetRemoteNodeName(lRemoteNodeName);
				mCWM.GetConnection().SetIPAddress(mRemoteInfo.mIPAddress);
				i++;
			}
			catch(AlreadyExistsException ex)
			{
				throw ex;
			}
			catch (ConnectionClosedException ex)
			{
				throw ex;
			}
			catch (DiagnosticException ex)
			{
				// Any other failure tears down the connection, so report it as a ConnectionClosedException
				throw new ConnectionClosedException(ex.getLocalizedMessage());
			}
		}
		// This is null only when the loop never ran; for example, a second Handshake without a
		// fresh Init finds the flag already true and fails here.
		if (lRemoteNodeName == null)
			throw new ConnectionClosedException("Could not get the remote name");
		return mRemoteInfo;
	}

	@Override
	public void HandshakePass2_Authentication(Authentication iAuthentication) throws ConnectionClosedException, RemoteException, DiagnosticException
	{
		Logger.GetLogger().Log("ServerHandshakeTrace", "HandshakePass2_AuthenticationAndTopology");
		// If Authenticate throws, none of the steps below run and the flag stays false.
		mAuthentication.Authenticate(iAuthentication, mConnection.GetRemoteAddress());

		//Convert the connection to a server side connection, set up its listening thread
		mConnection.TransmogrifyConnectionForServer();
		// The listening thread gets the node name from the first-pass info, not the originator
		// names the loop recorded.
		mConnection.SetUpListeningThread(mRemoteInfo.mNodeName);

		// Add the ConnectionWrapperDirect
		ConnectionWrapperDirect lCWD = mCWM.GetConnectionWrapperDirect();
		// The direct wrapper is filed before the flag is set, so it is already in mCWDs when the
		// Handshake loop ends.
		mCWDs.AddServer(lCWD);
		mHandshakeIsCompleted.set(true);
	}

	@Override
	public ConnectionWrapperManaged GetConnectionWrapperManaged() throws DiagnosticException
	{
		return mCWM;
	}

	@Override
	public String GetRemotableName()
	{
		return "HandshakeDirectToAgent";
	}

	@Override
	public String GetMachineName() {
		return mNodeName;
	}

	@Override
	@Deprecated
	public void Finalize()
	{
		Clean();
	}

	@Override
	public void Clean() {
		mCleaner.Clean();
	}

	@Override
	public void Commit(String iUnresolvedNodeName) throws DiagnosticException
	{
	}
}
