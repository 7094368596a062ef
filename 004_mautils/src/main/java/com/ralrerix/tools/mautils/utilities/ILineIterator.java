package com.ralrerix.tools.mautils.utilities;

/**
 * An interface for iterating over lines.
 */
public interface ILineIterator {

	/**
	 * Call this before getNextLine to know whether a line remains.
	 */
	public boolean hasNextLine();

	public String getNextLine();
}
