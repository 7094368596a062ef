package com.ralrerix.tools.mainstj;

/**
 * Per-release wrapper over MAInstJniBase. Every static call passes this class's authentication
 * code, so a key is checked against the 1040_1 rules only. Product codes carry no release suffix.
 */
public class MAInst1040_1 extends MAInstJniBase {
	
	// license code constants
	public final static String MAC_PLATFORM = "Platform";
	public final static String MAC_ISERVER = "ISrvr";
	public final static String MAC_WEB = "Web";
	public final static String MAC_DESKTOP = "Desktop";
	public final static String MAC_ADMINISTRATOR = "Admin";
	public final static String MAC_NARROWCAST_SERVER = "NCS";
	public final static String MAC_ANALYTICS_MODULES = "Analytics";
	public final static String MAC_SDK = "SDK";
	public final static String MAC_ETRAINER = "eTrainer";
	public final static String MAC_REPORTSERVICES = "ReportServices";
	public final static String MAC_OLAPSERVICES = "OlapServices";
	public final static String MAC_OFFICE = "Office";
	public final static String MAC_TESTER = "Tester";
	public final static String MAC_MOBILE = "Mobile";
	public final static String MAC_CMD_MGR_LIGHT = "CmdMgrLight";
	public final static String MAC_COMMAND_MANAGER = "CommandManager";
	public final static String MAC_ENTERPRISE_MANAGER = "EnterpriseManager";
	public final static String MAC_OBJECT_MANAGER = "ObjectManager";
	public final static String MAC_DISTRIBUTIONSERVICES = "DistributionServices";
	public final static String MAC_MULTISOURCE = "MultiSource";
	public final static String MAC_TRANSACTIONSERVICES = "TransactionServices";
	public final static String MAC_APPLICATION_MANAGER = "ApplicationManager";
	public final static String MAC_USHER = "Usher";
	public final static String MAC_ONETIER_DESKTOP = "OneTierDesktop";
	
		
	// Authentication code
	private static final int m_1040_1Code = 907123859;
	
	/**
	 * check whether the key is in correct format
	 * 
	 * @param szKey The license key string
	 * @return 0 if success, other result constant values otherwise.
	 */
	public static int checkKey(String szKey){
		// Passes the 1040_1 code, so the same key may give a different result through another
		// release's class.
		return checkKey(szKey,m_1040_1Code);
	}

	/**
	 * update particular license of the RalreRix installation (not available in 1040_1)
	 * 
	 * @param nDataModel model of repository.
	 * @param szDBServer metadata location.
	 * @param szKey license key.
	 * @return Error code.
	 * @deprecated 	This method is not available for 1040_1.
	 * 				Use updateLicense7 instead.
	 */
	public static int updateLicense(int nDataModel, String szDBServer, String szKey){
		// Always returns -40 with no native call. Callers must treat -40 as "use updateLicense7".
		return -40; // deprecated
	}

	/**
	 * update particular license of the RalreRix installation
	 * 
	 * @param nDataModel model of repository.
	 * @param szDBServer metadata location.
	 * @param szKey license key.
	 * @return Error code.
	 */
	public static int updateLicense7(int nDataModel, String szDBServer, String szKey){
		// Adds the 1040_1 authentication code. The result is passed back unchanged: 0 for success,
		// anything else is an error code.
		return updateLicense7(nDataModel,szDBServer,szKey,m_1040_1Code);
	}

	/**
	 * remove all products
	 * 
	 * @return 0 if success, other result constant values otherwise.
	 */
	public static int removeAll(){
		// Works with no data model or server arguments. The authentication code alone picks which
		// release is removed.
		return removeAll(m_1040_1Code);
	}

	/**
	 * install a particular license of the RalreRix installation
	 * 
	 * @param nDataModel model of repository.
	 * @param szDBServer metadata location.
	 * @param szKey license key.
	 * @param szLicenseFile	license file
	 * @return Error code.
	 */
	public static int installLicense7(int nDataModel, String szDBServer, String szKey,String szLicenseFile){
		// Same as updateLicense7, but also takes a license file.
		return installLicense7(nDataModel,szDBServer,szKey,szLicenseFile, m_1040_1Code);
	}

	/**
	 * Constructor
	 * 
	 * @throws MAInstException On any initialization error
	 */
	public MAInst1040_1() throws MAInstException {	
		// Must be set before initialize(), which runs against the authentication code already in
		// place.
		m_Authentication_code = m_1040_1Code;
		int nRC = initialize();
		if(nRC != 0){
			// A non-zero code aborts construction, so no half-initialized instance reaches the
			// caller.
			throw new MAInstException(nRC);
		}
	}

}
