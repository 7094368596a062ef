/*
 * An operation over attribute elements that also records which attribute spec it applies to, so an
 * entry-level operator can fetch the matching attribute before evaluating it.
 */
package com.ralrerix.tools.mcdgnstc.logminer.model.filter.expression;

import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.IOperation;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.bool.IBooleanOperand;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeElement;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeSpec;

public interface IAttributeElementOperation extends IOperation<IAttributeElement, IBooleanOperand<IAttributeElement>, IAttributeElement>
{
    IAttributeSpec getAttributeSpec();

    void setAttributeSpec(IAttributeSpec iAttributeSpec);
}
