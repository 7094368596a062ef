/*
 * Binds the inherited license operations to the 751 key set, handing this class's fixed
 * authentication code to each base call. The constants mirror the 750 class with a 751 suffix;
 * checkKey and updateLicense are static forwards, and the constructor stores the code in the
 * inherited field before calling initialize().
 */
package com.ralrerix.tools.mainstj;

public class MAInst751 extends MAInstJniBase {
	
	// license code constants
	public final static String MAC_ISERVER                  = "ISrvr751";
	public final static String MAC_WEB                      = "Web751";
	public final static String MAC_DESKTOP                  = "Desktop751";
	public final static String MAC_WEB_UNIVERSAL            = "UWeb751";
	public final static String MAC_ADMINISTRATOR            = "Admin751";
	public final static String MAC_MDX_ADAPTER              = "ODBO751";
	public final static String MAC_NARROWCAST_SERVER        = "NCS751";
	public final static String MAC_TRANSACTOR               = "Transactor751";
	public final static String MAC_ANALYTICS_MODULES        = "Analytics751";
	public final static String MAC_RUNTIME                  = "CSRuntime751";
	public final static String MAC_JAVA_SDK                 = "JavaSDK751";
	public final static String MAC_SDK                 		= "SDK751";
	public final static String MAC_ETRAINER                 = "eTrainer751";

	public final static String MAC_REPORTSERVICES           = "ReportServices751";
	
	public final static String MAC_OFFICE                   = "Office751";
	
	/**
	 * Private, read only by updateLicense below as its trailing argument.
	 */
	private final static String MAC_SPECIAL                 = "All751";
	
	// Authentication code
	private static final int m_751Code = 108936455;

	// check whether the key is in correct format
	public static int checkKey(String szKey){
		return checkKey(szKey, m_751Code);
	}

	// return value of 0 for success

	public static int updateLicense(int nDataModel, String szDBServer, String szKey){
		// Static forward; code and MAC_SPECIAL are fixed here, so callers supply only model,
		// location and key.
		return updateLicense(nDataModel, szDBServer, szKey, m_751Code, MAC_SPECIAL);
	}

	public MAInst751() throws MAInstException {	
		// Assigned before initialize() so that call already sees this class's code in the field.
		m_Authentication_code = m_751Code;
		int nRC = initialize();
		if(nRC != 0){
			// Any nonzero initialize() result ends construction and is carried by the exception.
			throw new MAInstException(nRC);
		}
	}

}
