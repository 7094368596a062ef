/*
 * Holds the calendar that a schedule's iterator moves: the five-argument constructor sets it to
 * the firing time on the start date, next() advances it and current() reads it.
 */
package com.ralrerix.tools.mcdgnstc.schedule;

import java.util.Calendar;
import java.util.Date;

abstract class ScheduleIterator
{
	Calendar mCalendar = Calendar.getInstance();
	
	ScheduleIterator()
	{
	}

	ScheduleIterator(int ihourOfDay, int iminute, int isecond, int iAmPm, Date iStartDate)
	{
		mCalendar = CalendarAdjust.AdjustCalender(ihourOfDay, iminute, isecond, iAmPm, iStartDate);
	}

	abstract Date next();

	abstract Date current();
}
