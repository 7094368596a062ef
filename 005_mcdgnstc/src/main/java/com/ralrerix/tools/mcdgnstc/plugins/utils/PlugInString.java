/*
 * Collects the shared names and texts the plug-ins use: short tag keys for recorded results, and
 * labels plus help messages for configuration settings. Classes read them as static constants;
 * there are no methods. Most values are compile-time constants that the Java compiler copies into
 * each class that uses them, so changing one means rebuilding those users. The yes and no values
 * are the exception, because they are computed when the interface is initialized.
 */
package com.ralrerix.tools.mcdgnstc.plugins.utils;

import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;

/**
 * Interface fields are implicitly public static final, so the repeated modifiers change nothing,
 * and a class implementing the interface can use the names unqualified.
 */
public interface PlugInString
{
    public static final String TAG_NAME_TOTAL_SPACE = "TotalSpace";
    
    public static final String TAG_NAME_FREE_SPACE = "FreeSpace";
    
    public static final String TAG_NAME_AVAL_SPACE = "AvailableSpace";
    
    public static final String TAG_NAME_DISK_SPACE = "DiskSpace";
    
    public static final String TAG_NAME_DEPLOYMENT_PATH = "MSTRWebDeploymentPath";
    
    public static final String TAG_NAME_WEB_HOME_PATH = "MSTRWebHomePath";
    
    public static final String TAG_NAME_RESOURCE_LIMIT_SOFT = "ResourceLimitSoft";
    
    public static final String TAG_NAME_RESOURCE_LIMIT_HARD = "ResourceLimitHard";
    
    public static final String TAG_NAME_JAVA_ENV_VAR = "JavaEnvVar";
    
    public static final String TAG_NAME_JAVA_TEMP_DIR = "JavaTempDir";
    
    public static final String TAG_NAME_OS_TEMP_DIR = "OSTempDir";
    
    public static final String TAG_NAME_JRE_VER = "JREVersion";
    
    public static final String TAG_NAME_MSTR_WEB_VER = "MSTRWebVersion";
    
    public static final String TAG_NAME_GC_THREAD = "NumberGCThread";
    
    public static final String TAG_NAME_JAVA_PROC_INFO = "JavaProcInfo";
    
    // Plug-In specific Tag Names
    public static final String TAG_NAME_PERF_CFG = "PerformanceConfiguration";
    
    public static final String TAG_NAME_DESTINATION = "Destination";
    
    public static final String TAG_NAME_FREQUENCY = "Frequency";
    
    public static final String TAG_NAME_CATEGORY = "Category";
    
    public static final String TAG_NAME_INSTANCE = "Instance";
    
    public static final String TAG_NAME_COUNTER = "Counter";
    
    /**
     * The value is lower-case "name", while the key further down is "Name". These are two separate
     * strings that differ only in the case of the first letter, so swapping the constants changes
     * the key written.
     */
    public static final String TAG_NAME_ATTR_NAME = "name";
    
    public static final String TAG_NAME_MAX_WAIT_MIN = "MaxWaitMinute";
    
    public static final String TAG_NAME_PERF_RESULT = "PerformanceResult";
    
    public static final String TAG_NAME_WEB_RESULT = "WebResult";
    
    public static final String TAG_NAME_ID = "ID";
    
    public static final String TAG_NAME_NAME = "Name";
    
    public static final String TAG_NAME_PATH = "Path";
    
    public static final String TAG_NAME_START_TIME = "StartTime";
    
    /**
     * Start and end times each have two keys, a plain one and one with the InMilSec suffix,
     * alongside a separate Duration key.
     */
    public static final String TAG_NAME_START_TIME_MIL = "StartTimeInMilSec";
    
    public static final String TAG_NAME_END_TIME = "EndTime";
    
    public static final String TAG_NAME_END_TIME_MIL = "EndTimeInMilSec";
    
    public static final String TAG_NAME_DURATION = "Duration";
    
    // for log folder
    public static final String CONFIG_NAME_ALL_IIS_VD_LOG = "Collect logs from additional IIS virtual directories";
    
    /**
     * Unlike every other field here, this value is not a compile-time constant. It is looked up
     * through LocalizedStrings once, when the interface is first initialized, and the compiler
     * does not copy it into other classes.
     */
    public static final String CONFIG_VALUE_YES = LocalizedStrings.getString("IDS_YES_WITHOUT_SHORTCUT");
    
    /**
     * Resolved in the same initialization step as the yes value; declaration order means the yes
     * string is looked up first.
     */
    public static final String CONFIG_VALUE_NO = LocalizedStrings.getString("IDS_NO_WITHOUT_SHORTCUT");
    
    // for Server Project Access
    public static final String CONFIG_NAME_PROJECT = "RalreRix Project Name";
    
    public static final String CONFIG_NAME_OBJECT_ID = "Object ID";
    
    public static final String CONFIG_NAME_SERVER_NAME = "RalreRix Intelligence Server Name";

    /**
     * Singular and plural settings are separate constants. The plural label is the singular text
     * with (s) appended, so each form must be edited on its own.
     */
    public static final String CONFIG_NAME_SERVER_NAMES = "RalreRix Intelligence Server Name(s)";
    
    // for Web Project Access
    public static final String CONFIG_NAME_MAIN_APP_URL = "RalreRix Web Application URL";
    
    public static final String CONFIG_NAME_MAIN_APP_URLS = "RalreRix Web Application URL(s)";
    
    /**
     * The backslash-escaped quotes put literal double quotes around the example in the displayed
     * text.
     */
    public static final String CONFIG_HELP_MAIN_APP_URL = "Please enter RalreRix Web Application URL that you would like to run the dashboard or cube from.  Example: \"http://[Server Name]/RalreRix/asp/Main.aspx\"";

    // common for all project access
    public static final String CONFIG_NAME_USERNAMES = "User Name(s)";
    
    public static final String CONFIG_NAME_USERNAME = "User Name";
    
    /**
     * The \n splits the help into a prompt line and an explanation line.
     */
    public static final String CONFIG_HELP_USERNAME = "Please enter RalreRix user name.\nRalreRix Health Center will use the user name and password provided to connect to the local RalreRix Intelligence Server.";
    
    // Log file wait time period
    public static final String CONFIG_HELP_LOG_FILE_WAIT = "Please enter the time in milliseconds.\nRalreRix Health Center reads the DSSErrors.log during this System Check. Sometimes the file might be locked by MicoStrategy Intelligence Server. RalreRix Health Center will keep trying to read the file until it succeeds or until this period has been elapsed.";
    
    /**
     * Password, authentication mode and port follow the same pattern as user name: a plural (s)
     * label, a singular label and a help text.
     */
    public static final String CONFIG_NAME_PASSWORDS = "Password(s)";
    
    public static final String CONFIG_NAME_PASSWORD = "Password";
    
    /**
     * The second line of this help, after the \n, is identical to the second line of the user-name
     * help; editing one without the other makes the two texts diverge.
     */
    public static final String CONFIG_HELP_PASSWORD = "Please enter RalreRix password.\nRalreRix Health Center will use the user name and password provided to connect to the local RalreRix Intelligence Server.";
    
    public static final String CONFIG_NAME_AUTHMODES = "Authentication Mode(s)";
    
    public static final String CONFIG_NAME_AUTHMODE = "Authentication Mode";
    
    /**
     * The second line after the \n states a limit on which authentication modes are supported.
     */
    public static final String CONFIG_HELP_AUTHMODE = "Please select authentication mode.\nPlease notice that RalreRix Health Center does not support Windows Authentication.";
    
    public static final String CONFIG_NAME_PORTS = "Port Number(s)";
    
    public static final String CONFIG_NAME_PORT = "Port Number";
    
    /**
     * This help text ends in a newline and has no second line.
     */
    public static final String CONFIG_HELP_PORT = "Intelligence Server Port Number.\n";
    
    public static final String CONFIG_NAME_ALERTING_THRESHOLD = "Alerting Threshold";

    public static final String CONFIG_NAME_ALERTING_MIN_FIRING_INTERVAL = "Alerting Minimum Firing Interval";

    public static final String CONFIG_NAME_REPORT_IDS = "Report GUID(s)";
    
    // for Collect Log
    public static final String CONFIG_NAME_COLLECT_LOG_TIME_FILTER = "Collect log files updated within certain number of days:";
    
    // for System Config Summary
    public static final String CONFIG_NAME_TEMPDISKSPACE_PRENTAGE = "Temp directory minimum required space in %";
    
    /**
     * The disk-space labels come in pairs for the temp, log, cache, inbox and cube directories.
     * The _PRENTAGE constant holds the percent label and the _ABSOLUTE constant the MB label.
     */
    public static final String CONFIG_NAME_TEMPDISKSPACE_ABSOLUTE = "Temp directory minimum required space (MB)";
    
    public static final String CONFIG_NAME_LOGDISKSPACE_PRENTAGE = "Log directory minimum required space in %";
    
    public static final String CONFIG_NAME_LOGDISKSPACE_ABSOLUTE = "Log directory minimum required space (MB)";
    
    public static final String CONFIG_NAME_CACHEDISKSPACE_PRENTAGE = "Cache directory minimum required space in %";
    
    public static final String CONFIG_NAME_CACHEDISKSPACE_ABSOLUTE = "Cache directory minimum required space (MB)";
    
    public static final String CONFIG_NAME_INBOXDISKSPACE_PRENTAGE = "Inbox directory minimum required space in %";
    
    public static final String CONFIG_NAME_INBOXDISKSPACE_ABSOLUTE = "Inbox directory minimum required space (MB)";

    public static final String CONFIG_NAME_CUBEDISKSPACE_PRENTAGE = "Cube directory minimum required space in %";
    
    public static final String CONFIG_NAME_CUBEDISKSPACE_ABSOLUTE = "Cube directory minimum required space (MB)";
    
    /**
     * Not every _ABSOLUTE label is in MB. This one is in seconds, and several below, such as jobs
     * per project and final result rows, are counts.
     */
    public static final String CONFIG_NAME_SESSIONIDLE_ABSOLUTE = "Web User Session Idle Time (Sec)";
    
    public static final String CONFIG_NAME_MINIRESERVEDMEMORY_ABSOLUTE = "Minimum Reserved Memory (MB)";
    
    public static final String CONFIG_NAME_MAXWORKINGSETCACHE_ABSOLUTE = "Maximum RAM for Working Set Cache (MB)";
    
    public static final String CONFIG_NAME_FINALRESULTROWS_ABSOLUTE = "Final Result Rows (Intelligent Cubes)";
    
    public static final String CONFIG_NAME_SQLGENERATIONMEMUSAGE_ABSOLUTE = "Result Sets Memory Consumption during SQL generation (MB)";
    
    public static final String CONFIG_NAME_DATAFECHINGMEMUSAGE_ABSOLUTE = "Result Sets Memory Consumption during data fetching (MB)";
    
    public static final String CONFIG_NAME_PROJECTJOBS_ABSOLUTE = "Jobs per project";
    
    public static final String CONFIG_NAME_PROJECTINTERACTIVEJOBS_ABSOLUTE = "Interactive jobs per project";
    
    /**
     * The unit sits in parentheses directly after the text, with no space, unlike the directory
     * labels above.
     */
    public static final String CONFIG_NAME_MAXFILESIZE_ABSOLUTE = "Maximum File Size(MB)";
    
    public static final String CONFIG_NAME_MAXUSERQUOTA_ABSOLUTE = "Maximum Quota per user(MB)";
    
    // for Cache Usage
    public static final String CONFIG_NAME_CACHEDIRECTORY = "Cache file directory ";
    
    public static final String CONFIG_NAME_MAXDATASETRAMUSAGE_ABSOLUTE = "Datasets Maximum RAM usage(MB)";
    
    public static final String CONFIG_NAME_MAXDATASETCACHENUMBER_ABSOLUTE = "Datasets Maximum number of caches";
    
    public static final String CONFIG_NAME_MAXDOCRAMUSAGE_ABSOLUTE = "Formatted Documents Maximum RAM usage(MB)";
    
    public static final String CONFIG_NAME_MAXDOCCACHENUMBER_ABSOLUTE = "Formatted Documents Maximum number of caches";
    
    public static final String CONFIG_NAME_RAMSWAPMULTI = "RAM Swap multiplier";
    
    /**
     * This _PRENTAGE label writes its unit as (%) rather than "in %".
     */
    public static final String CONFIG_NAME_MAXREPORTCACHEINDEXRAM_PRENTAGE = "Maximum RAM for report cache index(%)";
    
    public static final String CONFIG_NAME_STARTUPCACHES_ABSOLUTE = "Load caches on startup";
    
    /**
     * The two auxiliary-cache labels carry no unit, unlike the MB labels around them.
     */
    public static final String CONFIG_NAME_MAXOBJECTCACHES_ABSOLUTE = "Objects Auxiliary Caches Maximum RAM usage";
    
    public static final String CONFIG_NAME_MAXELEMENTCACHES_ABSOLUTE = "Elements Auxiliary Caches Maximum RAM usage";
    
    public static final String CONFIG_NAME_CUBEDIRECTORY = "Intelligent Cube file directory";
    
    public static final String CONFIG_NAME_MAXCUBERAMUSAGE_ABSOLUTE = "Intelligent Cubes Maximum RAM usage (MB)";
    
    public static final String CONFIG_NAME_MAXCUBENUMBER_ABSOLUTE = "Intelligent Cubes Maximum number of cubes";
    
    /**
     * The three subscription limits share one label text and differ only in the category in
     * parentheses.
     */
    public static final String CONFIG_NAME_HISTORYSUBNUMBER_ABSOLUTE = "Subcription Number Limit (History List)";
    
    public static final String CONFIG_NAME_CACHESUBNUMBER_ABSOLUTE = "Subcription Number Limit (Cache Updates)";
    
    public static final String CONFIG_NAME_EMAILSUBNUMBER_ABSOLUTE = "Subcription Number Limit (Email)";
}
