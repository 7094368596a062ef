package com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.pause.impl;

import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.pause.IPauseController;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.pause.IPauser;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.progress.IProgress;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.progress.ISynchronousProgress;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.progress.impl.UnDefinedProgress;
import com.sun.istack.internal.NotNull;

import java.util.concurrent.CountDownLatch;

/**
 * This Pauser is a entity observes IPauseController . It may or will be checked
 * for pausing during operating.
 *
 */
public class Pauser implements IPauser {
	protected static interface IPauseState {
		public void pollForPause();
	}

	/**
	 * This class describes the non-pause(Running) state which corresponding to
	 * IPCS pattern.
	 */
	protected class NotPausedState implements IPauseState {
		public NotPausedState() {
			// A fresh latch for each running phase, so a RESUME that already opened the previous
			// latch does not release the next pause.
			Pauser.this.mResumeSignal = new CountDownLatch(1);
		}

		@Override
		public void pollForPause() {
			return;
		}
	}

	/**
	 * This class describes the pause state which corresponding to IPCS pattern.
	 * */
	protected class PausedState implements IPauseState {
		@Override
		public void pollForPause() {
			try {
				// First advance reports that this pauser has reached the pause point.
				Pauser.this.mPauseProgress.advance();
				Pauser.this.mProgress.setState(IProgress.State.PAUSED);
				// Blocks the polling thread until a RESUME counts the latch down.
				Pauser.this.mResumeSignal.await();
				Pauser.this.mProgress.setState(IProgress.State.RUNNING);

				// Back to running only after a resume; an interrupt leaves the paused state in
				// place, so the next poll blocks again.
				synchronized (Pauser.this) {
					if (Pauser.this.mPausedState == this) {
						Pauser.this.mPausedState = new NotPausedState();
					}
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			} finally {
				// Second advance falls on the resume event's progress, since update replaced it;
				// this runs even on interrupt.
				Pauser.this.mPauseProgress.advance();
			}
		}
	}

	@NotNull
	protected final IProgress mProgress;
	@NotNull
	protected volatile IPauseState mPausedState;
	@NotNull
	protected volatile CountDownLatch mResumeSignal;

	/**
	 * Until the first event arrives, advancing is a no-op.
	 */
	protected volatile ISynchronousProgress mPauseProgress = new UnDefinedProgress() {
		@Override
		public int advance() {
			return 0;
		}
	};

	/**
	 * @param iProgress Tracing job progress
	 */
	public Pauser(IProgress iProgress) {
		this.mProgress = iProgress;
		this.mPausedState = new Pauser.NotPausedState();
	}

	@Override
	public IProgress getProgress() {
		return this.mProgress;
	}
	
	@Override
	public void pollForPause() {
		this.mPausedState.pollForPause();
	}

	@Override
	public synchronized void update(IPauseController subject,
                       IPauseController.Event event) {
		// Replaced on every event, so advances during a pause count toward that pause and advances
		// on release count toward the resume.
		this.mPauseProgress = event.progress;
		switch (event.type) {
		case PAUSE:
			// A pause arriving before the worker left the previous one needs its own latch.
			if (this.mPausedState instanceof PausedState && this.mResumeSignal.getCount() == 0) {
				this.mResumeSignal = new CountDownLatch(1);
			}
			this.mPausedState = new PausedState();
			break;
		case RESUME:
			// A RESUME with no pending pause still opens the current latch.
			this.mResumeSignal.countDown();
			break;
		default:
			break;
		}
	}

}
