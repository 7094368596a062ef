/*
 * Pairs an entry filter, fixed at construction, with a mutable highlight color, so callers can
 * both test entries and pick a color for the entries that match.
 */
package com.ralrerix.tools.mcdgnstc.logminer.model.filter.impl;

import com.ralrerix.tools.mcdgnstc.logminer.model.filter.IColorEntryFilter;
import com.ralrerix.tools.mcdgnstc.logminer.model.filter.IEntryFilter;

import java.awt.Color;

public class ColorEntryFilter<K>
    implements IColorEntryFilter<K>
{                                
  private final IEntryFilter<K> mEntryFilter;  
  /**
   * Null until setHighlightColor is called; no default color is chosen.
   */
  private Color mColor;
  
  public ColorEntryFilter(IEntryFilter<K> entryFilter)
  {
    super();
    mEntryFilter = entryFilter;
  }

  public IEntryFilter<K> getEntryFilter()
  {    
    return mEntryFilter;
  }
  
  public Color getHighlightColor()
  {
    return mColor;
  }
  
  public void setHighlightColor(Color color)
  {
    mColor = color;
  }
}
