/*
 * Narrows the generic operator provider to operators whose operands and results are both boolean
 * operands.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.bool;

import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.IOperatorProvider;

public interface IBooleanOperatorProvider<A> extends
        IOperatorProvider<IBooleanOperand<A>, IBooleanOperand<A>, A> {}
