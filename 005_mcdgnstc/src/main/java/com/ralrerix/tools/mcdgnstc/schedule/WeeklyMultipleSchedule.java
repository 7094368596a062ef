package com.ralrerix.tools.mcdgnstc.schedule;

import com.ralrerix.tools.mcdgnstc.baseobjects.RecurrenceWeekly;

import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.TreeSet;

/***
 * Defines a schedule using weekly plus multiple times per day
 *
 */
public class WeeklyMultipleSchedule extends ScheduleAbstract {
    private MultipleTimesPerDay mRepeatPattern;
    private Collection<RecurrenceWeekly.DayOfWeek> mDaysOfWeek;
    private int mWeekInterval;      //Such as repeat every 3 weeks, the interval is 3
    private int mFirstDayOfWeek;
    Iterator<RecurrenceWeekly.DayOfWeek> mChosenDaysOfWeekIterator;
    private int mRepeatTimesPerDay;
    private int mCurRepeatedTimes;
    private boolean mADayDone;



    public WeeklyMultipleSchedule(String iID, MultipleTimesPerDay iPattern, int iWeekInterval, Collection<RecurrenceWeekly.DayOfWeek> iChosenDaysOfWeek) {
        this(iID, iPattern, iWeekInterval, iChosenDaysOfWeek, new Date());
    }

    public WeeklyMultipleSchedule(String iID, MultipleTimesPerDay iPattern, int iWeekInterval, Collection<RecurrenceWeekly.DayOfWeek> iChosenDaysOfWeek, Date iStartDate) {
        this(iID, iPattern, iWeekInterval, iChosenDaysOfWeek, iStartDate, ScheduleAbstract.mSpecialEndDate);
    }

    public WeeklyMultipleSchedule(String iID, MultipleTimesPerDay iPattern, int iWeekInterval, Collection<RecurrenceWeekly.DayOfWeek> iChosenDaysOfWeek, Date iStartDate, Date iEndDate) {
        mWeekInterval = iWeekInterval;
        mRepeatPattern = iPattern;


        // Copying into a TreeSet sorts the days and drops repeats, so iteration follows the days
        // in the DayOfWeek order.
        mDaysOfWeek = new TreeSet<>(iChosenDaysOfWeek);

        mEndDate = iEndDate;
        mID = iID;
        mStartDate = iStartDate;
        mHourOfDay = mRepeatPattern.getStartTime().getHour();
        mMinute = mRepeatPattern.getStartTime().getMinute();
        mSecond = mRepeatPattern.getStartTime().getSecond();
        mAmPm = mRepeatPattern.getStartTime().getAmPm();
        mRepeatTimesPerDay = mRepeatPattern.getRepeatTimes();

        mCurRepeatedTimes = 0;
        mADayDone = false;

        Calendar lStartDateCal = Calendar.getInstance();
        lStartDateCal.setTime(mStartDate);
        // Used to pick the first chosen day that is not before the start weekday.
        int mStartDateDayOfWeek = lStartDateCal.get(Calendar.DAY_OF_WEEK);
        int lCurDaysOfWeek;

        mChosenDaysOfWeekIterator = mDaysOfWeek.iterator();
        if (mChosenDaysOfWeekIterator.hasNext()) {
            lCurDaysOfWeek = mChosenDaysOfWeekIterator.next().getCalendarDayOfWeek();
        }
        else{           //No chosen days: mFirstDayOfWeek is left unset.
            // Without chosen days, mFirstDayOfWeek stays 0, and calculateNext would throw on
            // next() once a day is done.
            return;
        }



        // loop though the recur_on_week days to find matching...
        while (mStartDateDayOfWeek > lCurDaysOfWeek && mChosenDaysOfWeekIterator.hasNext()) {
            lCurDaysOfWeek = mChosenDaysOfWeekIterator.next().getCalendarDayOfWeek();
            if (mStartDateDayOfWeek <= lCurDaysOfWeek)  {
                break;
            }
        }
        // When no chosen day is at or after the start weekday, the first one is used; the
        // iterator then places it in the next due week.
        if (mStartDateDayOfWeek > lCurDaysOfWeek) {
            mChosenDaysOfWeekIterator = mDaysOfWeek.iterator();
            lCurDaysOfWeek = mChosenDaysOfWeekIterator.next().getCalendarDayOfWeek();
        }

        // now set the first day
        mFirstDayOfWeek = lCurDaysOfWeek;

        //Notice: the last iterator ends at the point; getIterator resets it to the original one.

    }



    public ScheduleIterator getIterator() {
        // A new iterator starts from the first firing again: the repeat counter and the day
        // position go back to where the constructor put them, just after the first day.
        mCurRepeatedTimes = 0;
        mChosenDaysOfWeekIterator = mDaysOfWeek.iterator();
        while (mChosenDaysOfWeekIterator.hasNext()) {
            if (mChosenDaysOfWeekIterator.next().getCalendarDayOfWeek() == mFirstDayOfWeek) {
                break;
            }
        }
        return new WeeklyMultipleScheduleIterator(mFirstDayOfWeek, mHourOfDay, mMinute, mSecond, mAmPm, mStartDate);
    }

    //We need to find the "TimesPerDay" times firing from the starting time.
    Date calculateNext(Calendar iCal) {
        // Day, week and repeat counters live in the schedule, not the iterator, so every iterator
        // from getIterator shares them; getIterator sets them back for the new iterator.
        if (mADayDone) {
            if (mChosenDaysOfWeekIterator.hasNext()) {
                int lCurDaysOfWeek = mChosenDaysOfWeekIterator.next().getCalendarDayOfWeek();  //Already at next day of week
                iCal.set(Calendar.DAY_OF_WEEK, lCurDaysOfWeek);
            } else {        //Reach the last chosen day.
                mChosenDaysOfWeekIterator = mDaysOfWeek.iterator();                            //Reset the iterator to the beginning.
                int lFirstOfDaysOfWeek = mChosenDaysOfWeekIterator.next().getCalendarDayOfWeek();
                iCal.set(Calendar.DAY_OF_WEEK, lFirstOfDaysOfWeek);
                // Moves forward mWeekInterval weeks only after the last chosen day, e.g. an
                // interval of 2 skips one whole week.
                iCal.add(Calendar.WEEK_OF_MONTH, mWeekInterval);
            }

            Calendar lTemCal = CalendarAdjust.AdjustCalender(mRepeatPattern.getStartTime().getHour(), mRepeatPattern.getStartTime().getMinute(), mRepeatPattern.getStartTime().getSecond(), mRepeatPattern.getStartTime().getAmPm());

            // The hour comes from the adjusted calendar so that AM and PM are applied; the minute
            // and second are copied as they are.
            iCal.set(Calendar.HOUR_OF_DAY, lTemCal.get(Calendar.HOUR_OF_DAY));
            iCal.set(Calendar.MINUTE, mRepeatPattern.getStartTime().getMinute());
            iCal.set(Calendar.SECOND, mRepeatPattern.getStartTime().getSecond());

            mADayDone = false;
            mCurRepeatedTimes = 0;
        }

        //If not a new day, get next interval time
        if (mCurRepeatedTimes <= mRepeatTimesPerDay) {
            if (mCurRepeatedTimes != 0) {              //If it's not the first repeated time for one day. We need to add interval and get bounced time.

                int lTempCurHour = iCal.get(Calendar.HOUR_OF_DAY);
                int lTemCurMinute = iCal.get(Calendar.MINUTE);
                int lTempNextHour = lTempCurHour + mRepeatPattern.getIntervalHour();
                int lTempNextMinute = lTemCurMinute + mRepeatPattern.getIntervalMinute();

                // A lenient Calendar carries overflow, so minute 75 rolls into the next hour and
                // hour 25 into the next day.
                iCal.set(Calendar.HOUR_OF_DAY, lTempNextHour);
                iCal.set(Calendar.MINUTE, lTempNextMinute);

            }
            mCurRepeatedTimes++;
        }

        //If curRepeatedTimes exceed the beginningRepeatedTime, we consider this day is done. reset the curRepeatedTimes to 0 and add days to the next chosen.
        if (mCurRepeatedTimes > mRepeatTimesPerDay) {
            mADayDone = true;
        }

        // The special end date means no end, so the date is never checked.
        if (mEndDate.equals(mSpecialEndDate))  {
            return iCal.getTime();        
        }
        else if (iCal.getTime().after(mEndDate))  {
            return null;
        }
        else {
            return iCal.getTime();         
        }
    }


    class WeeklyMultipleScheduleIterator extends ScheduleIterator {

        WeeklyMultipleScheduleIterator(int idayofWeek, int ihourOfDay, int iminute, int isecond, int iAmPm, Date iStartDate) {
            super(ihourOfDay, iminute, isecond, iAmPm, iStartDate);
            mCalendar.set(Calendar.DAY_OF_WEEK, idayofWeek);
            Calendar lStartCal = Calendar.getInstance();
            lStartCal.setTime(iStartDate);
            if (idayofWeek > 0 && idayofWeek < lStartCal.get(Calendar.DAY_OF_WEEK)) {
                mCalendar.add(Calendar.WEEK_OF_YEAR, mWeekInterval);
            }
            // Creating an iterator resets the shared day flag, which affects any other live
            // iterator of this schedule.
            WeeklyMultipleSchedule.this.mADayDone = false;
        }

        public Date next() {
            Date nextDate = WeeklyMultipleSchedule.this.calculateNext(mCalendar);
            return nextDate;
        }

        public Date current() {
            // current() also records the time in the schedule's mNextFiringTime.
            WeeklyMultipleSchedule.this.mNextFiringTime = mCalendar.getTime();
            return mCalendar.getTime();

        }

        private WeeklyMultipleSchedule getSchedule() {
            return WeeklyMultipleSchedule.this;
        }


        /**
         * Equality and the hash go by schedule ID ignoring case, and hashCode does not ignore
         * case. Scheduler.removeSchedule depends on this to find the tasks of a schedule.
         */
        public boolean equals(Object o) {
            if (o instanceof WeeklyMultipleScheduleIterator) {
                WeeklyMultipleSchedule that = ((WeeklyMultipleScheduleIterator) o).getSchedule();
                return getSchedule().mID.equalsIgnoreCase(that.mID);

            }
            return false;

        }

        public int hashCode() {
            return getSchedule().mID.hashCode();

        }
    }
}
