/*
 * Binds the shared license operations of MAInstJniBase to the fixed code m_801Code. Each static
 * method forwards the caller's arguments plus that code and returns the base result unchanged. The
 * constructor puts the code in m_Authentication_code, then calls initialize() and turns a nonzero
 * result into an exception. The MAC_ constants are product-name strings ending in 801.
 */
package com.ralrerix.tools.mainstj;

public class MAInst801 extends MAInstJniBase {
	public static final String MAC_PLATFORM = "Platform801";
	public static final String MAC_ISERVER = "ISrvr801";
	public static final String MAC_ISERVER_UNIVERSAL = "UISrvr801";
	public static final String MAC_WEB = "Web801";
	public static final String MAC_DESKTOP = "Desktop801";
	public static final String MAC_WEB_UNIVERSAL = "UWeb801";
	public static final String MAC_ADMINISTRATOR = "Admin801";
	public static final String MAC_MDX_ADAPTER = "ODBO801";
	public static final String MAC_NARROWCAST_SERVER = "NCS801";
	public static final String MAC_TRANSACTOR = "Transactor801";
	public static final String MAC_ANALYTICS_MODULES = "Analytics801";
	public static final String MAC_RUNTIME = "CSRuntime801";
	public static final String MAC_JAVA_SDK = "JavaSDK801";
	public static final String MAC_SDK = "SDK801";
	public static final String MAC_ETRAINER = "eTrainer801";
	public static final String MAC_REPORTSERVICES = "ReportServices801";
	public static final String MAC_REPORTSERVICES_UNIVERSAL = "UReportServices801";
	public static final String MAC_OLAPSERVICES = "OlapServices801";
	public static final String MAC_OLAPSERVICES_UNIVERSAL = "UOlapServices801";
	public static final String MAC_OFFICE = "Office801";
	
	/**
	 * This is the single value that separates this class's calls from the other classes' calls;
	 * the wrappers and the constructor all use it.
	 */
	private final static int m_801Code = 0x1C376CBB;

	public static int checkKey(String sKey) {
		// Static, so it needs no instance; the code is handed over as an argument rather than
		// through the instance field.
		return checkKey(sKey, m_801Code);
	}
	// no longer works, use updateLicense7
	public static int updateLicense(int nID, String sKey, String sValue) {
		// Ignores nID, sKey and sValue and always returns -40.
		return -40;
	}
	public static int updateLicense7(int nId, String sKey, String sValue) {
		return updateLicense7(nId, sKey, sValue, m_801Code);
	}

	public static int installLicense7(int nId, String sKey, String sValue, String sInstallKey) {
		return installLicense7(nId, sKey, sValue, sInstallKey, m_801Code);
	}
	
	/**
	 * A nonzero result from initialize() becomes an MAInstException carrying that value, so a
	 * constructed object always had 0 returned.
	 */
	public MAInst801() throws MAInstException{
		// Set before initialize() so the field is in place when that call runs.
		m_Authentication_code = m_801Code;
		int ret = initialize();
		if (ret != 0) {
			throw new MAInstException(ret);
		}
	}
}
