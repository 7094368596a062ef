/*
 * Keeps a sorted set of distinct elements and tells observers of each change through the inherited
 * Subject. Every mutating method changes the set first and then, only if the set changed (except
 * clear, which always reports), builds an Event and calls hasChanged followed by notifyChange. The
 * set is wrapped by Collections.synchronizedSortedSet, and most public methods are also
 * synchronized on the catalog, so two locks are in play: the catalog itself and the wrapper.
 * Ordering comes either from the elements' natural order or from the comparator given at
 * construction.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.elementcatalog.impl;

import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.elementcatalog.IElementCatalog;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.observer.typesafe.IObserver;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.observer.typesafe.impl.Subject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

public class ElementCatalog<T>
    extends
        Subject<IElementCatalog.Event<T>, IObserver<IElementCatalog.Event<T>, IElementCatalog<T>>>
    implements IElementCatalog<T>
{
    /**
     * Always a synchronized SortedSet view of a TreeSet; getNextElement relies on this when it
     * casts the field to SortedSet.
     */
    private final Set<T>       mElements;
    private final Comparator<T> mComparator;

    public ElementCatalog()
    {
        mElements = Collections.<T> synchronizedSortedSet(new TreeSet<T>());
        // A null comparator makes the TreeSet use natural ordering, and getElementComparator then
        // returns null.
        mComparator = null;
    }

    public ElementCatalog(final Comparator<T> iComparator)
    {
        mElements = Collections.<T> synchronizedSortedSet(new TreeSet<T>(
                iComparator));
        mComparator = iComparator;
    }

    public synchronized boolean add(T e)
    {
        // A null element is turned away before the set is touched, so no event is sent.
        if (e == null)
        {
            return false;
        }

        boolean lOut = mElements.add(e);
        // Duplicates (equal under the ordering) leave the set unchanged and return false, so no
        // event is sent for them.
        if (lOut)
        {
            notifyChanged(EventType.ELEMENT_ADDED, e);
        }
        return lOut;
    }

    public synchronized boolean addAll(Collection<? extends T> c)
    {
        boolean lOut = mElements.addAll(c);
        if (lOut)
        {
            // The event carries the whole argument collection, not only the new elements: adding
            // [3, 4] to {3} reports both 3 and 4.
            notifyChanged(EventType.ELEMENT_ADDED, c);
        }

        return lOut;
    }

    public synchronized void clear()
    {
        mElements.clear();
        // The cleared event is sent even when the catalog was already empty.
        notifyChanged(EventType.ELEMENTS_CLEARED);
    }

    public synchronized boolean contains(Object o)
    {
        return mElements.contains(o);
    }

    public synchronized boolean containsAll(Collection<?> c)
    {
        return mElements.containsAll(c);
    }

    public synchronized boolean isEmpty()
    {
        return mElements.isEmpty();
    }

    @Override
    public synchronized Iterator<T> iterator()
    {
        return mElements.iterator();
    }

    public synchronized boolean remove(Object o)
    {
        boolean lOut = mElements.remove(o);
        if (lOut)
        {
            // The cast is unchecked; the event is only sent after a successful removal, so o
            // matched a stored element.
            notifyChanged(EventType.ELEMENT_REMOVED, (T) o);
        }
        return lOut;
    }

    public synchronized boolean removeAll(Collection<?> c)
    {
        boolean lOut = mElements.removeAll(c);
        if (lOut)
        {
            // As in addAll, the event carries the whole argument, including elements that were not
            // present.
            notifyChanged(EventType.ELEMENT_REMOVED, c);
        }
        return lOut;

    }

    public synchronized boolean retainAll(Collection<?> c)
    {
        boolean lOut = mElements.retainAll(c);
        // Changes made here send no event to observers.
        return lOut;
    }

    public synchronized int size()
    {
        return mElements.size();
    }

    public synchronized Object[] toArray()
    {
        return mElements.toArray();
    }

    private void notifyChanged(EventType iEventType, Collection<?> c)
    {
        Event<T> lEvent = new Event<T>(iEventType, c);

        // Each of the three helpers calls hasChanged before notifyChange, in the same order.
        hasChanged();
        notifyChange(lEvent);
    }

    private void notifyChanged(EventType iElementType, T o)
    {
        Event<T> lEvent = new Event<T>(iElementType, o);

        hasChanged();
        notifyChange(lEvent);
    }

    private void notifyChanged(EventType iEventType)
    {
        Event<T> lEvent = new Event<T>(iEventType);

        hasChanged();
        notifyChange(lEvent);
    }

    @Override
    public List<T> list()
    {
        // The copy is a sorted snapshot; later changes to the catalog do not show up in the
        // returned list.
        List<T> lOut = new ArrayList<T>(mElements);

        return lOut;
    }

    @SuppressWarnings("hiding")
    @Override
    public <T extends Object> T[] toArray(T[] arg0)
    {
        return mElements.toArray(arg0);
    }

    @Override
    public T getNextElement(T iT)
    {
        // tailSet is inclusive, so for {2, 5, 9}: 5 gives 5, 6 gives 9, and 10 gives an empty tail
        // and null.
        SortedSet<T> lTailSet = ((SortedSet<T>) mElements).tailSet(iT);
        if (lTailSet.size() > 0)
        {
            return lTailSet.first();
        }
        return null;
    }

    @Override
    public Comparator<T> getElementComparator()
    {
        return mComparator;
    }

}
