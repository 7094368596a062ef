package com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.policies;

/**
 * Raised when a structure policy refuses a change to the shape of the tree. Catching
 * PolicyViolationException also catches it.
 */
public class InvalidTreeStructureException extends PolicyViolationException {

	private static final long serialVersionUID = 3183606123739470360L;

	public InvalidTreeStructureException(String message) {
		super(message);
	}
}
