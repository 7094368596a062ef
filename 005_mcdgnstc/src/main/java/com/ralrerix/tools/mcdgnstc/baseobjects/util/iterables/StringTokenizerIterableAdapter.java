/*
 * Lets a StringTokenizer be used in a for-each loop over its tokens.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.util.iterables;

import com.ralrerix.tools.mcdgnstc.baseobjects.util.iterator.StringTokenizerIteratorAdapter;

import java.util.Iterator;
import java.util.StringTokenizer;

/**
 * Adapter to convert an StringTokenizer to an iterable (iterator)
 */
public class StringTokenizerIterableAdapter implements Iterable<String> {

    private final StringTokenizer mStringTokenizer;

    public StringTokenizerIterableAdapter(StringTokenizer iStringTokenizer){
    	mStringTokenizer=iStringTokenizer;
    }

    @Override
    public Iterator<String> iterator() {
        // All iterators consume the same tokenizer, so a second loop resumes where the first
        // stopped instead of starting over.
        return new StringTokenizerIteratorAdapter(mStringTokenizer);
    }
}
