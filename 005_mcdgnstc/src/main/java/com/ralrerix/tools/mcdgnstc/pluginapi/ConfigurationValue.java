/*
 * Typed configuration values: an abstract base holds a current value and the value it was created
 * with. Subclasses cover plain, long and password strings, integers stored as Long, enums chosen
 * from a list, and an integer time filter with an on/off flag. A value changes by a direct set, by
 * a copy from another value of the same CONFIGURATION_TYPE, or by parsing a string through the
 * subclass's ParseToT. Each subclass's DeepCopy builds a fresh object whose initial value is the
 * source's current value. Passwords are AES-encrypted through CryptoUtils when serialized and
 * decrypted when read back.
 */
package com.ralrerix.tools.mcdgnstc.pluginapi;

import com.ralrerix.tools.mcdgnstc.baseobjects.StringUtils;
import com.ralrerix.tools.mcdgnstc.baseobjects.crypto.CryptoUtils;
import com.ralrerix.tools.mcdgnstc.baseobjects.crypto.EnumCipher;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public abstract class ConfigurationValue<T> implements Serializable
{
    static final long serialVersionUID = 1L;
	
	public enum CONFIGURATION_TYPE
	{
		STRING,
		ENUM,
		PASSWORD,
		INTEGER,
		TIME_FILTER,
		LONG_STRING
	}

	protected T mValue;

	/**
	 * Final and not touched by the setters, so GetInitialString reports the starting value even
	 * after SetValue; a null starting value makes GetInitialString throw.
	 */
	protected final T mInitialValue;

	ConfigurationValue(T iValue)
	{
		mValue = iValue;
		mInitialValue = iValue;
	}

	abstract public CONFIGURATION_TYPE GetConfigurationType();

	@SuppressWarnings("unchecked")
	public void SetValue(T iValue)
	{
		mValue = iValue;
	}

	@SuppressWarnings("unchecked")
	public void SetValue(ConfigurationValue<?> iCV) throws DiagnosticException
	{
		CONFIGURATION_TYPE lInputCT = iCV.GetConfigurationType();
		if (lInputCT != GetConfigurationType())
		{
			assert (false);
			throw new DiagnosticException("Cannot cast type");
		}
		mValue = (T) iCV.mValue;
	}
	
	public void SetValueString(String iStringValue) throws DiagnosticException
	{
		// ParseToT runs before the assignment, so a parse failure leaves the current value in
		// place.
		mValue = ParseToT(iStringValue);
	}
	
	abstract protected T ParseToT(String iStringValue) throws DiagnosticException; 

	@SuppressWarnings("unchecked")
	public T GetValue()
	{
		return mValue;
	}

	public String GetString()
	{
		// A null value prints as an empty string rather than "null".
		if (mValue == null)
			return "";
		else
			return mValue.toString();
	}

	public String GetInitialString()
	{
		return mInitialValue.toString();
	}

	public abstract ConfigurationValue<T> DeepCopy();


	public String toString()
	{
		return  "Configuration type: " + GetConfigurationType() + ", " + "Value: " + GetString() + "\n";
	}

	public static class ConfigurationString extends ConfigurationValue<String>
	{
	    static final long serialVersionUID = 1L;

		/**
		 * Subtype codes stored in mSubType and returned by GetSubType; the constructors store any
		 * int passed without checking it against these.
		 */
		public final static int STANDARD=0;
		
		public final static int TREE_BROWSER=1;
		
		private final Integer mSubType;
		
		public ConfigurationString()
		{
			super("");
			mSubType=STANDARD;
		}
		
		public ConfigurationString(int iSubType)
		{
			super("");
			mSubType=iSubType;
		}
		
		public ConfigurationString(String iValue)
		{
			super(iValue);
			mSubType=STANDARD;
		}

		public ConfigurationString(String iValue, int iSubType)
		{
			super(iValue);
			mSubType=iSubType;
		}

		private ConfigurationString(ConfigurationString iConfigurationString)
		{
			super(iConfigurationString.GetValue());
			// A null subtype becomes STANDARD in the copy, matching what GetSubType reports.
			mSubType=(iConfigurationString.mSubType==null?STANDARD:iConfigurationString.mSubType);
		}

		public ConfigurationString DeepCopy()
		{
			return new ConfigurationString(this);
		}

		public CONFIGURATION_TYPE GetConfigurationType()
		{
			return CONFIGURATION_TYPE.STRING;
		}

		public int GetSubType()
		{
			if (mSubType==null)
			{
				return STANDARD;
			}
			else
			{
				return mSubType;
			}
		}

		protected String ParseToT(String iStringValue) throws DiagnosticException
        {
			// is there a way of verifying the string...
			return iStringValue;
        }
    }

	public static class ConfigurationPassword extends ConfigurationValue<String>
	{
	    static final long serialVersionUID = 1L;

		public ConfigurationPassword()
		{
			super("");
		}
		
		public ConfigurationPassword(String iValue)
		{
			super(iValue);
		}

		private ConfigurationPassword(ConfigurationPassword iConfigurationPassword)
		{
			super(iConfigurationPassword.GetValue());
		}

		public ConfigurationPassword DeepCopy()
		{
			return new ConfigurationPassword(this);
		}

	    /**
	     * Before serialization the object is swapped for a copy whose initial and current values
	     * are AES ciphertext from a CryptoUtils built with StringUtils.getConfigString(); a
	     * DiagnosticException is turned into an ObjectStreamException, which aborts serialization.
	     */
	    public Object writeReplace()
	            throws ObjectStreamException {
				try
				{
					CryptoUtils lCrypto=new CryptoUtils(StringUtils.getConfigString());
					String lInitialValue = lCrypto.encrypt(mInitialValue, EnumCipher.AES);
					String lValue = lCrypto.encrypt(mValue, EnumCipher.AES);
					ConfigurationPassword lReplacement=new ConfigurationPassword(lInitialValue);
					lReplacement.SetValue(lValue);
					return lReplacement;
				}
				catch (DiagnosticException e)
				{
					throw new ObjectStreamException("ConfigurationPassword"){
                        private static final long serialVersionUID = 1L;};
				}
	    }
	    
	    
	    /**
	     * Runs on the object read from the stream, whose fields hold ciphertext, and returns a
	     * replacement holding the decrypted initial and current values.
	     */
	    public Object readResolve()
	            throws ObjectStreamException {
				try
				{
					CryptoUtils lCrypto=new CryptoUtils(StringUtils.getConfigString());
					String lInitialValue = lCrypto.decrypt(mInitialValue);
					String lValue = lCrypto.decrypt(mValue);
					ConfigurationPassword lReplacement=new ConfigurationPassword(lInitialValue);
					lReplacement.SetValue(lValue);
					return lReplacement;
				}
				catch (DiagnosticException e)
				{
					throw new ObjectStreamException("ConfigurationPassword"){
                        private static final long serialVersionUID = 1L;};
				}
	    }	
	    
		public CONFIGURATION_TYPE GetConfigurationType()
		{
			return CONFIGURATION_TYPE.PASSWORD;
		}

		protected String ParseToT(String iStringValue) throws DiagnosticException
        {
			// is there a way of verifying the string...
			return iStringValue;
        }
    }
	
	public static class ConfigurationInteger extends ConfigurationValue<Long>
	{
	    static final long serialVersionUID = 1L;

		public ConfigurationInteger()
		{
			super(0L);
		}
		
		public ConfigurationInteger(long iValue)
		{
			super(iValue);
		}

		private ConfigurationInteger(ConfigurationInteger iConfigurationInteger)
		{
			super(iConfigurationInteger.GetValue());
		}

		public ConfigurationInteger DeepCopy()
		{
			return new ConfigurationInteger(this);
		}

		public CONFIGURATION_TYPE GetConfigurationType()
		{
			return CONFIGURATION_TYPE.INTEGER;
		}

		protected Long ParseToT(String iStringValue) throws DiagnosticException
        {
			try
			{
				// Accepts any decimal long, e.g. "42" gives 42L and "-7" gives -7L; "4x", an empty
				// string or a number beyond the long range throws NumberFormatException, which is
				// rethrown as DiagnosticException.
				long lIntValue = Long.parseLong(iStringValue);
				return lIntValue;
			}
			catch(NumberFormatException ex)
			{
				throw new DiagnosticException(ex);
			}
				
        }
    }

	public static class ConfigurationEnum extends ConfigurationValue<String>
	{
	    static final long serialVersionUID = 1L;

		private final List<String> mValues;

		public ConfigurationEnum(List<String> iValuesList)
		{
			super("");
			// The caller's list is kept by reference; only DeepCopy makes its own ArrayList, so a
			// copy does not see later edits to the original list.
			mValues = iValuesList;
		}

		public ConfigurationEnum(List<String> iValuesList, String iValue)
		{
			super(iValue);
			mValues = iValuesList;
		}

		private ConfigurationEnum(ConfigurationEnum iConfigurationEnum)
		{
			super(iConfigurationEnum.GetValue());
			mValues = new ArrayList<String>(iConfigurationEnum.mValues);
		}

		public ConfigurationEnum DeepCopy()
		{
			return new ConfigurationEnum(this);
		}

		public List<String> GetValuesList()
		{
			return mValues;
		}

		public CONFIGURATION_TYPE GetConfigurationType()
		{
			return CONFIGURATION_TYPE.ENUM;
		}

		public String toString()
		{
			StringBuilder lReturnString = new StringBuilder();
			lReturnString.append("Configuration type: " + GetConfigurationType() + ", " + "Possible values: " + GetValuesList() + ", " + "Selected Value: " + GetValue() + "\n");
			return lReturnString.toString();
		}

		/**
		 * Any string is accepted as is; nothing here checks it against mValues.
		 */
		protected String ParseToT(String iStringValue) throws DiagnosticException
        {
			// should be part of values list
			return iStringValue;
        }
	}
	
	public static class ConfigurationTimeFilter extends ConfigurationInteger {
	    static final long serialVersionUID = 1L;
	    private boolean isFilter = false;
	    
	    /**
	     * The day count is stored as the Long value, so the inherited integer parsing applies to
	     * it; the flag lives only in this subclass.
	     */
	    public ConfigurationTimeFilter(int iPrevXDays, boolean isEnabled) {
	        super(Long.valueOf(iPrevXDays));
            this.isFilter = isEnabled;
	    }
	    
	    private ConfigurationTimeFilter(ConfigurationTimeFilter iConfigurationTimeFilter) {
	        super(iConfigurationTimeFilter.GetValue().longValue());
	        this.isFilter = iConfigurationTimeFilter.isFilter;
	    }

        public ConfigurationTimeFilter DeepCopy() {
            return new ConfigurationTimeFilter(this);
        }

        @Override
        public CONFIGURATION_TYPE GetConfigurationType() {
            return CONFIGURATION_TYPE.TIME_FILTER;
        }

        public boolean isFilter() {
            return this.isFilter;
        }

        public void setFilter(boolean isEnabled) {
            this.isFilter = isEnabled;
        }

        @Override
        public void SetValue(ConfigurationValue<?> iCV) throws DiagnosticException {
            // The base call checks the type first, so the cast below is reached only when iCV
            // reports TIME_FILTER; the flag is copied after the value.
            super.SetValue(iCV);
            this.isFilter = ((ConfigurationTimeFilter) iCV).isFilter;
        }
        
        @Override
        public String toString() {
            return new StringBuilder().append("Configuration type: ").append(GetConfigurationType())
                    .append(", Values: ").append("\n\t").append("PrevXDays: ").append(GetString())
                    .append("\n\t").append("Is Filter: ").append(isFilter).append("\n").toString();
        }
	}
	
	public static class ConfigurationLongString extends ConfigurationValue<String>
    {
        static final long serialVersionUID = 1L;

        public ConfigurationLongString()
        {
            super("");
        }
        
        public ConfigurationLongString(String iValue)
        {
            super(iValue);
        }

        private ConfigurationLongString(ConfigurationLongString iConfigurationLongString)
        {
            super(iConfigurationLongString.GetValue());
        }

        public ConfigurationLongString DeepCopy()
        {
            return new ConfigurationLongString(this);
        }

        public CONFIGURATION_TYPE GetConfigurationType()
        {
            return CONFIGURATION_TYPE.LONG_STRING;
        }

        protected String ParseToT(String iStringValue) throws DiagnosticException
        {
            // this is like a normal string
            return iStringValue;
        }
    }
}
