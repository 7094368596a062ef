/*
 * Holds the settings for one alert database: DSN, prefix, login, password and an int database
 * type.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.alerts;

import com.ralrerix.tools.madbjni.DsnElement;
import com.ralrerix.tools.madbjni.Workspace;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;

public class AlertDBInfo {
	public final String mDSN;
	public final String mPrefix;
	public final String mLogin;
	public final String mPWD;
	public final int mDBType;
	
	public AlertDBInfo(String iDSN, String iPrefix, String iLogin, String iPWD) throws DiagnosticException {
		mDSN = iDSN;
		mPrefix = iPrefix;
		mLogin = iLogin;
		mPWD = iPWD;
		// Without an explicit type, the type is guessed from the DSN entry that
		// Workspace.lookforDSN finds; the second constructor skips that lookup.
		DsnElement lDsnElement = Workspace.lookforDSN(mDSN);
		mDBType = lDsnElement.guessDBType();
	}
	
	public AlertDBInfo(String iDSN, String iPrefix, String iLogin, String iPWD, int iDBType) throws DiagnosticException {
		mDSN = iDSN;
		mPrefix = iPrefix;
		mLogin = iLogin;
		mPWD = iPWD;
		mDBType = iDBType;
	}
}
