/*
 * Accepts the server side of the first handshake pass and chooses which second-pass handshake to
 * run. ServerSideHandshake stores the connection and receives and executes remote commands on it.
 * It then relies on HandshakePass1 having recorded the remote HandshakeInfo during that exchange.
 * Next it chooses authentication, reports any earlier connection under the remote name as dead,
 * and wraps the connection. It dispatches on connection direction, remote node type and local node
 * type to a HandshakeFactory method. The instance registers itself as a singleton remote object
 * when constructed and drops that registration when cleaned; the two other handshake entry points
 * always throw.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection;

import com.ralrerix.tools.mcdgnstc.baseobjects.Logger;
import com.ralrerix.tools.mcdgnstc.baseobjects.LoggingCleaner;
import com.ralrerix.tools.mcdgnstc.baseobjects.cleaner.Dismisser;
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
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection.authentication.Authentication;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection.authentication.NullAuthentication;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.socket.IPAddress;
import com.ralrerix.tools.mcdgnstc.pluginapi.AlreadyExistsException;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.Topology;

/**
* The first pass of the handshake. The code is strictly for setting up handshake
* connections.
*/
public class Handshake1stPassImpl
implements Handshake1stPassCommands
{
	private static final long serialVersionUID = 1L;
	private final String			mNodeName;
	private final IPAddress			mIPAddress;
	private final Handshake.HandshakeInfo.NODE_TYPE	mNodeType;
	private final HandshakeFactory		mHandshakeFactory;
	private final Topology		mGlobalTopology;
	/**
	 * Reset to null at the start of each ServerSideHandshake, and rethrown if it is non-null once
	 * the remote commands have run.
	 */
	private       DiagnosticException	mDiagnosticException;
	/**
	 * Set by HandshakePass1. ServerSideHandshake reads its IP address, connection direction and
	 * node type after the remote commands return.
	 */
	private		  Handshake.HandshakeInfo				mRemoteInfo;
	private	      Authentication			mAuthentication;
	private final LoggingCleaner		mCleaner;
	/**
	 * Assigned at the start of each ServerSideHandshake. HandshakePass1 dereferences it to set
	 * chunking support.
	 */
	private       Connection	mConnection;

	protected Handshake1stPassImpl(
			String				iNodeName,
			Handshake.HandshakeInfo.NODE_TYPE			iNodeType,
			HandshakeFactory	iHandshakeFactory,
			Topology	iGlobalTopology)
	throws
	RemoteException
	{
		assert(iNodeName != null);
		assert(iHandshakeFactory != null);
		mCleaner = new LoggingCleaner();
		mNodeName        = iNodeName;
		// A default-constructed address, sent to the remote side as this node's address in the
		// HandshakePass1 reply.
		mIPAddress       = new IPAddress();
		mNodeType        = iNodeType;
		mHandshakeFactory= iHandshakeFactory;
		mGlobalTopology  = iGlobalTopology;
		mDiagnosticException = null;
		mRemoteInfo          = null;
		mAuthentication      = null;
		mConnection          = null;
		// mCleaner holds this registry registration, so Clean() or Finalize() undoes it.
		mCleaner.Add(
				RemoteObjectRegistry.GetRemoteObjectRegistry().RegisterSingleton(this));
	}

	/**
	*  Not supported on this side of the handshake; always fails.
	*/
	@Override
	public HandshakeFactory.LockedResource<? extends Handshake.Handshake2ndPass> ClientSideHandshake(
			Connection					        iConnection,
			ConnectionWrapperManaged	        iCWM,
			ConnectionWrapperAllDirects	        iCWDs,
			ConnectionManagerClient 	        iConnectionManagerClient,
			Authentication				        iAuthentication)
					throws
					AlreadyExistsException,
					DiagnosticException {
		assert(false);
		throw new ConnectionClosedException("Cannot call ServerSideHandshake() from the client side");
	}

	@Override
	public HandshakeFactory.LockedResource<? extends Handshake.Handshake2ndPass> ServerSideHandshake(
			Connection					        iConnection,
			ConnectionWrapperAllDirects	        iCWDs,
			ConnectionManagerClient 	        iConnectionManagerClient,
			ConnectionManagerServer 			iConnectionManagerServer,
			Authentication				        iAuthentication)
					throws
					AlreadyExistsException,
					ConnectionClosedException,
					DiagnosticException {
		// Holds the temporary managed wrapper for this call only, and is cleaned in the finally
		// block on every exit path.
		LoggingCleaner lCleaner = new LoggingCleaner();
		HandshakeFactory.LockedResource<? extends Handshake.Handshake2ndPass> lRetVal = null;
		try
		{

			mDiagnosticException = null;
			mAuthentication      = iAuthentication;
			String lRemoteNodeName = null;
			Logger.GetLogger().Log("ServerHandshakeTrace", "Starting handshake");
			try
			{
				// Must be assigned before receiving commands, because HandshakePass1 uses
				// mConnection while those commands execute.
				mConnection = iConnection;
				CommandAttributes<? extends Command> lCommandAttributes =
						iConnection.ReceiveAndExecuteRemoteCommands();
				if(mDiagnosticException != null)
				{
					throw mDiagnosticException;
				}
				Logger.GetLogger().Log("ServerHandshakeTrace", "Completed handshake");
				lRemoteNodeName = lCommandAttributes.GetOriginatorNodeName();
				//The backup alternate to setting the remote node name
				iConnection.SetRemoteNodeName(lRemoteNodeName);
				// If mRemoteInfo is still null here, the NullPointerException is caught by the
				// Throwable handler and reaches the caller as a ConnectionClosedException.
				iConnection.SetIPAddress(mRemoteInfo.mIPAddress);
			}
			catch(AlreadyExistsException ex)
			{
				throw ex;
			}
			catch(ConnectionClosedException ex)
			{
				throw ex;
			}
			catch(DiagnosticException ex)
			{
				// Every failure in this phase reaches the caller as a ConnectionClosedException,
				// unless it already was one or was an AlreadyExistsException.
				throw new ConnectionClosedException(ex);
			}
			catch(Throwable ex)
			{
				throw new ConnectionClosedException(ex);
			}
			if(lRemoteNodeName == null)
			{
				throw new ConnectionClosedException("Could not get the remote name");
			}
			Authentication lAuthentication = null;
			// For an up connection, the authentication comes from the topology entry for the
			// remote name, not from the caller. A remote name that has no node in mGlobalTopology
			// is refused. Every other direction keeps iAuthentication.
			if(mRemoteInfo.mConnectionDirection == ConnectionInfo.CONNECTION_DIRECTION.UP_CONNECTION)
			{
				if(mGlobalTopology == null)
				{
					assert(false);
					// With assertions disabled, a missing topology falls back to
					// NullAuthentication instead of refusing the connection.
					lAuthentication = new NullAuthentication();
				}
				else
				{
					Topology.Node lTopologyNode = mGlobalTopology.GetNodeByName(lRemoteNodeName);
					if(lTopologyNode == null)
					{
						throw new ConnectionClosedException(
								"Agent up connection was not expected from "
										+ lRemoteNodeName);
					}
					lAuthentication = lTopologyNode.mConnectionInfo.GetAuthentication();
				}
			}
			else
			{
				lAuthentication = iAuthentication;
			}
			// Any new connection will cause the processing for that
			// agent to shut down
			iConnectionManagerServer.ConnectionDied(lRemoteNodeName);

			ConnectionWrapperManaged lTempCWM = null;
			ConnectionInfo lConnectionInfo = new ConnectionInfo(
					lRemoteNodeName,
					iConnection.GetRemoteAddress(), // Address
					iConnection.GetRemotePort(), // Port
					mRemoteInfo.mIPAddress,
					mRemoteInfo.mConnectionDirection,
					lAuthentication
					);
			ConnectionWrapperDirect lCWD = new ConnectionWrapperDirect(lConnectionInfo, iConnection);
			lTempCWM =
					new ConnectionWrapperManaged(lRemoteNodeName, lCWD, null);
			// Each accepted combination dismisses this entry before handing lTempCWM to the
			// factory. Rejected combinations, and exceptions before dispatch, leave the wrapper to
			// be killed by lCleaner.Clean() in the finally block.
			Dismisser lKillConnectionDismisser = lCleaner.Add(lTempCWM, "KillConnection");


			assert(mRemoteInfo != null);
			//Client side
			if(mRemoteInfo.mConnectionDirection == ConnectionInfo.CONNECTION_DIRECTION.DOWN_CONNECTION)
			{
				// A DOWN_CONNECTION is dispatched on remote type, then local type. For example, a
				// GUI remote reaching a local SYSTEM_NODE gets GetHandshakeToSNImpl, and a GUI
				// reaching a local AGENT gets GetHandshakeDirectToAgentImpl. An AGENT or
				// SYSTEM_NODE remote reaching a local AGENT gets GetHandshakeToAgentImpl. All
				// other pairs throw.
				switch(mRemoteInfo.mNodeType)
				{
				case AGENT:
					switch(mNodeType)
					{
					case AGENT:
						lKillConnectionDismisser.Dismiss();
						return mHandshakeFactory.GetHandshakeToAgentImpl(mRemoteInfo,
								iConnection,
								lTempCWM,
								iCWDs,
								iConnectionManagerClient);
					case SYSTEM_NODE:
						assert(false);
						throw new ConnectionClosedException("Cannot connect down from Agent to SystemNode");
					case GUI:
						assert(false);
						throw new ConnectionClosedException("Cannot connect down from Agent to GUI");
					default:
						assert(false);
						throw new ConnectionClosedException("Invalid remote node type");
					}
				case SYSTEM_NODE:
					switch(mNodeType)
					{
					case AGENT:
						lKillConnectionDismisser.Dismiss();
						return mHandshakeFactory.GetHandshakeToAgentImpl(mRemoteInfo,
								iConnection,
								lTempCWM,
								iCWDs,
								iConnectionManagerClient);
					case SYSTEM_NODE:
						throw new ConnectionClosedException("Cannot connect down from SystemNode to SystemNode");
					case GUI:
						assert(false);
						throw new ConnectionClosedException("Cannot connect down from SystemNode to GUI");
					default:
						assert(false);
						throw new ConnectionClosedException("Invalid remote node type");
					}
				case GUI:
					switch(mNodeType)
					{
					case AGENT:
						lKillConnectionDismisser.Dismiss();
						return mHandshakeFactory.GetHandshakeDirectToAgentImpl(mRemoteInfo,
								iConnection,
								lTempCWM,
								iCWDs,
								iConnectionManagerClient);
					case SYSTEM_NODE:
						lKillConnectionDismisser.Dismiss();
						return mHandshakeFactory.GetHandshakeToSNImpl(mRemoteInfo,
								iConnection,
								lTempCWM,
								iCWDs,
								iConnectionManagerClient);
					case GUI:
						assert(false);
						throw new ConnectionClosedException("Cannot connect down from GUI to GUI");
					default:
						assert(false);
						throw new ConnectionClosedException("Invalid remote node type");
					}
				default:
					assert(false);
					throw new ConnectionClosedException("Invalid local node type");
				}
			}
			else // Server ends up here
			{
				// Every direction other than DOWN_CONNECTION lands here. Only an AGENT remote is
				// accepted, and only by a local AGENT or SYSTEM_NODE, and either way it gets an
				// agent stub.
				switch(mRemoteInfo.mNodeType)
				{
				case AGENT:
					switch(mNodeType)
					{
					case AGENT:
						//Agent stub
						lKillConnectionDismisser.Dismiss();
						return mHandshakeFactory.GetHandshakeToAgentStub(mRemoteInfo,
								iConnection,
								lTempCWM,
								iCWDs,
								iConnectionManagerClient);
					case SYSTEM_NODE:
						lKillConnectionDismisser.Dismiss();
						// Unlike the local AGENT case, this stores the result and breaks out of
						// both switches. The value is returned at the end of the method, after the
						// finally block has run.
						lRetVal = mHandshakeFactory.GetHandshakeToAgentStub(mRemoteInfo,
								iConnection,
								lTempCWM,
								iCWDs,
								iConnectionManagerClient);
								break;
					case GUI:
						assert(false);
						throw new ConnectionClosedException("Cannot connect up from Agent to GUI");
					default:
						assert(false);
						throw new ConnectionClosedException("Invalid remote node type");
					}
					break;
				case SYSTEM_NODE:
					switch(mNodeType)
					{
					case AGENT:
						assert(false);
						throw new ConnectionClosedException("Cannot connect up from SystemNode to Agent");
					case SYSTEM_NODE:
						assert(false);
						throw new ConnectionClosedException("Cannot connect up from SystemNode to SystemNode");
					case GUI:
						assert(false);
						throw new ConnectionClosedException("Cannot connect up from SystemNode to GUI");
					default:
						assert(false);
						throw new ConnectionClosedException("Invalid remote node type");
					}
				case GUI:
					assert(false);
					throw new ConnectionClosedException("Cannot connect up from GUI");
				default:
					assert(false);
					throw new ConnectionClosedException("Invalid local node type");
				}
			}

		}
		finally
		{
			// The connection is killed here only when no branch dismissed the KillConnection
			// entry.
			lCleaner.Clean();
		}
		return lRetVal;
	}

	@Override
	public HandshakeFactory.LockedResource<? extends Handshake.Handshake2ndPass> ServerSideUpHandshake(
			Connection			   	iConnection,
			ConnectionWrapperManaged	        iCWM,
			ConnectionWrapperAllDirects	        iCWDs,
			ConnectionManagerClient 	        iConnectionManagerClient,
			Authentication				        iAuthentication
			)
					throws			
					DiagnosticException {
		// Always throws, because this object serves only ServerSideHandshake.
		assert(false);
		throw new ConnectionClosedException("Cannot call ServerSideUpHandshake() from the server side");
	}


	@Override
	public Handshake.HandshakeInfo HandshakePass1(
			Handshake.HandshakeInfo				 iRemoteInfo)
					throws
					ConnectionClosedException,
					RemoteException,
					DiagnosticException
					{
		Logger.GetLogger().Log("ServerHandshakeTrace", "HandshakePass1_GetNodeName - " + iRemoteInfo.mNodeName);
		Logger.GetLogger().Log("ServerAccepterTrace", "HandshakePass1_GetNodeName - " + iRemoteInfo.mNodeName);
		// ServerSideHandshake depends on this assignment, since it reads mRemoteInfo after the
		// remote commands return. Each call overwrites the previous remote's info.
		mRemoteInfo = iRemoteInfo;
		// Chunking on the connection follows whatever the remote side reported, so both ends agree
		// on framing from here on.
		mConnection.SetSupportsChunking(mRemoteInfo.GetSupportsChunking());
		// The reply carries the local name, address and node type, but echoes the remote's own
		// connection direction instead of choosing one locally.
		Handshake.HandshakeInfo		 lLocalInfo = new Handshake.HandshakeInfo(
				mNodeName,      // Record for name
				mIPAddress,     //Takes care of the IP address
				mNodeType,      // Type of Node
				iRemoteInfo.mConnectionDirection
				);
		return lLocalInfo;
					}

	@Override
	public String GetRemotableName()
	{
		// A fixed name, the same for every node, unlike GetMachineName, which returns the node
		// name.
		return "Handshake1stPassCommands";
	}

	@Override
	public String GetMachineName()
	{
		return mNodeName;
	}
	@Override
	@Deprecated
	public void Finalize()
	{
		// Delegates to Clean(), which releases the registry registration made in the constructor.
		Clean();
	}
	@Override
	public void Clean()
	{
		mCleaner.Clean();
	}
}
