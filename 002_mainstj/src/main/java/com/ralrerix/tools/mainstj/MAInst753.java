/*
 * Binds the inherited license operations to the 753 key set by supplying this class's fixed
 * authentication code. Its constants match the 752 class, including the U-prefixed partners, with
 * a 753 suffix. The three-argument updateLicense returns a fixed code without reaching the base,
 * so updates use updateLicense7 and installs use installLicense7. The constructor stores the code
 * in the inherited field before initialize() runs and turns a failed start into an exception.
 */
package com.ralrerix.tools.mainstj;

public class MAInst753 extends MAInstJniBase {
	
	// license code constants
	public final static String MAC_PLATFORM                  				= "Platform753";
	public final static String MAC_ISERVER                  		        = "ISrvr753";
	public final static String MAC_ISERVER_UNIVERSAL         				= "UISrvr753";
	public final static String MAC_WEB                      				= "Web753";
	public final static String MAC_DESKTOP                  				= "Desktop753";
	public final static String MAC_WEB_UNIVERSAL            				= "UWeb753";
	public final static String MAC_ADMINISTRATOR            				= "Admin753";
	public final static String MAC_MDX_ADAPTER              				= "ODBO753";
	public final static String MAC_NARROWCAST_SERVER        				= "NCS753";
	public final static String MAC_TRANSACTOR               				= "Transactor753";
	public final static String MAC_ANALYTICS_MODULES        				= "Analytics753";
	public final static String MAC_RUNTIME                  				= "CSRuntime753";
	public final static String MAC_JAVA_SDK                 				= "JavaSDK753";
	public final static String MAC_SDK                 						= "SDK753";
	public final static String MAC_ETRAINER                 				= "eTrainer753";
	public final static String MAC_REPORTSERVICES           				= "ReportServices753"; 
	public final static String MAC_REPORTSERVICES_UNIVERSAL         		= "UReportServices753";
	public final static String MAC_OLAPSERVICES                     		= "OlapServices753";
	public final static String MAC_OLAPSERVICES_UNIVERSAL           		= "UOlapServices753";
	public final static String MAC_OFFICE                  				    = "Office753";
	
	// Authentication code
	private static final int m_753Code = 308629760;

	// check whether the key is in correct format
	public static int checkKey(String szKey){
		return checkKey(szKey,m_753Code);
	}

	public static int updateLicense(int nDataModel, String szDBServer, String szKey){
		// Always -40, whatever the arguments, and no base call is made.
		return -40; //deprecated
	}

	public static int updateLicense7(int nDataModel, String szDBServer, String szKey){
		// Static forward with the 753 code appended; no instance is needed.
		return updateLicense7(nDataModel, szDBServer, szKey, m_753Code);
	}

	public static int installLicense7(int nDataModel, String szDBServer, String szKey,String szLicenseFile){
		// The license file argument is passed through alongside model, location and key, followed
		// by the code.
		return installLicense7(nDataModel, szDBServer, szKey, szLicenseFile, m_753Code);
	}


	public MAInst753() throws MAInstException {	
		// Set first so that initialize() runs with this class's code already in the field.
		m_Authentication_code = m_753Code;
		int nRC =   initialize();
		if(nRC != 0){
			// Any nonzero initialize() result, negative or positive, ends construction and is kept
			// in the exception.
			throw new MAInstException(nRC);
		}
	}

}
