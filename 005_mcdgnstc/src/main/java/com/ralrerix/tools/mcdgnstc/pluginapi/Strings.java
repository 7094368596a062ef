package com.ralrerix.tools.mcdgnstc.pluginapi;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

/**
 * <b>Description:</b> This class is a collection of strings.
 */
public class Strings implements Serializable
{
    static final long serialVersionUID = 1L;

    private final Collection<String> mStrings;

    public Strings(Collection<String> iStrings)
    {
        // Keeps the given collection itself, so later changes through either reference are seen by
        // both.
        mStrings = iStrings;
    }

    /**
     * <b>Description:</b> Creates the collection from an array of strings.<br />
     * 
     * @param iStrings the strings to add
     */
    public Strings(String[] iStrings)
    {
        // Copies the array in order into a new Vector. A null array throws NullPointerException.
        mStrings = new Vector<String>();
        for (String lString : iStrings)
        {
            mStrings.add(lString);
        }
    }

    public Strings()
    {
        mStrings = new Vector<String>();
    }

    public void AddString(String iString)
    {
        mStrings.add(iString);
    }

    /**
     * To request the underlying collection of strings.
     * 
     * @return the collection of strings
     */
    public Collection<String> GetCollection()
    {
        // Returns the live collection; changes made through it alter this object.
        return mStrings;
    }

    /**
     * To request the loggable string format. This is all strings of the collection separated by ", ".
     * 
     * @return the loggable string
     */
    public String GetLoggableString()
    {
        StringBuffer lSB = new StringBuffer();
        Iterator<String> i = mStrings.iterator();
        boolean lFirstTime = true;
        while (i.hasNext())
        {
            // The separator goes only between items, so ["a","b","c"] becomes "a, b, c" and an
            // empty collection becomes "".
            if (lFirstTime == true)
            {
                lFirstTime = false;
            }
            else
            {
                lSB.append(", ");
            }
            lSB.append(i.next());
        }
        return lSB.toString();
    }
}
