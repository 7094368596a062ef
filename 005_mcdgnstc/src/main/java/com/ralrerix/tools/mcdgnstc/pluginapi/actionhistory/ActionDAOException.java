package com.ralrerix.tools.mcdgnstc.pluginapi.actionhistory;

/**
 * Checked exception thrown by the action history persistence code when an entry cannot be rebuilt
 * from its stored XML form.
 */
public class ActionDAOException extends Exception
{
	private static final long serialVersionUID = 1523769986063794018L;

	public ActionDAOException()
	{
	}

	/**
	 * @param message the detail message
	 */
	public ActionDAOException(final String message)
	{
		super(message);
	}

	/**
	 * @param cause the underlying cause
	 */
	public ActionDAOException(final Throwable cause)
	{
		super(cause);
	}

	/**
	 * @param message the detail message
	 * @param cause the underlying cause
	 */
	public ActionDAOException(final String message, final Throwable cause)
	{
		super(message, cause);
	}
}
