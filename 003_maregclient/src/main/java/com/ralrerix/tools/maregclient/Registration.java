package com.ralrerix.tools.maregclient;

/**
 * This class acts as the Java bridge to the native registration client
 * library.
 */
public class Registration extends AbstractBridgeInitializerHolder {

	/** Obtain a new instance of the registration client.
	 * 
	 * @return a new Registration instance.
	 */
	public static Registration getInstance() throws RegistrationClientException {
		// Every call creates a separate instance holding its own reference on the shared
		// initializer, and each one must be released.
		return new Registration();
	}

	/**
	 * Leaves releaseResources as inherited, so releasing when the library never loaded throws the
	 * cached error from releaseReference.
	 */
	private Registration() throws RegistrationClientException {
	}	
	/** Obtain the activation state of the product for this host.
	 * 
	 * @return the activation state reported by the native library
	 */
	public int getActivationState() throws RegistrationClientException {
		doNativeMethodChecks();
		return getActivationStateNative();
	}
	/** Execute an activation operation using the supplied activation code.
	 * 
	 * @param activationCode
	 */
	public void activateInstallation(String activationCode) throws RegistrationClientException {
		doNativeMethodChecks();
		// Failures arrive only as RegistrationClientException, since this method returns no
		// status.
		activateInstallationNative(activationCode);
	}
	/** Perform validation on the specified activation code.
	 * 
	 * @param activationCode The activation code we want to validate.
	 */
	public void validateActivationCode(String activationCode) throws RegistrationClientException {
		doNativeMethodChecks();
		// Validation reports a bad code by throwing RegistrationClientException; normal return
		// means the native side accepted it.
		validateActivationCodeNative(activationCode);
	}
	/** Execute a deactivation for this host.
	 */
	public String deactivateInstallation() throws RegistrationClientException {
		doNativeMethodChecks();
		// Returns the deactivation code the native call produces.
		return deactivateInstallationNative();
	}
	/** Perform validation on the specified deactivation code.
	 * 
	 * @param deactivationCode The deactivation code we want to validate.
	 */
	public void validateDeactivationCode(String deactivationCode) throws RegistrationClientException {
		doNativeMethodChecks();
		validateDeactivationCodeNative(deactivationCode);
	}
	/** Obtain the last deactivation code generated for this host.
	 * 
	 * @return - the last deactivation code generated for this host
	 */
	public String getLastDeactivationCode() throws RegistrationClientException {
		doNativeMethodChecks();
		return getLastDeactivationCodeNative();
	}
	/** Read the behavior file located in the specified directory.
	 * 
	 * @param behaviorFilePath - the full path to the directory containing the
	 *        behavior file we want to use.
	 */
	public void forceBehaviorFile(String behaviorFilePath) throws RegistrationClientException {
		doNativeMethodChecks();
		// The argument names the directory that holds the behavior file, not the file itself.
		forceBehaviorFileNative(behaviorFilePath);
	}
	/** Obtain the host identifier from the native library.
	 */
	public String getHostId() throws RegistrationClientException {
		doNativeMethodChecks();
		return getHostIdNative();
	}
	/**
	 * Static synchronized natives all lock on the Registration class, so calls from separate
	 * instances never run in the native code at the same time.
	 */
	private static synchronized native int getActivationStateNative() throws RegistrationClientException;
	private static synchronized native void validateActivationCodeNative(String activationCode) throws RegistrationClientException;
	private static synchronized native void activateInstallationNative(String activationCode) throws RegistrationClientException;
	private static synchronized native void validateDeactivationCodeNative(String deactivationCode) throws RegistrationClientException;
	private static synchronized native String deactivateInstallationNative() throws RegistrationClientException;
	private static synchronized native String getLastDeactivationCodeNative() throws RegistrationClientException;
	private static synchronized native void forceBehaviorFileNative(String behaviorFilePath) throws RegistrationClientException;
	private static synchronized native String getHostIdNative() throws RegistrationClientException;
}
