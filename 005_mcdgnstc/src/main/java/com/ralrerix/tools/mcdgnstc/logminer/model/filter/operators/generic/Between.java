/*
 * Tests whether an attribute value lies strictly between two bounds, taken as the first and second
 * operand in the collection's iteration order. All three values go through raw Comparable, so they
 * must be mutually comparable, or compareTo throws ClassCastException.
 */
package com.ralrerix.tools.mcdgnstc.logminer.model.filter.operators.generic;

import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.InvalidOperandCountException;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.bool.IBooleanOperand;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.bool.impl.BooleanConstant;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeElement;
import com.ralrerix.tools.mcdgnstc.logminer.model.filter.expression.AttributeElementOperatorTemplate;

import java.util.Collection;
import java.util.Iterator;

public class Between extends AttributeElementOperatorTemplate {

	public Between(String name, String description) {
		super(name, description);
	}

	@SuppressWarnings({ "unchecked" })
	@Override
	protected IBooleanOperand<IAttributeElement> operateInternal(
			Collection<IAttributeElement> operands, IAttributeElement argument)
			throws InvalidOperandCountException {
		Comparable<?> lCheck=(Comparable<?>)argument.getValue();

		// Calls next() twice with no hasNext check, so the collection must hold at least two
		// elements; only the first two are read.
		Iterator<IAttributeElement> lIt=operands.iterator();
		@SuppressWarnings("rawtypes")
		Comparable lLowerBound=(Comparable<?>)lIt.next().getValue();
		@SuppressWarnings("rawtypes")
		Comparable lUpperBound=(Comparable<?>)lIt.next().getValue();
		
		// we let the comparison wild as the attributes should be defined by operand from the generic collection
		int lLowerBoundComparison=lLowerBound.compareTo(lCheck);
		int lUperBoundComparison=lUpperBound.compareTo(lCheck);
		// Both ends are exclusive: with bounds 3 and 7, a value of 5 gives -1 and 1 and matches,
		// while 3 gives 0 and fails. Bounds given upper first never match.
		return new BooleanConstant<IAttributeElement>(
				lLowerBoundComparison<0 && lUperBoundComparison>0
				);
	}

	@Override
	public int getMaximumOperandsCount() {
		return 2;
	}

	@Override
	public int getMinimumOperandsCount() {
		return 2;
	}
	
}
