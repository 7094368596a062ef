package com.ralrerix.tools.mcdgnstc.baseobjects.util.iterator;

import com.sun.istack.internal.NotNull;

import java.util.Enumeration;
import java.util.Iterator;

/**
 * This is to bridge an Enumeration to an Iterator.
 */
public class EnumerationAdapter<T> implements Iterator<T> {

    /**
     * Enumeration being iterated
     */
    @NotNull
    private Enumeration<T> mEnumeration;

    /**
     * Constructs an Iterator over the remaining elements of the given Enumeration.
     *
     * @param t The Enumeration to be adapted.
     */
    public EnumerationAdapter(Enumeration<T> t) {
        mEnumeration = t;
    }

    @Override
    public boolean hasNext() {
        return mEnumeration.hasMoreElements();
    }

    /**
     * Past the last element this throws NoSuchElementException, as the Iterator contract requires.
     */
    @Override
    public T next() {
        return mEnumeration.nextElement();
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

}
