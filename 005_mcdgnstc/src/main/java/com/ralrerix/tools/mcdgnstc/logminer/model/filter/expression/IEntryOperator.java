/*
 * An operator whose operands are attribute element operations and whose result is a boolean
 * operand evaluated against a whole log entry.
 */
package com.ralrerix.tools.mcdgnstc.logminer.model.filter.expression;

import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.IOperator;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.bool.IBooleanOperand;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.IEntry;

public interface IEntryOperator extends IOperator<IAttributeElementOperation, IBooleanOperand<IEntry>, IEntry>
{
}
