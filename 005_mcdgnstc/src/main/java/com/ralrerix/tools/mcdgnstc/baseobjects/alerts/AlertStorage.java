/*
 * Defines how alerts are stored and retrieved. It is Cleanable, so implementations release their
 * resources through Clean. One group of methods works from alerting values and counter keys:
 * saving an alert, fetching alerts grouped per counter key, counting unique alerts per machine,
 * and setting a FLAG on alerts chosen by ID. The other group works with whole
 * AlertRepositoryObject instances and RTAlertPointer handles: listing the pointers, loading one
 * alert from a pointer, saving, and deleting.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.alerts;

import com.ralrerix.tools.mautils.utilities.cleaner.Cleanable;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.RTObjects;
import com.ralrerix.tools.mcdgnstc.pluginapi.Strings;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

/**
 * RTAlertPointer declares no members, so a caller cannot build or read one. It can only pass a
 * pointer from GetRTAlerts() back to GetRTAlert. FLAG names the two flags an alert carries, read
 * and acted.
 */
public	interface	AlertStorage extends Cleanable {
	//---------------------------------------------------------------------------------------
	public interface RTAlertPointer {
	}
	//---------------------------------------------------------------------------------------
	public enum FLAG { READ_FLAG, ACTED_FLAG };
	//---------------------------------------------------------------------------------------
	public	void	SaveRTAlert(Date iAlertTime, RTObjects.RTAlertingValues iRTAlertingValues, Collection<String> iEmailAddresses,
			DiagnosticException iDiagnosticException) throws DiagnosticException;
	//---------------------------------------------------------------------------------------
	public	HashMap<RTObjects.RTCounterKey, Collection<RTObjects.RTAlert>> GetRTAlerts(Integer iCountPerKey,
			RTObjects.RTCounterKeys iRTCounterKeys,
			com.ralrerix.tools.mcdgnstc.pluginapi.System.ALERT_READ_INTEREST iReadInterest) throws DiagnosticException;
	//---------------------------------------------------------------------------------------
	public	HashMap<String, Integer> GetRTUniqueAlertCountByMachine(RTObjects.RTCounterKeys iRTCounterKeys,
			com.ralrerix.tools.mcdgnstc.pluginapi.System.ALERT_READ_INTEREST iReadInterest) throws DiagnosticException;
	//---------------------------------------------------------------------------------------
	public	void	SetRTAlert(Strings iAlertIDs, FLAG iFlag, boolean iFlagValue) throws DiagnosticException;
	//---------------------------------------------------------------------------------------
	public	void	SaveRTAlert(AlertRepositoryObject iAlertRepositoryObject) throws DiagnosticException;
	//---------------------------------------------------------------------------------------
	public	Collection<RTAlertPointer>	GetRTAlerts() throws DiagnosticException;
	//---------------------------------------------------------------------------------------
	public	AlertRepositoryObject	GetRTAlert(RTAlertPointer iRTAlertPointer) throws DiagnosticException;
	//---------------------------------------------------------------------------------------
	public	void DeleteRTAlert(AlertRepositoryObject iAlertRepositoryObject) throws DiagnosticException;
	//---------------------------------------------------------------------------------------
}
