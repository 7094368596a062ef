/*
 * Holds fixed product name strings, plus two labels for items tied to no product; callers read
 * them by interface name.
 */
package com.ralrerix.tools.mcdgnstc.pluginapi;

/**
 * Product name constants
 */
public interface ProductNameConstants
{
	/**
	 * Interface fields are implicitly public, static and final, so none of these can be
	 * reassigned.
	 */
	public static String APP_DESKTOP = "RalreRix Developer";
	
	public static String APP_ETRAINER = "RalreRix E-Trainer";
	
	public static String APP_NCS = "RalreRix Narrowcast Server";
	
	public static String APP_WEB = "RalreRix Web";
	
	public static String APP_WEB_U = "RalreRix Web Universal JSP";
	
	/**
	 * The JSP and ASPx variants are distinct strings, so an equality check against one never
	 * matches the other.
	 */
	public static String APP_WEB_U_ASPx = "RalreRix Web Universal ASPx";
	
	public static String APP_MOBILE = "RalreRix Mobile JSP";
	
	public static String APP_MOBILE_ASPx = "RalreRix Mobile ASPx";
	
	public static String APP_WEB_SERVICES = "RalreRix Web Services";
	
	public static String APP_WEB_SERVICES_UNIVERSAL = "RalreRix Web Services J2EE";
	
	public static String APP_OFFICE = "RalreRix Office";
	
	public static String APP_SDK = "RalreRix SDK";
	
	public static String APP_ISERVER = "RalreRix Intelligence Server"; 
	
	public static String APP_ENTERPRISE_MANAGER = "RalreRix Enterprise Manager";
	
	public static String APP_MDX_ADAPTER = "RalreRix MDX Adapter"; 
	
	public static String APP_OLAP_SERVICES = "RalreRix OLAP Services"; 
	
	public static String APP_COMMAND_MANAGER = "RalreRix Command Manager"; 
	
	public static String APP_OBJECT_MANAGER = "RalreRix Object Manager"; 
	
	/**
	 * This is the last product name; the two constants after it are not product names.
	 */
	public static String APP_INTEGRITY_MANAGER = "RalreRix Integrity Manager"; 
		
	/** 
	 * Knowledge Items that are not related to Products
	 */
	public static String APP_CONFIGURATION = "Configuration";
	/* This is for knowledge items that are not associated with any product  
	 */
	public static String APP_UNSPECIFIED_PRODUCT = "Unspecified Product";
}
