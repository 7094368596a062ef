/*
 * Checked exception a verifier throws when a value can't be converted to its expected type. It has
 * the usual message and cause constructors.
 */
package com.ralrerix.tools.mcdgnstc.logminer.model.types;

public class TypeMismatchException extends Exception {
	
	private static final long serialVersionUID = 3381232395287739911L;

	public TypeMismatchException() {
	    super();
	}
	public TypeMismatchException(String message) {
	    super(message);
	}

	public TypeMismatchException(Throwable cause) {
	    super(cause);
	}

	public TypeMismatchException(String message, Throwable cause) {
	    super(message, cause);
	}

}
