/*
 * Declares lookups of the last JVM OutOfMemoryError logged after given actions ran; the
 * no-argument form uses DEFAULT_ACTION_NAME.
 */
package com.ralrerix.tools.mcdgnstc.logminer.knowledge.web;

import com.ralrerix.tools.mcdgnstc.logminer.knowledge.ISearchResult;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;

import java.util.Date;

public interface IActionAwareWebKnowledge {
public static final String DEFAULT_ACTION_NAME="";
    
    public ISearchResult<Date> getLastUnhandlesdJVMOutOfMemoryError () throws DiagnosticException;
    public ISearchResult<Date> getLastUnhandlesdJVMOutOfMemoryError (String... iActionName) throws DiagnosticException;
}
