/*
 * Binds the shared license operations of MAInstJniBase to the fixed code m_901_1Code. The static
 * wrappers, including removeAll, forward the caller's arguments plus that code and return the base
 * result. The constructor sets m_Authentication_code, calls initialize(), and throws on a nonzero
 * result. The MAC_ names match MAInst900_1, so only the code constant tells the two classes apart.
 */
package com.ralrerix.tools.mainstj;

public class MAInst901_1 extends MAInstJniBase {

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
	public static final String MAC_CMD_MGR_LIGHT = "CmdMgrLight";
    public static final String MAC_COMMAND_MANAGER = "CommandManager";
    public static final String MAC_ENTERPRISE_MANAGER = "EnterpriseManager";
    public static final String MAC_OBJECT_MANAGER = "ObjectManager";
    public static final String MAC_DISTRIBUTIONSERVICES = "DistributionServices";

	/**
	 * Differs from m_900_1Code while the names are identical, so this value alone sets this class
	 * apart.
	 */
	private final static int m_901_1Code = 0x108E2225;

	public static int checkKey(String sKey) {
		// Static, so it needs no instance; the code is passed explicitly rather than read from the
		// instance field.
		return checkKey(sKey, m_901_1Code);
	}

	// no longer supported, always fails
	public static int updateLicense(int nID, String sKey, String sValue) {
		// Returns -40 for any input and never reaches the base class.
		return -40;
	}

	public static int updateLicense7(int nId, String sKey, String sValue) {
		return updateLicense7(nId, sKey, sValue, m_901_1Code);
	}

	public static int removeAll() {
		// Takes no caller input and forwards only the class code.
		return removeAll(m_901_1Code);
	}

	public static int installLicense7(int nId, String sKey, String sValue,
			String sInstallKey) {
		return installLicense7(nId, sKey, sValue, sInstallKey, m_901_1Code);
	}

	/**
	 * If initialize() returns a nonzero value, it is thrown as an MAInstException, so a
	 * constructed object always got 0.
	 */
	public MAInst901_1() throws MAInstException {
		// Must precede initialize() so the field holds this class's code when it runs.
		m_Authentication_code = m_901_1Code;
		int ret = initialize();
		if (ret != 0) {
			throw new MAInstException(ret);
		}
	}
}
