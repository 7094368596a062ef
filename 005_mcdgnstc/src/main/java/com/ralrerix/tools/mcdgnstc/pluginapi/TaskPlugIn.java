package com.ralrerix.tools.mcdgnstc.pluginapi;

import java.util.Collection;

/**
 * A plugin that runs with a configuration and shared state and lists its task names into the
 * supplied collection.
 */
public interface TaskPlugIn extends PlugIn {
    // This method runs the plugin
    void Run(PlugInConfiguration iConfiguration, StateContainer iState) throws DiagnosticException;


    // Return the list of the names of all tasks that can be performed by this plugin
    void Tasks(Collection<String> ioTaskNames);


    // The plugin key
    String GetKey();


    // The gui name is the proper name of the plugin shown in the gui.
    String GetGUIName();


    // The help text is a more detailed description about the functionality of the plugin.
    String GetHelpText();
}
