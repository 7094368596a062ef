package com.ralrerix.tools.mcdgnstc.logminer.model.filter.impl.old;

import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.observer.nontypesafe.IEvent;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.IEntry;
import com.ralrerix.tools.mcdgnstc.logminer.model.filter.old.IEntryFilter;

import java.util.Observable;

/**
 * Base class for filters
 */
@SuppressWarnings("deprecation")
public abstract class AbstractFilter extends Observable implements IEntryFilter
{
  /**
   * Whether this filter is enabled.
   */
  protected boolean mEnabled;

  /**
   * Template Implementation of IEntryFilter.accepts(IEntry entry)
   * 
   * Delegates to acceptsInternal(IEntry entry).
   * 
   * @param entry
   *          entry to be verified
   * @return boolean result of the verification
   * 
   */
  public synchronized boolean accepts(final IEntry entry)
  {
    // Synchronized, so accepts calls on one filter instance run one at a time. mEnabled is not
    // checked here; each subclass decides whether to honour it.
    return acceptsInternal(entry);
  }

  /**
   * Propagates an event of this class to its observers
   * 
   * @param lEvent
   */
  protected void notifyChanged(final IEvent lEvent)
  {
    // Observable only notifies its observers after setChanged, so this call must come first.
    setChanged();
    notifyObservers(lEvent);
  }

  /**
   * Override to implement filter specific logic.
   * 
   * @param entry
   *          entry to be verified
   * @return boolean result of the verification
   */
  protected abstract boolean acceptsInternal(IEntry entry);

}
