package com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression;

import java.util.Collection;

/**
 * 
 * Provides a set of {@link IOperator}s that can be used to build
 * expressions.
 * 
 * 
 */
public interface IOperatorProvider<O, R, A>
{
	/**
	 * @return The operators offered by this provider
	 */
	public Collection<IOperator<O, R, A>> getAvailableOperators();
}
