/*
 * Matches when the argument's value, as text, contains the first operand's value as text, ignoring
 * case by upper-casing both strings. Values of any type are compared through toString, and
 * operands after the first are ignored.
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
 * The operator which tests, case-insensitively, whether the argument contains the operand.
 */
public class Contains extends AttributeElementOperatorTemplate {

	public Contains(String name, String description) {
		super(name, description);
	}

	/**
	 * Also hands a negated name to the template; the two-argument form leaves that to the
	 * template's two-argument constructor.
	 */
	public Contains(String name, String description, String negatedName) {
		super(name, description, negatedName);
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
			String lLHSString=lLHS.toString().toUpperCase();
			String lRHSString=lRHS.toString().toUpperCase();
			// Example: argument "Connection refused" and operand "REFUSED" both become upper case,
			// so the result is true.
			return new BooleanConstant<IAttributeElement>(
					lLHSString.contains(lRHSString)
					);
		}
		// Reached only when the operand collection is empty, which throws instead of returning
		// false.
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
