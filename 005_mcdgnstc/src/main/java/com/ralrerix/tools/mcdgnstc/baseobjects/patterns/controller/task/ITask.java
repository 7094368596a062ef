package com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.task;

import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.progress.IProgress;

/**
 * 
 * A runnable which may return and execute an arbitrary action.
 * 
 */
public interface ITask<C, A>
{
	/**
	 * Gets the current name to show
	 * 
	 * @return The current string
	 */
	public String getName();

	/**
	 * Returns the current description to show
	 * 
	 * @return The description as a string
	 */
	public String getDescription();

	/**
	 * This is the method which requires polling at least once.<br>
	 * Enables the control flow for the {@link ITask} when executing
	 * 
	 * @throws TaskException
	 */
	public void execute(A iArgument) throws TaskException;

	/**
	 * Returns the current {@link IProgress} of this task.
	 * 
	 * @return The current Progress of this task
	 */
	public IProgress getProgress();

	/**
	 * Returns the context of this task, any argument extendable object top be executed inside the task
	 * @return any argument extendable object top be executed inside the task
	 */
	public C getContext();

	/**
	 * Sets the context of this task, any argument extendable object top be executed inside the task
	 */
	public void setContext(C iContext);

	/**
	 * Creates a runnable from the task it self for executing the task inside another thread.
	 */
	public Runnable createTaskRunnable(A iArgument);
}
