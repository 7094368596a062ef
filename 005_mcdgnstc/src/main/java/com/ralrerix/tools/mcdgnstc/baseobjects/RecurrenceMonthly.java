/*
 * Monthly recurrence holding a day index and a month interval, both defaulting to 1; every
 * constructor goes through the setters, which store values unchecked.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects;

import com.ralrerix.tools.mcdgnstc.pluginapi.Recurrence;

public class RecurrenceMonthly implements Recurrence {
    private static final long serialVersionUID = 1L;

    private int mDayIndex;
    private int mMonthInterval;

    public RecurrenceMonthly() {
        setDayIndex(1);
        setMonthInterval(1);
    }

    /**
     * The day index comes first and the interval second; swapping them compiles silently since
     * both are int.
     */
    public RecurrenceMonthly(int iDayIndex, int iInterval) {
        setDayIndex(iDayIndex);
        setMonthInterval(iInterval);
    }
    @Override
    public RecurrencePattern getRecurrencePattern() {
        return RecurrencePattern.MONTHLY;
    }

    public void setDayIndex(int dayIndex) {
        this.mDayIndex = dayIndex;
    }

    public int getDayIndex() {
        return mDayIndex;
    }

    public void setMonthInterval(int interval) {
        this.mMonthInterval = interval;
    }

    public int getMonthInterval() {
        return mMonthInterval;
    }

}
