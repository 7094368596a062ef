/*
 * Holds one token of an expression, either an operand value or an operator, tagged by Type so
 * callers know which accessor is meaningful. An operand symbol has a null operator and an operator
 * symbol has a null operand. equals requires the same Type and then compares only the fields that
 * are non-null on this side.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.impl;

import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.IOperator;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.ISymbol;
import com.sun.istack.internal.NotNull;

public class Symbol<O, R, A> implements ISymbol<O, R, A>
{
    private final O mOperand;

    @NotNull
    private final Type mType;

    private IOperator<O, R, A> mOperator;

    public Symbol(O operand)
    {
        mOperand = operand;
        mType = Type.OPERAND;
    }

    public Symbol(IOperator<O, R, A> operator)
    {
        mOperand = null;
        mType = Type.OPERATOR;
        mOperator = operator;
    }

    @Override
    public O getOperand()
    {
        return mOperand;
    }

    @Override
    public IOperator<O, R, A> getOperator()
    {
        return mOperator;
    }

    @Override
    public Type getType()
    {
        return mType;
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean equals(Object o)
    {
        if (o == this)
        {
            return true;
        }
        if (o == null)
        {
            return false;
        }
        if (!(o instanceof ISymbol<?, ?, ?>))
        {
            return false;
        }
        ISymbol<O, R, A> lOther = (ISymbol<O, R, A>)o;
        if (!this.getType().equals(lOther.getType()))
        {
            return false;
        }
        // A null field on this side is skipped rather than compared. For example, new Symbol(null)
        // built as an operand equals every OPERAND symbol, whatever its operand.
        if (this.getOperand() != null && !this.getOperand().equals(lOther.getOperand()))
        {
            return false;
        }
        if (this.getOperator() != null && !this.getOperator().equals(lOther.getOperator()))
        {
            return false;
        }
        return true;
    }
}
