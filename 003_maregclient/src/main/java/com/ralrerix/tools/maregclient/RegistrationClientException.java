/*
 * Checked exception for registration failures that may carry an int error code besides its
 * message.
 */
package com.ralrerix.tools.maregclient;

public class RegistrationClientException extends Exception {
	private static final long serialVersionUID = 2330596356920206251L;
	
	protected int _errorCode = 0;
	
	public RegistrationClientException() {
		super();
	}
	
	public RegistrationClientException(String message) {
		super(message);
	}
	
	public RegistrationClientException(int errorCode) {
		super();
		_errorCode = errorCode;
	}
	
	public RegistrationClientException(String message, int errorCode) {
		super(message);
		_errorCode = errorCode;
	}

	/**
	 * Returns 0 unless the exception was built with an errorCode or a subclass changed the
	 * protected field.
	 */
	public int getErrorCode() {
		return _errorCode;
	}
}
