/*
 * Unary logical negation: reads exactly one boolean operand and returns its inverse, which the
 * template wraps in a constant. Both the name and the negated name are NOT.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.bool.impl;

import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.InvalidOperandCountException;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.bool.IBooleanOperand;

import java.util.Collection;
import java.util.Iterator;

public class NotOperator<A> extends BooleanOperatorTemplate<A> {

    private static final int NEEDED_OPERANDS_COUNT = 1;
    /**
     * Minimum and maximum are both 1, so exactly one operand is expected.
     */
    private static final int MAXIMUM_OPERANDS_COUNT = NEEDED_OPERANDS_COUNT;

    public NotOperator(final String name, final String description, final String negatedName) {
        super(name, description, negatedName);
    }

    public NotOperator() {
        // Because the negated name is also NOT, a NotDecoratorOperator around this operator would
        // report NOT as its name.
        super("NOT", "NOT", "NOT");
    }

    @Override
    public int getMaximumOperandsCount() {
        return MAXIMUM_OPERANDS_COUNT;
    }

    @Override
    public int getMinimumOperandsCount() {
        return NEEDED_OPERANDS_COUNT;
    }

    @Override
    protected boolean booleanOperateInternal(final Collection<IBooleanOperand<A>> iOperands,
                                             final A iBean)
            throws InvalidOperandCountException {
        // Only the first operand is read, and any further ones are ignored here. An empty
        // collection raises InvalidOperandCountException instead of returning a value.
        Iterator<IBooleanOperand<A>> iterator = iOperands.iterator();
        if (iterator.hasNext()) {
            IBooleanOperand<A> lOperand = iterator.next();
            return !lOperand.getValue(iBean);
        } else {
            throw new InvalidOperandCountException();
        }
    }
}
