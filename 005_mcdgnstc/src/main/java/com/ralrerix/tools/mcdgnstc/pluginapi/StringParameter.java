package com.ralrerix.tools.mcdgnstc.pluginapi;

/**
 * Used to present a user a string entry.
 */
public class StringParameter extends Parameter
{
    private static final long serialVersionUID = 1L;

    /**
     * Carries no extra state; storage and descriptions are handled by Parameter.
     */
    public StringParameter(String iActionName, Object iValue, String iShortDescription, String iLongDescription)
    {
        super(iActionName, iValue, iShortDescription, iLongDescription);
    }
}
