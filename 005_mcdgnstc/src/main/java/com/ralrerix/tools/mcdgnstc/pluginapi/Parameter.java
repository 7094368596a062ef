package com.ralrerix.tools.mcdgnstc.pluginapi;

import java.io.Serializable;

public abstract class Parameter implements Serializable
{
    //Serlizable
    static final long serialVersionUID = 1L;
    
    /**
     * Non final since UpdateValue replaces it.
     */
    private Object mValue;

    private final String mActionName;
    private final String mShortDescription;
    private final String mLongDescription;

    /**
     * empty constructor
     */
    public Parameter()
    {
    	mActionName = "";
        mValue = "";
        mShortDescription = "";
        mLongDescription = "";
    }

    /**
     * @param iActionName
     * @param iValue
     * @param iShortDescription
     * @param iLongDescription
     */
    protected Parameter(String iActionName, Object iValue, String iShortDescription, String iLongDescription)
    {
        // every field falls back to an empty string if there is no iActionName
        if (iActionName == null)
        {
            mActionName = "";
        }
        else
        {
            mActionName = iActionName;
        }

        if (iActionName == null)
        {
            mValue = "";
        }
        else
        {
            mValue = iValue;
        }

        if (iActionName == null)
        {
            mShortDescription = "";
        }
        else
        {
            mShortDescription = iShortDescription;
        }

        if (iActionName == null)
        {
            mLongDescription = "";
        }
        else
        {
            mLongDescription = iLongDescription;
        }
    }
    
    /**
     * Update the Value.
     * @param iValue
     */
    public void UpdateValue(Object iValue)
    {
    	// A null value is accepted here, unlike in the constructor, where the value is replaced
    	// only when the action name is null.
    	mValue = iValue;
    }
    
    /**
     * @return the action name of this Parameter
     */
    public String GetActionName()
    {
        return mActionName;
    }

    /**
     * In general the client should know if its passed value is always going to be of a certain type
     * 
     * @return Object, you can simply up cast if you know the value of this parameter
     */
    public Object GetValue()
    {
        return mValue;
    }

    /**
     * @return the String value. If the value is not a string, it will return an empty String
     */
    public String getStringValue()
    {
        // A null or non-String value yields "".
        if (mValue instanceof String)
        {
            return mValue.toString();
        }

        return "";
    }

    /**
     * @return the short help description of this parameter
     */
    public String GetShortDescription()
    {
        return mShortDescription;
    }

    /**
     * @return the long help description of this parameter
     */
    public String GetLongDescription()
    {
        return mLongDescription;
    }

}
