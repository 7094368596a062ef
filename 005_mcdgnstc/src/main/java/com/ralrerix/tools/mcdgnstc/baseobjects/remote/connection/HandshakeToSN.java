/*
 * Declares the extra second-pass call of the SN handshake: it adds to Handshake.Handshake2ndPass
 * one method that passes an Authentication across the connection.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection;

import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionClosedException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection.authentication.Authentication;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;

public interface HandshakeToSN extends Handshake.Handshake2ndPass
{
	void HandshakePass2_PassInSNAuthentication(Authentication iAuthentication) throws ConnectionClosedException, RemoteException, DiagnosticException;
}
