package com.ralrerix.tools.mcdgnstc.schedule;

import static org.junit.Assert.assertEquals;

import com.ralrerix.tools.mcdgnstc.baseobjects.DiagnosticsScheduler;
import com.ralrerix.tools.mcdgnstc.baseobjects.RecurrenceDaily;
import com.ralrerix.tools.mcdgnstc.baseobjects.RecurrenceMonthly;
import com.ralrerix.tools.mcdgnstc.baseobjects.RecurrenceWeekly;
import com.ralrerix.tools.mcdgnstc.baseobjects.RecurrenceYearly;
import com.ralrerix.tools.mcdgnstc.baseobjects.ScheduleDef;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConfigXMLSystemNode;
import com.ralrerix.tools.mcdgnstc.pluginapi.Recurrence;

import java.text.SimpleDateFormat;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Schedule definitions that fire several times a day (9:00 AM to 10:00 AM every 30 minutes), as
 * the scheduling panel saves them, turned into schedules by DiagnosticsScheduler and stepped
 * through their firings.
 */
public class MultipleTimesScheduleTest
{
	private DiagnosticsScheduler mDiagnosticsScheduler;
	private final SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	@Before
	public void setUp()
	{
		mDiagnosticsScheduler = new DiagnosticsScheduler("from@localhost", null,
				ConfigXMLSystemNode.SmartHost.SMART_HOST_MODE.NEVER, "127.0.0.1", (short) 25, 240, 1200);
	}

	@After
	public void tearDown()
	{
		mDiagnosticsScheduler.Clean();
	}

	private Schedule create(Recurrence iRecurrence, String iStartDate)
	{
		ScheduleDef lScheduleDef = new ScheduleDef("multiple", "multiple schedule", Boolean.TRUE,
				new ScheduleDef.TriggerInfoMultiple(new ScheduleDef.TimeHolder("09:00:00 AM"),
						new ScheduleDef.TimeHolder("10:00:00 AM"), 0, 30),
				iRecurrence, java.sql.Date.valueOf(iStartDate), null);
		return mDiagnosticsScheduler.createSchedule(lScheduleDef);
	}

	private void assertFirings(ScheduleIterator iIterator, String... iExpected)
	{
		for (String lExpected : iExpected)
		{
			assertEquals(lExpected, mFormat.format(iIterator.next()));
		}
	}

	@Test
	public void dailyScheduleStartsEachNewIteratorOnTheStartDay()
	{
		Schedule lSchedule = create(new RecurrenceDaily(1), "2024-01-03");

		assertFirings(lSchedule.getIterator(), "2024-01-03 09:00", "2024-01-03 09:30", "2024-01-03 10:00");
		assertFirings(lSchedule.getIterator(), "2024-01-03 09:00", "2024-01-03 09:30");
	}

	@Test
	public void weeklyScheduleStartsOnTheFirstChosenDayFromTheStartDate()
	{
		// Mondays and Thursdays; 2023-12-31 is a Sunday and 2024-01-05 a Friday.
		RecurrenceWeekly lRecurrence = new RecurrenceWeekly(1,
				Arrays.asList(RecurrenceWeekly.DayOfWeek.THURSDAY, RecurrenceWeekly.DayOfWeek.MONDAY));

		assertFirings(create(lRecurrence, "2023-12-31").getIterator(), "2024-01-01 09:00", "2024-01-01 09:30",
				"2024-01-01 10:00", "2024-01-04 09:00");
		assertFirings(create(lRecurrence, "2024-01-05").getIterator(), "2024-01-08 09:00", "2024-01-08 09:30",
				"2024-01-08 10:00", "2024-01-11 09:00");
		// Every second week, the next due week after the start week is the one two weeks on.
		assertFirings(create(new RecurrenceWeekly(2, lRecurrence.getDaysOfWeek()), "2024-01-05").getIterator(),
				"2024-01-15 09:00");
	}

	@Test
	public void weeklyScheduleStartsEachNewIteratorOnTheFirstChosenDay()
	{
		// Mondays and Thursdays from Wednesday 2024-01-03 on.
		Schedule lSchedule = create(new RecurrenceWeekly(1,
				Arrays.asList(RecurrenceWeekly.DayOfWeek.THURSDAY, RecurrenceWeekly.DayOfWeek.MONDAY)), "2024-01-03");

		assertFirings(lSchedule.getIterator(), "2024-01-04 09:00", "2024-01-04 09:30", "2024-01-04 10:00", "2024-01-08 09:00");
		assertFirings(lSchedule.getIterator(), "2024-01-04 09:00", "2024-01-04 09:30", "2024-01-04 10:00", "2024-01-08 09:00");
	}

	@Test
	public void monthlyScheduleFiresFromTheStartDateAndSkipsMonthsWithoutTheDay()
	{
		assertFirings(create(new RecurrenceMonthly(31, 1), "2024-01-20").getIterator(), "2024-01-31 09:00",
				"2024-01-31 09:30", "2024-01-31 10:00", "2024-03-31 09:00", "2024-03-31 09:30",
				"2024-03-31 10:00", "2024-05-31 09:00");
		assertFirings(create(new RecurrenceMonthly(10, 1), "2024-01-20").getIterator(), "2024-02-10 09:00");
	}

	@Test
	public void yearlyScheduleFiresFromTheStartDate()
	{
		// Month index 0 is January, as the schedule takes it.
		RecurrenceYearly lRecurrence = new RecurrenceYearly(10, 0);

		assertFirings(create(lRecurrence, "2024-01-20").getIterator(), "2025-01-10 09:00", "2025-01-10 09:30");
	}
}
