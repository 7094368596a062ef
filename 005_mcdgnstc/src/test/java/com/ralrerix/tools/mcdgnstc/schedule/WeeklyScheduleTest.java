package com.ralrerix.tools.mcdgnstc.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralrerix.tools.mcdgnstc.baseobjects.DiagnosticsScheduler;
import com.ralrerix.tools.mcdgnstc.baseobjects.RecurrenceWeekly;
import com.ralrerix.tools.mcdgnstc.baseobjects.ScheduleDef;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConfigXMLSystemNode;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * A weekly schedule definition, as the scheduling panel saves it, turned into a schedule by
 * DiagnosticsScheduler and stepped through its firings.
 */
public class WeeklyScheduleTest
{
	private DiagnosticsScheduler mDiagnosticsScheduler;
	private final SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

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

	private Schedule createWeekly(java.sql.Date iEndDate)
	{
		// From Wednesday 2024-01-03 on.
		return createWeekly(java.sql.Date.valueOf("2024-01-03"), iEndDate);
	}

	private Schedule createWeekly(java.sql.Date iStartDate, java.sql.Date iEndDate)
	{
		// Thursdays and Mondays (given out of order) at 2:30:00 PM, every week.
		RecurrenceWeekly lRecurrence = new RecurrenceWeekly(1,
				Arrays.asList(RecurrenceWeekly.DayOfWeek.THURSDAY, RecurrenceWeekly.DayOfWeek.MONDAY));
		ScheduleDef lScheduleDef = new ScheduleDef("weekly", "weekly schedule", Boolean.TRUE,
				new ScheduleDef.TriggerInfoOnce(new ScheduleDef.TimeHolder("02:30:00 PM")), lRecurrence,
				iStartDate, iEndDate);
		return mDiagnosticsScheduler.createSchedule(lScheduleDef);
	}

	@Test
	public void weeklyScheduleFiresOnTheChosenDaysInTurn() throws Throwable
	{
		Schedule lSchedule = createWeekly(null);
		assertTrue(lSchedule instanceof WeeklySchedule);

		ScheduleIterator lIterator = lSchedule.getIterator();
		assertEquals("2024-01-04 14:30:00", mFormat.format(lIterator.next()));
		assertEquals("2024-01-08 14:30:00", mFormat.format(lIterator.next()));
		assertEquals("2024-01-11 14:30:00", mFormat.format(lIterator.next()));
		assertEquals("2024-01-15 14:30:00", mFormat.format(lIterator.next()));

		Date lCurrent = lIterator.current();
		assertEquals("2024-01-15 14:30:00", mFormat.format(lSchedule.nextTimeToFire()));
		assertEquals(lCurrent, lSchedule.nextTimeToFire());
	}

	@Test
	public void weeklyScheduleStartsOnTheFirstChosenDayFromTheStartDate() throws Throwable
	{
		// 2023-12-31 is a Sunday, before both chosen days; 2024-01-05 is a Friday, after both.
		ScheduleIterator lIterator = createWeekly(java.sql.Date.valueOf("2023-12-31"), null).getIterator();
		assertEquals("2024-01-01 14:30:00", mFormat.format(lIterator.next()));
		assertEquals("2024-01-04 14:30:00", mFormat.format(lIterator.next()));

		lIterator = createWeekly(java.sql.Date.valueOf("2024-01-05"), null).getIterator();
		assertEquals("2024-01-08 14:30:00", mFormat.format(lIterator.next()));
		assertEquals("2024-01-11 14:30:00", mFormat.format(lIterator.next()));
	}

	@Test
	public void aNewIteratorStartsOnTheFirstChosenDayAgain() throws Throwable
	{
		Schedule lSchedule = createWeekly(null);
		lSchedule.getIterator().next();

		ScheduleIterator lIterator = lSchedule.getIterator();
		assertEquals("2024-01-04 14:30:00", mFormat.format(lIterator.next()));
		assertEquals("2024-01-08 14:30:00", mFormat.format(lIterator.next()));
	}

	@Test
	public void weeklyScheduleStopsAfterItsEndDate() throws Throwable
	{
		Schedule lSchedule = createWeekly(java.sql.Date.valueOf("2024-01-09"));

		ScheduleIterator lIterator = lSchedule.getIterator();
		assertEquals("2024-01-04 14:30:00", mFormat.format(lIterator.next()));
		assertEquals("2024-01-08 14:30:00", mFormat.format(lIterator.next()));
		assertNull(lIterator.next());
	}
}
