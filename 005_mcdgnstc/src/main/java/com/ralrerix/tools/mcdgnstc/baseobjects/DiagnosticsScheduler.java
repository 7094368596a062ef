/*
 * Turns schedule definitions into Schedule objects, binds them to tasks on an internal Scheduler,
 * and tracks system-check assessments until their results can be mailed. A scheduled
 * AssessSchedulerTask starts an asynchronous assessment on a KnowledgeItem and records it by GUID
 * in a shared RunningKIInfoMap. The SchedulerNotificationThread, started by the constructor, polls
 * those entries about once a second. When a result is ready it sends an error, not-configured or
 * failure notification, removes the entry and fires batched observer callbacks. Live-update and
 * census tasks use the same schedule construction but never touch the map, and Clean hands
 * shutdown to a LoggingCleaner holding the Scheduler and the notification thread.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects;

import com.ralrerix.tools.mcdgnstc.baseobjects.cleaner.Cleanable;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConfigXMLSystemNode;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionClosedException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteException;
import com.ralrerix.tools.mcdgnstc.baseobjects.util.SpinDetector;
import com.ralrerix.tools.mcdgnstc.pluginapi.AssessResult;
import com.ralrerix.tools.mcdgnstc.pluginapi.CallbackFactory;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.KnowledgeItem;
import com.ralrerix.tools.mcdgnstc.pluginapi.KnowledgeItemPlugIn;
import com.ralrerix.tools.mcdgnstc.pluginapi.NotificationParams;
import com.ralrerix.tools.mcdgnstc.pluginapi.ObserverLevels;
import com.ralrerix.tools.mcdgnstc.pluginapi.PlugInConfiguration;
import com.ralrerix.tools.mcdgnstc.pluginapi.PlugInResult;
import com.ralrerix.tools.mcdgnstc.pluginapi.Recurrence;
import com.ralrerix.tools.mcdgnstc.pluginapi.Schedules;
import com.ralrerix.tools.mcdgnstc.pluginapi.StateContainer;
import com.ralrerix.tools.mcdgnstc.pluginapi.Subscription;
import com.ralrerix.tools.mcdgnstc.pluginapi.SystemFactory;
import com.ralrerix.tools.mcdgnstc.pluginapi.TriggerInfo;
import com.ralrerix.tools.mcdgnstc.schedule.DailyMultipleSchedule;
import com.ralrerix.tools.mcdgnstc.schedule.DailySchedule;
import com.ralrerix.tools.mcdgnstc.schedule.MonthlyMultipleSchedule;
import com.ralrerix.tools.mcdgnstc.schedule.MonthlySchedule;
import com.ralrerix.tools.mcdgnstc.schedule.MultipleTimesPerDay;
import com.ralrerix.tools.mcdgnstc.schedule.Schedule;
import com.ralrerix.tools.mcdgnstc.schedule.Scheduler;
import com.ralrerix.tools.mcdgnstc.schedule.SchedulerTask;
import com.ralrerix.tools.mcdgnstc.schedule.StartEndTime;
import com.ralrerix.tools.mcdgnstc.schedule.WeeklyMultipleSchedule;
import com.ralrerix.tools.mcdgnstc.schedule.WeeklySchedule;
import com.ralrerix.tools.mcdgnstc.schedule.YearlyMultipleSchedule;
import com.ralrerix.tools.mcdgnstc.schedule.YearlySchedule;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class DiagnosticsScheduler implements Cleanable {

	/**
	 * Sender address given to every Notification built by createNotification; the smart-host mode,
	 * address and port below are passed along with it unchanged.
	 */
	private final String mEmailFromAddress;
	private final SystemSN mSystemSN;
	private final LoggingCleaner mCleaner = new LoggingCleaner();
	private final Scheduler mScheduler = new Scheduler();
	private final ConfigXMLSystemNode.SmartHost.SMART_HOST_MODE mSmartHostMode;
	private final String mSmartHostIPAddress;
	private final short mSmartHostPort;
	/**
	 * Both bounds are passed unchanged into the RetryInfo of each census task built by
	 * addCollectCensusSubscription.
	 */
	private final int mLowerInclusiveRetryInterval;
	private final int mUpperInclusiveRetryInterval;

	/**
	 * Batch size for observer callbacks: the notification thread calls CallbackFactory only when
	 * more than this many KIs have finished since the last callback, or when the running map
	 * becomes empty. For example, if 25 assessments are running and all finish in one pass, the
	 * callback fires after the 21st removal (count 21 > 20) and again after the 25th, when the map
	 * size reaches zero.
	 */
	private static final int sMaximumCallback = 20;
	
	/**
	 * Shared between AssessSchedulerTask instances, which add entries from scheduler threads, and
	 * the notification thread, which polls and removes them.
	 */
	private final RunningKIInfoMap mRunningKIInfoMap;

	private final SchedulerNotificationThread mSchedulerNotificationThread;
	
	/**
	 * Immutable record of one assessment in flight, keyed by the GUID that AssessStart returned;
	 * it carries what the notification thread needs to poll the KI and mail the outcome.
	 */
	private static class RunningKIInfo
	{
		public final String mGUID;
		public final String mNodeName;
		public final KnowledgeItem mKI;
		public final DiagnosticKITask mDiagnosticKITask;
		public final Notification mNotification;
		public final String mSubName;
		
		public RunningKIInfo(String iGUID, KnowledgeItem iKI, DiagnosticKITask iDiagnosticKITask, Notification iNotification, String iSubName)
		{
			assert iGUID != null;
			assert iKI != null;
			assert iDiagnosticKITask != null;
			assert iNotification != null;
			assert iSubName != null;
			
			mGUID = iGUID;
			// The node name is read from the KI once, at construction, and is what the completion
			// log line later prints.
			mNodeName = iKI.GetMachineName();
			mKI = iKI;
			mDiagnosticKITask = iDiagnosticKITask;
			mNotification = iNotification;
			mSubName = iSubName;
		}
	}

	/**
	 * Synchronized wrapper over a HashMap from assessment GUID to RunningKIInfo; every access goes
	 * through mLock.
	 */
	private static class RunningKIInfoMap
	{
		private final HashMap<String, RunningKIInfo> mRunningKIs;
		
		private final Object mLock = new Object();
		
		public RunningKIInfoMap()
		{
			mRunningKIs = new HashMap<String, RunningKIInfo>();
		}
			
		public RunningKIInfo Get(String iGUID)
		{
			synchronized(mLock)
			{
				return mRunningKIs.get(iGUID);
			}
		}
		
		/**
		 * A second Put with the same GUID replaces the earlier entry.
		 */
		public void Put(String iGUID, RunningKIInfo iRunningKIInfo)
		{
			synchronized(mLock)
			{
				mRunningKIs.put(iGUID, iRunningKIInfo);
			}
		}
		
		/**
		 * Returns the size after removal, taken under the same lock, so the caller's empty-map
		 * test reflects this removal; removing an absent GUID just returns the current size.
		 */
		public int Remove(String iGUID)
		{
			synchronized(mLock)
			{
				mRunningKIs.remove(iGUID);
				return mRunningKIs.size();
			}
		}
		
		/**
		 * Copies the values into a new Vector while holding the lock, so callers iterate a
		 * snapshot without the lock and tasks can Put meanwhile; entries added after the copy are
		 * seen on the next poll.
		 */
		public Collection<RunningKIInfo> Values()
		{
			Collection<RunningKIInfo> lRunningKIInfos = new Vector<RunningKIInfo>();
			synchronized(mLock)
			{
				lRunningKIInfos.addAll(mRunningKIs.values());
			}
			return lRunningKIInfos;
		}
	}
	
	/**
	 * Building the scheduler also starts the notification thread, because
	 * SchedulerNotificationThread calls start() in its own constructor. The Scheduler and that
	 * thread are both registered with mCleaner so Clean reaches them.
	 */
	public DiagnosticsScheduler (String iEmailFromAddress, SystemSN iSystemSN, ConfigXMLSystemNode.SmartHost.SMART_HOST_MODE iSmartHostMode, String iSmartHostIPAddress, short iSmartHostPort, int iLowerInclusiveRetryInterval, int iUpperInclusiveRetryInterval)
	{	
		mEmailFromAddress = iEmailFromAddress;
		mSystemSN = iSystemSN;
		mCleaner.Add(mScheduler);
		mSmartHostMode = iSmartHostMode;
		mSmartHostIPAddress = iSmartHostIPAddress;
		mSmartHostPort = iSmartHostPort;
		mRunningKIInfoMap = new RunningKIInfoMap();
		
		mSchedulerNotificationThread = new SchedulerNotificationThread(mRunningKIInfoMap);
		mCleaner.Add(mSchedulerNotificationThread);
		mLowerInclusiveRetryInterval = iLowerInclusiveRetryInterval;
		mUpperInclusiveRetryInterval = iUpperInclusiveRetryInterval;
	}

	/*
	   Create schedule object for the schedule definition ({@link ScheduleDef})
	 */
	public Schedule createSchedule(ScheduleDef iSchDefinition){

		// Dispatches first on the trigger interval type (ONCE or MULTIPLE) and then on the
		// recurrence pattern, giving eight possible Schedule kinds. Any other combination falls
		// through to return null, which every caller in this class treats as nothing to schedule.
		ScheduleDef lSchParams=iSchDefinition;
		
			// parameters common for the various schedules.
			Date lStartDate = lSchParams.getStartDate();			
			Date lEndDate = lSchParams.getEndDate();			
			TriggerInfo lTInfo = lSchParams.getTriggerInfo();
			Recurrence lRecurrence = lSchParams.getRecurrence();
			Recurrence.RecurrencePattern lRecurrencePattern=lRecurrence.getRecurrencePattern();		
			String lScheduleID=lSchParams.getID();

			//Create the schedule object depending on triggerInfoType and recurrencePattern of the schedule

			if (lTInfo.getIntervalType() == TriggerInfo.IntervalType.ONCE) {
			
				// TriggerInfo and Recurrence are downcast by their type tags in each branch, so a
				// tag that disagrees with the concrete class throws ClassCastException.
				ScheduleDef.TriggerInfoOnce lTriggerOnceInfo = (ScheduleDef.TriggerInfoOnce)lTInfo;
				ScheduleDef.TimeHolder lExecutiontime = lTriggerOnceInfo.getExecutionTime();
				int lExecutionHour=lExecutiontime.getHour();
				int lExecutionMinute=lExecutiontime.getMinute();
				int lExecutionSecond=lExecutiontime.getSecond();
				// AM_PM is passed through unchanged alongside hour, minute and second; how it
				// combines with the hour is left to the Schedule classes.
				int lExecutionAmPm=lExecutiontime.getAM_PM();

				if (lRecurrencePattern == Recurrence.RecurrencePattern.DAILY) {

					RecurrenceDaily lDailyRecurrence = (RecurrenceDaily)lRecurrence;
					int lDayInterval=lDailyRecurrence.getDayInterval();

					DailySchedule lDailyScheduleOnce;
					// A null end date selects the constructor without an end date; the same null
					// test picks the constructor in every branch below.
					if (lEndDate == null){
						lDailyScheduleOnce = new DailySchedule(lScheduleID,lExecutionHour,
								lExecutionMinute,lExecutionSecond,lExecutionAmPm,lDayInterval,lStartDate);
					}
					else{
						lDailyScheduleOnce = new DailySchedule(lScheduleID,lExecutionHour,
								lExecutionMinute,lExecutionSecond,lExecutionAmPm,lDayInterval,lStartDate,lEndDate);
					}
					return lDailyScheduleOnce;

				}
				else if (lRecurrencePattern == Recurrence.RecurrencePattern.WEEKLY) {

					RecurrenceWeekly lWeeklyRecurrence = (RecurrenceWeekly)lRecurrence;
					Collection<RecurrenceWeekly.DayOfWeek> lDaysOfWeek = lWeeklyRecurrence.getDaysOfWeek();
					int lWeekInterval=lWeeklyRecurrence.getWeekInterval();

					WeeklySchedule lWeeklyScheduleOnce;
					if (lEndDate == null){
						lWeeklyScheduleOnce = new WeeklySchedule(lScheduleID,lDaysOfWeek,lWeekInterval,lExecutionHour,
								lExecutionMinute,lExecutionSecond,lExecutionAmPm,lStartDate);
					}					
					else{
					lWeeklyScheduleOnce = new WeeklySchedule(lScheduleID,lDaysOfWeek,lWeekInterval,lExecutionHour,
								lExecutionMinute,lExecutionSecond,lExecutionAmPm,lStartDate,lEndDate);
					}

					return lWeeklyScheduleOnce;

				}
				else if (lRecurrencePattern == Recurrence.RecurrencePattern.MONTHLY) {

					RecurrenceMonthly lMonthlyRecurrence = (RecurrenceMonthly)lRecurrence;
					int lDayOfMonth=lMonthlyRecurrence.getDayIndex();
					int lMonthInterval=lMonthlyRecurrence.getMonthInterval();

					MonthlySchedule lMonthlyScheduleOnce;
					if (lEndDate == null){
						lMonthlyScheduleOnce = new MonthlySchedule(lScheduleID,lDayOfMonth,lMonthInterval,lExecutionHour,
								lExecutionMinute,lExecutionSecond,lExecutionAmPm,lStartDate);
					}
					else{
						lMonthlyScheduleOnce = new MonthlySchedule(lScheduleID,lDayOfMonth,lMonthInterval,lExecutionHour,
								lExecutionMinute,lExecutionSecond,lExecutionAmPm,lStartDate,lEndDate);
					}
					return lMonthlyScheduleOnce;
				}
				else if (lRecurrencePattern == Recurrence.RecurrencePattern.YEARLY) {					

					RecurrenceYearly lYearlyRecurrence = (RecurrenceYearly)lRecurrence;
					int lMonthOfYear= lYearlyRecurrence.getMonthIndex();
					int lDayOfMonth= lYearlyRecurrence.getDayIndex();

					YearlySchedule lYearlyScheduleOnce; 
					if (lEndDate == null){
						lYearlyScheduleOnce = new YearlySchedule(lScheduleID,lMonthOfYear,lDayOfMonth,lExecutionHour,
								lExecutionMinute,lExecutionSecond,lExecutionAmPm,lStartDate);
					}
					else{
						lYearlyScheduleOnce = new YearlySchedule(lScheduleID,lMonthOfYear,lDayOfMonth,lExecutionHour,
								lExecutionMinute,lExecutionSecond,lExecutionAmPm,lStartDate,lEndDate);
					}
					return lYearlyScheduleOnce;
				}
			}	

			else if (lTInfo.getIntervalType() == TriggerInfo.IntervalType.MULTIPLE) {

				// In the MULTIPLE case the start time, end time and hour/minute interval are
				// bundled once into a MultipleTimesPerDay that is shared by whichever recurrence
				// branch is taken.
				ScheduleDef.TriggerInfoMultiple lTriggerMultipleInfo = (ScheduleDef.TriggerInfoMultiple)lTInfo;
				ScheduleDef.TimeHolder lStarttime = lTriggerMultipleInfo.getStartTime();
				ScheduleDef.TimeHolder lEndtime = lTriggerMultipleInfo.getEndTime();
				int lStarttimeHour=lStarttime.getHour();
				int lStarttimeMinute=lStarttime.getMinute();
				int lStarttimeSecond=lStarttime.getSecond();
				int lStartimeAmPm=lStarttime.getAM_PM();
				int lEndtimeHour=lEndtime.getHour();
				int lEndtimeMinute=lEndtime.getMinute();
				int lEndtimeSecond=lEndtime.getSecond();
				int lEndtimeAmPm=lEndtime.getAM_PM();
				int lIntervalHour=lTriggerMultipleInfo.getIntervalHour();
				int lIntervalMinute=lTriggerMultipleInfo.getIntervalMinute();

				StartEndTime lStartTime=new StartEndTime(lStarttimeHour,lStarttimeMinute,lStarttimeSecond,lStartimeAmPm);
				StartEndTime lEndTime=new StartEndTime(lEndtimeHour,lEndtimeMinute,lEndtimeSecond,lEndtimeAmPm);
				MultipleTimesPerDay lMultipleTimesPerDay=new MultipleTimesPerDay(lStartTime,lEndTime,lIntervalHour,lIntervalMinute);


				if (lRecurrencePattern == Recurrence.RecurrencePattern.DAILY) {

					RecurrenceDaily lDailyRecurrence = (RecurrenceDaily)lRecurrence;
					int lDayInterval=lDailyRecurrence.getDayInterval();


					DailyMultipleSchedule lDailyMultipleSchedule;
					if (lEndDate==null)
						lDailyMultipleSchedule= new DailyMultipleSchedule(lScheduleID,lMultipleTimesPerDay,lDayInterval,lStartDate);
					else
						lDailyMultipleSchedule= new DailyMultipleSchedule(lScheduleID,lMultipleTimesPerDay,lDayInterval,lStartDate,lEndDate);
					return lDailyMultipleSchedule;
				}

				else if (lRecurrencePattern == Recurrence.RecurrencePattern.WEEKLY) {

					RecurrenceWeekly lWeeklyRecurrence = (RecurrenceWeekly)lRecurrence;
					// The weekly multiple constructor takes the week interval before the chosen
					// days, the reverse of the WeeklySchedule argument order used in the ONCE
					// branch.
					Collection<RecurrenceWeekly.DayOfWeek> lChosenDaysOfWeek =lWeeklyRecurrence.getDaysOfWeek();
					int lWeekInterval=lWeeklyRecurrence.getWeekInterval();


					WeeklyMultipleSchedule lWeeklyMutlipleSchedule;
					if (lEndDate==null)
					lWeeklyMutlipleSchedule= new WeeklyMultipleSchedule(lScheduleID,lMultipleTimesPerDay,lWeekInterval,
														lChosenDaysOfWeek,lStartDate);
					else
						lWeeklyMutlipleSchedule= new WeeklyMultipleSchedule(lScheduleID,lMultipleTimesPerDay,lWeekInterval,
								lChosenDaysOfWeek,lStartDate,lEndDate);	
					
					return lWeeklyMutlipleSchedule;
				}

				else if (lRecurrencePattern == Recurrence.RecurrencePattern.MONTHLY) {

					RecurrenceMonthly lMonthlyRecurrence = (RecurrenceMonthly)lRecurrence;
					int lDayOfMonth=lMonthlyRecurrence.getDayIndex();
					int lMonthInterval=lMonthlyRecurrence.getMonthInterval();



					MonthlyMultipleSchedule lMonthlyMultipleSchedule;
					if (lEndDate==null)
						lMonthlyMultipleSchedule= new MonthlyMultipleSchedule(lScheduleID,lMultipleTimesPerDay,
								lDayOfMonth,lMonthInterval,lStartDate);	
					else
						lMonthlyMultipleSchedule= new MonthlyMultipleSchedule(lScheduleID,lMultipleTimesPerDay,
								lDayOfMonth,lMonthInterval,lStartDate,lEndDate);
						
					return lMonthlyMultipleSchedule;
				}

				else if (lRecurrencePattern == Recurrence.RecurrencePattern.YEARLY) {
					RecurrenceYearly lYearlyRecurrence = (RecurrenceYearly)lRecurrence;
					int lMonthOfYear= lYearlyRecurrence.getMonthIndex();
					int lDayOfMonth= lYearlyRecurrence.getDayIndex();

					YearlyMultipleSchedule lYearlyMultipleSchedule;
					if (lEndDate==null)
						lYearlyMultipleSchedule= new YearlyMultipleSchedule(lScheduleID,lMultipleTimesPerDay,lMonthOfYear,
								lDayOfMonth,lStartDate);
					else
						lYearlyMultipleSchedule= new YearlyMultipleSchedule(lScheduleID,lMultipleTimesPerDay,lMonthOfYear,
								lDayOfMonth,lStartDate,lEndDate);

					return lYearlyMultipleSchedule;
				}
			}	
		// Reached for an interval type other than ONCE or MULTIPLE, or for a recurrence pattern
		// other than the four handled.
		return null;
	}
	
	
	
	/**
	 * Uses only the subscription's ScheduleDef; nothing else of the subscription affects the
	 * Schedule.
	 */
	private Schedule createSchedule(Subscription iSub) throws DiagnosticException{
		
		//sub info
		ScheduleDef lSchParams = iSub.getScheduleDef();
		
		Schedule lSchedule = createSchedule(lSchParams);

		return lSchedule;
	}

	/**
	 * Background poller over the running map; it is started from its own constructor and keeps
	 * running until ShutDown sets mShutDown.
	 */
	private static class SchedulerNotificationThread extends Thread implements Cleanable
	{
		/**
		 * Volatile so that ShutDown's write from another thread is seen by the loop tests in run
		 * and RunIt.
		 */
		private volatile boolean mShutDown;

		/**
		 * Set by RunIt to the executing thread; it serves as the monitor for the timed wait and is
		 * the thread that ShutDown notifies and joins.
		 */
		private volatile Thread mThread;
		
		private final RunningKIInfoMap mRunningKIInfoMap;
		
		/**
		 * Poll period in milliseconds: the loop waits this long between passes, and ShutDown's
		 * notifyAll can cut the wait short.
		 */
		private final int mInnerPeriod = 1000; // millisec
		
		public SchedulerNotificationThread(RunningKIInfoMap iRunningKIInfoMap)
		{
			super("SchedulerNotificationThread");
			assert iRunningKIInfoMap != null;
			mRunningKIInfoMap = iRunningKIInfoMap;
			mShutDown = false;
			mThread = null;		
			start();
		}
		
		/**
		 * Each pass polls every entry in the snapshot. Entries whose result is not ready stay in
		 * the map for the next pass, while finished ones are removed and counted toward the
		 * batched callback.
		 */
		private void RunIt()
		{		
			mThread = Thread.currentThread();
			int lProcessedKIsCount = 0;
			
			// The detector also receives the poll period; its report is only logged, never used to
			// change the loop.
			SpinDetector lSpinDetector = new SpinDetector(mInnerPeriod, 10);

			while(!mShutDown)
			{
				for(RunningKIInfo lRunningKIInfo : mRunningKIInfoMap.Values())
				{
					assert lRunningKIInfo != null;
					
					// This is also true after a failed notification, so a KI whose result handling
					// threw is removed rather than polled again.
					boolean lDone = CheckStatusAndSendNotification(lRunningKIInfo);
							
					if (lDone)
					{
						LogSchedulerRunTrace("Complete", lRunningKIInfo.mDiagnosticKITask);
						
						lProcessedKIsCount ++;			
					
						Logger.GetLogger().Log("SchedulerTrace", "Finished processing KI: " + lRunningKIInfo.mDiagnosticKITask.getKIKey() + " on machine: " + lRunningKIInfo.mNodeName);
					
						int lSizeOfMap = mRunningKIInfoMap.Remove(lRunningKIInfo.mGUID);
												
						// batch the callbacks until enough KIs are processed or none are left
						if (lProcessedKIsCount <= sMaximumCallback && lSizeOfMap != 0)
							continue;
	
						// Reached when more than sMaximumCallback KIs have finished or the map is
						// now empty; the counter restarts so the next batch counts from zero.
						lProcessedKIsCount = 0;
	
						// The update is addressed to the all and SchedulerRun observer levels.
						ObserverLevels lLevels = new ObserverLevels();
						lLevels.Add("all");
						lLevels.Add("SchedulerRun");
	
						try
						{
							// A DiagnosticException from the callback is dropped so that one
							// failed update does not leave RunIt.
							CallbackFactory.Get().Update(lLevels);
						} catch (DiagnosticException e)
						{
							// ignore this error
						}
					}	
				}
							
				// set timer to check all
				synchronized(mThread)
				{
					try
					{
						// Timed wait on the thread's own monitor; either notifyAll from ShutDown
						// or the one-second timeout ends it, and an InterruptedException simply
						// starts the next pass.
						mThread.wait(mInnerPeriod);
					} catch (InterruptedException e)
					{
						// expected
					}
				}
				
				if (lSpinDetector.IsSpinning())
				{
					Logger.GetLogger().Log("SystemTrace", "The SchedulerNotificationThread is spinning " + lSpinDetector.GetSpinDetails());
				}
			}		
		}

		/**
		 * Restarts RunIt after any Throwable and logs it to three channels, so an exception while
		 * processing one KI does not end polling; only mShutDown ends the outer loop.
		 */
		@Override
		public void run() 
		{
			while(!mShutDown)
			{
				try
				{
					RunIt();
				}
				catch (Throwable t)
				{
					String lMessage = "SchedulerNotificationThread experienced unexpected error";
					Logger.GetLogger().Log("SchedulerTrace",lMessage,t);
					Logger.GetLogger().Log("SchedulerError",lMessage,t);
					Logger.GetLogger().Log("Error",lMessage,t);
				}
			}
		}
		
		/**
		 * Returns false only while the assessment is not ready. Every other path, including failed
		 * notifications, returns true so the caller removes the entry.
		 */
		private boolean CheckStatusAndSendNotification(RunningKIInfo iRunningKIInfo)
		{
			assert iRunningKIInfo != null;

			// Names start from the task's stored values so that a failure notification can still
			// be sent if the KI cannot be queried; they are replaced by the KI's own values once
			// the result has been read.
			String lDisplayGUI = iRunningKIInfo.mDiagnosticKITask.getKIGUIName();
			String lMachineName = iRunningKIInfo.mDiagnosticKITask.getKIMachineName();
			String lSupportedProduct = iRunningKIInfo.mDiagnosticKITask.getKIProductName(); 
				
			try
			{
				// determine the state of the ki assess by polling the KI for the result
				if (!iRunningKIInfo.mKI.IsAssessReady(iRunningKIInfo.mGUID))
				{
					return false;
				}
				
				LogSchedulerRunTrace("Assess Complete", iRunningKIInfo.mDiagnosticKITask);

				AssessResult lKIResult =  iRunningKIInfo.mKI.GetAssessResult();
				
				Collection<PlugInResult> lPlugInResults = lKIResult.GetPIRs();
	
				// Aggregates plug-in results so that ERROR outranks NOT_CONFIGURED, which outranks
				// SUCCESS, and collects the description of every ERROR or NOT_CONFIGURED result.
				// For results NOT_CONFIGURED, ERROR, SUCCESS the outcome is ERROR and the message
				// holds the first two descriptions, one per line.
				KnowledgeItemPlugIn.ValidationEnum lValidationEnum = KnowledgeItemPlugIn.ValidationEnum.SUCCESS;
				String lErrorMessage = "";
				
				for (PlugInResult lPresult: lPlugInResults)
				{
					if (lPresult.GetValidationEnum() == KnowledgeItemPlugIn.ValidationEnum.ERROR)
					{
						lValidationEnum = KnowledgeItemPlugIn.ValidationEnum.ERROR;
						lErrorMessage = lErrorMessage + lPresult.mDescription + "\n";
					}
					else if (lPresult.GetValidationEnum() == KnowledgeItemPlugIn.ValidationEnum.NOT_CONFIGURED)
					{
						if (lValidationEnum != KnowledgeItemPlugIn.ValidationEnum.ERROR)
						{ 
							lValidationEnum = KnowledgeItemPlugIn.ValidationEnum.NOT_CONFIGURED;
						}
						lErrorMessage = lErrorMessage + lPresult.mDescription + "\n";
					}
				}
		
				// format the error messages to clean up whitespace, etc.
				lErrorMessage = StringHelpers.convertHTMLToText(lErrorMessage);
							
				String lHelpText = iRunningKIInfo.mKI.GetHelpText();
		
				// format the help text to clean up whitespace, etc.
				lHelpText = StringHelpers.convertHTMLToText(lHelpText);
		
				// Get additional params for notification message.
				lDisplayGUI = iRunningKIInfo.mKI.GetGUIName();
				lMachineName = iRunningKIInfo.mKI.GetMachineName();
				lSupportedProduct = iRunningKIInfo.mKI.GetSupportedProductName(); 
				
				// Error outcome: subject and body carry the agent, check, product, cleaned help
				// text and collected descriptions, and are sent through Notification's
				// partial-sending error path.
				if (lValidationEnum == KnowledgeItemPlugIn.ValidationEnum.ERROR)
				{
					LogSchedulerRunTrace("Error Notification (Primary) Start", iRunningKIInfo.mDiagnosticKITask);
					Logger.GetLogger().Log("SchedulerTrace", "System Check \"" + iRunningKIInfo.mKI.GetGUIName() + "\" detected an error, send out notifications.");
			
					String lSubject = "Notification: System Check \"" + iRunningKIInfo.mKI.GetGUIName() + "\" detected an error";									
					String lMessage = "The System Check \"" + iRunningKIInfo.mKI.GetGUIName() + "\" detected an error.\n\n";
					lMessage=lMessage+"Health Agent: "+lMachineName+"\n";
					lMessage=lMessage+"System Check: "+lDisplayGUI+"\n";
					lMessage=lMessage+"Product: "+lSupportedProduct+"\n";
					lMessage=lMessage+"System Check Description: "+lHelpText+"\n\n";
					lMessage=lMessage+lErrorMessage;
									
					Logger.GetLogger().Log("SchedulerTrace", "call notification send out error msgs.");
			
					iRunningKIInfo.mNotification.sendNotificationAllowingPartialSendingAccessError(lSubject, lMessage, MailServiceClient.CONTENT_TYPE.TEXT);

					Logger.GetLogger().Log("SchedulerTrace", "finish notification send out error msgs.");
					LogSchedulerRunTrace("Error Notification (Primary) Complete", iRunningKIInfo.mDiagnosticKITask);
				}
				else if (lValidationEnum == KnowledgeItemPlugIn.ValidationEnum.NOT_CONFIGURED)
				{
					// Not-configured outcome: the body omits the help text, and mail goes through
					// UnAbleToRunNotification, which raises send failures as DiagnosticException
					// into the catch below.
					LogSchedulerRunTrace("Not Configured Notification (Primary) Start", iRunningKIInfo.mDiagnosticKITask);
					Logger.GetLogger().Log("SchedulerTrace", "System check \"" + iRunningKIInfo.mKI.GetGUIName()	+ "\" is not configured, send out notifications.");
			
					String lSubject = "Notification: System Check \"" + iRunningKIInfo.mKI.GetGUIName() + "\" is not configured";									
					String lMessage = "The System Check \"" + iRunningKIInfo.mKI.GetGUIName() + "\" could not be run because it requires configuration.\n\n";
					lMessage=lMessage+"Health Agent: "+lMachineName+"\n";
					lMessage=lMessage+"System Check: "+lDisplayGUI+ "\n";	
					lMessage=lMessage+"Product: "+lSupportedProduct+"\n\n";	
					lMessage=lMessage+lErrorMessage;
			
					UnAbleToRunNotification(lSubject, lMessage, iRunningKIInfo.mNotification, MailServiceClient.CONTENT_TYPE.TEXT);
					LogSchedulerRunTrace("Not Configured Notification (Primary) Complete", iRunningKIInfo.mDiagnosticKITask);	
				}
				else
				{
					// Reached for SUCCESS, including when there are no plug-in results at all;
					// nothing is sent and the KI key and schedule ID are only logged.
					LogSchedulerRunTrace("No problems detected, not sending notification", iRunningKIInfo.mDiagnosticKITask);

					Logger.GetLogger().Log("SchedulerTrace", new StringBuilder()
							.append("KI:").append(iRunningKIInfo.mKI.GetKey()).append(" everything is fine, no notification sent out")
							.append(" Schedule ID: ").append(iRunningKIInfo.mSubName).toString());
				}
			}
			catch (Throwable ex)
			{
				// Any Throwable from polling, reading results or mailing lands here and triggers a
				// failure notification built from the names gathered so far; if that notification
				// fails as well, it is only logged.
				LogSchedulerRunTrace("Primary Notification Failed: " + ex.getLocalizedMessage(), iRunningKIInfo.mDiagnosticKITask);

				try
				{
					LogSchedulerRunTrace("Failure Notification Start", iRunningKIInfo.mDiagnosticKITask);
					SendFailureNotification(iRunningKIInfo.mNotification, lDisplayGUI, lMachineName,
							lSupportedProduct, ex);
					LogSchedulerRunTrace("Failure Notification Complete", iRunningKIInfo.mDiagnosticKITask);	
				}
				catch (Throwable t)
				{
					LogSchedulerRunTrace("Failure Notification Failed: " + t.getLocalizedMessage(), iRunningKIInfo.mDiagnosticKITask);		
				}
			}
			
			return true;
		}

		/**
		 * Sets the flag, wakes the waiting loop unless called from the notification thread itself,
		 * and then joins it. If RunIt has not yet recorded mThread, it returns without waiting,
		 * and the loop still exits at its next mShutDown check.
		 */
		public void ShutDown()
		{
			mShutDown = true;
			if (mThread != null)
			{
				if (Thread.currentThread() != mThread)
				{
					synchronized(mThread)
					{
						mThread.notifyAll();
					}
				}
				try {
					mThread.join();
				} catch (InterruptedException e) {
					// Ignore
				}
			}
		}
		
		@Override
		public void Clean() {
			ShutDown();			
		}
	}
	
	/**
	 * Skips all string building when the SchedulerRunTrace channel is off. Messages are prefixed
	 * with an id of the form <machine:product:check>, built from the task's stored names.
	 */
	public static void LogSchedulerRunTrace(String iMessage, DiagnosticKITask iDiagnosticKITask)
	{
		if (!Logger.GetLogger().IsOn("SchedulerRunTrace"))
			return;

		String lID = "<" + iDiagnosticKITask.getKIMachineName() +
				":" + iDiagnosticKITask.getKIProductName() +
				":" + iDiagnosticKITask.getKIGUIName() + ">";
		Logger.GetLogger().Log("SchedulerRunTrace", lID + ": " + iMessage);	
	}

	/**
	 * A non-static inner class because run needs the enclosing mSystemSN. Each firing obtains a
	 * fresh KnowledgeItem, starts its assessment and hands it to the notification thread through
	 * the map, without waiting for the result.
	 */
	private class AssessSchedulerTask extends SchedulerTask
	{
		private final DiagnosticKITask mDiagnosticKITask;
		private final Notification mNotification;
		private final String mSubName;
		private final RunningKIInfoMap mRunningKIInfoMap1;

		public AssessSchedulerTask(DiagnosticKITask iDiagnosticKITask, Notification iNotification, String iSubName, RunningKIInfoMap iRunningKIInfoMap)
		{
			super(iDiagnosticKITask, iNotification);
			mDiagnosticKITask = iDiagnosticKITask;
			mNotification = iNotification;
			mSubName = iSubName;
			mRunningKIInfoMap1 = iRunningKIInfoMap;
		}

		@Override
		public void run()
		{
			// Default values of KI params.
			String lDisplayGUI = mDiagnosticKITask.getKIGUIName();
			String lMachineName = mDiagnosticKITask.getKIMachineName();
			String lSupportedProduct = mDiagnosticKITask.getKIProductName();
			
			try
			{
				LogSchedulerRunTrace("Start",mDiagnosticKITask);
				
				Logger.GetLogger().Log("SchedulerTrace", "Starting to run: " + lDisplayGUI + " on machine: " + lMachineName);

				PlugInConfiguration lPIC = new PlugInConfiguration("");
				
				KnowledgeItem lKI = SystemFactory.GetSystem().GetKnowledgeItem(mDiagnosticKITask.getKIMachineName(), mDiagnosticKITask.getKIKey(), lPIC);
 
				Logger.GetLogger().Log("SchedulerTrace", "Obtained reference to system check successfully.");

				StateContainer lStateContainer = new StateContainer();
	
				// Get the param values of the KI
				lDisplayGUI = lKI.GetGUIName();
				lMachineName = lKI.GetMachineName();
				lSupportedProduct = lKI.GetSupportedProductName(); 
				
				LogSchedulerRunTrace("Assess Start",mDiagnosticKITask);
				Logger.GetLogger().Log("SchedulerTrace", "Starting assess KI: " + lKI.GetKey() + " on machine: " + lMachineName);

				// AssessStart returns the GUID that identifies this run; it becomes the map key
				// and is later passed to IsAssessReady. Configuration entries are built from the
				// system's version for the KI's machine.
				String lGUID = lKI.AssessStart(lStateContainer, KnowledgeItem.ExMethodsHelper.ConfigurationEntries(mSystemSN.GetVersion(lKI.GetMachineName()),lKI));

				RunningKIInfo lRunningKIInfo = new RunningKIInfo(lGUID, lKI, mDiagnosticKITask, mNotification, mSubName);
				
				// Only a successful start reaches the map; if anything before this throws, the
				// failure notification below is the only outcome.
				mRunningKIInfoMap1.Put(lGUID, lRunningKIInfo);
				
				Logger.GetLogger().Log("SchedulerTrace", "Started assess KI: " + lKI.GetKey() + " on machine: " + lMachineName);
			}
			catch(Throwable ex)
			{
				LogSchedulerRunTrace("Failed Setting Up Job: " + ex.getLocalizedMessage(), mDiagnosticKITask);
				
				try
				{
					LogSchedulerRunTrace("Send Failure Notification Start", mDiagnosticKITask);
					SendFailureNotification(mNotification, lDisplayGUI, lMachineName,
								lSupportedProduct, ex);
					LogSchedulerRunTrace("Send Failure Notification Complete", mDiagnosticKITask);		
				}
				catch(Throwable t)
				{
					LogSchedulerRunTrace("Send Failure Notification Failed: " + t.getLocalizedMessage(), mDiagnosticKITask);
				}
			}
		}

	}

	/**
	 * Builds a new task and a new Notification on each call from the subscription's KI identity
	 * and notification parameters; the ScheduleDef ID becomes the schedule name logged when no
	 * problems are found.
	 */
	private SchedulerTask createSchedulerTask(Subscription iSub) throws ConnectionClosedException, RemoteException, DiagnosticException{

		String  lKIMachineName = iSub.getSubscriptionDef().getKIMachineName();
		String  lKIProductName = iSub.getSubscriptionDef().getKIProductName();
		String  lKIGUIName = iSub.getSubscriptionDef().getKIGUIName();
		String lKIKey = iSub.getSubscriptionDef().getKIKey();
		
		DiagnosticKITask lDiagnosticKITask = new DiagnosticKITask(lKIMachineName, lKIProductName, lKIGUIName, lKIKey);
		Notification lNotification = createNotification(iSub);

		// sub info
		ScheduleDef lSchParams = iSub.getScheduleDef();
		
		String lSubName = lSchParams.getID();
				
		SchedulerTask lSchedulerTask = new AssessSchedulerTask(lDiagnosticKITask, lNotification, lSubName, mRunningKIInfoMap);
		
		return lSchedulerTask;
	}

	/**
	 * Logs the failure, also to SchedulerRunError together with subject and body, then mails it;
	 * failures while mailing reach the caller as DiagnosticException.
	 */
	private static void SendFailureNotification(Notification iNotification, String iDisplayGUI, String iMachineName, String iSupportedProduct, Throwable ex)
			throws DiagnosticException
	{
		Logger.GetLogger().Log("SchedulerTrace",
				"System Check \"" + iDisplayGUI + "\" could not run on Health Agent \"" + iMachineName + "\" send out notifications.  Error : " + GetErrorString(ex));

		String lSubject = "Notification: System Check \"" + iDisplayGUI + "\" could not run on Health Agent \"" + iMachineName + "\"";
		
		String lMessage = "System Check \"" + iDisplayGUI + "\" could not run.\n\n";
		lMessage=lMessage+"Health Agent: "+iMachineName+"\n";
		lMessage=lMessage+"System Check: "+iDisplayGUI+ "\n";	
		lMessage=lMessage+"Product: "+iSupportedProduct+"\n\n";	
		lMessage=lMessage+GetErrorString(ex);

		Logger.GetLogger().Log("SchedulerRunError", ex.getLocalizedMessage() + System.getProperty("line.separator") + lSubject + System.getProperty("line.separator") + lMessage);

		// Sends email to notifier
		UnAbleToRunNotification(lSubject, lMessage, iNotification, MailServiceClient.CONTENT_TYPE.TEXT);
	}
	
	/**
	 * Formats the throwable as its canonical class name, a comma and the trimmed localized
	 * message. For example, class a.b.E with message " timeout " gives "a.b.E, timeout"; a null
	 * message gives "a.b.E, null", and a null throwable gives an empty string.
	 */
	private static String GetErrorString(Throwable t)
	{
		if (t == null)
			return "";
		
		String lString = "";
		
		Class<?> lClass = t.getClass();
		
		if (lClass != null)
			lString = lString + lClass.getCanonicalName() + ", ";
		
		if (t.getLocalizedMessage() != null)
			lString = lString + t.getLocalizedMessage().trim();
		else
			lString = lString + "null";
	
		return lString;
	}

	/**
	 * Normalizes failures: a DiagnosticException from sending is rethrown as is and anything else
	 * is wrapped in one, so callers see only DiagnosticException. Each failure is logged before
	 * the throw.
	 */
	private static void UnAbleToRunNotification(String iNotificationSubject, String iNotificationMessage, Notification iNotifcationTask, MailServiceClient.CONTENT_TYPE iContentType) throws DiagnosticException{

		Logger.GetLogger().Log("SchedulerTrace", iNotificationSubject);

		try{

			// sends an email
			iNotifcationTask.sendNotificationAllowingPartialSendingUnableToRun(iNotificationSubject, iNotificationMessage, iContentType);

		} catch (DiagnosticException ex) {
			Logger.GetLogger().Log("SchedulerTrace", "send notification error" + ex);
			throw ex;
			
		} catch(Throwable t) {

			Logger.GetLogger().Log("SchedulerTrace", "send notification error" + t);
			throw new DiagnosticException(t);
			
		}
	}

	/**
	 * Each call creates a separate Notification bound to the subscription's parameters plus the
	 * shared sender address and smart-host settings.
	 */
	private Notification createNotification(Subscription iSub) throws DiagnosticException
	{
		NotificationParams lNotificationParams = iSub.getNotification();
		
		Notification lNotifcationTask = new Notification(mEmailFromAddress, lNotificationParams, mSmartHostMode, mSmartHostIPAddress, mSmartHostPort);
		return lNotifcationTask;
	}


	
	public Collection<Schedules.ScheduleInfo> GetSchedules() throws DiagnosticException
	{
		return mScheduler.GetSchedules();
	}
	
	/**
	 * Inactive schedules, and definitions that createSchedule maps to null, are ignored without
	 * error. The task is built only after the schedule, so a null schedule creates no
	 * Notification.
	 */
	public void addSubscription(Subscription iSub) throws DiagnosticException{

		//sub info
		boolean lIsScheduleActive = iSub.getScheduleDef().isActive();

		if(lIsScheduleActive){

			Schedule lSchedule = createSchedule(iSub);
			
			if (lSchedule != null)
			{
				SchedulerTask lSchedulerTask = createSchedulerTask(iSub);
				
				mScheduler.schedule(lSchedulerTask, lSchedule);
			}
		}
	}
	
	/**
	 * Runs the live-update check without a Notification; every exception is logged to Error and
	 * swallowed inside run.
	 */
	private static class LiveUpdateSchedulerTask extends SchedulerTask
	{
		
		private final LiveUpdatePingTask mLiveUpdateTask;

		public LiveUpdateSchedulerTask(LiveUpdatePingTask iLiveUpdateTask)
		{
			super(iLiveUpdateTask, null);
			mLiveUpdateTask = iLiveUpdateTask;
		}

		@Override
		public void run()
		{
			try
			{
				mLiveUpdateTask.isUpdateNeed(LiveUpdatePingTask.CHECK_UPDATE.CHECK_UPDATE_FROM_SCHEDULE);
			}catch(DiagnosticException e)
			{
				Logger.GetLogger().Log("Error", "LiveUpdate Scheduled Task Error"+e.getLocalizedMessage());
			}catch (Throwable t)
			{
				Logger.GetLogger().Log("Error", "LiveUpdate Scheduled Task Throwable Exception "+ t.getLocalizedMessage());	
			}
		}
		
	}
	
	/**
	 * One LiveUpdatePingTask is built per call, and that same instance is checked on every run of
	 * the resulting task.
	 */
	public void addLiveUpdateSubscription(ScheduleDef iScheduleDef) throws DiagnosticException
	{
		LiveUpdatePingTask lLiveUpdateTask = new LiveUpdatePingTask(mSystemSN);
		SchedulerTask lSchedulerTask = new LiveUpdateSchedulerTask(lLiveUpdateTask);
		
		addSubscriptionByScheduleDef(iScheduleDef,lSchedulerTask);
		
	}
	
	/**
	 * Public and static, so it can be built outside this class; run does not catch, so exceptions
	 * from the census collection propagate to whatever runs the task.
	 */
	public static class CollectCensusSchedulerTask extends SchedulerTask
	{
		private final CollectCensusDiagnosticTask mCollectCensusDiagnosticTask;
		public CollectCensusSchedulerTask(CollectCensusDiagnosticTask iCollectCensusDiagnosticTask)
		{
			super(iCollectCensusDiagnosticTask, null);
			mCollectCensusDiagnosticTask = iCollectCensusDiagnosticTask;
		}
		
		@Override
		public void run()
		{
			mCollectCensusDiagnosticTask.CollectCensusDataAndMaintenanceKeys();
		}
	}
	

	/**
	 * The census task receives this scheduler and retry bounds taken from the constructor, with
	 * the first RetryInfo argument passed as true.
	 */
	public void addCollectCensusSubscription(ScheduleDef iScheduleDef) throws DiagnosticException{
	
		CollectCensusDiagnosticTask.RetryInfo lRetryInfo = new CollectCensusDiagnosticTask.RetryInfo(true, mLowerInclusiveRetryInterval,
				mUpperInclusiveRetryInterval);
		
		CollectCensusDiagnosticTask lCollectCensusDiagnosticTask = new CollectCensusDiagnosticTask(mSystemSN, this, lRetryInfo);
	
		SchedulerTask lSchedulerTask = new CollectCensusSchedulerTask(lCollectCensusDiagnosticTask);
		
		addSubscriptionByScheduleDef(iScheduleDef,lSchedulerTask);	
	}

	/**
	 * Shared path for tasks not tied to a Subscription; a definition that createSchedule maps to
	 * null is skipped silently.
	 */
	public void addSubscriptionByScheduleDef(ScheduleDef iScheduleDef, SchedulerTask iSchedulerTask)
			throws DiagnosticException
	{	
		Schedule lSchedule = createSchedule(iScheduleDef);
		
		if (lSchedule != null)
		{
			
			mScheduler.schedule(iSchedulerTask, lSchedule);
			
		}
		
	}
	
	/**
	 * Same as addSubscriptionByScheduleDef, except that the Scheduler's scheduleIfNewer is asked
	 * to register the task instead of schedule.
	 */
	public void addSubscriptionByScheduleDefIfNewer(ScheduleDef iScheduleDef, SchedulerTask iSchedulerTask)
			throws DiagnosticException
	{	
		
		Schedule lSchedule = createSchedule(iScheduleDef);
		
		if (lSchedule != null)
		{
			
			mScheduler.scheduleIfNewer(iSchedulerTask, lSchedule);
			
		}
		
	}

	/**
	 * Rebuilds the Schedule and a fresh SchedulerTask from the subscription and passes both to
	 * removeSubscription, so removal works from new objects rather than the ones registered
	 * earlier. Unlike addSubscription it does not check isActive.
	 */
	public void deleteSubscription(Subscription iSub) throws DiagnosticException{

		Schedule lSchedule = createSchedule(iSub);
		
		if (lSchedule != null)
		{
		
			SchedulerTask lSchedulerTask = createSchedulerTask(iSub);
			mScheduler.removeSubscription(lSchedule, lSchedulerTask);
			
		}
	}

	/**
	 * Removes by Schedule alone; as in the other paths, a null Schedule means nothing is done.
	 */
	public void deleteSchedule(ScheduleDef iSch) {

		Schedule lSchedule = createSchedule(iSch);
		
		if (lSchedule != null)
		{
			
			mScheduler.removeSchedule(lSchedule);
			
		}
	}
	
	/**
	 * Cleans through mCleaner, which holds the Scheduler and the notification thread, whose Clean
	 * calls ShutDown.
	 */
	@Override
	public void Clean()
	{
		mCleaner.Clean();
	}
}
