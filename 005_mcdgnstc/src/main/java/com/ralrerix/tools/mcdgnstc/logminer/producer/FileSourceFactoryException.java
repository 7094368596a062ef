/*
 * Checked exception raised when a log source cannot be built for a file and type, with the four
 * usual message/cause constructors.
 */
package com.ralrerix.tools.mcdgnstc.logminer.producer;

public class FileSourceFactoryException extends Exception
{
	private static final long serialVersionUID = 7606902553591252650L;

	public FileSourceFactoryException()
	{
		super();
	}

	public FileSourceFactoryException(String iMessage)
	{
		super(iMessage);
	}

	public FileSourceFactoryException(Throwable iCause)
	{
		super(iCause);
	}

	public FileSourceFactoryException(String iMessage, Throwable iCause)
	{
		super(iMessage, iCause);
	}

}
