package com.ralrerix.tools.mcdgnstc.pluginapi;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;

public class ObserverLevels implements Serializable
{
	//Serlizable
	static final long serialVersionUID = 1L;
	
	
	/**
	 * Maps each level name to its value. A value is never null: a level added without a value maps
	 * to "".
	 */
	private final HashMap<String, String> mLevels = new HashMap<String, String>();

	 public ObserverLevels()
	 {
		 
	 }
	 
    /**
     * Add a level with the string attached to it. A null value is stored as an empty string.
     * 
     * @param iLevel
     * @param iValue
     */
    public void Add(String iLevel, String iValue)
    {
        assert (iLevel != null);
        // With assertions off, an empty level name is still stored.
        assert (!iLevel.equalsIgnoreCase(""));

        if (iValue == null)
        {
            mLevels.put(iLevel, "");
        }
        else
        {
            mLevels.put(iLevel, iValue);
        }
    }

    /**
     * Add a level to the ObserverLevels
     * 
     * @param iLevel
     */
    public void Add(String iLevel)
    {
        assert (iLevel != null);
        assert (!iLevel.equalsIgnoreCase(""));

        mLevels.put(iLevel, "");
    }

    /**
     * Add all from iObserverLevels, overwriting the preexisting values
     * 
     * @param iObserverLevels
     */
    public void AddAll(ObserverLevels iObserverLevels)
    {
        assert (iObserverLevels != null);

        for (String lLevel : iObserverLevels.mLevels.keySet())
        {
            // Values are taken through GetValue, so a level already present here is overwritten.
            mLevels.put(lLevel, iObserverLevels.GetValue(lLevel));
        }
    }

    /**
     * Returns true if the level exists with a non-null value.
     * 
     * @param iLevel
     * @return
     */
    public boolean Contains(String iLevel)
    {
        // A level added without a value holds "", so it still counts as present.
        if (mLevels.get(iLevel) == null)
        {
            return false;
        }

        return true;
    }

    /**
     * Does this level only contain other the parameter entered? Useful for the scanning. Return false if the size is greater than 1
     * 
     * @param iLevel
     * @return
     */
    public boolean OnlyContains(String iLevel)
    {
        // Example: {OnlyOnMachine(x)} gives true for "OnlyOnMachine". Adding "all" makes the size
        // 2, so the result is false.
        if (mLevels.size() == 1)
        {
            if (mLevels.get(iLevel) == null)
            {
                return false;
            }
            return true;
        }

        return false;
    }

    /**
     * Collection of all the levels.
     * 
     * @return
     */
    public Collection<String> GetAllLevels()
    {
        // Returns the live key set: removing from it removes levels here.
        return mLevels.keySet();
    }

    /**
     * if the value is null, then we could have not found it, so simply return null
     * 
     * @param iLevel
     * @return the string value attached to the level. Null if it didn't exist.
     */
    public String GetValue(String iLevel)
    {
        return mLevels.get(iLevel);
    }

    /**
     * Gets a readable string with all levels and values in one line.
     * 
     * @return the loggable string
     */
    public String GetLoggableString()
    {
        StringBuffer lSB = new StringBuffer();

        boolean lFirstTime = true;
        String lString;

        // Order follows HashMap iteration, not insertion order.
        for (String lLevel : mLevels.keySet())
        {
            if (lFirstTime)
            {
                lFirstTime = false;
            }
            else
            {
                lSB.append(", ");
            }

            lString = lLevel;
            String lValue = mLevels.get(lLevel);

            // Example: {a:"", b:"x"} gives "a, b(x)" in some order.
            if (lValue != null && !lValue.equals(""))
            {
                lString += "(" + lValue + ")";
            }

            lSB.append(lString);
        }

        return lSB.toString();
    }

}
