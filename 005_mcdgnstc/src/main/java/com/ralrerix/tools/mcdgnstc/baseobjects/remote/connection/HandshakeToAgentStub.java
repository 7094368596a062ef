/*
 * Client-side stub that runs a handshake with a remote agent over a managed connection wrapper.
 * The constructor reads the local update version XML once. Init must then bind the remote info,
 * connection, wrappers and connection manager client before Handshake or Commit run, because both
 * read those fields. Handshake checks the remote node against the global topology, sends
 * authentication with a cloned topology, sends either the update package or a no-update message,
 * and then converts the connection for client use. Commit registers the connection with the
 * system, starts its listening thread and adds its direct wrapper as a client.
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
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.commands.SingletonTransientReturnCommands;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.commands.SingletonVoidCommands;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection.authentication.AgentAuthentication;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection.authentication.Authentication;
import com.ralrerix.tools.mcdgnstc.pluginapi.AlreadyExistsException;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.IncorrectAccessCodeException;
import com.ralrerix.tools.mcdgnstc.pluginapi.StateContainer;
import com.ralrerix.tools.mcdgnstc.pluginapi.Topology;

public class HandshakeToAgentStub implements HandshakeToAgent, Remotable.SingletonStub
{
	private static final long serialVersionUID = 1L;

	private final String mMachineName;
	private final Topology mGlobalTopology;
	private final com.ralrerix.tools.mcdgnstc.pluginapi.System mSystem;
	private final String mPlugInsPath;
	/**
	 * Holds an empty string when the version info file could not be read, and it is sent as-is in
	 * the authentication pass.
	 */
	private final String mLocalLiveUpdateVersionInfoXML;

	/**
	 * These session fields stay null until Init sets them.
	 */
	private Handshake.HandshakeInfo mRemoteInfo;
	private Connection mConnection;
	private ConnectionWrapperManaged mCWM;
	private ConnectionWrapperAllDirects mCWDs;
	private ConnectionManagerClient mConnectionManagerClient;

	public HandshakeToAgentStub(final String iMachineName, final Topology iGlobalTopology, final com.ralrerix.tools.mcdgnstc.pluginapi.System iSystem, final String iPlugInsPath) throws RemoteException, DiagnosticException
	{
		assert iMachineName != null;
		assert iSystem != null;
		assert iPlugInsPath != null; 

		mMachineName = iMachineName;
		mGlobalTopology = iGlobalTopology;
		mSystem = iSystem;
		mPlugInsPath = iPlugInsPath;
		mRemoteInfo = null;
		mConnection = null;
		mCWM = null;
		mCWDs = null;
		mConnectionManagerClient = null;
		
		// The empty default is what the authentication pass receives when the read below fails.
		String lLocalLiveUpdateVersionInfoXML = "";
		try
		{
			lLocalLiveUpdateVersionInfoXML = StringHelpers.ReadStringFromFile(StringHelpers.CombinePaths(mPlugInsPath, "HealthCenterUpdateVersionInfo.xml"));
		}
		catch (DiagnosticException e)
		{
			// This is normal if the file does not exist.
		}
		mLocalLiveUpdateVersionInfoXML = lLocalLiveUpdateVersionInfoXML;
	}

	/**
	 * Replaces every session field and returns this, so construction and Init can be chained. It
	 * must run before Handshake, which reads mRemoteInfo and mCWM without null checks.
	 */
	public HandshakeToAgentStub Init(final Handshake.HandshakeInfo iRemoteInfo, final Connection iConnection, final ConnectionWrapperManaged iCWM, final ConnectionWrapperAllDirects iCWDs, final ConnectionManagerClient iConnectionManagerClient) throws RemoteException
	{
		assert iRemoteInfo != null;
		assert iConnection != null;
		assert iCWM != null;
		assert iCWDs != null;
		assert iConnectionManagerClient != null;

		mRemoteInfo = iRemoteInfo;
		mConnection = iConnection;
		mCWM = iCWM;
		mCWDs = iCWDs;
		mConnectionManagerClient = iConnectionManagerClient;

		return this;
	}

	public Handshake.HandshakeInfo Handshake() throws IncorrectAccessCodeException, AlreadyExistsException, DiagnosticException
	{
		assert mGlobalTopology != null;

		final ConnectionInfo lConnectionInfo = mCWM.GetConnectionInfo();
		try
		{
			// For an up connection, the remote name must be a direct sub node of this machine
			// whose own connection info is also marked up. If there is no such node, or its
			// direction differs, the remote is told of the refusal and AlreadyExistsException is
			// thrown.
			if (mRemoteInfo.mConnectionDirection == ConnectionInfo.CONNECTION_DIRECTION.UP_CONNECTION)
			{
				final Topology.Node lMySelfNode = mGlobalTopology.GetNodeByName(mMachineName);
				final Topology.Node lNode = lMySelfNode.GetDirectSubNodeByName(mRemoteInfo.mNodeName);

				if ((lNode == null) || (lNode.mConnectionInfo.GetConnectionDirection() != ConnectionInfo.CONNECTION_DIRECTION.UP_CONNECTION))
				{
					HandshakePass2_ConnectionRefused(mRemoteInfo.mNodeName);

					final AlreadyExistsException ex = new AlreadyExistsException("Connection refused: The node name " + mRemoteInfo.mNodeName + " is not an expected Up Connection in the topology.");
					throw ex;
				}

				// Asks the direct-wrapper set to kill the client under the remote node name before
				// this connection goes on.
				mCWDs.KillClient(mRemoteInfo.mNodeName);
			}
			else
			{
				// For other directions, a topology node with the remote name whose upper node is
				// not this machine, compared ignoring case, means the name is taken. If no node
				// has that name, or its upper node is this machine, the check passes.
				final Topology.Node lNode = mGlobalTopology.GetNodeByName(mRemoteInfo.mNodeName);
				if (lNode != null)
				{
					if (!lNode.mUpperNodeName.equalsIgnoreCase(mMachineName))
					{
						try
						{
							HandshakePass2_ConnectionRefused(mRemoteInfo.mNodeName);

							final AlreadyExistsException ex = new AlreadyExistsException("Connection refused: The node name " + mRemoteInfo.mNodeName + " already exists in the topology.");
							throw ex;
						}
						catch (final AlreadyExistsException ex)
						{
							// Attaches the remote node name to the exception before rethrowing it,
							// so callers can read which name was refused.
							final StateContainer lSC = new StateContainer();
							lSC.AddState("RemoteNodeName", mRemoteInfo.mNodeName);
							ex.SetStateContainer(lSC);

							throw ex;
						}
						catch (final DiagnosticException ex)
						{
							// Ignored.
						}
					}
				}
			}

			// A clone is extended with this machine's connection info, so the global topology
			// itself is left unchanged by the Add.
			final Topology lTopology = mGlobalTopology.Clone();
			lTopology.Add(mMachineName, lConnectionInfo);

			final Authentication lGUIAuthentication = lConnectionInfo.GetAuthentication();
			// Only the password is carried over from the connection's authentication, rewrapped as
			// an AgentAuthentication for the agent.
			final Authentication lAuthentication = new AgentAuthentication(lGUIAuthentication.GetPassword());

			final UPDATE_NEEDED lUpdateNeeded = HandshakePass2_AuthenticationAndTopology(lAuthentication, lTopology, mLocalLiveUpdateVersionInfoXML);

			// Disable the timeout.
			mConnection.SetTimeout(0);

			// The remote's answer to pass 2 picks pass 3. UPDATE_NEEDED_YES sends the update zip
			// and the enable/disable XML from the plug-ins path, and any other value sends the
			// no-update message.
			if (lUpdateNeeded == UPDATE_NEEDED.UPDATE_NEEDED_YES)
			{
				final String lFullZipFileName = StringHelpers.CombinePaths(mPlugInsPath, "HealthCenterUpdate.zip");
				final byte[] lBytes = StringHelpers.ReadBinaryFromFile(lFullZipFileName);
				String lEnableDisableXML = null;
				try
				{
					final String lFullEnableDiableXMLFileName = StringHelpers.CombinePaths(mPlugInsPath, "EnableDisable.xml");
					lEnableDisableXML = StringHelpers.ReadStringFromFile(lFullEnableDiableXMLFileName);
				}
				catch (final DiagnosticException e)
				{
					// The enable disable file could not be read; send an empty one.
					lEnableDisableXML = "";
				}
				HandshakePass3_Update(lBytes, lEnableDisableXML);
			}
			else
			{
				HandshakePass3_UpdateUnneeded();
			}

			// The connection is converted for client use only after pass 3 has been sent.
			mConnection.TransmogrifyConnectionForClient();

			return mRemoteInfo;
		}
		catch (final DiagnosticException ex)
		{
			// Logs the failing node name from the connection info, then rethrows the same
			// exception.
			Logger.GetLogger().Log("Error", "\tFailed to connect to " + lConnectionInfo.GetNodeName() + ". " + ex.getLocalizedMessage());
			throw ex;
		}
	}

	/**
	 * Uses the names in this order: the caller's unresolved name and the remote info's node name.
	 * The connection is accepted into the system, then its listening thread starts, then its
	 * direct wrapper joins the client set.
	 */
	public void Commit(final String iUnresolvedNodeName) throws DiagnosticException
	{
		final ConnectionInfo lConnectionInfo = mCWM.GetConnectionInfo();
		mSystem.AcceptConnectionFromHandshake(iUnresolvedNodeName, mRemoteInfo.mNodeName, mCWM, lConnectionInfo, mConnectionManagerClient);
		mConnection.SetUpListeningThread(mRemoteInfo.mNodeName);
		mCWDs.AddClient(mCWM.GetConnectionWrapperDirect());
	}

	/**
	 * The generic command result is cast to UPDATE_NEEDED. Each of the three arguments goes with
	 * its declared class, and the command is named by StringHelpers.GetCurrentMethodName together
	 * with GetRemotableName.
	 */
	public UPDATE_NEEDED HandshakePass2_AuthenticationAndTopology(final Authentication iAuthentication, final Topology iTopology, final String iLiveUpdateVersionInfoXML) throws IncorrectAccessCodeException, ConnectionClosedException, RemoteException, DiagnosticException
	{
		return (UPDATE_NEEDED) SingletonTransientReturnCommands.Command3TransientParam.RunCommand(mCWM, CommandAttributes.OOB_ENUM.OOB_NO, iAuthentication, Authentication.class, iTopology, Topology.class, iLiveUpdateVersionInfoXML, String.class, StringHelpers.GetCurrentMethodName(), GetRemotableName());
	}

	public void HandshakePass2_ConnectionRefused(final String iRemoteNodeName) throws ConnectionClosedException, RemoteException, DiagnosticException
	{
		// Sends the refused node name as the only argument of a void remote command.
		SingletonVoidCommands.Command1TransientParam.RunCommand(mCWM, CommandAttributes.OOB_ENUM.OOB_NO, iRemoteNodeName, String.class, StringHelpers.GetCurrentMethodName(), GetRemotableName());
	}

	public void HandshakePass3_Update(final byte[] iLiveUpdateZip, final String iEnableDisableXML) throws ConnectionClosedException, RemoteException, DiagnosticException
	{
		// Sends the zip bytes and the XML text as two arguments, each with its declared class.
		SingletonVoidCommands.Command2TransientParam.RunCommand(mCWM, CommandAttributes.OOB_ENUM.OOB_NO, iLiveUpdateZip, byte[].class, iEnableDisableXML, String.class, StringHelpers.GetCurrentMethodName(), GetRemotableName());
	}

	public void HandshakePass3_UpdateUnneeded() throws ConnectionClosedException, RemoteException, DiagnosticException
	{
		SingletonVoidCommands.CommandNoParam.RunCommand(mCWM, CommandAttributes.OOB_ENUM.OOB_NO, StringHelpers.GetCurrentMethodName(), GetRemotableName());

		// Reset the case-retained node names in the topology, given the remote node name.
		mGlobalTopology.ResetCaseRetainedName(mRemoteInfo.mNodeName);
	}

	public ConnectionWrapperManaged GetConnectionWrapperManaged() throws DiagnosticException
	{
		return mCWM;
	}

	/**
	 * This name goes with every command this stub sends.
	 */
	public String GetRemotableName()
	{
		return "HandshakeToAgent";
	}

	public String GetMachineName()
	{
		return mMachineName;
	}

	@Deprecated
	public void Finalize()
	{
		// Clean does nothing in this class, so this call has no effect.
		Clean();
	}

	public void Clean()
	{

	}

	/**
	 * Replaces only the managed wrapper. mConnection and the other fields keep their Init values.
	 */
	public void SetConnectionWrapper(final ConnectionWrapperManaged iConnectionWrapperManaged)
	{
		mCWM = iConnectionWrapperManaged;
	}
}
