/*
 * Extends the second-pass handshake with one remote step, HandshakePass2_Authentication, which
 * carries an Authentication object and can fail with connection, remote or diagnostic errors.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection;

import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionClosedException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection.authentication.Authentication;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;

public interface HandshakeDirectToAgent extends Handshake.Handshake2ndPass
{
	void	HandshakePass2_Authentication(Authentication iAuthentication) throws ConnectionClosedException, RemoteException, DiagnosticException;
}
