package com.ralrerix.tools.mcdgnstc.pluginapi;

/**
 * Determines a PlugIn that is data driven
 */
public interface PlugIn extends PlugInConstants
{
    /**
     * Gives access to system APIs
     * 
     * @param iSystem
     * @return void
     * @throws DiagnosticException 
     */
    public void SetSystem(SystemAPI iSystem) throws DiagnosticException;

}
