/*
 * Fires several times a day on day mDayofMonth every mMonthInterval months, stepping through each
 * day the same way as the daily multiple schedule. Each iterator keeps its own counter and
 * before-start flag. It swaps them into the schedule's fields under a lock on the schedule around
 * each calculateNext call, which keeps each iterator's progress separate. When moving to a new
 * month, months too short for mDayofMonth are skipped.
 */
package com.ralrerix.tools.mcdgnstc.schedule;

import java.util.Calendar;
import java.util.Date;

public class MonthlyMultipleSchedule extends ScheduleAbstract 
{
	private MultipleTimesPerDay mRepeatPattern;
	private int mDayofMonth;
	private int mMonthInterval;
	private int mRepeatTimesPerDay;
	/**
	 * Working copies used by calculateNext; each iterator loads its own values into them before
	 * the call and saves them back after.
	 */
	private int mCurRepeatedTimes;
	private boolean mSettingBeforeStartDate;
	
	public MonthlyMultipleSchedule(String iID, MultipleTimesPerDay iPattern, 
			int iDayOfMonth, int iMonthInterval)
	{
		this(iID, iPattern, iDayOfMonth, iMonthInterval, new Date());
	}
	
	public MonthlyMultipleSchedule(String iID, MultipleTimesPerDay iPattern, 
			int iDayOfMonth, int iMonthInterval, Date iStartDate)
	{
		this(iID, iPattern, iDayOfMonth, iMonthInterval, iStartDate, mSpecialEndDate);
	}

	public MonthlyMultipleSchedule(String iID, MultipleTimesPerDay iPattern, 
			int iDayOfMonth, int iMonthInterval, Date iStartDate, Date iEndDate)
	{
		mMonthInterval = iMonthInterval;
		mDayofMonth = iDayOfMonth;
		mRepeatPattern = iPattern;
		mEndDate = iEndDate;
		mID = iID;
		mStartDate = iStartDate;
		mHourOfDay = mRepeatPattern.getStartTime().getHour();
		mMinute = mRepeatPattern.getStartTime().getMinute();
		mSecond = mRepeatPattern.getStartTime().getSecond();
		mAmPm = mRepeatPattern.getStartTime().getAmPm();
		mRepeatTimesPerDay = mRepeatPattern.getRepeatTimes();
		mCurRepeatedTimes = 0;
		mSettingBeforeStartDate = false;
	}

	public ScheduleIterator getIterator()
	{
		return new MonthlyMultipleScheduleIterator(mDayofMonth, mHourOfDay, mMinute,
				mSecond, mAmPm, mStartDate);
	}

	Date calculateNext(Calendar iCal)
	{
		if(mSettingBeforeStartDate)
		{
			iCal.add(Calendar.MONTH, mMonthInterval);
			mSettingBeforeStartDate = false;
		}
		
		// At counter 0 the calendar's time stands as the day's first firing; later calls add the
		// pattern's interval and roll over through Calendar's lenient fields.
		if(mCurRepeatedTimes <= mRepeatTimesPerDay)
		{
			if(mCurRepeatedTimes != 0)
			{
				int lTempCurHour = iCal.get(Calendar.HOUR_OF_DAY);
				int lTemCurMinute = iCal.get(Calendar.MINUTE);
				int lTempNextHour = lTempCurHour + mRepeatPattern.getIntervalHour();
				int lTempNextMinute = lTemCurMinute + mRepeatPattern.getIntervalMinute();
				iCal.set(Calendar.HOUR_OF_DAY, lTempNextHour);
				iCal.set(Calendar.MINUTE, lTempNextMinute);
			}
			mCurRepeatedTimes ++;
		}
		else
		{
			// Moving to the next due month: the start time is applied again, with its hour
			// converted to 24-hour form.
			Calendar lTemCal = CalendarAdjust.AdjustCalender(
					mRepeatPattern.getStartTime().getHour(), 
					mRepeatPattern.getStartTime().getMinute(), 
					mRepeatPattern.getStartTime().getSecond(),
					mRepeatPattern.getStartTime().getAmPm());
			iCal.set(Calendar.HOUR_OF_DAY, lTemCal.get(Calendar.HOUR_OF_DAY));
			iCal.set(Calendar.MINUTE, mRepeatPattern.getStartTime().getMinute());
			iCal.set(Calendar.SECOND, mRepeatPattern.getStartTime().getSecond());
			iCal.add(Calendar.MONTH, mMonthInterval);
			
			// Month 1 is February: days 29 to 31 are skipped there, and null is returned only
			// when no month in the cycle fits.
			// Day 31 works only in the seven months isLargeMonth lists.
			int lFirstMonth = iCal.get(Calendar.MONTH);
			// Example: day 31 with interval 2 from April goes to June and then to August, which
			// has 31 days; day 30 with interval 12 from February lands on February again, so null
			// is returned.
			while((mDayofMonth > 28 && iCal.get(Calendar.MONTH) == 1)
					|| (mDayofMonth > 30 && !isLargeMonth(iCal)))
			{
				iCal.add(Calendar.MONTH, mMonthInterval);
				if(iCal.get(Calendar.MONTH) == lFirstMonth)
				{
					return null;
				}
			}
			// add clamps the day to each month's length while stepping, so the wanted day is set
			// only after a fitting month is found.
			iCal.set(Calendar.DAY_OF_MONTH, mDayofMonth);
			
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

	class MonthlyMultipleScheduleIterator extends ScheduleIterator 
	{
		/**
		 * These hide the schedule's fields of the same names; next() copies them in and out.
		 */
		private int mCurRepeatedTimes;
		private boolean mSettingBeforeStartDate;

		MonthlyMultipleScheduleIterator(int iDayofMonth, int ihourOfDay, int iminute, int isecond, int iAmPm, Date iStartDate)
		{
			super(ihourOfDay, iminute,isecond, iAmPm, iStartDate);
			mCalendar.set(Calendar.DAY_OF_MONTH, iDayofMonth);
			if(!(mCalendar.getTime()).before(mStartDate))
			{
				mCalendar.add(Calendar.MONTH, - mMonthInterval);
				mSettingBeforeStartDate = true;
			}
			else
			{
				// The first firing falls in the next month that is due.
				mCurRepeatedTimes = mRepeatTimesPerDay + 1;
			}
		}

		public Date next() 
		{
			// The lock stops another iterator from swapping its state into the shared fields
			// during this call.
			synchronized(MonthlyMultipleSchedule.this)
			{
				MonthlyMultipleSchedule.this.mCurRepeatedTimes = mCurRepeatedTimes;
				MonthlyMultipleSchedule.this.mSettingBeforeStartDate = mSettingBeforeStartDate;
				Date nextDate = calculateNext(mCalendar);
				mCurRepeatedTimes = MonthlyMultipleSchedule.this.mCurRepeatedTimes;
				mSettingBeforeStartDate = MonthlyMultipleSchedule.this.mSettingBeforeStartDate;
				return nextDate;
			}
		}

		@Override
		public Date current() 
		{	
			mNextFiringTime = mCalendar.getTime();
			return mCalendar.getTime();
		}
		
		private MonthlyMultipleSchedule getSchedule() 
	   {
	      return MonthlyMultipleSchedule.this;
	   }

		public boolean equals(Object o)
	   {
	      if (o instanceof MonthlyMultipleScheduleIterator) 
	      {
	    	  MonthlyMultipleSchedule that = ((MonthlyMultipleScheduleIterator) o).getSchedule();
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
