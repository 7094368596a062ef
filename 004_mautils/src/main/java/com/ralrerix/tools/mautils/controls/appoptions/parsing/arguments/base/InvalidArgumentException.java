package com.ralrerix.tools.mautils.controls.appoptions.parsing.arguments.base;

import java.io.IOException;

/**
 * Exception to identify an argument validation error
 *
 */
public class InvalidArgumentException extends IOException
{
	/**	a value to identify the type if no type was defined	*/
	public static final int OTHER = 0;
	/**	a value to identify the type as a duplicate definition of a key	*/
	public static final int DUPLICATE_KEY = 1;
	/**	a value to identify the type as a missing key error	*/
	public static final int MISSING_KEY = 2;
	/**	a value to identify the type as a non existing key error	*/
	public static final int NON_EXISTING_KEY = 3;
	/**	a value to identify the type as a parameter missing error	*/
	public static final int PARAMETER_MISSING = 4;

	
	/**	the failed key		*/
	protected final String m_sFailedKey;
	/**	the type of the error	*/
	protected final int m_iType;
	
	/**
	 * convenient constructor with {@link #OTHER} as type
	 * @param p_sMessage
	 */
	public InvalidArgumentException( String p_sMessage)
	{
		// No key is recorded here, so getFailedKey() returns null for exceptions built this way.
		this( null, p_sMessage, OTHER);
	}

	/**
	 * constructors with custom type ( useful for subclasses )
	 * @param p_sMessage
	 * @param p_iType
	 */
	public InvalidArgumentException( String p_sMessage, int p_iType)
	{
		// The key is left null; the type is taken as given with no check against the listed
		// constants.
		this( null, p_sMessage, p_iType);
	}

	/**
	 * real constructor
	 * @param p_sKey
	 * @param p_sMessage
	 * @param p_iType
	 */
	public InvalidArgumentException( String p_sKey, String p_sMessage, int p_iType)
	{
		// Extending IOException lets validation failures pass through methods that already declare
		// IOException.
		super( p_sMessage);
		
		m_sFailedKey = p_sKey;
		m_iType = p_iType;
	}

	/**
	 * 
	 * @return		the failed key
	 */
	public String getFailedKey()
	{
		return m_sFailedKey;
	}

	/**
	 * 
	 * @return		error type
	 */
	public int type()
	{
		return m_iType;
	}
}
