/*
 * Fires once, on day mDayofMonth, every mMonthInterval months at a fixed time. The iterator puts
 * its calendar on that day at the firing time in the start month. If that moment is still ahead,
 * it steps back one interval so that the first next() lands on it. After that, calculateNext adds
 * the interval on each call.
 */
package com.ralrerix.tools.mcdgnstc.schedule;

import java.util.Calendar;
import java.util.Date;

public class MonthlySchedule extends ScheduleAbstract 
{
	private int mDayofMonth;
	private int mMonthInterval;
	
	public MonthlySchedule(String iID, int iDayofMonth, int iMonthInterval, int ihourOfDay, int iminute, int isecond, int iAmPm)
	{
		this(iID, iDayofMonth, iMonthInterval, ihourOfDay, iminute, isecond, iAmPm, new Date());
	}
	
	public MonthlySchedule(String iID, int iDayofMonth, int iMonthInterval, int ihourOfDay, int iminute, int isecond, int iAmPm, Date iStartDate)
	{
		this(iID, iDayofMonth, iMonthInterval, ihourOfDay, iminute, isecond, iAmPm, iStartDate, mSpecialEndDate);
	}

	public MonthlySchedule(String iID, int iDayofMonth, int iMonthInterval, int ihourOfDay, int iminute, int isecond, int iAmPm, Date iStartDate, Date iEndDate)
	{
		super(iID, ihourOfDay, iminute, isecond, iAmPm, iStartDate, iEndDate);
		mDayofMonth = iDayofMonth;
		mMonthInterval = iMonthInterval;
	}

	public ScheduleIterator getIterator()
	{
		return new MonthlyScheduleIterator(mDayofMonth, mHourOfDay, mMinute,
				mSecond, mAmPm, mStartDate);
	}

	Date calculateNext(Calendar iCal)
	{
		iCal.add(Calendar.MONTH, mMonthInterval);
		
		// A month that can't hold the day yields mSkipDate rather than null, and the calendar
		// stays in that month, so the next call moves on from it.
		if(mDayofMonth > 28 && iCal.get(Calendar.MONTH) == 1)
		{
			return mSkipDate;
		}
		
		if(mDayofMonth > 30)
		{
			// Example: day 31 with interval 1 from March 31: April is clamped to the 30th and
			// skipped, then the next call reaches May 30 and the set below makes it May 31.
			if(!isLargeMonth(iCal))
			{
				return mSkipDate;
			}
		}
		
		iCal.set(Calendar.DAY_OF_MONTH, mDayofMonth);
		
		if(mEndDate.equals(mSpecialEndDate))
			return iCal.getTime();
		else
		{
			if(iCal.getTime().after(mEndDate))
				return null;
			else
				return iCal.getTime();
		}
	}

	class MonthlyScheduleIterator extends ScheduleIterator 
	{
		MonthlyScheduleIterator(int iDayofMonth, int ihourOfDay, int iminute, int isecond, int iAmPm, Date iStartDate)
		{
			super(ihourOfDay, iminute,isecond, iAmPm, iStartDate);
			mCalendar.set(Calendar.DAY_OF_MONTH, iDayofMonth);
			if(!(mCalendar.getTime()).before(mStartDate))
				mCalendar.add(Calendar.MONTH, - mMonthInterval);
		}

		public Date next() 
		{
			Date nextDate = calculateNext(mCalendar);
			return nextDate;
		}

		@Override
		public Date current() 
		{	
			mNextFiringTime = mCalendar.getTime();
			return mCalendar.getTime();
		}
		
		private MonthlySchedule getSchedule() 
	   {
	      return MonthlySchedule.this;
	   }

		public boolean equals(Object o)
	   {
	      if (o instanceof MonthlyScheduleIterator) 
	      {
	    	  MonthlySchedule that = ((MonthlyScheduleIterator) o).getSchedule();
	         return getSchedule().mID.equalsIgnoreCase(that.mID);
	      } 
	      else 
	      {
	         return false;
	      }
	   }

	   public int hashCode() 
	   {
	      return getSchedule().mID.hashCode();
	   }
	}
}
