/*
 * Builds expression trees. It creates a root node paired with the expression value and structure
 * policies, and appends operator or operand children under a given parent. Each add first has the
 * parent create a child, which can fail with PolicyViolationException, then stores a Symbol
 * wrapping the operator or operand in the new node. The new node is returned, so callers can keep
 * adding beneath operators to grow the tree top-down.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.impl;

import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.IKeyGenerator;
import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.INode;
import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.impl.Node;
import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.impl.TreePolicies;
import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.policies.PolicyViolationException;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.IExpressionTreeManipulator;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.IOperator;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.ISymbol;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.InvalidExpressionTreeStructureException;
import com.sun.istack.internal.NotNull;

import java.util.Map;

public class ExpressionTreeManipulator<K, A, O> implements IExpressionTreeManipulator<K, A, O> {

    @Override
    public INode<K, ISymbol<O, O, A>> add(final INode<K, ISymbol<O, O, A>> symbolNode,
                                          final IOperator<O, O, A> operator) throws InvalidExpressionTreeStructureException {
        try {
            // Failures from child creation are already converted inside createSymbolChildNode, so
            // the catch here covers the value being set on the new node.
            INode<K, ISymbol<O, O, A>> lNewOperatorNode = createSymbolChildNode(symbolNode);
            lNewOperatorNode.setValue(new Symbol<O, O, A>(operator));
            return lNewOperatorNode;
        } catch (PolicyViolationException e) {
            throw new InvalidExpressionTreeStructureException(e);
        }
    }

    @Override
    public INode<K, ISymbol<O, O, A>> add(final INode<K, ISymbol<O, O, A>> pParent,
                                          final O pOperand) throws InvalidExpressionTreeStructureException {
        try {
            // Same steps as the operator variant, but the stored Symbol wraps an operand, which
            // the structure policy then treats as a leaf.
            INode<K, ISymbol<O, O, A>> lNewOperandNode = createSymbolChildNode(pParent);
            lNewOperandNode.setValue(new Symbol<O, O, A>(pOperand));
            return lNewOperandNode;
        } catch (PolicyViolationException e) {
            throw new InvalidExpressionTreeStructureException(e);
        }
    }

    private INode<K, ISymbol<O, O, A>> createSymbolChildNode(final INode<K, ISymbol<O, O, A>> iParentSymbolNode) throws InvalidExpressionTreeStructureException {
        INode<K, ISymbol<O, O, A>> lSymbolNode;
        try {
            // createChild returns the new child's key together with its node, and only the node is
            // kept.
            Map.Entry<K, INode<K, ISymbol<O, O, A>>> lSymbolEntry = iParentSymbolNode.createChild();
            lSymbolNode = lSymbolEntry.getValue();
        } catch (PolicyViolationException e) {
            throw new InvalidExpressionTreeStructureException(e);
        }

        return lSymbolNode;
    }

    @Override
    public INode<K, ISymbol<O, O, A>> createNewRootNode(@NotNull final IKeyGenerator<K> iKeyGenerator) {
        // A raw Node is built with TreePolicies that pair the expression value policy with the
        // structure policy, and the given key generator is handed to that node.
        return new Node(new TreePolicies(new ExpressionTreeValuePolicy<O, A>(), new ExpressionTreeStrucutrePolicy<O, A>()), iKeyGenerator);
    }
}
