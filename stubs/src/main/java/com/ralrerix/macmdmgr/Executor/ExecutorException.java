package com.ralrerix.macmdmgr.Executor;

// Stand-in for the command manager engine's com.ralrerix.macmdmgr.Executor.ExecutorException.

public class ExecutorException extends Exception {
    private static final long serialVersionUID = 1L;

    public ExecutorException(String iMessage) {
        super(iMessage);
    }
}
