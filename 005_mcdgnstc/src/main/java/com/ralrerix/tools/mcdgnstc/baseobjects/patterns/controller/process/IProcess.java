package com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.process;

import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.progress.ISequentialProgress;

import java.util.Queue;

/**
 * A queue of pending work paired with a progress tracking it.
 */
public interface IProcess {
	/**
	 * Get the current pending task queue.
	 */

	public Queue<Runnable> getPendingTasks();

	/**
	 * Get the progress tracking the process.
	 */
	public ISequentialProgress getProgress();
}
