/*
 * Copies the symbol held in an expression tree node when the tree is copied. Operators are
 * rewrapped in a new Symbol that shares the same operator object. FilterOperand operands are
 * cloned, so the copy gets its own properties and operation. Any other operand is rewrapped but
 * shared.
 */
package com.ralrerix.tools.mcdgnstc.logminer.model.filter.expression.impl;

import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.INode;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.ISymbol;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.bool.IBooleanOperand;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.impl.Symbol;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.IEntry;

public class FilterValueCopyStrategy
        implements INode.IValueCopyStrategy<ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>>
{

    @Override
    public ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry> copy(
            ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry> iT)
    {
        // A null symbol fails here; any type other than OPERATOR or OPERAND throws
        // IllegalStateException.
        switch (iT.getType())
        {
        case OPERATOR:
            return copyOperator(iT);
        case OPERAND:
            return copyOperand(iT);
        default:
            throw new IllegalStateException();
        }
    }

    private Symbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry> copyOperator(
            ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry> iT)
    {
        // The operator object itself is not copied, so both trees reference the same operator.
        Symbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry> lSymbol = new Symbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>(iT.getOperator());
        return lSymbol;
    }

    private Symbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry> copyOperand(
            ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry> iT)
    {
        Symbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry> lSymbol;
        // Only FilterOperand is deep copied through clone; operands of any other kind stay shared
        // between the trees.
        if (iT.getOperand() instanceof FilterOperand)
        {
            FilterOperand lFilterOperand = (FilterOperand) iT.getOperand();
            lSymbol = new Symbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>(lFilterOperand.clone());
        }
        else
        {
            lSymbol = new Symbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>(iT.getOperand());
        }
        return lSymbol;
    }
}
