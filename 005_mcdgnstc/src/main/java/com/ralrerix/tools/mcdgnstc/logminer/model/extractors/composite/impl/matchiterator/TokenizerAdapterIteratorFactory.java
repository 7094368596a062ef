/*
 * Splits entry text into tokens with a StringTokenizer over the configured delimiters and exposes
 * them as an Iterator through StringTokenizerIteratorAdapter.
 */
package com.ralrerix.tools.mcdgnstc.logminer.model.extractors.composite.impl.matchiterator;

import com.ralrerix.tools.mcdgnstc.baseobjects.util.iterator.StringTokenizerIteratorAdapter;

import java.util.Iterator;
import java.util.StringTokenizer;

public class TokenizerAdapterIteratorFactory extends MatchIteratorFactoryTemplate{
	private String mDelimiter;
	
    public void setDelimiter(String delimiter)
    {
        mDelimiter = delimiter;
    }

    public String getDelimiter()
    {
        return mDelimiter;
    }

	public Iterator<String> getIterator( String entryText )
	{
        // Every character of mDelimiter is its own delimiter, so ", ;" splits on comma, space and
        // semicolon, and empty tokens between delimiters are skipped.
        StringTokenizer st = new StringTokenizer(entryText, mDelimiter);
        return new StringTokenizerIteratorAdapter(st);
	}
	
}
