/*
 * Checked exception that validators throw to reject input, carrying the user-facing message and
 * optionally a cause.
 */
package com.ralrerix.tools.mautils.controls.wizard.cli.validators;

@SuppressWarnings("serial")
public class ValidatorException extends Exception {

	public ValidatorException(String message) {
		super(message);
	}

	public ValidatorException(String message, Throwable cause) {
		super(message, cause);
	}

}
