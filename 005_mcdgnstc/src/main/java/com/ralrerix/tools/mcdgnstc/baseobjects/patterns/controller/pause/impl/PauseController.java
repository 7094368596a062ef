/*
 * Broadcasts pause and resume requests to subscribed pausers, each built around the caller's job
 * progress. Both requests go through changeState, which makes a new progress sized to the current
 * pauser count, marks it running and sends it in the event. Each Pauser keeps the latest one and
 * advances it when its worker stops at a poll and again when it leaves the wait.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.pause.impl;

import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.pause.IPauseController;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.pause.IPauser;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.progress.IProgress;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.progress.ISynchronousProgress;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.progress.impl.DefinedProgress;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.observer.typesafe.impl.Subject;

/**
 * This pause controller is used to communicate the pause or resume operation to
 * all the listeners and return a progress object which can track the pause or
 * resume operation progress
 *
 */
public class PauseController extends
		Subject<IPauseController.Event, IPauser> implements IPauseController {

	@Override
	public ISynchronousProgress pause() {
		return this.changeState(IPauseController.Type.PAUSE);
	}

	private ISynchronousProgress changeState(IPauseController.Type iType) {
		// The total is read before notifying, so pausers obtained afterwards are not included.
		final DefinedProgress lPauseProgress = new DefinedProgress(
				this.getObserverCount());
		lPauseProgress
				.setCompletedCountStrategy(lPauseProgress.new AutoFinishWhenCountCompleted());
		lPauseProgress.setState(IProgress.State.RUNNING);

		this.hasChanged();
		this.notifyChange(new IPauseController.Event(iType, lPauseProgress));
		return lPauseProgress;
	}

	@Override
	public ISynchronousProgress resume() {
		// Resume releases workers waiting in pollForPause by counting down each pauser's latch.
		return this.changeState(IPauseController.Type.RESUME);
	}

	@Override
	public IPauser getPauser(IProgress iProgress) {
		IPauser lPauser = new Pauser(iProgress);
		this.addObserver(lPauser);
		return lPauser;
	}

}
