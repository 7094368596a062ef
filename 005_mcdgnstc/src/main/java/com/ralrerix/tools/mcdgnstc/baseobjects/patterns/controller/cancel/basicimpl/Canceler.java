package com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.cancel.basicimpl;

import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.cancel.ICancelController;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.cancel.ICanceler;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.cancel.OperationCanceledException;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.progress.ISynchronousProgress;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.progress.impl.UnDefinedProgress;

/**
 * This class implements the ICanceler interface . The cancel polling strategy
 * in this class under consideration of Inherited Strategy Pattern(IPCS)
 */
public class Canceler implements ICanceler {

	/**
	 * Starts as the continue state and is replaced by the canceling state on CANCEL; it never
	 * returns to continue.
	 */
	private volatile ICanceler mCancelerState;
	private volatile ISynchronousProgress mCancelProgress;

	public Canceler() {
		mCancelerState = new ContinueState();
		// Placeholder progress for polls made before any cancel, replaced by the controller's
		// progress on CANCEL.
		mCancelProgress = new UnDefinedProgress();
	}

	/**
	 * This class is the base class which corresponding to IPCS pattern.
	 */
	protected static abstract class CancelStateTemplate implements
			ICanceler {
		@Override
		public void update(ICancelController subject,
                           ICancelController.Event event) {
			// States are never registered as observers, so update must not reach them.
			assert false : "This cancel methos should not be called.";
		}
	}

	/**
	 * This class describes the continue state which corresponding to IPCS
	 * pattern.
	 * */
	protected static class ContinueState extends CancelStateTemplate {
		public ContinueState() {

		}

		@Override
		public void pollForCancelling() {
			return;
		}

	}

	/**
	 * This class describes the canceling state which corresponding to IPCS
	 * pattern.
	 */
	protected class CancelingState extends CancelStateTemplate {
		public CancelingState() {

		}

		@Override
		public void pollForCancelling()
				throws OperationCanceledException {
			throw new OperationCanceledException();
		}

	}

	@Override
	public void pollForCancelling()
			throws OperationCanceledException {
		try {
			// Thread.interrupted clears the interrupt flag, so an interrupt is reported once as a
			// cancel rather than left pending.
			if (Thread.interrupted())
				throw new OperationCanceledException();
			this.mCancelerState.pollForCancelling();
		} finally {
			// Advances even when the poll throws, so a cancel progress counts the canceler that
			// stopped.
			this.mCancelProgress.advance();
		}
	}

	@Override
	public void update(ICancelController subject,
                       ICancelController.Event event) {
		switch (event.type) {
		case CANCEL: {
			// Progress is set before the state so a poll that sees the canceling state advances
			// the cancel progress.
			this.mCancelProgress = event.progress;
			this.mCancelerState = new CancelingState();
		}
			break;
		default:
			break;
		}
	}

}
