/*
 * Binds the shared license operations of MAInstJniBase to the fixed code m_800Code. Each static
 * wrapper adds that code to the caller's arguments and returns the base result as is. The
 * constructor sets m_Authentication_code to the same value and then calls initialize(). The MAC_
 * constants are product-name strings that all end in 800.
 */
package com.ralrerix.tools.mainstj;

public class MAInst800 extends MAInstJniBase {
	public static final String MAC_PLATFORM = "Platform800";
	public static final String MAC_ISERVER = "ISrvr800";
	public static final String MAC_ISERVER_UNIVERSAL = "UISrvr800";
	public static final String MAC_WEB = "Web800";
	public static final String MAC_DESKTOP = "Desktop800";
	public static final String MAC_WEB_UNIVERSAL = "UWeb800";
	public static final String MAC_ADMINISTRATOR = "Admin800";
	public static final String MAC_MDX_ADAPTER = "ODBO800";
	public static final String MAC_NARROWCAST_SERVER = "NCS800";
	public static final String MAC_TRANSACTOR = "Transactor800";
	public static final String MAC_ANALYTICS_MODULES = "Analytics800";
	public static final String MAC_RUNTIME = "CSRuntime800";
	public static final String MAC_JAVA_SDK = "JavaSDK800";
	public static final String MAC_SDK = "SDK800";
	public static final String MAC_ETRAINER = "eTrainer800";
	public static final String MAC_REPORTSERVICES = "ReportServices800";
	public static final String MAC_REPORTSERVICES_UNIVERSAL = "UReportServices800";
	public static final String MAC_OLAPSERVICES = "OlapServices800";
	public static final String MAC_OLAPSERVICES_UNIVERSAL = "UOlapServices800";
	public static final String MAC_OFFICE = "Office800";
	
	/**
	 * This one value is shared by the static wrappers and by every instance, so every call from
	 * this class carries it.
	 */
	private final static int m_800Code = 0x10C07C17;

	public static int checkKey(String sKey) {
		// Static, so it works without constructing the class; the code is passed explicitly
		// instead of being read from m_Authentication_code.
		return checkKey(sKey, m_800Code);
	}
	// no longer works, use updateLicense7
	public static int updateLicense(int nID, String sKey, String sValue) {
		// Returns -40 for any input, including nulls, and never calls the base class.
		return -40;
	}
	public static int updateLicense7(int nId, String sKey, String sValue) {
		return updateLicense7(nId, sKey, sValue, m_800Code);
	}

	public static int installLicense7(int nId, String sKey, String sValue, String sInstallKey) {
		return installLicense7(nId, sKey, sValue, sInstallKey, m_800Code);
	}
	
	/**
	 * If initialize() returns a nonzero value, it is thrown as an MAInstException, so an existing
	 * object always had a result of 0.
	 */
	public MAInst800() throws MAInstException{
		// Must come before initialize() so the field holds this class's code when it runs.
		m_Authentication_code = m_800Code;
		int ret = initialize();
		if (ret != 0) {
			throw new MAInstException(ret);
		}
	}
}
