/*
 * Checked exception built either from a message or by wrapping another exception.
 */
package com.ralrerix.tools.mautils.utilities.setproxy;

public final class RegistryErrorException extends Exception {
	private static final long serialVersionUID = 1L;

	public RegistryErrorException(String msg) {
		super(msg);
	}
	
	public RegistryErrorException(Exception e) {
		super(e);
	}
	
    /**
     * Returns an existing RegistryErrorException unchanged and wraps any other exception, so it
     * never wraps twice.
     */
    public static RegistryErrorException getException(Exception e)
    {
        if (e instanceof RegistryErrorException)
            return (RegistryErrorException)e;
        else
            return new RegistryErrorException(e);
    }
}
