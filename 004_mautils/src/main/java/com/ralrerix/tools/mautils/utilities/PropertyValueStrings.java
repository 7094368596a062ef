package com.ralrerix.tools.mautils.utilities;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PropertyValueStrings
{
	private Map<String, String> mPropertyValues;

	/**
	 * Both delimiters go to String.split as regular expressions, so characters such as "|" or "."
	 * must be escaped by the caller.
	 */
	private String m1stDelimiter = ";";
	private String m2ndDelimiter = "=";
	
	public PropertyValueStrings(String strPropertyValueSequence)
	{
		mPropertyValues = new Hashtable<String, String>();
		parse(strPropertyValueSequence);
	}
	
	public PropertyValueStrings()
	{
		mPropertyValues = new Hashtable<String, String>();
	}
	
	public PropertyValueStrings(String strPropertyValueSequence,
								String strFirstDelimiter,
								String strSecondDelimiter)
	{
		mPropertyValues = new Hashtable<String, String>();
		m1stDelimiter = strFirstDelimiter;
		m2ndDelimiter = strSecondDelimiter;	
		
		parse(strPropertyValueSequence);
	}
	
	public PropertyValueStrings(String strFirstDelimiter,
								String strSecondDelimiter)
	{
		mPropertyValues = new Hashtable<String, String>();
		m1stDelimiter = strFirstDelimiter;
		m2ndDelimiter = strSecondDelimiter;	
	}
	
	public String getProperty(String strPropertyName)
	{
		// Strips one leading "{" and one trailing "}" from the stored value. A missing name gives
		// null.
		return removeWrapper(mPropertyValues.get(strPropertyName));
	}
	
	public Iterator<String> getAllPropertyNames()
	{
		return mPropertyValues.keySet().iterator();
	}
	
	public void setProperty(String strAttributeName, String strAttributeValue)
	{
		// A null or blank name is silently ignored; a null value is stored as an empty string.
		if (isNullEmpty(strAttributeName))
		{
			return ;
		}
		mPropertyValues.put(strAttributeName, getNull(strAttributeValue));
	}
	
	//print values delimiter separated
	public String toString(boolean ignoreAttributsWithNullValue)
	{
		// Hashtable order is unspecified, so the order of pairs in the output may vary. Every
		// pair, including the last, ends with the first delimiter, e.g. "a=1;b=2;".
		String strValue = "";
		Iterator<String> iter = this.getAllPropertyNames();
		while (iter.hasNext())
		{
			String strName = iter.next();
			String strValueTemp = mPropertyValues.get(strName);
			if (isNullEmpty(strValueTemp))
			{
				// True writes "name=" for an empty value, while false writes the bare name with no
				// second delimiter.
				if (ignoreAttributsWithNullValue)
				{
					strValue += strName + this.m2ndDelimiter + getNull(strValueTemp);
				}
				else
				{
					strValue += strName;
				}
			}
			else
			{
				strValue += strName + this.m2ndDelimiter + strValueTemp;
			}
			strValue += this.m1stDelimiter;
		}
		return strValue;
	}
	
	private void parse(String str)
	{
		if (isNullEmpty(str))
		{
			return;
		}
		
		//values may be wrapped in { } so that they can contain the delimiters
		if (!str.contains("{"))
		{
			// Without braces, "a=1;b;c=" gives a="1", b="", c="". Only the text before the second
			// "=" is kept, so "a=1=2" stores "1".
			String[] propertyValues = str.split(m1stDelimiter);
			for(int i=0; i<propertyValues.length; i++)
			{
				if(propertyValues[i].contains(m2ndDelimiter))
				{
					String[] pv =  propertyValues[i].split(m2ndDelimiter);		
					String strName = pv[0];
				    String strValue = pv.length > 1 ? pv[1] : "";
				    mPropertyValues.put(strName, strValue);
				}
				else
				{
					mPropertyValues.put(propertyValues[i], "");
				}
			}
		}
	    else
	    {
	    	// Once any "{" appears anywhere, word<second delimiter>{...} pairs are read first, and
	    	// the braces are kept in the stored value; the rest of the string, without those pairs
	    	// and the first delimiter after each, is then read again for its unbraced pairs.
	    	Pattern p = Pattern.compile("(\\w+)(?:" + m2ndDelimiter + ")(\\{(.*?)\\})(?:" + m1stDelimiter + ")?");
	    	Matcher m = p.matcher(str);
		    while (m.find()) 
		    {
		    	// The pattern defines three groups, so this test always holds.
		    	if (m.groupCount() > 1)
		    	{
			    	String strName = m.group(1);
			    	String strValue = m.group(2);
			    	
			    	if (strValue == null)
			    	{
			    		mPropertyValues.put(strName, "");
			    	}
			    	else
			    	{
			    		mPropertyValues.put(strName, strValue);
			    	}
		    	}
		    }
		    String strRest = m.replaceAll("");
		    if (!strRest.equals(str))
		    {
		    	parse(strRest);
		    }
	    }
	}
	
	//return true if the passed in String is null or empty string
	private boolean isNullEmpty(String str)
	{
		// Whitespace-only strings count as empty.
		return (str == null || str.trim().equals(""));
	}
	
	//return empty string if str parameter is null
	private String getNull(String str)
	{
		return ((str == null)? "" : str);
	}
	
	private String removeWrapper(String str)
	{
		if (isNullEmpty(str))
		{
			return str;
		}
		
		if (str.charAt(0) == '{')
		{
			str = str.substring(1);
		}

		if (str.charAt(str.length() - 1) == '}')
		{
			str = str.substring(0, str.length() - 1);
		}
		
		return str;
	}
}
