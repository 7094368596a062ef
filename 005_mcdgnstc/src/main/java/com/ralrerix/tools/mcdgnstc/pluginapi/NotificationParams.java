package com.ralrerix.tools.mcdgnstc.pluginapi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * This class stores the the parameters needed to send out the notification.
 *
 */
public class NotificationParams implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
     * List of addresses to send notification. When run, a knowledge item's text
     * will be sent to the addresses listed here.
     */
    private final List<String> mFailedToRunNotificationAddresses = new ArrayList<String>();
    private final List<String> mAssessErrorNotificationAddresses = new ArrayList<String>();

    /** True if the knowledge item should send notifications after running. */
    private boolean mIsFailedToRunNotificationEnabled = false;
    private boolean mIsAssessErrorNotificationEnabled = false;
    
    private boolean mIsFailedToRunEmailEnabled = false;
    private boolean mIsAssessErrorEmailEnabled = false;
    
    public void setFailedToRunEmailNotificationEnabled(boolean isEnabled)
	{
    	mIsFailedToRunEmailEnabled = isEnabled;
	}

    public boolean isFailedToRunEmailNotificationEnabled()
	{
    	return mIsFailedToRunEmailEnabled;
	}
    
    public void setAssessErrorEmailNotificationEnabled(boolean isEnabled)
	{
    	mIsAssessErrorEmailEnabled = isEnabled;
	}

    public boolean isAssessErrorEmailNotificationEnabled()
	{
    	return mIsAssessErrorEmailEnabled;
	}
    
    private static final String DELIMITER = ",";

    public NotificationParams()
    {

    }

    /**
     * @param iDestAddr
     *            The destination address
     * @return void
     */
    public void setFailToRunNotificationAddress(String iDestAddr)
    {
        // Replaces rather than appends: earlier addresses are dropped before the new string is
        // split.
        mFailedToRunNotificationAddresses.clear();
        // Only commas separate entries, with no trimming, so "a, b" stores "a" and " b". An empty
        // string leaves the list empty. Trailing empty entries are dropped by String.split.
        splitStringToList(mFailedToRunNotificationAddresses, iDestAddr,DELIMITER);
    }

    /**
     * @return A string of notification destination addresses. Each address was
     *         separated by comma.
     */
    public String getFailToRunNotificationAddress()
    {
        // The list is joined back with commas, so a set/get round trip returns the same string,
        // minus any trailing commas that were dropped.
        return convertToString(mFailedToRunNotificationAddresses, DELIMITER);
    }

    /**
     * @param iDestAddr
     *            The destination address
     * @return void
     */
    public void setAssessErrorNotificationAddress(String iDestAddr)
    {
        mAssessErrorNotificationAddresses.clear();
        splitStringToList(mAssessErrorNotificationAddresses, iDestAddr,DELIMITER);
    }

    /**
     * @return A string of notification destination addresses. Each address was
     *         separated by comma.
     */
    public String getAssessErrorNotificationAddress()
    {
        return convertToString(mAssessErrorNotificationAddresses, DELIMITER);
    }    

    /**
     * Enable sending notification email.
     * 
     * @param iEnabled
     * @return void
     */
    public void setFailedToRunNotificationEnabled(boolean iEnabled)
    {
        mIsFailedToRunNotificationEnabled = iEnabled;
    }

    /**
     * Return true if "send notification" is enabled, otherwise return false.
     * 
     * @return boolean
     */
    public boolean isFailedToRunNotificationEnabled()
    {
        return mIsFailedToRunNotificationEnabled;
    }
    
    /**
     * Enable sending notification email.
     * 
     * @param iEnabled
     * @return void
     */
    public void setAssessErrorNotificationEnabled(boolean iEnabled)
    {
        mIsAssessErrorNotificationEnabled = iEnabled;
    }

    /**
     * Return true if "send notification" is enabled, otherwise return false.
     * 
     * @return boolean
     */
    public boolean isAssessErrorNotificationEnabled()
    {
        return mIsAssessErrorNotificationEnabled;
    }

    /**
     * Return the list of notification destination addresses.
     * 
     * @return List
     */
    public List<String> getFailToRunNotificationAddressList()
    {
    	// Returns a copy, so callers can change the result without touching this object's
    	// addresses.
    	return new Vector<String>(mFailedToRunNotificationAddresses);

    }
    
    public List<String> getAssessErrorNotificationAddressList()
    {
    	// Returns a copy, for the same reason as the fail-to-run list.
    	return new Vector<String>(mAssessErrorNotificationAddresses);
    }
    
    /**
     * Converts a given string into a list. The original string was separated by
     * predefined delimiter.
     * 
     * @param iList
     * @param iStringToSplit
     * @return void
     */
    public void splitStringToList(List<String> iList, String iStringToSplit,String iDelimiter)
    {
        // Without this check, an empty input would split into one empty entry. A null input throws
        // here.
        if (iStringToSplit.length() > 0)
        {
            // The delimiter is treated as a regular expression. A "," delimiter is literal, but
            // one like "|" would not be.
            String[] lStrings = iStringToSplit.split(iDelimiter);
            for (String lString : lStrings)
            {
                // Appends to the caller's list. The setters clear it first, so repeated calls do
                // not pile up.
                iList.add(lString);
            }
        }
    }

    /**
     * Converts a list into a string. Each list member was separated by
     * pre-defined delimiter.
     * 
     * @param iList
     * @param iDelimiter
     * @return String
     */
    private String convertToString(List<String> iList, String iDelimiter)
    {
        StringBuilder lSB = new StringBuilder();
        Iterator<String> lIterator = iList.iterator();
        while (lIterator.hasNext())
        {
            lSB.append(lIterator.next());
            // Every element gets a trailing delimiter. The last one is cut off below. Example:
            // ["a","b"] becomes "a,b," and then "a,b".
            lSB.append(iDelimiter);
        }
        // An empty list leaves the builder empty, so no cut is made and "" is returned.
        if (lSB.length() > 0)
        {
            return lSB.substring(0, lSB.length() - iDelimiter.length());
        }
        else
        {
            return "";
        }
    }
}
