/*
 * Serializable contract whose implementations report which calendar recurrence pattern they
 * follow.
 */
package com.ralrerix.tools.mcdgnstc.pluginapi;

import java.io.Serializable;

public interface Recurrence extends Serializable {
	public enum RecurrencePattern { DAILY, WEEKLY, MONTHLY, MONTHLY_DYNAMIC, YEARLY, YEARLY_DYNAMIC };

	public RecurrencePattern getRecurrencePattern();
}
