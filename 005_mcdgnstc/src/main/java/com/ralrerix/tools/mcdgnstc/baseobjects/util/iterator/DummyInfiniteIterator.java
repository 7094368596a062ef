package com.ralrerix.tools.mcdgnstc.baseobjects.util.iterator;

import com.sun.istack.internal.Nullable;

import java.util.Iterator;

/**
 * This iterator can be used to get an iterator which can return an object again and again. It can be used in methods
 * which needs an iterator where repetition is the key.
 *
 * @param <T> Holds the type of object
 */
public class DummyInfiniteIterator<T> implements Iterator<T> {

    /*Operating object*/
    @Nullable
    private T mT;

    /**
     * Constructs iterator to return value repetitively
     *
     * @param t value to be returned repetitively
     */
    public DummyInfiniteIterator(T t) {
        mT = t;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.util.Iterator#hasNext()
     */
    @Override
    public boolean hasNext() {
        // Always true, so a plain for-each over this iterator never ends; the caller must provide
        // its own stop condition.
        return true;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.util.Iterator#next()
     */
    @Override
    public T next() {
        // Returns the same reference every time, null included; nothing is copied, so changes to
        // the object show in every result.
        return mT;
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
