/*
 * Matches when the argument's value equals the first operand's value under Object.equals; any
 * further operands are ignored.
 */
package com.ralrerix.tools.mcdgnstc.logminer.model.filter.operators.generic;

import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.InvalidOperandCountException;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.bool.IBooleanOperand;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.bool.impl.BooleanConstant;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeElement;
import com.ralrerix.tools.mcdgnstc.logminer.model.filter.expression.AttributeElementOperatorTemplate;

import java.util.Collection;
import java.util.Iterator;

/**
 * The operator which tests whether the operand is equal to the argument.
 */
public class Equals extends AttributeElementOperatorTemplate {

	public Equals(String name, String description) {
		super(name, description);
	}

	@Override
	protected IBooleanOperand<IAttributeElement> operateInternal(
			Collection<IAttributeElement> operands, IAttributeElement argument)
			throws InvalidOperandCountException {
		Object lLHS=argument.getValue();
		
		Iterator<IAttributeElement> lIterator=operands.iterator();
		if (lIterator.hasNext()) {
			IAttributeElement lAttrElem=lIterator.next();
			Object lRHS=lAttrElem.getValue();
			// Object.equals is type-sensitive, so an Integer 5 and a Long 5 do not match; a null
			// argument value makes this call throw NullPointerException.
			return new BooleanConstant<IAttributeElement>(
					lLHS.equals(lRHS)
					);
		}
		// An empty operand collection ends here with an exception instead of returning false.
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
