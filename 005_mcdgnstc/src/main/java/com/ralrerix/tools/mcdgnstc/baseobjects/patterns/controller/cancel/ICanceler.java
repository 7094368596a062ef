package com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.cancel;

import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.observer.typesafe.IObserver;

/**
 * Entity that is able to cancel processes.
 * This interface establishes the base of communication of any process that needs to be cancelled.
 */
public interface ICanceler extends IObserver<ICancelController.Event, ICancelController>{
	
	/**
	 * Polls for any cancelling action
	 */
	void pollForCancelling() throws OperationCanceledException;

}
