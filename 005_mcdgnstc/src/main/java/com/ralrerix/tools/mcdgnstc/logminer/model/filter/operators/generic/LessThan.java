/*
 * Matches when the argument's value is less than the first operand's value under their natural
 * ordering; operands after the first are ignored.
 */
package com.ralrerix.tools.mcdgnstc.logminer.model.filter.operators.generic;

import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.InvalidOperandCountException;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.bool.IBooleanOperand;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.bool.impl.BooleanConstant;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeElement;
import com.ralrerix.tools.mcdgnstc.logminer.model.filter.expression.AttributeElementOperatorTemplate;

import java.util.Collection;
import java.util.Iterator;

public class LessThan extends AttributeElementOperatorTemplate {

	public LessThan(String name, String description) {
		super(name, description);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected IBooleanOperand<IAttributeElement> operateInternal(
			Collection<IAttributeElement> operands, IAttributeElement argument)
			throws InvalidOperandCountException {
		// The unchecked cast lets compareTo run on any Comparable; values of incompatible types
		// make it throw ClassCastException at run time.
		Comparable<Comparable<?>> lLHS=(Comparable<Comparable<?>>)argument.getValue();
		
		Iterator<IAttributeElement> lIterator=operands.iterator();
		if (lIterator.hasNext()) {
			IAttributeElement lAttrElem=lIterator.next();
			Comparable<?> lRHS=(Comparable<?>)lAttrElem.getValue();
			// we let the comparison wild as the attributes should be defined by operand from the generic collection
			return new BooleanConstant<IAttributeElement>(
					lLHS.compareTo(lRHS)<0
					);
		}
		// An empty operand collection throws here rather than returning false.
		throw new InvalidOperandCountException();
	}

	@Override
	public int getMaximumOperandsCount() {
		return 1;
	}

	@Override
	public int getMinimumOperandsCount() {
		return 1;
	}
	
}
