package com.ralrerix.tools.mcdgnstc.baseobjects;

import com.ralrerix.tools.mcdgnstc.pluginapi.Recurrence;

/**
 * The RecurrenceYearly class defines a pattern that represents a reoccurring
 * event that repeats on the same day every year. An example of this type would
 * be the Xmas holiday which always falls every year on Dec 25th.
 */
public class RecurrenceYearly implements Recurrence
{
    /**
     * This is a fixed serialization version. Changing the fields without changing it may break
     * reading of previously serialized instances.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Constructs a yearly pattern on the first day of January.
     */
    public RecurrenceYearly()
    {
        // Both fields are set through the public setters, so any rule later added to a setter also
        // applies to this default of January 1.
        setDayIndex(1);
        setMonthIndex(1);
    }

    /**
     * Constructs a Year for a specific day and month.
     *
     * @param iDayIndex the day of the month i.e. 15
     * @param iInterval the month i.e. 2
     */
    public RecurrenceYearly(int iDayIndex, int iInterval)
    {
        // The second argument is the month, not an interval, so (15, 2) means February 15. Neither
        // value is range-checked here, and negative day values are stored as given.
        setDayIndex(iDayIndex);
        setMonthIndex(iInterval);
    }

    /**
     * @see com.ralrerix.tools.mcdgnstc.pluginapi.Recurrence#getRecurrencePattern()
     */
    @Override
    public RecurrencePattern getRecurrencePattern()
    {
        return RecurrencePattern.YEARLY;
    }

    /**
     * The day of the month in the range 1..31. Can be set to -1, -2, -3, or -4
     * which means Last, 2nd Last, 3rd Last and 4th Last, a setting of -1 will
     * cause the recurrence pattern to always renew on the last day of the
     * month, regardless of what month the pattern occurs in.
     *
     * @param iDayIndex the day to set, where -1 is the last, -2 is 2nd to last,
     * etc. Normally in the range of 1 thru 31.
     */
    public void setDayIndex(int iDayIndex)
    {
        // The value is stored without validation, so 0, values below -4 and values above 31 are
        // all kept unchanged.
        mDayIndex = iDayIndex;
    }

    /**
     * Gets the day of the month in the range 1..31. Can be set to -1, -2, -3,
     * or -4 which means Last, 2nd Last, 3rd Last and 4th Last, a setting of -1
     * will cause the recurrence pattern to always renew on the last day of the
     * month, regardless of what month the pattern occurs in.
     *
     * @return int the day to renew the pattern on of a month.
     */
    public int getDayIndex()
    {
        return mDayIndex;
    }

    /**
     * The month in the range 1..12, 1 = January, 2 = February, etc.
     *
     * @param iMonthIndex the month
     */
    public void setMonthIndex(int iMonthIndex)
    {
        // No range check is done. A month outside 1..12 is stored as given, and readers of this
        // object must handle it.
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

    /**
     * The day of the month in the range 1..31. Can be set to -1, -2, -3, or -4
     * which means Last, 2nd Last, 3rd Last and 4th Last, a setting of -1 will
     * cause the recurrence pattern to always renew on the last day of the
     * month, regardless of what month the pattern occurs in.
     */
    private int mDayIndex;
    /**
     * The month in the range 1..12, 1 = January, 2 = February, etc.
     */
    private int mMonthIndex;
}
