package com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.policies;

/**
 * Raised when a node gets a child under a key that another child already has. Catching
 * PolicyViolationException also catches it.
 */
public class DuplicatedKeyException extends PolicyViolationException {

	private static final long serialVersionUID = -7946022778637186566L;

	public DuplicatedKeyException() {
		super();
	}
}
