/*
 * Runs the first pass of the connection handshake from the local end over a managed connection
 * wrapper. Each entry point checks the connection direction, stores the wrapper and credentials,
 * sends the local node's HandshakeInfo through HandshakePass1 and gets the remote node's
 * HandshakeInfo back. The reply's node name and address then rename the connection and wrappers.
 * The pair of remote and local node types picks which second-pass handshake HandshakeFactory
 * returns, or refuses the link. HandshakePass1 needs mCWM set first, by an entry point or by
 * SetConnectionWrapper, and failures are logged and rethrown as DiagnosticExceptions prefixed with
 * the target node name.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection;

import com.ralrerix.tools.mcdgnstc.baseobjects.Logger;
import com.ralrerix.tools.mcdgnstc.baseobjects.StringHelpers;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.CommandAttributes;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.Connection;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionClosedException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionInfo;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionWrapperAllDirects;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionWrapperDirect;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionWrapperManaged;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.Remotable;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.commands.SingletonTransientReturnCommands;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection.Handshake.Handshake2ndPass;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection.Handshake.HandshakeInfo;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection.Handshake.HandshakeInfo.NODE_TYPE;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection.HandshakeFactory.LockedResource;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection.authentication.Authentication;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.socket.IPAddress;
import com.ralrerix.tools.mcdgnstc.pluginapi.AlreadyExistsException;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;

/**
 * Each entry point overwrites mCWM and mAuthentication, so the instance holds the state of the
 * most recent handshake only.
 */
public class Handshake1stPassStub implements Handshake1stPassCommands, Remotable.SingletonStub
{
	private static final long serialVersionUID = 1L;

	private final String mMachineName;
	private final IPAddress mIPAddress;
	private final NODE_TYPE mNodeType;
	private final HandshakeFactory mHandshakeFactory;
	/**
	 * Managed wrapper that HandshakePass1 sends over; it is null until an entry point or
	 * SetConnectionWrapper sets it.
	 */
	private ConnectionWrapperManaged mCWM;
	private Authentication mAuthentication;

	protected Handshake1stPassStub(String iMachineName, NODE_TYPE iNodeType, HandshakeFactory iHandshakeFactory) throws RemoteException
	{
		mMachineName = iMachineName;
		// Default-constructed address, sent unchanged as the local address in every HandshakeInfo
		// this stub builds.
		mIPAddress = new IPAddress();
		mNodeType = iNodeType;
		mHandshakeFactory = iHandshakeFactory;
		mCWM = null;
		mAuthentication = null;
	}

	@Override
	public LockedResource<? extends Handshake2ndPass> ClientSideHandshake(Connection iConnection,
			ConnectionWrapperManaged iCWM,
			ConnectionWrapperAllDirects iCWDs,
			ConnectionManagerClient iConnectionManagerClient,
			Authentication iAuthentication)
					throws AlreadyExistsException, DiagnosticException
	{
		ConnectionInfo lConnectionInfo = iCWM.GetConnectionInfo();
		// The direction check sits outside the try, so this refusal is neither prefixed with the
		// node name nor logged like the failures below.
		if (lConnectionInfo.GetConnectionDirection() != ConnectionInfo.CONNECTION_DIRECTION.DOWN_CONNECTION)
		{
			assert false;
			throw new DiagnosticException("Cannot call ClientSideHandshake with an Up connection");
		}
		try
		{
			// Must be stored before HandshakePass1, which sends through mCWM; left at the
			// constructor's null, the call would have no connection to use.
			mCWM = iCWM;
			mAuthentication = iAuthentication;

			Logger.GetLogger().Log("AddAgentTrace", "ConnectionManagerClient HandshakePass1");
			// The local info always reports DOWN_CONNECTION as its direction, since only that
			// direction gets past the check above.
			HandshakeInfo lLocalInfo = new HandshakeInfo(mMachineName, mIPAddress, mNodeType, lConnectionInfo.GetConnectionDirection());
			HandshakeInfo lRemoteInfo = HandshakePass1(lLocalInfo);
			Logger.GetLogger().Log("AddAgentTrace", "ConnectionManagerClient ~HandshakePass1");
			String lRemoteNodeName = lRemoteInfo.mNodeName;

			// A reply without a node name is treated as a refusal from the remote end.
			if (lRemoteNodeName == null)
				throw new DiagnosticException("Connection refused: Unknown node name");

			// A missing address only logs an error here, and the connection is still renamed below
			// with a null address, whereas ServerSideUpHandshake refuses it.
			if (lRemoteInfo.mIPAddress == null)
				Logger.GetLogger().Log("Error", "The remote node, " + lRemoteNodeName + " is an older version that does not support product centric topology. You should upgrade it.");

			// Now since our local info has been properly set up by the accept end, let's
			// mark the connection with the full node name
			iConnection.SetSupportsChunking(lRemoteInfo.GetSupportsChunking());
			// Both the raw connection and its managed wrapper take the remote's reported name and
			// address, so the two agree after the handshake.
			iConnection.Rename(lRemoteNodeName, lRemoteInfo.mIPAddress);
			iCWM.Rename(lRemoteNodeName, lRemoteInfo.mIPAddress);

			// For a remote AGENT, a local AGENT or SYSTEM_NODE gets GetHandshakeToAgentStub and a
			// local GUI gets GetHandshakeDirectToAgentStub. A remote SYSTEM_NODE is accepted only
			// from a local GUI, through GetHandshakeToSNStub, the one factory call here that
			// receives the credentials. A remote GUI is always refused. For example, a GUI
			// reaching an agent gets the direct-to-agent stub.
			switch (lRemoteInfo.mNodeType)
			{
			case AGENT:
				switch (mNodeType)
				{
				case AGENT:
					return mHandshakeFactory.GetHandshakeToAgentStub(lRemoteInfo, iConnection, iCWM, iCWDs, iConnectionManagerClient);
				case SYSTEM_NODE:
					return mHandshakeFactory.GetHandshakeToAgentStub(lRemoteInfo, iConnection, iCWM, iCWDs, iConnectionManagerClient);
				case GUI:
					return mHandshakeFactory.GetHandshakeDirectToAgentStub(lRemoteInfo, iConnection, iCWM, iCWDs, iConnectionManagerClient);
				default:
					assert false;
					throw new ConnectionClosedException("Invalid remote node type");
				}
			case SYSTEM_NODE:
				switch (mNodeType)
				{
				case AGENT:
					throw new ConnectionClosedException("Cannot connect down from Agent to SystemNode");
				case SYSTEM_NODE:
					throw new ConnectionClosedException("Cannot connect to a SystemNode as if it were an Agent");
				case GUI:
					return mHandshakeFactory.GetHandshakeToSNStub(lRemoteInfo, iConnection, iCWM, iCWDs, iConnectionManagerClient, iAuthentication);
				default:
					assert false;
					throw new ConnectionClosedException("Invalid remote node type");
				}
			case GUI:
				assert false;
				throw new ConnectionClosedException("Cannot connect down to GUI");
			default:
				assert false;
				throw new ConnectionClosedException("Invalid local node type");
			}
		}
		catch (DiagnosticException ex)
		{
			// DiagnosticExceptions keep their type and gain the prefix; the catch below wraps
			// everything else, runtime errors included, in a new DiagnosticException with the same
			// prefix and the original passed along.
			ex.AddMessage("Failed to connect to " + lConnectionInfo.GetNodeName() + ". ");
			Logger.GetLogger().Log("Error", ex.getLocalizedMessage());
			throw ex;
		}
		catch (Throwable ex)
		{
			DiagnosticException lDE = new DiagnosticException ("Failed to connect to " + lConnectionInfo.GetNodeName() + ". ", ex);
			Logger.GetLogger().Log("Error", lDE.getLocalizedMessage());
			throw lDE;
		}
	}

	@Override
	public LockedResource<? extends Handshake2ndPass> ServerSideHandshake(Connection iConnection,
			ConnectionWrapperAllDirects iCWDs,
			ConnectionManagerClient iConnectionManagerClient,
			ConnectionManagerServer iConnectionManagerServer,
			Authentication iAuthentication)
					throws AlreadyExistsException, ConnectionClosedException
	{
		// Always refuses: this stub takes no part in the accepting side of a handshake.
		assert false;
		throw new ConnectionClosedException("Cannot call ServerSideHandshake() from the client side");
	}

	@Override
	public LockedResource<? extends Handshake2ndPass> ServerSideUpHandshake(Connection iConnection,
			ConnectionWrapperManaged iCWM,
			ConnectionWrapperAllDirects iCWDs,
			ConnectionManagerClient iConnectionManagerClient,
			Authentication iAuthentication)
					throws DiagnosticException
	{
		ConnectionInfo lConnectionInfo = iCWM.GetConnectionInfo();
		// Mirror of ClientSideHandshake for an UP_CONNECTION, with its direction check likewise
		// outside the try.
		if (lConnectionInfo.GetConnectionDirection() != ConnectionInfo.CONNECTION_DIRECTION.UP_CONNECTION)
		{
			assert false;
			throw new DiagnosticException("Cannot call ServerSideUpHandshake with an Down connection");
		}
		try
		{
			mCWM = iCWM;
			mAuthentication = iAuthentication;

			HandshakeInfo lLocalInfo = new HandshakeInfo(mMachineName, mIPAddress, mNodeType, lConnectionInfo.GetConnectionDirection());
			HandshakeInfo lRemoteInfo = HandshakePass1(lLocalInfo);
			String lRemoteNodeName = lRemoteInfo.mNodeName;
			// Unlike the down path, a missing address is refused as well as a missing name.
			if (lRemoteNodeName == null || lRemoteInfo.mIPAddress == null)
				throw new DiagnosticException("Connection refused: Unknown node name");

			String lOldRemoteNodeName = iConnection.GetRemoteNodeName();
			// When the reported name differs from the current one ignoring case, the direct
			// wrapper filed under the old name is removed, renamed and re-added. Removal must come
			// first because RemoveServer looks it up by the old name, which Rename replaces. For
			// example, current "hostA" with reported "HOSTA" leaves it alone, while "hostA" with
			// "hostB" moves it.
			if (!lOldRemoteNodeName.equalsIgnoreCase(lRemoteNodeName))
			{
				ConnectionWrapperDirect lCWD = iCWDs.RemoveServer(lOldRemoteNodeName);
				// If no direct wrapper was filed under the old name, nothing is moved.
				if (lCWD != null)
				{
					lCWD.Rename(lRemoteNodeName, lRemoteInfo.mIPAddress);
					iCWDs.AddServer(lCWD);
				}
			}
			// Now since our local info has been properly set up by the accept end, let's
			// mark the connection with the full node name
			iConnection.Rename(lRemoteNodeName, lRemoteInfo.mIPAddress);
			iCWM.Rename(lRemoteNodeName, lRemoteInfo.mIPAddress);

			// Only a local AGENT may take an up connection, from a remote AGENT or SYSTEM_NODE,
			// and both get GetHandshakeToAgentImpl; every other pairing is refused.
			switch (lRemoteInfo.mNodeType)
			{
			case AGENT:
				switch (mNodeType)
				{
				case AGENT:
					return mHandshakeFactory.GetHandshakeToAgentImpl(lRemoteInfo, iConnection, iCWM, iCWDs, iConnectionManagerClient);
				case SYSTEM_NODE:
					assert false;
					throw new ConnectionClosedException("Cannot connect up from SystemNode to Agent");
				case GUI:
					assert false;
					throw new ConnectionClosedException("Cannot connect up from GUI to Agent");
				default:
					assert false;
					throw new ConnectionClosedException("Invalid remote node type");
				}
			case SYSTEM_NODE:
				switch (mNodeType)
				{
				case AGENT:
					return mHandshakeFactory.GetHandshakeToAgentImpl(lRemoteInfo, iConnection, iCWM, iCWDs, iConnectionManagerClient);
				case SYSTEM_NODE:
					assert false;
					throw new ConnectionClosedException("Cannot connect up from SystemNode to SystemNode");
				case GUI:
					assert false;
					throw new ConnectionClosedException("Cannot connect up from GUI to SystemNode");
				default:
					assert false;
					throw new ConnectionClosedException("Invalid remote node type");
				}
			case GUI:
				switch (mNodeType)
				{
				case AGENT:
					assert false;
					throw new ConnectionClosedException("Cannot connect up from Agent to GUI");
				case SYSTEM_NODE:
					assert false;
					throw new ConnectionClosedException("Cannot connect up from SystemNode to GUI");
				case GUI:
					assert false;
					throw new ConnectionClosedException("Cannot connect up from GUI to GUI");
				default:
					assert false;
					throw new ConnectionClosedException("Invalid remote node type");
				}
			default:
				assert false;
				throw new ConnectionClosedException("Invalid local node type");
			}
		}
		catch (DiagnosticException ex)
		{
			ex.AddMessage("Failed to connect to " + lConnectionInfo.GetNodeName() + ". ");
			Logger.GetLogger().Log("Error", ex.getLocalizedMessage());
			throw ex;
		}
		catch (Throwable ex)
		{
			DiagnosticException lDE = new DiagnosticException ("Failed to connect to " + lConnectionInfo.GetNodeName() + ". ", ex);
			Logger.GetLogger().Log("Error", lDE.getLocalizedMessage());
			throw lDE;
		}
	}

	@Override
	public HandshakeInfo HandshakePass1(HandshakeInfo iLocalInfo) throws ConnectionClosedException, RemoteException, DiagnosticException
	{
		// Sends the local info as one transient parameter over mCWM, not out of band, and casts
		// the reply to HandshakeInfo; the command is addressed by GetRemotableName() and by the
		// method name StringHelpers reports.
		return (HandshakeInfo) SingletonTransientReturnCommands.Command1TransientParam.RunCommand(mCWM, CommandAttributes.OOB_ENUM.OOB_NO, iLocalInfo, HandshakeInfo.class, StringHelpers.GetCurrentMethodName(), GetRemotableName());
	}

	// You can't call this function unless you've previously called SetConnectionWrapper
	public HandshakeInfo HandshakePass1_Direct(HandshakeInfo iLocalInfo) throws ConnectionClosedException, RemoteException, DiagnosticException
	{
		// Same call as HandshakePass1 except for the method name StringHelpers reports.
		return (HandshakeInfo) SingletonTransientReturnCommands.Command1TransientParam.RunCommand(mCWM, CommandAttributes.OOB_ENUM.OOB_NO, iLocalInfo, HandshakeInfo.class, StringHelpers.GetCurrentMethodName(), GetRemotableName());
	}

	@Override
	public String GetRemotableName()
	{
		// Fixed name that addresses the commands HandshakePass1 sends.
		return "Handshake1stPassCommands";
	}

	@Override
	public String GetMachineName() {
		return mMachineName;
	}

	@Override
	@Deprecated
	public void Finalize()
	{
		// Clean has an empty body, so this does nothing here.
		Clean();
	}

	@Override
	public void Clean()
	{
	}

	@Override
	public void SetConnectionWrapper(ConnectionWrapperManaged iConnectionWrapperManaged)
	{
		// Lets HandshakePass1 or HandshakePass1_Direct be used without an entry point; a later
		// entry point overwrites the wrapper set here.
		mCWM = iConnectionWrapperManaged;
	}
}
