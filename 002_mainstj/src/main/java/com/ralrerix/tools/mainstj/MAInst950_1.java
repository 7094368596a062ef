package com.ralrerix.tools.mainstj;

/**
 * This Class is the way to have access to MAInst.<BR>
 * This class allows your program to use MAInst functions, 
 * such as checkout, checkin, verify, get data, for V 9.5.0.<BR>
 * For each version x.y, <i>MAInstx#y</i> class is created.
 */
public class MAInst950_1 extends MAInstJniBase {

	/**
		Indicate command manager light product.
	*/
	public static final String MAC_CMD_MGR_LIGHT = "CmdMgrLight";
	/**
		Indicate MAC_COMMAND_MANAGER product.
	*/
	public static final String MAC_COMMAND_MANAGER = "CommandManager";
		/**
		Indicate MAC_ENTERPRISE_MANAGER product.
	*/
	public static final String MAC_ENTERPRISE_MANAGER = "EnterpriseManager";
	/**
		Indicate MAC_OBJECT_MANAGER product.
	*/
	public static final String MAC_OBJECT_MANAGER = "ObjectManager";
	/**
		Indicate MAC_DISTRIBUTIONSERVICES product.
	*/
	public static final String MAC_DISTRIBUTIONSERVICES = "DistributionServices";
	/**
		Indicate MAC_MULTISOURCE product.
	*/
	public static final String MAC_MULTISOURCE = "MultiSource";

	/**
		Indicate platform POC product.
	*/
	public static final String MAC_PLATFORM = "Platform";
	/**
		Indicate MAC_ISERVER product.
	*/
	public static final String MAC_ISERVER = "ISrvr";
	/**
		Indicate MAC_WEB product.
	*/
	public static final String MAC_WEB = "Web";
	/**
		Indicate MAC_DESKTOP product.
	*/
	public static final String MAC_DESKTOP = "Desktop";

	/**
		Indicate administrator product.
	*/
	public static final String MAC_ADMINISTRATOR = "Admin";

	/**
		Indicate narrowcast server.
	*/
	public static final String MAC_NARROWCAST_SERVER = "NCS";
	/**
		Indicate analytics modules.
	*/
	public static final String MAC_ANALYTICS_MODULES = "Analytics";

	/**
		Indicate the SDK product.
	*/
	public static final String MAC_SDK = "SDK";
	/**
		Indicate eTrainer product.
	*/
	public static final String MAC_ETRAINER = "eTrainer";

	/**
		Indicate Reportservices product.
	*/
	public static final String MAC_REPORTSERVICES = "ReportServices";

	/**
		Indicate OLAPservices product.
	*/
	public static final String MAC_OLAPSERVICES = "OlapServices";

	/**
		Indicate office product.
	*/
	public static final String MAC_OFFICE = "Office";

	/**
		Indicate Tester product.
	*/
	public static final String MAC_TESTER = "Tester";

	/**
		Indicate Mobile product.
	*/
	public static final String MAC_MOBILE = "Mobile";

	/**
		Indicate TransactionServices product.
	*/
	public static final String MAC_TRANSACTIONSERVICES = "TransactionServices";

	/**
		Indicate ApplicationManager product.
	*/
	public static final String MAC_APPLICATION_MANAGER = "ApplicationManager";


	/**
	 * * Use this method at the begining of your program.<BR>
	 * When using multiple feature, this method must be used only once
     * for the lifetime of the process.<BR>
     * When using multiple feature, the application must terminate and restart
     * in order to use another key. Performing multiple calls to this function
     * during the lifetime of the process will trigger resource consumption.<BR>
     * @param key : full path to the key. Case sensitive. Cannot be null or empty.
     * @return status :<UL><LI>zero on success.<LI> an error number otherwise.</UL>
     */
	public static int checkKey(String key)
	{
		// Every static entry point passes this class's own code, so checks run against the license
		// data tied to this version rather than another MAInst class.
		return checkKey( key, m_950_1Code );
	}

	/**
	 * Obsolete, does nothing. Use {@link #updateLicense7(int, String, String)} instead.
	 * @param action : MacAction.INSTALL or MacAction.UPDATE or MacAction.DELETE
	 * @param name : Name of the feature to add or delete (ex: ISrvr)
	 * @param value : Code for the feature
	 * 
	 * @return always -40, the obsolete function error
	 */
	public static int updateLicense(int action, String name, String value)
	{
        // The arguments are ignored and no native call is made; callers must treat -40 as a signal
        // to move to updateLicense7.
        return -40;
	}


    /**
     * Update all the license files with a new serial or a new license
     *
     * @param action MAInstConstants#INSTALL or MAInstConstants#UPDATE or MAInstConstants#DELETE
     * @param serial Pass the serial number in case 
     * of MAInstConstants#UPDATE when one license file gets corrupted
     * @param product Product to operate on, use MAInstConstants#ALL to operate on all products.
     * <br />Accepts a coma separated list.
     * @return zero on success, an error number otherwise
     */
    public static int updateLicense7(int action, String serial, String product)
    {
    	// On success the base method clears the present-product cache, so the next
    	// isProductPresent call queries the native side again.
    	return updateLicense7( action, serial, product, m_950_1Code );
    }
    
	/**
	 * Remove all installed modules
	 */
	public static int removeAll()
	{
		// A missing behavior file is fetched first; if that fetch fails its error number is
		// returned and nothing is removed.
		return removeAll( m_950_1Code );
	}

	/**
	 * Install all the product for one key.<BR>
	 * This means that all the products will be readable with this key.<BR>
	 * @param action MAInstConstants#INSTALL , MAinstConstants#UPDATE or MAInstConstants#DELETE.
	 * @param serial Pass the serial number only in case of MAInstConstants#UPDATE, when license file is corrupted.
	 * @param product Product to operate on, such as ISrvr or Web. A coma separated list or MAInstConstants#ALL is accepted.
	 * @param key Name of the key, without the ".key" suffix.
	 * @return zero on success, an error number otherwise.
	 */
	public static int installLicense7(int action, String serial, String product, String key)
	{
		// The key name is passed in the slot updateLicense7 uses for its NCS flag, so both paths
		// share one native call.
		return installLicense7( action, serial, product, key, m_950_1Code );
	}

	/**
	 * Constructor
	 * 
	 * @throws MAInstException in case of error during the instantiation
	 */
	public MAInst950_1() throws MAInstException
	{
		// The base constructor leaves the code unset, so it must be assigned below before
		// initialize opens the license data.
		super();
		// Set before initialize because jniOpen receives this code and later checkout, checkin and
		// data calls reuse it.
		m_Authentication_code = m_950_1Code;
		
		// A nonzero result means the instance never opened, so the constructor throws rather than
		// return an object whose calls fail with -25.
		int returnValue = initialize();
		if( returnValue != 0 )
			throw new MAInstException( returnValue );
	}
	
	/**
	 * Identifies this version to the native library; changing it makes every call in this class
	 * act for a different caller.
	 */
	private final static int m_950_1Code = 856251413;
}
