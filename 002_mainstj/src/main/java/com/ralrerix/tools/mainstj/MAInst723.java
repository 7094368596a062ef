/*
 * Wraps the license operations inherited from MAInstJniBase for the keys named with the 723
 * suffix, supplying this class's fixed authentication code on every call. The static checkKey and
 * updateLicense forward straight to the base overloads, while the constructor stores the same code
 * in the inherited field and then runs initialize().
 */
package com.ralrerix.tools.mainstj;

public class MAInst723 extends MAInstJniBase {
	
	// license code constants
	public final static String MAC_ISERVER                  = "ISrvr723";
	public final static String MAC_WEB                      = "Web723";
	public final static String MAC_DESKTOP                  = "Desktop723";
	public final static String MAC_WEB_UNIVERSAL            = "UWeb723";
	public final static String MAC_ADMINISTRATOR            = "Admin723";
	public final static String MAC_MDX_ADAPTER              = "ODBO723";
	public final static String MAC_NARROWCAST_SERVER        = "NCS723";
	public final static String MAC_TRANSACTOR               = "Transactor723";
	public final static String MAC_ANALYTICS_MODULES        = "Analytics723";
	public final static String MAC_RUNTIME                  = "CSRuntime723";
	public final static String MAC_JAVA_SDK                 = "JavaSDK723";
	public final static String MAC_SDK                 		= "SDK723";
	public final static String MAC_ETRAINER                 = "eTrainer723";
	
	// Authentication code
	private static final int m_723Code = 143317604;
	/**
	 * Private, and used only as the last argument of updateLicense below, so callers cannot pick a
	 * different value.
	 */
	private final static String MAC_SPECIAL                 = "All723";

	// method argument description
	// param1 - nDataModel
	// param2 - metadata location
	// param3 - license key
	
	// check whether the key is in correct format
	public static int checkKey(String szKey){
		return checkKey(szKey,m_723Code);
	}

	// return value of 0 for success

	public static int updateLicense(int nDataModel, String szDBServer, String szKey){
		// Static, so no instance is needed; the code and MAC_SPECIAL are fixed here and the caller
		// supplies only model, location and key.
		return updateLicense(nDataModel, szDBServer, szKey, m_723Code, MAC_SPECIAL);
	}

	public MAInst723() throws MAInstException {	
		// Assigned before initialize() so the inherited field already holds this class's code
		// during that call.
		m_Authentication_code = m_723Code;
		int nRC = initialize();
		if(nRC != 0){
			// Any nonzero result aborts construction and travels in the exception.
			throw new MAInstException(nRC);
		}
	}
	
}
