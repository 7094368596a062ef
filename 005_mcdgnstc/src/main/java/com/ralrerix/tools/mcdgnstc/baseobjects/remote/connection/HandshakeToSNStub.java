/*
 * Client-side stub for the SN handshake. Init binds the remote info, connection, wrappers,
 * connection manager client and the Authentication to send, and it must run before Handshake or
 * Commit. Handshake sends that Authentication as one remote command and then converts the
 * connection for client use, logging and rethrowing any DiagnosticException. Commit registers the
 * connection with the system, starts its listening thread and adds its direct wrapper as a client.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection;

import com.ralrerix.tools.mcdgnstc.baseobjects.Logger;
import com.ralrerix.tools.mcdgnstc.baseobjects.StringHelpers;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.CommandAttributes;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.Connection;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionClosedException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionInfo;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionWrapperAllDirects;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionWrapperManaged;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.Remotable;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.commands.SingletonVoidCommands;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection.authentication.Authentication;
import com.ralrerix.tools.mcdgnstc.pluginapi.AlreadyExistsException;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;

public class HandshakeToSNStub implements HandshakeToSN, Remotable.SingletonStub
{
	private static final long serialVersionUID = 1L;

	private final String mMachineName;
	private final com.ralrerix.tools.mcdgnstc.pluginapi.System mSystem;

	private Handshake.HandshakeInfo mRemoteInfo;
	private Connection mConnection;
	private ConnectionWrapperManaged mCWM;
	private ConnectionWrapperAllDirects mCWDs;
	private Authentication mAuthentication;
	private ConnectionManagerClient mConnectionManagerClient;

	/**
	 * mCWDs and mAuthentication are not assigned here, so they stay null until Init.
	 */
	public HandshakeToSNStub(final String iMachineName, final com.ralrerix.tools.mcdgnstc.pluginapi.System iSystem) throws RemoteException
	{
		assert iMachineName != null;
		assert iSystem != null;

		mMachineName = iMachineName;
		mSystem = iSystem;
		mRemoteInfo = null;
		mConnection = null;
		mCWM = null;
		mConnectionManagerClient = null;
	}

	/**
	 * Every argument is asserted non-null, and the method returns this for chaining.
	 */
	public HandshakeToSNStub Init(final Handshake.HandshakeInfo iRemoteInfo, final Connection iConnection, final ConnectionWrapperManaged iCWM, final ConnectionWrapperAllDirects iCWDs, final ConnectionManagerClient iConnectionManagerClient, final Authentication iAuthentication) throws RemoteException
	{
		assert iRemoteInfo != null;
		assert iConnection != null;
		assert iCWM != null;
		assert iCWDs != null;
		assert iAuthentication != null;
		assert iConnectionManagerClient != null;

		mRemoteInfo = iRemoteInfo;
		mConnection = iConnection;
		mCWM = iCWM;
		mCWDs = iCWDs;
		mConnectionManagerClient = iConnectionManagerClient;
		mAuthentication = iAuthentication;

		return this;
	}

	public Handshake.HandshakeInfo Handshake() throws AlreadyExistsException, DiagnosticException
	{
		final ConnectionInfo lConnectionInfo = mCWM.GetConnectionInfo();
		try
		{
			// The connection is converted only if the authentication command returns without
			// throwing.
			HandshakePass2_PassInSNAuthentication(mAuthentication);
			mConnection.TransmogrifyConnectionForClient();

			return mRemoteInfo;
		}
		catch (final DiagnosticException e)
		{
			Logger.GetLogger().Log("Error", "\tFailed to connect to " + lConnectionInfo.GetNodeName() + ". " + e.getLocalizedMessage());
			throw e;
		}
	}

	public void Commit(final String iUnresolvedNodeName) throws DiagnosticException
	{
		final ConnectionInfo lConnectionInfo = mCWM.GetConnectionInfo();
		// Same order as the agent stub: the system accepts the connection, then its listening
		// thread starts, then the wrapper joins the client set.
		mSystem.AcceptConnectionFromHandshake(iUnresolvedNodeName, mRemoteInfo.mNodeName, mCWM, lConnectionInfo, mConnectionManagerClient);
		mConnection.SetUpListeningThread(mRemoteInfo.mNodeName);
		mCWDs.AddClient(mCWM.GetConnectionWrapperDirect());
	}

	public void HandshakePass2_PassInSNAuthentication(final Authentication iAuthentication) throws ConnectionClosedException, RemoteException, DiagnosticException
	{
		// Sends the Authentication with its declared class as the only argument of a void remote
		// command.
		SingletonVoidCommands.Command1TransientParam.RunCommand(mCWM, CommandAttributes.OOB_ENUM.OOB_NO, iAuthentication, Authentication.class, StringHelpers.GetCurrentMethodName(), GetRemotableName());
	}

	public ConnectionWrapperManaged GetConnectionWrapperManaged() throws DiagnosticException
	{
		return mCWM;
	}

	public String GetRemotableName()
	{
		// Uses the same remotable name as HandshakeToSNImpl.
		return "HandshakeToSN";
	}

	public String GetMachineName()
	{
		return mMachineName;
	}

	@Deprecated
	public void Finalize()
	{
		Clean();
	}

	public void Clean()
	{

	}

	/**
	 * Replaces only the managed wrapper. Later calls to Handshake and Commit use it, while
	 * mConnection keeps its Init value.
	 */
	public void SetConnectionWrapper(final ConnectionWrapperManaged iConnectionWrapperManaged)
	{
		mCWM = iConnectionWrapperManaged;
	}
}
