package com.ralrerix.tools.mcdgnstc.logminer.model.filter.old;

/**
 * Combines an optional accept filter and an optional reject filter of the same type.
 */
public interface IAcceptsRejectsFilter<T extends IEntryFilter> extends IEntryFilter {
		
	/**
	 * Gets the accept filter
	 * @return the accept filter, null if no accept filter set.
	 */
	public T getAcceptFilter();
	
	/**
	 * Sets the accept filter.
	 * @param filter The accept filter, null to remove any
	 * 			existing accept filter
	 */
	public void setAcceptFilter(T filter);
	
	/**
	 * Gets the reject filter.
	 * @return the reject filter, null if no reject filter has been set
	 * 
	 */
	public T getRejectFilter();
	
	/**
	 * Sets the reject filter
	 * @param filter reject filter, null to remove any existing reject filter.
	 */
	public void setRejectFilter(T filter);
}
