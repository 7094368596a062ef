package com.ralrerix.tools.mcdgnstc.baseobjects;

import java.util.Calendar;
import java.util.Date;
import java.util.SimpleTimeZone;

public class TimeHelpers
{
	/**
	 * Result is iDate2 minus iDate1 in whole seconds, truncated toward zero: 2500 ms gives 2,
	 * -2500 ms gives -2. Differences beyond about 68 years overflow the int cast.
	 */
	public static int GetSecondsDifference(Date iDate1, Date iDate2)
	{
		long lMillisecondsSince1970_1 = iDate1.getTime();
		long lMillisecondsSince1970_2 = iDate2.getTime();
		long lMillisecondsDifference = lMillisecondsSince1970_2 - lMillisecondsSince1970_1;
		int lSecondsDifference = (int)(lMillisecondsDifference / 1000);
		return(lSecondsDifference);
	}
	
	
	/*******************************************************
	 * This returns "how many seconds from now?". A negative
	 * number is returned if the date requested is in the past.
	 * @param iDate
	 * @return
	 ******************************************************/
	public static int GetSecondsFromNow(Date iDate)
	{
		Date lNow = new Date(); // gets the date and time now.
		return(GetSecondsDifference(lNow, iDate));
	}
	
	/**
	 * @return A calendar initialized with the current time in the GMT time zone. 
	 */
	public static Calendar GetCalendarNowGMT(){
		return Calendar.getInstance(new SimpleTimeZone(0, "GMT"));
	}
	
	
	/**
	 * A date plus a counter so equal dates can still act as distinct keys in sorted or hashed
	 * collections; order is by date, then by count.
	 */
	public static class DateWithUniqueKey implements Comparable <DateWithUniqueKey>
	{
		private final Date mDate;
		private int mCount; 
		
		public DateWithUniqueKey(Date iDate){
			mDate = iDate;
			mCount = 0;
		}
		
		/**
		 * Changes hashCode and equality, so don't call it while the object is a key in a hash or
		 * sorted collection.
		 */
		public void Increment(){
			mCount++;
		}
		
		@Override
		public int hashCode(){
			final int PRIME = 31;
			int lHash = mDate.hashCode();
			// Example: count 2 gives 31*dateHash + 2.
			lHash = PRIME*lHash + mCount;
			return lHash;
		}
		
		@Override
		public boolean equals (Object obj){
			if (obj==null) return false;
			if (this==obj) return true;
			if(getClass() != obj.getClass()) return false;

			final DateWithUniqueKey lDateWithUniqueKey = (DateWithUniqueKey) obj;
			if(mDate.equals(lDateWithUniqueKey.mDate) && mCount == lDateWithUniqueKey.mCount){ return true; }
			return false;
		}


		@Override
		public int compareTo(DateWithUniqueKey o)
		{
			assert o != null;
			if(this == o)
			{
				return 0;
			}
			int lCompare = mDate.compareTo(o.mDate);
			if(lCompare == 0)
			{
				if(mCount == o.mCount)
				{
					return 0;
				}
				else
				{
					return (mCount < o.mCount ? -1 : 1);
				}
			}
			else
			{
				return(lCompare);
			}
		}
	}
}
