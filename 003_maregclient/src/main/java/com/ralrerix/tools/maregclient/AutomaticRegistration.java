/*
 * Keeps a server address and port and sends them with each request to the native library. The
 * inherited constructor has already taken a shared initializer reference. Every public call first
 * checks that the instance is not released and that the library loaded, then returns the native
 * result.
 */
package com.ralrerix.tools.maregclient;

public class AutomaticRegistration extends AbstractBridgeInitializerHolder {
	private String mAddress;
	private int mPortNumber;

	public AutomaticRegistration(String address, int portNumber) throws RegistrationClientException {
		throwIfBridgeNotLoaded();
		mAddress = address;
		mPortNumber = portNumber;
	}
	
	/**
	 * Rethrows a saved library load error before the base class returns the reference, and that
	 * return destroys the shared native initializer when this was the last holder.
	 */
	@Override
	protected void releaseResources() {
		throwIfBridgeNotLoaded();
		super.releaseResources();
	}

	public int checkRegistrationSite() throws RegistrationClientException {
		doNativeMethodChecks();
		return checkRegistrationSiteNative(mAddress, mPortNumber);
	}
	public String retrieveActivationCode(String activationId) throws RegistrationClientException {
		doNativeMethodChecks();
		return retrieveActivationCodeNative(mAddress, mPortNumber, activationId);
	}
	public int requestActivationCode(String activationId) throws RegistrationClientException {
		doNativeMethodChecks();
		return requestActivationCodeNative(mAddress, mPortNumber, activationId);
	}
	public int commitDeactivationCode(String deactivationCode) throws RegistrationClientException {
		doNativeMethodChecks();
		return commitDeactivationCodeNative(mAddress, mPortNumber, deactivationCode);
	}
	
	/**
	 * Static natives get no reference to this object, so address and port go with each call.
	 */
	private static native int	checkRegistrationSiteNative(String address, int portNumber) throws RegistrationClientException;
	private static native String retrieveActivationCodeNative(String address, int portNumber, String activationId) throws RegistrationClientException;
	private static native int requestActivationCodeNative(String address, int portNumber, String activationId) throws RegistrationClientException;
	private static native int commitDeactivationCodeNative(String address, int portNumber, String deactivationCode) throws RegistrationClientException;
}
