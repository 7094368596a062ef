/*
 * Logical disjunction over at least two boolean operands. The template wraps the result into a
 * constant, and the default negated name NOR is what the provider's negating wrapper reports.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.bool.impl;

import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.InvalidOperandCountException;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.bool.IBooleanOperand;

import java.util.Collection;

public class OrOperator<A> extends BooleanOperatorTemplate<A> {

    private static final int MAXIMUM_OPERANDS_COUNT = -1; // Unlimited
    private static final int NEEDED_OPERANDS_COUNT = 2;

    public OrOperator(final String name, final String description, final String negatedName) {
        super(name, description, negatedName);
    }

    public OrOperator() {
        super("OR", "OR", "NOR");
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
        // Starts at false, the identity of OR, so an empty collection yields false. The |= does
        // not short-circuit, so every operand is evaluated; for example, false, true, false gives
        // true only after reading all three.
        boolean lResult = false;
        for (IBooleanOperand<A> lOperand : iOperands) {
            lResult |= lOperand.getValue(iBean);
        }

        return lResult;
    }


}
