/*
 * Binds the shared license operations of MAInstJniBase to the fixed code m_811_2Code. The static
 * wrappers, including removeAll, forward the caller's arguments with that code. The MAC_ strings
 * match MAInst811_1, so only the code tells the two classes apart. The constructor sets
 * m_Authentication_code, then calls initialize() and throws on a nonzero result.
 */
package com.ralrerix.tools.mainstj;

public class MAInst811_2 extends MAInstJniBase {

	public static final String MAC_PLATFORM = "Platform";
	public static final String MAC_ISERVER = "ISrvr";
	public static final String MAC_WEB = "Web";
	public static final String MAC_DESKTOP = "Desktop";
	public static final String MAC_ADMINISTRATOR = "Admin";
	public static final String MAC_NARROWCAST_SERVER = "NCS";
	public static final String MAC_ANALYTICS_MODULES = "Analytics";
	public static final String MAC_SDK = "SDK";
	public static final String MAC_ETRAINER = "eTrainer";
	public static final String MAC_REPORTSERVICES = "ReportServices";
	public static final String MAC_OLAPSERVICES = "OlapServices";
	public static final String MAC_OFFICE = "Office";
	public static final String MAC_TESTER = "Tester";
	public static final String MAC_MOBILE = "Mobile";

	/**
	 * Differs from m_811_1Code while the names match, so this value alone sets this class apart.
	 */
	private final static int m_811_2Code = 0x1e9af8cd;
	
	public static int checkKey(String sKey) {
		// Static, so it needs no object; the code goes in as an argument rather than through the
		// instance field.
		return checkKey(sKey, m_811_2Code);
	}

	// no longer supported, always fails
	public static int updateLicense(int nID, String sKey, String sValue) {
		return -40;
	}

	public static int updateLicense7(int nId, String sKey, String sValue) {
		return updateLicense7(nId, sKey, sValue, m_811_2Code);
	}
	/**
	 * Forwards only the class code and passes the base result back unchanged.
	 */
	public static int removeAll() {
		return removeAll(m_811_2Code);
	}

	public static int installLicense7(int nId, String sKey, String sValue,
			String sInstallKey) {
		return installLicense7(nId, sKey, sValue, sInstallKey, m_811_2Code);
	}

	/**
	 * A nonzero result from initialize() becomes an MAInstException holding that value, so a
	 * constructed object always got 0.
	 */
	public MAInst811_2() throws MAInstException {
		// Assigned first so the field is set when initialize() runs.
		m_Authentication_code = m_811_2Code;
		int ret = initialize();
		if (ret != 0) {
			throw new MAInstException(ret);
		}
	}
}
