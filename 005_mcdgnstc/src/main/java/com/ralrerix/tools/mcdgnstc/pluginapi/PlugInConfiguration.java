package com.ralrerix.tools.mcdgnstc.pluginapi;

import java.io.Serializable;
import java.util.HashMap;

/**
 * This class is used for the plugin configuration files. Since the plugins can be anything, the Options object is not the most generic to use
 * 
 */
public class PlugInConfiguration implements Serializable
{

	//Serializable
	static final long serialVersionUID = 1L;
	
    /**
     * Public and final. It is never null, since a null name is stored as "".
     */
    public final String mConfigName;

    private final HashMap<String, String> mValues;

    /**
     * @param iConfigName the configuration name; null is stored as an empty string
     */
    public PlugInConfiguration(String iConfigName)
    {

        if (iConfigName == null)
        {
            mConfigName = "";
        }
        else
        {
            mConfigName = iConfigName;
        }

        mValues = new HashMap<String, String>();

    }

    public void AddValue(String iKey, String iValue)
    {
        // HashMap rules apply, so a null key or value is accepted and a repeated key overwrites
        // the old value.
        mValues.put(iKey, iValue);
    }

    public String GetValue(String iKey)
    {
        // Returns null both when the key is absent and when the key was stored with a null value.
        return mValues.get(iKey);
    }

    /**
     * @return true if no values have been added
     */
    public boolean IsEmpty()
    {
        // Counts entries, so a key added with a null value makes this false.
        if (mValues.values().size() == 0)
        {
            return true;
        }

        return false;
    }

}
