/*
 * Wraps a TSPackageEntry for list display and sorting, and caches the directory part of its
 * original file location at construction. Ordering and equality both follow the name, then the
 * original machine, then that path.
 */
package com.ralrerix.tools.mcdgnstc.gui.components.shoppingcart;

import com.ralrerix.tools.mcdgnstc.baseobjects.StringHelpers;
import com.ralrerix.tools.mcdgnstc.pluginapi.TSPackageEntry;

public class TSPackageShoppingCartObject implements Comparable<TSPackageShoppingCartObject> {

  private final TSPackageEntry mTSPackageEntry;
  private final String mOriginalPath;

  public TSPackageShoppingCartObject(TSPackageEntry iTSPackageEntry) {
    mTSPackageEntry = iTSPackageEntry;
    // An empty location is kept as an empty path instead of being passed to ExtractPath, and
    // toString then leaves the path out.
    if (iTSPackageEntry.GetOriginalFileLocation().isEmpty()) {
      mOriginalPath = "";
    } else {
      mOriginalPath = StringHelpers.ExtractPath(iTSPackageEntry.GetOriginalFileLocation());
    }
  }

  public TSPackageEntry getTSPackageEntry() {
    return mTSPackageEntry;
  }

  public String getOriginalPath() {
    return mOriginalPath;
  }

  @Override public int compareTo(TSPackageShoppingCartObject that) {

    // All three comparisons are computed up front, so every field must be non-null even when the
    // name alone decides. Example: two entries named A on machines m1 and m2 are ordered by
    // machine, with m1 first.
    int lNameComparison = getTSPackageEntry().GetName().compareTo(that.getTSPackageEntry().GetName());
    int lMachineNameComparison = getTSPackageEntry().GetOriginalMachine().compareTo(that.getTSPackageEntry().GetOriginalMachine());
    int lOriginalPathComparison = getOriginalPath().compareTo(that.getOriginalPath());

    // name first, then machine, then path
    if (lNameComparison != 0) {
      return lNameComparison;
    }
    if (lMachineNameComparison != 0) {
      return lMachineNameComparison;
    }
    return lOriginalPathComparison;
  }

  @Override public boolean equals(Object o) {
    if (o instanceof TSPackageShoppingCartObject) {
      TSPackageShoppingCartObject lThat = (TSPackageShoppingCartObject) o;
      return lThat.compareTo(this) == 0;
    } else {
      return false;
    }
  }

  /**
   * Always throws, so instances cannot serve as keys in hash-based collections even though equals
   * is overridden.
   */
  @Override public int hashCode() {
    assert false : "hashCode not designed";
    throw new UnsupportedOperationException();
  }

  @Override public String toString() {
    if (mOriginalPath == null || mOriginalPath.isEmpty()) {
      return getTSPackageEntry().GetName() + " (" + getTSPackageEntry().GetOriginalMachine() + ")";
    } else {
      return getTSPackageEntry().GetName() + " (" + getTSPackageEntry().GetOriginalMachine() + " " + mOriginalPath + ")";
    }
  }
}
