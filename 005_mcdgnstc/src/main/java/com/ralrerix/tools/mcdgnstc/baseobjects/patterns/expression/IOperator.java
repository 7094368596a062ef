package com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression;

import java.util.Collection;

/**
 * 
 * An IOperator is an operation to run on certain
 * {@link ISymbol}s. Its a kind of command
 * 
 * 
 */
public interface IOperator<O, R, A>
{
	/**
	 * If an {@link IOperator} implements this value, the upper operand count is
	 * not limited
	 */
	public static final int	NO_OPERAND_COUNT_LIMIT	= -1;

	/**
	 * 
	 * @return The minimum operands which have to be used inside this operator
	 */
	public int getMinimumOperandsCount();

	/**
	 * 
	 * @return The maximum operand count or a value less than 0 if no operand
	 *         count limit is set
	 */
	public int getMaximumOperandsCount();

	/**
	 * Solves the operator and returns the proper result
	 * 
	 * @param iOperands
	 *            The operands to add 
	 * @param iArgument
	 *            An argument which may be used inside the operation
	 * @return The result of the operation
	 * @throws InvalidOperandCountException
	 *             Thrown when the operand count is undercounted or overcounted
	 */
	public R operate(Collection<O> iOperands, A iArgument) throws InvalidOperandCountException;

	/**
	 * Verifies an operand collection for it's operand count validity concerning
	 * this operator<br>
	 * This only verifies the syntactical correctness of the operands not the
	 * contents of the operands themselves.
	 * 
	 * @param iOperands
	 *            The operands to check
	 * @return True when this operand collection is correct (concerning the
	 *         operand count), false means the opposite
	 */
	public boolean isOperandNumberValid(Collection<O> iOperands);

	/**
	 * Verifies an operand count for it's validity by checking minimum and
	 * maximum against the operand count given in this function
	 * 
	 * @param iOperandCount
	 *            The operand count to verify
	 * @return True when the operand count is correct, false if not
	 */
	public boolean isOperandNumberValid(int iOperandCount);

	/**
	 * Returns the Name of the IOperator, this is used to signatur the operator.
	 * @return The name
	 */
	public String getName();

	/**
	 * Returns the description of the operator, indicating in natural language what is done by the operator
	 * @return The operator description
	 */
	public String getDescription();
	
	/**
	 * Returns the negated name of the operator
	 * @return The negated name of this operator
	 */
	public String getNegatedName();
}
