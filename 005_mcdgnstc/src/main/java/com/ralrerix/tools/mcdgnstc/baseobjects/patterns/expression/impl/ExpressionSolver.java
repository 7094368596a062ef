/*
 * Evaluates an expression tree of operator and operand symbols against a bean and returns the
 * single resulting operand. The nodes are pushed onto a stack in the tree's pre-order iteration,
 * so popping yields them in reverse. Operands move onto a second stack until an operator surfaces.
 * That operator then takes as many operands as its node has children, and its result is pushed
 * back as a new operand for the parent. When the node stack runs out, the one operand left is the
 * value of the whole expression.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.impl;

import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.INode;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.IExpressionSolver;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.IOperation;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.IOperator;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.ISymbol;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.InvalidExpressionTreeStructureException;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.InvalidOperandCountException;

import java.util.Stack;

public class ExpressionSolver<O, A> implements IExpressionSolver<O, O, A> {

    @Override
    public O solveExpression(final INode<?, ISymbol<O, O, A>> iExpressionRootNode,
                             final A iBean)
            throws InvalidExpressionTreeStructureException {

        // With the pre-order listing AND, a, OR, b, c, the stack top is c. First c and b move to
        // the operand stack, then OR takes b and c and pushes result r. Next a is pushed, and AND
        // takes a and r, leaving one result.
        Stack<INode<?, ISymbol<O, O, A>>> lNodeStack = createSymbolStack(iExpressionRootNode);

        // Interpreter
        Stack<O> lOperandStack = new Stack<O>();
        while (!lNodeStack.isEmpty()) {
            // Pop all consecutive operands
            while (!lNodeStack.isEmpty() &&
                    lNodeStack.peek().getValue().getType() == ISymbol.Type.OPERAND) {
                O lTopOperand = popOperandFromSymbolStack(lNodeStack);
                lOperandStack.push(lTopOperand);
            }

            // If the symbol stack is empty then break out of the interpreter
            if (lNodeStack.isEmpty()) {
                break;
            }

            // The symbol stack is not empty
            INode<?, ISymbol<O, O, A>> lTopOperatorNode = lNodeStack.pop();
            // A non-operator here means the node stack held no operator at this point, and this is
            // reported as InvalidExpressionTreeStructureException.
            IOperator<O, O, A> lTopOperator = getOperatorFromSymbolNode(lTopOperatorNode);

            IOperation<O, O, A> lOperation = new Operation<O, O, A>(lTopOperator);
            // The number of operands comes from the node's child count, not from the operator.
            // Each pop returns the child that came earliest in the tree, so operands enter the
            // operation in child order.
            while (lOperation.getOperandsCount() < lTopOperatorNode.getChildCount()) {
                // If the operand stack is empty then the tree is broken
                O lTopOperand = lOperandStack.pop();
                try {
                    // addOperand refuses operands beyond the operator's maximum, and that refusal
                    // is rewrapped as a tree-structure error.
                    lOperation.addOperand(lTopOperand);
                } catch (InvalidOperandCountException e) {
                    throw new InvalidExpressionTreeStructureException(e);
                }
            }

            try {
                // operate checks the full count validity through the operator. The result is
                // pushed so that the enclosing operator can consume it as one of its children.
                O lOperationResult = lOperation.operate(iBean);
                lOperandStack.push(lOperationResult);
            } catch (InvalidOperandCountException e) {
                throw new InvalidExpressionTreeStructureException(e);
            }
        }

        // Assertions run only when enabled with -ea; otherwise the top of the operand stack is
        // returned without this check.
        assert (lOperandStack.size() == 1) : "The operand stack should contain only the result of the calculation";

        return lOperandStack.pop();
    }

    private IOperator<O, O, A> getOperatorFromSymbolNode(final INode<?, ISymbol<O, O, A>> lTopOperatorNode)
            throws InvalidExpressionTreeStructureException{
        if (lTopOperatorNode.getValue().getType() != ISymbol.Type.OPERATOR) {
            throw new InvalidExpressionTreeStructureException();
        }

        IOperator<O, O, A> lTopOperator = lTopOperatorNode.getValue().getOperator();
        return lTopOperator;
    }

    /**
     * Nodes are pushed in iteration order, so the last node visited ends up on top and is
     * processed first.
     */
    private Stack<INode<?, ISymbol<O, O, A>>> createSymbolStack(final INode<?, ISymbol<O, O, A>> iExpressionRootNode) {
        Stack<INode<?, ISymbol<O, O, A>>> lNodeStack = new Stack<INode<?, ISymbol<O, O, A>>>();
        for(INode<?, ISymbol<O, O, A>> lCurrentNode :
                iExpressionRootNode.getNodeIterable(INode.IterationDirection.PRE_ORDER_TRAVERSE)) {
            lNodeStack.push(lCurrentNode);
        }
        return lNodeStack;
    }

    /**
     * The node is expected to hold an operand symbol, because the caller only pops here after
     * peeking at an OPERAND type.
     */
    private O popOperandFromSymbolStack(final Stack<INode<?, ISymbol<O, O, A>>> iNodeStack) {
        INode<?, ISymbol<O, O, A>> lTopOperandNode = iNodeStack.pop();
        O lTopOperand = lTopOperandNode.getValue().getOperand();
        return lTopOperand;
    }
}
