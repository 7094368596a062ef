/*
 * A DiagnosticException subclass whose four constructors pass message and cause unchanged to the
 * parent, so callers can catch it separately from other diagnostic failures.
 */
package com.ralrerix.tools.mcdgnstc.pluginapi;

public class NotFoundException extends DiagnosticException
{
    static final long serialVersionUID = 1L;

    public NotFoundException()
    {
    }

    public NotFoundException(String iMessage)
    {
        super(iMessage);
    }

    public NotFoundException(Throwable t)
    {
        super(t);
    }

    public NotFoundException(String iMessage, Throwable t)
    {
        super(iMessage, t);
    }

}
