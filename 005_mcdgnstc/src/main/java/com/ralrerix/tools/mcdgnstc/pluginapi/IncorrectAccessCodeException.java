/*
 * A DiagnosticException subtype that Connect declares, so callers can tell a wrong access code
 * apart from other failures.
 */
package com.ralrerix.tools.mcdgnstc.pluginapi;

public class IncorrectAccessCodeException extends DiagnosticException
{
	static final long serialVersionUID = 1L;

	/**
	 * Leaves the message list empty, so GetLastMessage would throw on this instance.
	 */
	public IncorrectAccessCodeException()
    {
    }

    public IncorrectAccessCodeException(String iMessage)
    {
        super(iMessage);
    }

    public IncorrectAccessCodeException(Throwable t)
    {
        super(t);
    }

    public IncorrectAccessCodeException(String iMessage, Throwable t)
    {
        super(iMessage, t);
    }
}
