/*
 * Binds the shared license operations of MAInstJniBase to the fixed code m_802_2Code. The static
 * wrappers forward the caller's arguments plus that code, and the constructor stores it in
 * m_Authentication_code before initialize(). The MAC_ strings are the same as in MAInst802, so
 * only the code constant tells the two classes apart.
 */
package com.ralrerix.tools.mainstj;

public class MAInst802_2 extends MAInstJniBase {

	public static final String MAC_PLATFORM = "Platform802";
	public static final String MAC_ISERVER = "ISrvr802";
	public static final String MAC_ISERVER_UNIVERSAL = "UISrvr802";
	public static final String MAC_WEB = "Web802";
	public static final String MAC_DESKTOP = "Desktop802";
	public static final String MAC_WEB_UNIVERSAL = "UWeb802";
	public static final String MAC_ADMINISTRATOR = "Admin802";
	public static final String MAC_MDX_ADAPTER = "ODBO802";
	public static final String MAC_NARROWCAST_SERVER = "NCS802";
	public static final String MAC_TRANSACTOR = "Transactor802";
	public static final String MAC_ANALYTICS_MODULES = "Analytics802";
	public static final String MAC_RUNTIME = "CSRuntime802";
	public static final String MAC_JAVA_SDK = "JavaSDK802";
	public static final String MAC_SDK = "SDK802";
	public static final String MAC_ETRAINER = "eTrainer802";
	public static final String MAC_REPORTSERVICES = "ReportServices802";
	public static final String MAC_REPORTSERVICES_UNIVERSAL = "UReportServices802";
	public static final String MAC_OLAPSERVICES = "OlapServices802";
	public static final String MAC_OLAPSERVICES_UNIVERSAL = "UOlapServices802";
	public static final String MAC_OFFICE = "Office802";

	/**
	 * Differs from m_802Code while the MAC_ strings match, so this value alone sets this class
	 * apart from MAInst802.
	 */
	private final static int m_802_2Code = 0x1552D84F;

	public static int checkKey(String sKey) {
		// Static, so it needs no instance; the code is passed explicitly rather than read from the
		// instance field.
		return checkKey(sKey, m_802_2Code);
	}

	// no longer supported, always fails
	public static int updateLicense(int nID, String sKey, String sValue) {
		return -40;
	}

	public static int updateLicense7(int nId, String sKey, String sValue) {
		return updateLicense7(nId, sKey, sValue, m_802_2Code);
	}

	public static int installLicense7(int nId, String sKey, String sValue,
			String sInstallKey) {
		// Forwards all four caller arguments unchanged and adds the class code as the last
		// argument.
		return installLicense7(nId, sKey, sValue, sInstallKey, m_802_2Code);
	}

	/**
	 * A nonzero result from initialize() is thrown as an MAInstException carrying that value, so
	 * any object that exists saw 0.
	 */
	public MAInst802_2() throws MAInstException {
		// Set first so the field holds this class's code when initialize() runs.
		m_Authentication_code = m_802_2Code;
		int ret = initialize();
		if (ret != 0) {
			throw new MAInstException(ret);
		}
	}
}
