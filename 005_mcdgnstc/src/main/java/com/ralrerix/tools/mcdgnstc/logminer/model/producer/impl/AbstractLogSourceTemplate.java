/*
 * Base for log sources that produce entries on their own worker thread and publish them through
 * java.util.Observable. start launches the thread. Its run method reports STARTED, hands control
 * to the subclass's runInt, then sets the progress to FINISHED, CANCELED or ERROR. Subclasses call
 * broadcastNewEntry for each entry, which fills the optional buffer and notifies observers. The
 * mContinue flag is shared between the worker and callers of stop.
 */
package com.ralrerix.tools.mcdgnstc.logminer.model.producer.impl;

import com.ralrerix.tools.mautils.utilities.cleaner.Cleaner;
import com.ralrerix.tools.mautils.utilities.cleaner.ICleaner;
import com.ralrerix.tools.mcdgnstc.baseobjects.cleaner.Cleanable;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.progress.IProgress;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.progress.IProgressSubject;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.progress.impl.UnDefinedProgress;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeSpec;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.IEntry;
import com.ralrerix.tools.mcdgnstc.logminer.model.producer.ILogSource;
import com.ralrerix.tools.mcdgnstc.logminer.model.producer.ILogSource2;
import com.ralrerix.tools.mcdgnstc.logminer.model.producer.LogSourceRuntimeException;
import com.ralrerix.tools.mcdgnstc.logminer.model.producer.SourceException;
import com.sun.istack.internal.NotNull;

import java.io.IOException;
import java.util.Collection;
import java.util.Observable;

public abstract class AbstractLogSourceTemplate extends Observable implements ILogSource2, Cleanable {
	protected boolean mContinue;

	protected Collection<IEntry> mEntriesBuffer;

	/**
	 * Represents the thread running in a different thread to the application's main one. It could be reading data from a file, listening for syslog entries...
	 */
	protected Thread mWorkingThread = new Thread(this, "");

	/**
	 * Never null from these constructors: the no-argument one supplies an UnDefinedProgress.
	 */
	@NotNull
	protected final IProgressSubject mProgress;

	public AbstractLogSourceTemplate() {
		this.mEntriesBuffer = null;
		this.mContinue = false;
		this.mProgress = new UnDefinedProgress();
	}
	
	public AbstractLogSourceTemplate(final IProgressSubject iProgress) {
		this.mProgress = iProgress;
		this.mEntriesBuffer = null;
		this.mContinue = false;
	}
	
	@Override
	public IAttributeSpec[] getRecognizedAttributes() {
		// By default, no attribute recognized so as to avoid forcing subclasses to override it
		return new IAttributeSpec[0];
	}

	@Override
	public Collection<IEntry> getBuffer() {
		return this.mEntriesBuffer;
	}

	@Override
	public boolean isRunning() {
		// The thread is alive just before run sets mContinue and while stop waits in join, and
		// neither window counts as running.
		return (this.mWorkingThread.isAlive() && this.mContinue);
	}

	public void join() throws InterruptedException {
		if (this.mWorkingThread.isAlive()) {
			this.mWorkingThread.join();
		}
	}

	/**
	 * notifyObservers calls observers synchronously, so while they handle FINISHED the progress
	 * still reads RUNNING.
	 */
	protected void notifyFinished(final boolean iFinishedWithoutCancel) {
		this.setChanged();
		this.notifyObservers(ILogSource.LogEvent.FINISHED);
		if (iFinishedWithoutCancel) {
			mProgress.setState(IProgress.State.FINISHED);
		} else {
			mProgress.setState(IProgress.State.CANCELED);
		}
	}

	protected void notifyStarted() {
		this.setChanged();
		this.notifyObservers(ILogSource.LogEvent.STARTED);
		mProgress.setState(IProgress.State.RUNNING);
	}

	protected void notifyError(final Throwable iThrowable) {
		// ERROR is set before observers run, so they see it, but the throwable is attached only
		// after every observer has returned.
		mProgress.setState(IProgress.State.ERROR);
		this.setChanged();
		// Errors also send FINISHED; run() then skips notifyFinished so the ERROR state is kept.
		this.notifyObservers(ILogSource.LogEvent.FINISHED);
		mProgress.setError(iThrowable);
	}

	@Override
	public void setBuffer(final Collection<IEntry> entries) {
		this.mEntriesBuffer = entries;
	}

	@Override
	public void start() throws SourceException {
		// Each instance owns one Thread, and Thread.start throws IllegalThreadStateException if
		// that thread has already been started, so a source runs at most once.
		if (!this.mContinue) {
			this.mWorkingThread.start();
		}
	}

	@Override
	public IProgress getProgress() {
		return mProgress;
	}

	protected abstract void runInt(ICleaner iCleaner) throws SourceException, IOException, InterruptedException;

	@Override
	public void run() {
		final ICleaner lCleaner = new Cleaner();
		this.mContinue = true;
		this.notifyStarted();
		try {
			// An InterruptedException, which stop causes, is swallowed. Other exceptions are
			// reported and rethrown unchecked, so they end the worker thread.
			this.runInt(lCleaner);
		} catch (final InterruptedException e) {
		} catch (final Exception e) {
			this.notifyError(e);
			throw new LogSourceRuntimeException(e);
		} finally {
			// mContinue is still true unless stop() cleared it, which decides FINISHED versus
			// CANCELED. An error already reported, here or by runInt, keeps its ERROR state.
			if (mProgress.getState() != IProgress.State.ERROR) {
				this.notifyFinished(this.mContinue);
			}
			lCleaner.Clean();
			this.mContinue = false;
		}
	}

	@Override
	public void stop() throws SourceException {
		// Does nothing unless the source is running. Clearing mContinue before the interrupt makes
		// run report CANCELED, and join blocks the caller until run has finished, cleanup
		// included.
		if (isRunning()) {
			try {
				this.mContinue = false;
				this.mWorkingThread.interrupt();
				this.mWorkingThread.join();
			} catch (final Exception e) {
				throw new SourceException(e);
			}
		}
	}

	@Override
	public void Clean() {
	}

	@Override
	public void reset() throws SourceException {
		assert false : "Operation not supported";
		throw new SourceException("Operation not supported");
	}

	protected void broadcastNewEntry(final IEntry lEntry) {
		// Observers get IEntry objects here and LogEvent values from the notify methods, so their
		// update must check the argument type.
		if (this.mEntriesBuffer != null) {
			mEntriesBuffer.add(lEntry);
		}
		this.setChanged();
		this.notifyObservers(lEntry);
	}
}
