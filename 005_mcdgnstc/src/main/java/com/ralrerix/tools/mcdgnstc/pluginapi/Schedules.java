package com.ralrerix.tools.mcdgnstc.pluginapi;

import com.ralrerix.tools.mcdgnstc.baseobjects.ScheduleDef;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.Remotable;

import java.io.Serializable;
import java.sql.Date;
import java.util.Collection;

public interface Schedules extends Remotable.Multiton {
	/**
	 * The date here is java.sql.Date, as imported, not java.util.Date like the realtime objects.
	 */
	public static class ScheduleInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		public final Date mDate;
		public final String mName;
		public final String mType;
		
		public ScheduleInfo (Date iDate, String iName, String iType) {
			mDate = iDate;
			mName = iName;
			mType = iType;
		}	
	}	// end public class ScheduleInfo
	
	/**
	 * The trigger type string goes together with the TriggerInfo that is passed. The start and end
	 * dates bound when the recurrence may fire.
	 */
	public ScheduleDef createNewSchedule (
			String iDescription, 			// a brief description, such as "Nightly Administrative Reports"
			String iTriggerType,			// a programmatically meaningful name of the kind of trigger.  See pluginapi.TriggerInfo
			Boolean iEnabled,				// triggering is enabled
			TriggerInfo iTriggerInfo,		// what to do when it triggers
			Recurrence iRecurrence,			// When to trigger
			Date iStartDate, 				// limits on valid date(s) of activation
			Date iEndDate		) 			// limits on valid date(s) of activation
					throws DiagnosticException;
	
	public void save(ScheduleDef iScheduleDef) 		// save (put, write) the schedule to the DB
				throws DiagnosticException;
	
	public void delete (ScheduleDef iScheduleDef) 	// remove the schedule from the DB
				throws DiagnosticException;
	
	public Collection<ScheduleDef> getAll()			// get all of the schedules from the DB
				throws DiagnosticException;
	
	/**
	 * Returns null when no schedule has the ID, so callers must check for null before use.
	 */
	public ScheduleDef getByID (String iID)			// get the schedule from the DB associated with the ID.  Return null if none
				throws DiagnosticException;
	
	/**
	 * Returns summary rows only; getAll or getByID give the full definitions.
	 */
	public Collection<ScheduleInfo> GetSchedules ()	// Get list of schedules (date, name and type)
				throws DiagnosticException;
	
}
