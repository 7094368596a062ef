/*
 * Converts a 12-hour time with an AM/PM flag into a Calendar with milliseconds zeroed, placed
 * either on the day of a given date or on the current day.
 */
package com.ralrerix.tools.mcdgnstc.schedule;

import java.util.Calendar;
import java.util.Date;

public class CalendarAdjust 
{
	
	/**
	 * Keeps the year, month and day of iStartDate and replaces only the time of day.
	 */
	public static Calendar AdjustCalender(int ihourOfDay, int iminute, int isecond, int iAmPm, Date iStartDate)
	{
		Calendar lCalendar = Calendar.getInstance();
		
		lCalendar.setTime(iStartDate);
		lCalendar.set(Calendar.MINUTE, iminute);
		lCalendar.set(Calendar.SECOND, isecond);
		lCalendar.set(Calendar.MILLISECOND, 0 );
		
		// 0 is AM, anything else is PM
		if(iAmPm == 0)
		{
			// 12 AM is midnight, so it maps to hour 0, while 12 PM in the other branch maps to
			// hour 12.
			if(ihourOfDay == 12)
			{
				lCalendar.set(Calendar.HOUR_OF_DAY, 0);
			}
			else
			{
				lCalendar.set(Calendar.HOUR_OF_DAY, ihourOfDay);
			}
		}
		else
		{
			if(ihourOfDay == 12)
			{
				lCalendar.set(Calendar.HOUR_OF_DAY, ihourOfDay);
			}
			else
			{
				// Setting the 12-hour field together with PM gives the 24-hour value, so 3 PM
				// becomes hour 15.
				lCalendar.set(Calendar.HOUR, ihourOfDay);
				lCalendar.set(Calendar.AM_PM, Calendar.PM);
			}
		}
		
		return lCalendar;
	}
	
	/**
	 * Does the same conversion on the current date, keeping today's year, month and day.
	 */
	public static Calendar AdjustCalender(int ihourOfDay, int iminute, int isecond, int iAmPm)
	{
		Calendar lCalendar = Calendar.getInstance();
		
		lCalendar.set(Calendar.MINUTE, iminute);
		lCalendar.set(Calendar.SECOND, isecond);
		lCalendar.set(Calendar.MILLISECOND, 0);
		
		// 0 is AM, anything else is PM
		if(iAmPm == 0)
		{
			if(ihourOfDay == 12)
			{
				lCalendar.set(Calendar.HOUR_OF_DAY, 0);
			}
			else
			{
				lCalendar.set(Calendar.HOUR_OF_DAY, ihourOfDay);
			}
		}
		else
		{
			if(ihourOfDay == 12)
			{
				lCalendar.set(Calendar.HOUR_OF_DAY, ihourOfDay);
			}
			else
			{
				lCalendar.set(Calendar.HOUR, ihourOfDay);
				lCalendar.set(Calendar.AM_PM, Calendar.PM);
			}
		}
		
		return lCalendar;
	}
}
