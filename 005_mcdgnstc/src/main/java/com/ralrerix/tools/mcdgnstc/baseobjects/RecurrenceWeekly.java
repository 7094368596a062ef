package com.ralrerix.tools.mcdgnstc.baseobjects;

import com.ralrerix.tools.mcdgnstc.pluginapi.Recurrence;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Weekly recurrence on a set of weekdays every interval weeks; by default every week, with no day
 * chosen. Neither value is checked.
 */
public class RecurrenceWeekly implements Recurrence {
    private static final long serialVersionUID = 1L;

    /**
     * Days in Sunday-to-Saturday order, the order of Calendar and of the GUI day lists; value is the
     * position in that order (Sunday is 0).
     */
    public enum DayOfWeek {
        SUNDAY(0, Calendar.SUNDAY),
        MONDAY(1, Calendar.MONDAY),
        TUESDAY(2, Calendar.TUESDAY),
        WEDNESDAY(3, Calendar.WEDNESDAY),
        THURSDAY(4, Calendar.THURSDAY),
        FRIDAY(5, Calendar.FRIDAY),
        SATURDAY(6, Calendar.SATURDAY);

        private final int mValue;
        private final int mCalendarDayOfWeek;

        private DayOfWeek(int iValue, int iCalendarDayOfWeek) {
            mValue = iValue;
            mCalendarDayOfWeek = iCalendarDayOfWeek;
        }

        public int getValue() {
            return mValue;
        }

        /**
         * The matching Calendar.DAY_OF_WEEK constant.
         */
        public int getCalendarDayOfWeek() {
            return mCalendarDayOfWeek;
        }

        /**
         * Day for a Calendar.DAY_OF_WEEK constant, or null when it matches none.
         */
        public static DayOfWeek getDayOfWeek(int iCalendarDayOfWeek) {
            for (DayOfWeek lDay : values()) {
                if (lDay.mCalendarDayOfWeek == iCalendarDayOfWeek) {
                    return lDay;
                }
            }
            return null;
        }
    }

    private int mWeekInterval;
    private List<DayOfWeek> mDaysOfWeek;

    public RecurrenceWeekly() {
        this(1, new ArrayList<DayOfWeek>());
    }

    public RecurrenceWeekly(int iWeekInterval, List<DayOfWeek> iDaysOfWeek) {
        setWeekInterval(iWeekInterval);
        setDaysOfWeek(iDaysOfWeek);
    }

    @Override
    public RecurrencePattern getRecurrencePattern() {
        return RecurrencePattern.WEEKLY;
    }

    public int getWeekInterval() {
        return mWeekInterval;
    }

    public void setWeekInterval(int iWeekInterval) {
        this.mWeekInterval = iWeekInterval;
    }

    public List<DayOfWeek> getDaysOfWeek() {
        return mDaysOfWeek;
    }

    public void setDaysOfWeek(List<DayOfWeek> iDaysOfWeek) {
        this.mDaysOfWeek = iDaysOfWeek;
    }
}
