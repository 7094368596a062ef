/*
 * Base for attribute element operators, built on OperatorTemplate over attribute elements with
 * boolean operand results; subclasses supply a name, a description and optionally a negated name.
 */
package com.ralrerix.tools.mcdgnstc.logminer.model.filter.expression;

import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.bool.IBooleanOperand;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.impl.OperatorTemplate;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeElement;

public abstract class AttributeElementOperatorTemplate extends
        OperatorTemplate<IAttributeElement, IBooleanOperand<IAttributeElement>, IAttributeElement>
        implements IAttributeElementOperator
{
    /**
     * Parameter order differs from the base call: the negated name is passed to the base last.
     */
    public AttributeElementOperatorTemplate(String iName, String iNegatedName, String iDescription)
    {
        super(iName, iDescription, iNegatedName);
    }

    public AttributeElementOperatorTemplate(String iName, String iDescription)
    {
        super(iName, iDescription);
    }
}
