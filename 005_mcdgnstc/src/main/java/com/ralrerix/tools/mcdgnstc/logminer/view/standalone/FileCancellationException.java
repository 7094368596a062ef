package com.ralrerix.tools.mcdgnstc.logminer.view.standalone;

/**
 * For now this is the solution when the user cancels an operation on the
 * standalone implementation: The user cancels the file choice, so there's
 * nothing else to do.
 */
public class FileCancellationException extends RuntimeException{
	/**
	 * Thrown from the file chooser when the user cancels, so callers can stop quietly instead of
	 * reporting an error.
	 */
	private static final long serialVersionUID = 1L;
}
