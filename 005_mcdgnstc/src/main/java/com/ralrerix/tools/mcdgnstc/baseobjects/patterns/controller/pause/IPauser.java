package com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.pause;

import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.progress.IProgress;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.observer.typesafe.IObserver;

/**
 * IPauser is a entity observes IPauseController . It may or will be checked for
 * pausing during operating .
 *
 */
public interface IPauser extends
		IObserver<IPauseController.Event, IPauseController> {
	/**
	 * Get its tracing progress
	 * @return Progress 
	 */
	public IProgress getProgress();

	/**
	 * Let this pauser to poll for a pause if the related controller has a pause
	 * operation.
	 * 
	 */
	public void pollForPause();
}
