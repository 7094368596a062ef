/*
 * Identifies a diagnostic task by a string ID and one of three task kinds.
 */
package com.ralrerix.tools.mcdgnstc.pluginapi;

public interface DiagnosticTask {
	public enum DiagnosticTaskType {
		KI,
		LIVEUPDATE,
		COLLECTCENSUS;
	}
	
	DiagnosticTaskType getTaskType();
	
	String getTaskID();
}
