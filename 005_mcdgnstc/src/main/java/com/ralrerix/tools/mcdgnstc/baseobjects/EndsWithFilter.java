/*
 * Accepts a file name exactly when it ends, case-sensitively, with the suffix given at
 * construction; the directory is ignored.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects;

import java.io.File;
import java.io.FilenameFilter;

public class EndsWithFilter implements FilenameFilter
{
	private String mEndsWith;
	
	EndsWithFilter(String iEndsWith)
	{
		mEndsWith = iEndsWith;
	}

	@Override
	public boolean accept(File dir, String name) 
	{
		return name.endsWith(mEndsWith);
	}
}
