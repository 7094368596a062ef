/*
 * Defines serializable value types for real-time counters: keys naming a counter by machine,
 * category, instance and counter name, definitions with the modes they offer (monitoring,
 * alerting, logging), chart and hierarchy mappings, and timestamped monitoring and alerting
 * values. Keys and values convert to and from flat strings. Fields inside one record are joined by
 * ":::" and whole records by ",,,", so a key has four fields, a monitoring value six and an
 * alerting value seven. Each parsing constructor reverses the matching Stringize method.
 * RTCapabilities folds a set of counter definitions into one date window per offered mode and
 * reports the earliest start and latest expiration across those windows. Every nested class shares
 * the two static delimiters, so changing one changes both writing and parsing.
 */
package com.ralrerix.tools.mcdgnstc.pluginapi;

import java.io.Serializable;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.Vector;

public class RTObjects {
	/**
	 * Joins the fields inside one record. String.split reads it as a regular expression, but
	 * colons have no special meaning there.
	 */
	public static String sRTCounterKeyInternalDelimiter = ":::";
	/**
	 * Joins whole records in a list string, as read by RTCounterKeys and the UnStringize methods.
	 */
	public static String sRTCounterKeyExternalDelimiter = ",,,";

	/**
	 * Pairs a counter key with the exception raised for it, so a failure can be reported against
	 * its counter.
	 */
	public static class RTError implements Serializable {
		private static final long serialVersionUID = 1L;
		public final RTCounterKey mRTCounterKey;
		public final DiagnosticException mDiagnosticException;

		public RTError (RTCounterKey iRTCounterKey, DiagnosticException iDiagnosticException) {
			mRTCounterKey = iRTCounterKey;
			mDiagnosticException = iDiagnosticException;
		}
	}	// end class RTError

	/**
	 * Holds a period and one date window per real-time mode. A null window means that mode is not
	 * offered, which is exactly what AreAnyRTModesOffered tests.
	 */
	public static class RTCapabilities implements Serializable {
		private static final long serialVersionUID = 1L;
		private int mPeriod;
		private RTModeDates mRTMonitoringModeDates;
		private RTModeDates mRTAlertingModeDates;
		private RTModeDates mRTLoggingModeDates;


		/**
		 * Start and expiration for one mode. Either date may be null, and the RTCapabilities
		 * getters skip null dates.
		 */
		public static class RTModeDates implements Serializable {
			private static final long serialVersionUID = 1L;
			public Date mStartTime;
			public Date mExpirationTime;

			public RTModeDates (Date iStartTime, Date iExpirationTime) {
				mStartTime = iStartTime;
				mExpirationTime = iExpirationTime;
			}
			/**
			 * This method gets the specified time, for example, the time 8 hours from now
			 * And makes it the new expiration, but only if the new time is further in the future
			 * than the existing expiration time.
			 */
			public void ExtendExpirationTime (Date iNewExpirationTime)	// could be 8 hours from now or whatever
			{
				// A null new time clears the expiration, and a null current time accepts any new
				// time; otherwise the later time wins. Example: current 18:00 and new 16:00 leaves
				// 18:00, while new 20:00 replaces it.
				if ((iNewExpirationTime == null) || (mExpirationTime == null) ) {
					mExpirationTime = iNewExpirationTime;
				}
				else {
					if ( iNewExpirationTime.after(mExpirationTime) ) {
						mExpirationTime = iNewExpirationTime;
					}
				}
			}
		}	// end class RTModeDates

		/**
		 * Leaves all three windows null, so AreAnyRTModesOffered returns false for this object.
		 */
		public RTCapabilities (int iPeriod) {
			mPeriod = iPeriod;
			mRTMonitoringModeDates = null;
			mRTAlertingModeDates = null;
			mRTLoggingModeDates = null;
		}

		public RTCapabilities (int iPeriod , Collection<RTCounterDef> iRTCounterDefs) {
			mPeriod = iPeriod;

			boolean lRTMonitoringAble = false;
			boolean lRTAlertingAble = false;
			boolean lRTLoggingAble = false;

			// ORs each mode flag over every definition, and an empty collection leaves every
			// window null. Example: one definition offering monitoring and another offering
			// logging give monitoring and logging windows, with alerting left null.
			for (RTCounterDef lRTCounterDef : iRTCounterDefs) {
				lRTMonitoringAble = lRTMonitoringAble || lRTCounterDef.mRTCounterModesOffered.mRTMonitoring;
				lRTAlertingAble = lRTAlertingAble || lRTCounterDef.mRTCounterModesOffered.mRTAlerting;
				lRTLoggingAble = lRTLoggingAble || lRTCounterDef.mRTCounterModesOffered.mRTLogging;
			}

			// The window is created with null dates, so the mode counts as offered before any
			// start or expiration is known.
			if (lRTMonitoringAble) mRTMonitoringModeDates = new RTModeDates(null, null);	// want actually null
			if (lRTAlertingAble) mRTAlertingModeDates = new RTModeDates(null, null);		// want actually null
			if (lRTLoggingAble) mRTLoggingModeDates = new RTModeDates(null, null);			// want actually null

		}	// end public RTCapabilities (int iPeriod, Collection<RTCounterDef> iRTCounterDefs)


		public int GetPeriod () { return (mPeriod); }
		public void SetPeriod (int iPeriod) { mPeriod = iPeriod; }

		/**
		 * Takes the earliest non-null start across the three windows, skipping absent windows and
		 * null starts, and returns null when no window has a start. Example: monitoring 10:00,
		 * alerting 09:00 and no logging window give 09:00.
		 */
		public Date GetRTStartTime()	// return the earliest date that that RT data are available
		{
			Date lStartTime = null;		// this is OK, it's the earliest date if it's null

			if (mRTMonitoringModeDates != null && mRTMonitoringModeDates.mStartTime != null) {
				lStartTime = mRTMonitoringModeDates.mStartTime;
			}

			if ( mRTAlertingModeDates != null && mRTAlertingModeDates.mStartTime != null) {
				// Keeps the current value unless there is none yet or this start is strictly
				// earlier.
				lStartTime = (  (lStartTime != null) && !(mRTAlertingModeDates.mStartTime.before(lStartTime)) ) ?
				    		 lStartTime : mRTAlertingModeDates.mStartTime;
			}

			if ( mRTLoggingModeDates != null && mRTLoggingModeDates.mStartTime != null) {
				lStartTime = (  (lStartTime != null) && !(mRTLoggingModeDates.mStartTime.before(lStartTime)) ) ?
				    		 lStartTime : mRTLoggingModeDates.mStartTime;
			}
			return (lStartTime);
		}	// end public Date GetRTStartTime() // return the earliest date that that RT data are available



		/**
		 * Mirror of GetRTStartTime: returns the latest non-null expiration across the windows, or
		 * null when none is set. Example: monitoring 18:00 and logging 20:00 give 20:00.
		 */
		public Date GetRTExpirationTime()	// return the latest date that that RT data are available
		{
			Date lExpirationTime = null;		// this is OK.  It's the latest time if it's null

			if ( mRTMonitoringModeDates != null && mRTMonitoringModeDates.mExpirationTime != null) {
				lExpirationTime = mRTMonitoringModeDates.mExpirationTime;
			}

			if ( mRTAlertingModeDates != null && mRTAlertingModeDates.mExpirationTime != null) {
				// Keeps the current value unless there is none yet or this expiration is strictly
				// later.
				lExpirationTime = (  (lExpirationTime != null) && !(mRTAlertingModeDates.mExpirationTime.after(lExpirationTime)) ) ?
						lExpirationTime : mRTAlertingModeDates.mExpirationTime;
			}

			if ( mRTLoggingModeDates != null && mRTLoggingModeDates.mExpirationTime != null) {
				lExpirationTime = (  (lExpirationTime != null) && !(mRTLoggingModeDates.mExpirationTime.after(lExpirationTime)) ) ?
						lExpirationTime : mRTLoggingModeDates.mExpirationTime;
			}
			return (lExpirationTime);
		}	// end public Date GetRTExpirationTime() // return the latest date that that RT data are available



		/**
		 * Returns the stored window itself, so ExtendExpirationTime on the result changes this
		 * object. The result is null when the mode is not offered.
		 */
		public RTModeDates GetMonitoringDates () { return (mRTMonitoringModeDates); }

		public RTModeDates GetAlertingDates () { return (mRTAlertingModeDates); }

		public RTModeDates GetLoggingDates () { return (mRTLoggingModeDates); }

		public boolean AreAnyRTModesOffered() {
			return ( (mRTMonitoringModeDates != null) || (mRTAlertingModeDates != null) || (mRTLoggingModeDates != null) );
		}

	}

	/**
	 * Names one counter. In equals and hashCode the machine name compares without regard to case;
	 * the other three fields compare exactly.
	 */
	public static class RTCounterKey implements Serializable, Comparable <RTCounterKey> {
		static final long serialVersionUID = 1L;
		public final String mMachineName;
		public final String mCategory;
		public final String mInstance;
		public final String mCounterName;

		/**
		 * Stores the parts as given. Only the machine name is checked (non-null, non-empty), and
		 * only when assertions are enabled.
		 */
		public RTCounterKey(String iMachineName, String iCategory, String iInstance, String iCounterName) {
			assert iMachineName != null;
			assert !iMachineName.equals("");
			this.mMachineName = iMachineName;
			this.mCategory = iCategory;
			this.mInstance = iInstance;
			this.mCounterName = iCounterName;
		}

		public RTCounterKey(String iStringized)	throws DiagnosticException {
			if ((iStringized == null) || (iStringized.equals(""))) throw new DiagnosticException("Cannot create an RTCouonterKey from an empty key string");

			// Example: "host:::cpu:::inst:::load" gives four parts. An empty inner field, as in
			// "host:::cpu::::::load", still gives four parts because split drops only trailing
			// empties.
			String[] lStrings = iStringized.split(sRTCounterKeyInternalDelimiter);	// Java speak for Tokenize(). Note final empty strings are discarded
			// Any other count is rejected, including extra parts that arise when a field itself
			// contains the delimiter.
			if (lStrings.length != 4) throw new DiagnosticException ("Cannot parse key string: " + iStringized);
			assert lStrings[0] != null;
			assert ! lStrings[0].equals("");

			mMachineName = lStrings[0];
			mCategory = lStrings[1];
			mInstance = lStrings[2];
			mCounterName = lStrings[3];
		}	// end public RTCounterKey(String iStringized)



		@Override
		public int hashCode()
		{
			final int PRIME = 31;
			// Upper-casing the machine name keeps the hash consistent with the case-insensitive
			// machine comparison in equals.
			String lMachineUpperCase = mMachineName.toUpperCase();
			int lHash = lMachineUpperCase.hashCode();
			lHash = lHash*PRIME + mCategory.hashCode();
			lHash = lHash*PRIME + mInstance.hashCode();
			lHash = lHash*PRIME + mCounterName.hashCode();
			return lHash;
		}

		@Override
		public boolean equals(Object obj)
		{
			if (obj == null)
			{
				return false;
			}
			if (this == obj)
			{
				return true;
			}
			// Requires the exact same class, so an instance of a subclass is never equal to a
			// plain key.
			if (getClass() != obj.getClass())
			{
				return false;
			}

			RTCounterKey lRTCounterKey = (RTCounterKey) obj;

			if (this.mMachineName.equalsIgnoreCase(lRTCounterKey.mMachineName) 	// ignore case for machine name
			 && this.mCategory.equals(lRTCounterKey.mCategory)
			 && this.mInstance.equals(lRTCounterKey.mInstance)
			 && this.mCounterName.equals(lRTCounterKey.mCounterName) )
			{
				return true;
			}
			return false;
		}

		public String GetKeyString ()		// the key string is the "stringized version" of the counter key
		{
			// Produces the same text as Stringize, which the String constructor parses back.
			return MakeKey(this.mMachineName, this.mCategory, this.mInstance, this.mCounterName);
		}

		public static String MakeKey(String iMachine, String iCategory, String iInstance, String iCounterName)
		{
			return iMachine + sRTCounterKeyInternalDelimiter + iCategory + sRTCounterKeyInternalDelimiter + iInstance + sRTCounterKeyInternalDelimiter + iCounterName;
		}


		public String Stringize()
		{
			StringBuffer lSB = new StringBuffer();
			lSB.append(mMachineName);
			lSB.append(sRTCounterKeyInternalDelimiter);
			lSB.append(mCategory);
			lSB.append(sRTCounterKeyInternalDelimiter);
			lSB.append(mInstance);
			lSB.append(sRTCounterKeyInternalDelimiter);
			lSB.append(mCounterName);
			return lSB.toString();
		}	// end public String Stringize()

		/**
		 * Orders by the joined key string, compared character by character and with case
		 * mattering.
		 */
		public int compareTo(RTCounterKey o) {
			String lKeyString = this.GetKeyString();
			String lInputKeyString = o.GetKeyString();
			return lKeyString.compareTo(lInputKeyString);
		}

	}	// end class RTCounterKey

	/**
	 * Ordered list of keys, built empty or parsed from key strings joined by the external
	 * delimiter.
	 */
	public static class RTCounterKeys implements Serializable {
		static final long serialVersionUID = 1L;
		public final Vector <RTCounterKey> mRTCounterKeys;

		public RTCounterKeys ()
		{
			mRTCounterKeys = new Vector <RTCounterKey> ();
		}

		public RTCounterKeys (String iKeyString) throws DiagnosticException
		{
			mRTCounterKeys = new Vector <RTCounterKey> ();
			if ( ( iKeyString == null ) || ( iKeyString.equals("") ) ) return;	// empty.  Not an error, just no entries.

			// Example: "h:::c:::i:::n,,,h:::c:::i:::m" gives two keys. A piece that is not a
			// four-part key makes RTCounterKey throw, and that DiagnosticException ends this
			// constructor.
			String[] lKeyStringArray = iKeyString.split(sRTCounterKeyExternalDelimiter);	// may be one or more key strings
			for (int i = 0; i < lKeyStringArray.length; i++) {
				RTCounterKey lRTCounterKey = new RTCounterKey(lKeyStringArray[i]);
				mRTCounterKeys.add(lRTCounterKey);
			}
		}

		/**
		 * Matches with RTCounterKey.equals, so a key that differs only in machine-name case is
		 * found.
		 */
		public boolean IsInList (RTCounterKey iRTCounterKey)
		{
			if (mRTCounterKeys.size() == 0) return (false);
			for (RTCounterKey lRTCK : mRTCounterKeys) {
				if (lRTCK.equals(iRTCounterKey)) return (true);
			}
			return (false);
		}	// end public boolean IsInList (RTCounterKey iRTCounterKey)

		public RTCounterKey GetKeyByCounterName (String iCounterName) {	// may return null. May return first of possibly many
			if (mRTCounterKeys.size() == 0) return (null);
			for (RTCounterKey lRTCK : mRTCounterKeys) {
				// Compares the counter name exactly, ignores the other fields and scans in
				// insertion order.
				if (lRTCK.mCounterName.equals(iCounterName)) return (lRTCK);
			}
			return (null);
		}

	}	// end class RTCounterKeys

	/**
	 * Three fixed flags for the real-time modes a counter supports.
	 */
	public static class RTCounterModes implements Serializable {
		static final long serialVersionUID = 1L;
		public final boolean mRTMonitoring;
		public final boolean mRTAlerting;
		public final boolean mRTLogging;

		public RTCounterModes(boolean iRTMonitoring, boolean iRTAlerting, boolean iRTLogging)
		{
			mRTMonitoring = iRTMonitoring;
			mRTAlerting = iRTAlerting;
			mRTLogging = iRTLogging;
		}

		public boolean AreAnyOn()
		{
			return ( mRTMonitoring || mRTAlerting || mRTLogging );
		}

		/**
		 * Joins the names of the enabled modes with ":". Example: alerting and logging on gives
		 * "Alerting:Logging", and all off gives an empty string.
		 */
		public String GetKeyString()
		{
			StringBuffer lKey = new StringBuffer();
			Concatenate (lKey, (mRTMonitoring ? "Monitoring" : ""));
			Concatenate (lKey, (mRTAlerting ? "Alerting" : ""));
			Concatenate (lKey, (mRTLogging ? "Logging" : ""));
			return lKey.toString();
		}

		private static void Concatenate(StringBuffer iKey, String iNewPart)
		{
			// While the buffer is empty the part is appended even if it is empty, which adds
			// nothing, so a leading disabled mode adds no separator. Later empty parts are
			// skipped.
			if (iKey.length() == 0) iKey.append(iNewPart);
			else if ( ! (iNewPart.isEmpty()) ) {
				iKey.append(":");
				iKey.append(iNewPart);
			}
		}


		@Override
		public int hashCode()
		{
			Boolean lRTMonitoring = mRTMonitoring;
			Boolean lRTAlerting = mRTAlerting;
			Boolean lRTLogging = mRTLogging;
			final int PRIME = 31;

			// Combines the boxed flags with 31, so the position of each flag affects the result.
			int lHash = lRTMonitoring.hashCode();
			lHash = lHash*PRIME + lRTAlerting.hashCode();
			lHash = lHash*PRIME + lRTLogging.hashCode();
			return lHash;
		}


		@Override
		public boolean equals(Object obj)
		{
			if (obj == null)
			{
				return false;
			}
			if (this == obj)
			{
				return true;
			}
			if (getClass() != obj.getClass())
			{
				return false;
			}

			RTCounterModes lRTCounterModes = (RTCounterModes) obj;

			if (this.mRTMonitoring == lRTCounterModes.mRTMonitoring
			 && this.mRTAlerting == lRTCounterModes.mRTAlerting
			 && this.mRTLogging == lRTCounterModes.mRTLogging)
			{
				return true;
			}
			return false;
		}

	}

	/**
	 * Definition of one counter: its key, a value-type string and the modes it offers.
	 */
	public static class RTCounterDef implements Serializable {
		static final long serialVersionUID = 1L;
		public final RTCounterKey mRTCounterKey;
		public final String mValueType;
		public final RTCounterModes mRTCounterModesOffered;

		public static int MONITORING_MODE_MASK = 1;
		public static int ALERTING_MODE_MASK   = 2;
		public static int LOGGING_MODE_MASK    = 4;

		public RTCounterDef (RTCounterKey iRTCounterKey, String iValueType, int iModesMask)
		{
			mRTCounterKey = iRTCounterKey;
			mValueType = iValueType;
			// Each bit selects one mode. Example: mask 5 (1 + 4) offers monitoring and logging but
			// not alerting.
			mRTCounterModesOffered = new RTCounterModes (
					(iModesMask & MONITORING_MODE_MASK) != 0,
					(iModesMask & ALERTING_MODE_MASK  ) != 0,
					(iModesMask & LOGGING_MODE_MASK   ) != 0 );
		}

		@Override
		public int hashCode()
		{
			final int PRIME = 31;

			// Built from the same three fields that equals compares, including the key's
			// case-insensitive machine hash.
			int lHash = mRTCounterKey.hashCode();
			lHash = lHash*PRIME + mValueType.hashCode();
			lHash = lHash*PRIME + mRTCounterModesOffered.hashCode();
			return lHash;
		}

		@Override
		public boolean equals(Object obj)
		{
			if (obj == null)
			{
				return false;
			}
			if (this == obj)
			{
				return true;
			}
			if (getClass() != obj.getClass())
			{
				return false;
			}

			RTCounterDef lRTCounterDef = (RTCounterDef) obj;

			if (this.mRTCounterKey.equals(lRTCounterDef.mRTCounterKey)
			 && this.mValueType.equals(lRTCounterDef.mValueType)
			 && this.mRTCounterModesOffered.equals(lRTCounterDef.mRTCounterModesOffered) )
			{
				return true;
			}
			return false;
		}

	}	// end class RTCounterDef

	/**
	 * Links a counter key to a chart key and an attribute string. The counter key is the only
	 * field that can be reassigned after construction.
	 */
	public static class RTChartDef implements Serializable {
		private static final long serialVersionUID = 1L;
		public RTCounterKey mRTCounterKey;
		public final String mChartKey;
		public final String mChartAttributes;

		public RTChartDef (RTCounterKey iRTCounterKey, String iChartKey, String iChartAttributes)
		{
			mRTCounterKey = iRTCounterKey;
			mChartKey = iChartKey;
			mChartAttributes = iChartAttributes;
		}
	}

	/**
	 * One value of a counter at one time, written as six fields separated by ":::".
	 */
	public static class RTMonitoringValue implements Serializable {
		static final long serialVersionUID = 1L;
		public final RTCounterKey mRTCounterKey;
		public final Date mDateGMT;
		public final String mValue;


		public RTMonitoringValue(RTCounterKey iRTCounterKey, Date iDateGMT, String iValue)
		{
			mRTCounterKey = iRTCounterKey;
			mDateGMT = iDateGMT;
			mValue = iValue;
		}

		public RTMonitoringValue(String iStringized) throws DiagnosticException
		{
			// Parts 0 to 3 rebuild the key, part 4 holds milliseconds since the epoch and part 5
			// holds the value.
			String[] lParams = iStringized.split(sRTCounterKeyInternalDelimiter);
			if (lParams.length != 6) {
				assert false;
				throw new DiagnosticException ("The RTCounterValue does not contain all 7 entries.");
			}

			mRTCounterKey = new RTCounterKey (lParams[0], lParams[1], lParams[2], lParams[3] );

			// A non-numeric time part makes Long.parseLong throw the unchecked
			// NumberFormatException, which is not wrapped in DiagnosticException.
			long lDateLong = Long.parseLong(lParams[4]);
			mDateGMT = new Date (lDateLong);

			mValue = lParams[5];
		}	// end public RTMonitoringValue(String iStringized)

		public String Stringize()
		{
			StringBuffer lSB = new StringBuffer();
			lSB.append(mRTCounterKey.Stringize());
			lSB.append(sRTCounterKeyInternalDelimiter);
			// The time is written as epoch milliseconds so the parsing constructor can read it
			// back with Long.parseLong.
			lSB.append(Long.toString(mDateGMT.getTime()));
			lSB.append(sRTCounterKeyInternalDelimiter);
			lSB.append(mValue);
			return (lSB.toString());
		}

		public String ConcatenateThisToStringized(String iStringized)
		{
			// Builds a list string one value at a time, in the format
			// RTMonitoringValues.UnStringize reads. An empty accumulator marks the first entry, so
			// no leading delimiter is added.
			if (iStringized.equals("")) return Stringize();
			return (iStringized + sRTCounterKeyExternalDelimiter + Stringize());
		}


	}	// end class RTMonitoringValue

	public static class RTMonitoringValues implements Serializable
	{
		static final long serialVersionUID = 1L;
		public final Vector <RTMonitoringValue> mRTMonitoringValues;		// sometimes only one but generally a list of them

		public RTMonitoringValues ()
		{
			mRTMonitoringValues = new Vector <RTMonitoringValue> ();
		}

		/**
		 * Joins each value's Stringize with the external delimiter. An empty list yields an empty
		 * string.
		 */
		public static String Stringize (RTMonitoringValues iRTMonitoringValues)
		{
			StringBuffer lSB = new StringBuffer();
			int i = 0;
			for (RTMonitoringValue lRTMonitoringValue : iRTMonitoringValues.mRTMonitoringValues) {
				if (i > 0) lSB.append(sRTCounterKeyExternalDelimiter);
				lSB.append(lRTMonitoringValue.Stringize());
				i++;
			}
			return (lSB.toString());
		}

		public static RTMonitoringValues UnStringize (String iStringized) throws DiagnosticException
		{
			// A string made only of delimiters splits to an empty array and is rejected below. Any
			// piece that is not a six-field value makes the RTMonitoringValue constructor throw.
			String[] lBaseValues = iStringized.split(sRTCounterKeyExternalDelimiter);	// may be one or more values
			if (lBaseValues.length == 0) {
				assert false;
				throw new DiagnosticException ("The RTCounterValue does not contain anything.");
			}

			RTMonitoringValues lRTMonitoringValues = new RTMonitoringValues();
			for (String lBaseValue : lBaseValues) {
				RTMonitoringValue lRTMonitoringValue = new RTMonitoringValue(lBaseValue);
				lRTMonitoringValues.mRTMonitoringValues.add(lRTMonitoringValue);
			}
			return (lRTMonitoringValues);
		}
	}	// end class RTMonitoringValues


	/**
	 * An alert value for a counter: key, time, value and the addresses to notify, written as seven
	 * fields separated by ":::".
	 */
	public static class RTAlertingValue implements Serializable
	{
		static final long serialVersionUID = 1L;
		public final RTCounterKey mRTCounterKey;
		public final Date mDate;
		public final String mValue;
		private final String mEmailAddresses;			// email addresses separated by commas or semicolons

		public RTAlertingValue(RTCounterKey iRTCounterKey, Date iDate, String iValue, String iEmailAddresses)
		{
			mRTCounterKey = iRTCounterKey;
			mDate = iDate;
			mValue = iValue;
			mEmailAddresses = iEmailAddresses;
		}

		public RTAlertingValue(String iStringized) throws DiagnosticException
		{
			// Keeping trailing empties lets an alert with no addresses still parse, because its
			// last field is then an empty string.
			String[] lParams = iStringized.split(sRTCounterKeyInternalDelimiter, -1); 	// -1 so it doesn't cut off entries
			if (lParams.length != 7) {
				assert false;
				throw new DiagnosticException ("The RTCounterValue does not contain all 7 entries.");
			}

			mRTCounterKey = new RTCounterKey (lParams[0], lParams[1], lParams[2], lParams[3] );

			long lDateLong = Long.parseLong(lParams[4]);
			mDate = new Date (lDateLong);

			mValue = lParams[5];
			mEmailAddresses = lParams[6];
		}	// end public RTAlertingValue(String iStringized)

		public Collection<String> GetEmailAddresses(){
			Vector<String> lReturn = new Vector <String> ();
			// Example: "a; b,,c" gives "a", " b" and "c". The empty piece between the commas is
			// dropped, and kept pieces are not trimmed.
			String[] lEmailAddresses = mEmailAddresses.split("[,;]");	// addresses can by ; or ,
			for (String lEmailAddress : lEmailAddresses) {
				if (!lEmailAddress.trim().isEmpty())
					lReturn.add(lEmailAddress);
			}
			return (lReturn);
		}

		public String Stringize()
		{
			StringBuffer lSB = new StringBuffer();
			lSB.append(mRTCounterKey.Stringize());
			lSB.append(sRTCounterKeyInternalDelimiter);
			lSB.append(Long.toString(mDate.getTime()));
			lSB.append(sRTCounterKeyInternalDelimiter);
			lSB.append(mValue);
			lSB.append(sRTCounterKeyInternalDelimiter);
			// The address list is written last and without escaping, so it must not contain ":::"
			// if the seven-field parse is to succeed.
			lSB.append(mEmailAddresses);
			return (lSB.toString());
		}

		public String ConcatenateThisToStringized(String iStringized)
		{
			// Same accumulation rule as in RTMonitoringValue: the first entry gets no leading
			// delimiter.
			if (iStringized.equals("")) return Stringize();
			return (iStringized + sRTCounterKeyExternalDelimiter + Stringize());
		}

	}	// end class RTAlertingValue

	public static class RTAlertingValues implements Serializable
	{
		static final long serialVersionUID = 1L;
		public final Vector <RTAlertingValue> mRTAlertingValues;		// sometimes only one but generally a list of them

		public RTAlertingValues ()
		{
			mRTAlertingValues = new Vector <RTAlertingValue> ();
		}

		/**
		 * Joins each alert's Stringize with the external delimiter. An empty list yields an empty
		 * string.
		 */
		public static String Stringize (RTAlertingValues iRTAlertingValues)
		{
			StringBuffer lSB = new StringBuffer();
			int i = 0;
			for (RTAlertingValue lRTAlertingValue : iRTAlertingValues.mRTAlertingValues) {
				if (i > 0) lSB.append(sRTCounterKeyExternalDelimiter);
				lSB.append(lRTAlertingValue.Stringize());
				i++;
			}
			return (lSB.toString());
		}

		public static RTAlertingValues UnStringize (String iStringized) throws DiagnosticException
		{
			// Each piece must be a seven-field alert. A string made only of delimiters splits to
			// nothing and is rejected below.
			String[] lBaseValues = iStringized.split(sRTCounterKeyExternalDelimiter);	// may be one or more values
			if (lBaseValues.length == 0) {
				assert false;
				throw new DiagnosticException ("The RTCounterValue does not contain anything.");
			}

			RTAlertingValues lRTAlertingValues = new RTAlertingValues();
			for (String lBaseValue : lBaseValues) {
				RTAlertingValue lRTAlertingValue = new RTAlertingValue(lBaseValue);
				lRTAlertingValues.mRTAlertingValues.add(lRTAlertingValue);
			}
			return (lRTAlertingValues);
		}
	}	// end class RTAlertingValues


	/**
	 * Places a counter definition under a product and a KI name, together with its chart
	 * definitions.
	 */
	public static class RTCounterKeyToHCHierarchy implements Serializable {
		static final long serialVersionUID = 1L;
		public final RTCounterDef mRTCounterDef;		// this must include counter modes
		public final String mProduct;					// product within the tree
		public final String mKIName;					// name of the KI	(column catalog)
		public final Collection<RTChartDef> mRTChartDefs;

		public RTCounterKeyToHCHierarchy (RTCounterDef iRTCounterDef, String iProduct, String iKIName, Collection<RTChartDef> iRTChartDefs) {
			mRTCounterDef = iRTCounterDef;
			mProduct = iProduct;
			mKIName = iKIName;
			// A null chart collection becomes an empty Vector so readers can iterate without a
			// null check. A non-null collection is stored as the same object, not copied.
			if (iRTChartDefs == null)
				{ mRTChartDefs = new Vector <RTChartDef> (); }
			else
				{ mRTChartDefs = iRTChartDefs; }
		}
	}	// end class RTCounterKeyToHCHierarchy


	/**
	 * Read access to a raised alert: its sequence, time, identity, counter, triggering value,
	 * recipients and handling flags.
	 */
	public interface RTAlert extends Serializable
	{
		public long GetSequence();
		public Date GetAlertTime();
		public String GetAlertID();		// unique identifier for the alert
		public RTCounterKey GetRTCounterKey();
		public RTAlertingValue GetRTAlertingValue();
		public String GetProductName();			// The product responsible
		public String GetSystemCheckName();		// Unique identifier for the E&S alert "system check"
		public Collection<String> GetEmailAddresses();
		public DiagnosticException GetDiagnosticException();
		public boolean GetReadFlag();			// whether the alert has been read
		public boolean GetActedFlag();			// and here, what has been done about the alert

		/**
		 * Sorts alerts newest first by swapping the operands of compareTo. Example: alerts at
		 * 09:00 and 10:00 sort as 10:00, then 09:00.
		 */
		public static class DateReverseComparator implements Comparator<RTAlert> {
			public int compare(RTAlert o1, RTAlert o2) {
				return (o2.GetAlertTime().compareTo(o1.GetAlertTime()));
			}
		}

	}
}
