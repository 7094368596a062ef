/*
 * Common contract for a named, described progress. Type tells whether a total is known, and State
 * runs from IDLE through RUNNING or PAUSED to FINISHED, CANCELED or ERROR.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.progress;

public interface IProgress {
  public static enum Type {UNDEFINED, DEFINED}

  public static enum State {IDLE, RUNNING, PAUSED, FINISHED, CANCELED, ERROR}

  public Type getType();

  public State getState();

  public State setState(State iNewState);

  public int advance();

  public String getName();

  public String getDescription();

  void setName(String iNewName);

  void setDescription(String iDescription);

  Throwable getError();

  void setError(Throwable throwable);
}
