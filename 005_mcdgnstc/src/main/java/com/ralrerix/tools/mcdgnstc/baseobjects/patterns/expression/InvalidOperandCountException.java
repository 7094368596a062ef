/*
 * Checked exception for an operator given fewer or more operands than it allows, with the usual
 * constructors combining an optional message and an optional cause.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression;

/**
 * Thrown when an operand count is overcounted or undercounted.
 * 
 * 
 */
public class InvalidOperandCountException
	extends Exception
{
	private static final long	serialVersionUID	= 4408808250197218395L;

	public InvalidOperandCountException()
	{
	}

	public InvalidOperandCountException(String iMessage)
	{
		super(iMessage);
	}

	public InvalidOperandCountException(String iMessage, Throwable iCause)
	{
		super(iMessage, iCause);
	}

	public InvalidOperandCountException(Throwable iCause)
	{
		super(iCause);
	}

}
