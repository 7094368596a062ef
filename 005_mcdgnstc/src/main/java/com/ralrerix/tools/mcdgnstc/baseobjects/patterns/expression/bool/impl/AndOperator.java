/*
 * Logical conjunction over at least two boolean operands. The operand limits are reported to the
 * generic operator machinery, and the boolean result is computed here and wrapped into a constant
 * operand by the boolean operator template.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.bool.impl;

import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.bool.IBooleanOperand;

import java.util.Collection;

public class AndOperator<A> extends BooleanOperatorTemplate<A> {

    private static final int MAXIMUM_OPERANDS_COUNT = -1; // Unlimited
    private static final int NEEDED_OPERANDS_COUNT = 2;

    public AndOperator(final String name, final String description, final String negatedName) {
        super(name, description, negatedName);
    }

    public AndOperator() {
        // The negated name NAND is what the provider's negating wrapper reports as its own name.
        super("AND", "AND", "NAND");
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
                                             final A iBean) {
        // Starts at true, the identity of AND, so an empty collection yields true. The
        // non-short-circuit &= reads every operand even after the result is already false; for
        // example, true, false, true gives false after all three are evaluated.
        boolean lResult = true;
        for (IBooleanOperand<A> lOperand : iOperands) {
            lResult &= lOperand.getValue(iBean);
        }

        return lResult;
    }
}
