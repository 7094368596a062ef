/*
 * Gives a schedule's last recorded firing time and an iterator over its firings.
 */
package com.ralrerix.tools.mcdgnstc.schedule;

import java.util.Date;

public interface Schedule
{
	   public Date nextTimeToFire();
	   public ScheduleIterator getIterator();
}
