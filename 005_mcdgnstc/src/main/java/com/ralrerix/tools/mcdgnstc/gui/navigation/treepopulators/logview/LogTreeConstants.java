/*
 * Holds the key under which LogTreeIconBundle stores the log tree icon.
 */
package com.ralrerix.tools.mcdgnstc.gui.navigation.treepopulators.logview;

public interface LogTreeConstants {

	 final String LOG_IDS = "LOG_IDS";

}
