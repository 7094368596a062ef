/*
 * Progress that observers can watch. ProgressEvent pairs the changed progress with whether its
 * count (PROGRESS_UPDATE) or its state (STATE_UPDATE) moved. The detach flag tells implementations
 * whether to drop observers once finished.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.progress;

import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.observer.typesafe.ISubject;

public interface IProgressSubject extends IProgress, ISubject<IProgressSubject.ProgressEvent, IProgressObserver> {
  static public class ProgressEvent {

    public ProgressEvent(IProgress iProgress, ProgressEvent.Type iType) {
      mProgress = iProgress;
      mType = iType;
    }

    private IProgress mProgress;

    public ProgressEvent.Type getType() {
      return mType;
    }

    public IProgress getProgress() {
      return mProgress;
    }

    private ProgressEvent.Type mType;

    public enum Type {PROGRESS_UPDATE, STATE_UPDATE}

  }

  void setDetachObserversOnFinish(boolean iDetachWhenFinished);

  boolean getDetachObserversOnFinish();
}
