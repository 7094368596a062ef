package com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression;

import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.INode;

/**
 * 
 * Solves an expression, given in form of an tree with {@link ISymbol}s contained
 * 
 *
 */
public interface IExpressionSolver<O, R, A>
{
	/**
	 * Solves the expression and returns the result of the root node.
	 * @param iRootNodeOfTree The root node to run the calculation in 
	 * @param iArgument An argument which may be given in to alter the data inside the result
	 * @return The computed solution of the tree
	 * @throws InvalidExpressionTreeStructureException If an invalid structure is found
	 */
	public R solveExpression(INode<?, ISymbol<O, R, A>> iRootNodeOfTree, A iArgument) throws InvalidExpressionTreeStructureException;
}
