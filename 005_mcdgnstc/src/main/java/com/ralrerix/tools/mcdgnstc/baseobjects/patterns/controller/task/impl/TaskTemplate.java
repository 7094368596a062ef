package com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.task.impl;

import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.cancel.OperationCanceledException;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.progress.IProgress;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.task.IControlPoller;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.task.ITask;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.task.TaskException;
import com.sun.istack.internal.NotNull;

/**
 * <p>
 * A bare minimum implementation of a task. This is the template for most tasks,
 * as this adds a quiet good flow control to every task.
 * 
 */
public abstract class TaskTemplate<C, A> implements ITask<C, A>
{
	/**
	 * Runs execute on another thread. A TaskException cannot leave run(), so it is recorded on the
	 * progress as the ERROR state.
	 */
	private class TaskRunnable implements Runnable
	{
		@NotNull
		private final A	mArgument;

		public TaskRunnable(A iArgument)
		{
			super();
			this.mArgument = iArgument;
		}

		/* (non-Javadoc)
		 * @see java.lang.Runnable#run()
		 */
		@Override
		public void run()
		{
			try
			{
				execute(mArgument);
			} catch (TaskException e)
			{
				final IProgress lProgress = getProgress();
				// The error is stored before the state switches to ERROR.
				lProgress.setError(e);
				lProgress.setState(IProgress.State.ERROR);

			}

		}
	}

	@NotNull
	private final IProgress		mProgress;
	@NotNull
	private C					mContext;
	private final String		mName, mDescription;

	@NotNull
	private final IControlPoller	mControlPoller;

	/**
	 * Name and description stay null, and setProgressInfo still passes these nulls to the
	 * progress.
	 */
	public TaskTemplate(@NotNull C iContext, @NotNull IProgress iProgress, @NotNull IControlPoller iControlPoller)
	{
		super();
		mProgress = iProgress;
		mContext = iContext;
		mControlPoller = iControlPoller;
		mName = null;
		mDescription = null;

		setProgressInfo();
	}

	/**
	 * Called once from each constructor. Name and description are final, so the progress gets no
	 * later values from here.
	 */
	private void setProgressInfo()
	{
		mProgress.setName(mName);
		mProgress.setDescription(mDescription);

	}

	public TaskTemplate(@NotNull C iContext, @NotNull IProgress iProgress, @NotNull IControlPoller iControlPoller,
			@NotNull String iName)
	{
		super();
		mProgress = iProgress;
		mContext = iContext;

		this.mName = iName;
		mControlPoller = iControlPoller;
		mDescription = null;

		setProgressInfo();
	}

	public TaskTemplate(@NotNull C iContext, IProgress iProgress, IControlPoller iControlPoller, String iName,
			String iDescription)
	{
		super();
		mProgress = iProgress;
		mContext = iContext;
		mName = iName;
		mControlPoller = iControlPoller;
		mDescription = iDescription;

		setProgressInfo();
	}

	/**
	 * The execute method is running inside this taskTemplate and is allowed to
	 * use the {@link IControlPoller} to get Task control information
	 * 
	 * @param iArgument
	 */
	@Override
	public void execute(A iArgument) throws TaskException
	{
		// RUNNING is set before the internal work. A TaskException leaves the state at RUNNING and
		// goes to the caller. A cancel ends in CANCELED rather than an error.
		getProgress().setState(IProgress.State.RUNNING);
		try
		{
			executeTaskInternal(iArgument, getContext(), getProgress(), getControlPoller());
			getProgress().setState(IProgress.State.FINISHED);
		} catch (OperationCanceledException iE)
		{
			getProgress().setState(IProgress.State.CANCELED);
		}
	}

	abstract public void executeTaskInternal(A iArgument, C iContext, IProgress iProgress, IControlPoller iControlPoller)
			throws TaskException, OperationCanceledException;

	/**
	 * @return the context
	 */
	@Override
	public C getContext()
	{
		return mContext;
	}

	/**
	 * The control poller may to poll for pause and cancel inside the running
	 * task.
	 * 
	 * @return the control poller
	 */
	public IControlPoller getControlPoller()
	{
		return mControlPoller;
	}

	/**
	 * @return the description
	 */
	@Override
	public String getDescription()
	{
		return mDescription;
	}

	/**
	 * @return the name
	 */
	@Override
	public String getName()
	{
		return mName;
	}

	/**
	 * @return the progress
	 */
	@Override
	public IProgress getProgress()
	{
		return mProgress;
	}

	/**
	 * @param context
	 *            the context to set
	 */
	@Override
	public void setContext(C context)
	{
		// Only swaps the reference. A run already in progress keeps the context it was handed as
		// an argument.
		this.mContext = context;
	}

	@Override
	public Runnable createTaskRunnable(A iArgument)
	{
		return new TaskRunnable(iArgument);
	}
}
