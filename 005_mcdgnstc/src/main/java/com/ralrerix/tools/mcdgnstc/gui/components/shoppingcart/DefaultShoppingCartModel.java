/*
 * Keeps two element catalogs, available and selected, and moves elements between them, so an
 * element moved by these methods leaves one set as it enters the other. The attribute catalog
 * seeds the available set at construction and on each updateAttributeCatalog, which also empties
 * the selected set. Single-element select and unselect throw when the element is not in the source
 * set, while the array versions silently skip such values and move the rest in one bulk call. The
 * setters swap in other catalog objects, and every later move and reset acts on those.
 */
package com.ralrerix.tools.mcdgnstc.gui.components.shoppingcart;

import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.elementcatalog.IElementCatalog;
import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.elementcatalog.impl.ElementCatalog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;

/**
 * The class defines a default model for the Shopping Cart. The model
 * has two sets available and selected elements.
 * 
 * @param <T> Type of the elements that should be selected/unselected
 */
public class DefaultShoppingCartModel<T> implements IShoppingCartModel<T>
{
	/**
	 * Elements that can still be selected; starts as a copy of mAttributeCatalog's contents.
	 */
	private IElementCatalog<T> mAvailableElements;
	private IElementCatalog<T> mSelectedElements;
	/**
	 * Source catalog whose contents refill mAvailableElements on each resetSets.
	 */
	private IElementCatalog<T> mAttributeCatalog;


    /**
     * Constructor
     * @param iAttributeElementCatalog
     */
    public DefaultShoppingCartModel(IElementCatalog<T> iAttributeElementCatalog)
    {
        mAttributeCatalog = iAttributeElementCatalog;
        // The sets must exist before resetSets, which clears and fills them.
        createSets();
        resetSets();
    }

    public DefaultShoppingCartModel(IElementCatalog<T> iAttributeElementCatalog, Comparator<T> iComparator)
    {
        mAttributeCatalog = iAttributeElementCatalog;
        // Both sets share iComparator, so they keep elements in the same order.
        createSets(iComparator);
        resetSets();
    }


    @Override
    public void updateAttributeCatalog(IElementCatalog<T> iAttributeElementCatalog)
    {
        // A previous catalog other than the new one is cleared before being replaced, so anyone
        // else holding that catalog sees it empty afterwards.
        if (mAttributeCatalog != iAttributeElementCatalog)
        {
            mAttributeCatalog.clear();
        }
        mAttributeCatalog = iAttributeElementCatalog;
        // Any current selection is dropped: every element of the new catalog lands in the
        // available set and none in the selected set.
        resetSets();

    }

    private void createSets(Comparator<T> comparator)
    {
        mAvailableElements = new ElementCatalog<T>(comparator);
        mSelectedElements = new ElementCatalog<T>(comparator);
    }

	@Override
	public IElementCatalog<T> getAvailableElements()
	{
		return mAvailableElements;
	}


	@Override
	public IElementCatalog<T> getSelectedElements()
	{
		return mSelectedElements;
	}


	@Override
	public void setAvailableElements(IElementCatalog<T> availableElements)
	{
		mAvailableElements = availableElements;
	}


	@Override
	public void setSelectedElements(IElementCatalog<T> selectedElements)
	{
		mSelectedElements = selectedElements;
	}

	public void select(T attribute)
	{
		// An element that is already selected is not in the available set, so it also throws here.
		if (mAvailableElements.contains(attribute))
		{
			selectInternal(attribute);
		}
		else
		{
			throw new IllegalArgumentException();
		}
	}

	public void unselect(T attribute)
	{
		if (mSelectedElements.contains(attribute))
		{
			unselectInternal(attribute);
		}
		else
		{
			throw new IllegalArgumentException();
		}
	}

	protected void resetSets()
	{
		mAvailableElements.clear();
		mSelectedElements.clear();

		// Only the available set is filled; the selected set stays empty after every reset.
		mAvailableElements.addAll(mAttributeCatalog);
	}

	protected void createSets()
	{
		mAvailableElements = new ElementCatalog<T>();
		mSelectedElements = new ElementCatalog<T>();
	}


	@SuppressWarnings ("unused")
    protected void addAttributes(T[] attributes)
	{
		for (T lAttr : attributes)
		{
			mAvailableElements.add(lAttr);
		}
	}

	@SuppressWarnings ("unused")
    protected void removeAttributes(T[] attributes)
	{
		for (T lAttr : attributes)
		{
			// Removing from both sets makes the element disappear whichever side it is on.
			mAvailableElements.remove(lAttr);
			mSelectedElements.remove(lAttr);
		}
	}

	@SuppressWarnings ("unused")
    protected void clearAll()
	{
		mAvailableElements.clear();
		mSelectedElements.clear();
	}

	// Select/unselect helpers that move elements between the available and selected sets

	protected void selectInternal(Collection<T> values)
	{
		// Removing before adding means an element is never in both sets at the same moment.
		mAvailableElements.removeAll(values);
		mSelectedElements.addAll(values);
	}

	protected void unselectInternal(Collection<T> values)
	{
		mSelectedElements.removeAll(values);
		mAvailableElements.addAll(values);

	}

	protected void selectInternal(T attribute)
	{
		mAvailableElements.remove(attribute);
		mSelectedElements.add(attribute);
	}

	protected void unselectInternal(T attribute)
	{
		mSelectedElements.remove(attribute);
		mAvailableElements.add(attribute);
	}

	@Override
	public void select(Object[] values)
	{
		ArrayList<T> lAttrList = new ArrayList<>();

		for (Object lValue : values)
		{
			// The cast is unchecked under erasure, so a value of another type is not rejected
			// here; only the contains check below filters values.
			T lAttribute = (T) lValue;
			if (mAvailableElements.contains(lAttribute))
			{
				lAttrList.add(lAttribute);
			}
		}

		// Skips the bulk call when nothing qualified, e.g. when every value passed was already
		// selected.
		if (lAttrList.size() > 0)
		{
			selectInternal(lAttrList);
		}

	}

	@Override
	public void unselect(Object[] values)
	{
		ArrayList<T> lAttrList = new ArrayList<>();

		for (Object lValue : values)
		{
			T lAttribute = (T) lValue;
			// Values not in the selected set are skipped rather than rejected, unlike unselect(T).
			if (mSelectedElements.contains(lAttribute))
			{
				lAttrList.add(lAttribute);
			}
		}

		if (lAttrList.size() > 0)
		{
			unselectInternal(lAttrList);
		}

	}
}
