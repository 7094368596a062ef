/*
 * Contract for rendering one DSN, or an error about it, as a string, optionally including a
 * connection string.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.util.dsninfo;

public interface IDSNInfoStringFormatter
{
    public String getFormattedString(DSNInfo info, String iConnectionString);

    public String getFormattedString(DSNInfo info);

    public String getFormattedError(String iDSN, Throwable t, String iConnectionString);

    public String getFormattedError(String iDSN, Throwable t);
}
