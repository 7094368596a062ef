/*
 * Bundles a queue of pending tasks with the sequential progress that tracks them, as a fixed pair
 * of references.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.process.impl;

import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.process.IProcess;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.progress.ISequentialProgress;
import com.sun.istack.internal.NotNull;

import java.util.Queue;

public class Process implements IProcess {
	@NotNull
	private final Queue<Runnable> mPendingTasks;
	@NotNull
	private final ISequentialProgress mProgress;

	public Process(@NotNull Queue<Runnable> iTasks,
			@NotNull ISequentialProgress iProgress) {
		this.mPendingTasks = iTasks;
		this.mProgress = iProgress;
	}

	@Override
	public Queue<Runnable> getPendingTasks() {
		// Returns the very queue given to the constructor, so tasks added or removed by any holder
		// are seen by all.
		return this.mPendingTasks;
	}

	@Override
	public ISequentialProgress getProgress() {
		return this.mProgress;
	}

}
