/*
 * Produces the firing times of a schedule that fires once a year on a chosen month and day at a
 * fixed time, up to an optional end date. getIterator builds an iterator whose calendar sits on
 * that day. Each next() has calculateNext move that calendar one year forward in place, returning
 * null once it passes the end date.
 */
package com.ralrerix.tools.mcdgnstc.schedule;

import java.util.Calendar;
import java.util.Date;

/**
 * usually used to implement Yearly schedule
 * 
 * 
 */
public class YearlySchedule extends ScheduleAbstract {

	private int mDayofMonth;
	private int mMonthOfYear;
	
	/**
	 * 
	 * @param iID
	 * 				schedule id
	 * @param iMonthOfYear
	 * 				specified month
	 * @param idayofMonth
	 * 				specified day
	 */
	public YearlySchedule(String iID, int iMonthOfYear, int idayofMonth,
			int ihourOfDay, int iminute, int isecond, int iAmPm) {

		this(iID, iMonthOfYear, idayofMonth, ihourOfDay, iminute, isecond,iAmPm, new Date());
	}
	
	/**
	 * 
	 * @param iID
	 * 				schedule id
	 * @param iMonthOfYear
	 * 				specified month
	 * @param idayofMonth
	 * 				specified day
	 */
	public YearlySchedule(String iID, int iMonthOfYear, int idayofMonth,
			int ihourOfDay, int iminute, int isecond,int iAmPm, Date iStartDate) {

		// Passing mSpecialEndDate gives a schedule with no end.
		this(iID, iMonthOfYear, idayofMonth, ihourOfDay, iminute, isecond,iAmPm, iStartDate, mSpecialEndDate);
	}

	public YearlySchedule(String iID, int iMonthOfYear, int idayofMonth,
			int ihourOfDay, int iminute, int isecond,int iAmPm, Date iStartDate, Date iEndDate) {

		super(iID, ihourOfDay, iminute, isecond,iAmPm, iStartDate, iEndDate);
		mDayofMonth = idayofMonth;
		mMonthOfYear = iMonthOfYear;
		
	}

	public ScheduleIterator getIterator() {
		return new YearlyScheduleIterator(mMonthOfYear, mDayofMonth, mHourOfDay, mMinute,
				mSecond,mAmPm, mStartDate);
	}
	
	@Override
	Date calculateNext(Calendar iCal) {
		// The year is added before the end check, so even the first next() moves one year from
		// where the iterator constructor left the calendar.
		iCal.add(Calendar.YEAR, 1);

		if (mEndDate.equals(mSpecialEndDate)) {
			return iCal.getTime();
		} else if (iCal.getTime().after(mEndDate)) {
			return null;
		} else {
			return iCal.getTime();
		}
	}

	// Inner class for iterating over a yearly schedule's firings
	class YearlyScheduleIterator extends ScheduleIterator {

		YearlyScheduleIterator(int iMonthofYear, int iDayofMonth, int ihourOfDay,
				int iminute, int isecond, int iAmPm, Date iStartDate) {

			super(ihourOfDay, iminute, isecond, iAmPm, iStartDate);
			
			mCalendar.set(Calendar.DAY_OF_MONTH, iDayofMonth);
			// The month is a Calendar.MONTH value, where 0 is January.
			mCalendar.set(Calendar.MONTH, iMonthofYear);
			
			// If the chosen day is not before the start date, stepping back a year lets the first
			// next() return that same day. An earlier day is left as it is, so the first firing
			// falls a year later.
			if(!mCalendar.getTime().before(YearlySchedule.this.mStartDate)){
				mCalendar.add(Calendar.YEAR, -1);
			}

		}

		public Date next() {
			Date nextDate = YearlySchedule.this.calculateNext(mCalendar);

			return nextDate;
		}

		public Date current() {
			// Records the calendar's time as the schedule's next firing time without moving the
			// calendar.
			YearlySchedule.this.mNextFiringTime = mCalendar.getTime();
			return mCalendar.getTime();
		}

		private YearlySchedule getSchedule() {
			return YearlySchedule.this;
		}

		public boolean equals(Object o) {
			if (o instanceof YearlyScheduleIterator) {
				YearlySchedule that = ((YearlyScheduleIterator) o).getSchedule();
				return this.getSchedule().mID.equalsIgnoreCase(that.mID);
			} else {
				return false;
			}

		}

		public int hashCode() {
			return getSchedule().mID.hashCode();
		}
	}

}
