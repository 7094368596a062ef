/*
 * Defines string keys for icons and images as constants of an interface, so each field is
 * implicitly public, static and final and can be used by name or by implementing the interface.
 * Each value is a compile-time constant, which javac copies into every class that reads it. After
 * changing a value, recompile those classes as well, or they keep the old string. TemplateStep
 * passes the same string as ICON_HORIZONTAL_MSTR straight to ImagePanel without using this
 * constant.
 */
package com.ralrerix.tools.mautils.icons;

/**
 * Values are not unique: several names share one string, so a value alone cannot tell which
 * constant a caller used.
 */
public interface IconConstants {

    /**
     * The $NON-NLS-1$ markers tell Eclipse's string externalization check that the literal on that
     * line is not text to translate. They have no effect on the compiled value, and lines without
     * them carry the same kind of key.
     */
    public static final String ICON_2TIER_PSN = "2tierpsn"; //$NON-NLS-1$
    public static final String ICON_3TIER_PSN = "3tierpsn"; //$NON-NLS-1$
    public static final String ICON_ADMINISTRATION = "administration"; //$NON-NLS-1$
    public static final String ICON_DSN = "dsn";

    public static final String ICON_DSN_CREATOR = "dsncreator";
    /**
     * Names need not match values; ICON_APPLICATION_16 holds "cmdmgr". When tracing where a key is
     * used, search for the value as well as the name.
     */
    public static final String ICON_APPLICATION_16 = "cmdmgr"; //$NON-NLS-1$
    public static final String ICON_APPLICATION_TESTODBC = "testodbc";
    public static final String ICON_SPLASH = "splash"; //$NON-NLS-1$
    public static final String ICON_EMPTY = "empty";
    public static final String ICON_SELECTED = "selected";
    /**
     * ICON_SUCCESS and ICON_FAILED hold the same strings as ICON_MESSAGES_SUCCESS and
     * ICON_MESSAGES_FAILED further down. Editing one of each pair makes them differ.
     */
    public static final String ICON_SUCCESS = "success";
    public static final String ICON_FAILED = "failed";
    public static final String ICON_FIND_REPLACE = "findreplace"; //$NON-NLS-1$
    public static final String ICON_CFGWIZ16 = "cfgwiz16";
    public static final String ICON_CFGWIZ32 = "cfg_wizard_32";
    public static final String ICON_CONNECT = "connect"; //$NON-NLS-1$
    public static final String ICON_CONNECT_MSTR = "mstr";
    /**
     * ICON_CONNECT_NCS has the same value as NCS_ICON near the end of the interface.
     */
    public static final String ICON_CONNECT_NCS = "command_blue16";
    public static final String ICON_CRITICAL_32 = "critical32";

    public static final String ICON_DEVICES = "devices";
    public static final String ICON_DETAILS_INFO = "detailsinfo";
    public static final String ICON_DISCONNECT = "disconnect";
    public static final String ICON_DISCONNECT_ALL = "disconnectall";
    public static final String ICON_EMAIL_TRANSMITTERS = "emailtrans";
    public static final String ICON_EMAIL_WEBDELIV = "emailwebdel";
    public static final String ICON_EXCLAMATION_32 = "exclamation32";
    public static final String ICON_FIT_TO_WINDOW = "fittowindow"; //$NON-NLS-1$
    public static final String ICON_FIT_TO_CONTENTS = "fittocontents"; //$NON-NLS-1$
    public static final String ICON_OPEN_SESSION = "newconn";
    public static final String ICON_CLOSE_SESSION = "closeconn";
    public static final String ICON_NEW_SCRIPT = "newscript"; //$NON-NLS-1$
    public static final String ICON_OPEN_SCRIPT = "open"; //$NON-NLS-1$
    public static final String ICON_CLOSE_SCRIPT = "close"; //$NON-NLS-1$
    public static final String ICON_CLOSEALL_SCRIPT = "closeall"; //$NON-NLS-1$
    public static final String ICON_SAVE = "save"; //$NON-NLS-1$
    public static final String ICON_SAVEALL = "saveall"; //$NON-NLS-1$
    public static final String ICON_PRINT = "print"; //$NON-NLS-1$
    public static final String ICON_EXCEL = "excel"; //$NON-NLS-1$
    public static final String ICON_UNDO = "undo";
    public static final String ICON_REDO = "redo";
    public static final String ICON_CUT = "cut"; //$NON-NLS-1$
    public static final String ICON_COPY = "copy"; //$NON-NLS-1$
    public static final String ICON_PASTE = "paste"; //$NON-NLS-1$
    public static final String ICON_CLEAR_WINDOW = "clearwindow"; //$NON-NLS-1$
    public static final String ICON_FIND = "find"; //$NON-NLS-1$
    /**
     * This value is the literal that TemplateStep.init hands to ImagePanel for the banner behind
     * the step title. The _LONG and _700 constants below are separate strings, not derived from
     * this one.
     */
    public static final String ICON_HORIZONTAL_MSTR = "wizardhbar"; //$NON-NLS-1$
    public static final String ICON_HORIZONTAL_MSTR_LONG = "wizardhbar_long"; //$NON-NLS-1$
    public static final String ICON_HORIZONTAL_MSTR_700 = "wizardhbar_700";
    public static final String ICON_INSERT_OUTLINE = "outline";
    public static final String ICON_INDENT = "inindent"; //$NON-NLS-1$
    public static final String ICON_OUTDENT = "deindent"; //$NON-NLS-1$
    public static final String ICON_COMMENT = "comment"; //$NON-NLS-1$
    public static final String ICON_UNCOMMENT = "uncomment"; //$NON-NLS-1$
    public static final String ICON_EXECUTE = "execute"; //$NON-NLS-1$
    public static final String ICON_STOP = "stop"; //$NON-NLS-1$
    public static final String ICON_CHECK_SYNTAX = "parse";
    public static final String ICON_PROJECT = "project";
    public static final String ICON_REPORT_GRID = "result50";
    public static final String ICON_REPORT_GRAPH = "result769";
    public static final String ICON_RESULTS_TO_GRID = "togrid"; //$NON-NLS-1$
    public static final String ICON_RESULTS_TO_FILE = "tofile"; //$NON-NLS-1$
    public static final String ICON_RESULTS_TO_LIST = "tolist";
    public static final String ICON_RESULTS_TO_MESSAGES = "messages"; //$NON-NLS-1$
    public static final String ICON_RESULTS_TO_TEXT = "totext"; //$NON-NLS-1$
    public static final String ICON_RECONNECT = "reconnect";
    public static final String ICON_CONN_INFO = "conninfo"; //$NON-NLS-1$
    public static final String ICON_OPTIONS = "options"; //$NON-NLS-1$
    public static final String ICON_LOGGING = "logging";
    public static final String ICON_RESULTS = "results"; //$NON-NLS-1$
    public static final String ICON_CASCADE = "cascade"; //$NON-NLS-1$
    public static final String ICON_HORIZONTAL = "horizontal"; //$NON-NLS-1$
    public static final String ICON_VERTICAL = "vertical"; //$NON-NLS-1$
    public static final String ICON_HELP = "help"; //$NON-NLS-1$
    public static final String ICON_HTML = "html"; //$NON-NLS-1$
    public static final String ICON_CONTENTS = "contents"; //$NON-NLS-1$
    public static final String ICON_CLEAR_HISTORY = "clearhistory"; //$NON-NLS-1$
    /**
     * These two repeat the values of ICON_SUCCESS and ICON_FAILED, so both names reach the same
     * key.
     */
    public static final String ICON_MESSAGES_SUCCESS = "success";
    public static final String ICON_MESSAGES_FAILED = "failed";
    public static final String ICON_MESSAGES_WARNING = "warning";
    public static final String ICON_MESSAGES_INFO = "info";
    public static final String ICON_MSTR8_VERTICAL = "mstrvertical";
    public static final String ICON_MSTR9_VERTICAL = "mstrvertical9";
    public static final String ICON_MSTR9_VERTICAL_LONG = "mstrvertical9long";
    public static final String ICON_MSTR_ANALYTICS_VERTICAL_LONG = "mstrvertical_analytics_long";
    public static final String ICON_MSTR_ANALYTICS_VERTICAL = "mstrvertical_analytics";
    public static final String ICON_UNIX_INST_VERTICAL = "mstrinstall_vertical";
    public static final String ICON_UNIX_INST_VERTICAL_LONG = "mstrinstall_vertical_long";
    public static final String ICON_NEW_CONFIG = "config";
    public static final String ICON_OVERLAPTILE = "overlaptile";
    public static final String ICON_PAUSE = "pause";
    public static final String ICON_RESUME = "resume";
    public static final String ICON_RESULTS_DEFAULT = "resultDefault";
    public static final String ICON_RESULTS_NORESULTS = "resultNoResults";
    public static final String ICON_SWAP = "swap";
    public static final String ICON_CLOCK = "clock";
    public static final String ICON_TESTER = "matester";
    public static final String ICON_TRUE_TYPE = "truetype";
    public static final String ICON_PRIVILEGES = "result9"; //$NON-NLS-1$
    public static final String ICON_LOCALE = "resultLocale";
    public static final String ICON_RESULT_CLOCK = "resultClock";
    public static final String ICON_PRIV_GROUP = "result5072";
    public static final String ICON_QUESTION_32 = "question32";
    public static final String ICON_SAMPLES = "samples";
    public static final String ICON_SCHEDULE = "schedules";
    public static final String ICON_SUBSCRIPTION = "subscription";
    public static final String ICON_USER = "resultsuser";
    /**
     * ICON_DB and ICON_SQL both hold "result58".
     */
    public static final String ICON_DB = "result58";
    /**
     * CONNECTION lacks the ICON_ prefix, so a search by that prefix misses it.
     */
    public static final String CONNECTION = "connection";
    public static final String ICON_JAVA = "javad";
    public static final String ICON_SCRIPT = "script";
    public static final String ICON_JAVASAMPLE = "javasample";
    public static final String ICON_COFFEE = "coffee16";
    public static final String ICON_BIGCOFFEE = "coffee";
    public static final String ICON_LIST_TABLES = "showtable"; //$NON-NLS-1$
    public static final String ICON_NOTEPAD = "notepad";
    public static final String ICON_QUESTION = "question";
    public static final String ICON_SQL = "result58";
    public static final String ICON_DETAILS = "details";
    public static final String ICON_TABLE = "result53"; //$NON-NLS-1$
    public static final String ICON_SEARCHOBJ = "searchobjects";
    public static final String ICON_XML = "xml";
    public static final String ICON_ZOOM_IN = "zoomin"; //$NON-NLS-1$
    public static final String ICON_ZOOM_OUT = "zoomout";
    public static final String ICON_REPORT_SQL = "result770";
    public static final String ICON_VLDB_GROUP = "result105524";
    public static final String ICON_VLDB_GROUP_ALTER = "result105525";
    public static final String ICON_VLDB_PRROP = "result105522";
    public static final String ICON_VLDB_PROP_ALTER = "result105523";
    public static final String ICON_EXCEL_ICON = "excel_icon";
    public static final String ICON_GRANULARITY_HIGH = "granularity_high";
    public static final String ICON_GRANULARITY_LOW = "granularity_low";
    public static final String ICON_SHOW_NONE = "show_none";
    public static final String ICON_SHOW_INDIVIDUAL = "show_individual";
    public static final String ICON_SHOW_ALL = "show_all";
    public static final String ICON_OLAP_CUBE = "olapCube";
    public static final String ICON_OLAP_CUBE_SMALL = "result776";
    public static final String ICON_REPORT_CUBE = "reportCube";
    public static final String IMAGE_ABOUT_INTEGRITY_MANAGER = "aboutIntMgr"; //$NON-NLS-1$

    public static final String ICON_PDF = "pdf"; //$NON-NLS-1$

    public static final String ICON_VIEW = "result7"; //$NON-NLS-1$
    public static final String ICON_DB_OBJECTS_ROOT = "db_objs_root"; //$NON-NLS-1$
    public static final String ICON_RERUN_TEST = "rerun"; //$NON-NLS-1$
    public static final String ICON_REFRESH_ITEM = "refreshitem"; //$NON-NLS-1$
    public static final String ICON_UNHIDE_SYS_CHECK = "unHide_sysCheck"; //$NON-NLS-1$
    public static final String ICON_HIDE_SYS_CHECK = "hide_sysCheck"; //$NON-NLS-1$
    public static final String ICON_SHOW_ALL_SYS_CHECK = "showAll_sysCheck"; //$NON-NLS-1$
    public static final String ICON_HIDE_HIDDEN_SYS_CHECK = "hideHidden_sysCheck"; //$NON-NLS-1$
    public static final String ICON_ENABLE_SYS_CHECK = "enable_sysCheck"; //$NON-NLS-1$
    public static final String ICON_DISABLE_SYS_CHECK = "disable_sysCheck"; //$NON-NLS-1$
    public static final String ICON_SHOW_REGISTERED_SYS_CHECK = "showRegistered_sysCheck"; //$NON-NLS-1$
    public static final String ICON_REFRESH_STAT_SYS_CHECK = "refreshStatus_sysCheck";
    public static final String ICON_APP_DT = "app_icon_dt";

    public static final String ICON_ABOUT_HC = "AboutHC";

    public static final String ICON_MY_PERSONAL_OBJECTS = "ico157";
    public static final String ICON_MY_ANSWERS = "ico158";
    public static final String ICON_MY_FAVORITES = "ico159";
    public static final String ICON_MY_REPORTS = "ico160";
    public static final String ICON_MY_OBJECTS = "ico161";
    public static final String ICON_ANALYSIS = "resultAnalysis";

    /**
     * From here on most names put ICON after the subject, as in SYSTEM_ICON. The values for one
     * subject's states share a stem with a suffix such as _normal, _error or _warning; for example
     * MACHINE_OK_ICON maps OK to "machine_normal".
     */
    public static final String APP_ICON_HC = "app_icon_hc";
    public static final String SYSTEM_ICON = "system";
    public static final String SYSTEM_OK_ICON = "system_normal";

    public static final String SYSTEM_ERROR_ICON = "system_error";
    public static final String SYSTEM_WARNING_ICON = "system_warning";
    public static final String MACHINE_ICON = "machine";
    public static final String MACHINE_OK_ICON = "machine_normal";
    public static final String MACHINE_ERROR_ICON = "machine_error";
    public static final String MACHINE_WARNING_ICON = "machine_warning";
    public static final String MACHINE_NOT_CONFIGURED_ICON = "machine_not_configured";
    public static final String MACHINE_DISCONNECTED_ICON = "machine_disconnected";
    /**
     * The KI_ constants use the systemCheck stem, and KI_OK_ICON again maps OK to a _normal
     * suffix.
     */
    public static final String KI_ICON = "systemCheck";
    public static final String KI_OK_ICON = "systemCheck_normal";
    public static final String KI_DISABLE_ICON = "systemCheck_disabled";
    public static final String KI_HIDE_ICON = "systemCheck_hidden";
    public static final String KI_ERROR_ICON = "systemCheck_error";
    public static final String KI_WARNING_ICON = "systemCheck_warning";
    public static final String KI_NOT_CONFIGURED_ICON = "systemCheck_notConfigured";
    public static final String STATUS_OK_ICON = "status_ok";
    public static final String STATUS_ERROR_ICON = "status_error";
    public static final String STATUS_WARNING_ICON = "status_warning";
    public static final String STATUS_UNKNOWN_ICON = "status_unknown";
    public static final String TS_SENT_ICON = "tsPackage";
    public static final String TS_NOTSENT_ICON = "tsPackage_notSent";

    /**
     * LOG_FILE_ICON_PNG and the WATERMARK_*_PNG names mention PNG, yet no value in this interface
     * contains a dot or file extension.
     */
    public static final String LOG_FILE_ICON_PNG = "log";

    public static final String ARROW_DOWN_ICON = "arrow_down";
    public static final String ARROW_UP_ICON = "arrow_up";
    public static final String ARROW_LEFT_ICON = "arrow_left";
    public static final String ARROW_RIGHT_ICON = "arrow_right";
    public static final String CANCEL_ICON = "cancel";
    public static final String CLEAR_ALL_ICON = "clear_all";
    public static final String FILTER_ICON = "filter";
    public static final String NEW_CONDITION_ICON = "new_condition";
    public static final String GREEN_CHECK_ICON = "green_check";

    public static final String WATERMARK_PNG = "StarSymbol_dark";
    public static final String WATERMARK_FTP_PNG = "ftp_destination_grey";
    public static final String WATERMARK_DESTINATION_PNG = "mailbox_grey";
    public static final String WATERMARK_CONNECT_TO_PNG = "connect_grey";
    public static final String TOPOLOGY_MACHINE_ICON = "topology_machine";
    public static final String TOPOLOGY_MACHINE_ERROR_ICON = "topology_machine_error";

    public static final String TOPOLOGY_REFRESH_ICON = "refresh_crawl";
    public static final String TOPOLOGY_ADD_ICON = "machine_add";
    public static final String TOPOLOGY_LAYOUT_ICON = "topology_layout";
    public static final String SYSTEM_ICON_LARGE = "large_system";

    /**
     * The _LARGE values reuse the small stems with a large_ prefix; "system" becomes
     * "large_system" and "machine_normal" becomes "large_machine_normal".
     */
    public static final String SYSTEM_OK_ICON_LARGE = "large_system_normal";
    public static final String SYSTEM_ERROR_ICON_LARGE = "large_system_error";
    public static final String SYSTEM_WARNING_ICON_LARGE = "large_system_warning";
    /**
     * This constant refers to SYSTEM_ICON_LARGE instead of a literal. It is still a compile-time
     * constant and always equals that value, with no string of its own.
     */
    public static final String SYSTEM_NOT_CONFIGURED_ICON_LARGE = SYSTEM_ICON_LARGE;
    public static final String MACHINE_ICON_LARGE = "large_machine";
    public static final String MACHINE_OK_ICON_LARGE = "large_machine_normal";
    public static final String MACHINE_ERROR_ICON_LARGE = "large_machine_error";
    public static final String MACHINE_WARNING_ICON_LARGE = "large_machine_warning";
    public static final String MACHINE_NOT_CONFIGURED_ICON_LARGE = "large_machine_not_configured";
    public static final String MACHINE_DISCONNECTED_ICON_LARGE = "large_machine_disconnected";
    public static final String MACHINE_UNMANNAGED_ICON_LARGE = "large_machine_unmannaged";
    /**
     * NEW_SCHEDULE_ICON ("new_schedule") and SCHEDULE_CREATE_ICON ("schedule_new") are different
     * strings despite the similar names.
     */
    public static final String NEW_SCHEDULE_ICON = "new_schedule";
    public static final String SCHEDULE_ICON = "schedule";
    public static final String SCHEDULE_CREATE_ICON = "schedule_new";
    public static final String SCHEDULE_DELETE_ICON = "schedule_delete";
    public static final String SCHEDULE_ACTIVATE_ICON = "schedule_activate";
    public static final String SCHEDULE_DEACTIVATE_ICON = "schedule_deactivate";
    public static final String HISTORY_ACTION_ICON = "history_action";
    public static final String HISTORY_SYSTEMCHECK_ICON = "history_systemcheck";
    public static final String HISTORY_LIVEUPDATE_ICON = "history_liveupdate";
    public static final String HISTORY_TECHSUPPORT_ICON = "history_ tsPackage";

    // application images
    public static final String APP_ICON_VERTICAL_HC = "mstrvertical_hc";
    /**
     * APP_ICON_OK and APP_ICON_CANCEL use a button_ stem, unlike CANCEL_ICON above, which holds
     * "cancel".
     */
    public static final String APP_ICON_OK = "button_ok";
    public static final String APP_ICON_CANCEL = "button_cancel";

    public static final String CONFIG_ICON = "configuration";
    public static final String DESKTOP_ICON = "desktop";

    public static final String ENTERPRISE_MGR_ICON = "enterpriseMngr";
    public static final String ISERVER_ICON = "iServer";
    public static final String NCS_ICON = "command_blue16";
    public static final String OFFICE_ICON = "office";
    public static final String WEB_SERVICE_ICON = "webServices";
    public static final String WEB_UNIVERSAL_ICON = "webUniversal";
    public static final String WEB_ICON = "web";
    /**
     * ICON_REFRESH differs from TOPOLOGY_REFRESH_ICON and ICON_REFRESH_ITEM, which hold other
     * strings.
     */
    public static final String ICON_REFRESH = "refresh";
}
