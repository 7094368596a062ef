package com.ralrerix.tools.mcdgnstc.baseobjects.util.iterator;

import com.sun.istack.internal.NotNull;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * This is to bridge an array to an Iterator.
 */
public class ArrayIteratorAdapter<T> implements Iterator<T> {
    @NotNull
    private T[] mArray;

    private int mCurrPos;

    /**
     * Constructs Iterator adaptation of the given array.
     *
     * @param t The array to be adapted.
     */
    public ArrayIteratorAdapter(T[] t) {
        mArray = t;
        mCurrPos = 0;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.util.Iterator#hasNext()
     */
    @Override
    public boolean hasNext() {
        // An empty array gives false right away; a null array throws NullPointerException here.
        return mCurrPos < mArray.length;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.util.Iterator#next()
     */
    @Override
    public T next() {
        T lOut = null;
        try {
            // The position moves on only after a read succeeds, so a failed call past the end
            // leaves the iterator where it was.
            lOut = mArray[mCurrPos];
            mCurrPos++;
        } catch (ArrayIndexOutOfBoundsException ae) {
            // Turns the array bounds error into the exception the Iterator contract requires once
            // elements are used up.
            throw new NoSuchElementException(ae.getMessage());
        }
        return lOut;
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
