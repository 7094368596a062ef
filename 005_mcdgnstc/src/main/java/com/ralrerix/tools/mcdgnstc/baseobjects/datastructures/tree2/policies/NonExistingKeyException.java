/*
 * Checked exception declared by the key policies' get and remove checks; callers may catch it as
 * its parent PolicyViolationException, and each constructor only forwards to that parent.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.policies;

public class NonExistingKeyException extends PolicyViolationException {
	
	private static final long serialVersionUID = -6762864275144019538L;

	public NonExistingKeyException() {
		super();
	}

	public NonExistingKeyException(String message) {
		super(message);
	}

	public NonExistingKeyException(Throwable cause) {
		super(cause);
	}

	public NonExistingKeyException(String message, Throwable cause) {
		super(message, cause);
	}
}
