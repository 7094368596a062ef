/*
 * Narrows the generic operator so that boolean operators take boolean operands and return a
 * boolean operand.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.bool;

import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.IOperator;

public interface IBooleanOperator<A> extends
        IOperator<IBooleanOperand<A>, IBooleanOperand<A>, A> {}
