/*
 * Exposes processor facts read by the native library. Each getter checks that the instance is
 * unreleased and that the library loaded, then returns the native value as is. Construction takes
 * a shared initializer reference through the base class, and release gives it back.
 */
package com.ralrerix.tools.maregclient;

public class CPUInfo extends AbstractBridgeInitializerHolder {
	
	public CPUInfo() throws RegistrationClientException {
		throwIfBridgeNotLoaded();
	}
	
	/**
	 * The saved load error is thrown before the reference is returned to the shared count.
	 */
	@Override
	protected void releaseResources() {
		throwIfBridgeNotLoaded();
		super.releaseResources();
	}

	public int getHyperThreadingSupport() throws RegistrationClientException {
		doNativeMethodChecks();
		return GetHyperThreadingSupportNative();
	}
	public int countAvailablePhysicalCpus2() throws RegistrationClientException {
		doNativeMethodChecks();
		return CountAvailablePhysicalCpus2Native();
	}
	public String getProcessorDescription() throws RegistrationClientException {
		doNativeMethodChecks();
		return GetProcessorDescriptionNative();
	}
	public int getProcessorBitSize() throws RegistrationClientException {
		doNativeMethodChecks();
		return GetProcessorBitSizeNative();
	}
	public int getProcessorSpeedMHz() throws RegistrationClientException {
		doNativeMethodChecks();
		return GetProcessorSpeedMHzNative();
	}

	/**
	 * Instance natives with no arguments, unlike the static ones in AutomaticRegistration.
	 */
	private native int GetHyperThreadingSupportNative() throws RegistrationClientException;
	private native int CountAvailablePhysicalCpus2Native() throws RegistrationClientException;
	private native String GetProcessorDescriptionNative() throws RegistrationClientException;
	private native int GetProcessorBitSizeNative() throws RegistrationClientException;
	private native int GetProcessorSpeedMHzNative() throws RegistrationClientException;
}
