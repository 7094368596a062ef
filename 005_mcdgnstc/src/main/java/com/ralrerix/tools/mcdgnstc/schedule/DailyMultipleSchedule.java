/*
 * Fires several times a day, every mDayInterval days: each day begins at the pattern's start time
 * and then steps by the pattern's hour and minute interval, once per counted repeat. getIterator
 * resets the firing counter and builds an iterator, whose calendar calculateNext then moves. The
 * counter and the before-start flag are fields of the schedule, so all iterators of one schedule
 * share them. An end date equal to mSpecialEndDate means no end; otherwise null marks the end.
 */
package com.ralrerix.tools.mcdgnstc.schedule;

import java.util.Calendar;
import java.util.Date;

public class DailyMultipleSchedule extends ScheduleAbstract
{
	private MultipleTimesPerDay mRepeatPattern;
	private int mDayInterval;
	/**
	 * Steps after the start time per day, read once at construction; each day has this many
	 * firings plus one.
	 */
	private int mRepeatTimesPerDay;
	/**
	 * Firings already given on the current day; at 0 the next call keeps the calendar's time as
	 * the first firing.
	 */
	private int mCurRepeatedTimes;
	/**
	 * Set by the iterator when it has stepped its calendar back one interval, so that the first
	 * calculateNext steps forward again.
	 */
	private boolean mSettingBeforeStartDate;
	
	public DailyMultipleSchedule(String iID, MultipleTimesPerDay iPattern, int iDayInterval)
	{
		this(iID, iPattern, iDayInterval, new Date());
	}
	
	public DailyMultipleSchedule(String iID, MultipleTimesPerDay iPattern, int iDayInterval, Date iStartDate)
	{
		this(iID, iPattern, iDayInterval, iStartDate, mSpecialEndDate);
	}

	public DailyMultipleSchedule(String iID, MultipleTimesPerDay iPattern, int iDayInterval, Date iStartDate, Date iEndDate)
	{
		mDayInterval = iDayInterval;
		mRepeatPattern = iPattern;
		mEndDate = iEndDate;
		mID = iID;
		mStartDate = iStartDate;
		mHourOfDay = mRepeatPattern.getStartTime().getHour();
		mMinute = mRepeatPattern.getStartTime().getMinute();
		mSecond= mRepeatPattern.getStartTime().getSecond();
		mAmPm = mRepeatPattern.getStartTime().getAmPm();
		mRepeatTimesPerDay = mRepeatPattern.getRepeatTimes();
		mCurRepeatedTimes = 0;
		mSettingBeforeStartDate = false;
	}

	public ScheduleIterator getIterator()
	{
		mCurRepeatedTimes = 0;
		return new DailyMultipleScheduleIterator(mHourOfDay, mMinute,
				mSecond, mAmPm, mStartDate);
	}

	Date calculateNext(Calendar iCal)
	{
		if(mSettingBeforeStartDate)
		{
			iCal.add(Calendar.DAY_OF_MONTH, mDayInterval);
			mSettingBeforeStartDate = false;
		}
		
		// Example: 9:00 to 11:00 every hour gives a repeat count of 2, so the counter goes from 0
		// to 3 over 9:00, 10:00 and 11:00, and the fourth call takes the else branch.
		if(mCurRepeatedTimes <= mRepeatTimesPerDay)
		{
			if(mCurRepeatedTimes != 0)
			{
				int lTempCurHour = iCal.get(Calendar.HOUR_OF_DAY);
				int lTemCurMinute = iCal.get(Calendar.MINUTE);
				int lTempNextHour = lTempCurHour + mRepeatPattern.getIntervalHour();
				int lTempNextMinute = lTemCurMinute + mRepeatPattern.getIntervalMinute();
				// Calendar is lenient, so overflowing fields roll over: at 10:50 a 20-minute
				// interval sets minute 70, which becomes 11:10.
				iCal.set(Calendar.HOUR_OF_DAY, lTempNextHour);
				iCal.set(Calendar.MINUTE, lTempNextMinute);
			}
			mCurRepeatedTimes ++;		
		}
		else
		{
			// Starts the next due day: CalendarAdjust turns the AM/PM start hour into a 24-hour
			// hour, while iCal keeps its own date.
			Calendar lTemCal = CalendarAdjust.AdjustCalender(
					mRepeatPattern.getStartTime().getHour(), 
					mRepeatPattern.getStartTime().getMinute(), 
					mRepeatPattern.getStartTime().getSecond(), 
					mRepeatPattern.getStartTime().getAmPm());
			iCal.set(Calendar.HOUR_OF_DAY, lTemCal.get(Calendar.HOUR_OF_DAY));
			iCal.set(Calendar.MINUTE, mRepeatPattern.getStartTime().getMinute());
			iCal.set(Calendar.SECOND, mRepeatPattern.getStartTime().getSecond());
			iCal.add(Calendar.DAY_OF_MONTH, mDayInterval);
			mCurRepeatedTimes = 1;
		}
		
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

	class DailyMultipleScheduleIterator extends ScheduleIterator 
	{
		DailyMultipleScheduleIterator(int ihourOfDay, int iminute, int isecond, int iAmPm, Date iStartDate)
		{
			super(ihourOfDay, iminute,isecond, iAmPm, iStartDate);
			// If the firing time on the start date is still ahead, the calendar steps back one
			// interval so that the first next() lands on that day.
			if(!(mCalendar.getTime()).before(mStartDate))
			{
				mCalendar.add(Calendar.DAY_OF_MONTH, - mDayInterval);
				mSettingBeforeStartDate =  true;
			}
		}

		public Date next() 
		{
			Date nextDate = calculateNext(mCalendar);
			return nextDate;
		}

		@Override
		public Date current() 
		{	
			// Stores the calendar's moment on the schedule, where nextTimeToFire reads it.
			mNextFiringTime = mCalendar.getTime();
			return mCalendar.getTime();
		}
		
		private DailyMultipleSchedule getSchedule() 
	   {
	      return DailyMultipleSchedule.this;
	   }

		public boolean equals(Object o)
	   {
	      if (o instanceof DailyMultipleScheduleIterator) 
	      {
	    	  DailyMultipleSchedule that = ((DailyMultipleScheduleIterator) o).getSchedule();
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
