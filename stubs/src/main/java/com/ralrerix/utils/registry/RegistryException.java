package com.ralrerix.utils.registry;

// Stand-in for the Windows registry library's com.ralrerix.utils.registry.RegistryException: any
// failure of the java.util.prefs backed registry, including a key or value that is not there.

public class RegistryException extends Exception {
    private static final long serialVersionUID = 1L;

    public RegistryException(String iMessage) {
        super(iMessage);
    }

    RegistryException(String iMessage, Throwable iCause) {
        super(iMessage, iCause);
    }
}
