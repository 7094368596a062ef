/*
 * Monthly recurrence fixed by a week index, a day of the week and an interval, defaulting to week
 * 1, Sunday and 1. The setters store values as given, with no range or null checks.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects;

import com.ralrerix.tools.mcdgnstc.pluginapi.Recurrence;

public class RecurrenceMonthlyDynamic implements Recurrence {
    private static final long serialVersionUID = 1L;

    private int mWeekIndex;
    private RecurrenceWeekly.DayOfWeek mDayOfWeek;
    private int mInterval;

    public RecurrenceMonthlyDynamic() {
        //default value
        setWeekIndex(1);
        setDayOfWeek(RecurrenceWeekly.DayOfWeek.SUNDAY);
        setInterval(1);
    }

    /**
     * The first argument, named iDayIndex, is stored as the week index through setWeekIndex.
     */
    public RecurrenceMonthlyDynamic(int iDayIndex,
            RecurrenceWeekly.DayOfWeek iDayOfWeek,
            int iInterval) {
        setWeekIndex(iDayIndex);
        setDayOfWeek(iDayOfWeek);
        setInterval(iInterval);
    }
    @Override
    public RecurrencePattern getRecurrencePattern() {
        return RecurrencePattern.MONTHLY_DYNAMIC;
    }
    public void setWeekIndex(int iWeekIndex) {
        this.mWeekIndex = iWeekIndex;
    }

    public int getWeekIndex() {
        return mWeekIndex;
    }

    public void setInterval(int iInterval) {
        this.mInterval = iInterval;
    }

    public int getInterval() {
        return mInterval;
    }

    /**
     * A null day of week is accepted and returned as is by getDayOfWeek.
     */
    public void setDayOfWeek(RecurrenceWeekly.DayOfWeek iDayOfWeek) {
        this.mDayOfWeek = iDayOfWeek;
    }

    public RecurrenceWeekly.DayOfWeek getDayOfWeek() {
        return mDayOfWeek;
    }
}
