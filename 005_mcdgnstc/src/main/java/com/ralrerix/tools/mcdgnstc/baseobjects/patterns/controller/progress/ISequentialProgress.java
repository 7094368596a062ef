/*
 * A defined progress that also reports which inner progress is current.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.progress;

public interface ISequentialProgress extends IDefinedProgress {
  public IProgress getCurrentProgress();
}
