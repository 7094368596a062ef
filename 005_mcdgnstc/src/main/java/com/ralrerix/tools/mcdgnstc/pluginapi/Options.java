/*
 * Collects string options in insertion order; GetOptions returns the live Vector, so changes made
 * by callers alter these options.
 */
package com.ralrerix.tools.mcdgnstc.pluginapi;

import java.io.Serializable;
import java.util.Vector;

/**
 * Keeps the string options together with the parameter.
 *
 */
public class Options implements Serializable
{
	private final Vector<String> mStringOptions = new Vector<String>();
	
	//Serlizable
	static final long serialVersionUID = 1L;
	
	public void Add(String iOption)
	{
		assert(iOption != null);
		mStringOptions.add(iOption);
	}
	
	public Vector<String> GetOptions(){
		return mStringOptions;
	}
	
	
}
