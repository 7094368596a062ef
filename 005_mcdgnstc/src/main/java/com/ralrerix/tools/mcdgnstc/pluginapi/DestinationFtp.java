/*
 * Declares the FTP kind of destination: remote get and set pairs for the user id and password,
 * plus a connection check.
 */
package com.ralrerix.tools.mcdgnstc.pluginapi;

import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionClosedException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteException;

public interface DestinationFtp extends Destination 
{
	String GetUserId() throws ConnectionClosedException, RemoteException, DiagnosticException;
	void SetUserId(String iUserId) throws ConnectionClosedException, RemoteException, DiagnosticException;
	
	String GetPassword() throws ConnectionClosedException, RemoteException, DiagnosticException;
	void SetPassword(String iPassword) throws ConnectionClosedException, RemoteException, DiagnosticException;
	
	/**
	 * All four connection values come in as arguments. The boxed Boolean carries the outcome, and
	 * a failure can also surface as any of the three declared exceptions.
	 */
	Boolean TestConnection(String iServer, String iUserID, String iPassword, String iDirectory) throws ConnectionClosedException, RemoteException, DiagnosticException;
}
