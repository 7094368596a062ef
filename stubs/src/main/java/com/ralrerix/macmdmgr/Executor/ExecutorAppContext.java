package com.ralrerix.macmdmgr.Executor;

// Stand-in for the command manager engine's com.ralrerix.macmdmgr.Executor.ExecutorAppContext: the
// process-wide settings its executors are made with (debug log folder, client type).

import com.ralrerix.macmdmgr.Executor.common.ExecutorClientTypeEnum;

public class ExecutorAppContext {
    private static volatile String sDebugLoggerLocation;
    private static volatile ExecutorClientTypeEnum sClientType;

    private ExecutorAppContext() {
    }

    public static void setDebugLoggerLocation(String iLocation) {
        sDebugLoggerLocation = iLocation;
    }

    public static void setClientType(ExecutorClientTypeEnum iClientType) {
        sClientType = iClientType;
    }
}
