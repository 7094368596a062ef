package com.ralrerix.tools.mcdgnstc.baseobjects;

import com.ralrerix.tools.mcdgnstc.pluginapi.Recurrence;

/**
 * This is a yearly pattern anchored on the Nth given weekday of a month. For example, week 4,
 * THURSDAY, month 11 is the fourth Thursday of November.
 */
public class RecurrenceYearlyDynamic implements Recurrence
{
    private static final long serialVersionUID = 1L;

    /**
     * Constructs a YearlyDynamic pattern
     */
    public RecurrenceYearlyDynamic()
    {
        // The default is the first Sunday of January. It is built through the setters, as with the
        // explicit constructor.
        setWeekIndex(1);
        setDayOfWeek(RecurrenceWeekly.DayOfWeek.SUNDAY);
        setMonthIndex(1);
    }

    /**
     * @param iDayIndex the week index within the month
     * @param iDayOfWeek the day of the week
     * @param iInterval the month
     */
    public RecurrenceYearlyDynamic(int iDayIndex, RecurrenceWeekly.DayOfWeek iDayOfWeek, int iInterval)
    {
        // The first argument is the week index and the last is the month. None of the three values
        // is validated, and a null day of week is stored as null.
        setWeekIndex(iDayIndex);
        setDayOfWeek(iDayOfWeek);
        setMonthIndex(iInterval);

    }

    @Override
    public RecurrencePattern getRecurrencePattern()
    {
        // This class reports YEARLY_DYNAMIC, so code that dispatches on the pattern treats it as
        // that kind.
        return RecurrencePattern.YEARLY_DYNAMIC;
    }

    /**
     * The week index of a month for example, the first week in January 1 - 7
     * would translate to 1, the second week in January 8 - 14 would translate
     * to 2.
     *
     * @param iWeekIndex the week index
     */
    public void setWeekIndex(int iWeekIndex)
    {
        mWeekIndex = iWeekIndex;
    }

    /**
     * The week index of a month for example, the first week in January 1 - 7
     * would translate to 1, the second week in January 8 - 14 would translate
     * to 2.
     *
     * @return the week index
     */
    public int getWeekIndex()
    {
        return mWeekIndex;
    }

    /**
     * The day of the week
     *
     * @param iDayOfWeek the day of the week
     */
    public void setDayOfWeek(RecurrenceWeekly.DayOfWeek iDayOfWeek)
    {
        mDayOfWeek = iDayOfWeek;
    }

    /**
     * The day of the week
     *
     * @return the day of the week
     */
    public RecurrenceWeekly.DayOfWeek getDayOfWeek()
    {
        return mDayOfWeek;
    }

    /**
     * The month in the range 1..12, 1 = January, 2 = February, etc.
     *
     * @param iMonthIndex the month
     */
    public void setMonthIndex(int iMonthIndex)
    {
        mMonthIndex = iMonthIndex;
    }

    /**
     * The month in the range 1..12, 1 = January, 2 = February, etc.
     *
     * @return the month
     */
    public int getMonthIndex()
    {
        return mMonthIndex;
    }

    private int mWeekIndex;
    private RecurrenceWeekly.DayOfWeek mDayOfWeek;
    private int mMonthIndex;
}
