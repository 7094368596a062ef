/*
 * Collects census data from all machines when the LiveUpdate object permits uploading, then always
 * collects maintenance keys from all machines. A retry is needed if fetching LiveUpdate fails, if
 * either collection throws, or if any machine is left not done. In that case a single one-shot
 * schedule is registered a random number of minutes ahead. It runs a copy of this task whose
 * RetryInfo has retries turned off, so a failing retry does not schedule another one.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects;

import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticTask;
import com.ralrerix.tools.mcdgnstc.pluginapi.LiveUpdate;
import com.ralrerix.tools.mcdgnstc.pluginapi.Recurrence;
import com.ralrerix.tools.mcdgnstc.schedule.SchedulerTask;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.Random;

public class CollectCensusDiagnosticTask implements DiagnosticTask {

	private final SystemSN mSystemSN;
	private final DiagnosticsScheduler mDiagnosticsScheduler;
	/**
	 * Static, so every instance draws retry delays from one generator seeded at class load.
	 */
	private static Random mRandom = new Random(System.currentTimeMillis());
	private final RetryInfo mRetryInfo;

	public static class RetryInfo {
		/**
		 * Final, unlike the interval fields, because it alone decides whether this task may
		 * schedule a retry.
		 */
		public final boolean mSetUpRetry;
		public int mLowerInclusiveRetryInterval;
		public int mUpperInclusiveRetryInterval;

		public RetryInfo(boolean iSetUpRetry, int iLowerInclusiveRetryInterval,
				int iUpperInclusiveRetryInterval) {
			mSetUpRetry = iSetUpRetry;
			mLowerInclusiveRetryInterval = iLowerInclusiveRetryInterval;
			mUpperInclusiveRetryInterval = iUpperInclusiveRetryInterval;
		}

		/**
		 * Copies both interval bounds but takes the retry flag from the argument; CreateRetry
		 * passes false here to stop retries from chaining.
		 */
		public RetryInfo(boolean iSetUpRetry, RetryInfo iRetryInfo) {
			mSetUpRetry = iSetUpRetry;
			mLowerInclusiveRetryInterval = iRetryInfo.mLowerInclusiveRetryInterval;
			mUpperInclusiveRetryInterval = iRetryInfo.mUpperInclusiveRetryInterval;
		}
	}

	public CollectCensusDiagnosticTask(SystemSN iSystemSN,
			DiagnosticsScheduler iDiagnosticsScheduler, RetryInfo iRetryInfo) {
		mSystemSN = iSystemSN;
		mDiagnosticsScheduler = iDiagnosticsScheduler;
		mRetryInfo = iRetryInfo;

	}

	@Override
	public String getTaskID() {
		return "CollectCensusTask";
	}

	@Override
	public DiagnosticTaskType getTaskType() {
		return DiagnosticTask.DiagnosticTaskType.COLLECTCENSUS;
	}

	private static  Date GetSQLDate(Calendar iCalendar) {
		java.util.Date lStartDate = iCalendar.getTime();
		return GetSQLDate(lStartDate);
	}

	/**
	 * Keeps the full millisecond value of the date, not just the day.
	 */
	private static  Date GetSQLDate(java.util.Date iDate) {
		return new Date(iDate.getTime());
	}

	private static ScheduleDef SetUpOneShotSchedule(Calendar iNowCalendar,
			int iMinutesToAdd, String iName, String iDescription) {
		// Works on a clone so the caller's calendar is not shifted by the add below.
		Calendar lCalendar = (Calendar) iNowCalendar.clone();

		// The start date is read before the minutes are added, so it stays at "now" while the
		// trigger time lies iMinutesToAdd minutes later.
		Date lStartDate = GetSQLDate(lCalendar);

		lCalendar.add(Calendar.MINUTE, iMinutesToAdd);
		ScheduleDef.TriggerInfoOnce lTriggerOnce = new ScheduleDef.TriggerInfoOnce(
				new ScheduleDef.TimeHolder(lCalendar));

		List<RecurrenceWeekly.DayOfWeek> lDaysOfWeek = new ArrayList<RecurrenceWeekly.DayOfWeek>();
		// The weekly recurrence names only the weekday of the trigger time, not of the start date;
		// the two differ when the added minutes cross midnight.
		lDaysOfWeek.add(RecurrenceWeekly.DayOfWeek.getDayOfWeek(lCalendar
				.get(Calendar.DAY_OF_WEEK)));
		Recurrence lRecurrence = new RecurrenceWeekly(1, lDaysOfWeek);

		ScheduleDef lScheduleDef = new ScheduleDef(iName, iDescription,
				Boolean.valueOf(true), lTriggerOnce, lRecurrence, lStartDate,
				null);

		return lScheduleDef;
	}

	private int GetRandomBetween(int iLowerInclusive, int iUpperInclusive) {
		// Inclusive range: for 5 and 10, lDiff is 6, nextInt gives 0 to 5, and adding 5 yields 5
		// to 10. If the upper bound is below the lower, lDiff is zero or less and nextInt throws
		// IllegalArgumentException.
		int lDiff = iUpperInclusive - iLowerInclusive + 1;
		int lRandomInt = mRandom.nextInt(lDiff);
		lRandomInt += iLowerInclusive;
		return lRandomInt;
	}

	private void CreateRetry() {
		// With no RetryInfo, or with retries turned off, nothing is scheduled.
		if (mRetryInfo == null) {
			return;
		}
		if (!mRetryInfo.mSetUpRetry) {
			return;
		}

		int lMinutesTillRetry = GetRandomBetween(
				mRetryInfo.mLowerInclusiveRetryInterval,
				mRetryInfo.mUpperInclusiveRetryInterval);

		Calendar lNowCalendar = Calendar.getInstance();

		ScheduleDef lRetryScheduleDef = SetUpOneShotSchedule(lNowCalendar,
				lMinutesTillRetry, "CollectCensusSchedule",
				"This schedule is used for CollectCensus");
		// The copied bounds keep the same delay range, but with the flag false the retry run will
		// not schedule a retry of its own.
		RetryInfo lRetryInfo = new RetryInfo(false, mRetryInfo);

		CollectCensusDiagnosticTask lCCDT = new CollectCensusDiagnosticTask(
				mSystemSN, mDiagnosticsScheduler, lRetryInfo);

		SchedulerTask lSchedulerTask = new DiagnosticsScheduler.CollectCensusSchedulerTask(
				lCCDT);

		try {
			mDiagnosticsScheduler.addSubscriptionByScheduleDefIfNewer(
					lRetryScheduleDef, lSchedulerTask);
		} catch (DiagnosticException ex) {
			// A failure to register the retry is only logged, so the caller never sees it.
			Logger.GetLogger().Log("SchedulerTrace",
					"Error setting up a retry for Census data collection: "
							+ ex.getLocalizedMessage());

		}
	}

	private boolean CheckResultsForRetryNeed(String iTaskName,
			SystemSN.CollectCensusDataInfos iCollectCensusDataInfos) {
		// Returns true exactly when at least one machine is reported as not done.
		boolean lDoRetry = false;

		assert (iCollectCensusDataInfos != null);

		Collection<SystemSN.CollectCensusDataInfo> lNotDoneCollectCensusDataInfos = iCollectCensusDataInfos
				.GetNotDone();
		if (lNotDoneCollectCensusDataInfos.size() <= 0) {
			return lDoRetry;
		}

		lDoRetry = true;

		// The per-machine message is built only when this trace is on; the return value is the
		// same either way.
		if (Logger.GetLogger().IsOn("SchedulerTrace")) {
			StringBuffer lSB = new StringBuffer();
			lSB.append("The " + iTaskName
					+ " could not be collected from the following machines: ");
			for (SystemSN.CollectCensusDataInfo lCCDI : lNotDoneCollectCensusDataInfos) {
				lSB.append(lCCDI.mNodeName + ", ");

				DiagnosticException ex = lCCDI.GetDiagnosticException();
				if (ex != null) {
					lSB.append(lCCDI.GetDiagnosticException()
							.getLocalizedMessage()
							+ "; ");
				} else {
					lSB.append("unknown error; ");
				}
			}
			Logger.GetLogger().Log("SchedulerTrace", lSB.toString());
		}

		return lDoRetry;
	}

	public void CollectCensusDataAndMaintenanceKeys() {

		// Collects the LiveUpdate object so that it is cleaned in the finally block whichever path
		// is taken.
		LoggingCleaner lCleaner = new LoggingCleaner();
		boolean lDoRetry = false;

		try {
			boolean lIsAllowedToUpload = false;
			try {
				LiveUpdate lLiveUpdateSN = mSystemSN.GetLiveUpdateEx();
				lCleaner.Add(lLiveUpdateSN);
				lIsAllowedToUpload = lLiveUpdateSN.CanSendCensusData();
			} catch (DiagnosticException ex) {
				// If LiveUpdate cannot be fetched, lIsAllowedToUpload stays false, so census
				// collection is skipped. Maintenance keys are still collected and a retry is
				// requested.
				Logger.GetLogger().Log(
						"SchedulerTrace",
						"Error collecting Census data and Maintenance keys: "
								+ ex.getLocalizedMessage());
				lDoRetry = true;
			}

			if (lIsAllowedToUpload) {
				Logger.GetLogger().Log("SchedulerTrace",
						"Collecting Census data");

				try {
					SystemSN.CollectCensusDataInfos lCollectCensusDataInfos = mSystemSN
							.SetUpInfosForAllMachines();
					mSystemSN.PreCollectCensusData(lCollectCensusDataInfos);
					// Overwrites the flag. The LiveUpdate step cannot have set it to true here,
					// since reaching this branch means that step succeeded.
					lDoRetry = CheckResultsForRetryNeed("Census",
							lCollectCensusDataInfos);
				} catch (DiagnosticException ex) {
					Logger.GetLogger().Log(
							"SchedulerTrace",
							"Error collecting Census data: "
									+ ex.getLocalizedMessage());
					lDoRetry = true;
				}

				Logger.GetLogger().Log("SchedulerTrace",
						"Done collecting Census data");
			}

			Logger.GetLogger().Log("SchedulerTrace",
					"Collecting Maintentance keys");
			try {
				SystemSN.CollectCensusDataInfos lCollectMaintenanceDataInfos = mSystemSN
						.SetUpInfosForAllMachines();
				mSystemSN
						.PreCollectMaintenanceKeys(lCollectMaintenanceDataInfos);
				// keep a retry already requested by the Census collection
				lDoRetry = CheckResultsForRetryNeed("Maintenance keys",
						lCollectMaintenanceDataInfos) || lDoRetry;
			} catch (DiagnosticException ex) {
				Logger.GetLogger().Log("SchedulerTrace",
						"Error collecting Maintenance keys: "
								+ ex.getLocalizedMessage());
				lDoRetry = true;
			}
			Logger.GetLogger().Log("SchedulerTrace",
					"Done collecting Maintentance keys");
		} finally {
			// Runs in finally, so a retry is still scheduled if an unchecked exception escapes. It
			// runs before Clean, while the LiveUpdate object is still open.
			if (lDoRetry) {
				CreateRetry();
			}
			lCleaner.Clean();
		}
	}
}
