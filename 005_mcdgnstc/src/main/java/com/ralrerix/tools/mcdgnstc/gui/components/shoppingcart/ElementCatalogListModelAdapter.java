/*
 * Presents an element catalog as a Swing list model through an array snapshot of the catalog,
 * rebuilt on every catalog event. After each rebuild it reports the whole list as removed and
 * added again. For events other than ELEMENT_SELECTION it finds the element the catalog reports as
 * following the highest affected element, and asks the selection subject to select that element's
 * index. setSelectionSubject must be called before the catalog changes, and Clean runs the cleaner
 * that holds the observer registration made in the constructor.
 */
package com.ralrerix.tools.mcdgnstc.gui.components.shoppingcart;

import com.ralrerix.tools.mcdgnstc.baseobjects.LoggingCleaner;
import com.ralrerix.tools.mcdgnstc.baseobjects.cleaner.Cleanable;
import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.elementcatalog.IElementCatalog;
import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.elementcatalog.IElementSelectionSubject;
import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.elementcatalog.impl.ElementSelectionSubject;

import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.AbstractListModel;

public class ElementCatalogListModelAdapter<T> extends AbstractListModel<Object> implements IElementCatalog.ITypeObserver<T>, Cleanable
{
	private static final long serialVersionUID = 2374877107912617523L;

	private final IElementCatalog<T> mAttributeElementCatalog;

	/**
	 * Snapshot of the catalog's elements; all reads of size and elements go through it, not the
	 * catalog.
	 */
	private Object[] mCache;

	private final LoggingCleaner mCleaner = new LoggingCleaner();
	private IElementSelectionSubject<T> mSelectionSubject;

	public ElementCatalogListModelAdapter(IElementCatalog<T> iAttributeElementCatalog)
	{
		mAttributeElementCatalog = iAttributeElementCatalog;
		mCleaner.Add(iAttributeElementCatalog.addObserver(this));

		// Fills the cache at once so getSize works before any catalog event arrives.
		updateCache();
	}


	@Override
	public Object getElementAt(int index)
	{
		if (index < mCache.length)
		{
			return mCache[index];
		}
		else
		{
			throw new IllegalArgumentException();
		}
	}

	@Override
	public int getSize()
	{
		return mCache.length;
	}

	protected void updateCache()
	{
		mCache = mAttributeElementCatalog.toArray();
	}

	public void setSelectionSubject(ElementSelectionSubject<T> iElementSubject)
	{
		mSelectionSubject =iElementSubject;
	}

	@Override
	public void Clean()
	{
		mCleaner.Clean();
	}


    @Override
    public void update(IElementCatalog<T> subject, IElementCatalog.Event<T> event)
    {
        updateCache();

        // Only events that are not ELEMENT_SELECTION lead to a selection change being pushed to
        // the selection subject.
        if (event.getEventType() != IElementCatalog.EventType.ELEMENT_SELECTION)
        {

            notifySelectionChange(event);
        }

        // Reports the full range as removed and then added instead of computing a difference, so
        // every listener re-reads the whole cache.
        fireIntervalRemoved(this, 0, mCache.length);
        fireIntervalAdded(this, 0, mCache.length);

    }

    private void notifySelectionChange(IElementCatalog.Event<T> event)
    {
        // The TreeSet uses the catalog's comparator when it has one and natural ordering
        // otherwise, so last() is the highest affected element in the catalog's own order; without
        // a comparator the elements must be Comparable or the TreeSet throws ClassCastException.
        SortedSet<T> lElements = mAttributeElementCatalog.getElementComparator() != null ? new TreeSet<T>(mAttributeElementCatalog.getElementComparator()) : new TreeSet<T>();

        lElements.addAll(event.getAffectedElements());

        if (lElements.size() > 0)
        {
            T lLast = lElements.last();
            T lNext = mAttributeElementCatalog.getNextElement(lLast);

            // A null next element means nothing follows, so no selection is pushed.
            if (lNext != null)
            {
                int lIndex = 0;
                // Linear search for lNext in the cache, e.g. a next element d in cache [a, d, e]
                // gives lIndex 1; if lNext is absent, lIndex ends equal to the cache length.
                for (Object lO : mCache)
                {
                    if (lO.equals(lNext))
                    {
                        break;
                    }
                    lIndex++;
                }

                // Throws NullPointerException if setSelectionSubject was never called.
                mSelectionSubject.notifyChanged(IElementSelectionSubject.EventType.ELEMENT_SELECTION, lIndex);
            }
        }

    }
}
