/*
 * Returns whatever add receives unchanged, registering it with the wrapped cleaner only when it is
 * non-null and implements Cleanable, so creation calls can be wrapped inline.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.util;

import com.ralrerix.tools.mautils.utilities.cleaner.ICleaner;
import com.ralrerix.tools.mcdgnstc.baseobjects.cleaner.Cleanable;

public class SelectiveCleanerHelper {
  private final ICleaner mCleaner;

  public SelectiveCleanerHelper(ICleaner iCleaner) {
    mCleaner = iCleaner;
  }

  public ICleaner getCleaner() {
    return mCleaner;
  }

  public synchronized <T> T add(T iT) {
    if (iT != null) {
      if (iT instanceof Cleanable) {
        mCleaner.Add((Cleanable) iT);
      }
    }

    return iT;
  }

}
