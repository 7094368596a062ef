/*
 * Holds the GUI's shared constants: file, service and registry names, menu and command values,
 * status colours, icon paths, wizard step identifiers and display text, with no logic of its own.
 * Classes read them by qualified name or by implementing the interface, which brings every name
 * into scope unqualified. Literal strings are compile-time constants and are copied into each
 * class compiled against them. Values built by calling LocalizedStrings or Languages are computed
 * once, in textual order, when the interface is first initialized. Many literals are themselves
 * resource keys rather than text, so check each declaration to see whether it holds a key or
 * ready-made text before showing or comparing it.
 */
package com.ralrerix.tools.mcdgnstc.gui.components;

import com.ralrerix.tools.mautils.utilities.locale.Languages;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;

import java.awt.Color;
import java.util.Locale;

/**
 * Every member is an interface field, so each is implicitly public, static and final whatever
 * modifiers are written, and the interface holds no instance state. Reading a literal-valued field
 * does not initialize the interface, but reading any field set by a method call runs every such
 * initializer in the file at once. If one of those calls throws, the first access fails with
 * ExceptionInInitializerError and later accesses fail with NoClassDefFoundError.
 */
public interface OptionsConstants {

	/**
	 * Uses slash separators, no leading slash and a trailing slash, so a file name can be appended
	 * directly: base plus "x.gif" gives a path ending in "/icons/x.gif". The icon constants below
	 * already begin with "icons/", and nothing in this file prefixes them with this value.
	 */
	public static final String ICONS_BASE_LOCATION = "com/ralrerix/tools/mcdgnstc/gui/icons/";
	/**
	 * A fixed, untranslated literal. Because it is a compile-time constant, its text is copied
	 * into every class that reads it, so changing it means recompiling those classes as well as
	 * this file. The same holds for every other literal-only field here.
	 */
	public static final String APP_NAME = "RalreRix Health Center Console";
	/**
	 * Written in dotted form ending in the simple name Res, whereas ICONS_BASE_LOCATION uses
	 * slashes. When either is edited, keep it in its own separator style, because the two forms
	 * are not interchangeable strings.
	 */
	public static final String LANGUAGE_PATH = "com.ralrerix.tools.mcdgnstc.gui.strings.Res";
	/**
	 * A fixed identifier string containing a space, not a resource key and not translated. Any
	 * equality test against it must match case and the space exactly, so compare with this
	 * constant rather than retyping the text.
	 */
	public static final String SYSTEMNODE_CALLBACK = "SystemNode CallBack";
	/**
	 * Each "\\" in the source yields one backslash in the value, so the stored key has single
	 * backslashes between its parts. A lone backslash written here would begin an escape sequence
	 * instead and change the string or fail to compile.
	 */
	public static final String REGISTRY_KEY_SUPPORTABILITY = "SOFTWARE\\RalreRix\\HealthCenter";
	/**
	 * Follows the same escaping rule as REGISTRY_KEY_SUPPORTABILITY. The space inside the last
	 * component is part of the key text and must be kept.
	 */
	public static final String REGISTRY_KEY_COMMON_FILES = "SOFTWARE\\RalreRix\\Common Files";
	public static final String REGISTRY_KEY_LOG_DESTINATION = "SOFTWARE\\RalreRix\\Log Destinations";
	/**
	 * The two service names differ only by the leading "M", so "HealthAgent" is a suffix of
	 * "MHealthAgent". A contains() or endsWith() test on a service name cannot tell them apart, so
	 * match with equals.
	 */
	public static final String SERVICE_NAME_SN = "MHealthAgent";
	public static final String SERVICE_NAME_AGENT = "HealthAgent";
	/**
	 * Holds exactly the same text as FILE_NAME_MSTREXEC_UNIX. They are separate constants, so
	 * editing one leaves the other unchanged, and code reading one will not see an edit made to
	 * the other.
	 */
	public static final String FILE_NAME_MSTREXEC = "mstrexec-supp";
	public static final String FILE_NAME_STATUS_SN = "StatusSN.xml";
	public static final String FILE_NAME_STATUS_AGENT = "StatusAgent.xml";
	/**
	 * The library names come in platform variants: ".so" here, ".a" for the AIX-named fields and
	 * ".dll" for the Windows-named fields. The interface only stores the names and has no code
	 * that picks one for the running platform.
	 */
	public static final String FILE_NAME_LIB_DIAGNOSTICS_AGENT = "libMFDgnAgt.so";
	public static final String FILE_NAME_LIB_DIAGNOSTICS_AGENT_AIX = "libMFDgnAgt.a";

	/**
	 * The Windows names drop the "lib" prefix that the other variants carry. One cannot be derived
	 * from another by swapping the extension alone: libMFDgnAgt.so and libMFDgnAgt.a correspond to
	 * MFDgnAgt.dll, not libMFDgnAgt.dll.
	 */
	public static final String FILE_NAME_LIB_DIAGNOSTICS_AGENT_WINDOWS = "MFDgnAgt.dll";
	public static final String FILE_NAME_LIB_DIAGNOSTICS_SN_WINDOWS = "MFDgnSys.dll";
	public static final String FILE_NAME_LIB_DIAGNOSTICS_SN = "libMFDgnSys.so";
	public static final String FILE_NAME_LIB_DIAGNOSTICS_SN_AIX = "libMFDgnSys.a";


	/**
	 * The restarter names differ in both case and extension: the Windows name ends in ".exe",
	 * while the Unix name is all lowercase with no extension. Unix file lookups are case
	 * sensitive, so the lowercase spelling must be kept exactly.
	 */
	public static final String FILE_NAME_RESTARTER_WINDOWS = "MFSvcRSr.exe";
	public static final String FILE_NAME_RESTARTER_UNIX = "mfsvcrsr";



	/**
	 * Pairs with FILE_NAME_MSTREXEC_UNIX. As with the restarter, the Windows form carries ".exe"
	 * and different case, so neither name can be computed from the other.
	 */
	public static final String FILE_NAME_MSTREXEC_WINDOWS = "MSTRExec.exe";
	public static final String FILE_NAME_MSTREXEC_UNIX = "mstrexec-supp";
	public static final String FILE_NAME_RESTARTER_XML = "RestarterConfig.xml";

	// LHS

	public static final String CATEGORY_SYSTEM = "IDS_MFHEALTHCENTER_CATEGORY_SYSTEM";
	/**
	 * CATEGORY_SYSTEM above and the other CATEGORY_* values are raw resource keys, not display
	 * text, and nothing in this file translates them. This key is also the one passed to
	 * LocalizedStrings for TSPACKAGE_COL_KI and SCHEDULE_COL_KINAME, so those two fields hold this
	 * key's text while this field holds the key.
	 */
	public static final String CATEGORY_SYSTEM_CHECKS = "IDS_MFHEALTHCENTER_CATEGORY_SYSTEMCHECKS";
	public static final String CATEGORY_HISTORY = "IDS_MFHEALTHCENTER_CATEGORY_ACTIONHISTORY";
	public static final String CATEGORY_TSPACKAGE   = "IDS_MFHEALTHCENTER_CATEGORY_DIAGNOSTICSPACKAGES";
	public static final String CATEGORY_LOG_ANALYSIS = "IDS_MFHEALTHCENTER_CATEGORY_LOGANALYSIS";
	public static final String CATEGORY_DESTINATIONS_MANAGER = "IDS_MFHEALTHCENTER_CATEGORY_DESTINATIONSMANAGER";
	/**
	 * FILE_LIVE_UPDATE_MENU, FILE_LIVE_UPDATE and FILE_LIVE_UPDATE_FILE extend this key with
	 * suffixes. Each result is a distinct key, so editing this value does not change them.
	 */
	public static final String CATEGORY_LIVE_UPDATE = "IDS_MFHEALTHCENTER_CATEGORY_HEALTHCENTERUPDATE";
	

	// Update requests
	public static final String UPDATE_LHS_PANEL = "Update LHS Panel";
	/**
	 * The update-request values, from UPDATE_LHS_PANEL down to CURRENT_STATUS_COMMAND, are plain
	 * English identifiers rather than keys. UPDATE_RHS_PANEL and REFRESH_RHS_PANEL share their
	 * last two words, so matching code must compare whole strings, not suffixes.
	 */
	public static final String UPDATE_RHS_PANEL = "Update RHS Panel";
	public static final String REFRESH_RHS_PANEL = "Refresh RHS Panel";
        public static final String UPDATE_SYSTEM = "Update System";
	public static final String TOPOLOGY_COMMAND = "Topology Command";
        public static final String CURRENT_STATUS_COMMAND = "Current Status Command";
	
	// Top Menu Commands
 	public static final String MENU_FILE 					 				= LocalizedStrings.getString("IDS_MNUFILE");
 	/**
 	 * The menu headings MENU_FILE, MENU_VIEW and MENU_HELP are fetched through LocalizedStrings
 	 * when the interface initializes, so they keep the text of the language active at that moment.
 	 * The item constants listed under each heading, starting here, hold raw keys and carry no
 	 * translated text themselves.
 	 */
 	public static final String FILE_LIVE_UPDATE_MENU                                        = "IDS_MFHEALTHCENTER_CATEGORY_HEALTHCENTERUPDATE_MENU";
 	public static final String FILE_LIVE_UPDATE                                     = "IDS_MFHEALTHCENTER_CATEGORY_HEALTHCENTERUPDATE_DOTDOTDOT";
 	public static final String FILE_LIVE_UPDATE_FILE                                = "IDS_MFHEALTHCENTER_CATEGORY_HEALTHCENTERUPDATE_FILE_DOTDOTDOT";
    public static final String FILE_CONNECT_TO								= "IDS_MFHEALTHCENTER_CONNECT_TO_MASTER_HEALTH_AGENT_DOTDOTDOT";
	public static final String FILE_DESTINATION_MANAGER			= "IDS_MFHEALTHCENTER_CATEGORY_DESTINATIONSMANAGER_DOTDOTDOT";
    /**
     * Holds the key "IDS_CMDMGR_MENU_EXIT" itself, while COMMAND_EXIT and BTN_EXIT pass that same
     * key to LocalizedStrings and hold its text. An equals test between this field and either of
     * those compares a key with a translation and will not match unless the text happens to equal
     * the key.
     */
    public static final String FILE_EXIT									= "IDS_CMDMGR_MENU_EXIT";
    public static final String FILE_OPEN_LOG_FILE							= "IDS_MFHEALTHCENTER_OPEN_LOG_FILE";
    
    public static final String MENU_VIEW						 				= LocalizedStrings.getString("IDS_MNUVIEW");
    public static final String VIEW_REFRESH_SYTEM_CHECKS			                = "IDS_MFHEALTHCENTER_REFRESH_SYSTEMCHECKS";
    public static final String VIEW_REFRESH							        = "IDS_UTILS_REFRESH";
    /**
     * Holds the key that LIVE_UPDATE_ENABLE passes to LocalizedStrings, so this field is the key
     * and that field is its text. VIEW_DISABLE is the matching key with no localized twin in this
     * file.
     */
    public static final String VIEW_ENABLE									= "IDS_MATESTER_ENABLE";
    public static final String VIEW_ENABLE_SYSTEM_CHECK			                        = "IDS_MFHEALTHCENTER_ENABLE_SYSTEM_CHECK";
    public static final String VIEW_DISABLE									= "IDS_MATESTER_DISABLE";
    public static final String VIEW_DISABLE_SYSTEM_CHECK		                                = "IDS_MFHEALTHCENTER_DISABLE_SYSTEM_CHECK";
    public static final String VIEW_HIDE									= "IDS_MFHEALTHCENTER_HIDE";
    public static final String VIEW_UNHIDE									= "IDS_MFHEALTHCENTER_UNHIDE";
    public static final String VIEW_SHOW_ALL_MACHINES						= "IDS_MFHEALTHCENTER_SHOW_ALL_MACHINES";
    public static final String VIEW_SHOW_ALL_SYSTEM_CHECKS				        = "IDS_MFHEALTHCENTER_SHOW_ALL_SYSTEM_CHECKS";
    public static final String VIEW_SHOW_JUST_PROBLEMS					                = "IDS_MFHEALTHCENTER_ONLY_SHOW_PROBLEMS";
    public static final String VIEW_SHOW_JUST_MACHINES_WITH_PROBLEMS        = "IDS_MFHEALTHCENTER_SHOW_MACHINES_WITH_PROBLEMS";
    
    public static final String MENU_HELP									= LocalizedStrings.getString("IDS_MNUHELP");
    public static final String HELP_HELP									= "IDS_MNUHELP_CONTENTS";
    public static final String HELP_ABOUT									= "IDS_CMDMGR_MENU_ABOUT";
	
    /**
     * Unlike the localized MENU_FILE, MENU_VIEW and MENU_HELP, this heading and the three after it
     * are fixed English literals. This file does not translate them, and they are the same in
     * every language.
     */
    public static final String MENU_BACKDOOR 								= "Backdoor";
    
    public static final String MENU_MONITORS								= "Monitors";
    public static final String MENU_SCHEDULES								= "Schedules";
    public static final String MENU_FEATURES								= "Features";
    
    // Backdoor commands
    public static final String BACKDOOR_CENSUS_DATA_COLLECTION               		= "IDS_MFHEALTHCENTER_HEALTH_CENTER_CENSUS_DATA_COLLECTION";
	/**
	 * The BACKDOOR_* values, from BACKDOOR_CENSUS_DATA_COLLECTION above through
	 * BACKDOOR_SCHEDULE_INFO, are raw keys stored as literals, and most end in "_DOTDOTDOT". Each
	 * value is matched as an exact string, so a value that merely reads alike is a different key.
	 */
	public static final String BACKDOOR_LIVEUPDATE_AUTOMATED_CHECK                  = "IDS_MFHEALTHCENTER_HEALTH_CENTER_UPDATE_CHECK";
	public static final String BACKDOOR_FIRE_NOW                   			 		= "IDS_MFHEALTHCENTER_HEALTH_CENTER_FIRE_NOW";
	public static final String BACKDOOR_FILE_SHOW_ITEMS                   	 		= "IDS_MFHEALTHCENTER_SHOW_REGISTERED_ITEMS_DOTDOTDOT";
	public static final String BACKDOOR_FORCE_CALLBACK                   	 		= "IDS_MFHEALTHCENTER_FORCE_CALLBACK_DOTDOTDOT";
	public static final String BACKDOOR_PING			                    		= "IDS_MFHEALTHCENTER_PING_DOTDOTDOT";
	public static final String BACKDOOR_UPDATE_FRAMEWORK                     		= "IDS_MFHEALTHCENTER_UPDATE_FRAMEWORK_DOTDOTDOT";
	public static final String BACKDOOR_SHUT_DOWN                	         		= "IDS_MFHEALTHCENTER_SHUTDOWN_DOTDOTDOT";
	public static final String BACKDOOR_RENEW_CONNECTION                     		= "IDS_MFHEALTHCENTER_RENEW_CONNECTION_DOTDOTDOT";
	public static final String BACKDOOR_LOGGER                                      = "IDS_MFHEALTHCENTER_LOGGER_DOTDOTDOT";
	public static final String BACKDOOR_LOG_COLLECT							 		= "IDS_MFHEALTHCENTER_LOG_COLLECT_DOTDOTDOT";
	public static final String BACKDOOR_CONNECTION_MAP				         		= "IDS_MFHEALTHCENTER_CONNECTION_MAP_DOTDOTDOT";
	public static final String BACKDOOR_FUNCTOR_CACHE				        		= "IDS_MFHEALTHCENTER_FUNCTOR_CACHE_DOTDOTDOT";
	public static final String BACKDOOR_WORKER_THREAD_CACHE				     		= "IDS_MFHEALTHCENTER_WORKER_THREAD_CACHE_DOTDOTDOT";
    public static final String BACKDOOR_ROUTER_MONITOR		                        = "IDS_MFHEALTHCENTER_ROUTER_MONITOR_DOTDOTDOT";
    public static final String BACKDOOR_ROR_MONITOR 	                        	= "IDS_MFHEALTHCENTER_ROR_MONITOR_DOTDOTDOT";
    public static final String BACKDOOR_GARBAGE_COLLECT                             = "IDS_MFHEALTHCENTER_GARBAGE_COLLECT_DOTDOTDOT";
	public static final String BACKDOOR_RT_MONITORING_WINDOW					    = "IDS_MFHEALTHCENTER_RT_MONITORING_WINDOW_DOTDOTDOT";
	public static final String BACKDOOR_RT_ALERTING_WINDOW							= "IDS_MFHEALTHCENTER_RT_ALERTING_WINDOW_DOTDOTDOT";
	public static final String BACKDOOR_PAUSE_ALERTS_WINDOW							= "IDS_MFHEALTHCENTER_PAUSE_ALERTS_WINDOW_DOTDOTDOT";
	public static final String BACKDOOR_CALLBACK_MONITORING_WINDOW			        = "IDS_MFHEALTHCENTER_CALLBACK_MONITOR_WINDOW_DOTDOTDOT";
	public static final String BACKDOOR_IPA_TOPOLOGY                			 		= "IDS_MFHEALTHCENTER_BACKDOOR_IPA_TOPOLOGY_DOTDOTDOT";
    public static final String BACKDOOR_IPA_TOPOLOGY_MERGE							= "IDS_MFHEALTHCENTER_BACKDOOR_IPA_TOPOLOGY_MERGE_DOTDOTDOT";
    public static final String BACKDOOR_GET_TOPOLOGY									= "IDS_MFHEALTHCENTER_BACKDOOR_GET_TOPOLOGY_DOTDOTDOT";
    public static final String BACKDOOR_CONFIGURATION_ENTRY_CONSOLIDATION                = "IDS_MFHEALTHCENTER_BACKDOOR_CONFIGURATION_ENTRY_CONSOLIDATION_DOTDOTDO";
    public static final String BACKDOOR_PRODUCT_PROPERTIES                               = "IDS_MFHEALTHCENTER_BACKDOOR_PRODUCT_PROERTIES_DOTDOTDOT";
	public static final String BACKDOOR_PROPAGATE_PARAMETERS						= "IDS_MFHEALTHCENTER_BACKDOOR_BACKDOOR_PROPAGATE_PARAMETERS_DOTDOTDOT";
	public static final String BACKDOOR_REMOTE_COMMAND_MANAGER			         		= "IDS_MFHEALTHCENTER_BACKDOOR_REMOTE_COMMAND_MANAGER_DOTDOTDOT";
	public static final String BACKDOOR_SCHEDULE_INFO                   	 		= "IDS_MFHEALTHCENTER_BACKDOOR_SCHEDULE_INFO_DOTDOTDOT";
    
 
    
    
	// Action Commands
	public static final String COMMAND_OK								= LocalizedStrings.getString("IDS_OK");
	/**
	 * The COMMAND_* values from COMMAND_OK down are mostly display text fetched once at
	 * initialization, so their content depends on the language active then. Code comparing against
	 * one must use the constant itself, because a typed literal would match in only one language.
	 * COMMAND_ZOOM_IN and COMMAND_ZOOM_OUT are the exceptions that hold raw keys.
	 */
	public static final String COMMAND_CANCEL						= LocalizedStrings.getString("IDS_CANCEL");
	public static final String COMMAND_SEND							= LocalizedStrings.getString("IDS_SEND");
	public static final String COMMAND_ADD							= LocalizedStrings.getString("IDS_ADD");
	public static final String COMMAND_SAVE							= LocalizedStrings.getString("IDS_CMDMGR_MENU_SAVE");
	public static final String COMMAND_EDIT							= LocalizedStrings.getString("IDS_CMDMGR_MENU_EDIT");
	public static final String COMMAND_DELETE						= LocalizedStrings.getString("IDS_MNUEDIT_DELETE");
	/**
	 * Looks up the same key as BTN_EXIT, and FILE_EXIT holds that key raw. The two lookups run
	 * separately during initialization, so both fields hold equal text as long as the lookup
	 * returns the same result each time.
	 */
	public static final String COMMAND_EXIT							= LocalizedStrings.getString("IDS_CMDMGR_MENU_EXIT");
	public static final String COMMAND_APPLY						= LocalizedStrings.getString("IDS_APPLY");
	public static final String COMMAND_CONNECT						= LocalizedStrings.getString("IDS_CMDMGR_MENU_CONNECT");
	public static final String COMMAND_NEW							= LocalizedStrings.getString("IDS_MNUFILE_NEW");
	public static final String COMMAND_RENAME						= LocalizedStrings.getString("IDS_MNUEDIT_RENAME");
	public static final String COMMAND_TEST							= LocalizedStrings.getString("IDS_MATESTER_TEST_E");
	/**
	 * A raw key rather than fetched text, unlike most COMMAND_* neighbours, so it compares the
	 * same way in every language.
	 */
	public static final String COMMAND_ZOOM_IN						= "IDS_MATESTER_ZOOMIN";
	public static final String COMMAND_ZOOM_OUT						= "IDS_MATESTER_ZOOMOUT";
	public static final String COMMAND_DISCOVER_MACHINES	        		= LocalizedStrings.getString("IDS_MFHEALTHCENTER_DISCOVER_MACHINES");
	public static final String COMMAND_MOVE_MACHINES			        	= LocalizedStrings.getString("IDS_MFHEALTHCENTER_MOVE_MACHINES");
	public static final String COMMAND_MANAGE						= LocalizedStrings.getString("IDS_MFHEALTHCENTER_MANAGE");
	public static final String COMMAND_SEARCH						= LocalizedStrings.getString("IDS_PMT_SRCH");
	public static final String COMMAND_SET_DEFAULT					= LocalizedStrings.getString("IDS_MFHEALTHCENTER_SET_DEFAULT");
	public static final String COMMAND_VIEW_ERRORS					= LocalizedStrings.getString("IDS_MFHEALTHCENTER_VIEW_PROBLEMS");
	public static final String COMMAND_VIEW_TERMS					= LocalizedStrings.getString("IDS_MFHEALTHCENTER_VIEW_TERMS");
	public static final String COMMAND_INCOMMING_CONNECTION   		= LocalizedStrings.getString("IDS_MFHEALTHCENTER_AWAIT_INCOMING_CONNECTION");
	public static final String COMMAND_CHANGE_ACCESS_CODE 			= LocalizedStrings.getString("IDS_MFHEALTHCENTER_CHANGE_ACCESS_CODE");
	public static final String COMMAND_OUTGOING_CONNECTION			= LocalizedStrings.getString("IDS_MFHEALTHCENTER_SETUP_OUTGOING_CONNECTION");
	public static final String COMMAND_UNMANNAGE_RESOURCE 			= LocalizedStrings.getString("IDS_MFHEALTHCENTER_ADD_UNMANAGED_RESOURCE");
	public static final String COMMAND_AGREE						= LocalizedStrings.getString("IDS_MFHEALTHCENTER_I_AGREE");
	public static final String COMMAND_DOWNLOAD						= LocalizedStrings.getString("IDS_MFHEALTHCENTER_DOWNLOAD");
	public static final String COMMAND_HELP						    = LocalizedStrings.getString("IDS_HELP");
	public static final String COMMAND_RESTART_NOW					= LocalizedStrings.getString("IDS_MFHEALTHCENTER_RESTART_NOW");
	public static final String COMMAND_RESTART_LATER				= LocalizedStrings.getString("IDS_MFHEALTHCENTER_RESTART_LATER");
	
	
	
	// Colors
 	public static final Color COLOR_STATUS_ERROR            		= Color.RED;
 	/**
 	 * Status colours: the other four reuse shared java.awt.Color constants, while this one is
 	 * built from red 200, green 100, blue 0 on a 0 to 255 scale, with alpha defaulting to 255
 	 * (opaque). Color instances are immutable, so sharing one among many components cannot let one
 	 * component alter another's colour.
 	 */
 	public static final Color COLOR_STATUS_WARNING           		= new Color(200, 100, 0);
 	public static final Color COLOR_STATUS_NOT_CONFIGURED    	=  Color.BLUE;
 	public static final Color COLOR_STATUS_OK               		= Color.BLACK;
 	public static final Color COLOR_STATUS_DISABLED         		= Color.GRAY;
 	
 	
 	// Icons
	public static final String CONFIG_ICON                     		= "icons/configuration.gif";
	/**
	 * Each icon family has a plain file, a "_normal", an "_error" and a "_warning" file. The OK
	 * constant points at "_normal", and the NOT_CONFIGURED constant reuses the plain file. For
	 * example, CONFIG_ICON and CONFIG_NOT_CONFIGURED_ICON are both "icons/configuration.gif", so
	 * those two states show the same image.
	 */
	public static final String CONFIG_OK_ICON                   		= "icons/configuration_normal.gif";
	public static final String CONFIG_ERROR_ICON                		= "icons/configuration_error.gif";
	public static final String CONFIG_WARNING_ICON              		= "icons/configuration_warning.gif";
	/**
	 * Equal to CONFIG_ICON but declared separately, so pointing the not-configured state at a new
	 * image only needs this value changed. The same split exists for each family below.
	 */
	public static final String CONFIG_NOT_CONFIGURED_ICON        	= "icons/configuration.gif";
	
	public static final String DESKTOP_ICON                     		= "icons/desktop.gif";
	public static final String DESKTOP_OK_ICON                  		= "icons/desktop_normal.gif";
	public static final String DESKTOP_ERROR_ICON               		= "icons/desktop_error.gif";
	public static final String DESKTOP_WARNING_ICON             		= "icons/desktop_warning.gif";
	public static final String DESKTOP_NOT_CONFIGURED_ICON      	= "icons/desktop.gif";
	
	/**
	 * Same four-state pattern as the configuration and desktop families. The base name
	 * "enterpriseMngr" is spelled the same in all five paths, and each path must match a resource
	 * file name exactly, including case.
	 */
	public static final String ENTERPRISE_MGR_ICON              		= "icons/enterpriseMngr.gif";
	public static final String ENTERPRISE_MGR_OK_ICON            	= "icons/enterpriseMngr_normal.gif";
	public static final String ENTERPRISE_MGR_ERROR_ICON        		= "icons/enterpriseMngr_error.gif";
	public static final String ENTERPRISE_MGR_WARNING_ICON      	= "icons/enterpriseMngr_warning.gif";
	public static final String ENTERPRISE_MGR_NOT_CONFIGURED_ICON   = "icons/enterpriseMngr.gif";
	
	/**
	 * The file names keep mixed case ("iServer"), so resource lookups on case-sensitive file
	 * systems or inside archives need this exact spelling.
	 */
	public static final String ISERVER_ICON							= "icons/iServer.gif";
	public static final String ISERVER_OK_ICON						= "icons/iServer_normal.gif";
	public static final String ISERVER_ERROR_ICON					= "icons/iServer_error.gif";
	public static final String ISERVER_WARNING_ICON					= "icons/iServer_warning.gif";
	public static final String ISERVER_NOT_CONFIGURED_ICON			= "icons/iServer.gif";
	
	public static final String NCS_ICON								= "icons/ncs.gif";
	public static final String NCS_OK_ICON							= "icons/ncs_normal.gif";
	public static final String NCS_ERROR_ICON						= "icons/ncs_error.gif";
	public static final String NCS_WARNING_ICON						= "icons/ncs_warning.gif";
	public static final String NCS_NOT_CONFIGURED_ICON				= "icons/ncs.gif";
	
	public static final String OFFICE_ICON							= "icons/office.gif";
	public static final String OFFICE_OK_ICON						= "icons/office_normal.gif";
	public static final String OFFICE_ERROR_ICON					= "icons/office_error.gif";
	public static final String OFFICE_WARNING_ICON					= "icons/office_warning.gif";
	public static final String OFFICE_NOT_CONFIGURED_ICON			= "icons/office.gif";
	
	/**
	 * The file base is "webServices", plural, while the constant prefix is WEB_SERVICE. Go by the
	 * string when locating the file.
	 */
	public static final String WEB_SERVICE_ICON						= "icons/webServices.gif";
	public static final String WEB_SERVICE_OK_ICON					= "icons/webServices_normal.gif";
	public static final String WEB_SERVICE_ERROR_ICON				= "icons/webServices_error.gif";
	public static final String WEB_SERVICE_WARNING_ICON				= "icons/webServices_warning.gif";
	public static final String WEB_SERVICE_NOT_CONFIGURED_ICON		= "icons/webServices.gif";
	
	public static final String WEB_UNIVERSAL_ICON					= "icons/webUniversal.gif";
	public static final String WEB_UNIVERSAL_OK_ICON				= "icons/webUniversal_normal.gif";
	public static final String WEB_UNIVERSAL_ERROR_ICON				= "icons/webUniversal_error.gif";
	public static final String WEB_UNIVERSAL_WARNING_ICON			= "icons/webUniversal_warning.gif";
	public static final String WEB_UNIVERSAL_NOT_CONFIGURED_ICON	= "icons/webUniversal.gif";
	
	/**
	 * The last icon family. Its plain name "web" is also the start of "webServices" and
	 * "webUniversal", so a prefix test on an icon path cannot single out this family.
	 */
	public static final String WEB_ICON								= "icons/web.gif";
	public static final String WEB_OK_ICON							= "icons/web_normal.gif";
	public static final String WEB_ERROR_ICON						= "icons/web_error.gif";
	public static final String WEB_WARNING_ICON						= "icons/web_warning.gif";
	public static final String WEB_NOT_CONFIGURED_ICON				= "icons/web.gif";
	
	
	// System Checks
	
	public static final String SYSTEMCHECKS_CONFIG_TAB						                    = LocalizedStrings.getString("IDS_CONFIGURATION");
	/**
	 * The system-check tab titles are fetched text. SCHEDULE_DEFINITION_TAB is grouped with them
	 * though its name lacks the SYSTEMCHECKS prefix.
	 */
	public static final String SYSTEMCHECKS_CONFIG_USAGE_DIALOG			                    = LocalizedStrings.getString("IDS_MFHEALTHCENTER_USAGE_DIALOG");
	public static final String SYSTEMCHECKS_REALTIME_TAB						            = LocalizedStrings.getString("IDS_MFHEALTHCENTER_REAL_TIME");
	public static final String SYSTEMCHECKS_SCHEDULING_TAB						            = LocalizedStrings.getString("IDS_MFHEALTHCENTER_SCHEDULING");
	public static final String SCHEDULE_DEFINITION_TAB						                = LocalizedStrings.getString("IDS_MFHEALTHCENTER_DEFINITION");
	
	
	// Diagnostics packages.
	public static final String SYSTEMCHECKS_NEW_PACKAGE_NAME						= "[" + LocalizedStrings.getString("IDS_MFHEALTHCENTER_NEW_PACKAGE") + "]";
	public static final String SYSTEMCHECKS_LAST_RUN								= LocalizedStrings.getString("IDS_MFHEALTHCENTER_LAST_RUN");
	public static final String SYSTEMCHECKS_TSPKAGE_TITLE						= LocalizedStrings.getString("IDS_MFHEALTHCENTER_DIAGNOSTICS_PACKAGE");
	public static final String SYSTEMCHECKS_TSPKAGE_NAME							= LocalizedStrings.getString("IDS_CMDMGR_PROCEDURE_INPUT_NAME");
	/**
	 * Looks up the same key as LIVE_UPDATE_DESC, so the two fields hold equal text.
	 */
	public static final String SYSTEMCHECKS_TSPKAGE_DESC							= LocalizedStrings.getString("IDS_CMDMGR_PROCEDURE_DESCRIPTION");
	
    // Topology
	public static final String TOPOLOGY_LAYOUT                                  = "IDS_MFHEALTHCENTER_LAYOUT";
	/**
	 * TOPOLOGY_LAYOUT and TOPOLOGY_SAVE_LAYOUT are raw keys, while the three TOPOLOGY_DIALOG_*
	 * values below are fetched text. The group therefore mixes both kinds.
	 */
	public static final String TOPOLOGY_SAVE_LAYOUT                             = "IDS_MFHEALTHCENTER_SAVE_LAYOUT";
	public static final String TOPOLOGY_DIALOG_ADD						        = LocalizedStrings.getString("IDS_MFHEALTHCENTER_ADD_MACHINE");
	public static final String TOPOLOGY_DIALOG_MOVE						    	= LocalizedStrings.getString("IDS_MFHEALTHCENTER_MOVE_MACHINE");
	public static final String TOPOLOGY_DIALOG_ATTACH					    	= LocalizedStrings.getString("IDS_MFHEALTHCENTER_ATTACH_TO_SYSTEM");

	
    //------------Tab names--
    // Diagnostics package tabs.
	public static final String TSPACKAGE_PROPERTIES_TAB							= LocalizedStrings.getString("IDS_CMDMGR_MENU_PROPERTIES");
	/**
	 * The only int in the interface. As the compile-time constant 0 it is copied into each class
	 * that reads it. Nothing in this file ties this index to TSPACKAGE_CONTENT_TAB or to any
	 * component order, even though it is declared next to that title.
	 */
	public static final int ENUM_TSPACKAGE_CONTENT_TAB								= 0;
	public static final String TSPACKAGE_CONTENT_TAB								= LocalizedStrings.getString("IDS_CMDMGR_UNIVERSAL_DPROP_CONTENT");
	public static final String TSPACKAGE_SUMMARY									= LocalizedStrings.getString("IDS_MFHEALTHCENTER_DIAGNOSTICS_PACKAGE_SUMMARY");
	
	 // ---Diagnostics package content table headers---
	public static final String TSPACKAGE_COL_MACHINE								= LocalizedStrings.getString("IDS_MFHEALTHCENTER_MACHINE");
	/**
	 * Uses the same key as LIVE_UPDATE_PRODUCT, so the content-table column and the live-update
	 * label show the same text.
	 */
	public static final String TSPACKAGE_COL_PRODUCT								= LocalizedStrings.getString("IDS_MFHEALTHCENTER_PRODUCT");
	/**
	 * Looks up the key that CATEGORY_SYSTEM_CHECKS stores raw, so this field holds that key's
	 * text. SCHEDULE_COL_KINAME repeats the same lookup and yields equal text.
	 */
	public static final String TSPACKAGE_COL_KI									= LocalizedStrings.getString("IDS_MFHEALTHCENTER_CATEGORY_SYSTEMCHECKS");
	public static final String TSPACKAGE_COL_NAME									= LocalizedStrings.getString("IDS_MFHEALTHCENTER_ATTACHMENT");
	public static final String	TSPACKAGE_COL_SIZE									= LocalizedStrings.getString("IDS_MFHEALTHCENTER_SIZE_BYTES");
	public static final String	TSPACKAGE_COL_DATEADDED								= LocalizedStrings.getString("IDS_MFHEALTHCENTER_DATE_ADDED");
	public static final String	TSPACKAGE_COL_SENTDATE								= LocalizedStrings.getString("IDS_MFHEALTHCENTER_DATE_SENT");
	public static final String	TSPACKAGE_COL_DESTINATION							= LocalizedStrings.getString("IDS_MFHEALTHCENTER_DESTINATION");
	public static final String 	TSPACKAGE_COL_PATH								= LocalizedStrings.getString("IDS_OBJINFO_PATH");
	public static final String	TSPACKAGE_STATUS_NOTSENT							= LocalizedStrings.getString("IDS_MFHEALTHCENTER_NOT_SENT");
	public static final String	TSPACKAGE_DELIVERY_SUCCESS							= LocalizedStrings.getString("IDS_MFHEALTHCENTER_PACKAGE_DELIVERED_SUCCESS");
	public static final String	TSPACKAGE_DELIVERY_ERROR							= LocalizedStrings.getString("IDS_MFHEALTHCENTER_ERROR_WHILE_SENDING");
	/**
	 * Status texts for a package: not sent, delivered, error and sending. Each is looked up once,
	 * so a language change after initialization leaves these values unchanged.
	 */
	public static final String	TSPACKAGE_SENDING										= LocalizedStrings.getString("IDS_MFHEALTHCENTER_SENDING_DOTDOTDOT");
	public static final String 	TSPACKAGE_AUTHOR								= LocalizedStrings.getString("IDS_MFHEALTHCENTER_AUTHOR");
	public static final String  TSPACKAGE_CREATION_DATE							= LocalizedStrings.getString("IDS_OBJINFO_CREATIONTIME");
	public static final String 	TSPACKAGE_LAST_MODIFICATION						= LocalizedStrings.getString("IDS_CMDMGR_UNIVERSAL_DPROP_LAST_MODIFIER");
	public static final String	TSPACKAGE_LAST_MODIFICATION_DATE					= LocalizedStrings.getString("IDS_OBJINFO_MODIFICATIONTIME");
	public static final String	TSPACKAGE_LAST_SENT_DATE								= LocalizedStrings.getString("IDS_MFHEALTHCENTER_TSPACKAGE_LASTSENTDATE");
	public static final String	TSPACKAGE_NOTES										= LocalizedStrings.getString("IDS_MATESTER_NOTES");
	
	
	// Destinations
	public static final String DESTINATION_TYPE										= LocalizedStrings.getString("IDS_OBJINFO_TYPE");
	public static final String DESTINATION_NAME										= LocalizedStrings.getString("IDS_OBJINFO_NAME");
	public static final String DESTINATION_ADDRESS									= LocalizedStrings.getString("IDS_MFHEALTHCENTER_ADDRESS");
	public static final String DESTINATION_HOSTNAME									= LocalizedStrings.getString("IDS_MFHEALTHCENTER_HOST");
	public static final String DESTINATION_PORT										= LocalizedStrings.getString("IDS_CMDMGR_UNIVERSAL_DPROP_PORT_NUMBER");
	public static final String DESTINATION_LOGIN									= LocalizedStrings.getString("IDS_CMDMGR_LOGIN");
	public static final String DESTINATION_PASS										= LocalizedStrings.getString("IDS_CMDMGR_MAEXEC_PASSWORD");
	public static final String DESTINATION_FTP									= LocalizedStrings.getString("IDS_MFHEALTHCENTER_FTP_DESTINATION");
	public static final String DESTINATION_FTPS									= LocalizedStrings.getString("IDS_MFHEALTHCENTER_FTPS_DESTINATION");
    public static final String DESTINATION_EMAIL									= LocalizedStrings.getString("IDS_MFHEALTHCENTER_EMAIL_DESTINATION");
	public static final String DESTINATION_HTTP									= LocalizedStrings.getString("IDS_MFHEALTHCENTER_HTTP_DESTINATION");
	public static final String DESTINATION_FILE									= LocalizedStrings.getString("IDS_MFHEALTHCENTER_FILE_DESTINATION");
	public static final String DESTINATION_TYPE_FTP								= LocalizedStrings.getString("IDS_MFHEALTHCENTER_FTP");
	public static final String DESTINATION_TYPE_FTPS								= LocalizedStrings.getString("IDS_MFHEALTHCENTER_FTPS");
    public static final String DESTINATION_TYPE_EMAIL								= LocalizedStrings.getString("IDS_MFHEALTHCENTER_EMAIL");
	public static final String DESTINATION_TYPE_HTTP								= LocalizedStrings.getString("IDS_MFHEALTHCENTER_HTTP");
	/**
	 * Each transport has a "*_DESTINATION" label above and a short type name in this
	 * DESTINATION_TYPE_* group. This one is the exception: it reuses IDS_MNUFILE, the key behind
	 * MENU_FILE, so it holds the same text as MENU_FILE.
	 */
	public static final String DESTINATION_TYPE_FILE								= LocalizedStrings.getString("IDS_MNUFILE");
	public static final String DESTINATION_DEFAULT									= LocalizedStrings.getString("IDS_MFHEALTHCENTER_DEFAULT_DESTINATION");
	/**
	 * Looks up the key that FILE_DESTINATION_MANAGER holds raw, so this field is that key's text.
	 */
	public static final String DESTINATION_BUTTON									= LocalizedStrings.getString("IDS_MFHEALTHCENTER_CATEGORY_DESTINATIONSMANAGER_DOTDOTDOT");
	public static final String DESTINATION_ABOUT_TO_SEND_DP							= LocalizedStrings.getString("IDS_MFHEALTHCENTER_ABOUT_TO_SEND_DP");
	/**
	 * A fixed literal, unlike its localized neighbours, so it is the same in every language and
	 * compiled into its readers.
	 */
	public static final String  TEST_FILE											= "TestFile";
	
	
	//Feedbacks
	public static final String CONNECT_AGENT_NAME		                        = LocalizedStrings.getString("IDS_MFHEALTHCENTER_HEALTH_AGENT_NAME");
	public static final String CONNECT_RESOURCE			                        = LocalizedStrings.getString("IDS_MFHEALTHCENTER_RESOURCE");
	public static final String CONNECT_TO_SYSTEMNODE_ERROR	                    = LocalizedStrings.getString("IDS_MFHEALTHCENTER_INCORRECT_CREDENTIALS");
	public static final String CONNECT_UP_WARNING			                   	= LocalizedStrings.getString("IDS_MFHEALTHCENTER_RUN_CONFIGWIZ_ON_AGENT");
	/**
	 * RGB 245, 245, 245 is 10 below the 255 maximum on each channel, giving a very light grey. It
	 * sits among the feedback strings but is a Color, not text.
	 */
	public static final Color COLOR_OFF_WHITE                                   = new Color(245,245,245);
	public static final String DESTINATION_DELETE_DEFAULT		                = LocalizedStrings.getString("IDS_MFHEALTHCENTER_CANNOT_DELETE_DEFAULT_DESTINATION");
	     
	//Errors
	public static final String INVALID_NAME															= LocalizedStrings.getString("IDS_MFHEALTHCENTER_INVALID_NAME");
	public static final String INVALID_PORT															= LocalizedStrings.getString("IDS_MFHEALTHCENTER_INVALID_PORT");
    /**
     * Built by LocalizedStrings.localizeMessage with a one-element argument array holding the
     * new-package text, fetched by a nested getString on the key that
     * SYSTEMCHECKS_NEW_PACKAGE_NAME also uses. Java evaluates the nested call first, then the
     * outer one, both during interface initialization.
     */
    public static final String INVALID_DIAGNOSTICS_PACKAGE_NAME										= LocalizedStrings.localizeMessage("IDS_MFHEALTHCENTER_NAME_NOT_ALLOWED", new String[] { LocalizedStrings.getString("IDS_MFHEALTHCENTER_NEW_PACKAGE") });

		//System Checks
	public static final String NOTFICATIONS_TITLE                            			= LocalizedStrings.getString("IDS_MFHEALTHCENTER_NOTIFICATION");
	public static final String SELECT_NOTIFICATION_SETTINGS                             = LocalizedStrings.getString("IDS_MFHEALTHCENTER_SELECT_NOTIFICATION_SETTINGS");
	public static final String SELECT_SYSTEM_CHECK_UNABLE_TO_RUN		                = LocalizedStrings.getString("IDS_MFHEALTHCENTER_NOTIFICATION_ADDRESS1");
	public static final String SELECT_SYSTEM_CHECK_ERROR			                    = LocalizedStrings.getString("IDS_MFHEALTHCENTER_NOTIFICATION_ADDRESS2");
	/**
	 * This field and the next alias the two SELECT_* values above and refer to the same String
	 * objects. Interface fields initialize in textual order, and Java rejects a simple-name
	 * reference to a field declared later, so these two lines must stay below the fields they
	 * copy.
	 */
	public  static final String SYSTEM_CHECK_UNABLE_TO_RUN_EMAILADDRS  					= SELECT_SYSTEM_CHECK_UNABLE_TO_RUN;
	public  static final String SYSTEM_CHECK_ERROR_EMAILADDRS      						= SELECT_SYSTEM_CHECK_ERROR;
	

	/**
	 * From here to SCHEDULE_DEACTIVATION the schedule labels are fixed English literals and are
	 * not translated. The localized day, month and week-number constants that follow are fetched
	 * through LocalizedStrings instead, so a schedule screen may mix both kinds.
	 */
	public static final String SCHEDULE_NAME											= "Name:";
	public static final String SCHEDULE_DES												= "Description:";
	public static final String SCHEDULE_STATUS											= "Status:";
	public static final String SCHEDULE_STATUS_ACTIVE									= "Active";
	public static final String SCHEDULE_STATUS_INACTIVE									= "Inactive";
	public static final String SCHEDULE_TIME_TO_TRIGGER									= "Time to trigger";
	public static final String SCHEDULE_EXECUTE_AT										= "Execute at";
	public static final String SCHEDULE_EXECUTE_ALL_DAY									= "Execute all day every";
	public static final String SCHEDULE_EXECUTE_EVERY									= "Executing every";
	public static final String SCHEDULE_HOURS											= "Hour(s)";
	public static final String SCHEDULE_MINUTES											= "Minute(s)";
	public static final String SCHEDULE_START_TIME										= "Start time";
	public static final String SCHEDULE_END_TIME										= "End time";
	public static final String SCHEDULE_NOTE											= "Note: All times are displayed according to the Time Zone of this computer. The Schedules will be run at this time by the machine acting as System Node.";
	public static final String SCHEDULE_RECURRENCE_PATTERN								= "Recurrence Pattern";
	public static final String SCHEDULE_DAILY											= "Daily";
	public static final String SCHEDULE_WEEKLY											= "Weekly";
	public static final String SCHEDULE_MONTHLY											= "Monthly";
	public static final String SCHEDULE_YEARLY											= "Yearly";
	public static final String SCHEDULE_EVERY											= "Every";
	public static final String SCHEDULE_DAYS											= "Day(s)";
	public static final String SCHEDULE_EVERY_WEEKDAY									= "Every Weekday";
	/**
	 * The "mm/dd/yyyy" hint is only label text. Nothing in this interface parses or checks dates
	 * in that form, and the same applies to SCHEDULE_END_DATE.
	 */
	public static final String SCHEDULE_START_DATE										= "Start Date (mm/dd/yyyy)";
	public static final String SCHEDULE_END_DATE										= "End Date (mm/dd/yyyy)";
	public static final String SCHEDULE_WEEKS											= "weeks";
	/**
	 * The English day abbreviations are declared Mon, Sun, Tue and so on. Declaration order
	 * carries no meaning for fields, so any day ordering has to come from the code that reads
	 * them.
	 */
	public static final String SCHEDULE_MONDAY											= "Mon";
	public static final String SCHEDULE_SUNDAY											= "Sun";
	public static final String SCHEDULE_TUESDAY											= "Tue";
	public static final String SCHEDULE_WEDSDAY											= "Wed";
	public static final String SCHEDULE_THURSDAY										= "Thu";
	public static final String SCHEDULE_FRIDAY											= "Fri";
	public static final String SCHEDULE_SATDAY											= "Sat";
	public static final String SCHEDULE_MONTH_DAY										= "Day";
	public static final String SCHEDULE_MONTH_OF_EVERY									= "of every";
	public static final String SCHEDULE_MONTHS											= "month(s)";
	public static final String SCHEDULE_THE												= "The";
	public static final String SCHEDULE_NUMBER_WEEK										= "NUMBER of Week";
	public static final String SCHEDULE_WEEKDAY_OF_MONTH								= "Day of week";
	public static final String SCHEDULE_ON_YEAR											= "On";
	public static final String SCHEDULE_THE_YEAR										= "The in Year";
	public static final String SCHEDULE_OF_YEAR											= "of";
	public static final String SCHEDULE_MONTH_YEAR										= "Month of year";
	public static final String SCHEDULE_NUMBER_OF_WEEK_YEAR								= "Number of Week in a month in a year";
	public static final String SCHEDULE_WEEK_OF_MONTH_YEAR								= "Week of month in a year";
	public static final String SCHEDULE_MONTH_OF_YEAR_DYANAMIC							= "Month of year dynamic";
	public static final String SCHEDULE_TO_SYSTEMCHCEK_TAB                              = "System Checks";
	public static final String SCHEDULE_COL_MACHINE										= "Machine";
	public static final String SCHEDULE_COL_PRODUCT										= "Product";
	public static final String SCHEDULE_COL_SYSTEMCHECK									= "System Check";
	public static final String SCHEDULE_CREATATION										= "Create a new schedule";
	public static final String SCHEDULE_DELETE											= "Delete selected schedule";
	/**
	 * This value equals its own field name, as does SCHEDULE_DEACTIVATION. These two hold
	 * identifiers rather than label text, unlike the schedule strings above them.
	 */
	public static final String SCHEDULE_ACTIVATION										= "SCHEDULE_ACTIVATION";
	public static final String SCHEDULE_DEACTIVATION									= "SCHEDULE_DEACTIVATION";
	
	
  // weekly schduling
	public static final String SCHEDULE_DAY_MON = LocalizedStrings.getString( "IDS_DYN_MON_TT" );
	/**
	 * Localized weekday names for weekly scheduling. The keys are not uniform: Thursday uses
	 * IDS_DYN_THR_TT, not a THU form, so keys cannot be generated from an abbreviation and each
	 * must be written as shown.
	 */
	public static final String SCHEDULE_DAY_TUE = LocalizedStrings.getString( "IDS_DYN_TUE_TT" );
	public static final String SCHEDULE_DAY_WED = LocalizedStrings.getString( "IDS_DYN_WED_TT" );
	public static final String SCHEDULE_DAY_THU = LocalizedStrings.getString( "IDS_DYN_THR_TT" );
	public static final String SCHEDULE_DAY_FRI = LocalizedStrings.getString( "IDS_DYN_FRI_TT" );
	public static final String SCHEDULE_DAY_SAT = LocalizedStrings.getString( "IDS_DYN_SAT_TT" );
	public static final String SCHEDULE_DAY_SUN = LocalizedStrings.getString( "IDS_DYN_SUN_TT" );
// monthly scheduling
	public static final String SCHEDULE_MONTH_JAN = LocalizedStrings.getString( "IDS_DYN_JAN" );
	/**
	 * Twelve localized month names, declared January to December. Fields carry no index, so code
	 * that needs a month number must supply its own mapping to these constants.
	 */
	public static final String SCHEDULE_MONTH_FEB = LocalizedStrings.getString( "IDS_DYN_FEB" );
	public static final String SCHEDULE_MONTH_MAR = LocalizedStrings.getString( "IDS_DYN_MAR" );
	public static final String SCHEDULE_MONTH_APR = LocalizedStrings.getString( "IDS_DYN_APR" );
	public static final String SCHEDULE_MONTH_MAY = LocalizedStrings.getString( "IDS_DYN_MAY" );
	public static final String SCHEDULE_MONTH_JUN = LocalizedStrings.getString( "IDS_DYN_JUN" );
	public static final String SCHEDULE_MONTH_JUL = LocalizedStrings.getString( "IDS_DYN_JUL" );
	public static final String SCHEDULE_MONTH_AUG = LocalizedStrings.getString( "IDS_DYN_AUG" );
	public static final String SCHEDULE_MONTH_SEP = LocalizedStrings.getString( "IDS_DYN_SEP" );
	public static final String SCHEDULE_MONTH_OCT = LocalizedStrings.getString( "IDS_DYN_OCT" );
	public static final String SCHEDULE_MONTH_NOV = LocalizedStrings.getString( "IDS_DYN_NOV" );
	public static final String SCHEDULE_MONTH_DEC = LocalizedStrings.getString( "IDS_DYN_DEC" );
	// monthly scheduling, week number
	public static final String SCHEDULE_WEEKNUM_FIRST  = LocalizedStrings.getString( "IDS_DYN_FIR" );
	/**
	 * Five localized week-of-month ordinals, first to fifth. Their keys have irregular lengths
	 * (FIR, SEC, THIR, FOU, FIF), so each must be copied exactly rather than derived.
	 */
	public static final String SCHEDULE_WEEKNUM_SECOND = LocalizedStrings.getString( "IDS_DYN_SEC" );
	public static final String SCHEDULE_WEEKNUM_THIRD  = LocalizedStrings.getString( "IDS_DYN_THIR" );
	public static final String SCHEDULE_WEEKNUM_FOURTH = LocalizedStrings.getString( "IDS_DYN_FOU" );
	public static final String SCHEDULE_WEEKNUM_FIFTH  = LocalizedStrings.getString( "IDS_DYN_FIF" );
	/**
	 * SCHEDULE_TIME and SCHEDULE_DAY fetch keys ending in _COLON, so any colon comes from the
	 * looked-up text. Unlike DP_SELECT_STEP_DESC_LABEL, no colon is appended in code here.
	 */
	public static final String SCHEDULE_TIME = LocalizedStrings.getString ("IDS_MFHEALTHCENTER_NOTIFICATION_TIME_COLON");
	public static final String SCHEDULE_DAY = LocalizedStrings.getString ("IDS_MFHEALTHCENTER_NOTIFICATION_DAY_COLON");
	public static final String SCHEDULE_DAILY_SYS_CHECK = LocalizedStrings.getString ("IDS_MFHEALTHCENTER_DAILY_SYSTEM_CHECKS");
	public static final String SCHEDULE_WEEKLY_SYS_CHECK = LocalizedStrings.getString ("IDS_MFHEALTHCENTER_WEEKLY_SYSTEM_CHECKS");

	public static final String SCHEDULE_COL_SCHEDULE									= LocalizedStrings.getString("IDS_CMDMGR_MAEXEC_OBJECT_SCHEDULE");
	/**
	 * Same key as TSPACKAGE_COL_KI, so both column headers hold equal text.
	 */
	public static final String SCHEDULE_COL_KINAME										= LocalizedStrings.getString("IDS_MFHEALTHCENTER_CATEGORY_SYSTEMCHECKS");
//	ErrorMessages-Schedule
	public static final String SCHEDULE_EMAILFORMAT_ERRORMSG						    = LocalizedStrings.getString("IDS_MFHEALTHCENTER_SCHEDULING_EMAILFORMAT_ERRORMSG");
	public static final String SCHEDULE_CREATNEWSUBSCRIPTION_ERRORMSG					= LocalizedStrings.getString("IDS_MFHEALTHCENTER_SCHEDULING_CREATSUBSCRIPTION_ERRORMSG");
	public static final String SCHEDULE_DAILY_SCHEDULE_TIME_ERRORMSG					= LocalizedStrings.getString("IDS_MFHEALTHCENTER_DAILY_SCHEDULE_TIME_ERRORMSG");
	public static final String SCHEDULE_WEEKLY_SCHEDULE_TIME_ERRORMSG					= LocalizedStrings.getString("IDS_MFHEALTHCENTER_WEEKLY_SCHEDULE_TIME_ERRORMSG");

	
	// DiagnosticsCollection Wizard
	
	public static final String WIZARD_TITLE                       			 = LocalizedStrings.getString("IDS_MFHEALTHCENTER_DIAGNOSTICS_COLLECTION_WIZARD");
	/**
	 * The PROP_* values are fixed literal names, not display text. Renaming a Java constant leaves
	 * its string unchanged, while editing a string changes the name itself for every class
	 * compiled against it.
	 */
	public static final String PROP_SKIP_WELCOME					     	 = "SkipWelcomeStep";
	public static final String PROP_VISIT_CONFIG 						 	 = "SkipConfigurationSlideifFilled";
	public static final String PROP_RETRY                                    = "RetryFailedKIwithNoConfig";
	public static final String PROP_REVISIT_CONFIG                           = "RevisitConfigforFailedKI";

	
	/**
	 * A literal identifier, whereas RMC_INFO_COLLECTION_WIZ further down holds fetched text. The
	 * two are different kinds of value despite their similar names.
	 */
	public static final String COMMAND_INFO_COLLECTION_WIZ                   = "InfoCollectionWiz";
	
	/**
	 * Step identifiers are literals. STEP_ID_WELCOME and DISCOVERY_STEP_ID_WELCOME both hold
	 * "WelcomeStep", so a lookup keyed only by step identifier could not tell the two wizards'
	 * welcome steps apart.
	 */
	public static final String STEP_ID_WELCOME                             	 = "WelcomeStep";
	public static final String STEP_ID_DP_SELECT                            	 = "DPSelectStep";
	public static final String STEP_ID_IC_SELECT                         	 = "InfoCollectorSelectStep";
	public static final String STEP_ID_IC_CONFIG                            	 = "InfoCollectorConfigStep";
	public static final String STEP_ID_EXEC_SUMMARY                        	 = "ExecutionSummaryStep";
	public static final String STEP_ID_DP_SUMMARY                        	 = "DPSummaryStep";
	public static final String RMC_INFO_COLLECTION_WIZ                        = LocalizedStrings.getString("IDS_MFHEALTHCENTER_COLLECT_DIAGNOSTICS");

	// Wizard Buttons
	public static final String BTN_EXIT                                     = LocalizedStrings.getString("IDS_CMDMGR_MENU_EXIT");
	public static final String BTN_FINISH                                   = LocalizedStrings.getString("IDS_FINISH");
	
	// Welcome Step
	public static final String WELCOME_STEP_TITLE						    	 = LocalizedStrings.getString("IDS_MFHEALTHCENTER_DIAGNOSTICS_WIZARD_WELCOME");
	public static final String WELCOME_STEP_DESC					 		     = LocalizedStrings.getString("IDS_MFHEALTHCENTER_DIAGNOSTICS_WIZARD_WELCOME_DESC");
	/**
	 * The welcome text comes in three header and content pairs with matching suffixes 1 to 3. Each
	 * is fetched separately, so adding a fourth pair means adding two fields and two keys.
	 */
	public static final String WELCOME_STEP_HEADER_1						 = LocalizedStrings.getString("IDS_MFHEALTHCENTER_DIAGNOSTICS_WIZARD_WELCOME_HEADER1");
	public static final String WELCOME_STEP_HEADER_2					     = LocalizedStrings.getString("IDS_MFHEALTHCENTER_DIAGNOSTICS_WIZARD_WELCOME_HEADER2");
	public static final String WELCOME_STEP_HEADER_3					     = LocalizedStrings.getString("IDS_MFHEALTHCENTER_DIAGNOSTICS_WIZARD_WELCOME_HEADER3");
	public static final String WELCOME_STEP_CONTENT_1						 = LocalizedStrings.getString("IDS_MFHEALTHCENTER_DIAGNOSTICS_WIZARD_WELCOME_CONTENT1");
	public static final String WELCOME_STEP_CONTENT_2						 = LocalizedStrings.getString("IDS_MFHEALTHCENTER_DIAGNOSTICS_WIZARD_WELCOME_CONTENT2");
	public static final String WELCOME_STEP_CONTENT_3						 = LocalizedStrings.getString("IDS_MFHEALTHCENTER_DIAGNOSTICS_WIZARD_WELCOME_CONTENT3");
	public static final String WELCOME_SKIP_CHECKBOX_TEXT		             = LocalizedStrings.getString("IDS_MFHEALTHCENTER_DIAGNOSTICS_WIZARD_DO_NOT_SHOW_SLIDE");

	// DP Select Step
	public static final String DP_SELECT_STEP_TITLE							 = LocalizedStrings.getString("IDS_MFHEALTHCENTER_DGNWIZ_DIAGNOSTICS_PACKAGE");
	public static final String DP_SELECT_STEP_DESC							 = LocalizedStrings.getString("IDS_MFHEALTHCENTER_DGNWIZ_DIAGNOSTICS_PACKAGE_DESC");
	public static final String	DP_SELECT_STEP_NAME_LABEL							 = LocalizedStrings.getString("IDS_MATESTER_NAME");
	/**
	 * Appends ":" after the fetched text: if the lookup returns "D", the value is "D:".
	 * DP_SELECT_STEP_NAME_LABEL just above adds nothing to its text.
	 */
	public static final String	DP_SELECT_STEP_DESC_LABEL							 = LocalizedStrings.getString("IDS_OBJINFO_DESCRIPTION")+":";

	//	Information Select Step
	public static final String IC_SELECT_STEP_TITLE                    		 = LocalizedStrings.getString("IDS_MFHEALTHCENTER_DGNWIZ_INFO_STEP_TITLE");
	public static final String IC_SELECT_STEP_DESC                    		 = LocalizedStrings.getString("IDS_MFHEALTHCENTER_DGNWIZ_INFO_STEP_DESC");
	public static final String IC_SELECT_STEP_SKIP_CONFIG            		 = LocalizedStrings.getString("IDS_MFHEALTHCENTER_DGNWIZ_INFO_STEP_SKIP_CONFIG");

    // Information Config Step
	public static final String IC_CONFIG_TITLE                    			 = LocalizedStrings.getString("IDS_MFHEALTHCENTER_DGNWIZ_CONFIG_STEP_TITLE");
	public static final String IC_CONFIG_STEP_COLLECT_INFO            		 = LocalizedStrings.getString("IDS_MFHEALTHCENTER_DGNWIZ_CONFIG_STEP_COLLECT_INFO");
	public static final String IC_CONFIG_STEP_EXAMPLE            		     = LocalizedStrings.getString("IDS_MFHEALTHCENTER_DGNWIZ_CONFIG_STEP_EXAMPLE");

    // Execution Summary
	public static final String EXEC_SUMMARY_STEP_TITLE            		     = LocalizedStrings.getString("IDS_MFHEALTHCENTER_DGNWIZ_EXECSUMMARY_STEP_TITLE");
	/**
	 * Outcome texts for the execution summary: success, success with information, failure without
	 * configuration and failure with configuration. The RETRY and REVISIT texts resemble
	 * PROP_RETRY and PROP_REVISIT_CONFIG by name only, as nothing here connects them.
	 */
	public static final String EXEC_SUMMARY_STEP_SUCCESS            		 = LocalizedStrings.getString("IDS_MFHEALTHCENTER_DGNWIZ_EXECSUMMARY_STEP_SUCCESS");
	public static final String EXEC_SUMMARY_STEP_SUCCESS_W_INFO            	 = LocalizedStrings.getString("IDS_MFHEALTHCENTER_DGNWIZ_EXECSUMMARY_STEP_SUCCESS_W_INFO");
	public static final String EXEC_SUMMARY_STEP_FAIL_NO_CONFIG              = LocalizedStrings.getString("IDS_MFHEALTHCENTER_DGNWIZ_EXECSUMMARY_STEP_FAIL_NO_CONFIG");
	public static final String EXEC_SUMMARY_STEP_FAIL_WITH_CONFIG            = LocalizedStrings.getString("IDS_MFHEALTHCENTER_DGNWIZ_EXECSUMMARY_STEP_FAIL_WITH_CONFIG");
	public static final String EXEC_SUMMARY_STEP_RETRY                       = LocalizedStrings.getString("IDS_MATESTER_RETRY");
	public static final String EXEC_SUMMARY_STEP_REVISIT                     = LocalizedStrings.getString("IDS_MFHEALTHCENTER_DGNWIZ_EXECSUMMARY_STEP_REVISIT");
	public static final String EXEC_SUMMARY_STEP_LAST_EXEC           		 = LocalizedStrings.getString("IDS_MFHEALTHCENTER_DGNWIZ_EXECSUMMARY_STEP_LAST_EXEC");
	public static final String DP_SUMMARY_STEP_TITLE            		 	 = LocalizedStrings.getString("IDS_MFHEALTHCENTER_DGNWIZ_SUMMARY_STEP_TITLE");
	public static final String DP_SUMMARY_STEP_DESC	                   		 = LocalizedStrings.getString("IDS_MFHEALTHCENTER_DGNWIZ_SUMMARY_STEP_DESC");
	public static final String DP_SUMMARY_STEP_CURRENT_CONTENT          	 = LocalizedStrings.getString("IDS_MFHEALTHCENTER_DGNWIZ_SUMMARY_STEP_CURRENT_CONTENTS");
    public static final String DP_SUMMARY_STEP_TRANSMIT          	 		 = LocalizedStrings.getString("IDS_MFHEALTHCENTER_DGNWIZ_SUMMARY_STEP_TRANSMIT");

    // Validation Dialog
	public static final String VALIDATE_DIALOG_ASSESS             	         = LocalizedStrings.getString("IDS_MFHEALTHCENTER_DGNWIZ_VALIDATE_DIALOG_ASSESS");
    
  // log viewer strings
	public static final String LOG_VIEWER_VIEW_FILTER                        = LocalizedStrings.getString("IDS_MFHEALTHCENTER_VIEW_FILTER");
	public static final String LOG_VIEWER_HIGHLIGHT_FILTER				     = LocalizedStrings.getString("IDS_MFHEALTHCENTER_HIGHLIGHT_FILTER");
	public static final String LOG_VIEWER_ADD_CONDITION	                     = LocalizedStrings.getString("IDS_MFHEALTHCENTER_ADD_CONDITION");
	public static final String LOG_VIEWER_CLEAR_ALL	                         = LocalizedStrings.getString("IDS_MATESTER_CLEAR_ALL");
	public static final String LOG_VIEWER_ENTRY_DETAILS                      = LocalizedStrings.getString("IDS_MFHEALTHCENTER_ENTRY_DETAIL");
	public static final String LOG_VIEWER_CONDENSE_VIEW                      = LocalizedStrings.getString("IDS_MFHEALTHCENTER_CONDENSE_VIEW");
	public static final String LOG_VIEWER_ENTRY_PROPERTIES                   = LocalizedStrings.getString("IDS_MFHEALTHCENTER_ENTRY_PROPERTIES");
	public static final String LOG_VIEWER_SELECTED_CELL                      = LocalizedStrings.getString("IDS_MFHEALTHCENTER_SELECTED_CELL");
	public static final String LOG_VIEWER_ATTRIBUTE                          = LocalizedStrings.getString("IDS_CMDMGR_MAEXEC_OBJECT_ATTRIBUTE");
	public static final String LOG_VIEWER_VALUE                              = LocalizedStrings.getString("IDS_TESTODBC_VALUE");

	 // Live Update
	public static final String LiVE_UPDATE                                   = LocalizedStrings.getString("IDS_MFHEALTHCENTER_HEALTH_CENTER_UPDATE");
	public static final String LIVE_UPDATE_LATEST_VERSION                    = LocalizedStrings.getString("IDS_MFHEALTHCENTER_LATEST_VERSION");
	public static final String LIVE_UPDATE_VERSION                           = LocalizedStrings.getString("IDS_CMDMGR_PROCEDURE_VERSION");
	public static final String LIVE_UPDATE_PLUGIN                            = LocalizedStrings.getString("IDS_MFHEALTHCENTER_PLUGIN");
	/**
	 * Same key as TSPACKAGE_COL_PRODUCT, so the two fields hold equal text.
	 */
	public static final String LIVE_UPDATE_PRODUCT                           = LocalizedStrings.getString("IDS_MFHEALTHCENTER_PRODUCT");
	public static final String LIVE_UPDATE_DESC                              = LocalizedStrings.getString("IDS_CMDMGR_PROCEDURE_DESCRIPTION");
	/**
	 * Fetches the key that VIEW_ENABLE holds raw, so this is that key's text.
	 */
	public static final String LIVE_UPDATE_ENABLE                            = LocalizedStrings.getString("IDS_MATESTER_ENABLE");
	public static final String LIVE_UPDATE_PLUGINS_NEW                       = LocalizedStrings.getString("IDS_MFHEALTHCENTER_NEW_PLUGINS");
	public static final String LIVE_UPDATE_PLUGINS_UPDATED                   = LocalizedStrings.getString("IDS_MFHEALTHCENTER_UPDATED_PLUGINS");
	public static final String LIVE_UPDATE_PLUGINS_DEPRECATED                = LocalizedStrings.getString("IDS_MFHEALTHCENTER_DEPRECATED_PLUGINS");
    public static final String LIVE_UPDATE_SEND_INFORMATION                  = LocalizedStrings.getString("IDS_MFHEALTHCENTER_SEND_INFO_QUESTION");
    /**
     * A single compile-time constant: every piece is a literal, so the joins happen at compile
     * time and the whole notice is copied into each class that reads it. Paragraphs are separated
     * by "\n\n", and the text ends with "\n", so a display must keep line breaks for the layout to
     * show. It contains non-ASCII apostrophes, so the source must be compiled with its real
     * encoding or those characters change. It bypasses LocalizedStrings and is the same in every
     * language.
     */
    public static final String LIVE_UPDATE_SEND_INFORMATION_AGREEMENT        = "USE AND SHARING OF INFORMATION\n" +
                                                                                "\n" + 
                                                                                "RalreRix Health Center gives you the option to automatically send information about your RalreRix environment and usage to RalreRix. The information collected by RalreRix will only be used for the following purposes:\n" + 
                                                                                "\n" + 
                                                                                "-   To provide a better customer support experience by allowing RalreRix Support engineers to quickly understand the customer’s environment.\n" + 
                                                                                "\n" + 
                                                                                "-   To help organizations that participate in the program improve their RalreRix environments by comparing their systems with other similar implementations in the industry.\n" + 
                                                                                "\n" + 
                                                                                "-   To perform research and analysis of customers environments in order to improve RalreRix’s products and services.\n" + 
                                                                                "\n" + 
                                                                                "No report data or prompt answers will be sent to RalreRix.  If you decide to participate in the program, RalreRix Health Center will send information from the organization’s RalreRix environment to RalreRix. A detailed list of the information that can be collected by RalreRix Health Center can be found at: http://www.vendor.example/licensing#healthcenter.\n" +
                                                                                "\n" + 
                                                                                "If you decide to opt-in into the program, information will only be shared with RalreRix employees on a voluntary basis to help solve support issues.  If you decline to participate in the program, you can decide to opt-in into the program at a later time by selecting the opt-in option from the Health Center Update dialog. Similarly, if you opt-in into the program at this point in time, you may opt-out in the future by unselecting the opt-in option from the Health Center Configuration Wizard.\n" + 
                                                                                "\n" + 
                                                                                "PRIVACY AND SECURITY STATEMENT\n" + 
                                                                                "\n" + 
                                                                                "At RalreRix we recognize that privacy is important. The information you provide will not be shared with other entities.\n" + 
                                                                                "\n" +
                                                                                "RalreRix shall treat all information received from you under the Health Check Program as confidential.  However, you acknowledge that in comparing best industry practices RalreRix uses information gained from all of its customers.  In no instance will RalreRix attribute any confidential information received as part of this program to you.  Upon expiration, RalreRix will, at your request, return copies of any Confidential Information received.\n" + 
                                                                                "\n" + 
                                                                                "If you have any questions regarding this statement, you should contact us at support@vendor.example.\n";
	public static final String LIVE_UPDATE_MAINTENANCE_EXPIRED                = LocalizedStrings.getString("IDS_MFHEALTHCENTER_MAINTENANCE_EXPIRED");
	public static final String LIVE_UPDATE_RESTART_SYSTEM                     = LocalizedStrings.getString("IDS_MFHEALTHCENTER_RESTART_SYSTEM");
	
	// Discovery dialog
	public static final String DISCOVERY_STEP_ID_WELCOME                             	 = "WelcomeStep";
	public static final String DISCOVERY_STEP_ID_CONFIG                            	 = "ConfigStep";
	public static final String DISCOVERY_STEP_ID_CONFIRM                         	 = "ConfirmStep";
	public static final String DISCOVERY_STEP_ID_SUMMARY                            	 = "SummaryStep";
	public static final String DISCOVERY_STEP_CONFIG_SKIP_VALIDATION                 = LocalizedStrings.getString("IDS_MFHEALTHCENTER_SKIP_VALIDATION");
	
	/**
	 * Built during interface initialization by calling Languages.getRegistryLanguage() twice, once
	 * for the language and once for the country. After that the Locale stays fixed for the life of
	 * the class. java.util.Locale's two-argument constructor throws NullPointerException if either
	 * argument is null, which would make the whole interface fail to initialize.
	 */
	public static final Locale MSTR_DESKTOP_LOCALE = new Locale(Languages.getRegistryLanguage().getLocaleLanguage(), Languages.getRegistryLanguage().getLocaleCountry());;


	public static final String VERSION_INFO_FILE_NAME                        = "HealthCenterUpdateVersionInfo.xml";
	/**
	 * Fixed file names for the update process. Being literals, they are copied into every class
	 * that reads them, so all readers must be rebuilt together after a change.
	 */
	public static final String LIVE_UPDATE_ZIP_FILE_NAME                     = "HealthCenterUpdate.zip";
	public static final String LIVE_UPDATE_ENABLE_DISABLE_NAME               = "EnableDisable.xml";
	public static final String LIVE_UPDATE_UPDATE_NEEDED_NAME                = "UpdateNeeded";
	/**
	 * "FrameworkUpdateNeeded" ends with "UpdateNeeded", the value of
	 * LIVE_UPDATE_UPDATE_NEEDED_NAME. An endsWith() or contains() test on a file name would match
	 * both, so use equals to tell them apart.
	 */
	public static final String FRAMEWORK_UPDATE_UPDATE_NEEDED_NAME           = "FrameworkUpdateNeeded";
	/**
	 * This field, COPY_SELECTED_ACTIONCOMMAND and SAVE_ALL_TO_FILE_ACTIONCOMMAND hold raw keys.
	 * Unlike the localized COMMAND_* values, their content does not depend on the language active
	 * at initialization.
	 */
	public static final String COPY_ACTIONCOMMAND										= "IDS_CMDMGR_MENU_COPY";
	public static final String CUSTOMER_EXPERIENCE_IMPROVEMENT_PROGRAM_URL_DETAILS			     = "http://www.vendor.example/download/files/licensing/HealthCenter_DataCollection.pdf";
	public static final String COPY_SELECTED_ACTIONCOMMAND						                     = "IDS_MFHEALTHCENTER_COPY_SELECTED";
	public static final String SAVE_ALL_TO_FILE_ACTIONCOMMAND                                        = "IDS_MFHEALTHCENTER_SAVE_ALL_TO_FILE_DOT_DOT_DOT";
}
