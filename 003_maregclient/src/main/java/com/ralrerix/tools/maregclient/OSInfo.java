/*
 * Reports operating-system and host facts from the native library. Every getter first checks that
 * the instance is unreleased and that the library loaded, then returns the native result
 * unchanged. The inherited constructor takes a shared initializer reference, and release returns
 * it.
 */
package com.ralrerix.tools.maregclient;

public class OSInfo extends AbstractBridgeInitializerHolder {

	public OSInfo() throws RegistrationClientException {
		throwIfBridgeNotLoaded();
	 }

	/**
	 * Throws the saved load error first, then gives back this instance's reference to the shared
	 * native initializer.
	 */
	@Override
	protected void releaseResources() {
		throwIfBridgeNotLoaded();
		super.releaseResources();
	}

	public String getOsName() throws RegistrationClientException {
		doNativeMethodChecks();
		return GetOsNameNative();
	}

	public String getOsVersion() throws RegistrationClientException {
		doNativeMethodChecks();
		return GetOsVersionNative();
	}

	public int getOsBitSize() throws RegistrationClientException {
		doNativeMethodChecks();
		return GetOsBitSizeNative();
	}

	public String getOsLocale() throws RegistrationClientException {
		doNativeMethodChecks();
		return GetOsLocaleNative();
	}

	public String getDefaultOsLocale() throws RegistrationClientException {
		doNativeMethodChecks();
		return GetDefaultOsLocaleNative();
	}

	public String getUniqueHostIdentifier()  throws RegistrationClientException {
		doNativeMethodChecks();
		return GetUniqueHostIdentifierNative();
	}

	/**
	 * hostIdentifier is not checked here, so null or an empty string reaches the native call as
	 * given, and the int result is returned as the native produced it.
	 */
	public int	checkUniqueHostIdentifier(String hostIdentifier) throws RegistrationClientException {
		doNativeMethodChecks();
		return CheckUniqueHostIdentifierNative(hostIdentifier);
	}

	public int getTotalPhysicalCpuCount() throws RegistrationClientException {
		doNativeMethodChecks();
		return GetTotalPhysicalCpuCountNative();
	}

	/**
	 * Memory figures come back as int, so any value the native reports is bounded by
	 * Integer.MAX_VALUE, 2147483647, in whatever unit it uses.
	 */
	public int getTotalPhysicalMemory() throws RegistrationClientException {
		doNativeMethodChecks();
		return GetTotalPhysicalMemoryNative();
	}

	public int getVirtualMemory() throws RegistrationClientException {
		doNativeMethodChecks();
		return GetVirtualMemoryNative();
	}

	public String getDefaultCodePage() throws RegistrationClientException {
		doNativeMethodChecks();
		return GetDefaultCodePageNative();
	}

	/**
	 * Instance natives: each receives this object, and only the host-identifier check takes an
	 * argument.
	 */
	private native String GetOsNameNative() throws RegistrationClientException;
	private native String GetOsVersionNative() throws RegistrationClientException;
	private native int GetOsBitSizeNative() throws RegistrationClientException;
	private native String GetOsLocaleNative() throws RegistrationClientException;
	private native String GetDefaultOsLocaleNative() throws RegistrationClientException;

	private native String GetUniqueHostIdentifierNative() throws RegistrationClientException;
	private native int CheckUniqueHostIdentifierNative(String hostIdentifier) throws RegistrationClientException;

	private native int GetTotalPhysicalCpuCountNative() throws RegistrationClientException;
	
	private native int GetTotalPhysicalMemoryNative() throws RegistrationClientException;
	private native int GetVirtualMemoryNative() throws RegistrationClientException;

	private native String GetDefaultCodePageNative() throws RegistrationClientException;
}
