/*
 * Describes one named configuration setting: help text, the knowledge item it belongs to (a KIKey
 * of item, product and machine names), shareable and cross-machine-copyable flags, and a typed
 * ConfigurationValue. After default deserialization, readObject fills a null key, map or flag with
 * defaults derived from the fields that are present. DeepCopy copies the value and rebuilds the
 * knowledge-item map with only the entry's own key. SetValue either copies another entry's value
 * into this one or parses a string into it.
 */
package com.ralrerix.tools.mcdgnstc.pluginapi;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

public class ConfigurationEntry implements Serializable
{
    static final long serialVersionUID = 1L;

	private final String mName;

	private final String mHelpText;

	/**
	 * Identifies a knowledge item by three names; equality and hashing use all three, and
	 * GetStringKey joins them with colons, e.g. item "a", product "b", machine "c" gives "a:b:c".
	 */
	public static class KIKey implements Serializable
	{
	    static final long serialVersionUID = 1L;
		public final String mKnowledgeItemName;
		public final String mProductName;
		public final String mMachineName;

		public KIKey(String iKnowledgeItemName, String iProductName, String iMachineName)
		{
			mKnowledgeItemName=iKnowledgeItemName;
			mProductName=iProductName;
			mMachineName=iMachineName;
		}
		
		private KIKey(KIKey iKIKey)
		{
			mKnowledgeItemName=iKIKey.mKnowledgeItemName;
			mProductName=iKIKey.mProductName;
			mMachineName=iKIKey.mMachineName;
		}
		
		public KIKey DeepCopy()
		{
			return new KIKey(this);
		}
		
		public String GetStringKey()
		{
			return mKnowledgeItemName + ":" + mProductName + ":" + mMachineName;
		}
		
		/* (non-Javadoc)
		 * @see java.lang.Object#hashCode()
		 */
		@Override
		public int hashCode()
		{
			final int PRIME = 31;
			// Folds the three hashes with multiplier 31, using the same fields that equals
			// compares, so equal keys hash alike; a null field makes this throw
			// NullPointerException.
			int lHash = mKnowledgeItemName.hashCode();
			lHash = (lHash * PRIME) + mProductName.hashCode();
			lHash = (lHash * PRIME) + mMachineName.hashCode();
			return lHash;
		}

		/* (non-Javadoc)
		 * @see java.lang.Object#equals(java.lang.Object)
		 */
		@Override
		public boolean equals(Object obj)
		{
			if (obj == null)
				return false;
			if (this == obj)
				return true;

			if (getClass() != obj.getClass())
				return false;

			KIKey lKIKey = (KIKey) obj;
			if (mKnowledgeItemName.equals(lKIKey.mKnowledgeItemName) == false)
				return false;
			if (mProductName.equals(lKIKey.mProductName) == false)
				return false;
			if (mMachineName.equals(lKIKey.mMachineName) == false)
				return false;

			return true;
		}

		
	}

	private KIKey mKIKey;


	public final static int SHAREABLE_NO=0;

	public final static int SHAREABLE_YES=1;
	
	private Integer mShareable;

	public final static int COPYABLE_NO=0;

	public final static int COPYABLE_YES=1;
	
	private Integer mCrossMachineCopyable;
	

	private final ConfigurationValue<?> mConfigurationValue;
	
	/**
	 * Maps a KIKey's string form to the key itself; the public and copy constructors put only the
	 * entry's own key in it, and FixKIKey reads it to recover a missing mKIKey.
	 */
	private HashMap<String, KIKey> mKnowledgeItemNames;
	

	private ConfigurationEntry(String iName, String iHelpText, KIKey iKIKey, Integer iShareable, Integer iCrossMachineCopyable, ConfigurationValue<?> iConfigurationValue, HashMap<String, KIKey> iKnowledgeItemNames)
	{
		mName = iName;
		mHelpText = iHelpText;
		mKIKey = iKIKey;
		mShareable = iShareable;
		mCrossMachineCopyable=iCrossMachineCopyable;
		mConfigurationValue = iConfigurationValue;
		mKnowledgeItemNames = iKnowledgeItemNames;
	}

	@Deprecated
	public ConfigurationEntry(String iName, String iHelpText, String iKnowledgeItemName, String iProductName, String iMachineName, ConfigurationValue<?> iConfigurationValue)
	{
		this(iName, iHelpText, iKnowledgeItemName, iProductName, iMachineName, SHAREABLE_NO, COPYABLE_NO, iConfigurationValue);
	}

	@Deprecated
	public ConfigurationEntry(String iName, String iHelpText, String iKnowledgeItemName, String iProductName, String iMachineName, int iShareable, ConfigurationValue<?> iConfigurationValue)
	{
		this(iName, iHelpText, iKnowledgeItemName, iProductName, iMachineName, iShareable, COPYABLE_NO, iConfigurationValue);
	}
	
	public ConfigurationEntry(String iName, String iHelpText, String iKnowledgeItemName, String iProductName, String iMachineName, int iShareable, int iCrossMachineCopyable, ConfigurationValue<?> iConfigurationValue)
	{
		mName = iName;
		mHelpText = iHelpText;
		mKIKey = new KIKey(iKnowledgeItemName, iProductName, iMachineName);
		mShareable=iShareable;
		mCrossMachineCopyable=iCrossMachineCopyable;
		mConfigurationValue = iConfigurationValue;
		mKnowledgeItemNames = new HashMap<String, KIKey>();
		mKnowledgeItemNames.put(mKIKey.GetStringKey(), mKIKey);
	}
	

	/**
	 * mKIKey is shared rather than copied, which suffices because KIKey's fields are final; only
	 * the value is deep-copied.
	 */
	private ConfigurationEntry(ConfigurationEntry iCEOriginal)
	{
		mName=iCEOriginal.mName;
		mHelpText=iCEOriginal.mHelpText;
		if (iCEOriginal.mKIKey == null)
		{
			mKIKey = FixKIKey(iCEOriginal.mKnowledgeItemNames);
		}
		else
		{
			mKIKey=iCEOriginal.mKIKey;
		}
		mShareable = iCEOriginal.mShareable;
		mCrossMachineCopyable = iCEOriginal.mCrossMachineCopyable;
		mConfigurationValue = iCEOriginal.GetConfigurationValue().DeepCopy();
		mKnowledgeItemNames=new HashMap<String, KIKey>();
		// Rebuilt from mKIKey alone, so any other keys in the original's map do not carry over to
		// the copy.
		mKnowledgeItemNames.put(mKIKey.GetStringKey(),mKIKey);
	}


	/**
	 * Takes the first KIKey the map's iterator yields, and HashMap gives no fixed order among
	 * several. A null or empty map yields null, which only the assertion catches, and only when
	 * assertions are on.
	 */
	private KIKey FixKIKey(HashMap<String, KIKey> iKnowledgeItemNames)
	{
		KIKey lKIKey=null;
		if (iKnowledgeItemNames != null)
		{
			Iterator<KIKey> lIterator = iKnowledgeItemNames.values().iterator();
			if (lIterator.hasNext())
			{
				KIKey lKIKeyIter = lIterator.next();
				lKIKey=lKIKeyIter;
			}
		}
		assert (lKIKey != null);
		return lKIKey;
	}


	private void readObject(java.io.ObjectInputStream ois) throws IOException, ClassNotFoundException
	{
		ois.defaultReadObject();
		// postprocess items from older configurations
		if (mKIKey == null)
		{
			mKIKey= FixKIKey(mKnowledgeItemNames);
		}
		if (mKnowledgeItemNames == null)
		{
			mKnowledgeItemNames = new HashMap<String, KIKey>();
			mKnowledgeItemNames.put(mKIKey.GetStringKey(), mKIKey);
		}
		if (mShareable == null)
		{
			mShareable = SHAREABLE_NO;
		}
		if (mCrossMachineCopyable == null)
		{
			mCrossMachineCopyable = COPYABLE_NO;
		}
	}
	
	public ConfigurationEntry DeepCopy()
	{
		return new ConfigurationEntry(this);
	}

	public String GetName()
	{
		return mName;
	}

	public String GetHelpText()
	{
		return mHelpText;
	}

	public ConfigurationValue<?> GetConfigurationValue()
	{
		return mConfigurationValue;
	}

	public KIKey GetKIKey()
	{
		return mKIKey;
	}
	
	public int GetShareable()
	{
		return mShareable;
	}
	
	public int GetCrossMachineCopyable()
	{
		return mCrossMachineCopyable;
	}


	/**
	 * The other entry's value is deep-copied first; ConfigurationValue.SetValue then throws
	 * DiagnosticException if the two value types differ.
	 */
	public void SetValue(ConfigurationEntry iCE) throws DiagnosticException
	{
		ConfigurationValue<?> lCV = iCE.GetConfigurationValue();
		mConfigurationValue.SetValue(lCV.DeepCopy());
	}
	
	public ConfigurationEntry SetValue(String iValue) throws DiagnosticException
	{
		mConfigurationValue.SetValueString(iValue);
		// The returned entry shares this entry's value object and map, so the parsed value is
		// visible through both; if parsing throws, nothing changes.
		return new ConfigurationEntry(mName, mHelpText, mKIKey, mShareable,mCrossMachineCopyable, mConfigurationValue, mKnowledgeItemNames);
	}

	public String toString()
	{
		return  "Configuration Entry name: " + mName + ", " + mConfigurationValue.toString();
	}
}
