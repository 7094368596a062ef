/*
 * An operator over attribute elements that produces boolean operands and exposes a display name, a
 * description and a name for its negated form.
 */
package com.ralrerix.tools.mcdgnstc.logminer.model.filter.expression;

import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.IOperator;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.bool.IBooleanOperand;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeElement;

public interface IAttributeElementOperator extends IOperator<IAttributeElement, IBooleanOperand<IAttributeElement>, IAttributeElement>
{
    String getName();

    String getDescription();

    String getNegatedName();
}
