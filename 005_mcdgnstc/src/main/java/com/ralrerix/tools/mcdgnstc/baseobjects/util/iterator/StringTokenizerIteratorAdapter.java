package com.ralrerix.tools.mcdgnstc.baseobjects.util.iterator;

import com.sun.istack.internal.NotNull;

import java.util.Iterator;
import java.util.StringTokenizer;

/*
 * Iterator over StringTokenizer. Tokenizer output provides String elements.
 */
public class StringTokenizerIteratorAdapter implements Iterator<String> {

    /**
     * Tokenizer
     */
    @NotNull
    private StringTokenizer mSTokenizer;

    /**
     * Constructs an Iterator from a string tokenizer
     *
     * @param stringTokenizer tokenizer to iterate
     */
    public StringTokenizerIteratorAdapter(StringTokenizer stringTokenizer) {

        // Rejects null at construction so the failure shows up where the adapter is made and not
        // on the first hasNext.
        if (stringTokenizer == null) {
            throw new NullPointerException();
        }
        mSTokenizer = stringTokenizer;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.util.Iterator#hasNext()
     */
    @Override
    public boolean hasNext() {
        // hasMoreElements gives the same answer as hasMoreTokens for a StringTokenizer.
        return mSTokenizer.hasMoreElements();
    }

    /*
     * (non-Javadoc)
     *
     * @see java.util.Iterator#next()
     */
    @Override
    public String next() {
        // Past the last token this throws NoSuchElementException, as the Iterator contract
        // requires.
        return mSTokenizer.nextToken();
    }

    /*
     * (non-Javadoc)
     *
     * @see java.util.Iterator#remove()
     */
    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

}
