/*
 * Something that evaluates to a boolean against a given bean.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.bool;

public interface IBooleanOperand<A> {

    boolean getValue(A iBean);
}
