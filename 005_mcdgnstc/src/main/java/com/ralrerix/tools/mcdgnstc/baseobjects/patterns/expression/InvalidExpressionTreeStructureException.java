/*
 * Checked exception signalling that an expression tree has a structure that cannot be solved or
 * extended, with the standard Exception constructors for message and cause combinations.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression;

/**
 * 
 * May be thrown when an expression is generated wrong.
 *
 */
public class InvalidExpressionTreeStructureException
	extends Exception
{

	private static final long serialVersionUID = -2381484956371854720L;

	public InvalidExpressionTreeStructureException(Throwable iCause)
	{
		super(iCause);
	}

	public InvalidExpressionTreeStructureException()
	{
	}

	public InvalidExpressionTreeStructureException(String iMessage)
	{
		super(iMessage);
	}

	public InvalidExpressionTreeStructureException(String iMessage, Throwable iCause)
	{
		super(iMessage, iCause);
	}

}
