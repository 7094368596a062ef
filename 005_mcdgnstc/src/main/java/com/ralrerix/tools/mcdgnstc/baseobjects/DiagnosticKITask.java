/*
 * Holds a machine name, product name, GUI name and key as a task of type KI. Its task ID joins the
 * uppercased machine name, key and product name with colons; for example "host", "prod", "gui",
 * "k1" gives "HOST:K1:PROD". The GUI name is not part of the ID. All fields can be changed through
 * setters after construction, and the ID is rebuilt from the current values on each call.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects;

import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticTask;

public class DiagnosticKITask implements DiagnosticTask {
	
	private String mKIMachineName = null;
	private String mKIProductName = null;
	private String mKIGUIName = null;
	private String mKIKey = null;
	
	public DiagnosticKITask(String iKIMachineName, String iKIProductName, String iKIGUIName, String iKIKey) {
		mKIMachineName = iKIMachineName;
		mKIProductName = iKIProductName;
		mKIGUIName = iKIGUIName;
		mKIKey = iKIKey;
	}
	
	public String getKIMachineName() {
		return mKIMachineName;
	}
	
	public String getKIProductName() {
		return mKIProductName;
	}
	
	public String getKIGUIName() {
		return mKIGUIName;
	}
	
	public String getKIKey() {
		return mKIKey;
	}
	
	public void setKIMachineName(String iKIMachineName) {
		this.mKIMachineName = iKIMachineName;
	}
	
	public void setKIProductName(String iKIProductName) {
		this.mKIProductName = iKIProductName;
	}
	
	public void setKIGUIName(String iKIGUIName) {
		this.mKIGUIName = iKIGUIName;
	}
	
	public void setKIKey(String iKIKey) {
		this.mKIKey = iKIKey;
	}
	
	@Override
	public DiagnosticTaskType getTaskType() {
		return DiagnosticTaskType.KI;
	}

	@Override
	public String getTaskID() {
		// A null machine name, key or product name makes this throw NullPointerException; the GUI
		// name may be null.
		return mKIMachineName.toUpperCase() + ":" + mKIKey.toUpperCase() + ":" + mKIProductName.toUpperCase();
	}

	
}
