package com.ralrerix.tools.mcdgnstc.logminer.model.filter.expression;

import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.IOperator;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.bool.IBooleanOperand;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.IEntry;

// TODO: May need to make it generic because there are many types of operators

public interface IFilterOperator extends IOperator<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>
{
}
