/*
 * Receives the full entry list after changes and the manager's enabled state.
 */
package com.ralrerix.tools.mautils.controls.history;

import java.util.Vector;

public interface HistoryListener {
	
	public void historyChanged(Vector vEntries);

	public void setEnabled(boolean bEnabled);
}
