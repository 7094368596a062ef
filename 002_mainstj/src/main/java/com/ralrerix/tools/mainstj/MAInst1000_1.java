package com.ralrerix.tools.mainstj;

/**
 * This class acts as a wrapper to Mainstall.
 * It defines constant strings for products and performs key checks and
 * license operations using the 1000_1 authentication code.
 */
public class MAInst1000_1 extends MAInstJniBase
{

/**
 * These are product category names passed as strings. MAC_WEB and MAB_WEB share the text "Web" but
 * belong to separate sets.
 */
static final public String MAC_PLATFORM = "Platform";
static final public String MAC_ISERVER = "ISrvr";
static final public String MAC_WEB = "Web";
static final public String MAC_DESKTOP = "Desktop";
static final public String MAC_ADMINISTRATOR = "Admin";
static final public String MAC_NARROWCAST_SERVER = "NCS";
static final public String MAC_ANALYTICS_MODULES = "Analytics";
static final public String MAC_SDK = "SDK";
static final public String MAC_ETRAINER = "eTrainer";
static final public String MAC_REPORTSERVICES = "ReportServices";
static final public String MAC_OLAPSERVICES = "OlapServices";
static final public String MAC_OFFICE = "Office";
static final public String MAC_TESTER = "Tester";
static final public String MAC_MOBILE = "Mobile";
static final public String MAC_CMD_MGR_LIGHT = "CmdMgrLight";
static final public String MAC_COMMAND_MANAGER = "CommandManager";
static final public String MAC_ENTERPRISE_MANAGER = "EnterpriseManager";
static final public String MAC_OBJECT_MANAGER = "ObjectManager";
static final public String MAC_DISTRIBUTIONSERVICES = "DistributionServices";
static final public String MAC_MULTISOURCE = "MultiSource";
static final public String MAC_TRANSACTIONSERVICES = "TransactionServices";
static final public String MAC_APPLICATION_MANAGER = "ApplicationManager";
static final public String MAC_USHER = "Usher";
static final public String MAC_ONETIER_DESKTOP = "OneTierDesktop";
    
/**
 * This authentication code is passed to every native call made through this class and is stored by
 * the constructor.
 */
private static final int m_1000_1Code = 142907675;
/**
 * 
 * @param key - the license key to check
 * @return the status of the key
 */
static public int checkKey(String key){
	// This delegates to the base check using this class's authentication code.
	return MAInstJniBase.checkKey(key, m_1000_1Code);
}

/**
 * License updates through this method are obsolete.
 *
 * @return always RETURN_OBSOLETE
 */
static public int updateLicense(int product, String productQualifier, String licenseKey){
	// This ignores all its arguments and makes no native call.
	return -40;
}

/**
 * @param product
 * @param productQualifier
 * @param licenseKey
 * 
 * @return the status code of the license update
 */
static public int updateLicense7(
		int product,
		String productQualifier,
		String licenseKey)
{
    // This uses the same arguments as installLicense7 minus the hostname, plus the authentication
    // code.
    return MAInstJniBase.updateLicense7(product, productQualifier, licenseKey, m_1000_1Code);
}


/**
 * Removes all licenses 
 * 
 * @return the status code of the removal of all licenses
 */
static public int removeAll ()
{
	// This removes every installed license, not just one product's.
	return MAInstJniBase.removeAll(m_1000_1Code);	
}

/**
 * Installs the given license to the environment
 * @param product - product code
 * @param productQualifier - 
 * @param licenseKey - license string itself
 * @param hostname - host name
 * 
 * @return the status code of the license installation
 */
static public int installLicense7(
		int product,
		String productQualifier,
		String licenseKey,
		String hostname)
{
	// The hostname goes straight to the native layer; this method does no checking.
	return MAInstJniBase.installLicense7(product, productQualifier, licenseKey, hostname, m_1000_1Code);	
}

public MAInst1000_1()throws MAInstException
{
	super();
	// The code must be set before initialize(), which runs with m_Authentication_code.
	m_Authentication_code = m_1000_1Code;
	int status = initialize();

	// Any nonzero status fails construction, including the positive values that isSuccess would
	// accept.
	if (status != 0)
		throw new MAInstException(status);
}
}
