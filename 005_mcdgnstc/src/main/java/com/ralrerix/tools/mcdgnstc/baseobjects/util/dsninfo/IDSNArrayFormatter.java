package com.ralrerix.tools.mcdgnstc.baseobjects.util.dsninfo;

/**
 * Renders a set of DSNs into one HTML or XML string.
 */
public interface IDSNArrayFormatter
{
    /**
     * Formats an array of DSNs and returns the result as a string.
     * 
     * Output will be either HTML or XML depending on type of this object.
     * 
     * This function will first build a DOM document, then format it and return the result as a string.
     * 
     * @param iConnections
     * @param iODBCInfo
     * @param iShowConnectionString
     * @return properly formatted string.
     */
    public String getFormattedString(String[] iConnections, IODBCInformation iODBCInfo, boolean iShowConnectionString);

    /**
     * Formats an array of DSNs and returns the result as a string.
     * 
     * Output will be either HTML or XML depending on type of this object.
     * 
     * This function will first build a DOM document, then format it and return the result as a string.
     * 
     * @param names
     * @param info
     * @return properly formatted string.
     */
    public String getFormattedString(String[] names, IODBCInformation info);
}
