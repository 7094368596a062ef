package com.ralrerix.tools.mautils.utilities.cleaner;

/**
 * prevent instances added to Cleaner from
 * being cleaned.
 *
 */
public interface Dismisser {
	/**
	 * Must be called before the owning Cleaner's Clean() to have any effect.
	 */
	void Dismiss();
}
