/*
 * Holds the fields that the schedules share, plus two marker dates: mSpecialEndDate passed as the
 * end date means no end, and mSkipDate is returned for a period with no firing.
 */
package com.ralrerix.tools.mcdgnstc.schedule;

import java.util.Calendar;
import java.util.Date;

abstract class ScheduleAbstract implements Schedule
{
	/**
	 * Built once from the current moment with the year set to 1970; schedules test for it with
	 * equals against this same object.
	 */
	static final Date mSpecialEndDate = getSpecialEndDate();
	static final Date mSkipDate = getSkipDate();
	int mHourOfDay;
	int mMinute;
	int mSecond;
	int mAmPm;
	Date mStartDate;
	Date mEndDate;
	Date mNextFiringTime;
	String mID;

	ScheduleAbstract()
	{
	}

	ScheduleAbstract(String iID, int ihourOfDay, int iminute, int isecond, int iAmPm, Date iStartDate, Date iEndDate)
	{
		mHourOfDay = ihourOfDay;
		mMinute = iminute;
		mSecond = isecond;
		mAmPm = iAmPm;
		mStartDate = iStartDate;
		mEndDate = iEndDate;
		mID = iID;
	}

	ScheduleAbstract(int ihourOfDay, int iminute, int isecond, int iAmPm, Date iStartDate, Date iEndDate)
	{
		mHourOfDay = ihourOfDay;
		mMinute = iminute;
		mSecond = isecond;
		mAmPm = iAmPm;
		mStartDate = iStartDate;
		mEndDate = iEndDate;
	}

	/**
	 * True for the seven months that have 31 days.
	 */
	boolean isLargeMonth(Calendar iCal)
	{
		if (iCal.get(Calendar.MONTH) == Calendar.JANUARY
				|| iCal.get(Calendar.MONTH) == Calendar.MARCH
				|| iCal.get(Calendar.MONTH) == Calendar.MAY
				|| iCal.get(Calendar.MONTH) == Calendar.JULY
				|| iCal.get(Calendar.MONTH) == Calendar.AUGUST
				|| iCal.get(Calendar.MONTH) == Calendar.OCTOBER
				|| iCal.get(Calendar.MONTH) == Calendar.DECEMBER)
		{
			return true;
		}

		return false;
	}

	abstract public ScheduleIterator getIterator();

	abstract Date calculateNext(Calendar iCal);

	/**
	 * Null until an iterator's current() has stored a time.
	 */
	public Date nextTimeToFire()
	{
		return mNextFiringTime;
	}

	private static Date getSpecialEndDate()
	{
		Calendar lCal = Calendar.getInstance();
		lCal.set(Calendar.YEAR, 1970);
		return lCal.getTime();
	}

	private static Date getSkipDate()
	{
		Calendar lCal = Calendar.getInstance();
		lCal.set(Calendar.YEAR, 1900);
		return lCal.getTime();
	}

}
