/*
 * Collects the package's shared constants: status and error codes from licensing calls, origin
 * codes, the MAA, MAB and MAD product tables, and one helper that classifies a status.
 * CheckOutProduct reads the MAD codes and status values, MAInst1000_1 returns RETURN_OBSOLETE's
 * number as a literal, and isSuccess splits any status into non-negative success and negative
 * failure. No state is held; every field is a compile-time constant and the one method depends
 * only on its argument.
 */
package com.ralrerix.tools.mainstj;

/**
 * Because all fields are compile-time constants, Java copies their values into each using class
 * when it is compiled; after changing a value, recompile every class that references it or it
 * keeps the old number.
 */
public class Definitions {
	
    /**
     * Shares the value 0 with RETURN_FULLY_ACTIVE, so a zero result reads as both plain success
     * and a fully active status; isSuccess(0) is true.
     */
    public static final int RETURN_OK                        = 0;
	
    /**
     * Each error code here is negative and no two share a value, so isSuccess returns false for
     * all of them; they are not in numeric order, so choose a new code by scanning the whole list,
     * including the group after RETURN_OBSOLETE, rather than taking the next number.
     */
    public static final int RETURN_GENERAL_ERROR             = -17;
    public static final int RETURN_BAD_PARAM                 = -1;
    public static final int RETURN_FEATURE_NOT_CHECKEDOUT    = -22;
    public static final int RETURN_NO_ENVIRONMENT            = -25;
    public static final int RETURN_ENCRYPTOR_ERROR           = -28;
    public static final int RETURN_FEATURE_DOESNT_EXIST      = -6;
    public static final int RETURN_FEATURE_EXPIRED           = -14;
    public static final int RETURN_FEATURE_PERMANENT         = -15;
    public static final int RETURN_FAILED_AUTHENTICATION     = -18;
    public static final int RETURN_NO_BEHAVIOR_FILE          = -12;
    public static final int RETURN_INVALIDINPUT              = -20;
    /**
     * MAInst1000_1.updateLicense returns the literal -40 instead of this name, so changing this
     * value would leave that method returning the old number.
     */
    public static final int RETURN_OBSOLETE                  = -40;

	public static final int RETURN_UNKNOWN_PRODUCT           = -29;
    public static final int RETURN_MISMATCHING_BETA          = -30;
	public static final int RETURN_MISMATCHING_KEY           = -31;
	public static final int RETURN_NOT_IN_CDKEY = -33;
	public static final int RETURN_NOT_MODIFIED = -34;

	// Status returns
    public static final int RETURN_FULLY_ACTIVE              = 0;
    /**
     * CheckOutProduct sets this group from the first character of the checkout response: 'a' gives
     * RETURN_FULLY_ACTIVE, 'b' this value, 'c' RETURN_NOT_ACTIVE_EXPIRED, 'd'
     * RETURN_EVALUATION_NOT_EXPIRED and 'e' RETURN_EVALUATION_EXPIRED; the two not-expired states
     * are positive, so isSuccess counts them as success while expired or unlicensed states count
     * as failure.
     */
    public static final int RETURN_NOT_ACTIVE_NOT_EXPIRED    = 1;
    /**
     * Holds -1, the same number as RETURN_BAD_PARAM, so an int status can be read as one or the
     * other only by knowing which call produced it.
     */
    public static final int RETURN_NOT_ACTIVE_EXPIRED        = -1;
    public static final int RETURN_EVALUATION_NOT_EXPIRED    = 2;
    public static final int RETURN_EVALUATION_EXPIRED        = -2;
    /**
     * CheckOutProduct starts every object at this value and keeps it when the response is empty,
     * begins with an unrecognised character, or the product is 101; checkOutWebComponents leaves
     * products with this status out of its map.
     */
    public static final int RETURN_NOT_LICENSED              = -3;

    // Origin values
    public static final int ORIGIN_LICENSE_MANAGER = 1;
    /**
     * With ORIGIN_LICENSE_MANAGER above, the origin codes run 1 to 4 and none is 0, so an int
     * field left at its default of 0 matches no origin.
     */
    public static final int ORIGIN_FRESH_INSTALL   = 2;
    public static final int ORIGIN_UPDATE_INSTALL  = 3;
    public static final int ORIGIN_UNINSTALL       = 4;

	/**
	 * The MAA codes run from 0 to 85 without gaps, one per name except that 43 and 44 are each
	 * given to two names, so any code can index an array of length MAA_LAST_INDEX.
	 */
	public static final int MAA_DESKTOP 					= 0;
    public static final int MAA_AGENT 						= 1;
    public static final int MAA_ARCHITECT 					= 2;
    public static final int MAA_SERVER_ADMIN 				= 3;
    public static final int MAA_PROJECT_BUILDER 			= 4;
    public static final int MAA_ISERVER 					= 5;
    public static final int MAA_COMMON_GUI 					= 6;
    public static final int MAA_COMBROWSER 					= 7;
    public static final int MAA_OBJECT_MANAGER 				= 8;
    public static final int MAA_MDX_ADAPTER 				= 9;
    public static final int MAA_COMMAND_MANAGER 			= 10;
    public static final int MAA_SDK 						= 11;
    public static final int MAA_WEB 						= 12;
    public static final int MAA_VMALL 						= 13;
    public static final int MAA_ENTERPRISE_MANAGER 			= 14;
    public static final int MAA_TRANSACTOR 					= 15;
    public static final int MAA_DELIVERY_ENGINE 			= 16;
    public static final int MAA_SUBSCRIPTION_ENGINE 		= 17;
    public static final int MAA_SUBSCRIPTION_PORTAL 		= 18;
    public static final int MAA_ETRAINER_AGENT 				= 19;
    public static final int MAA_ETRAINER_WEB 				= 20;
	public static final int MAA_NCSADMIN 					= 21;
    public static final int MAA_TUTORIAL_REPORTING 			= 22;
	public static final int MAA_ETRAINERWEB72 				= 23;
    public static final int MAA_ANALYTICS_MODULES 			= 24;
    public static final int MAA_DESKTOP_ANALYST 			= 25;
    public static final int MAA_DESKTOP_DESIGNER 			= 26;
    public static final int MAA_TUTORIAL_DELIVERY 			= 27;
    public static final int MAA_WEB_ANALYST 				= 28;
    public static final int MAA_WEB_REPORTER 				= 29;
    public static final int MAA_WEB_PROFESSIONAL 			= 30;
    public static final int MAA_WEB_UNIVERSAL 				= 31;
    public static final int MAA_WEB_UNIVERSAL_ANALYST 		= 32;
    public static final int MAA_WEB_UNIVERSAL_REPORTER 		= 33;
    public static final int MAA_WEB_UNIVERSAL_PROFESSIONAL 	= 34;
    public static final int MAA_COMMON_FILES                = 35;
	public static final int MAA_WEB_SERVICES 				= 36;
	public static final int MAA_WEB_ASPX 					= 37;
	public static final int MAA_WEB_ASPX_ANALYST 			= 38;
	public static final int MAA_WEB_ASPX_REPORTER 			= 39;
	public static final int MAA_WEB_ASPX_PROFESSIONAL 		= 40;
	public static final int MAA_WEB_UNIVERSAL_ASPX 			= 41;
	public static final int MAA_WEB_UNIVERSAL_ANALYST_ASPX 	= 42;
	public static final int MAA_WEB_UNIVERSAL_REPORTER_ASPX = 43;
	/**
	 * Reuses 43 from MAA_WEB_UNIVERSAL_REPORTER_ASPX, so == cannot tell the two apart and a switch
	 * may list only one of them as a case label, because Java rejects duplicate constant labels.
	 */
	public static final int MAA_WEB_ASPX_REPORTER_ASPX = 43;
	public static final int MAA_WEB_UNIVERSAL_PROFESSIONAL_ASPX = 44;
	/**
	 * Reuses 44 from MAA_WEB_UNIVERSAL_PROFESSIONAL_ASPX, with the same effect on comparisons and
	 * switch labels as the pair at 43.
	 */
	public static final int MAA_WEB_ASPX_PROFESSIONAL_ASPX = 44;
	public static final int MAA_WEB_UNIVERSAL_JSP 			= 45;
	public static final int MAA_WEB_UNIVERSAL_ANALYST_JSP 	= 46;
	public static final int MAA_WEB_UNIVERSAL_REPORTER_JSP 	= 47;
	public static final int MAA_WEB_UNIVERSAL_PROFESSIONAL_JSP = 48;
	public static final int MAA_OFFICE_INTELLIGENCE			= 49;
	public static final int MAA_ETRAINER_75					= 50;
	public static final int MAA_ISERVER_UNIVERSAL			= 51;
	public static final int MAA_OLAP_SERVICES				= 52;
	public static final int MAA_OLAP_SERVICES_UNIVERSAL		= 53;
	public static final int MAA_REPORT_SERVICES				= 54;
	public static final int MAA_REPORT_SERVICES_UNIVERSAL	= 55;
    public static final int MAA_WEB_SERVICES_J2EE 			= 56;
    public static final int MAA_TESTER 						= 57;
    public static final int MAA_MOBILE_ASPX 				= 58;
    public static final int MAA_MOBILE_JSP 					= 59;
 	public static final int MAA_CMD_MGR_LIGHT				= 60;
	public static final int MAA_DISTRIBUTION_SERVICES				= 61;
    public static final int MAA_DISTRIBUTION_SERVICES_UNIVERSAL		= 62;
	public static final int MAA_PORTLETS				            = 63;
	public static final int MAA_CMDMGR_LITE_FILE                    = 64;
	public static final int MAA_HEALTH_CENTER		                = 65;
	public static final int MAA_MULTISOURCE							= 66;
	public static final int MAA_MULTISOURCE_UNIVERSAL				= 67;
	public static final int MAA_TM1CONNECTOR						= 68;
	public static final int MAA_GISCONNECTOR						= 69;
    public static final int MAA_TRANSACTION_SERVICES                = 70;
	public static final int MAA_TRANSACTION_SERVICES_UNIVERSAL		= 71;
	public static final int MAA_APPLICATION_MANAGER			        = 72;
	public static final int MAA_USHER_SERVER						= 73;
   	public static final int MAA_USHER_NETWORK_MANAGER   	     = 74;
   	public static final int MAA_USHER_ANALYTICS        	         = 75;
	public static final int MAA_USHER_MOBILE                        = 76;
	public static final int MAA_OPERATIONS_MANAGER_ASP              = 77;
	public static final int MAA_OPERATIONS_MANAGER_JSP              = 78;
	public static final int MAA_ONETIER_DESKTOP                     = 79;
	public static final int MAA_LIBRARY_WEB_MOBILE                  = 80;
	public static final int MAA_COLLABORATION_SERVER                = 81;
	public static final int MAA_COMMUNITY_DATA_CONNECTORS           = 82;
	public static final int MAA_PLATFORM_ANALYTICS                  = 83;
	public static final int MAA_CERTIFICATE_MANAGER                 = 84;
	public static final int MAA_DATA_SERVER                         = 85;	

	/**
	 * One more than the highest MAA code, 85, so it serves as a count or exclusive upper bound;
	 * adding a new MAA code means raising this to keep that relation. Unlike the codes, it is
	 * package-private.
	 */
	static final int MAA_LAST_INDEX	                = 86;

	/**
	 * The MAB constants are text keys, not tied to the MAA codes by value; several, such as "Web",
	 * "Desktop", "SDK" and "Office", have the same text as MAC constants in MAInst1000_1, so a
	 * string comparison alone cannot show which table a value came from.
	 */
	public static final String MAB_ICU 					  = "ICUPath";
	public static final String MAB_JRE13  				  = "JRE13";
	public static final String MAB_JRE131   			  = "JRE131";
	public static final String MAB_CHARTACTIVEX   		= "ChartActiveX";
	public static final String MAB_COMMON_FILES           = "CommonFiles";
	public static final String MAB_DESKTOP                = "Desktop";
	public static final String MAB_AGENT                  = "Agent";
	public static final String MAB_ARCHITECT              = "Architect";
	public static final String MAB_DESKTOP_ANALYST        = "DesktopAnalyst";
	public static final String MAB_DESKTOP_DESIGNER       = "DesktopDesigner";
	public static final String MAB_DESKTOP_PROJECT_BUILDER = "PBuilder";
	public static final String MAB_DESKTOP_SERVER_ADMIN   = "ServerAdmin";
	public static final String MAB_ISERVER                = "IServer";
	public static final String MAB_OBJECT_MANAGER         = "ObjectManager";
	public static final String MAB_MDX_ADAPTER            = "ODBO";
	public static final String MAB_COMMAND_MANAGER        = "CommandManager";
	public static final String MAB_SDK                    = "SDK";
	public static final String MAB_WEB                    = "Web";
	public static final String MAB_VMALL                  = "VMall";
	public static final String MAB_TUTORIAL_REPORTING     = "Tutorial";
	public static final String MAB_TUTORIAL_DELIVERY      = "NCSTutorial";
	public static final String MAB_ENTERPRISE_MANAGER     = "EnterpriseManager";
	public static final String MAB_TRANSACTOR             = "Transactor";
	public static final String MAB_DELIVERY_ENGINE        = "DeliveryEngine";
	public static final String MAB_NCS_ADMIN              = "NCSAdmin";
	public static final String MAB_SUBSCRIPTION_ENGINE    = "HydraEngine";
	public static final String MAB_SUBSCRIPTION_PORTAL    = "HydraPortal";
	public static final String MAB_ETRAINER_AGENT         = "eTrainerAgent";
	public static final String MAB_ETRAINER_WEB           = "eTrainerWeb";
	public static final String MAB_ETRAINER_WEB_72        = "eTrainer72Web";
	public static final String MAB_HISTORY_FILE           = "HistoryFile";
	public static final String MAB_INSTALL_LOG            = "CastorInstallLog";
	public static final String MAB_NCS_INSTALL_LOG        = "NCSInstallLog";
	public static final String MAB_BEHAVIOR_FILE          = "BHVFile";
	public static final String MAB_ANALYTICS_MODULES      = "Analytics";
	public static final String MAB_WEB_ANALYST            = "WebAnalyst";
	public static final String MAB_WEB_REPORTER           = "WebReporter";
	public static final String MAB_WEB_PROFESSIONAL       = "WebProfessional";
	public static final String MAB_WEB_UNIVERSAL          = "UWeb";
	public static final String MAB_WEB_UNIVERSAL_ANALYST  = "UWebAnalyst";
	public static final String MAB_WEB_UNIVERSAL_REPORTER = "UWebReporter";
	public static final String MAB_WEB_UNIVERSAL_PROFESSIONAL = "UWebProfessional";
	public static final String MAB_WEB_SERVICES           = "WebServices";
    public static final String MAB_OFFICE_INTELLIGENCE = "Office";
    public static final String MAB_WEB_ASPX = "WebASPx";
    public static final String MAB_WEB_JSP = "WebJSP";
    public static final String MAB_ETRAINER_75          = "eTrainer75Web";
    public static final String MAB_ISERVER_UNIVERSAL    = "UIServer";
    public static final String MAB_WEB_SERVICES_J2EE    = "WebServicesJ2EE";
    public static final String MAB_TESTER               = "IntegrityManager";
	public static final String MAB_MOBILE_ASPX          = "MobileWebASPx";
	public static final String MAB_MOBILE_JSP           = "MobileWebJSP";
	public static final String MAB_CMD_MGR_LIGHT		= "CmdMgrLight";
    public static final String MAB_PORTLETS             = "Portlets";
    public static final String MAB_HEALTH_CENTER        = "HealthCenter";
	public static final String MAB_TM1CONNECTOR        = "TM1Connector";
	public static final String MAB_GISCONNECTOR    	    = "GSIConnector";
	public static final String MAB_APPLICATION_MANAGER  = "ApplicationManager";
	public static final String MAB_USHER_SERVER         = "UsherServer";
	public static final String MAB_USHER_NETWORK_MANAGER= "UsherNetworkMgr";
	public static final String MAB_USHER_ANALYTICS		= "UsherAnalytics";
	public static final String MAB_USHER_MOBILE			= "UsherMobile";
	public static final String MAB_ONETIER_DESKTOP		= "OneTierDesktop";

	/**
	 * These four names hold the literal 11 rather than referring to MAD_ARCHITECT, so changing
	 * MAD_ARCHITECT would not move them; while they match, a CheckOutProduct built with any of
	 * them queries the same product code as MAD_ARCHITECT.
	 */
	static final public int MAD_TESTER      = 11; // Same value as MAD_ARCHITECT
	static final public int MAD_COMMAND_MANAGER = 11; // Same value as MAD_ARCHITECT
	static final public int MAD_APPLICATION_MANAGER = 11; // Same value as MAD_ARCHITECT
	static final public int MAD_CMD_MGR_LIGHT = 11; // Same value as MAD_ARCHITECT
	/**
	 * The active MAD codes run from 1 to 30 without gaps; CheckOutProduct passes the chosen code
	 * unchanged to jniCheckOutProduct, so each value here is exactly what the native checkout
	 * receives.
	 */
	static final public int MAD_INTELLIGENCE_SERVER         = 1;
	static final public int MAD_REPORTER_SERVER         = 2;
	static final public int MAD_ANALYTICS_SERVER         = 3;
	static final public int MAD_DISTRIBUTION_SERVER         = 4;
	static final public int MAD_COLLABORATION_SERVER         = 5;
	static final public int MAD_TRANSACTION_SERVER         = 6;
	static final public int MAD_GEOSPATIAL_SERVER         = 7;
	/**
	 * checkOutWebComponents checks out this code first and keeps the result in its map only when
	 * the status is not RETURN_NOT_LICENSED.
	 */
	static final public int MAD_WEB         = 8;
	static final public int MAD_API         = 9;
	static final public int MAD_MOBILE         = 10;
	static final public int MAD_ARCHITECT         = 11;
	static final public int MAD_DESKTOP         = 12;
	static final public int MAD_WORKSTATION         = 13;
	static final public int MAD_WORKFLOW         = 14;
	static final public int MAD_EMM_AIRWATCH         = 15;
	static final public int MAD_EMM_MOBILEIRON         = 16;
	static final public int MAD_EMM_BLACKBERRY         = 17;
	static final public int MAD_EMM_APPCONFIG         = 18;
	static final public int MAD_DRIVERS_BIGDATA         = 19;
	static final public int MAD_DRIVERS_OLAP         = 20;
	static final public int MAD_IDENTITY_SERVER  = 21;
	static final public int MAD_TELEMETRY  = 22;
	static final public int MAD_IDENTITY_COLLABORATION = 23;
	static final public int MAD_BADGE  = 24;
	static final public int MAD_USHER = 25;
	static final public int MAD_PACS = 26;
	static final public int MAD_LOGICAL_ACCESS = 27;
	static final public int MAD_USHER_ANALYTICS  = 28;
	/**
	 * The second code checkOutWebComponents checks out, stored under the key "Reporter" by the
	 * same not-licensed rule as MAD_WEB.
	 */
	static final public int MAD_REPORTER_WEB  = 29;
	static final public int MAD_HYPERINTELLIGENCE_SERVER  = 30;
	/**
	 * CheckOutProduct compares against the literal 101, not this name, and returns
	 * RETURN_NOT_LICENSED at once without calling jniCheckOutProduct; that early return skips the
	 * -1 defaults, so getDaysLeft and getInitialPeriodLength give 0. For example, new
	 * CheckOutProduct(MAD_SDK) has status -3 and days left 0.
	 */
	static final public int MAD_DISCONTINUED = 101;
	/**
	 * Each name from here on is defined as MAD_DISCONTINUED, so it follows any change to that
	 * value and is reported as not licensed by CheckOutProduct while it equals 101.
	 */
	static final public int MAD_ADMINISTRATOR = MAD_DISCONTINUED;
	static final public int MAD_ANALYTICS_MODULES = MAD_DISCONTINUED;
	static final public int MAD_DESKTOP_ANALYST = MAD_DISCONTINUED;
	static final public int MAD_DESKTOP_ARCHITECT = MAD_DISCONTINUED;
	static final public int MAD_DESKTOP_DESIGNER = MAD_DISCONTINUED;
	static final public int MAD_DESKTOP_SERVER_ADMIN = MAD_DISCONTINUED;
	static final public int MAD_ETRAINER = MAD_DISCONTINUED;
	static final public int MAD_MDX_ADAPTER = MAD_DISCONTINUED;
	static final public int MAD_NARROWCAST_SERVER = MAD_DISCONTINUED;
	static final public int MAD_OFFICE = MAD_DISCONTINUED;
	static final public int MAD_OLAP_SERVICES = MAD_DISCONTINUED;
	static final public int MAD_REPORT_SERVICES = MAD_DISCONTINUED;
	static final public int MAD_RUNTIME = MAD_DISCONTINUED;
	static final public int MAD_SDK = MAD_DISCONTINUED;
	static final public int MAD_TRANSACTOR = MAD_DISCONTINUED;
	static final public int MAD_WEB_ANALYST = MAD_DISCONTINUED;
	static final public int MAD_WEB_PROFESSIONAL = MAD_DISCONTINUED;
	static final public int MAD_WEB_REPORTER = MAD_DISCONTINUED;
	static final public int MAD_DISTRIBUTION_SERVICES = MAD_DISCONTINUED;
	static final public int MAD_ENTERPRISE_MANAGER = MAD_DISCONTINUED;
	static final public int MAD_OBJECT_MANAGER = MAD_DISCONTINUED;
	static final public int MAD_MULTISOURCE = MAD_DISCONTINUED;
	static final public int MAD_TRANSACTION_SERVICES = MAD_DISCONTINUED;
	static final public int MAD_USHER_SERVER = MAD_DISCONTINUED;
	static final public int MAD_USHER_NETWORK_MANAGER = MAD_DISCONTINUED;
	static final public int MAD_USHER_MOBILE = MAD_DISCONTINUED;
	static final public int MAD_ONETIER_DESKTOP = MAD_DISCONTINUED;

	/**
	 * Treats zero and positive statuses as success: isSuccess(RETURN_EVALUATION_NOT_EXPIRED) is
	 * true because 2 >= 0, while isSuccess(RETURN_NOT_LICENSED) is false because -3 < 0. Being
	 * package-private, it is callable only from this package.
	 */
	static boolean isSuccess(int status) {
		return status >= 0;
	}
}
