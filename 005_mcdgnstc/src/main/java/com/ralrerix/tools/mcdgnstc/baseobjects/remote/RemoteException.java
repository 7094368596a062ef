/*
 * Checked exception for remote access failures; as a DiagnosticException subtype it can be caught
 * as either, and each constructor forwards its message and cause.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.remote;

import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;

public class RemoteException extends DiagnosticException {
	static final long serialVersionUID = 1;

	public RemoteException() {
		super();
	}
	public RemoteException(final String iMessage) {
		super(iMessage);
	}
	
	public RemoteException(final Throwable t) {
		super(t);
	}
	
	public RemoteException(final String iMessage, final Throwable t) {
		super(iMessage, t);
	}
}
