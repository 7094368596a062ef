/*
 * Folds a collection of child progresses into one defined progress whose total is the number of
 * children. It observes every child and reacts only to their state updates. A running child
 * becomes the current one and sets this progress RUNNING. A finished or canceled child advances
 * the count by one, and an errored child copies its error and moves this progress to ERROR.
 * Auto-finish is switched on, so this progress reports FINISHED when the count reaches the number
 * of children.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.progress.impl;

import com.ralrerix.tools.mcdgnstc.baseobjects.LoggingCleaner;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.progress.IProgress;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.progress.IProgressObserver;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.progress.IProgressSubject;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.progress.ISequentialProgress;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * This Progress ASSUMES that the individual tasks progresses have an equal weight.
 */
public class SequentialProgress extends DefinedProgress implements ISequentialProgress, IProgressObserver {

  /**
   * An empty collection gives a total of zero; with no child to report, nothing ever calls
   * setCompletedCount, so FINISHED is never set.
   */
  public SequentialProgress(Collection<IProgressSubject> iProgresses) {
    super(iProgresses.size());

    setProgresses(iProgresses);
  }

  /**
   * Runs after super() and the field initializers, so mProgresses and mCleaner already exist here.
   * The result of each addObserver call is kept in mCleaner, which Clean() cleans later.
   */
  private void setProgresses(Collection<IProgressSubject> iProgresses) {
    mProgresses.addAll(iProgresses);
    for (IProgressSubject lSubject : mProgresses) {
      mCleaner.Add(lSubject.addObserver(this));
    }

    setCompletedCountStrategy(new AutoFinishWhenCountCompleted());
  }

  public SequentialProgress(Collection<IProgressSubject> iProgresses, String name) {
    super(iProgresses.size(), name);

    setProgresses(iProgresses);
  }

  public SequentialProgress(Collection<IProgressSubject> iProgresses, String name, String description) {
    super(iProgresses.size(), name, description);

    setProgresses(iProgresses);
  }

  private IProgress mCurrentProgress;
  private final List<IProgressSubject> mProgresses = new ArrayList<>();

  public IProgress getCurrentProgress() {
    return mCurrentProgress;
  }

  private final LoggingCleaner mCleaner = new LoggingCleaner();

  /**
   * Cleans the inherited subject state first, then whatever the child registrations left in
   * mCleaner.
   */
  @Override
  public synchronized void Clean() {
    super.Clean();

    mCleaner.Clean();
  }

  /**
   * ERROR is tested first because stateIsFinished also accepts ERROR; in the other order, an
   * errored child would just be counted. PROGRESS_UPDATE events are ignored, so each child weighs
   * one unit. A child reporting a finished state twice is counted twice, and once past the total,
   * setCompletedCount throws.
   */
  public void update(IProgressSubject subject, IProgressSubject.ProgressEvent event) {
    if (event.getType() == IProgressSubject.ProgressEvent.Type.STATE_UPDATE
        && event.getProgress().getState() == IProgress.State.ERROR) {
      setError(event.getProgress().getError());
      setState(IProgress.State.ERROR);
    } else if (event.getType() == IProgressSubject.ProgressEvent.Type.STATE_UPDATE
        && stateIsFinished(event.getProgress().getState())) {
      advance();
    } else if (event.getType() == IProgressSubject.ProgressEvent.Type.STATE_UPDATE
        && event.getProgress().getState() == IProgress.State.RUNNING) {
      mCurrentProgress = event.getProgress();
      setState(IProgress.State.RUNNING);
    }
  }
}
