/*
 * Unchecked exception that carries only a caller-supplied error message.
 */
package com.ralrerix.tools.mautils.utilities.setproxy;

public final class NotSupportedOSException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public NotSupportedOSException(String sError) {
		super(sError);
	}

}
