/*
 * Keeps real-time alerts in two repositories addressed by path: an active one for alerts not yet
 * acted on and a history one that receives alerts once they are marked acted. Saving turns each
 * alerting value into an alert object enriched with product and KI name from the system hierarchy,
 * and writes it to the active repository. Reading scans the active repository, filters by counter
 * keys and read state, keeps a capped list per key and marks each matched alert acted in place.
 * Flag updates first change the alerts named by ID, then spread the same flag to every alert
 * sharing their counter key. A pointer listing merges both repositories by alert time, and
 * pointers resolve back to objects whose acted flag matches the repository they were listed from.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.alerts;

import com.ralrerix.tools.mcdgnstc.baseobjects.Logger;
import com.ralrerix.tools.mcdgnstc.baseobjects.repository.DiagnosticsRepositoryFactory;
import com.ralrerix.tools.mcdgnstc.baseobjects.repository.IDiagnosticsRepository;
import com.ralrerix.tools.mcdgnstc.baseobjects.repository.IDiagnosticsRepository.RepositoryPointer;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.RTObjects;
import com.ralrerix.tools.mcdgnstc.pluginapi.RTObjects.RTAlertingValue;
import com.ralrerix.tools.mcdgnstc.pluginapi.RTObjects.RTAlertingValues;
import com.ralrerix.tools.mcdgnstc.pluginapi.RTObjects.RTCounterKey;
import com.ralrerix.tools.mcdgnstc.pluginapi.RTObjects.RTCounterKeyToHCHierarchy;
import com.ralrerix.tools.mcdgnstc.pluginapi.RTObjects.RTCounterKeys;
import com.ralrerix.tools.mcdgnstc.pluginapi.Strings;
import com.ralrerix.tools.mcdgnstc.pluginapi.System;
import com.ralrerix.tools.mcdgnstc.pluginapi.System.ALERT_READ_INTEREST;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class AlertStorageRepository implements AlertStorage {

	/**
	 * Resolves a counter key's hierarchy when saving; asserted non-null by both the save and the
	 * keyed read.
	 */
	private final System mSystem;

	private final String mRepositoryRTAlertPath;
	/**
	 * Destination of alerts marked acted; also scanned by the pointer listing and cleared by
	 * delete.
	 */
	private final String mRepositoryRTAlertHistoryPath;
	/**
	 * Cap on rows added across all keys in one keyed read; the first row past it aborts the read
	 * with an exception.
	 */
	private final int mTotalRowGovernor;

	public AlertStorageRepository(System iSystem, String iRepositoryRTAlertPath,
			String iRepositoryRTAlertHistoryPath, int iTotalRowGovernor) {
		super();
		mSystem = iSystem;
		mRepositoryRTAlertPath = iRepositoryRTAlertPath;
		mRepositoryRTAlertHistoryPath = iRepositoryRTAlertHistoryPath;
		mTotalRowGovernor = iTotalRowGovernor;
	}

	/**
	 * Every value in the batch gets the same timestamp, recipients and exception, and each is
	 * saved to the active repository regardless of its state.
	 */
	@Override
	public void SaveRTAlert(Date iNow, RTAlertingValues iRTAlertingValues,
			Collection<String> iTo, DiagnosticException iException)
			throws DiagnosticException {
		assert mSystem != null;

		IDiagnosticsRepository lRepositoryAPI = DiagnosticsRepositoryFactory
				.getDiagnosticsRepository(mRepositoryRTAlertPath);

		for (RTAlertingValue lRTAlertingValue : iRTAlertingValues.mRTAlertingValues) {
			RTCounterKeyToHCHierarchy lRTCounterKeyToHCHierarchy = mSystem
					.GetHCHierarchy(lRTAlertingValue.mRTCounterKey);
			AlertRepositoryObject lRTAlert = new AlertRepositoryObject(iNow,
					lRTAlertingValue, lRTCounterKeyToHCHierarchy.mProduct,
					lRTCounterKeyToHCHierarchy.mKIName, iTo, iException);
			lRepositoryAPI.saveObject(lRTAlert);
		}
	}

	/**
	 * Returns, per counter key, up to iCountPerKey alerts from the active repository. Only keys
	 * with at least one alert that passes both filters appear in the result.
	 */
	@Override
	public HashMap<RTCounterKey, Collection<RTObjects.RTAlert>> GetRTAlerts(
			Integer iCountPerKey, RTCounterKeys iRTCounterKeys,
			ALERT_READ_INTEREST iAlertReadInterest) throws DiagnosticException {
		assert iRTCounterKeys != null;
		assert mSystem != null;

		HashMap<RTCounterKey, List<AlertRepositoryObject>> lRTAlertsByCounterKey = new HashMap<RTCounterKey, List<AlertRepositoryObject>>();

		IDiagnosticsRepository lRepositoryAPI = DiagnosticsRepositoryFactory
				.getDiagnosticsRepository(mRepositoryRTAlertPath);

		int lTotalRows = 0;

		// Building all of the lists
		List<RepositoryPointer<AlertRepositoryObject>> lRTPointers = lRepositoryAPI
				.findPointersBySubType(AlertRepositoryObject.sFactory);
		// A pointer whose object cannot be loaded is logged to both channels and skipped, so one
		// unreadable entry does not fail the whole read.
		for (RepositoryPointer<AlertRepositoryObject> lRTPointer : lRTPointers) {
			AlertRepositoryObject lRTAlert = null;
			try {
				lRTAlert = lRTPointer.getObject();
			} catch (Throwable t) {
				DiagnosticException ex = new DiagnosticException(
						"Could not read the Alert", t);
				Logger.GetLogger().Log("RTAlertTrace",
						ex.getLocalizedMessage());
				Logger.GetLogger().Log("Error", ex.getLocalizedMessage());
				continue;
			}

			// filter for the counters interested in
			if (iRTCounterKeys.mRTCounterKeys.size() == 0
					|| iRTCounterKeys.IsInList(lRTAlert.GetRTCounterKey())) {

				// Mark as Acted on quietly
				if (!lRTAlert.GetActedFlag()) {
					lRTAlert.SetActedFlag(true);
					lRepositoryAPI.saveObject(lRTAlert);
				}

				// filter for the read or unread interest
				boolean lShouldReadIt = false;
				if (iAlertReadInterest == ALERT_READ_INTEREST.READ
						&& lRTAlert.GetReadFlag()) {
					lShouldReadIt = true;
				}
				if (iAlertReadInterest == ALERT_READ_INTEREST.NOT_READ
						&& !lRTAlert.GetReadFlag()) {
					lShouldReadIt = true;
				}
				if (iAlertReadInterest == ALERT_READ_INTEREST.ALL) {
					lShouldReadIt = true;
				}

				if (lShouldReadIt) {
					// add this object to the list, preserving the number of
					// elements per counter key that are most recent.
					List<AlertRepositoryObject> lAlertRepositoryObjects = lRTAlertsByCounterKey
							.get(lRTAlert.GetRTCounterKey());
					if (lAlertRepositoryObjects == null) {
						lAlertRepositoryObjects = new ArrayList<AlertRepositoryObject>();
						lRTAlertsByCounterKey.put(lRTAlert.GetRTCounterKey(),
								lAlertRepositoryObjects);
					}
					// Under the cap the alert is appended and counted. At the cap it is appended,
					// the list is sorted with DateReverseComparator and the last entry dropped.
					// With a cap of 2, a third alert makes the size 3, sorting happens, and index
					// 2 is removed. A cap of 0 leaves the key mapped to an empty list.
					if (lAlertRepositoryObjects.size() < iCountPerKey
							.intValue()) {
						lAlertRepositoryObjects.add(lRTAlert);

						// Total row Governor
						lTotalRows++;
						// Only under-cap additions are counted, so replacements never trip the
						// governor. With a governor of 100, the 101st counted row throws and
						// discards everything gathered, but acted flags already saved remain.
						if (lTotalRows > this.mTotalRowGovernor) {
							throw new DiagnosticException(
									"The number of rows exceeds the Total Row Governor on the Master Health Agent currently set at "
											+ mTotalRowGovernor);
						}
					} else {
						// It is time to pare down to the correct number of
						// elements
						lAlertRepositoryObjects.add(lRTAlert);

						Comparator<AlertRepositoryObject> lDateComparator = new AlertRepositoryObject.DateReverseComparator();
						Collections.sort(lAlertRepositoryObjects, lDateComparator);
						lAlertRepositoryObjects.remove(lAlertRepositoryObjects
								.size() - 1);
					}
				}
			}
		}

		// Retrieve our list of Alerts by Counter Key, now in RTAlert Format
		HashMap<RTCounterKey, Collection<RTObjects.RTAlert>> lReturn = new HashMap<RTCounterKey, Collection<RTObjects.RTAlert>>();
		// Each list is sorted once more, because under-cap additions were appended unsorted. Each
		// AlertRepositoryObject is then added directly as an RTObjects.RTAlert.
		for (RTCounterKey lRTCounterKey : lRTAlertsByCounterKey.keySet()) {
			List<AlertRepositoryObject> lAlertRepositoryObjects = lRTAlertsByCounterKey
					.get(lRTCounterKey);

			// Should never be null, but let's play it safe
			if (lAlertRepositoryObjects != null) {
				Comparator<AlertRepositoryObject> lDateComparator = new AlertRepositoryObject.DateReverseComparator();
				Collections.sort(lAlertRepositoryObjects, lDateComparator);
				ArrayList<RTObjects.RTAlert> lRTAlerts = new ArrayList<RTObjects.RTAlert>();
				for (AlertRepositoryObject lAlertRepositoryObject : lAlertRepositoryObjects) {
					lRTAlerts.add(lAlertRepositoryObject);
				}
				lReturn.put(lRTCounterKey, lRTAlerts);
			}
		}

		// At this point, all of the alerts are cast as RTAlerts
		return lReturn;
	}

	/**
	 * Counts distinct counter keys per machine name rather than alerts. With keys (m1,cpu),
	 * (m1,disk) and (m2,cpu) the result is m1=2 and m2=1. Through GetRTAlerts it also marks
	 * matched alerts acted, and the governor then limits the number of keys.
	 */
	@Override
	public HashMap<String, Integer> GetRTUniqueAlertCountByMachine(
			RTCounterKeys iRTCounterKeys,
			ALERT_READ_INTEREST iAlertReadInterest) throws DiagnosticException {
		HashMap<RTCounterKey, Collection<RTObjects.RTAlert>> lRTAlerts = GetRTAlerts(
				1, // by machine we only need one
				iRTCounterKeys, iAlertReadInterest);

		// Proceed to count it by machine

		HashMap<String, Integer> lAlertCount = new HashMap<String, Integer>();
		for (Map.Entry<RTCounterKey, Collection<RTObjects.RTAlert>> lEntrySet : lRTAlerts
				.entrySet()) {
			RTCounterKey lKey = lEntrySet.getKey();
			Integer lCount = lAlertCount.get(lKey.mMachineName);
			if (lCount == null) {
				lCount = new Integer(0);
			}
			lCount++;
			lAlertCount.put(lKey.mMachineName, lCount);
		}

		return lAlertCount;
	}

	@Override
	public void SetRTAlert(Strings iAlertIDs, FLAG iFlag, boolean iFlagValue)
			throws DiagnosticException {

		// An acted flag can only be set, never cleared, so a false value for it is a silent no-op.
		if (iFlag == FLAG.ACTED_FLAG && iFlagValue == false) {
			// ignore, just return since no one can reset this.
			return;
		}

		// Both repositories are fetched even for read updates, since UpdateObject carries them
		// into the propagation pass.
		IDiagnosticsRepository lRepositoryActiveAPI = DiagnosticsRepositoryFactory
				.getDiagnosticsRepository(mRepositoryRTAlertPath);

		IDiagnosticsRepository lRepositoryHistoricalAPI = DiagnosticsRepositoryFactory
				.getDiagnosticsRepository(mRepositoryRTAlertHistoryPath);

		// When Marking as Read, mark all
		// When Marking as Acted, mark all
		Collection<UpdateObject> lUpdateObjects = new Vector<UpdateObject>();
		// First pass: each ID is updated on its own. IDs whose lookup or save fails return null
		// and add no propagation entry. Propagation runs only after every ID has been handled.
		for (String lAlertID : iAlertIDs.GetCollection()) {
			AlertRepositoryObject lRTAlert = null;
			if (iFlag == FLAG.ACTED_FLAG) {
				lRTAlert = hMarkAsActed(lRepositoryActiveAPI,
						lRepositoryHistoricalAPI, lAlertID, iFlagValue);
			} else {
				lRTAlert = hMarkAsRead(lRepositoryActiveAPI, lAlertID,
						iFlagValue);
			}
			if (lRTAlert != null) {
				UpdateObject lUpdateObject = new UpdateObject(
						lRepositoryActiveAPI, lRepositoryHistoricalAPI,
						lRTAlert, iFlag, iFlagValue);
				lUpdateObjects.add(lUpdateObject);
			}
		}

		// Second pass: one propagation per updated ID. Duplicate counter keys repeat the scan; for
		// acted updates, later scans find no matches left in the active repository.
		for (UpdateObject lUpdateObject : lUpdateObjects) {
			SetFlagAllAlertsForThisKey(lUpdateObject);
		}
	}

	/**
	 * Captures what propagation needs from an updated alert: its counter key, the repositories to
	 * read from and move to, and the flag with its value.
	 */
	private static class UpdateObject {
		public final Timestamp mCreatedDate;
		public final RTCounterKey mRTCounterKey;
		public final IDiagnosticsRepository mRepositoryFrom;
		public final IDiagnosticsRepository mRepositoryTo;
		public final AlertStorage.FLAG mFlag;
		public final boolean mFlagValue;

		public UpdateObject(IDiagnosticsRepository iRepositoryFrom,
				IDiagnosticsRepository iRepositoryTo,
				AlertRepositoryObject iRTAlert, FLAG iFlag, boolean iFlagValue) {
			super();
			mCreatedDate = iRTAlert.getCreatedDate();
			mRTCounterKey = iRTAlert.GetRTCounterKey();
			mRepositoryFrom = iRepositoryFrom;
			mRepositoryTo = iRepositoryTo;
			mFlag = iFlag;
			mFlagValue = iFlagValue;
		}

	}

	/**
	 * Loads by ID from the given repository, sets the read flag and saves it back there. It
	 * returns null when the load or save throws DiagnosticException.
	 */
	private AlertRepositoryObject hMarkAsRead(IDiagnosticsRepository lRepository,
			String iAlertID, boolean iReadFlag) {

		try {
			AlertRepositoryObject lRTAlert = lRepository.getObject(iAlertID,
					AlertRepositoryObject.sFactory);

			lRTAlert.SetReadFlag(iReadFlag);
			lRepository.saveObject(lRTAlert);

			return lRTAlert;
		} catch (DiagnosticException ex) {
			return null;
		}

	}

	/**
	 * Moves an alert from source to destination with the acted flag set. It saves before deleting,
	 * so a failed save leaves the alert in the source. A failed delete after a successful save
	 * leaves it in both and returns null.
	 */
	private AlertRepositoryObject hMarkAsActed(IDiagnosticsRepository lRepositoryFrom,
			IDiagnosticsRepository lRepositoryTo, String iAlertID,
			boolean iActedFlag) {

		try {
			// read the alert from the old location
			AlertRepositoryObject lRTAlert = lRepositoryFrom.getObject(iAlertID,
					AlertRepositoryObject.sFactory);

			lRTAlert.SetActedFlag(iActedFlag);

			// save to the new location
			lRepositoryTo.saveObject(lRTAlert);

			// delete from the old location
			lRepositoryFrom.deleteObject(lRTAlert);

			return lRTAlert;
		} catch (DiagnosticException ex) {
			return null;
		}

	}

	/**
	 * This will attempt to SetFlag all Alerts that match the same RTCounterKey.
	 * If it is ACTED, it will move everything to the new location, if it is
	 * marked as READ, it will SET everything to READ
	 * 
	 * @param iUpdateObject
	 */
	private void SetFlagAllAlertsForThisKey(UpdateObject iUpdateObject) {

		// Scans every alert in the source repository and matches counter keys with equals.
		// Failures on individual alerts are absorbed by the helpers, which return null; only a
		// failure to list the source is caught here, and it ends propagation quietly.
		try {
			List<AlertRepositoryObject> lRTAlerts = iUpdateObject.mRepositoryFrom
					.findObjectsBySubType(AlertRepositoryObject.sFactory);
			for (AlertRepositoryObject lRTAlert : lRTAlerts) {
				RTCounterKey lRTCounterKey = lRTAlert.GetRTCounterKey();

				// must match the counter key
				if (lRTCounterKey.equals(iUpdateObject.mRTCounterKey)) {
					if (iUpdateObject.mFlag == FLAG.ACTED_FLAG) {
						hMarkAsActed(iUpdateObject.mRepositoryFrom,
								iUpdateObject.mRepositoryTo,
								lRTAlert.GetAlertID(), iUpdateObject.mFlagValue);
					} else {
						hMarkAsRead(iUpdateObject.mRepositoryFrom,
								lRTAlert.GetAlertID(), iUpdateObject.mFlagValue);
					}
				}
			}
		} catch (DiagnosticException e) {
			// ignore, could not read the objects to update. no big deal.
		}

	}

	/**
	 * Acted alerts go to the history repository and all others to the active one, so the flag
	 * decides where the object is stored.
	 */
	@Override
	public void SaveRTAlert(AlertRepositoryObject iRTAlert)
			throws DiagnosticException {

		IDiagnosticsRepository lRepositoryAPI = null;

		if (iRTAlert.GetActedFlag()) {
			lRepositoryAPI = DiagnosticsRepositoryFactory
					.getDiagnosticsRepository(mRepositoryRTAlertHistoryPath);
		} else {
			lRepositoryAPI = DiagnosticsRepositoryFactory
					.getDiagnosticsRepository(mRepositoryRTAlertPath);
		}

		lRepositoryAPI.saveObject(iRTAlert);

	}

	/**
	 * Pointer to a stored alert with its time and origin: mActed is true when the alert was listed
	 * from history. Equality, hashing and ordering all use only mAlertTime, so two different
	 * alerts with the same time compare equal.
	 */
	public static class RTAlert implements RTAlertPointer,
			Comparable<RTAlert> {
		public final IDiagnosticsRepository.RepositoryPointer<AlertRepositoryObject> mRepositoryPointer;
		public final Date mAlertTime;
		public final boolean mActed;

		public RTAlert(
				RepositoryPointer<AlertRepositoryObject> iRepositoryPointer,
				Date iAlertTime, boolean iActed) {
			super();
			mRepositoryPointer = iRepositoryPointer;
			mAlertTime = iAlertTime;
			mActed = iActed;
		}

		@Override
		public int hashCode() {
			// Hashes the time alone to stay consistent with equals.
			return mAlertTime.hashCode();
		}

		@Override
		public boolean equals(Object obj) {
			if (obj == null) {
				return false;
			} else if (this == obj) {
				return true;
			} else if (getClass() != obj.getClass()) {
				return false;
			} else {
				RTAlert lRTAlert = (RTAlert) obj;
				if (this.mAlertTime.equals(lRTAlert.mAlertTime)) {
					return true;
				} else {
					return false;
				}
			}
		}

		@Override
		public int compareTo(RTAlert o) {
			assert o != null;
			if (this == o) {
				return 0;
			} else {
				// Orders by alert time, earliest first.
				return mAlertTime.compareTo(o.mAlertTime);
			}
		}

	}

	/**
	 * Lists pointers from both repositories: active entries with mActed false, then history
	 * entries with mActed true. Unreadable entries are logged and skipped.
	 */
	@Override
	public Collection<RTAlertPointer> GetRTAlerts() throws DiagnosticException {
		List<RTAlert> lRTAlerts = new ArrayList<RTAlert>();

		IDiagnosticsRepository lRepositoryAPI = DiagnosticsRepositoryFactory
				.getDiagnosticsRepository(mRepositoryRTAlertPath);

		List<RepositoryPointer<AlertRepositoryObject>> lRTActiveAlerts = lRepositoryAPI
				.findPointersBySubType(AlertRepositoryObject.sFactory);
		for (RepositoryPointer<AlertRepositoryObject> lRepositoryPointer : lRTActiveAlerts) {
			AlertRepositoryObject lRTAlert = null;
			try {
				lRTAlert = lRepositoryPointer.getObject();
				lRTAlerts.add(new RTAlert(lRepositoryPointer, lRTAlert
						.GetAlertTime(), false)); // NOTE: Not Acted (meaning it
													// is in the Active list of
													// RTAlerts)
			} catch (Throwable t) {
				DiagnosticException ex = new DiagnosticException(
						"Could not read the Alert", t);
				Logger.GetLogger().Log("RTAlertTrace",
						ex.getLocalizedMessage());
				Logger.GetLogger().Log("Error", ex.getLocalizedMessage());
				continue;
			}

		}

		IDiagnosticsRepository lRepositoryAPI2 = DiagnosticsRepositoryFactory
				.getDiagnosticsRepository(mRepositoryRTAlertHistoryPath);
		List<RepositoryPointer<AlertRepositoryObject>> lRTActiveAlerts2 = lRepositoryAPI2
				.findPointersBySubType(AlertRepositoryObject.sFactory);
		for (RepositoryPointer<AlertRepositoryObject> lRepositoryPointer : lRTActiveAlerts2) {
			AlertRepositoryObject lRTAlert = null;
			try {
				lRTAlert = lRepositoryPointer.getObject();
				lRTAlerts.add(new RTAlert(lRepositoryPointer, lRTAlert
						.GetAlertTime(), true));
			} catch (Throwable t) {
				DiagnosticException ex = new DiagnosticException(
						"Could not read the Alert", t);
				Logger.GetLogger().Log("RTAlertTrace",
						ex.getLocalizedMessage());
				Logger.GetLogger().Log("Error", ex.getLocalizedMessage());
				continue;
			}

		}
		
		// Collections.sort is stable, so alerts with equal times keep active-before-history order.
		Collections.sort(lRTAlerts);
		Collection<RTAlertPointer> lRTAlertsReturn = new Vector<RTAlertPointer>();
		lRTAlertsReturn.addAll(lRTAlerts);
		return lRTAlertsReturn;
	}

	/**
	 * Only pointers created by this class are accepted; any other kind fails the assertion when
	 * assertions are enabled and otherwise throws.
	 */
	@Override
	public AlertRepositoryObject GetRTAlert(RTAlertPointer iRTAlertPointer)
			throws DiagnosticException {
		if (iRTAlertPointer instanceof RTAlert) {
			RTAlert lRTAlert = (RTAlert) iRTAlertPointer;
			
			// repair the flag if it is not correct
			AlertRepositoryObject lAlertRepositoryObject = lRTAlert.mRepositoryPointer.getObject();
			// The flag is corrected only on the returned object and is not saved back to the
			// repository.
			if(lAlertRepositoryObject.GetActedFlag() != lRTAlert.mActed) {
				lAlertRepositoryObject.SetActedFlag(lRTAlert.mActed);
			}

			return lAlertRepositoryObject;
		} else {
			assert false;
			throw new DiagnosticException(
					"iRTAlertPointer is not an instance of AlertStrorageRepository.RTAlert");
		}
	}
	
	/**
	 * Deletion is tried in both repositories so callers need not know where the alert lives. An
	 * exception from the active delete stops the history delete from running.
	 */
	@Override
	public void DeleteRTAlert(AlertRepositoryObject iRTAlert)
			throws DiagnosticException {

		// delete from the active repository
		IDiagnosticsRepository lRepositoryAPI = DiagnosticsRepositoryFactory
				.getDiagnosticsRepository(mRepositoryRTAlertPath);
		lRepositoryAPI.deleteObject(iRTAlert);

		// delete from the historical repository
		IDiagnosticsRepository lRepositoryAPI2 = DiagnosticsRepositoryFactory
				.getDiagnosticsRepository(mRepositoryRTAlertHistoryPath);
		lRepositoryAPI2.deleteObject(iRTAlert);

	}

	/**
	 * Empty body: the class holds only its constructor configuration, so this call has no effect.
	 */
	@Override
	public void Clean() {
	}

}
