/*
 * Binds the inherited license operations to the 750 key set by passing this class's fixed
 * authentication code into each base call. Compared with the 723 class it adds ReportServices and
 * Office constants; checkKey and updateLicense are static forwards, and the constructor stores the
 * code in the inherited field before running initialize().
 */
package com.ralrerix.tools.mainstj;

public class MAInst750 extends MAInstJniBase {
	
	// license code constants
	public final static String MAC_ISERVER                  = "ISrvr750";
	public final static String MAC_WEB                      = "Web750";
	public final static String MAC_DESKTOP                  = "Desktop750";
	public final static String MAC_WEB_UNIVERSAL            = "UWeb750";
	public final static String MAC_ADMINISTRATOR            = "Admin750";
	public final static String MAC_MDX_ADAPTER              = "ODBO750";
	public final static String MAC_NARROWCAST_SERVER        = "NCS750";
	public final static String MAC_TRANSACTOR               = "Transactor750";
	public final static String MAC_ANALYTICS_MODULES        = "Analytics750";
	public final static String MAC_RUNTIME                  = "CSRuntime750";
	public final static String MAC_JAVA_SDK                 = "JavaSDK750";
	public final static String MAC_SDK                 		= "SDK750";
	public final static String MAC_ETRAINER                 = "eTrainer750";

	public final static String MAC_REPORTSERVICES           = "ReportServices750";
	
	public final static String MAC_OFFICE                   = "Office750";
	
	/**
	 * Private, read only by updateLicense as its extra last argument.
	 */
	private final static String MAC_SPECIAL                 = "All750";
	
	// Authentication code
	private static final int m_750Code = 351407920;

	// check whether the key is in correct format
	public static int checkKey(String szKey){
		return checkKey(szKey,m_750Code);
	}

	// return value of 0 for success
	public static int updateLicense(int nDataModel, String szDBServer, String szKey){
		// Needs no instance; the caller cannot override either the code or MAC_SPECIAL.
		return updateLicense(nDataModel, szDBServer, szKey, m_750Code, MAC_SPECIAL);
	}

	public MAInst750() throws MAInstException {	
		// Set first so the field already holds the 750 code while initialize() runs.
		m_Authentication_code = m_750Code;
		int nRC = initialize();
		if(nRC != 0){
			// A nonzero initialize() result stops construction, and that value goes into the
			// exception.
			throw new MAInstException(nRC);
		}
	}
	
}
