/*
 * A DiagnosticException subtype whose four constructors pass the message and cause unchanged to
 * the parent.
 */
package com.ralrerix.tools.mcdgnstc.pluginapi;

public class AlreadyExistsException extends DiagnosticException {
	static final long serialVersionUID = 1;

	public AlreadyExistsException() {
	}

	public AlreadyExistsException(String iMessage) {
		super(iMessage);
	}

	public AlreadyExistsException(Throwable t) {
		super(t);
	}

	public AlreadyExistsException(String iMessage, Throwable t) {
		super(iMessage, t);
	}
}
