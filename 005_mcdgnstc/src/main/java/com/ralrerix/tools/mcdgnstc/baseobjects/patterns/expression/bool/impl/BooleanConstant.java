/*
 * Operand that holds a fixed boolean and ignores the bean it is evaluated against. Boolean
 * operators return one of these as their result.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.bool.impl;

import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.bool.IBooleanOperand;

public class BooleanConstant<A> implements IBooleanOperand<A> {

    private final Boolean mValue;

    public BooleanConstant(boolean iValue) {
        mValue = iValue;
    }

    @Override
    public boolean getValue(A iBean) {
        return mValue;
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == null || !(obj instanceof BooleanConstant)) {
            return false;
        }

        BooleanConstant<A> lOther = (BooleanConstant<A>) obj;
        // Passing null works because getValue ignores the bean. Two constants are equal when their
        // stored values match, which agrees with hashCode being taken from the same value.
        return getValue(null) == lOther.getValue(null);
    }

    @Override
    public int hashCode() {
        return mValue.hashCode();
    }

    @Override
    public String toString() {
        return mValue.toString();
    }
}
