package com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.policies;

/**
 * Raised when a value containment policy refuses a value for a node. Catching
 * PolicyViolationException also catches it.
 */
public class InvalidValueException extends PolicyViolationException {

	private static final long serialVersionUID = -5024586893526061340L;

	public InvalidValueException(String message) {
		super(message);
	}
}
