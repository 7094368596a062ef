/*
 * Binds the shared license operations of MAInstJniBase to the fixed code m_802_3Code. The static
 * wrappers add that code to the caller's arguments and return the base result unchanged. The
 * constructor stores the code in m_Authentication_code, then calls initialize() and throws on a
 * nonzero result. Unlike the classes above, the MAC_ strings carry no number suffix.
 */
package com.ralrerix.tools.mainstj;

public class MAInst802_3 extends MAInstJniBase {

	/**
	 * With no number suffix on these names, the code constant is the only thing that differs
	 * between this class and later classes that use the same strings.
	 */
	public static final String MAC_PLATFORM = "Platform";
	public static final String MAC_ISERVER = "ISrvr";
	public static final String MAC_ISERVER_UNIVERSAL = "UISrvr";
	public static final String MAC_WEB = "Web";
	public static final String MAC_DESKTOP = "Desktop";
	public static final String MAC_WEB_UNIVERSAL = "UWeb";
	public static final String MAC_ADMINISTRATOR = "Admin";
	public static final String MAC_MDX_ADAPTER = "ODBO";
	public static final String MAC_NARROWCAST_SERVER = "NCS";
	public static final String MAC_TRANSACTOR = "Transactor";
	public static final String MAC_ANALYTICS_MODULES = "Analytics";
	public static final String MAC_RUNTIME = "CSRuntime";
	public static final String MAC_JAVA_SDK = "JavaSDK";
	public static final String MAC_SDK = "SDK";
	public static final String MAC_ETRAINER = "eTrainer";
	public static final String MAC_REPORTSERVICES = "ReportServices";
	public static final String MAC_REPORTSERVICES_UNIVERSAL = "UReportServices";
	public static final String MAC_OLAPSERVICES = "OlapServices";
	public static final String MAC_OLAPSERVICES_UNIVERSAL = "UOlapServices";
	public static final String MAC_OFFICE = "Office";

	/**
	 * Sent with every forwarded call and assigned to each instance.
	 */
	private final static int m_802_3Code = 0x2CC14654;

	public static int checkKey(String sKey) {
		// Static, so it needs no instance; the code is passed explicitly instead of going through
		// m_Authentication_code.
		return checkKey(sKey, m_802_3Code);
	}

	// no longer supported, always fails
	public static int updateLicense(int nID, String sKey, String sValue) {
		return -40;
	}

	public static int updateLicense7(int nId, String sKey, String sValue) {
		return updateLicense7(nId, sKey, sValue, m_802_3Code);
	}

	public static int installLicense7(int nId, String sKey, String sValue,
			String sInstallKey) {
		return installLicense7(nId, sKey, sValue, sInstallKey, m_802_3Code);
	}

	/**
	 * A nonzero return from initialize() is thrown as an MAInstException carrying that value, so a
	 * built object always got 0.
	 */
	public MAInst802_3() throws MAInstException {
		// Assigned before initialize() so the field is already set when it runs.
		m_Authentication_code = m_802_3Code;
		int ret = initialize();
		if (ret != 0) {
			throw new MAInstException(ret);
		}
	}
}
