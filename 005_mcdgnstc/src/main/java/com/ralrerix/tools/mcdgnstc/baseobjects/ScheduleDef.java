/*
 * Holds one schedule as a repository object: an active flag, trigger info, recurrence, start and
 * end dates, plus a name and description kept under one fixed key in the inherited name and
 * description maps. getDefinition turns only the active flag and the two dates into StateContainer
 * text, and setDefinition reads those three states back, so trigger info and recurrence are not
 * part of that text. The nested TimeHolder keeps a 12-hour clock time with AM/PM that round-trips
 * through "hh:mm:ss AM" text. TriggerInfoOnce and TriggerInfoMultiple are two TriggerInfo kinds:
 * one holds a single execution time, the other a start/end window with an hour and minute
 * interval.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects;

import com.ralrerix.tools.mcdgnstc.baseobjects.repository.IRepositoryObjectFactory;
import com.ralrerix.tools.mcdgnstc.baseobjects.repository.RepositoryObject;
import com.ralrerix.tools.mcdgnstc.baseobjects.repository.RepositoryObjectFactoryAbstract;
import com.ralrerix.tools.mcdgnstc.baseobjects.repository.RepositoryObjectSubType;
import com.ralrerix.tools.mcdgnstc.baseobjects.repository.RepositoryObjectType;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.Recurrence;
import com.ralrerix.tools.mcdgnstc.pluginapi.StateContainer;
import com.ralrerix.tools.mcdgnstc.pluginapi.TriggerInfo;

import java.io.Serializable;
import java.sql.Date;
import java.util.Calendar;

public class ScheduleDef
extends RepositoryObject
{
    private static final long serialVersionUID = 1L;
    
    private boolean mIsActive;
    
    private TriggerInfo mTriggerInfo;
    private Recurrence mRecurrence;
    private Date mStartDate;
    private Date mEndDate;

    /**
     * Shared factory, an anonymous subclass of the abstract factory fixed to the Schedule type and
     * Generic subtype; both constructors take their type and subtype from it, and SchedulesImpl
     * passes it to the repository to find every stored schedule.
     */
    public static final transient IRepositoryObjectFactory<ScheduleDef> sFactory = new RepositoryObjectFactoryAbstract<ScheduleDef>(RepositoryObjectType.Schedule, RepositoryObjectSubType.Generic)
    {
    };
    public ScheduleDef()
    {
        super(sFactory.getObjectType(), sFactory.getObjectSubType());
    }
    /**
     * iStatus must not be null, because assigning it to the boolean field unboxes it and a null
     * throws NullPointerException.
     */
    public ScheduleDef(String iName, String iDescription, Boolean iStatus, TriggerInfo iTriggerInfo, Recurrence iRecurrence, Date iStartDate, Date iEndDate)
    {
        super(sFactory.getObjectType(), sFactory.getObjectSubType());
        // Name and description go under the same key that getName, getDescription, setName and
        // setDescription use; changing it in one place would make the others miss the entry.
        super.addName("6834BE603A6C4E0AB186C2031EA92F7F", iName);
        super.addDescription("6834BE603A6C4E0AB186C2031EA92F7F", iDescription);
        mIsActive = iStatus;
        mTriggerInfo = iTriggerInfo;
        mRecurrence = iRecurrence;
        mStartDate = iStartDate;
        mEndDate = iEndDate;
    }
    
    @Override
    public String getDefinition() throws DiagnosticException
    {
        // The text holds three states; Date.toString gives the yyyy-mm-dd form that Date.valueOf
        // in parseDate accepts, so a saved date reads back unchanged.
        StateContainer lSC = new StateContainer();
        lSC.AddState("IsActive", String.valueOf(mIsActive));
        // A null date is written as the text "null", which setDefinition reads back as null.
        lSC.AddState("StartDate", String.valueOf(mStartDate));
        lSC.AddState("EndDate", String.valueOf(mEndDate));
        return lSC.toString();
    }
    
    @Override
    public void setDefinition(String iDefinitionXML) throws DiagnosticException
    {
        StateContainer lSC = new StateContainer();
        lSC.Fill(iDefinitionXML);
        try
        {
            // Boolean.valueOf gives true only for "true" in any case; anything else, including the
            // empty default, makes the flag false.
            mIsActive = Boolean.valueOf(lSC.GetState("IsActive", ""));
            mStartDate = parseDate(lSC.GetState("StartDate", ""));
            mEndDate = parseDate(lSC.GetState("EndDate", ""));
        }
        catch(IllegalArgumentException ex)
        {
            throw new DiagnosticException(ex.getLocalizedMessage());
        }
    }

    /**
     * Maps the literal "null" back to a null date; any other value must be in yyyy-[m]m-[d]d form
     * or Date.valueOf throws IllegalArgumentException.
     */
    private static Date parseDate(String iValue)
    {
        return "null".equals(iValue) ? null : Date.valueOf(iValue);
    }
        
    public String getDescription()
    {
        return super.getDescription("6834BE603A6C4E0AB186C2031EA92F7F");
    }

    public Date getEndDate()
    {
        return mEndDate;
    }

    public String getName()
    {
        // Reads the name map directly with the fixed key; it returns null if no name was stored
        // under that key.
        return mNames.get("6834BE603A6C4E0AB186C2031EA92F7F");
    }

    public Recurrence getRecurrence()
    {
        return mRecurrence;
    }

    public Date getStartDate()
    {
        return mStartDate;
    }

    public boolean isActive()
    {
        return mIsActive;
    }

    public void setActive(boolean iActive)
    {
        mIsActive = iActive;
    }

    public void setDescription(String iDescription)
    {
    	mDescriptions.put("6834BE603A6C4E0AB186C2031EA92F7F", iDescription);
    }

    public void setEndDate(Date iEndDate)
    {
        mEndDate = iEndDate;
    }

    public void setName(String iName)
    {
    	mNames.put("6834BE603A6C4E0AB186C2031EA92F7F", iName);
    }

    public void setRecurrence(Recurrence iRecurrence)
    {
        mRecurrence = iRecurrence;
    }

    public void setStartDate(Date iStartDate)
    {
        mStartDate = iStartDate;
    }

    public void setTriggerInfo(TriggerInfo triggerInfo)
    {
        mTriggerInfo = triggerInfo;
    }

    public TriggerInfo getTriggerInfo()
    {
        return mTriggerInfo;
    }

    /**
     * Time of day on a 12-hour clock: the hour is 1 to 12, minute and second are 0 to 59, and the
     * AM/PM field holds Calendar.AM or Calendar.PM.
     */
    public static class TimeHolder implements Serializable
    {
        private static final long serialVersionUID = 1L;
        private int mHour, mMinute, mSecond, mAM_PM;

        /**
         * Captures the current time from a default Calendar at construction.
         */
        @Deprecated
        public TimeHolder()
        {
            Calendar lTime = Calendar.getInstance();
            // Calendar.HOUR runs 0 to 11, so 0 is turned into 12. Example: 12:05 PM gives HOUR 0
            // and AM_PM PM, stored as hour 12, PM.
            mHour = (lTime.get(Calendar.HOUR) == 0) ? 12 : lTime.get(Calendar.HOUR);
            mMinute = lTime.get(Calendar.MINUTE);
            mSecond = lTime.get(Calendar.SECOND);
            mAM_PM = lTime.get(Calendar.AM_PM);
        }
        /**
         * Fields are set directly without the setters, since Calendar already yields values inside
         * their ranges.
         */
        public TimeHolder(Calendar iCalendar)
        {
            mHour = (iCalendar.get(Calendar.HOUR) == 0) ? 12 : iCalendar.get(Calendar.HOUR);
            mMinute = iCalendar.get(Calendar.MINUTE);
            mSecond = iCalendar.get(Calendar.SECOND);
            mAM_PM = iCalendar.get(Calendar.AM_PM);
        }
        /**
         * Throws IllegalArgumentException through setTime if the text does not match the expected
         * pattern or a field is out of range.
         */
        public TimeHolder(String iTime)
        {
            setTime(iTime);
        }       
        @Override
        public String toString()
        {
            // Pads each field to two digits. Example: hour 9, minute 5, second 0, PM gives
            // "09:05:00 PM", which setTime accepts again.
            StringBuilder lSB = new StringBuilder();            
            if(mHour < 10)
            {
                lSB.append("0");
            }
            lSB.append(mHour);
            lSB.append(":");
            if(mMinute < 10)
            {
                lSB.append("0");
            }
            lSB.append(mMinute);
            lSB.append(":");
            if(mSecond < 10)
            {
                lSB.append("0");
            }
            lSB.append(mSecond);
            lSB.append(" ");
            switch(mAM_PM)
            {
                case Calendar.AM:
                    lSB.append("AM");
                break;
                case Calendar.PM:
                    lSB.append("PM");
                break;
            }
            return lSB.toString();
        }
        
        public void setTime(String iTime)
        {
            // The pattern allows one or two digits per field and am/pm in any case, so "9:5:0 pm"
            // passes; the setters below then reject out-of-range values such as "13:00:00 AM".
            if(!iTime.matches("\\d{1,2}:\\d{1,2}:\\d{1,2} [AaPp][Mm]"))
            {
                throw new IllegalArgumentException("iTime");
            }
            
            // Fields are set in order hour, minute, second, AM/PM, so a failure partway leaves the
            // earlier ones changed; "10:75:00 AM" sets hour 10, then throws on the minute.
            int lColon1Index = iTime.indexOf(':');
            setHour(Integer.valueOf(iTime.substring(0, lColon1Index)));

            int lColon2Index = iTime.indexOf(':', (lColon1Index + 1));
            setMinute(Integer.valueOf(iTime.substring((lColon1Index + 1), lColon2Index)));
            
            int lSpaceIndex = iTime.indexOf(' ', (lColon2Index + 1));
            setSecond(Integer.valueOf(iTime.substring((lColon2Index + 1), lSpaceIndex)));
            
            setAM_PM(iTime.substring(lSpaceIndex + 1));
        }
        
        public void setHour(int iHour)
        {
            // Hours are 1 to 12; the constructors store midnight and noon as 12.
            if((iHour < 1) || (iHour > 12))
            {
                throw new IllegalArgumentException("iHour");
            }
            mHour = iHour;
        }
        
        public int getHour()
        {
            return mHour;
        }
        
        public void setMinute(int iMinute)
        {
            if((iMinute < 0) || (iMinute > 59))
            {
                throw new IllegalArgumentException("iMinute");
            }
            mMinute = iMinute;
        }
        
        public int getMinute()
        {
            return mMinute;
        }

        public void setSecond(int iSecond)
        {
            if((iSecond < 0) || (iSecond > 59))
            {
                throw new IllegalArgumentException("iSecond");
            }
            mSecond = iSecond;
        }
        
        public int getSecond()
        {
            return mSecond;
        }
        /**
         * Calendar.AM is 0 and Calendar.PM is 1, so only those two ints are accepted.
         */
        public void setAM_PM(int iAM_PM)
        {
            if((iAM_PM != Calendar.AM) && (iAM_PM != Calendar.PM))
            {
                throw new IllegalArgumentException("iAM_PM");
            }
            mAM_PM = iAM_PM;
        }

        /**
         * Matches "am" or "pm" ignoring case; a null argument throws NullPointerException from
         * equalsIgnoreCase.
         */
        public void setAM_PM(String iAM_PM)
        {
            if(iAM_PM.equalsIgnoreCase("am"))
            {
                mAM_PM = Calendar.AM;
            }
            else 
            {
                if(iAM_PM.equalsIgnoreCase("pm"))
                {
                    mAM_PM = Calendar.PM;
                }
                else
                {
                    throw new IllegalArgumentException("iAM_PM");
                }
            }
        }

        public int getAM_PM()
        {
            return mAM_PM;
        }        
    }
    
    /**
     * Trigger for a single run at one time of day; the time is stored without checking and may be
     * null.
     */
    public static class TriggerInfoOnce
    implements TriggerInfo
    {
        private static final long serialVersionUID = 1L;
        private TimeHolder mExecutionTime;
        
        public TriggerInfoOnce(TimeHolder iExecutionTime)
        {
            setExecutionTime(iExecutionTime);
        }
        
        @Override
        public IntervalType getIntervalType()
        {
            return IntervalType.ONCE;
        }
        
        public void setExecutionTime(TimeHolder iExecutionTime)
        {
            mExecutionTime = iExecutionTime;
        }
        
        public TimeHolder getExecutionTime()
        {
            return mExecutionTime;
        }
    }
    
    /**
     * Trigger for repeated runs between a start and an end time, every interval of hours plus
     * minutes; the constructor and setters store values without range checks.
     */
    public static class TriggerInfoMultiple
    implements TriggerInfo
    {
        private static final long serialVersionUID = 1L;
        private TimeHolder mStartTime;
        private TimeHolder mEndTime;
        private int mIntervalHour;
        private int mIntervalMinute;
        public enum  INTERVAL_UNIT {HOUR, MINUTE, SECOND};
        
        public TriggerInfoMultiple(TimeHolder iStartTime, TimeHolder iEndTime, int iIntervalHour, int iIntervalMinute)
        {
            mStartTime = iStartTime;
            mEndTime = iEndTime;
            mIntervalHour = iIntervalHour;
            mIntervalMinute = iIntervalMinute;
        }
        
        @Override
        public IntervalType getIntervalType()
        {
            return IntervalType.MULTIPLE;
        }

        public void setStartTime(TimeHolder iStartTime)
        {
            mStartTime = iStartTime;
        }

        public TimeHolder getStartTime()
        {
            return mStartTime;
        }

        public void setEndTime(TimeHolder iEndTime)
        {
            mEndTime = iEndTime;
        }

        public TimeHolder getEndTime()
        {
            return mEndTime;
        }
        
        public void setIntervalHour(int iIntervalHour)
        {
            mIntervalHour = iIntervalHour;
        }

        public int getIntervalHour()
        {
            return mIntervalHour;
        }
        
        public void setIntervalMinute(int iIntervalMinute)
        {
            mIntervalMinute = iIntervalMinute;
        }

        public int getIntervalMinute()
        {
            return mIntervalMinute;
        }
    }
}
