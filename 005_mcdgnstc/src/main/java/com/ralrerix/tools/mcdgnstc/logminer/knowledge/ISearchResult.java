package com.ralrerix.tools.mcdgnstc.logminer.knowledge;

import java.io.File;

/**
 * A generic type for search results.
 * The result itself is of type <T> and the file is the source file where the result was found <br/>
 *
 * @param <T> type of the result value
 */
public interface ISearchResult<T> {
	
	/** 
	 * Accessor for the result value <p>
	 * T | null
	 */
	public abstract T getValue();
	
	/**
	 * The source where the results of type <T> were taken from
	 * @return file
	 */
	public abstract File getFile();
}
