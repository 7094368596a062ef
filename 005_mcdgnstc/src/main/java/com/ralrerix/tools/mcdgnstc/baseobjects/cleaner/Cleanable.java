package com.ralrerix.tools.mcdgnstc.baseobjects.cleaner;

/**
 * You can have more than one Cleanable, but while you have more than one, Clean may be called more than once.
 */
public interface Cleanable extends com.ralrerix.tools.mautils.utilities.cleaner.Cleanable {
	/**
	 * Narrows the inherited Clean so this package's cleanables can be held by LoggingCleaner and
	 * MemberResetCleanable.
	 */
	@Override	
	public void Clean();
}
