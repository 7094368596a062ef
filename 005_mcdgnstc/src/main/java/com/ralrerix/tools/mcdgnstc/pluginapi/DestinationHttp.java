/*
 * Declares the HTTP kind of destination. It offers remote get and set pairs for a user id and
 * password, and each of them may throw a closed-connection, remote or diagnostic exception.
 */
package com.ralrerix.tools.mcdgnstc.pluginapi;

import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionClosedException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteException;

public interface DestinationHttp extends Destination 
{
	String GetUserId() throws ConnectionClosedException, RemoteException, DiagnosticException;
	void SetUserId(String iUserId) throws ConnectionClosedException, RemoteException, DiagnosticException;
	
	String GetPassword() throws ConnectionClosedException, RemoteException, DiagnosticException;
	void SetPassword(String iPassword) throws ConnectionClosedException, RemoteException, DiagnosticException;
}
