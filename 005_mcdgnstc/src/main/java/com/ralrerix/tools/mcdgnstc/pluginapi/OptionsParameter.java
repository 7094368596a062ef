package com.ralrerix.tools.mcdgnstc.pluginapi;

/**
 * A parameter that carries a set of string options.
 */
public class OptionsParameter extends Parameter
{
	private final Options mOption;
	
	//Serlizable
	private static final long serialVersionUID = 1L;

	public OptionsParameter(String iActionName, Object iValue, String iShortDescription, String iLongDescription, Options iOption)
	{
		super(iActionName, iValue, iShortDescription, iLongDescription);
		// Stored as given; it may be null.
		mOption = iOption;
	}
	
    public Options GetOptions()
    {
    	return mOption;
    }

}
