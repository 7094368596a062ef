package com.ralrerix.tools.mcdgnstc.baseobjects.cleaner;

/**
 * You can have more than one Dismisser, but while you have more than one, Dismiss may be called more than once.
 */
public interface Dismisser extends com.ralrerix.tools.mautils.utilities.cleaner.Dismisser {
	/**
	 * Narrows the inherited Dismiss; with several dismissers registered, it may run more than
	 * once.
	 */
	@Override
	public void Dismiss();
}
