/*
 * Declares the remote calls of an agent handshake. The second pass sends the authentication,
 * topology and node name and returns whether an update is needed. The third pass either delivers
 * update bytes with a target path or reports that no update is needed. A further call reports a
 * refused connection for an unresolved node name.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection;

import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionClosedException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection.Handshake.Handshake2ndPass;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection.authentication.Authentication;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.IncorrectAccessCodeException;
import com.ralrerix.tools.mcdgnstc.pluginapi.Topology;

public interface HandshakeToAgent extends Handshake2ndPass
{
	/**
	 * Result of HandshakePass2_AuthenticationAndTopology; it has exactly two values.
	 */
	public static enum UPDATE_NEEDED
	{ UPDATE_NEEDED_YES, UPDATE_NEEDED_NO }

	/**
	 * Besides connection and remote failures, this call can reject the access with
	 * IncorrectAccessCodeException.
	 */
	public abstract UPDATE_NEEDED HandshakePass2_AuthenticationAndTopology(Authentication iAuthentication, Topology iTopology, String iNodeName)
	throws IncorrectAccessCodeException, ConnectionClosedException, RemoteException, DiagnosticException;

	/**
	 * Carries the whole update as one byte array, together with the full path and file name it is
	 * meant for.
	 */
	public abstract void HandshakePass3_Update(byte[] iUpdateData, String iUpdateFileFullPathAndName)
	throws ConnectionClosedException, RemoteException, DiagnosticException;

	public abstract void HandshakePass3_UpdateUnneeded()
	throws ConnectionClosedException, RemoteException, DiagnosticException;
	
	/**
	 * Takes the node name as it was before resolution.
	 */
	public abstract void HandshakePass2_ConnectionRefused(String iUnresolvedNodeName)
	throws ConnectionClosedException, RemoteException, DiagnosticException;
}
