/*
 * Broadcasts a cancel request to all registered cancelers and returns one shared progress that
 * tracks it. Each getCanceler call subscribes a new Canceler, and cancel sends a CANCEL event
 * carrying a fresh progress that each canceler advances whenever it polls.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.cancel.basicimpl;

import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.cancel.ICancelController;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.cancel.ICanceler;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.progress.IProgress;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.progress.ISynchronousProgress;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.progress.impl.DefinedProgress;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.observer.typesafe.impl.Subject;

/**
 * This cancel controller is used to communicate the cancel operation to all the
 * listeners and return a progress object which can track the cancel operation
 * progress
 *
 */
public class CancelController
		extends Subject<ICancelController.Event, ICanceler> implements
		ICancelController {

	@Override
	public ISynchronousProgress cancel() {
		// The total is the observer count at call time, e.g. 3 after three getCanceler calls, so
		// cancelers obtained later are not counted.
		final DefinedProgress ICancelProgress = new DefinedProgress(
				this.getObserverCount());
		ICancelProgress
				.setCompletedCountStrategy(ICancelProgress.new AutoFinishWhenCountCompleted());
		ICancelProgress.setState(IProgress.State.RUNNING);
		this.hasChanged();
		this.notifyChange(new ICancelController.Event(
				ICancelController.Type.CANCEL, ICancelProgress));
		return ICancelProgress;
	}

	@Override
	public ICanceler getCanceler() {
		ICanceler lCanceler = new Canceler(); 
		// Registered before returning so the caller's canceler already receives a later cancel.
		this.addObserver(lCanceler);
		return lCanceler;
	}

}
