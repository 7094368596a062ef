/*
 * Structure rule for expression trees: adding a child beneath a node whose symbol is an operand is
 * refused, so operands stay leaves and only operators gain children.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.impl;

import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.INode;
import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.policies.IStructurePolicy;
import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.policies.InvalidTreeStructureException;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.ISymbol;
import com.sun.istack.internal.NotNull;

/**
 * Policy that should prevent Symbols of type operand to have children
 */
public class ExpressionTreeStrucutrePolicy<O, A> implements IStructurePolicy<ISymbol<O, O, A>> {

    @Override
    public void validateAddingChildNode(@NotNull final INode<?, ISymbol<O, O, A>> iNodeToValidate)
            throws InvalidTreeStructureException {
        // The node's value is read directly, so the node must already hold a symbol before a child
        // is added beneath it.
        if (iNodeToValidate.getValue().getType() == ISymbol.Type.OPERAND) {
            throw new InvalidTreeStructureException("Operand nodes should not have children");
        }
    }

}
