package com.ralrerix.tools.mainstj;

/**
 * Exception thrown by MAInst public classes<BR>
 * The {@link #getReturnCode()} returns the error number
 * 
 */
public
class MAInstException extends Exception
{

	/**
	 * Constructor without message only returnCode
	 * @param returnCode : error number
	 */
	public
	MAInstException( int returnCode ) 
	{
		// No message is set, so getMessage returns null and the code is the only detail.
		m_ReturnCode = returnCode;
	}

	/**
	 * Constructor with error message & returnCode
	 * @param returnCode : error number
	 * @param message : String with the information on the error
	 */
	public
	MAInstException( int returnCode, String message ) 
	{ 
		super( message ); 
		m_ReturnCode = returnCode;
	}


	/**
	 * Returns the error number
	 * @return the error number 
	 */
	public
	int 	getReturnCode()
	{
		return m_ReturnCode;		
	}
	
	private
	int		m_ReturnCode;

	/**
	 * Fixed so serialized instances stay compatible while the fields are unchanged.
	 */
	static final long serialVersionUID = -5865062008477912026L;
}
