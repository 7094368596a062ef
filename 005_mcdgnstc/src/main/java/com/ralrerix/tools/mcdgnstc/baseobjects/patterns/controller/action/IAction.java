package com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.action;

import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.progress.IProgress;

/**
 * Controller logic to be executed. This interface represents an specific
 * logic or processing that needs to be executed in a process. Through the
 * execute method, the controller will process the given parameters and will 
 * return an IProgress object.
 */
public interface IAction<P, C> {
	
	/**
	 * Executes the tasks that needs to be done.
	 * 
	 * @return returns the progress of executing this action
	 */
	IProgress execute(P parameter);
	
	/**
	 * Retrieves the context of this specific action
	 */
	C getContext();
	
	/**
	 * Sets the context for the current action.
	 * @param context the context delegated to this process.
	 */
	void setContext(C context);

}
