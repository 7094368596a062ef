/*
 * Holds four groups of int constants: product ids 1 to 50, installer contexts 1 to 6, installation
 * usages 1 to 5, and status codes with 0 for success and -1 to -41 for failures. The groups share
 * values, so a bare 3 can be RP_DesktopArchitect, IC_ModifyLicenseManager or IU_Testing; it only
 * has meaning beside the group it came from. Everything is a compile-time constant, so classes
 * compiled against these values keep the old number until they are rebuilt.
 */
package com.ralrerix.tools.maregclient;

public class MARegDefinitions {
	//  MSTR Products, Components, and Features
	public static final int	RP_DesktopAnalyst					= 1;
	/**
	 * Product ids rise by one with no gaps or repeats; the blank lines below only group them for
	 * reading.
	 */
	public static final int	RP_DesktopDesigner					= 2;
	public static final int	RP_DesktopArchitect					= 3;
	public static final int	RP_ServerAdministrator				= 4;
	public static final int	RP_ObjectManager					= 5;
	public static final int	RP_CommandManager					= 6;
	public static final int	RP_EnterpriseManager				= 7;
	public static final int	RP_SDK								= 8;
	public static final int	RP_Office							= 9;
	public static final int	RP_AnalyticsModules					= 10;

	/**
	 * Values are literal numbers, not positions, so moving a line changes nothing, while editing a
	 * number changes the id that every user of that name receives.
	 */
	public static final int	RP_TutorialReporting				= 11;
	public static final int	RP_TutorialDelivery					= 12;

	public static final int	RP_MDXAdapter						= 13;
	public static final int	RP_Transactor						= 14;

	public static final int	RP_IntelligenceServer				= 15;
	public static final int	RP_IntelligenceServerUniversal		= 16;

	public static final int	RP_WebReporterASPx					= 17;
	public static final int	RP_WebAnalystASPx					= 18;
	public static final int	RP_WebProfessionalASPx				= 19;
	public static final int	RP_WebReporterUniversalASPx			= 20;
	public static final int	RP_WebAnalystUniversalASPx			= 21;
	public static final int	RP_WebProfessionalUniversalASPx		= 22;
	public static final int	RP_WebReporterUniversalJSP			= 23;
	public static final int	RP_WebAnalystUniversalJSP			= 24;
	public static final int	RP_WebProfessionalUniversalJSP		= 25;

	public static final int	RP_NarrowcastAdmin					= 26;
	public static final int	RP_NarrowcastDeliveryEngine			= 27;
	public static final int	RP_SubscriptionPortal				= 28;
	public static final int	RP_WebServices						= 29;
	public static final int	RP_OlapServices						= 30;
	public static final int	RP_ReportServices					= 31;
	public static final int	RP_OlapServicesUniversal			= 32;
	public static final int	RP_ReportServicesUniversal			= 33;
	public static final int	RP_WebServicesJ2EE					= 34;

	public static final int	RP_Tester							= 35;

	public static final int	RP_MobileASPx						= 36;
	public static final int	RP_MobileJSP						= 37;
	public static final int	RP_ETrainer							= 38;

	public static final int	RP_CommandManagerLight				= 39;
	public static final int	RP_DistributionServices				= 40;
	public static final int	RP_DistributionServicesUniversal	= 41;
	public static final int	RP_Portlets							= 42;

	public static final int	RP_GISConnectors					= 43;
	public static final int	RP_TransactionServices				= 44;
	public static final int	RP_TransactionServicesUniversal		= 45;
	public static final int RP_ApplicationManager				= 46;

	public static final int	RP_UsherServer						= 47;
	public static final int	RP_UsherNetworkMgr					= 48;
	public static final int	RP_UsherAnalytics					= 49;
	/**
	 * 50 is the highest product id, so a new product takes 51 to stay unique within the group.
	 */
	public static final int	RP_UsherMobile						= 50;
	
	//  Installer Contexts
	public static final int	IC_FirstInstall						= 1;
	/**
	 * Installer contexts restart at 1, so IC_FirstInstall equals RP_DesktopAnalyst and
	 * IU_Production; compare a context only with IC_ constants.
	 */
	public static final int	IC_ModifyInstall					= 2;
	public static final int	IC_ModifyLicenseManager				= 3;
	public static final int	IC_UpgradeInstall					= 4;
	public static final int	IC_RepairInstall					= 5;
	public static final int	IC_RemoveAllInstall					= 6;

	//  Installation Usage
	public static final int	IU_Production						= 1;
	/**
	 * Usage values run 1 to 5 and overlap the other groups in the same way.
	 */
	public static final int	IU_Development						= 2;
	public static final int	IU_Testing							= 3;
	public static final int	IU_Training							= 4;
	public static final int	IU_Other							= 5;

	//  MARegistrationClientStdLib
	public static final int	MAREG_OK							= 0;
	/**
	 * Within this group only MAREG_OK is not negative, so for a code taken from here, code < 0 and
	 * code != MAREG_OK select the same cases.
	 */
	public static final int	MAREG_INVALIDINPUT					= -1;
	public static final int	MAREG_NOTIMPLEMENTED				= -2;
	public static final int	MAREG_FAILEDSAVINGFILE				= -3;
	public static final int	MAREG_MISSINGDATA					= -4;
	public static final int	MAREG_INVALIDXML					= -5;
	public static final int	MAREG_UNKNOWNERROR					= -6;
	public static final int	MAREG_INVALID_CHALLENGE_STRING		= -7;
	public static final int	MAREG_NOCHALLENGE_EXPECTED			= -8;
	public static final int	MAREG_EXPECTED_CHALLENGE			= -9;
	public static final int	MAREG_INVALID_CHALLENGE_RESPONSE	= -10;
	public static final int	MAREG_INVALID_POST_SERIALIZATION	= -11;
	public static final int	MAREG_INVALID_POST_ESCAPE_SEQUENCE	= -12;
	public static final int	MAREG_XML_SIGNATURE_MISMATCH		= -13;
	public static final int	MAREG_FAILED_RETRIEVING_MAC_ADDRESS	= -14;
	public static final int	MAREG_FAILED_SYSTEM_FUNCTION_CALL	= -15;
	public static final int	MAREG_UNSUPPORTED_PLATFORM			= -16;
	public static final int	MAREG_FAILED_CREATE_POST_REQUEST	= -17;
	public static final int	MAREG_INVALID_HTTP_METHOD			= -18;
	public static final int	MAREG_INVALID_URL_ENCODING			= -19;
	public static final int	MAREG_INVALID_QUERYSTRING_ENCODING	= -20;
	public static final int	MAREG_INVALID_HTTP_RESPONSE			= -21;
	public static final int	MAREG_FAILED_CONNECT_WEB_SERVER		= -22;
	public static final int	MAREG_INVALID_COOKIE				= -23;
	/**
	 * MAREG_MORE_DATA is negative too, so a plain sign test counts it among the failures; handle
	 * it by equality if it needs its own path.
	 */
	public static final int	MAREG_MORE_DATA						= -24;
	public static final int	MAREG_FAILED_OPENING_BHV_FILE		= -25;
	public static final int	MAREG_FAILED_QUERYING_BHV_FILE		= -26;
	public static final int	MAREG_ERROR_NOT_INACTIVE			= -27;
	/**
	 * Names may break the column alignment, but values still step by exactly one.
	 */
	public static final int	MAREG_ERROR_REGISTRATION_ID_MISMATCH	= -28;
	public static final int	MAREG_INVALID_ACTIVATION_ID			= -29;
	public static final int	MAREG_CONTRACT_ID_MISMATCH			= -30;
	public static final int	MAREG_SLA_ID_MISMATCH				= -31;
	public static final int	MAREG_HOST_ID_MISMATCH				= -32;
	public static final int	MAREG_ERROR_NOT_ACTIVE				= -33;
	public static final int	MAREG_REGISTRATION_SERVER_NOT_TRUSTED = -34;
	public static final int	MAREG_INVALID_COOKIE_STRING			= -35;
	public static final int	MAREG_INVALID_CD_KEY				= -36;
	public static final int	MAREG_XML_TIME_MISMATCH				= -37;
	public static final int	MAREG_FAILED_GENERATING_ACTIVATION_CODE	= -38;
	public static final int	MAREG_BLACKLISTED_CDKEY 			= -39;
	public static final int	MAREG_OBSOLETE						= -40;
	/**
	 * -41 is the most negative code; a new one continues at -42.
	 */
	public static final int	MAREG_FAILED_SENDING_EMAIL			= -41;
}
