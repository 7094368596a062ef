package com.ralrerix.tools.mcdgnstc.schedule;

import com.ralrerix.tools.mcdgnstc.baseobjects.RecurrenceWeekly;

import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.TreeSet;

/**
 * usually used to implement Weekly schedule
 *
 */
public class WeeklySchedule extends ScheduleAbstract {

	private Collection<RecurrenceWeekly.DayOfWeek> mDaysOfWeek;

	private int mWeekInterval;

	private int mOneBeforeFirstDayOfWeek;

	/**
	 * How many chosen days the day position skips before the first firing.
	 */
	private int mIndexFirstDayOfWeek;

	Iterator<RecurrenceWeekly.DayOfWeek> mChosenDaysOfWeekIterator;

	/**
	 * @param iID
	 *            ID parameter for a schedule
	 * @param iDaysOfWeek
	 *            chosen days of week
	 * @param iWeekInterval
	 *            how long between adjacent weeks
	 */
	public WeeklySchedule(String iID, Collection<RecurrenceWeekly.DayOfWeek> iDaysOfWeek, int iWeekInterval, int iHourOfDay,
			int iMinute, int iSecond, int iAmPm) {

		this(iID, iDaysOfWeek, iWeekInterval, iHourOfDay, iMinute, iSecond,iAmPm, new Date());
	}

	/**
	 * @param iID
	 *            ID parameter for a schedule
	 * @param iDaysOfWeek
	 *            chosen days of week
	 * @param iWeekInterval
	 *            how long between adjacent weeks
	 */
	public WeeklySchedule(String iID, Collection<RecurrenceWeekly.DayOfWeek> iDaysOfWeek, int iWeekInterval, int ihourOfDay,
			int iminute, int isecond, int iAmPm, Date iStartDate) {
		this(iID, iDaysOfWeek, iWeekInterval, ihourOfDay, iminute, isecond, iAmPm,iStartDate, mSpecialEndDate);
	}

	/**
	 * @param iID
	 *            ID parameter for a schedule
	 * @param iDaysOfWeek
	 *            chosen days of week
	 * @param iWeekInterval
	 *            how long between adjacent weeks
	 */
	public WeeklySchedule(String iID, Collection<RecurrenceWeekly.DayOfWeek> iDaysOfWeek, int iWeekInterval, int ihourOfDay,
			int iminute, int isecond, int iAmPm, Date iStartDate, Date iEndDate) {

		super(iID, ihourOfDay, iminute, isecond, iAmPm ,iStartDate, iEndDate);
		// Copying into a TreeSet sorts the chosen days and drops duplicates, so the iterators
		// below walk the days in ascending order whatever order the caller gave.
		mDaysOfWeek = new TreeSet<RecurrenceWeekly.DayOfWeek>(iDaysOfWeek);
		mWeekInterval = iWeekInterval;
		Calendar lStartDateCal = Calendar.getInstance();
		lStartDateCal.setTime(mStartDate);
		int mStartDateDayOfWeek = lStartDateCal.get(Calendar.DAY_OF_WEEK);

		mChosenDaysOfWeekIterator = mDaysOfWeek.iterator();

		Iterator<RecurrenceWeekly.DayOfWeek> lChosenDaysOfWeekIterator = mDaysOfWeek
				.iterator();

		int lIndexFirstDayOfWeek = 0;

		// With an empty day collection this block is skipped and mOneBeforeFirstDayOfWeek stays 0,
		// and calculateNext will call next() on an empty iterator.
		if (lChosenDaysOfWeekIterator.hasNext()) {
			int lCurDaysOfWeek = lChosenDaysOfWeekIterator.next()
					.getCalendarDayOfWeek();
			// Counts the chosen days earlier than the start date's weekday, stopping at the first
			// chosen day not earlier than it; that count is replayed on the shared
			// iterator below.
			while (lCurDaysOfWeek < mStartDateDayOfWeek) {
				lIndexFirstDayOfWeek++;
				if (!lChosenDaysOfWeekIterator.hasNext()) {
					break;
				}
				lCurDaysOfWeek = lChosenDaysOfWeekIterator.next().getCalendarDayOfWeek();
			}
			int lOneBeforeFirstDaysOfWeek = lCurDaysOfWeek;

			// advance the shared iterator to the same position as the chosen first day
			for (int i = 0; i < lIndexFirstDayOfWeek; i++) {
				if (mChosenDaysOfWeekIterator.hasNext()) {
					lOneBeforeFirstDaysOfWeek = mChosenDaysOfWeekIterator
							.next().getCalendarDayOfWeek();
				}
			}
			mOneBeforeFirstDayOfWeek = lOneBeforeFirstDaysOfWeek;
			mIndexFirstDayOfWeek = lIndexFirstDayOfWeek;
		}

	}

	@Override
	public ScheduleIterator getIterator() {
		// A new iterator starts from the first firing again: the day position goes back to where
		// the constructor put it, wherever an earlier iterator has moved it.
		mChosenDaysOfWeekIterator = mDaysOfWeek.iterator();
		for (int i = 0; i < mIndexFirstDayOfWeek && mChosenDaysOfWeekIterator.hasNext(); i++) {
			mChosenDaysOfWeekIterator.next();
		}
		return new WeeklyScheduleIterator(mOneBeforeFirstDayOfWeek,
				mHourOfDay, mMinute, mSecond,mAmPm ,mStartDate);
	}

	@Override
	Date calculateNext(Calendar iCal) {
		// The shared iterator is a field of the schedule, so every iterator from getIterator
		// advances the same day position; getIterator sets it back for the new iterator.
		if (mChosenDaysOfWeekIterator.hasNext()) {
			int lCurDaysOfWeek = mChosenDaysOfWeekIterator.next()
					.getCalendarDayOfWeek();
			iCal.set(Calendar.DAY_OF_WEEK, lCurDaysOfWeek);
		} else {
			// Wrapping past the last chosen day restarts at the earliest one and jumps
			// mWeekInterval weeks, e.g. interval 2 turns a Friday into the Monday two weeks later.
			mChosenDaysOfWeekIterator = mDaysOfWeek
					.iterator();
			int lFirstOfDaysOfWeek = mChosenDaysOfWeekIterator.next().getCalendarDayOfWeek();
			iCal.set(Calendar.DAY_OF_WEEK, lFirstOfDaysOfWeek);
			iCal.add(Calendar.WEEK_OF_YEAR, mWeekInterval);
		}
		// The special end date means no limit, so the date is returned without the end check.
		if (mEndDate.equals(mSpecialEndDate)) {
			return iCal.getTime();
		} else if (iCal.getTime().after(mEndDate)) {
			return null;
		} else {
			return iCal.getTime();
		}
	}

	class WeeklyScheduleIterator extends ScheduleIterator {
		WeeklyScheduleIterator(int iFirstDayOfWeek, int ihourOfDay,
				int iminute, int isecond, int iAmPm, Date iStartDate) {

			super(ihourOfDay, iminute, isecond, iAmPm, iStartDate);

			// Places the calendar on the day found by the constructor in the start date's week,
			// before any firing is computed.
			mCalendar.set(Calendar.DAY_OF_WEEK, iFirstDayOfWeek);
		}

		public Date next() {
			Date nextDate = WeeklySchedule.this.calculateNext(mCalendar);

			return nextDate;

		}

		public  Date current() {
			// current also records the calendar time on the schedule as its next firing time, so
			// calling it has a side effect.
			WeeklySchedule.this.mNextFiringTime = mCalendar.getTime();
			return mCalendar.getTime();
		}

		private WeeklySchedule getSchedule() {
			return WeeklySchedule.this;
		}

		/**
		 * Two iterators are equal when their schedules' IDs match ignoring case.
		 */
		public boolean equals(Object o) {
			if (o instanceof WeeklyScheduleIterator) {
				WeeklySchedule that = ((WeeklyScheduleIterator) o).getSchedule();
				return this.getSchedule().mID.equalsIgnoreCase(that.mID);
			} else {
				return false;
			}
		}

		public int hashCode() {
			// Hashes the ID as written, so IDs differing only in case may hash differently while
			// still equal.
			return getSchedule().mID.hashCode();
		}

	}

}
