package com.ralrerix.macmdmgr.Executor.router;

// Stand-in for the command manager engine's AbstractExecutor: what every executor offers.

public abstract class AbstractExecutor {
    public abstract void init(String iLocale, String iTimeZoneID) throws Exception;

    public abstract ExecutionResult execute(String iScript, ResultTypeEnum iResultType, boolean iStopOnErr) throws Exception;

    public abstract void release();
}
