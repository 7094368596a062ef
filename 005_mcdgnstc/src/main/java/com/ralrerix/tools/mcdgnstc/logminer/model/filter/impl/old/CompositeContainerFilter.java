package com.ralrerix.tools.mcdgnstc.logminer.model.filter.impl.old;

import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.IEntry;
import com.ralrerix.tools.mcdgnstc.logminer.model.filter.old.IEntryFilter;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Observable;

/**
 * AND-combination of named filters, checked in insertion order; it starts enabled, and while
 * disabled it accepts every entry.
 */
public class CompositeContainerFilter
    extends Observable
    implements IEntryFilter
{
  protected LinkedHashMap<String, IEntryFilter> mFilters;

  private boolean mEnabled;

  /**
   * Creates a new CompositeContainerFilter object.
   */
  public CompositeContainerFilter()
  {
    super();
    mFilters = new LinkedHashMap<String, IEntryFilter>();
    mEnabled = true;
  }

  public Map<String, IEntryFilter> getFilterMap()
  {
    return mFilters;
  }

  /**
   * Accepts an entry if this filter is disabled or all contained filters
   * accept it.
   * 
   * @param entry
   *          entry to be verified
   * 
   * @return boolean result of the verification
   */
  public boolean accepts(final IEntry entry)
  {
    if (!mEnabled)
    {
      return true;
    }

    // Stops at the first rejecting filter, so later filters are not evaluated; with an empty map
    // every entry passes.
    for (final IEntryFilter lFilter : mFilters.values())
    {
      if (!lFilter.accepts(entry))
      {
        return false;
      }
    }

    return true;
  }
}
