/*
 * Base progress holding name, description, error and state, and publishing changes to observers
 * through Subject. setState records the new state and notifies a STATE_UPDATE. For FINISHED,
 * CANCELED or ERROR, it also releases a one-count latch that join waits on through the current
 * join strategy, and can detach observers. advance sends only a PROGRESS_UPDATE and keeps no
 * count.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.progress.impl;

import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.progress.IProgress;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.progress.IProgressObserver;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.progress.IProgressSubject;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.progress.ISynchronousProgress;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.observer.typesafe.impl.Subject;
import com.sun.istack.internal.NotNull;

import java.util.concurrent.CountDownLatch;

/**
 * Progress without a total; it reports UNDEFINED as its type (DefinedProgress DEFINED).
 * join blocks until a finished state is set.
 */
public class UnDefinedProgress extends Subject<IProgressSubject.ProgressEvent, IProgressObserver>
  implements IProgressSubject, ISynchronousProgress {

  /**
   * Every constructor creates it with count 1, and only setState counts it down, so join returns
   * once any finished state has been set.
   */
  @NotNull
  protected final CountDownLatch mCountDownLatch;
  @NotNull
  private String mDescription;
  private boolean mDetachWhenFinished;
  private Throwable mError;
  /**
   * Protected so subclasses can change how join waits; DefinedProgress assigns the latch strategy
   * again.
   */
  @NotNull
  protected IJoinStrategy mJoinStrategy;
  @NotNull
  private String mName;

  protected interface IJoinStrategy {
    void join() throws InterruptedException;
  }

  protected class CountDownLatchJoinStrategy implements IJoinStrategy {
    public void join() throws InterruptedException {
      mCountDownLatch.await();
    }
  }

  /**
   * join returns at once, whatever the state.
   */
  protected static class NullJoinStrategy implements IJoinStrategy {

    public void join() {
    }
  }

  public static boolean stateIsFinished(IProgress.State iState) {
    return iState == IProgress.State.FINISHED || iState == IProgress.State.CANCELED
        || iState == IProgress.State.ERROR;
  }

  /**
   * Every progress starts IDLE.
   */
  private IProgress.State mState = IProgress.State.IDLE;

  public UnDefinedProgress() {
    mDetachWhenFinished = false;
    mJoinStrategy = new CountDownLatchJoinStrategy();
    mCountDownLatch = new CountDownLatch(1);
    mDescription = null;
    mName = null;
  }

  public UnDefinedProgress(String iName) {
    mDetachWhenFinished = false;
    mJoinStrategy = new CountDownLatchJoinStrategy();
    mCountDownLatch = new CountDownLatch(1);
    mDescription = null;
    mName = iName;
  }

  public UnDefinedProgress(String iName, String iDescription) {
    mDetachWhenFinished = false;
    mJoinStrategy = new CountDownLatchJoinStrategy();
    mCountDownLatch = new CountDownLatch(1);
    mDescription = iDescription;
    mName = iName;
  }

  /**
   * Returns 0 because nothing is counted here; DefinedProgress overrides it with a real count.
   */
  public int advance() {
    hasChanged();
    notifyChange(new IProgressSubject.ProgressEvent(this, IProgressSubject.ProgressEvent.Type.PROGRESS_UPDATE));

    return 0;
  }

  public String getDescription() {
    return mDescription;
  }

  public boolean getDetachObserversOnFinish() {
    return mDetachWhenFinished;
  }

  public Throwable getError() {
    return mError;
  }

  public String getName() {
    return mName;
  }

  public IProgress.State getState() {
    return mState;
  }

  public IProgress.Type getType() {
    return IProgress.Type.UNDEFINED;
  }

  public void join() throws InterruptedException {
    mJoinStrategy.join();
  }

  public void setDescription(String iDescription) {
    mDescription = iDescription;
  }

  public void setDetachObserversOnFinish(boolean iDetachWhenFinished) {
    mDetachWhenFinished = iDetachWhenFinished;
  }

  public void setError(Throwable throwable) {
    mError = throwable;
  }

  public void setName(String iNewName) {
    mName = iNewName;
  }

  /**
   * No transition is refused, so a return to RUNNING after FINISHED leaves the latch at zero and
   * join no longer waits. A second finished state counts down again, which has no effect on a
   * latch already at zero. Observers hear the STATE_UPDATE before the latch opens and before any
   * detach.
   */
  public IProgress.State setState(IProgress.State iNewState) {
    IProgress.State lOldState = mState;
    mState = iNewState;

    hasChanged();
    notifyChange(new IProgressSubject.ProgressEvent(this, IProgressSubject.ProgressEvent.Type.STATE_UPDATE));

    if (stateIsFinished(mState)) {
      mCountDownLatch.countDown();

      // Clean() is dispatched dynamically; in SequentialProgress it also runs that class's own
      // cleaner.
      if (mDetachWhenFinished) {
        Clean();
      }
    }

    return lOldState;
  }
}
