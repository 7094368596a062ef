/*
 * Binds the shared license operations of MAInstJniBase to one fixed integer code. Each static
 * wrapper forwards its arguments plus m_754Code to the base overload and returns the result
 * unchanged. The constructor stores the same code in m_Authentication_code before calling
 * initialize(). The MAC_ constants are product-name strings, each ending in 754, that callers can
 * pass as keys.
 */
package com.ralrerix.tools.mainstj;

public class MAInst754 extends MAInstJniBase {

	public static final String MAC_PLATFORM = "Platform754"; 
	public static final String MAC_ISERVER = "ISrvr754"; 
	public static final String MAC_ISERVER_UNIVERSAL = "UISrvr754";
	public static final String MAC_WEB = "Web754";
	public static final String MAC_DESKTOP = "Desktop754";
	public static final String MAC_WEB_UNIVERSAL = "UWeb754";
	public static final String MAC_ADMINISTRATOR = "Admin754";
	public static final String MAC_MDX_ADAPTER = "ODBO754";
	public static final String MAC_NARROWCAST_SERVER = "NCS754";
	public static final String MAC_TRANSACTOR = "Transactor754";
	public static final String MAC_ANALYTICS_MODULES = "Analytics754";	
	public static final String MAC_RUNTIME = "CSRuntime754";
	public static final String MAC_JAVA_SDK = "JavaSDK754";
	public static final String MAC_SDK = "SDK754";
	public static final String MAC_ETRAINER = "eTrainer754";
	public static final String MAC_REPORTSERVICES = "ReportServices754";
	public static final String MAC_REPORTSERVICES_UNIVERSAL = "UReportServices754";
	public static final String MAC_OLAPSERVICES = "OlapServices754";
	public static final String MAC_OLAPSERVICES_UNIVERSAL = "UOlapServices754";
	public static final String MAC_OFFICE = "Office754";
	
	/**
	 * Sent with every forwarded call and assigned to the instance by the constructor, so changing
	 * it changes what every member of this class sends.
	 */
	private final static int m_754Code = 0xB76F0A6;
	
	/**
	 * Ignores all three arguments and returns -40 without reaching the base class.
	 */
	public static int updateLicense(int nID,String sKey,String sValue) {	
		
		// no longer supported, always fails
		return -40;
	}
	
	public static int checkKey(String sKey) {
		// Static, so it needs no instance; the code goes in as an argument rather than through
		// m_Authentication_code.
		return checkKey(sKey, m_754Code);
	}

	public static int updateLicense7(int nId, String sKey, String sValue) {
		return updateLicense7(nId, sKey, sValue, m_754Code);
	}
	
	public static int installLicense7(int nID,String sKey,String sValue, String sInstallKey)
	{
		return installLicense7(nID, sKey, sValue, sInstallKey, m_754Code);		
	}

	/**
	 * If initialize() returns anything other than 0, that value is thrown as an MAInstException,
	 * so any object that gets built saw 0.
	 */
	public MAInst754() throws MAInstException{
		// Assigned first so the field is already set when initialize() runs.
		m_Authentication_code = m_754Code;
		int ret = initialize();
		if (ret != 0) {
			throw new MAInstException(ret);
		}
	}
}
