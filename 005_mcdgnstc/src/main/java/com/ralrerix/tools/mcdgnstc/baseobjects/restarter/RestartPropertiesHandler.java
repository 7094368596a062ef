/*
 * Looks up restart settings for one application on one platform, reporting failure as
 * DiagnosticException.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.restarter;

import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;

public interface RestartPropertiesHandler {
	public abstract RestartProperties getPropertiesFor(final String iApplication, final String iPlatform) throws DiagnosticException;
}
