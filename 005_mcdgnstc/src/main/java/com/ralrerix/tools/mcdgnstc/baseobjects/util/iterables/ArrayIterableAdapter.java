package com.ralrerix.tools.mcdgnstc.baseobjects.util.iterables;

import com.ralrerix.tools.mcdgnstc.baseobjects.util.iterator.ArrayIteratorAdapter;
import com.sun.istack.internal.NotNull;

import java.util.Iterator;

/**
 * This is to bridge an array to an Iterable. This is necessary because the new syntax introduced in Java 5 for iteration
 * is applied to Iterables (only). Arrays are not directly Iterables, hence, for code written with given new iteration
 * syntax, bringing arrays becomes necessary.
 */
public class ArrayIterableAdapter<T> implements Iterable<T> {

    //Holds the array we are wrapping
    @NotNull
    private T[] mArray;

    /**
     *
     * @param t array to be wrapped
     */
    public ArrayIterableAdapter(T[] t) {
        // The array is held by reference, not copied, so later writes to it show up in iterators
        // created afterwards.
        mArray = t;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Iterable#iterator()
     */
    @Override
    public Iterator<T> iterator() {
        // Each call starts a fresh iterator at index zero, so this Iterable can be looped over any
        // number of times.
        return new ArrayIteratorAdapter<T>(mArray);
    }

}
