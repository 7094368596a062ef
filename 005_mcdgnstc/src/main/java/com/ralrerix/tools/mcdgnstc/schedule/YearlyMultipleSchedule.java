/*
 * Produces the firing times of a schedule that fires several times on one month and day each year.
 * Firings start at the pattern's start time and step by its hour and minute interval. getIterator
 * builds an iterator whose calendar sits on that day. Each next() hands the calendar to
 * calculateNext, which moves it in place to the next firing, or returns null once it passes a set
 * end date. The repeat count and the year flag are fields of the schedule, so all iterators of one
 * schedule share them.
 */
package com.ralrerix.tools.mcdgnstc.schedule;

import java.util.Calendar;
import java.util.Date;

/**
 * usually used to implement Yearly schedule
 * 
 */
public class YearlyMultipleSchedule extends ScheduleAbstract {
	private int mDayofMonth;
	private int mMonthOfYear;
	private MultipleTimesPerDay mRepeatPattern;
	private int mRepeatTimesPerDay;
	/**
	 * Firings made so far on the current day; 0 means none yet, so the next firing keeps the start
	 * time.
	 */
	private int mCurRepeatedTimes;
	/**
	 * Set when the iterator constructor stepped the calendar back a year; calculateNext adds that
	 * year back once and clears it.
	 */
	private boolean mSettingBeforeStartDate;

	/**
	 * 
	 * @param iID
	 *            schedule id
	 * @param iPattern
	 *            daily multiple times repeat pattern
	 * @param iMonthOfYear
	 *            specified month
	 * @param iDayOfMonth
	 *            specified day
	 */
	public YearlyMultipleSchedule(String iID, MultipleTimesPerDay iPattern,
			int iMonthOfYear, int iDayOfMonth) {
		this(iID, iPattern, iMonthOfYear, iDayOfMonth, new Date());

	}

	/**
	 * 
	 * @param iID
	 *            schedule id
	 * @param iPattern
	 *            daily multiple times repeat pattern
	 * @param iMonthOfYear
	 *            specified month
	 * @param iDayOfMonth
	 *            specified day
	 * @param iStartDate
	 *            schedule startDate
	 */
	public YearlyMultipleSchedule(String iID, MultipleTimesPerDay iPattern,
			int iMonthOfYear, int iDayOfMonth, Date iStartDate) {
		this(iID, iPattern, iMonthOfYear, iDayOfMonth, iStartDate, mSpecialEndDate);

	}

	/**
	 * 
	 * @param iID
	 *            schedule id
	 * @param iPattern
	 *            daily multiple times repeat pattern
	 * @param iMonthOfYear
	 *            specified month
	 * @param iDayOfMonth
	 *            specified day
	 * @param iStartDate
	 *            schedule startDate
	 * @param iEndDate
	 *            schedule endDate
	 */
	public YearlyMultipleSchedule(String iID, MultipleTimesPerDay iPattern,
			int iMonthOfYear, int iDayOfMonth, Date iStartDate, Date iEndDate) {

		// No base constructor with arguments is called here, so the inherited fields are set one
		// by one and the time of day is read from the pattern's start time.
		mMonthOfYear = iMonthOfYear;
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
		System.out.println("repeat times per day: " + mRepeatTimesPerDay);
	}

	@Override
	public ScheduleIterator getIterator() {
		return new YearlyMultipleScheduleIterator(mMonthOfYear, mDayofMonth,
				mHourOfDay, mMinute, mSecond, mAmPm, mStartDate);
	}

	@Override
	Date calculateNext(Calendar iCal) {
		if (mSettingBeforeStartDate) {
			iCal.add(Calendar.YEAR, 1);
			mSettingBeforeStartDate = false;
		}

		// With a repeat number of 3, counts 0 to 3 give four firings on the day before the else
		// branch moves on.
		if (mCurRepeatedTimes <= mRepeatTimesPerDay) {
			if (mCurRepeatedTimes != 0) {
				int lTempCurHour = iCal.get(Calendar.HOUR_OF_DAY);
				int lTemCurMinute = iCal.get(Calendar.MINUTE);
				int lTempNextHour = lTempCurHour
						+ mRepeatPattern.getIntervalHour();
				int lTempNextMinute = lTemCurMinute
						+ mRepeatPattern.getIntervalMinute();

				// With a lenient Calendar, the default, values past their range carry over: at
				// 09:30 with a 1 hour 45 minute interval, hour 10 and minute 75 read back as
				// 11:15.
				iCal.set(Calendar.HOUR_OF_DAY, lTempNextHour);
				iCal.set(Calendar.MINUTE, lTempNextMinute);
			}
			mCurRepeatedTimes++;

		} else {
			// all repeats of the day are done: reset to the start time and move to next year
			Calendar lTemCal = CalendarAdjust.AdjustCalender(mRepeatPattern
					.getStartTime().getHour(), mRepeatPattern.getStartTime()
					.getMinute(), mRepeatPattern.getStartTime().getSecond(),
					mRepeatPattern.getStartTime().getAmPm() );
			// The hour comes from the calendar that CalendarAdjust.AdjustCalender builds from the
			// start hour and AM/PM value; minute and second are copied from the start time
			// directly.
			iCal.set(Calendar.HOUR_OF_DAY, lTemCal.get(Calendar.HOUR_OF_DAY));
			iCal.set(Calendar.MINUTE, mRepeatPattern.getStartTime().getMinute());
			iCal.set(Calendar.SECOND, mRepeatPattern.getStartTime().getSecond());

			iCal.add(Calendar.YEAR, 1);
			// This reset firing counts as the first of the new day, so the count restarts at 1.
			mCurRepeatedTimes = 1;

		}

		// An end date equal to mSpecialEndDate means the schedule has no end.
		if (mEndDate.equals(mSpecialEndDate)) {
			return iCal.getTime();
		} else if (iCal.getTime().after(mEndDate)) {
			return null;
		} else {

			return iCal.getTime();
		}
	}

	class YearlyMultipleScheduleIterator extends ScheduleIterator {
		YearlyMultipleScheduleIterator(int iMonthofYear, int iDayofMonth,
				int ihourOfDay, int iminute, int isecond, int iAmPm,
				Date iStartDate) {

			super(ihourOfDay, iminute, isecond, iAmPm, iStartDate);

			mCalendar.set(Calendar.DAY_OF_MONTH, iDayofMonth);
			// The month is a Calendar.MONTH value, where 0 is January.
			mCalendar.set(Calendar.MONTH, iMonthofYear);

			// If the chosen day at the calendar's current year is on or after the start date, the
			// year goes back one and the flag makes the first calculateNext add it back, so that
			// day is the first firing.
			if (!mCalendar.getTime().before(YearlyMultipleSchedule.this.mStartDate)) {
				mCalendar.add(Calendar.YEAR, -1);
				YearlyMultipleSchedule.this.mSettingBeforeStartDate = true;
			} else {
				mCalendar.add(Calendar.YEAR, 1);
			}

		}

		public Date next() {
			Date nextDate = YearlyMultipleSchedule.this.calculateNext(mCalendar);

			return nextDate;
		}

		public Date current() {
			YearlyMultipleSchedule.this.mNextFiringTime = mCalendar.getTime();
			return mCalendar.getTime();
		}

		private YearlyMultipleSchedule getSchedule() {
			return YearlyMultipleSchedule.this;
		}

		public boolean equals(Object o) {
			if (o instanceof YearlyMultipleScheduleIterator) {
				YearlyMultipleSchedule that = ((YearlyMultipleScheduleIterator) o)
						.getSchedule();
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
