/*
 * Declares searches of web log files for the newest JVM OutOfMemoryError, optionally restricted by
 * a date, plus access to the searched files.
 */
package com.ralrerix.tools.mcdgnstc.logminer.knowledge.web;

import com.ralrerix.tools.mcdgnstc.logminer.knowledge.ISearchResult;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;

import java.io.File;
import java.util.Date;

public interface IWebKnowledge {
    
   public ISearchResult<Date> lastTimeOfJVMOutOfMemoryError (Date iAfter) throws DiagnosticException;
   public ISearchResult<Date> lastTimeOfJVMOutOfMemoryError () throws DiagnosticException;
   
   public File[] getLogFiles();
    
}
