/*
 * Links the two log sources: it finds when any of the given actions last ran in the action
 * history, then searches the web logs for an OutOfMemoryError using that time. If no action run is
 * found, the result is null and the web logs are not searched.
 */
package com.ralrerix.tools.mcdgnstc.logminer.knowledge.web.impl;

import com.ralrerix.tools.mcdgnstc.logminer.knowledge.ISearchResult;
import com.ralrerix.tools.mcdgnstc.logminer.knowledge.actionhistory.IActionHistoryKnowledge;
import com.ralrerix.tools.mcdgnstc.logminer.knowledge.web.IActionAwareWebKnowledge;
import com.ralrerix.tools.mcdgnstc.logminer.knowledge.web.IWebKnowledge;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;

import java.util.Date;

public class ActionAwareWebKnowledge implements IActionAwareWebKnowledge{
    private final IWebKnowledge mWebKnowledge;
    private final IActionHistoryKnowledge mActionHistoryKnowledge;
    
    public ActionAwareWebKnowledge (IWebKnowledge iWebKnowledge, IActionHistoryKnowledge iActionHistoryKnowledge) {
        mWebKnowledge = iWebKnowledge;
        mActionHistoryKnowledge = iActionHistoryKnowledge;
    }

    @Override
    public ISearchResult<Date> getLastUnhandlesdJVMOutOfMemoryError() throws DiagnosticException {
        // Delegates with the interface's default action name as a one-element list.
        return getLastUnhandlesdJVMOutOfMemoryError(DEFAULT_ACTION_NAME);
    }

   

    @Override
    public ISearchResult<Date> getLastUnhandlesdJVMOutOfMemoryError(String... iActionName) throws DiagnosticException {
        ISearchResult<Date> lActionRun = mActionHistoryKnowledge.lastTimeActionWasRun(iActionName);
        // Covers both a missing run and a result that holds no date, so both lead to the null
        // return below.
        Date lActionRunDate = lActionRun == null ? null : lActionRun.getValue();
        
        if (lActionRunDate==null)
            return null; // this action was never executed - so no OOM errors to catch here
                
        // The web result is returned as is, so its file points to a web log, not to the action
        // log.
        return mWebKnowledge.lastTimeOfJVMOutOfMemoryError(lActionRunDate);
    }
    
   

}
