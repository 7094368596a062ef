package com.ralrerix.tools.mcdgnstc.pluginapi;

/**
 * System interface used by the GUI.
 */
public interface SystemGUI extends System
{
    /**
     * To return a fact.
     *
     * @param iName the full name of the fact requested
     * @param iMachineName the machine to get the fact from
     * @param iPlugInConfiguration the PlugIn configuration information from the KnowledgeItem XML
     * @return Fact The requested fact. 
     * @throws DiagnosticException This is thrown if the requested fact is unknown, failed to retrieve, or
     * the PlugIn that created the Fact, or the call to the PlugIn to retrieve the fact was unable to connect.
     */
    public Fact GetFact(String iName, String iMachineName, PlugInConfiguration iPlugInConfiguration) 
    	throws DiagnosticException;
}
