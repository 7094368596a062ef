/*
 * Describes a daily window from a start time to an end time with an hour and minute step, and
 * counts how many steps after the start fit inside it. The constructor copies the start and end,
 * but the getters hand out the stored objects, so changes made through them or through the setters
 * affect the next count.
 */
package com.ralrerix.tools.mcdgnstc.schedule;

import java.util.Calendar;
import java.util.Date;

public class MultipleTimesPerDay
{
	private StartEndTime mStartTime;
	private StartEndTime mEndTime;
	private int mIntervalHours;
	private int mIntervalMinutes;
	
	public MultipleTimesPerDay(StartEndTime iStartTime, StartEndTime iEndTime, int iIntervalHour, int iIntervalMinute)
	{
		mStartTime = new StartEndTime(iStartTime.getHour(), iStartTime.getMinute(), iStartTime.getSecond(), iStartTime.getAmPm());
		mEndTime = new StartEndTime(iEndTime.getHour(), iEndTime.getMinute(), iEndTime.getSecond(), iEndTime.getAmPm());
		mIntervalHours = iIntervalHour;
		mIntervalMinutes = iIntervalMinute;
	}
	
	/**
	 * Walks a calendar from the start time on the current day by the interval, counting each step
	 * that does not pass the end; 9:00 to 11:00 every hour counts 10:00 and 11:00, giving 2.
	 */
	private int calRepeatTimes()
	{
		int lRepeatTimes = 0;
		
		Calendar lStartCalendar = Calendar.getInstance();
		lStartCalendar = CalendarAdjust.AdjustCalender(mStartTime.getHour(), mStartTime.getMinute(), 
				mStartTime.getSecond(), mStartTime.getAmPm());
		Calendar lEndCalendar = Calendar.getInstance();
		lEndCalendar = CalendarAdjust.AdjustCalender(mEndTime.getHour(), mEndTime.getMinute(), 
				mEndTime.getSecond(), mEndTime.getAmPm());
		
		Date lEndDateTime = lEndCalendar.getTime();
		
		Calendar lTempCalendar = lStartCalendar;
		
		// Equal start and end give 0; an end earlier than the start also gives 0, since the loop
		// never runs.
		if((lTempCalendar.getTime()).toString().equalsIgnoreCase((lEndCalendar.getTime()).toString()))
			return lRepeatTimes;
		
		while(!(lTempCalendar.getTime()).after(lEndDateTime))
		{
			int lTempCurHour = lTempCalendar.get(Calendar.HOUR_OF_DAY);
			int lTemCurMinute = lTempCalendar.get(Calendar.MINUTE);
			int lTempNextHour = lTempCurHour + mIntervalHours;
			int lTempNextMinute = lTemCurMinute + mIntervalMinutes;
			lTempCalendar.set(Calendar.HOUR_OF_DAY, lTempNextHour);
			lTempCalendar.set(Calendar.MINUTE, lTempNextMinute);
			
			if((lTempCalendar.getTime()).after(lEndDateTime))
				break;
			
			lRepeatTimes++;
		}
		
		return lRepeatTimes;
	}
	
	/**
	 * Computed again on each call, so it reflects the current start, end and interval.
	 */
	public int getRepeatTimes()
	{
		return calRepeatTimes();
	}
	
	public void setStartTime(int iHour, int iMinute, int iSecond, int iAmPm)
	{
		mStartTime.setHour(iHour);
		mStartTime.setMinute(iMinute);
		mStartTime.setSecond(iSecond);
		mStartTime.setAmPm(iAmPm);
	}
	
	public StartEndTime getStartTime()
	{
		return mStartTime;
	}
	
	public void setEndTime(int iHour, int iMinute, int iSecond, int iAmPm)
	{
		mEndTime.setHour(iHour);
		mEndTime.setMinute(iMinute);
		mEndTime.setSecond(iSecond);
		mEndTime.setAmPm(iAmPm);
	}
	
	public StartEndTime getEndTime()
	{
		return mEndTime;
	}
	
	public void setIntervalHour(int iIntervalHour)
	{
		mIntervalHours = iIntervalHour;
	}
	
	public int getIntervalHour()
	{
		return mIntervalHours;
	}
	
	public void setIntervalMinute(int iIntervalMinute)
	{
		mIntervalMinutes = iIntervalMinute;
	}
	
	public int getIntervalMinute()
	{
		return mIntervalMinutes;
	}
}
