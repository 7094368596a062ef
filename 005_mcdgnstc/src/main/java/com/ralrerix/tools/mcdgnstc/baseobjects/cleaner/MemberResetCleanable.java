/*
 * Holds one replaceable Cleanable element and registers each element it is given in a private
 * LoggingCleaner, so replacing or resetting the element cleans the previous one first. Every
 * public method synchronizes on the instance, so a swap and a clean cannot interleave.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.cleaner;

import com.ralrerix.tools.mcdgnstc.baseobjects.LoggingCleaner;

public class MemberResetCleanable<T extends Cleanable> implements Cleanable {
	private T mElement;
	private LoggingCleaner mCleaner = new LoggingCleaner();

	public MemberResetCleanable(T element) {
		mCleaner.Add(element);
		mElement = element;
	}

	public MemberResetCleanable() {
		// mElement == null
	}

	public synchronized void setElement(T element) {
		// Setting the same instance again returns early, so it is neither cleaned nor registered a
		// second time.
		if (element == mElement) {
			return;
		}
		// reset cleans the old element and installs a fresh cleaner before the new element is
		// added to it.
		reset();
		mElement = element;
		mCleaner.Add(element);
	}

	public synchronized T getElement() {
		return mElement;
	}

	public synchronized void reset() {
		Clean();
		mCleaner = new LoggingCleaner();
		mElement = null;
	}

	@Override
	public synchronized void Clean() {
		mCleaner.Clean();
		mElement = null;
	}

	public synchronized boolean isNull() {
		return mElement == null;
	}
}
