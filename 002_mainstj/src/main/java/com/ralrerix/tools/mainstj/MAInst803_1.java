/*
 * Binds the shared license operations of MAInstJniBase to the fixed code m_803_1Code. The static
 * wrappers forward the caller's arguments with that code, and the constructor sets
 * m_Authentication_code before initialize(). The MAC_ set is smaller than in MAInst802_3, with no
 * universal, runtime or Java SDK names.
 */
package com.ralrerix.tools.mainstj;

public class MAInst803_1 extends MAInstJniBase {

	public static final String MAC_PLATFORM = "Platform";
	public static final String MAC_ISERVER = "ISrvr";
	public static final String MAC_WEB = "Web";
	public static final String MAC_DESKTOP = "Desktop";
	public static final String MAC_ADMINISTRATOR = "Admin";
	public static final String MAC_MDX_ADAPTER = "ODBO";
	public static final String MAC_NARROWCAST_SERVER = "NCS";
	public static final String MAC_TRANSACTOR = "Transactor";
	public static final String MAC_ANALYTICS_MODULES = "Analytics";
	public static final String MAC_SDK = "SDK";
	public static final String MAC_ETRAINER = "eTrainer";
	public static final String MAC_REPORTSERVICES = "ReportServices";
	public static final String MAC_OLAPSERVICES = "OlapServices";
	public static final String MAC_OFFICE = "Office";

	/**
	 * Used by every static wrapper and by the constructor, so each call from this class carries
	 * this value.
	 */
	private final static int m_803_1Code = 0x1F5417A0;

	public static int checkKey(String sKey) {
		// Static, so it needs no object; the code goes in as an argument rather than through the
		// instance field.
		return checkKey(sKey, m_803_1Code);
	}

	// no longer supported, always fails
	public static int updateLicense(int nID, String sKey, String sValue) {
		return -40;
	}

	public static int updateLicense7(int nId, String sKey, String sValue) {
		return updateLicense7(nId, sKey, sValue, m_803_1Code);
	}

	public static int installLicense7(int nId, String sKey, String sValue,
			String sInstallKey) {
		return installLicense7(nId, sKey, sValue, sInstallKey, m_803_1Code);
	}

	/**
	 * If initialize() returns a nonzero value, it is thrown as an MAInstException, so a
	 * constructed object saw 0.
	 */
	public MAInst803_1() throws MAInstException {
		// Must come before initialize() so the field holds this code when it runs.
		m_Authentication_code = m_803_1Code;
		int ret = initialize();
		if (ret != 0) {
			throw new MAInstException(ret);
		}
	}
}
