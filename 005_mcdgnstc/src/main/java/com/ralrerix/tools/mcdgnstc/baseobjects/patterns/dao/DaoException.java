/*
 * Checked exception for data access operations, built from a message, a cause or nothing.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.patterns.dao;

public class DaoException
	extends Exception
{

	private static final long serialVersionUID = -8453940784608424891L;

	public DaoException(String iMessage)
	{
		super(iMessage);
	}

	public DaoException()
	{
	}

	public DaoException(Throwable cause)
	{
		super(cause);
	}
}
