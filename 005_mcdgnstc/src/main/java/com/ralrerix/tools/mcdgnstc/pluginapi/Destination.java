package com.ralrerix.tools.mcdgnstc.pluginapi;

import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionClosedException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.Remotable;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteException;

import java.io.OutputStream;

/**
 * Declares a named output destination with an address, one of five transport types, a default flag
 * and an OutputStream opened per file name, plus Save and Delete. It extends Remotable.Multiton,
 * and its name, address and type accessors can also fail with connection or remote exceptions.
 */
public interface Destination extends Remotable.Multiton
{
	enum TYPE
	{
		FTP,
		EMAIL,
		HTTP,
		FTPS,
		FILE
	}

	String GetName() throws ConnectionClosedException, RemoteException, DiagnosticException;
	void SetName(String iName) throws ConnectionClosedException, RemoteException, DiagnosticException;
	String GetAddress() throws ConnectionClosedException, RemoteException, DiagnosticException;
	void SetAddress(String iAddress) throws ConnectionClosedException, RemoteException, DiagnosticException;
	TYPE GetType() throws ConnectionClosedException, RemoteException, DiagnosticException;
	OutputStream GetOutputStream(String iFilename) throws DiagnosticException;
	void SetDefault(boolean iSetDefault) throws DiagnosticException;
	Boolean IsDefault() throws DiagnosticException;
	void Save() throws DiagnosticException;
	void Delete() throws DiagnosticException;
}
