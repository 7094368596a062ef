/*
 * Binds the inherited license operations to the 752 key set by passing this class's fixed
 * authentication code. Besides the plain constants it declares U-prefixed partners such as
 * UISrvr752 beside ISrvr752. The old three-argument updateLicense no longer reaches the base;
 * updates go through updateLicense7 and installs through installLicense7, neither of which takes a
 * MAC_SPECIAL value. The constructor stores the code in the inherited field, then runs
 * initialize().
 */
package com.ralrerix.tools.mainstj;

public class MAInst752 extends MAInstJniBase {
	
	// license code constants
	public final static String MAC_PLATFORM                  		= "Platform752";
	public final static String MAC_ISERVER                  		= "ISrvr752";
	public final static String MAC_ISERVER_UNIVERSAL        	    = "UISrvr752";
	public final static String MAC_WEB          	                = "Web752";
	public final static String MAC_DESKTOP                  		= "Desktop752";
	public final static String MAC_WEB_UNIVERSAL            		= "UWeb752";
	public final static String MAC_ADMINISTRATOR            		= "Admin752";
	public final static String MAC_MDX_ADAPTER              		= "ODBO752";
	public final static String MAC_NARROWCAST_SERVER        		= "NCS752";
	public final static String MAC_TRANSACTOR               		= "Transactor752";
	public final static String MAC_ANALYTICS_MODULES        		= "Analytics752";
	public final static String MAC_RUNTIME                  		= "CSRuntime752";
	public final static String MAC_JAVA_SDK                 		= "JavaSDK752";
	public final static String MAC_SDK                 				= "SDK752";
	public final static String MAC_ETRAINER                 		= "eTrainer752";

	public final static String MAC_REPORTSERVICES           		= "ReportServices752";
	
	public final static String MAC_REPORTSERVICES_UNIVERSAL         = "UReportServices752";
	public final static String MAC_OLAPSERVICES                     = "OlapServices752";
	public final static String MAC_OLAPSERVICES_UNIVERSAL           = "UOlapServices752";
	public final static String MAC_OFFICE                  			= "Office752";
	
	
	// Authentication code
	private static final int m_752Code = 304874928;

	// check whether the key is in correct format
	public static int checkKey(String szKey){
		return checkKey(szKey,m_752Code);
	}

	public static int updateLicense(int nDataModel, String szDBServer, String szKey){
		// Returns -40 on every call, ignoring all three arguments and never calling the base
		// class.
		return -40; //deprecated
	}

	public static int updateLicense7(int nDataModel, String szDBServer, String szKey){
		// Same three inputs as updateLicense, forwarded to the base with this class's code
		// appended.
		return updateLicense7(nDataModel, szDBServer, szKey, m_752Code);
	}

	/**
	 * Adds a license file argument; all four inputs pass through unchanged with the code appended.
	 */
	public static int installLicense7(int nDataModel, String szDBServer, String szKey,String szLicenseFile){
		return installLicense7(nDataModel, szDBServer, szKey, szLicenseFile, m_752Code);
	}


	public MAInst752() throws MAInstException {	
		// Assigned before initialize() so the field already holds the 752 code during that call.
		m_Authentication_code = m_752Code;
		int nRC =   initialize();
		if(nRC != 0){
			// A nonzero initialize() result aborts construction and is stored in the exception.
			throw new MAInstException(nRC);
		}
	}

}
