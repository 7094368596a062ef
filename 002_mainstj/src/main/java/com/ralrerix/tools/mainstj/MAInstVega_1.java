package com.ralrerix.tools.mainstj;

/**
 * This Class is the way to have access to MAInst.<BR>
 * This class allows your program to use MAInst functions, 
 * such as checkout, checkin, verify, get data.<BR>
 * For each version x.y, <i>MAInstx#y</i> class is created.
 */
public class MAInstVega_1 extends MAInstJniBase {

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
		return checkKey( key, m_Vega_1Code );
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
        return -40;
	}

    /**
     * Update all the license files with a new serial or a new license
     *
     * @param action MAInstConstants#INSTALL or MAInstConstants#UPDATE or MAInstConstants#DELETE
     * @param serial Pass the serial number in Case of MAInstConstants#INSTALL | MAInstConstants#UPDATE.
     * @param product Product to operate on, use MAInstConstants#ALL to operate on all products.
     * @return zero on success, an error number otherwise
     */
    public static int updateLicense7(int action, String serial, String product)
    {
    	return updateLicense7( action, serial, product, m_Vega_1Code );
    }
    
	/**
	 * Remove all installed modules
	 */
	public static int removeAll()
	{
		return removeAll( m_Vega_1Code );
	}


	/**
	 * Install all the product for one key.<BR>
	 * This means that all the products will be readable with this key.<BR>
	 * @param action MAInstConstants#INSTALL , MAinstConstants#UPDATE or MAInstConstants#DELETE.
	 * @param serial Pass the serial number only in case of MAInstConstants#UPDATE, when license file is corrupted.
	 * @param product Product to operate on, such as MAC_ISERVER. Use MAC_ALL
	 * if you wants to operate on all products. you can also assign a list
	 * of products separated by a coma.
	 * @param key Name of the key, without the ".key" suffix.
	 * @return zero on success, an error number otherwise.
	 */
	public static int installLicense7(int action, String serial, String product, String key)
	{
		return installLicense7( action, serial, product, key, m_Vega_1Code );
	}
	
	/**
	 * Constructor
	 * 
	 * @throws MAInstException in case of error during the instantiation
	 */
	public MAInstVega_1() throws MAInstException
	{
		super();
		m_Authentication_code = m_Vega_1Code;
		
		int returnValue = initialize();
		if( returnValue != 0 )
			throw new MAInstException( returnValue );
	}

	private final static int m_Vega_1Code = 276260372;
}
