package com.ralrerix.tools.mautils.utilities;

import java.io.Serializable;
import java.util.Comparator;

/**
 * A Comparator used for string objects that sorts alphabetically ignoring case
 */
public class InsensitiveComparator implements Comparator<String>, Serializable
{
	
	private static final long serialVersionUID = 4227704463707221192L;

	/* (non-Javadoc)
     * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
     */
    public int compare(String a, String b)
    {
        // Throws NullPointerException if either argument is null; a null in the sorted data must
        // be removed before sorting.
        return a.compareToIgnoreCase(b);
    }
}
