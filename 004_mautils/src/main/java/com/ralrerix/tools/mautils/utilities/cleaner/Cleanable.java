package com.ralrerix.tools.mautils.utilities.cleaner;

/**
 * Cleanable enables all clients to treat all objects as one.
 * when used by Cleaner, Clean() will be called once, when the Cleaner is cleaned.
 *
 */
public interface Cleanable {
	/**
	 * Called once per registration when a Cleaner runs, after which the object may be reused.
	 */
	void Clean();
}
