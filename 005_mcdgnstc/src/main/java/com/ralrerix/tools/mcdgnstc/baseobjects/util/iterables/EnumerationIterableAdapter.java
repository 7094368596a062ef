package com.ralrerix.tools.mcdgnstc.baseobjects.util.iterables;

import com.ralrerix.tools.mcdgnstc.baseobjects.util.iterator.EnumerationAdapter;
import com.sun.istack.internal.NotNull;

import java.util.Enumeration;
import java.util.Iterator;

/**
 * This is to bridge an Enumeration to an Iterable. This is necessary because the new syntax introduced in Java 5 for
 * iteration is applied to Iterables (only). Enumerations are not directly Iterables, hence, for code written with given
 * new iteration syntax, bridging enumerations becomes necessary.
 */
public class EnumerationIterableAdapter<T> implements Iterable<T> {

    //Holds the Enumeration we are wrapping
    @NotNull
    private Enumeration<T> mEnumeration;

    /**
     *
     * @param t Enumeration to be wrapped
     */
    public EnumerationIterableAdapter(Enumeration<T> t) {
        // Only the Enumeration reference is kept; the Enumeration itself is shared by every
        // iterator made from it.
        mEnumeration = t;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Iterable#iterator()
     */
    @Override
    public Iterator<T> iterator() {
        // Every iterator wraps the same Enumeration, so a second loop resumes where the first
        // stopped and sees nothing once it is used up.
        return new EnumerationAdapter<T>(mEnumeration);
    }

}
