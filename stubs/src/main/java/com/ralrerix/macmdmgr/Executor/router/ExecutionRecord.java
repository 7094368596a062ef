package com.ralrerix.macmdmgr.Executor.router;

// Stand-in for the command manager engine's ExecutionRecord: the outcome of one statement.

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ExecutionRecord implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String mStatus;
    private final String mResult;
    private final ArrayList<Object> mMessages;

    ExecutionRecord(String iStatus, String iResult, List<Object> iMessages) {
        mStatus = iStatus;
        mResult = iResult;
        mMessages = new ArrayList<Object>(iMessages);
    }

    public Object getStatus() {
        return mStatus;
    }

    public Object getResult() {
        return mResult;
    }

    public List<Object> getMessages() {
        return mMessages;
    }
}
