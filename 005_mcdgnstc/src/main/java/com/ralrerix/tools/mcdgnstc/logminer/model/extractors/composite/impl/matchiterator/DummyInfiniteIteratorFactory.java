/*
 * Supplies match iterators by wrapping the whole entry text in a new DummyInfiniteIterator on each
 * getIterator call.
 */
package com.ralrerix.tools.mcdgnstc.logminer.model.extractors.composite.impl.matchiterator;

import com.ralrerix.tools.mcdgnstc.baseobjects.util.iterator.DummyInfiniteIterator;

import java.util.Iterator;

public class DummyInfiniteIteratorFactory extends MatchIteratorFactoryTemplate {
    public Iterator<String> getIterator( String entryText )
    {
        return new DummyInfiniteIterator<String>( entryText );
    }
}
