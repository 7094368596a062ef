package com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression;

/**
 * 
 * A symbol is part of an expression, which could be either an operand or an
 * operator.
 * 
 *
 */
public interface ISymbol<O, R, A>
{
	/**
	 * Returns the type of the {@link ISymbol}
	 * 
	 * @return {@link Type#OPERAND} or {@link Type#OPERATOR}
	 */
	public Type getType();

	/**
	 * The type of the {@link ISymbol}
	 */
	public enum Type
	{
		/**
		 * Decides which getter applies: getOperand for OPERAND, getOperator for OPERATOR. Test the
		 * type before calling either one.
		 */
		OPERAND, OPERATOR

	}

	/**
	 * The operand value if it is of type {@link Type#OPERAND}, please test this before calling this method
	 * @return the operand value
	 */
	public O getOperand();
	
	/**
	 * The operator value if it is of type {@link Type#OPERATOR}, please test this before calling this method
	 * @return the operator value
	 */
	public IOperator<O, R, A> getOperator();
}
