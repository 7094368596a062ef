/*
 * A boolean operand over log entries whose test is built from its filter operand properties. It
 * exposes the resulting entry operation. Replacing the properties can fail with an operand count
 * error when the operation cannot be built.
 */
package com.ralrerix.tools.mcdgnstc.logminer.model.filter.expression;

import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.IOperation;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.InvalidOperandCountException;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.bool.IBooleanOperand;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.IEntry;
import com.ralrerix.tools.mcdgnstc.logminer.model.filter.IFilterOperandProperties;

public interface IFilterOperand extends IBooleanOperand<IEntry>
{
    IOperation<IAttributeElementOperation, IBooleanOperand<IEntry>, IEntry> getEntryOperation();

    IFilterOperandProperties getProperties();

    void setProperties(IFilterOperandProperties iProperties) throws InvalidOperandCountException;
}
