package com.ralrerix.tools.maregclient;

/**
 * Base for every class that calls the native registration bridge: the library is loaded once per
 * class loader, and one shared native initializer lives while any holder instance is unreleased.
 */
abstract class AbstractBridgeInitializerHolder extends AbstractResourceHolder {
	private static final String REGISTRATION_BRIDGE_BASE = "MARegJNI";
	private static final String REGISTRATION_BRIDGE_BASE_64 = "MMRegJNI_64";

	/**
	 * When the registration bridge fails to load we need to save the load
	 * error thrown so that we can rethrow it whenever someone attempts to
	 * use the bridge.
	 * 
	 * Since we always want to throw the same error if the library fails to
	 * load, the error is saved here and used on subsequent requests.
	 */
	private static UnsatisfiedLinkError libLoadErrorCache = null;
	
	/**
	 * We have to keep track of how many outstanding bridge holder
	 * instances are created and released so that we can initialize the
	 * native infrastructure the first time it is needed and destroy it as
	 * soon as it is no longer needed.
	 */
	private static long referenceCount = 0;
	/**
	 * Native handle from createInitializer; nonzero only while referenceCount is above zero.
	 */
	private static long initPtr = 0;

	/**
	 * True once this instance has taken its reference and until it gives it back.
	 */
	private boolean referenceHeld;
	
	static {
		// The 64-bit library name is tried first; only if it fails to link is the 32-bit name
		// tried, so a host with both loads the 64-bit one.
		try {
			System.loadLibrary(REGISTRATION_BRIDGE_BASE_64);
		} catch (UnsatisfiedLinkError e1) {
			try {
				System.loadLibrary(REGISTRATION_BRIDGE_BASE);
			} catch (UnsatisfiedLinkError e2) {
				/**
				 * At this point we need to decide whether we think this is a
				 * 32 bit or 64 bit Windows box so that we rethrow the correct
				 * exception.  The plan is to return the one which identified
				 * the correct bit count for the current machine or the second
				 * exception if we are uncertain (this will be the case on all
				 * platforms excepts those based on Windows).
				 */
				if (isWin64Bit()) {
					// Keep the first error, from the 64-bit name, because on a 64-bit Windows JVM
					// that is the library that should have loaded.
					libLoadErrorCache = e1;
				} else {
					libLoadErrorCache = e2;
				}
			}
		}
	}
	
	/**
	 * Only a JVM whose os.name starts with "WIN", in any case, can count as 64 bit; every other
	 * platform reports false.
	 */
	private static boolean isWin64Bit() {
		boolean result = false;
		final String favoredKey = "os.name";
		final String knownFavoredValue = "WIN";
		String favoredValue = System.getProperty(favoredKey);
		if (favoredValue == null || !favoredValue.regionMatches(true, 0, knownFavoredValue, 0, knownFavoredValue.length())) {
			/**
			 * If the os.name setting is undefined or not one of our know
			 * values then we will assume 32 bit.
			 */
			result = false;
		} else {
			/**
			 * At this point we can only examine what is in the JVM system
			 * properties.  When 64 bit, we hope that the value selected for
			 * either of the following keys is "64".
			 */
			final String key1 = "sun.arch.data.model";
			final String key2 = "com.ibm.vm.bitmode";
			/**
			 * If the Sun key is present use it, otherwise fall back to the
			 * IBM key; anything not explicitly 32 bit counts as 64 bit.
			 */
			String sun = System.getProperty(key1);
			String ibm = System.getProperty(key2);
			// A Sun key of "32" or "64" wins; the IBM key is read only when the Sun key is absent
			// or holds some other value.
			if ("32".equals(sun)) {
				result = false;;
			} else if ("64".equals(sun)) {
				result = true;
			} else if ("32".equals(ibm)) {
				result = false;
			} else {
				// Reached when neither key says "32", including when both are missing, so an
				// unknown Windows JVM is taken as 64 bit.
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * Every constructed instance takes one reference, even if a subclass constructor throws
	 * afterwards; such an instance is only given back through finalize.
	 */
	protected AbstractBridgeInitializerHolder() throws RegistrationClientException {
		addReference();
		referenceHeld = true;
	}
	
	@Override
	/**
	 * This method should be overridden by subclasses if they need to do any
	 * cleanup to release resources held by the object.  Care must be taken
	 * that the release method be idempotent, i.e., repeated calls do not
	 * have any adverse effects.
	 * 
	 * Top-level bridge initializer implementation classes should override
	 * this method to check whether the bridge failed to load and throw the
	 * saved UnsatisfiedLinkError if it did.
	 */
	protected void releaseResources() {
		if (referenceHeld) {
			referenceHeld = false;
			releaseReference();
		}
	}
	
	/**
	 * The first reference checks the library and creates the initializer before the count rises;
	 * if either throws, the count stays at zero.
	 */
	private static synchronized void addReference() throws RegistrationClientException {
		if (referenceCount == 0) {
			throwIfBridgeNotLoaded();
			initPtr = createInitializer();
		}
		// Counts live instances across all subclasses, since the counter is static.
		referenceCount++;
	}
	
	private static synchronized void releaseReference() {
		// The last release destroys the initializer; if the library never loaded, the error is
		// thrown here before the count drops.
		if (referenceCount == 1) {
			throwIfBridgeNotLoaded();
			destroyInitializer(initPtr);
			initPtr = 0;
		}
		referenceCount--;
	}

	/**
	 * Rethrows the same cached error object every time, so repeated calls report one consistent
	 * failure.
	 */
	protected static void throwIfBridgeNotLoaded() throws UnsatisfiedLinkError {
		if (libLoadErrorCache != null) {
			throw libLoadErrorCache;
		}
	}
	
	/**
	 * Guard run before every native call: a released instance fails first with
	 * UnsupportedOperationException, then a missing library with the cached link error.
	 */
	protected void doNativeMethodChecks() throws UnsupportedOperationException, UnsatisfiedLinkError {
		throwIfReleased();
		throwIfBridgeNotLoaded();
	}

	private static native long createInitializer() throws RegistrationClientException;
	private static native void destroyInitializer(long initializerPtr);
}
