package com.ralrerix.macmdmgr.Executor.common;

// Stand-in for the command manager engine's ExecutorClientTypeEnum: the kind of client using it.

public enum ExecutorClientTypeEnum {
    WEB
}
