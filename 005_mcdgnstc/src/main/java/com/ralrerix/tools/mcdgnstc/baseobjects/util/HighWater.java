/*
 * Keeps the highest value passed to Set, starting at zero, and logs each new maximum.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.util;

import com.ralrerix.tools.mcdgnstc.baseobjects.Logger;

public class HighWater
{
  private int mHighWater;
  private final String mLogString;

  public HighWater(String iLogString) {
    assert iLogString != null;
    assert !iLogString.equals("");
    mLogString = iLogString;
    mHighWater = 0;
  }

  public void Set(int iHighWater) {
    // Equal or lower values are ignored. Set(5), Set(3), Set(5) logs only once.
    if(iHighWater > mHighWater) {
      mHighWater = iHighWater;
      Logger.GetLogger().Log("SystemTrace", mLogString+" High-Water Mark = "+mHighWater);
    }
  }
}
