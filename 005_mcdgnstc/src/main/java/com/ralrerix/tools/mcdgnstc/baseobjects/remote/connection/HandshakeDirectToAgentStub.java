/*
 * Runs the direct-to-agent handshake's second pass and its commit over a managed connection
 * wrapper. The constructor stores only the machine name and system, so Init must supply the remote
 * info, connection, wrappers and connection manager client before Handshake or Commit is called.
 * Handshake renames the managed wrapper after the remote node, sends the authentication as a
 * remote command, then switches the connection to client mode. Commit then hands the connection to
 * the system, starts its listening thread and adds its direct wrapper to the shared set. Init
 * overwrites every per-connection field, so one instance can be reused across handshakes.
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
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.Remotable.SingletonStub;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.commands.SingletonVoidCommands;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection.Handshake.HandshakeInfo;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection.authentication.Authentication;
import com.ralrerix.tools.mcdgnstc.pluginapi.AlreadyExistsException;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.System;

public class HandshakeDirectToAgentStub implements HandshakeDirectToAgent, SingletonStub
{
	private static final long serialVersionUID = 1L;

	private final String mMachineName;
	private final System mSystem;
	/**
	 * Per-connection state; each of these stays null from construction until Init assigns it.
	 */
	private HandshakeInfo mRemoteInfo;
	private Connection mConnection;
	private ConnectionWrapperManaged mCWM;
	private ConnectionWrapperAllDirects mCWDs;
	private ConnectionManagerClient mConnectionManagerClient;

	public HandshakeDirectToAgentStub(String iMachineName, System iSystem)
	throws RemoteException
	{
		super();
		mMachineName = iMachineName;
		mSystem = iSystem;
		mRemoteInfo = null;
		mConnection = null;
		mCWM = null;
		mCWDs = null;
		mConnectionManagerClient = null;
	}

	/**
	 * The null checks are assertions and only run when assertions are enabled. Returning this lets
	 * the caller chain Init onto the instance.
	 */
	public HandshakeDirectToAgentStub Init(HandshakeInfo iRemoteInfo, Connection iConnection, ConnectionWrapperManaged iCWM, ConnectionWrapperAllDirects iCWDs, ConnectionManagerClient iConnectionManagerClient)
	throws RemoteException
	{
		assert iRemoteInfo != null;
		assert iCWM != null;
		assert iCWDs != null;

		assert iConnection != null;
		assert iConnectionManagerClient != null;

		mRemoteInfo = iRemoteInfo;
		mConnection = iConnection;
		mCWM = iCWM;
		mCWDs = iCWDs;
		mConnectionManagerClient = iConnectionManagerClient;
		return this;
	}
	
	@Override
	public HandshakeInfo Handshake()
	throws AlreadyExistsException, DiagnosticException
	{
		// The connection info is read before the try so the catch block can still name the node in
		// its log line.
		ConnectionInfo lConnectionInfo = mCWM.GetConnectionInfo();
		try
		{
			mCWM.Rename(mRemoteInfo.mNodeName, mRemoteInfo.mIPAddress);
			HandshakePass2_Authentication(lConnectionInfo.GetAuthentication());
			// Reached only when the authentication command returned without throwing; any
			// DiagnosticException before this point is logged and rethrown unchanged.
			mConnection.TransmogrifyConnectionForClient();
			return mRemoteInfo;
		}
		catch ( DiagnosticException ex )
		{
			Logger.GetLogger().Log("Error", "\tFailed to connect to " + lConnectionInfo.GetNodeName() + ". " + ex.getLocalizedMessage());
			throw ex;
		}
	}

	@Override
	public void Commit(String iUnresolvedNodeName)
	throws DiagnosticException
	{
		// Order matters here: if the system refuses the connection by throwing, no listening
		// thread is started and the wrapper is not added to the set of direct wrappers.
		ConnectionInfo lConnectionInfo = mCWM.GetConnectionInfo();
		mSystem.AcceptConnectionFromHandshake(iUnresolvedNodeName, mRemoteInfo.mNodeName, mCWM, lConnectionInfo, mConnectionManagerClient);
		mConnection.SetUpListeningThread(mRemoteInfo.mNodeName);
		mCWDs.AddClient(mCWM.GetConnectionWrapperDirect());
	}

	@Override
	public void HandshakePass2_Authentication(Authentication iAuthentication)
	throws ConnectionClosedException, RemoteException, DiagnosticException
	{
		// Sends the authentication as the single transient parameter of a non-out-of-band void
		// command on the managed wrapper. The command is identified by this method's own name and
		// by GetRemotableName().
		SingletonVoidCommands.Command1TransientParam.RunCommand(mCWM, CommandAttributes.OOB_ENUM.OOB_NO, iAuthentication, Authentication.class, StringHelpers.GetCurrentMethodName(), GetRemotableName());
	}

	@Override
	public ConnectionWrapperManaged GetConnectionWrapperManaged()
	throws DiagnosticException
	{
		return mCWM;
	}

	@Override
	public String GetRemotableName()
	{
		// A fixed name that identifies this remotable in the commands sent by
		// HandshakePass2_Authentication.
		return "HandshakeDirectToAgent";
	}

	@Override
	public String GetMachineName()
	{
		return mMachineName;
	}

	@Override
	@Deprecated
	public void Finalize()
	{
		this.Clean();
	}

    @Override
    public void Clean()
    {
    }

	/**
	 * Replaces the wrapper that later Handshake, Commit and authentication calls use.
	 */
	@Override
	public void SetConnectionWrapper(ConnectionWrapperManaged iConnectionWrapperManaged)
	{
		mCWM = iConnectionWrapperManaged;
	}
}
