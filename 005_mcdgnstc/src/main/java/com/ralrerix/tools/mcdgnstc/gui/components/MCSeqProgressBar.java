package com.ralrerix.tools.mcdgnstc.gui.components;

import com.ralrerix.tools.mcdgnstc.baseobjects.LoggingCleaner;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.progress.IDefinedProgress;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.progress.IProgress;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.progress.IProgressObserver;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.progress.IProgressSubject;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.progress.ISequentialProgress;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.progress.impl.DefinedProgress;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.progress.impl.UnDefinedProgress;
import com.sun.istack.internal.NotNull;

import java.text.DecimalFormat;

import javax.swing.SwingUtilities;

/**
 * 
 * Swing Implementation of a Sequential Progress Bar. It observes a sequential progress and shows its current progress.
 */
public class MCSeqProgressBar extends MCProgressBar implements IProgressObserver {
	private static final long serialVersionUID = -8685415135296488662L;

	private final LoggingCleaner mCleaner = new LoggingCleaner();

	private ISequentialProgress mSeqProgress;

	// CONSTRUCTORS
	public MCSeqProgressBar(ISequentialProgress iSeqProgress) {
		// The bar starts on an undefined "idle" progress until the observed sequence reports a
		// running step or a progress update.
		super(new UnDefinedProgress("idle"));

		setOpaque(false);

		setSeqAndObserv(iSeqProgress);
	}

	/**
	 * Initializer with a specific sequential progress to observe
	 * 
	 * @param iSeqProgress
	 *     a set of sequential progresses to observe
	 */
	public MCSeqProgressBar(ISequentialProgress iSeqProgress, boolean iShowPercentage) {
		super(new UnDefinedProgress("idle"));

		setSeqAndObserv(iSeqProgress);

		setOpaque(false);

		setShowPercentage(iShowPercentage);

	}

	/**
	 * Initializer for a sequential progress bar with given Decimal Format Report progress as a numerical value (e. g. 28 %)
	 * 
	 * @param iSeqProgress
	 *     a set of sequential progresses to observe
	 * @param iDecimalFormat
	 *     the format for the numerical percentages
	 */
	public MCSeqProgressBar(ISequentialProgress iSeqProgress, boolean iShowPercentage, @NotNull DecimalFormat iDecimalFormat) {
		super(new UnDefinedProgress("idle"));

		mSeqProgress = iSeqProgress;

		setShowPercentage(iShowPercentage, iDecimalFormat);

		// Unlike the other constructors, the registration handle is not added to the cleaner and
		// opaque stays at its default.
		mSeqProgress.addObserver(this);

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void Clean() {
		super.Clean();

		// The observer is detached after the parent cleanup, so that later events stop scheduling
		// updates on this bar.
		mSeqProgress.removeObserver(this);
	}

	/**
	 * Method to initialize the class member Sequential Progress and subscribe to it as observer.
	 * 
	 * @param iSeqProgress
	 *     a new sequential Progress
	 */
	private void setSeqAndObserv(ISequentialProgress iSeqProgress) {

		mSeqProgress = iSeqProgress;

		// The registration handle is kept in the cleaner, but Clean removes this observer from the
		// sequence directly.
		mCleaner.Add(mSeqProgress.addObserver(this));
	}

	/** 
	 *  {@inheritDoc}
	 */
	@Override
	public void update(IProgressSubject subject, IProgressSubject.ProgressEvent event) {
		// Events may arrive on any thread, so the Swing state is only changed later on the event
		// dispatch thread.
		SwingUtilities.invokeLater(new ProgressUpdater(event));
	}

	// private helper-classes

	/**
	 * Progress Updater that applies a progress event on the Swing event thread
	 */
	private class ProgressUpdater implements Runnable {

		private final IProgressSubject.ProgressEvent mProgressEvent;

		public ProgressUpdater(IProgressSubject.ProgressEvent event) {
			mProgressEvent = event;
		}

		@Override
		public void run() {

			// update only while the sequential progress is running or on progress update
			if (mProgressEvent.getType() == IProgressSubject.ProgressEvent.Type.STATE_UPDATE && mProgressEvent.getProgress().getState() == IProgress.State.RUNNING
					|| mProgressEvent.getType() == IProgressSubject.ProgressEvent.Type.PROGRESS_UPDATE) {

				// Get the currentProgress of the Sequential Progress
				IProgress lCurrentProgress = mSeqProgress.getCurrentProgress();

				// a defined progress is shown with its defined extent
				if (lCurrentProgress instanceof IDefinedProgress) {
					IDefinedProgress lDefinedProgress = (IDefinedProgress)lCurrentProgress;

					setProgress(lDefinedProgress);
				} else {
					setProgress(lCurrentProgress);
				}
			} else if (mProgressEvent.getType() == IProgressSubject.ProgressEvent.Type.STATE_UPDATE && mProgressEvent.getProgress().getState() == IProgress.State.FINISHED) {
				// A one-step progress advanced once shows as full at the finish, whatever the last
				// step was.
				DefinedProgress lDefinedProgress = new DefinedProgress(1, "done", "process finished");
				lDefinedProgress.advance();
				setProgress(lDefinedProgress);
				
				// The percentage is hidden after finishing, so a later run shows no percentage
				// unless it is switched on again.
				setShowPercentage(false);
			}
		}
	}

}
