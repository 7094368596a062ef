/*
 * Shared keys under which TSPackageTreeIconBundle stores its icons for sent and not-sent TS
 * packages.
 */
package com.ralrerix.tools.mcdgnstc.gui.navigation.treepopulators.tspackage;

public interface TSPackageConstants {
	public static final String TS_PACKAGE_SENT_IDS = "TS_PACKAGE_IDS";
	public static final String TS_PACKAGE_NOT_SENT_IDS = "TS_PACKAGE_NOT_SENT_IDS";
}
