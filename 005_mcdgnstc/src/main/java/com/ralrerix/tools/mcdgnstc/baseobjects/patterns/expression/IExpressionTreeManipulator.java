package com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression;

import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.IKeyGenerator;
import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.INode;
import com.sun.istack.internal.NotNull;

/**
 * 
 * A manipulator for a tree, so that the given tree will propperly represent a syntax tree.
 * It will add or remove subtrees so that the required calculation will derive all subcalculations in the desired way.
 * 
 *
 */
public interface IExpressionTreeManipulator<K,A,O>
{
	/**
	 * Adds an operator to the tree and returns the root node of the tree. <br>
	 * The returned node is <b>Always</b> the root node, if this interfaces is properly implemented
	 * 
	 * @param iNode
	 *            The node to the right adding the node (if applicable, depending on the implementation) 
	 * @param iOperator
	 *            The operator to add
	 * @return The adapted root node, which should be used as new root node for the calculation command
	 * @throws InvalidExpressionTreeStructureException
	 * 			Will be returned in case the given node cannot accept another operator.
	 */
	public INode<K, ISymbol<O, O, A>> add(@NotNull INode<K, ISymbol<O, O, A>> iNode,
			IOperator<O, O, A> iOperator) throws InvalidExpressionTreeStructureException;

	/**
	 * Adds an operand to the tree and returns the root node of the tree.
	 * 
	 * The returned node is <b>Always</b> the root node, if this interfaces is properly implemented
	 * 
	 * @param iNode
	 *            The node to the right adding the node (if applicable, depending on the implementation) 
	 * @param iOperand
	 *            The operand to add
	 * @return The adapted root node, which should be used as new root node for the calculation command
	 * @throws InvalidExpressionTreeStructureException
	 * 			Will be returned in case the given node cannot accept another operand.
	 */
	public INode<K, ISymbol<O, O, A>> add(@NotNull INode<K, ISymbol<O, O, A>> iNode,
			O iOperand) throws InvalidExpressionTreeStructureException;
	/**
	 * Creates an empty root node, containing no child. This is used, if a clear tree is needed.
	 * @param iKeyGenerator An key generator which generates a key for the new root node.
	 * @return The new root node, without actual no links to follow, but with the correct key.
	 */
	public INode<K, ISymbol<O, O, A>> createNewRootNode(IKeyGenerator<K> iKeyGenerator);
}
