package com.ralrerix.macmdmgr.Executor.router;

// Stand-in for the command manager engine's LocalExecutor, which sends scripts to the monitored
// server. That engine and server are not here: execute answers, in the result type asked for, with
// one record that carries the script it was given and says that no server answered.

import com.ralrerix.macmdmgr.Executor.ExecutorException;

import java.util.Collections;
import java.util.Locale;

public class LocalExecutor extends AbstractExecutor {
    private final String mServer;
    private final Integer mPort;
    private final ResultTypeEnum mResultType;

    public LocalExecutor(String iServerName, Integer iPort, Integer iAuthenticationMode, String iLogin, String iPassword,
            ResultTypeEnum iResultType, Locale iLocale, boolean iInterceptorsEnabled, Integer iApplicationType)
            throws ExecutorException {
        mServer = iServerName;
        mPort = iPort;
        mResultType = iResultType;
    }

    public LocalExecutor(ResultTypeEnum iResultType, Locale iLocale, boolean iInterceptorsEnabled) throws ExecutorException {
        this(null, null, null, null, null, iResultType, iLocale, iInterceptorsEnabled, null);
    }

    @Override
    public void init(String iLocale, String iTimeZoneID) throws ExecutorException {
    }

    @Override
    public ExecutionResult execute(String iScript, ResultTypeEnum iResultType, boolean iStopOnErr) throws ExecutorException {
        long lStart = System.currentTimeMillis();
        ResultTypeEnum lType = iResultType != null ? iResultType : mResultType;
        String lError = "No server answered" + (mServer != null ? " at " + mServer + ":" + mPort : "")
                + ": the command manager engine is not available";
        String lResult;
        switch (lType) {
        case JAVA_JSON:
        case JSON_JSON:
            lResult = "{\"script\":\"" + iScript.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n")
                    .replace("\r", "\\r").replace("\t", "\\t") + "\"}";
            break;
        case JAVA_XML:
        case XML_XML:
            lResult = "<script>" + iScript.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</script>";
            break;
        default:
            lResult = iScript;
            break;
        }
        ExecutionRecord lRecord = new ExecutionRecord("NOT_EXECUTED", lResult, Collections.<Object>singletonList(lError));
        return new ExecutionResult(System.currentTimeMillis() - lStart, lError, Collections.singletonList(lRecord));
    }

    @Override
    public void release() {
    }
}
