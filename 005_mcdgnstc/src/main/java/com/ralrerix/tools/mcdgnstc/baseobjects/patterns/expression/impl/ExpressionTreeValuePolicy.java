/*
 * Value rule for expression trees: a node may take a symbol only if it has no parent, or its
 * parent's symbol is not an operand.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.impl;

import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.INode;
import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.policies.IValueContainmentPolicy;
import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.policies.InvalidValueException;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.ISymbol;

public class ExpressionTreeValuePolicy<O, A> implements IValueContainmentPolicy<ISymbol<O, O, A>> {

    @Override
    public void validateValue(final ISymbol<O, O, A> iNewValue,
                              final INode<?, ISymbol<O, O, A>> iNodeToValidate) throws InvalidValueException {
        // A root has no parent and passes without checks; for example, setting an operand on a
        // fresh root succeeds.
        if (iNodeToValidate.getParent() != null) {
            INode<?, ISymbol<O, O, A>> lParent = iNodeToValidate.getParent();
            // The parent is checked rather than the new value, so the operand-leaf rule of the
            // structure policy is enforced again when a value is set.
            if (lParent.getValue().getType() == ISymbol.Type.OPERAND) {
                throw new InvalidValueException("Operands nodes cannot have children");
            }
        }
    }


}
