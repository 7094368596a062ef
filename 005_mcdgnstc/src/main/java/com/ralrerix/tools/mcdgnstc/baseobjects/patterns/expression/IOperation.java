package com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression;

import java.util.Collection;

/**
 * 
 * Classes implementing this class will be able to compute results of a certain
 * {@link IOperator}.
 * 
 * 
 */
public interface IOperation<O, R, A>
{
	/**
	 * Adds an operand to this operation
	 * 
	 * @param iOperand
	 *            The operand to add
	 * @throws InvalidOperandCountException
	 */
	public void addOperand(O iOperand) throws InvalidOperandCountException;

	/**
	 * Just calls {@link #addOperand(Object)} for every operand given in
	 * the collection.
	 * 
	 * @param iOperands
	 *            the operands to add
	 */
	public void addOperands(Collection<O> iOperands);

	/**
	 * Just calls {@link #addOperand(Object)} for every operand given in
	 * the collection. The validation will be done after all operands have been
	 * added
	 * 
	 * @param iOperands
	 *            The operands to add
	 * @throws InvalidOperandCountException
	 *             If the operands set is not valid
	 */
	public void addOperandsValidate(Collection<O> iOperands) throws InvalidOperandCountException;

	/**
	 * Caclulates the operator with the operands inside this operation
	 * 
	 * @param iArgument
	 *            An argument executed inside the calculation
	 * @return The result of the calculation
	 * @throws InvalidOperandCountException
	 */
	public R operate(A iArgument) throws InvalidOperandCountException;

	/**
	 * @return The operator which will be used in this Operation
	 */
	public IOperator<O, R, A> getOperator();

	/**
	 * Returns the current count of operands
	 * 
	 * @return The current count of operands
	 */
	public int getOperandsCount();

	/**
	 * Verifies that all operands are set so that this object is ready to
	 * operate.
	 * 
	 * @return True means that this object is ready to run the operation, false
	 *         does not mean, that this operation is illegal.
	 */
	public boolean isReady();
}
