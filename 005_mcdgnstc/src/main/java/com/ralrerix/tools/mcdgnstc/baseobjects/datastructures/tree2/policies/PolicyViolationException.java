/*
 * Checked base for policy violation exceptions such as NonExistingKeyException; its four
 * constructors mirror Exception's and only pass their arguments up.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.policies;

public class PolicyViolationException extends Exception {
	
	private static final long serialVersionUID = 415595499012305095L;

	public PolicyViolationException() {
		super();
		
	}

	public PolicyViolationException(String message) {
		super(message);
		
	}

	public PolicyViolationException(Throwable cause) {
		super(cause);		
		
	}

	public PolicyViolationException(String message, Throwable cause) {
		super(message, cause);
		
	}

}
