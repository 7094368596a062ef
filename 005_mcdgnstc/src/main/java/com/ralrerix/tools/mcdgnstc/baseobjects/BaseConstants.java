/*
 * Gathers shared constants: callback category names, the on-disk plugin path and the matching
 * package prefix, two encoder names, a default port number and the census folder name.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects;

public interface BaseConstants
{
    public static final String CALLBACK_ALL = "all";
    public static final String CALLBACK_ONLY_ON_MACHINE = "OnlyOnMachine";
    public static final String   CALLBACK_LIVE_UPDATE_AVAILABLE    = "LiveUpdateAvailable";
    public static final String   CALLBACK_SHUTDOWN                 = "ShutDown";
    public static final String CALLBACK_ASSESS_ALL = "AssessAll";
    public static final String CALLBACK_CONNECTION_STATE_CHANGE = "ConnectionStateChange";
    public static final String CALLBACK_SYSTEM_OBJECT_CHANGE = "SystemObjectChange";
    public static final String CALLBACK_PLUG_IN_CHANGE = "PlugInChange";
    public static final String CALLBACK_SCHEDULER_RUN = "SchedulerRun";
    public static final String CALLBACK_RT_MONITORING = "RTMonitoring";
    public static final String CALLBACK_RT_ALERTING = "RTAlerting";
    public static final String CALLBACK_ON_MHA_COMMAND = "MHACommand";
    public static final String CALLBACK_ON_GUI_COMMAND = "GUICommand";
    public static final String CALLBACK_AGENT_DELETED = "AgentDeleted";


    /**
     * The path and the dotted name describe the same location, one slash-separated and one as a
     * package prefix ending in a dot, so a class name can be appended directly.
     */
    public static final String PLUGINS_PATH  = "plugins/com/ralrerix/tools/mcdgnstc/plugins";
    public static final String PLUGINS_DOTTED_PACKAGE = "com.ralrerix.tools.mcdgnstc.plugins.";
    public static final String ENCODER_HEX = "hex";
    public static final String ENCODER_BASE64 = "base64";

    
    public static final int     DEFAULT_PORT               = 44440;

    
    public static final String CENSUS_FOLDER = "Census";
}
