/*
 * Source of DSN details, by DSN name or by driver; a lookup by name may fail with
 * DiagnosticException.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.util.dsninfo;

import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;

import java.util.Collection;

public interface IODBCInformation
{
    public Collection<DSNInfo> getDSNsUsingDriver(final String driverName);

    public DSNInfo getDSNInfo(final String dsnName) throws DiagnosticException;
}
