/*
 * Keeps a list of dotted address masks and tells whether an address matches any of them. The
 * constructor keeps only masks that pass ValidMask and drops the rest. InMasks tries each kept
 * mask in order until InMask matches one.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection.authentication;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Vector;

public class IPMask implements Serializable {

	static final long serialVersionUID = 1;
	
	private final Vector<String> mMasks;
	
	public IPMask()
	{
		mMasks = new Vector<String>();
	}
	
	public IPMask(Vector<String> iMasks)
	{
		mMasks = new Vector<String>();
		final Iterator<String> lMaskIterator = iMasks.iterator();
		while (lMaskIterator.hasNext())
		{
			final String lMask = lMaskIterator.next();
			
			if (ValidMask(lMask))
				mMasks.add(lMask);
		}
	}

	/**
	 * Returns false when no masks are held, as after the no-argument constructor.
	 */
	public boolean InMasks(String iIP)
	{
		final Iterator<String> lMaskIterator = mMasks.iterator();
		while (lMaskIterator.hasNext())
		{
			final String lMask = lMaskIterator.next();
			if (InMask(iIP, lMask))
				return true;
		}
		
		return false;
	}
	
	private static boolean InMask(String iIP, String iMask)
	{
		String[] lIPQuads = iIP.split("\\.");
		assert(lIPQuads.length == 4);

		String[] lMaskQuads = iMask.split("\\.");
		for (int i = 0; i < lMaskQuads.length; i++)
		{
			if (lMaskQuads[i].equals("*"))
				return true;
			
			// an address with fewer parts than the mask cannot match it
			if (i >= lIPQuads.length)
				return false;
			
			if (!lIPQuads[i].equals(lMaskQuads[i]))
				return false;
		}
		
		return true;
	}
	
	private static boolean ValidMask(String iIPMask)
	{
		String[] lSplitQuads = iIPMask.split("\\.");
		
		if (lSplitQuads.length <= 0 || lSplitQuads.length > 4)
			return false;
		
		for (int i = 0; i < lSplitQuads.length; i++)
		{
			// "*" is allowed only as the last part, so "10.*" passes and "10.*.3" is rejected.
			if (lSplitQuads[i].equals("*"))
			{
				if (i < lSplitQuads.length - 1)
					return false;
				break;
			}
			
			int lQuad = Integer.valueOf(lSplitQuads[i]);
			if (lQuad < 0 || lQuad > 255)
				return false;
		}
		
		return true;
	}
}
