/*
 * Keeps, for each attribute value type, a set of filter operators ordered by name, and returns the
 * operators for a type together with a negated form of each. The constructor calls the subclass's
 * populateMap once, and it fills the map through the helpers here. Those helpers add operators to
 * every type, add them only to sets already present, or replace the set of one type.
 * getAvailableOperators only reads the map and maps an extended type to its base type before the
 * lookup.
 */
package com.ralrerix.tools.mcdgnstc.logminer.model.filter.operators.impl;

import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.bool.impl.NotDecoratorOperator;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeElement;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IExtendedValueType;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IValueType;
import com.ralrerix.tools.mcdgnstc.logminer.model.filter.expression.IAttributeElementOperator;
import com.ralrerix.tools.mcdgnstc.logminer.model.filter.operators.IAttributeElementOperatorProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public abstract class AttributeElementOperatorProviderTemplate implements IAttributeElementOperatorProvider {
	/**
	 * Every set made here is a TreeSet using FilterOperationComparator, so it iterates in name
	 * order and keeps only one of two operators with equal names.
	 */
	protected final Map<IValueType, Set<IAttributeElementOperator>> mOperationsByType;

	public AttributeElementOperatorProviderTemplate() {
		mOperationsByType = new HashMap<IValueType, Set<IAttributeElementOperator>>();
		// populateMap runs before any subclass field initializers or constructor body, so an
		// override can rely only on this map and on state that already exists.
		populateMap();
	}

	protected abstract void populateMap();

	/**
	 * Only reaches sets already in the map: a type without a set gets nothing, and an empty map
	 * makes the call do nothing.
	 */
	protected void putOperatorIntoAllSets(final IAttributeElementOperator[] iAttributeElementOperators) {
		for (final Set<IAttributeElementOperator> lSet : mOperationsByType.values()) {
			for (final IAttributeElementOperator lAttributeElementOperator : iAttributeElementOperators) {
				lSet.add(lAttributeElementOperator);
			}
		}
	}

	protected void putOperatorIntoAllTypesSets(final IAttributeElementOperator[] iAttributeElementOperators) {
		// Creates a missing set first, so afterwards every ValueType constant has a set holding
		// the given operators.
		for (final IValueType lValueType : IAttributeElement.ValueType.values()) {
			if (!mOperationsByType.containsKey(lValueType)) {
				mOperationsByType.put(lValueType, createSetImplementation());
			}
			for (final IAttributeElementOperator lAttributeElementOperator : iAttributeElementOperators) {
				mOperationsByType.get(lValueType).add(lAttributeElementOperator);
			}
		}
	}

	private TreeSet<IAttributeElementOperator> createSetImplementation() {
		return new TreeSet<IAttributeElementOperator>(new FilterOperationComparator());
	}

	/**
	 * Replaces any set already stored for the type, dropping operators added to it before.
	 */
	protected void putOperationSet(final IAttributeElementOperator[] iValues, final IAttributeElement.ValueType iValueType) {
		final Set<IAttributeElementOperator> lNewSet = createSetFromEnumeration(iValues);

		mOperationsByType.put(iValueType, lNewSet);
	}

	protected Set<IAttributeElementOperator> createSetFromEnumeration(final IAttributeElementOperator[] iFilterOperations) {
		final Set<IAttributeElementOperator> lNumberOperations = createSetImplementation();
		for (final IAttributeElementOperator lFilterOperation : iFilterOperations) {
			lNumberOperations.add(lFilterOperation);
		}
		return lNumberOperations;
	}

	@Override
	public List<IAttributeElementOperator> getAvailableOperators(final IValueType iValueType) {
		IValueType lBaseValueType = iValueType;
		if (lBaseValueType instanceof IExtendedValueType) {
			lBaseValueType = ((IExtendedValueType) iValueType).getBaseValueType();
		}
		// A type with no set is rejected, and so is an extended type whose base type has none; the
		// method never returns an empty list for them.
		if (!mOperationsByType.containsKey(lBaseValueType)) {
			throw new IllegalArgumentException();
		}
		final ArrayList<IAttributeElementOperator> lOutputList = new ArrayList<IAttributeElementOperator>();

		// Each operator is followed by its negation, so a set of A and B yields A, negated A, B,
		// negated B, and the list is twice the size of the set.
		for (final IAttributeElementOperator lAttributeElementOperator : mOperationsByType.get(lBaseValueType)) {
			lOutputList.add(lAttributeElementOperator);
			class NotDecoratorOperatorInt extends NotDecoratorOperator<IAttributeElement, IAttributeElement> implements IAttributeElementOperator {
				public NotDecoratorOperatorInt(IAttributeElementOperator lOperator) {
					super(lOperator);
				}
			}
			lOutputList.add(new NotDecoratorOperatorInt(lAttributeElementOperator));
		}
		return lOutputList;
	}

}
