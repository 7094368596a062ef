package com.ralrerix.tools.mcdgnstc.pluginapi.cmdmgr;

import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;

/**
 * Diagnostic exception for remote execution failures
 */
public class RemoteExecutorException extends DiagnosticException
{
	/**
	 * Package-private serial version; changing it breaks deserialization of previously serialized
	 * instances.
	 */
	static final long serialVersionUID = 1L;

	/**
	 * @param iErrorMessage the error message
	 */
	public RemoteExecutorException(final String iErrorMessage)
	{
		super(iErrorMessage);
	}


	/**
	 * @param t the underlying cause
	 */
	public RemoteExecutorException(final Throwable t)
	{
		super(t);
	}


	/**
	 * @param iMessage the error message
	 * @param t the underlying cause
	 */
	public RemoteExecutorException(final String iMessage, final Throwable t)
	{
		super(iMessage, t);
	}
}
