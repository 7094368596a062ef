/*
 * Base for boolean operators. Subclasses compute a plain boolean from the operands, and this class
 * wraps it in a BooleanConstant, which becomes the operand the generic operator template hands
 * back. Name, description and negated name are passed straight to that template.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.bool.impl;

import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.InvalidOperandCountException;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.bool.IBooleanOperand;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.bool.IBooleanOperator;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.impl.OperatorTemplate;

import java.util.Collection;

public abstract class BooleanOperatorTemplate<A>
        extends OperatorTemplate<IBooleanOperand<A>, IBooleanOperand<A>, A>
        implements IBooleanOperator<A> {

    public BooleanOperatorTemplate(final String iName, final String iDescription,
                                   final String iNegatedName) {
        super(iName, iDescription, iNegatedName);
    }

    @Override
    protected IBooleanOperand<A> operateInternal(final Collection<IBooleanOperand<A>> iOperands,
                                                 final A iBean)
            throws InvalidOperandCountException {
        // The wrapped result is a constant, so evaluating it later against any other bean yields
        // the same value.
        return new BooleanConstant<A>(booleanOperateInternal(iOperands, iBean));
    }

    /**
     * Implementations get the operand collection exactly as the operator received it, and may
     * throw when the count does not suit them.
     */
    protected abstract boolean booleanOperateInternal(final Collection<IBooleanOperand<A>> iOperands,
                                                      final A iBean)
            throws InvalidOperandCountException;
}
