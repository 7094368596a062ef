/*
 * Counts completed units against a total, on top of UnDefinedProgress's observer and state
 * handling. Every count change goes through setCompletedCount, which validates the value, stores
 * it and notifies observers with a PROGRESS_UPDATE. It then hands off to a pluggable strategy that
 * may finish the progress. advance and increment are shorthands for that path, and both
 * percentages are derived from the same two counters.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.progress.impl;

import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.progress.IDefinedProgress;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.progress.IProgress;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.progress.IProgressSubject;

public class DefinedProgress extends UnDefinedProgress implements IDefinedProgress {
  protected int mCompletedCount;
  protected int mTotalCount;
  protected ICompletedProgressCountStrategy mCompletedProgressCountStrategy;

  public interface ICompletedProgressCountStrategy {
    public void processCompletedCount();
  }

  static public class NoAutoFinish implements ICompletedProgressCountStrategy {
    public void processCompletedCount() {
    }
  }

  /**
   * Inner rather than static, so it reads this instance's counters. It calls setState(FINISHED)
   * only when completed equals total exactly, e.g. 3 of 3.
   */
  public class AutoFinishWhenCountCompleted implements ICompletedProgressCountStrategy {

    public void processCompletedCount() {
      if (getCompletedCount() == getTotalCount()) {
        setState(IProgress.State.FINISHED);
      }
    }
  }

  /**
   * Unlike the other constructors, this one leaves name and description null; every constructor
   * starts with no auto-finish.
   */
  public DefinedProgress(int iTotalCount) {
    mTotalCount = iTotalCount;
    mJoinStrategy = new CountDownLatchJoinStrategy();
    mCompletedProgressCountStrategy = new NoAutoFinish();
  }

  public DefinedProgress(int iTotalCount, String iName) {
    super(iName);
    mTotalCount = iTotalCount;

    mJoinStrategy = new CountDownLatchJoinStrategy();
    mCompletedProgressCountStrategy = new NoAutoFinish();
  }

  public DefinedProgress(int iTotalCount, String iName, String iDescription) {
    super(iName, iDescription);
    mTotalCount = iTotalCount;

    mJoinStrategy = new CountDownLatchJoinStrategy();
    mCompletedProgressCountStrategy = new NoAutoFinish();
  }

  public void setCompletedCountStrategy(ICompletedProgressCountStrategy iStrategy) {
    mCompletedProgressCountStrategy = iStrategy;
  }

  public ICompletedProgressCountStrategy getCompletedCountStrategy() {
    return mCompletedProgressCountStrategy;
  }

  public synchronized int advance() {
    return increment(1);
  }

  /**
   * Uses double division, so 1 of 4 gives 25.0; a total of zero gives NaN or infinity instead of
   * an exception.
   */
  private double calculatePercentage(int iNumber) {
    return (iNumber * 100.0) / mTotalCount;
  }

  public synchronized int getCompletedCount() {
    return mCompletedCount;
  }

  public synchronized double getCompletedPercentage() {
    return calculatePercentage(mCompletedCount);
  }

  public synchronized int getPendingCount() {
    return mTotalCount - mCompletedCount;
  }

  public synchronized double getPendingPercentage() {
    return calculatePercentage(getPendingCount());
  }

  public synchronized int getTotalCount() {
    return mTotalCount;
  }

  /**
   * Goes through setCompletedCount, so a negative increment, or one passing the total, throws and
   * leaves the count unchanged. For example, with 3 of 4 done, increment(2) throws "5 > 4". An int
   * overflow of the sum lands below zero and throws too.
   */
  public synchronized int increment(int iIncrement) {
    setCompletedCount(mCompletedCount + iIncrement);

    return mCompletedCount;
  }

  /**
   * The count may only stay the same or grow within 0..total. Repeating the current value passes
   * every check and notifies again. Observers get the PROGRESS_UPDATE before the strategy runs, so
   * any FINISHED state update arrives after it.
   */
  public synchronized void setCompletedCount(int iNewCount) {
    if (iNewCount > mTotalCount) {
      throw new IllegalArgumentException(iNewCount + " > " + mTotalCount);
    }

    if (iNewCount < 0) {
      throw new IllegalArgumentException();
    }

    if (iNewCount < mCompletedCount) {
      throw new IllegalArgumentException();
    }

    mCompletedCount = iNewCount;

    hasChanged();
    notifyChange(new IProgressSubject.ProgressEvent(this, IProgressSubject.ProgressEvent.Type.PROGRESS_UPDATE));
    mCompletedProgressCountStrategy.processCompletedCount();
  }

  /**
   * Returns the new total, not the previous one.
   */
  public synchronized int setTotalCount(int iNewTotalCount) {
    mTotalCount = iNewTotalCount;

    return iNewTotalCount;
  }

  @Override
  public IProgress.Type getType() {
    return IProgress.Type.DEFINED;
  }
}
