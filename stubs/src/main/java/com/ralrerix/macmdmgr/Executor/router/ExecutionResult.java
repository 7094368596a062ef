package com.ralrerix.macmdmgr.Executor.router;

// Stand-in for the command manager engine's ExecutionResult: the outcome of one execute call.

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ExecutionResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private final long mExecuteTime;
    private final String mErrorHandler;
    private final ArrayList<ExecutionRecord> mExecutionRecords;

    ExecutionResult(long iExecuteTime, String iErrorHandler, List<ExecutionRecord> iExecutionRecords) {
        mExecuteTime = iExecuteTime;
        mErrorHandler = iErrorHandler;
        mExecutionRecords = new ArrayList<ExecutionRecord>(iExecutionRecords);
    }

    /**
     * @return how long the execution took, in milliseconds
     */
    public long getExecuteTime() {
        return mExecuteTime;
    }

    /**
     * @return the error of the execution, as text
     */
    public Object getErrorHandler() {
        return mErrorHandler;
    }

    public List<ExecutionRecord> getExecutionRecord() {
        return mExecutionRecords;
    }
}
