package com.ralrerix.tools.mcdgnstc.pluginapi;

/**
 * All the library names for the plugins to access
 * 
 */
public interface PlugInConstants
{
    /**
     * A library name that plugins use to load the matching native library.
     */
    public static final String NCS_INFO_LIB = "MFNCInfo";

    public static final String SERVICE_MANAGER_LIB = "MFSvrMgr";
    
    public static final String DIAGNOSTICS_LIB = "MFDgnLib";
    
    public static final String DBCONNECTION_LIB = "MFDBConn";
}
