/*
 * Progress counted against a known total, with completed and pending counts and percentages; as an
 * IProgressSubject, observers can watch it.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.progress;

public interface IDefinedProgress extends IProgress, IProgressSubject {
  public int getCompletedCount();

  public double getCompletedPercentage();

  public int getPendingCount();

  public double getPendingPercentage();

  public int getTotalCount();

  public int setTotalCount(int iNewTotalCount);

  public int increment(int iIncrement);

  public void setCompletedCount(int iNewCount);
}
