/*
 * Declares lookups over action history logs: when any of the named actions last ran, and which
 * files are searched.
 */
package com.ralrerix.tools.mcdgnstc.logminer.knowledge.actionhistory;

import com.ralrerix.tools.mcdgnstc.logminer.knowledge.ISearchResult;

import java.io.File;
import java.util.Date;

public interface IActionHistoryKnowledge {

    public ISearchResult<Date> lastTimeActionWasRun (String... iActionName);
    
    public File[] getFiles();
}
