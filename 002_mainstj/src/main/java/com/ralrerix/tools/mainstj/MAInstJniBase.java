package com.ralrerix.tools.mainstj;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.Locale;

/**
 * Base class, not to be used directly.<br>
 * Use the classes MAInst950_1, MAInst951_1, MAInstAll, instead.
 *
 */
public abstract class MAInstJniBase extends Definitions 
{
	
	/*
	 * The class has two contexts, API and internal purpose.
	 * API context is for the derived class use and keeps all the public functions
	 * Internal purpose is for private use only in our Java warpper. This includes
	 * internal maintenance as well as interface provided to our user interface written
	 * in Java.
	 */
		
	public static native void initializeLibraryNative();
	public static native void disposeLibraryNative();
	
	/**
	 * Fast get to know if the product is present <br>
	 * This method caches the present products for 5min.
	 * It is faster than the use of {@link #getInformation(String)}.<br>
	 * Use this method with an integer from 0 to 85.<br>
	 * @param productId id of the product you are looking for
	 * @return true if the product is present, false otherwise
	 * @throws MAInstException thrown in case of JNI error, such as invalid productId
	 */
	public static boolean isProductPresent( int productId ) throws MAInstException
	{
		// The cached string is indexed by productId, so ids outside 0 to 85 are rejected with -1
		// before any native call.
		if ( productId < 0 || productId > 85 )
			throw new MAInstException(-1);
		Date today = new Date();
		// The cache is refreshed once its expiry is now or earlier; the static initializer sets it
		// to load time, so the first call always refreshes.
		if ( m_PresentProductExpiration.compareTo(today) <= 0 )
		{
			// Get the products
			int returnCode = jniGetPresentProducts();
			if ( MAInstJniBase.isSuccess(returnCode) == false )
				throw new MAInstException( returnCode );
			// Example: a refresh at time T keeps answering from the cache until T plus 300000 ms.
			m_PresentProductExpiration.setTime( today.getTime() + (1000 * 60 * 5)  ); //add 5 min
		}
		// Relies on the native call leaving a string of at least productId plus one characters, or
		// charAt throws.
		return( m_PresentProductString.charAt(productId) == '1' );
	}
	
	/**
	 * Get the installation path associated to the given product using the java MAInst
	 * @param product name of the product
	 * @returns the installed path
	 * @throws MAInstException if the product is null or empty
	 */	
	public static String getProductPath( String product ) throws MAInstException
	{
		// Null and empty names are rejected here with -1 rather than passed to native code.
		if ( product == null || product.length() <= 0 )
			throw new MAInstException(-1);
		return jniGetPathProduct(product);	
	}
	
	/**
	 * Get the internal Behavior file to be used by the jni interface
	 * @returns the behavior file used by interface code
	 * @throws MAInstException
	 */
	public static String getBehaviorFile() throws MAInstException
	{
		// The file is fetched once and then reused; forceBhvFile can replace it at any time.
		if ( m_BehaviorFile == null ) {
			// The native call is expected to fill m_BehaviorFile; only its return code is checked
			// here.
			int retcode = jniGetBehaviorFile();
			if ( isSuccess( retcode ) == false )
				throw new MAInstException(retcode);
		}
		return m_BehaviorFile;
	}
	
	/**
	 * Use this method at the begining of your program.<br>
	 * This method must be used only once per process and per key
	 * @param key The full path to the key. Case sensitive. Cannot be null or empty
	 * @param authentication_code same as the one used in the derived class calling this method
	 * @return SUCCESS on success, an error number otherwise
	 */
	protected static int checkKey( String key, int authentication_code )
	{
		return jniVerifyKey( key, authentication_code );
	}

	/**
	 * Install a new key for all license files
	 * @param action : MacAction.INSTALL, MacAction.UPDATE or MacAction.DELETE
	 * @param name : Name of the feature to add or delete (ex: ISrvr)
	 * @param value : Code for the feature
	 * @param authentication_code : same as the one used in the derived class calling this method
	 * @param serial : optional, pass the serial number in case of INSTALL
	 * 
	 * @return zero on success, an error number otherwise
	 */
	protected static int updateLicense(int action, String name, String value, int authentication_code, String serial)
	{
		if ( m_BehaviorFile == null )
		{
			int retcode = jniGetBehaviorFile();
			if ( isSuccess(retcode) == false )
				return retcode;
		}
		// For action 1 the serial goes in the name slot and value and name are joined as
		// "value|name"; other actions pass value and name as they are.
		if ( action == 1 )
			return jniUpdateLicense(m_BehaviorFile, action, serial, value + "|" + name, authentication_code);
		return jniUpdateLicense(m_BehaviorFile, action, value, name, authentication_code);
	}

	/**
	 * Install a new key for all license files
	 * @param action : MAInstConstants#INSTALL, MAInstConstants#UPDATE or MAInstConstants#DELETE
	 * @param serial : Pass the serial number in case of of INSTALL | UPDATE
	 * @param product : Comma separated string of products (abbreviations).  Use MACProducts.MAC_ALL for all products
	 * @param authentication_code: Integer code for internal use only. Identify the caller.
	 * @return zero on success, an error number otherwise
	 */
	protected static int updateLicense7(int action, String serial, String product, int authentication_code)
	{
		if ( m_BehaviorFile == null )
		{
			int retcode = jniGetBehaviorFile();
			if ( isSuccess(retcode) == false )
				return retcode;
		}

		// Empty unless the product list starts with "NCS"; the native side receives this in the
		// key slot that installLicense7 uses for a key name.
		String jniFalse = "";
		// For NCS, tell the native side whether NCS is already present.
		// We avoid failure in case of Java call exception. 
		if ( product.startsWith("NCS") ) {
			try {
				// Index 16 is the id queried for NCS; a failure there is read as "not present" so
				// the update still proceeds.
				if ( isProductPresent(16) ) 
					jniFalse = "1";
				else
					jniFalse = "0";
			} catch( MAInstException e) {
				jniFalse = "0";
			}
		}

		int result = jniUpdateLicense7(m_BehaviorFile, action, product, serial, jniFalse, authentication_code);
		// Setting the expiry to now forces isProductPresent to reload on its next call; failed
		// updates keep the cache.
		if (result == 0) {
			// We've changed at least one, clear the cache
			m_PresentProductExpiration = new Date( System.currentTimeMillis() );
		}		
		return result;
	}

	/**
	 * Remove all installed modules
	 * 
	 * @params authentication_code same as the one used in the derived class calling this method
	 * @return SUCCESS on success, an error number otherwise
	 */
	protected static int removeAll( int authentication_code )
	{
		if ( m_BehaviorFile == null )
		{
			int retcode = jniGetBehaviorFile();
			if ( isSuccess(retcode) == false )
				return retcode;
		}
		return jniRemoveAll(m_BehaviorFile, authentication_code);
	}

	/**
	 * Install all the product for one key.<BR>
	 * This means that all the products will be readable with this key.<BR>
	 * @param action MAInstConstants#INSTALL , MAinstConstants#UPDATE or MAInstConstants#DELETE.
	 * @param serial : optional, pass the serial number in case of INSTALL | UPDATE
	 * @param product Product to operate on, such as ISrvr or Web. A coma separated list or MAInstConstants#ALL is accepted.
	 * @param key Name of the key, without the ".key" suffix.
	 * @param authentication_code same as the one used in the derived class calling this method
	 * @return zero on success, an error number otherwise.
	 */
	protected static int installLicense7(int action, String serial, String product, String key, int authentication_code)
	{
		int result = 0;
		if ( m_BehaviorFile == null )
		{
			int retcode = jniGetBehaviorFile();
			if ( isSuccess(retcode) == false )
				return retcode;
		}
		// Unlike updateLicense7, the key goes straight into the last string slot with no NCS
		// check.
		result = jniUpdateLicense7(m_BehaviorFile, action, product, serial, key, authentication_code);
		if (result == 0) {
			// We've changed at least one, clear the cache
			m_PresentProductExpiration = new Date( System.currentTimeMillis() );
		}
		return result;
	}

	/**
	 * Number used to specify the authentication code used for this instance of the class.<BR>
	 * This code is used internally to retrieve the .dat file to be used.
	 */
	protected int					m_Authentication_code;
	
	/*
	 * Private Internal class part
	 */
	/**
	 * Tells if the library has been initialized or not
	 * @return true if the library has been initialized, false otherwise
	 */
	public
	boolean			isInitialized()
	{
		return( m_IsOpen );
	}
		
	/**
	 * Optionnal function, this function is called when you want to uninitialize the library for performance.<BR>
	 * After calling the close function, subsequent attempt to checkout would result in error -25<BR>
	 * Calling the close function is not mandatory because the library is initialized and check in upon process termination.
	 */
	public
	void			close()
	{
		// Native resources are released only once; repeated calls just keep the flag false.
		if ( m_IsOpen ) {
			jniFree( m_LicenseIndex, m_Authentication_code );
		}
		m_IsOpen = false;
	}
	
	/**
	 * Checks out the feature
	 * @param feature : is the name of the feature you wants to checked out.<br>
	 * @return returns zero if the checkout succeeded, non zero otherwise
	 */
	public synchronized
	int				checkOutFeature( String feature )
	{
		// Returns -25 once the instance is closed or never opened, matching the code the data
		// getters throw.
		if ( m_IsOpen == false )
		{
			return -25;
		}
	
		return( jniCheckOut( m_LicenseIndex, feature, m_Authentication_code ) );
	}
	
	/**
	 * Checks in the feature
	 * @param feature : is the name of the feature you wants to checked in.<br>
	 */
	public synchronized	
	void 			checkInFeature( String feature )
	{
		// A closed instance ignores checkin silently and reports no error.
		if ( m_IsOpen == false )
		{
			return;
		}
	
		jniCheckIn( m_LicenseIndex, feature, m_Authentication_code );
	}
	
	/**
	 * Get the number of seconds remaining the product is not operating any longer.
     * @param feature : is the name of the feature you wants to get the information.
     * @return the number of second before product dies.
     * @throws MAInstException
     */
    public synchronized	int		getExpirationTime( String feature )
            throws MAInstException
    {
        if ( m_IsOpen == false )
        {
            throw new MAInstException( -25 );
        }
        
        String 		data =  getRawInformation( feature, ATTRIBUTE_REMAINING_TIME );
        // Throws NumberFormatException, not MAInstException, if the native value is not an
        // integer.
        return( (new Integer( data )) .intValue() ); 
        
    }

    /**
     * Get the date for the product 
     * @param feature : is the name of the feature you wants to get the information.
     * @return the date or throw MAInstException.
     * @throws MAInstException
     */
    public synchronized	Date getExpirationDate( String feature )
            throws MAInstException
    {
        if ( m_IsOpen == false )
        {
            throw new MAInstException( -25 );
        }
        
        String date =  getRawInformation( feature, ATTRIBUTE_EXPIRATION_DATE );
        // Dashes become slashes so a date such as 12-31-2030 parses as 12/31/2030 with the US
        // short format.
        date = date.replace('-','/');
        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT, Locale.US);
		// Lenient parsing rolls out-of-range fields over rather than rejecting them.
		dateFormat.setLenient(true);
		Date expirationDate;
		try {
			expirationDate = dateFormat.parse(date);
		} catch (ParseException e) {
			// An unparsable date is reported as MAInstException -17.
			throw new MAInstException( -17 );
		}
		return expirationDate;
    }
    
    /**
     * This function can be used to retrieve any information of any of the feature.
     * @param feature : is the name of the feature you wants to get the Information for.
     * @return exactly the information of this feature (exactly what is written in the license file).
     * @throws MAInstException
     */
	public synchronized
	String			getInformation( String feature )
						throws MAInstException
	{
		if ( m_IsOpen == false )
		{
			throw new MAInstException( -25 );
		}
		return( getRawInformation( feature, ATTRIBUTE_INFORMATION ) );
	}

	/*
	 * Opens the license access for this instance.
	 * Returns zero on success, an error number otherwise.
	 */
	protected synchronized
	int      		initialize()
	{
		int returnValue;
		// Cleared first so a failed reopen leaves the instance closed.
		m_IsOpen = false;
		if ( m_BehaviorFile == null )
		{
			int retcode = jniGetBehaviorFile();
			if ( isSuccess(retcode) == false )
				return retcode;
		}
		returnValue = jniOpen( m_BehaviorFile, m_Authentication_code );
		if ( isSuccess( returnValue ) )
		{
			m_IsOpen = true;
		}
		return( returnValue );
	}

	/*
	 * This function should be used as the common mechanism to get LicenseAttributes.
	 * If the retrieved information is an Error message, throw the appropriate
	 * error number.
	 * @return the data.
	 * @throw MAInstException using the errorCode contained in the String data retrieved
	 * from MA_GET_DATA 
	 */
	private
	String			getRawInformation( String feature, int attributeCode ) 
						throws MAInstException
	{
		if ( m_IsOpen == false )
		{
			throw new MAInstException( -25 );
		}
		String		data;
		data = jniGetData( m_LicenseIndex, feature, attributeCode, m_Authentication_code );
		
		// Data shorter than the 8-character error prefix cannot be an error and is returned as is.
		if ( data.length() < 8 )
		{ 
			return ( data );
		}
		if ( ( (data.substring( 0, 8)).compareToIgnoreCase( "!ERROR: ") ) == 0 )
		{
			// The text after "!ERROR: " must be an integer, otherwise NumberFormatException
			// escapes instead of MAInstException.
			Integer returnCodeInteger = new Integer( data.substring( 8 ) );
			throw new MAInstException( returnCodeInteger.intValue() );
		}
		return ( data );
	}

	@Override
	protected void finalize() throws Throwable
	{
		try {
			// Same release as close, so objects never closed still free native resources when
			// collected.
			if ( m_IsOpen ) {
				jniFree( m_LicenseIndex, m_Authentication_code );
			}
			m_IsOpen = false;
		} finally {
			super.finalize();
		}
	}
	
	static
	{
		/*
		 * Sets the m_BehaviorFile to null, it is then fetched from the native side on first use.
		 */
		m_BehaviorFile = null;
		m_PresentProductString = "";
		m_PresentProductExpiration = new Date();
		mIsBridgeAvailable = true;
		m_BehaviorFile = null;
		
		/*
		 * Load the MAInst dynamic library that provides our public api
		 */
		try {
			// Falls back to MMInst_64; if both fail the error is kept and nativeResourcesLoaded
			// returns false instead of the class failing to load.
			System.loadLibrary("MAInst");
		} catch ( Throwable e) {
			try {
				System.loadLibrary("MMInst_64");
			} catch ( Throwable e1) { 
				mResourceLoadError = e1; 
				mIsBridgeAvailable = false;
			}
		}
	}

	/**
	 * Force the behavior file to be used by the native interface.
	 */
	public static void forceBhvFile( String bhvFile)
	{
		// Stored on the Java side too, so later calls skip jniGetBehaviorFile and use this file.
		MAInstJniBase.m_BehaviorFile = bhvFile;
		jniForceBhvFile(MAInstJniBase.m_BehaviorFile);
	}
	
	/**
	 * Check if the resources were correctly loaded.
	 */
	public static boolean nativeResourcesLoaded()
	{
		return mIsBridgeAvailable;
	}
	
	/**
	 * Get the error returned by the class loader in case of loading failure.
	 */
	public static Throwable nativeResourceLoadError()
	{
		return mResourceLoadError;
	}
	
	/*
	 * Native Function Declarations
	 */

	private 	native static int jniGetPresentProducts();
	private 	native static String jniGetPathProduct( String productName );
	private 	native static int jniUpdateLicense( String behaviorFile, int action, String name, String value, int authentication_code );
	private 	native static int jniUpdateLicense7( String behaviorFile, int action, String product, String serial, String key, int authentication_code );
	private 	native static int jniRemoveAll( String behaviorFile, int authentication_code );
	private 	native static int jniVerifyKey( String key, int authentication_code );
    /**
     * Static synchronized, so concurrent first-use fetches of the behavior file are serialized on
     * the class.
     */
    private 	native synchronized static int jniGetBehaviorFile();
	private 	native synchronized int		jniOpen( String behaviorFile, int authentication_code ); 	
	private 	native int		jniFree( int index, int authentication_code );
	private 	native synchronized int		jniCheckOut( int index, String feature, int authentication_code );
	private 	native synchronized int		jniCheckIn( int index, String feature, int authentication_code );
	private 	native String	jniGetData( int index, String feature, int requestType, int authentication_code );
	
	public  	native static String jniCheckOutProduct( int runSheetCode );
	public  	native static boolean jniShowMessagesToAdminOnly( int runSheetCode );
	public  	native static boolean jniShowActivationMessagesToAdminOnly( int runSheetCode );
	public  	native static boolean jniShowEvaluationMessagesToAdminOnly( int runSheetCode );
	/* force bhv file to be used by JNI interface */
	public 		native static void jniForceBhvFile( String bhvfile );


	/*
	 * Attributes
	 */
	private static final
	int 	ATTRIBUTE_INFORMATION = 3;
	private static final
	int 	ATTRIBUTE_EXPIRATION_DATE = 4;
	private static final
	int 	ATTRIBUTE_REMAINING_TIME = 50;
	
	private
	int            m_LicenseIndex;
	private
	boolean			m_IsOpen;
	
	private
	static String   m_BehaviorFile; 
	private
    static String   m_PresentProductString;
	private
    static Date     m_PresentProductExpiration;

	private
	static Throwable     mResourceLoadError; 
	private
	static boolean     mIsBridgeAvailable; 
}
