package com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.task;

import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.cancel.OperationCanceledException;

/**
 * Holds code which is executed inside a running task to poll for pause or
 * cancel.<br>
 * This should be executed quiet often when not too many CPU cycles are used
 * inside. Further it should be implemented in a way that it decides itself, if
 * there are enough cpu cycles wasted to really create the load.
 * <p>
 * Especially when implementing a task dealing with databases. these should
 * <b>never</b> be reused to poll for pause or cancel, because this can get a
 * bottle neck.
 * 
 */
public interface IControlPoller
{
	/**
	 * Contains the poll code to query if a running task should be
	 * paused/resumed or cancelled
	 * <p>
	 * This query should only be run inside a task, using {@link Thread#sleep(long)} does not make sense.
	 * ASAP pause and cancel are supposed.
	 * @throws OperationCanceledException When cancel is acquired, this exception should be used to 
	 * exit the task.
	 */
	public void pollControl() throws OperationCanceledException;
}
