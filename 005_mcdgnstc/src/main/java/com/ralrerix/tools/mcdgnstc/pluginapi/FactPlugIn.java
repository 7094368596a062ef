/*
 * Declares a fact plug-in: configuration injection, a deprecated gather, adding its fact names to
 * a caller's collection, and its key, name and help text.
 */
package com.ralrerix.tools.mcdgnstc.pluginapi;

import java.util.Collection;

public interface FactPlugIn extends PlugIn
{
    void SetPlugInConfiguration(PlugInConfiguration iPIC);
    
    @Deprecated
    PlugInResult Gather(StateContainer ioStateContainer) throws DiagnosticException;
    
    void Facts(Collection<String> ioFactNames);
    
    String GetKey();
    
    String GetGUIName();
    
    String GetHelpText();
}
