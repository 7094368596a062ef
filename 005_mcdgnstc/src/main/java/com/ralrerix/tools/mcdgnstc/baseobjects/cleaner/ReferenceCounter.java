/*
 * Counts references in an AtomicLong that starts at one. GetRef increments the count and returns
 * its argument, and ShouldClean decrements it and returns true only when the count goes from one
 * to zero.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.cleaner;

import java.util.concurrent.atomic.AtomicLong;

public class ReferenceCounter<T extends ReferenceCounted<T>>
{
	private final AtomicLong mRef;
	
	public ReferenceCounter()
	{
		mRef = new AtomicLong(1);
	}
	
	public T GetRef(T iT)
	{
		mRef.getAndIncrement();
		return iT;
	}
	
	public boolean ShouldClean()
	{
		long lRef = mRef.getAndDecrement();
		if (lRef == 1)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
}
