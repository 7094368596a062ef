/*
 * Fires once a day at a fixed time every mDayInterval days, from a start date up to an optional
 * end date; the iterator holds the calendar, and each next() moves it forward through
 * calculateNext.
 */
package com.ralrerix.tools.mcdgnstc.schedule;

import java.util.Calendar;
import java.util.Date;

public class DailySchedule extends ScheduleAbstract
{
	private int mDayInterval;
	
	public DailySchedule(String iID, int ihourOfDay, int iminute, int isecond, int iAmPm, int iDayInterval)
	{
		this(iID, ihourOfDay, iminute, isecond, iAmPm, iDayInterval, new Date());
	}
	
	public DailySchedule(String iID, int ihourOfDay, int iminute, int isecond, int iAmPm, int iDayInterval, Date iStartDate)
	{
		this(iID, ihourOfDay, iminute, isecond, iAmPm, iDayInterval, iStartDate, mSpecialEndDate);
	}

	public DailySchedule(String iID, int ihourOfDay, int iminute, int isecond, int iAmPm, int iDayInterval, Date iStartDate, Date iEndDate)
	{
		super(iID, ihourOfDay, iminute, isecond, iAmPm, iStartDate, iEndDate);
		mDayInterval = iDayInterval;
	}

	public ScheduleIterator getIterator()
	{
		return new DailyScheduleIterator(mDayInterval, mHourOfDay, mMinute,
				mSecond, mAmPm, mStartDate);
	}

	/**
	 * Adds the interval in days and keeps the time; past a real end date it returns null, while
	 * the mSpecialEndDate marker means no end.
	 */
	Date calculateNext(Calendar iCal)
	{
		iCal.add(Calendar.DAY_OF_MONTH, mDayInterval);
		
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

	class DailyScheduleIterator extends ScheduleIterator 
	{
		DailyScheduleIterator(int idayinterval, int ihourOfDay, int iminute, int isecond, int iAmPm, Date iStartDate)
		{
			super(ihourOfDay, iminute,isecond, iAmPm, iStartDate);
			// Example: with the start date at 8:00, a 9:00 AM firing and interval 2, 9:00 that day
			// is not before 8:00, so the calendar moves back two days and the first next() gives
			// 9:00 on the start day; with a 7:00 firing it stays put, and the first next() gives
			// 7:00 two days later.
			if(!(mCalendar.getTime()).before(mStartDate))
				mCalendar.add(Calendar.DAY_OF_MONTH, - idayinterval);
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
		
		private DailySchedule getSchedule() 
	   {
	      return DailySchedule.this;
	   }

		public boolean equals(Object o)
	   {
	      if (o instanceof DailyScheduleIterator) 
	      {
	    	  DailySchedule that = ((DailyScheduleIterator) o).getSchedule();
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
