package com.ralrerix.tools.mcdgnstc.logminer.model.filter.old;

import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.observer.nontypesafe.IObservable;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.IEntry;

/**
 * Entry Filters
 */
public interface IEntryFilter extends IObservable {
	/**
	 * Checks if the entry will be accepted by this filter.
	 * @param entry The entry to check
	 * @return true if it will be accepted
	 */
	public boolean accepts(IEntry entry);
	
	/**
	 * Event ID fired when the filter is enabled.
	 */
	int E_ENABLED = 1;	
	/**
	 * Event ID fired when the filter is disabled.
	 */
	int E_DISABLED = 2;

}
