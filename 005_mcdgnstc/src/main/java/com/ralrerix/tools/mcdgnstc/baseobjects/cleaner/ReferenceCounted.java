/*
 * Declares a Cleanable that hands out further references of type T through GetRef.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.cleaner;

public interface ReferenceCounted<T extends com.ralrerix.tools.mautils.utilities.cleaner.Cleanable>
		extends com.ralrerix.tools.mautils.utilities.cleaner.Cleanable {
	public T GetRef();
}
