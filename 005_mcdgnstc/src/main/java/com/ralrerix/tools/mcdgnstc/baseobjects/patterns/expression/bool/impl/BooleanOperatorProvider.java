/*
 * Supplies the boolean operators offered to expression building: AND and OR, each paired with a
 * negating wrapper. The base operators sit in a TreeSet ordered by name, so operators sharing a
 * name collapse into one entry and iteration follows alphabetical order. Each call builds a new
 * list, and new wrappers around the stored operators.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.bool.impl;

import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.IOperator;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.bool.IBooleanOperand;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.bool.IBooleanOperator;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.bool.IBooleanOperatorProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Set;
import java.util.TreeSet;

public class BooleanOperatorProvider<A> implements IBooleanOperatorProvider<A> {

    protected static class OperatorComparator implements Comparator<IOperator<?, ?, ?>> {

        @Override
        public int compare(final IOperator<?, ?, ?> iFirstOperator,
                           final IOperator<?, ?, ?> iSecondOperator) {
            // Orders by name alone, so two operators with equal names count as duplicates in the
            // set. A null name would make compareTo throw.
            return iFirstOperator.getName().compareTo(iSecondOperator.getName());
        }
    }

    private Set<IBooleanOperator<A>> mOperatorSet = new TreeSet<IBooleanOperator<A>>(new OperatorComparator());

    public BooleanOperatorProvider() {
        // Initialize main supported operators
        mOperatorSet.add(new AndOperator<A>());
        mOperatorSet.add(new OrOperator<A>());
    }

    @Override
    public Collection<IOperator<IBooleanOperand<A>, IBooleanOperand<A>, A>> getAvailableOperators() {
        ArrayList<IOperator<IBooleanOperand<A>, IBooleanOperand<A>, A>> lOut =
                new ArrayList<IOperator<IBooleanOperand<A>, IBooleanOperand<A>, A>>();

        for (IBooleanOperator<A> lBOperator : mOperatorSet) {
            lOut.add(lBOperator);
            // Each base operator is followed by its negation, so the list reads AND, NAND, OR,
            // NOR. Those names come from the default constructors and the wrapper's name swap.
            lOut.add(new NotDecoratorOperator<IBooleanOperand<A>, A>(lBOperator));
        }

        return lOut;
    }
}
