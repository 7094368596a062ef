/*
 * Daily recurrence storing a day interval that defaults to 1.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects;

import com.ralrerix.tools.mcdgnstc.pluginapi.Recurrence;

public class RecurrenceDaily implements Recurrence {
    private static final long serialVersionUID = 1L;

    private int mInterval;

    public RecurrenceDaily() {
        this.mInterval = 1;
    }

    public RecurrencePattern getRecurrencePattern() {
        return RecurrencePattern.DAILY;
    }

    public RecurrenceDaily(int iInterval) {
        this.mInterval = iInterval;
    }

    public int getDayInterval() {
        return this.mInterval;
    }

    /**
     * Stored as given; zero or negative intervals are not rejected here or in the constructor.
     */
    public void setDayInterval(int iInterval) {
        this.mInterval = iInterval;
    }

}
