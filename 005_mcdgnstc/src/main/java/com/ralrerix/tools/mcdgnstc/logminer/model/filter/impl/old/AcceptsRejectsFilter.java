package com.ralrerix.tools.mcdgnstc.logminer.model.filter.impl.old;

import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.observer.nontypesafe.IEvent;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.observer.nontypesafe.impl.Event;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.IEntry;
import com.ralrerix.tools.mcdgnstc.logminer.model.filter.old.IAcceptsRejectsFilter;
import com.ralrerix.tools.mcdgnstc.logminer.model.filter.old.IEntryFilter;

import java.util.Observable;
import java.util.Observer;

/**
 * Accepts an entry that passes the accept filter and fails the reject filter.
 */
public class AcceptsRejectsFilter<T extends IEntryFilter>
    extends AbstractFilter
    implements IAcceptsRejectsFilter<T>, Observer
{
  private T mAcceptFilter;

  private T mRejectFilter;

  /**
   * Creates a new AcceptsRejectsFilter object.
   */
  public AcceptsRejectsFilter()
  {
    // With the no-argument constructor both sub filters are null, so accepts throws until both are
    // set.
    mAcceptFilter = null;
    mRejectFilter = null;
  }

  /**
   * Creates a new AcceptsRejectsFilter object.
   * 
   * @param acceptFilter
   *          filter an entry has to pass
   * @param rejectFilter
   *          filter an entry must not pass
   */
  public AcceptsRejectsFilter(T acceptFilter, T rejectFilter)
  {
    mAcceptFilter = acceptFilter;
    // Both arguments must be non-null, because the constructor subscribes to each of them.
    mAcceptFilter.addObserver(this);
    mRejectFilter = rejectFilter;
    mRejectFilter.addObserver(this);
  }

  // ********************************************************************************************
  // IEntryFilter implementation
  // ********************************************************************************************

  /**
   * Overriding this operation from the super class (AbstractFilter)
   * 
   * 
   * @param entry
   *          entry to be verified
   * 
   * @return boolean
   */
  protected boolean acceptsInternal(final IEntry entry)
  {
    // The reject filter is evaluated only when the accept filter passes, because &&
    // short-circuits.
    return (mAcceptFilter.accepts(entry) && !mRejectFilter.accepts(entry));
  }

  /**
   * @return Returns the mAcceptFilter.
   */
  public T getAcceptFilter()
  {
    return mAcceptFilter;
  }

  /**
   * @return Returns the mRejectFilter.
   */
  public T getRejectFilter()
  {
    return mRejectFilter;
  }

  /**
   * @param entryFilter
   *          The mAcceptFilter to set.
   */
  public void setAcceptFilter(T entryFilter)
  {
    // The new filter is not observed, so its changes are not forwarded; the same holds for
    // setRejectFilter.
    mAcceptFilter = entryFilter;
  }

  /**
   * @param entryFilter
   *          The mRejectFilter to set.
   */
  public void setRejectFilter(T entryFilter)
  {
    mRejectFilter = entryFilter;
  }

  /**
   * Forwards a change of either sub filter to the observers of this filter.
   * 
   * @param o
   * @param arg
   */
  public void update(Observable o, Object arg)
  {
    // Event type 2 with null fields is sent for any change in either sub filter.
    IEvent lEvent = new Event(2, null, null);
    setChanged();
    notifyObservers(lEvent);
  }
}
