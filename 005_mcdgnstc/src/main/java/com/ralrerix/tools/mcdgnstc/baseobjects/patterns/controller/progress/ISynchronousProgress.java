/*
 * A progress offering join, which blocks the caller and may throw InterruptedException.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.progress;

public interface ISynchronousProgress extends IProgress {
  void join() throws InterruptedException;
}
