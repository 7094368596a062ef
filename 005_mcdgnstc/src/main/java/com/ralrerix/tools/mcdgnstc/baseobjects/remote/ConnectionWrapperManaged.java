/*
 * Wraps a direct connection wrapper together with a destination node name, an optional connection
 * manager and a switch that allows or blocks reconnects. Most calls are passed straight to the
 * inner ConnectionWrapperDirect. KillConnection tears the connection down and then reports the
 * dead socket channel to the manager. ReestablishConnection asks the manager for a replacement
 * connection and installs it through SetConnection. The constructor needs the inner wrapper to
 * already hold a connection, because it captures that connection's socket channel.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.remote;

import com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection.ConnectionManager;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.socket.IPAddress;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;

import java.nio.channels.SocketChannel;

public class ConnectionWrapperManaged {

	private String mFinalDestinationNodeName;
	private final ConnectionWrapperDirect mCWD;
	/**
	 * Captured once from the initial connection and never refreshed; KillConnection reports
	 * this channel to the manager only when the wrapper holds no connection any more.
	 */
	private final SocketChannel mSocketChannel;
	private final ConnectionManager mConnectionManager;

	// whether ReestablishConnection may ask the connection manager for a new connection
	private boolean mReestablishConnectionAllowed;

	public ConnectionWrapperManaged(String iFinalDestinationNodeName, ConnectionWrapperDirect iCWD, ConnectionManager iConnectionManager) throws RemoteException {
		mFinalDestinationNodeName = iFinalDestinationNodeName;
		mCWD = iCWD;

		SocketChannel lSocketChannel = null;
		try {
			Connection lConnection = mCWD.GetConnection();
			lSocketChannel = lConnection.GetSocketChannel();
		} catch (RemoteException e) {
			// A missing connection is a programming error. With assertions off, the exception is
			// annotated and rethrown, so no half-built wrapper is returned.
			assert false;
			e.AddMessage("Error in ConnectionWrapperManaged. Connection is invalid.");
			throw e;
		}

		mSocketChannel = lSocketChannel;

		mConnectionManager = iConnectionManager;
		mReestablishConnectionAllowed = true;
	}

	public String GetFinalDestinationNodeName() {
		return mFinalDestinationNodeName;
	}

	public ConnectionInfo GetConnectionInfo() {
		return mCWD.GetConnectionInfo();
	}

	public void SetConnectionInfo(ConnectionInfo iConnectionInfo) {
		mCWD.SetConnectionInfo(iConnectionInfo);
	}

	public void SetConnection(Connection iConnection) {
		assert iConnection != null;
		mCWD.SetConnection(iConnection);
	}

	public void KillConnection() {
		// The current channel is read before the inner wrapper is killed, so the manager learns
		// which channel actually died.
		SocketChannel lSocketChannel = mSocketChannel;
		Connection lConnection = mCWD.GetConnectionNoThrow();
		if (lConnection != null) {
			lSocketChannel = lConnection.GetSocketChannel();
		}
		mCWD.KillConnection();
		// A null manager is accepted. In that case the death goes unreported, and
		// ReestablishConnection always returns false.
		if (mConnectionManager != null) {
			mConnectionManager.ConnectionDied(lSocketChannel);
		}
	}

	public void TurnOffReestablishConnection() {
		mReestablishConnectionAllowed = false;
	}

	public void TurnOnReestablishConnection() {
		mReestablishConnectionAllowed = true;
	}

	/**
	 * Returns true only when reconnecting is allowed, a manager exists, and it returns a non-null
	 * connection for the current ConnectionInfo. A DiagnosticException from the manager counts as
	 * failure instead of propagating.
	 */
	public boolean ReestablishConnection() {
		if (mConnectionManager != null && mReestablishConnectionAllowed) {
			try {
				Connection lConnection = mConnectionManager.SuggestReConnect(mCWD.GetConnectionInfo());
				if (lConnection == null) {
					// we were unable to reconnect
					// return false to let the client know this
					return false;
				}
				SetConnection(lConnection);
				return true;
			} catch (DiagnosticException e) {
				// we could not reconnect
				return false;
			}
		}
		return false;
	}

	public Connection GetConnection() throws RemoteException {
		return mCWD.GetConnection();
	}

	public ConnectionWrapperDirect GetConnectionWrapperDirect() throws RemoteException {
		return mCWD;
	}

	public void Rename(String iNodeName, IPAddress iIPAddress) {
		// Keeps the node name held here and the one in the inner wrapper in step.
		mFinalDestinationNodeName = iNodeName;
		mCWD.Rename(iNodeName, iIPAddress);
	}

}
