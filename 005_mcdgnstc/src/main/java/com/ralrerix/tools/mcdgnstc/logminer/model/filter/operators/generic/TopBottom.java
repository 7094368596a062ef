/*
 * Accepts only the highest or lowest ranked elements of a collection fixed at construction. The
 * constructor sorts the elements with DefaultAttributeComparator, walks them from the top or the
 * bottom and records the first N in a set; operate then tests whether the argument element itself
 * is in that set, taking no operands.
 */
package com.ralrerix.tools.mcdgnstc.logminer.model.filter.operators.generic;

import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.InvalidOperandCountException;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.bool.IBooleanOperand;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.bool.impl.BooleanConstant;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeElement;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.impl.DefaultAttributeComparator;
import com.ralrerix.tools.mcdgnstc.logminer.model.filter.expression.AttributeElementOperatorTemplate;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.NavigableSet;
import java.util.Set;
import java.util.TreeSet;

public class TopBottom extends AttributeElementOperatorTemplate {

	private static final String ERROR_NUMBER_OF_ENTRIES_TO_DISPLAY="The number of entries to display needs to be more than 0";
	/**
	 * Static and mutable: the shorter constructors read these at construction, so a change affects
	 * only instances created afterwards.
	 */
	public static boolean USE_TOP=true;
	public static int DEFAULT_ENTRIES_TO_ACCEPT=1;

	/**
	 * Filled once by the constructor; lookups use the elements' equals and hashCode.
	 */
	private Set<IAttributeElement> mAcceptedElements=new HashSet<IAttributeElement>();


	public TopBottom(Collection<IAttributeElement> iElements,int iEntriesToDisplay,boolean iTop) {
		super(null, null);
		// The assertion fires only with assertions enabled; the check below rejects zero or
		// negative counts in every run.
		assert iEntriesToDisplay>0:ERROR_NUMBER_OF_ENTRIES_TO_DISPLAY;

		if (iEntriesToDisplay<=0) {
			throw new IllegalArgumentException(ERROR_NUMBER_OF_ENTRIES_TO_DISPLAY);
		}
		// Create a tree set containing the default comparator
		NavigableSet<IAttributeElement> lSortedElements=new TreeSet<IAttributeElement>(new DefaultAttributeComparator());
		// Elements the comparator ranks as equal collapse into one, so fewer distinct elements may
		// be accepted.
		lSortedElements.addAll(iElements);
		// Example: five elements ranked 1 to 5 with a count of 2 accept 5 and 4 from the top, or 1
		// and 2 from the bottom; a count above the size accepts all.
		Iterator<IAttributeElement> lIterator=iTop?lSortedElements.descendingIterator():lSortedElements.iterator();
		// accept the first iEntriesToDisplay elements in the chosen order
		for (int i=0;(i<iEntriesToDisplay)&&lIterator.hasNext();mAcceptedElements.add(lIterator.next()),i++) {
		}
	}

	public TopBottom(Collection<IAttributeElement> iElements) {
		this(iElements,DEFAULT_ENTRIES_TO_ACCEPT,USE_TOP);
	}

	public TopBottom(Collection<IAttributeElement> iElements,int iEntriesToDisplay) {
		this(iElements,iEntriesToDisplay,USE_TOP);
	}

	@Override
	protected IBooleanOperand<IAttributeElement> operateInternal(
			Collection<IAttributeElement> operands, IAttributeElement argument)
			throws InvalidOperandCountException {
		return new BooleanConstant<IAttributeElement>(
				mAcceptedElements.contains(argument)
				);
	}

	@Override
	public int getMaximumOperandsCount() {
		return 0;
	}

	@Override
	public int getMinimumOperandsCount() {
		return 0;
	}
}
