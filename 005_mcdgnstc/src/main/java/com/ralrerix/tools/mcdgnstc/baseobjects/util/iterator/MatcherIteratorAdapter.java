package com.ralrerix.tools.mcdgnstc.baseobjects.util.iterator;

import com.sun.istack.internal.NotNull;

import java.util.Iterator;
import java.util.regex.Matcher;

/**
 * This is an Iterator adapter for a regular expression Matcher so that one can get String iterators from Matchers too.
 */
public class MatcherIteratorAdapter implements Iterator<String> {

    /**
     * Pattern matcher
     */
    @NotNull
    private Matcher mMatcher;

    /**
     * Constructs an Iterator from the a pattern matcher
     *
     * @param matcher pattern matcher to iterate
     */
    public MatcherIteratorAdapter(Matcher matcher) {
        // The matcher keeps its own search position, so iteration continues from wherever the
        // matcher was left.
        mMatcher = matcher;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.util.Iterator#hasNext()
     */
    @Override
    public boolean hasNext() {
        // Every call moves to the next match, so calling hasNext twice skips a match and next must
        // be called exactly once after each hasNext. This breaks the usual rule that hasNext has
        // no side effects.
        return mMatcher.find();
    }

    /*
     * (non-Javadoc)
     *
     * @see java.util.Iterator#next()
     */
    @Override
    public String next() {
        // Calling this without a successful hasNext first throws IllegalStateException from the
        // matcher, not NoSuchElementException.
        return mMatcher.group();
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
