/*
 * Builds and reads registration data held in a native peer object. The constructor first takes a
 * shared initializer reference through the base class, then creates the peer and keeps its handle
 * in peerPtr. Each setter, the XML calls and isValid pass that handle to a matching native method
 * after checking that the instance is unreleased and that the library loaded. release() destroys
 * the peer and then returns the shared reference. Most methods return the native int result
 * unchanged, so callers read success or failure from that number.
 */
package com.ralrerix.tools.maregclient;

public class RegistrationInfo extends AbstractBridgeInitializerHolder {

	/**
	 * Handle of the native peer; it is nonzero from construction until release, then 0. Java only
	 * passes it on to natives and never inspects it.
	 */
	private long peerPtr = 0;
	
	public RegistrationInfo() throws RegistrationClientException {
		throwIfBridgeNotLoaded();
		// Runs after the implicit super constructor, so the shared initializer already exists when
		// the peer is made.
		peerPtr = createPeer();
	}
	
	@Override
	protected void releaseResources() {
		throwIfBridgeNotLoaded();
		// The peer goes first and the shared reference last, so when this is the last holder
		// destroyInitializer runs only after the peer is gone. The base release() keeps this from
		// running again once it has completed.
		destroyPeer(peerPtr);
		// Zeroing leaves no stale address behind; later calls are already rejected by
		// throwIfReleased.
		peerPtr = 0;
		super.releaseResources();
	}

	public int initializeDefaults() throws RegistrationClientException {
		doNativeMethodChecks();
		return initializeDefaultsNative(peerPtr);
	}
	/**
	 * length is passed as given, not taken from data, and nothing here checks that the two agree,
	 * so for data "abc" the caller supplies 3 itself.
	 */
	public int setData(String dataKey, int dataType, int usage, int length, String data, int format) throws RegistrationClientException{
		doNativeMethodChecks();
		return setDataNative (peerPtr, dataKey, dataType, usage, length, data, format);
	}
	public int setMstrData(String key, String value) throws RegistrationClientException{
		doNativeMethodChecks();
		return setMstrDataNative (peerPtr, key, value);
	}
	/**
	 * Same as setMstrData but with an int value for the key.
	 */
	public int setMstrData2(String key, int value) throws RegistrationClientException{
		doNativeMethodChecks();
		return setMstrData2Native (peerPtr, key, value);
	}
	public int setMstrPreviousBuildNumber(String buildNumber) throws RegistrationClientException{
		doNativeMethodChecks();
		return setMstrPreviousBuildNumberNative (peerPtr, buildNumber);
	}
	public int addProduct(String productCode, String productKey, int currentUsage) throws RegistrationClientException{
		doNativeMethodChecks();
		return addProductNative (peerPtr, productCode, productKey, currentUsage);
	}
	/**
	 * Takes a numeric product id where addProduct takes a string code; the key and usage are
	 * passed in the same way.
	 */
	public int addProduct2(int productId, String productKey, int currentUsage) throws RegistrationClientException{
		doNativeMethodChecks();
		return addProduct2Native (peerPtr, productId, productKey, currentUsage);
	}
	public int setSystemData(String installDirectory, String cdkey, int currentUsage) throws RegistrationClientException{
		doNativeMethodChecks();
		return setSystemDataNative (peerPtr, installDirectory, cdkey, currentUsage);
	}
	public int setUserInfoData(String firstName, String lastName, String email, String countryCode, boolean receiveEmails) throws RegistrationClientException{
		doNativeMethodChecks();
		return setUserInfoDataNative (peerPtr, firstName, lastName, email, countryCode, receiveEmails);
	}
	public int setUserPositionData(String title, String company, String industryType) throws RegistrationClientException{
		doNativeMethodChecks();
		return setUserPositionDataNative (peerPtr, title, company, industryType);
	}
	public int setUserAddressData(String phoneNb, String strAddress, String zipCode, String city, String countryCode) throws RegistrationClientException{
		doNativeMethodChecks();
		return setUserAddressDataNative (peerPtr, phoneNb, strAddress, zipCode, city, countryCode);
	}
	/**
	 * Same parameters as setUserInfoData, routed to its own native method.
	 */
	public int setInstallerInfoData(String firstName, String lastName, String email, String countryCode, boolean receiveEmails) throws RegistrationClientException{
		doNativeMethodChecks();
		return setInstallerInfoDataNative (peerPtr, firstName, lastName, email, countryCode, receiveEmails);
	}
	public int setInstallerPositionData(String title, String company, String industryType) throws RegistrationClientException{
		doNativeMethodChecks();
		return setInstallerPositionDataNative (peerPtr, title, company, industryType);
	}
	public int setInstallerAddressData(String phoneNb, String strAddress, String zipCode, String city, String countryCode) throws RegistrationClientException{
		doNativeMethodChecks();
		return setInstallerAddressDataNative (peerPtr, phoneNb, strAddress, zipCode, city, countryCode);
	}
	/**
	 * fileName goes to the native call unchanged, with no path check in Java.
	 */
	public int createXml(String fileName) throws RegistrationClientException{
		doNativeMethodChecks();
		return createXmlNative (peerPtr, fileName);
	}
	public int parseXmlFile(String fileName) throws RegistrationClientException{
		doNativeMethodChecks();
		return parseXmlFileNative (peerPtr, fileName);
	}
	/**
	 * The only method here that returns a boolean instead of an int code.
	 */
	public boolean isValid() throws RegistrationClientException {
		doNativeMethodChecks();
		return isValidNative(peerPtr);
	}

	/**
	 * Instance natives that also take the peer handle explicitly; createPeer's long result is the
	 * value stored in peerPtr.
	 */
	private native long		createPeer() throws RegistrationClientException;
	private native void		destroyPeer(long peer);

	private native int		initializeDefaultsNative(long peer) throws RegistrationClientException;
	private native int		setDataNative(long peer, String strKey, int nDataType, int nUsage, int nDataLength, String strData, int nBufType) throws RegistrationClientException;
	private native int		setMstrDataNative(long peer, String key, String value) throws RegistrationClientException;
	private native int		setMstrData2Native(long peer, String key, int value) throws RegistrationClientException;
	private native int		setMstrPreviousBuildNumberNative(long peer, String strMstrPreviousBuildNb) throws RegistrationClientException;
	private native int		addProductNative(long peer, String strProductCode, String strCdKey, int usage) throws RegistrationClientException;
	private native int		addProduct2Native(long peer, int productId, String strCdKey, int usage) throws RegistrationClientException;
	private native int		setSystemDataNative(long peer, String strInstallDir, String strCdKey, int usage) throws RegistrationClientException;
	private native int		setUserInfoDataNative(long peer, String strFirstName, String strLastName, String strEmail, String strCountry, boolean bWantNewsLetter) throws RegistrationClientException;
	private native int		setUserPositionDataNative(long peer, String strTitle, String strCompany, String strIndustry) throws RegistrationClientException;
	private native int		setUserAddressDataNative(long peer, String strPhone, String strAddress, String strZip, String strCity, String strCountry) throws RegistrationClientException;
	private native int		setInstallerInfoDataNative(long peer, String strFirstName, String strLastName, String strEmail, String strCountry, boolean bWantNewsLetter) throws RegistrationClientException;
	private native int		setInstallerPositionDataNative(long peer, String strTitle, String strCompany, String strIndustry) throws RegistrationClientException;
	private native int		setInstallerAddressDataNative(long peer, String strPhone, String strAddress, String strZip, String strCity, String strCountry) throws RegistrationClientException;
	private native int		createXmlNative(long peer, String strFilename) throws RegistrationClientException;
	private native int		parseXmlFileNative(long peer, String strFilename) throws RegistrationClientException;
	private native boolean	isValidNative(long peer) throws RegistrationClientException;
}
