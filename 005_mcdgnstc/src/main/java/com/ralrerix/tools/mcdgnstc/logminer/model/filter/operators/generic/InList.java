/*
 * Matches when the argument's value equals any operand value, by copying all operand values into a
 * HashSet and testing membership. Matching relies on equals and hashCode, so for strings it is
 * exact and case-sensitive.
 */
package com.ralrerix.tools.mcdgnstc.logminer.model.filter.operators.generic;

import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.InvalidOperandCountException;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.bool.IBooleanOperand;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.bool.impl.BooleanConstant;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeElement;
import com.ralrerix.tools.mcdgnstc.logminer.model.filter.expression.AttributeElementOperatorTemplate;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class InList extends AttributeElementOperatorTemplate {

	public InList(String name, String description) {
		super(name, description);
	}

	@Override
	protected IBooleanOperand<IAttributeElement> operateInternal(
			Collection<IAttributeElement> operands, IAttributeElement argument)
			throws InvalidOperandCountException {
		// The set is rebuilt on every call; duplicate operand values collapse into one entry.
		Set<Object> lValuesSet=new HashSet<Object>();
		for (IAttributeElement lElement:operands) {
			lValuesSet.add(lElement.getValue());
		}
		
		// Example: operands ERROR and WARN with argument WARN give true, argument warn gives
		// false; an empty operand collection gives false.
		return new BooleanConstant<IAttributeElement>(
				lValuesSet.contains(argument.getValue())
				);
	}

	/**
	 * Any count of one or more operands is accepted. The maximum is reported as NO_OPERAND_COUNT_LIMIT.
	 */
	@Override
	public int getMaximumOperandsCount() {
		return NO_OPERAND_COUNT_LIMIT;
	}

	@Override
	public int getMinimumOperandsCount() {
		return 1;
	}

}
