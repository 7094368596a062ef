/*
 * Unchecked failure of a log source; the run method of AbstractLogSourceTemplate wraps runInt
 * exceptions in it and throws it on the worker thread.
 */
package com.ralrerix.tools.mcdgnstc.logminer.model.producer;

public class LogSourceRuntimeException extends RuntimeException {

	private static final long serialVersionUID = -4469015676707517797L;

	public LogSourceRuntimeException() {
		super();
	}

	public LogSourceRuntimeException(final String message) {
		super(message);
	}

	public LogSourceRuntimeException(final Throwable cause) {
		super(cause);
	}

	public LogSourceRuntimeException(final String message, final Throwable cause) {
		super(message, cause);
	}

}
