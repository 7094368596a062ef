/*
 * Declares the common read-only surface of a diagnostic item: before and after timestamps, a key,
 * a display name, help text and a GUID, all fetched remotely.
 */
package com.ralrerix.tools.mcdgnstc.pluginapi;

import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionClosedException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteException;

import java.sql.Timestamp;

public interface DiagObject
{
	Timestamp GetPreDate() throws ConnectionClosedException, RemoteException, DiagnosticException;
	Timestamp GetPostDate() throws ConnectionClosedException, RemoteException, DiagnosticException;

	String GetKey() throws ConnectionClosedException, RemoteException, DiagnosticException;
	String GetGUIName() throws ConnectionClosedException, RemoteException, DiagnosticException;
	String GetHelpText() throws ConnectionClosedException, RemoteException, DiagnosticException;
	String GetGUID() throws ConnectionClosedException, RemoteException, DiagnosticException;

	/**
	 * A History entry adds the outcome of a recorded run, such as result text, success flag,
	 * exception and names. Unlike the parent, its own methods declare no checked exceptions, and
	 * it compares against any DiagObject.
	 */
	public interface History extends DiagObject, Comparable<DiagObject>
	{
		String GetResult();
		
		String PersistToFile(String iDirectory);
		
		String GetMachineName();
		String GetProductName();
		String GetKnowledgeItemName();
		boolean GetSuccess();
		DiagnosticException GetException();
		String GetLastActionName();
	}

}
