package com.ralrerix.tools.mcdgnstc.pluginapi;

import com.ralrerix.tools.mcdgnstc.baseobjects.remote.Remotable;

/*
 A task to be executed on an agent.
 */
public interface Task extends DiagObject, Remotable.Multiton {

    //  Execute the task on the agent
    public void Run(PlugInConfiguration iPlugInConfiguration, StateContainer iState) throws DiagnosticException;

}
