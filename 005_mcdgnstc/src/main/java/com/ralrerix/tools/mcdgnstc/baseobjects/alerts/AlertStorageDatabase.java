/*
 * Stores alerts in a database table and reads them back, using the SQL set for the configured
 * database type, which the constructor loads from AlertsSQL.xml. Saving turns each alerting value
 * into an AlertRepositoryObject and then into an AlertDBRow, joining e-mail addresses into one
 * string and keeping an exception only as its message; reading turns rows back the same way.
 * GetRTAlerts reads a capped number of rows per counter key and fails once the rows read across
 * all keys pass the total row governor. SetRTAlert sets a flag on every row sharing the counter
 * key of the given alert. The nested RTAlert row holds only an alert ID and serves as the pointer
 * that GetRTAlerts() hands out and GetRTAlert resolves.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.alerts;

import com.ralrerix.tools.mcdgnstc.baseobjects.Logger;
import com.ralrerix.tools.mcdgnstc.baseobjects.StringHelpers;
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

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

// An instance of this class is used to save the RTalerts onto a database and handles all of the operations related
// to interacting with the database.
public class AlertStorageDatabase implements AlertStorage {
/**
 * Used only by SaveRTAlert(Date, ...) to look up the product and KI name for each counter key.
 */
private final System mSystem;
private final String mInstallationPath;
private final AlertDBInfo mAlertDBInfo;
/**
 * Upper bound on the rows one GetRTAlerts call may read, summed over all keys; passing it throws.
 */
private final int mTotalRowGovernor;
/**
 * SQL set for the configured database type, shared by the table wrapper and by each row built in
 * CreateDBRow.
 */
private final AlertDBSQL mAlertDBSQL;
private final AlertDBTable mAlertDBTable;
	
	//iInstallationPath is the installation folder from which AlertsSQL.xml is read.
	public AlertStorageDatabase(System iSystem, String iInstallationPath, AlertDBInfo iAlertDBInfo, int iTotalRowGovernor) throws DiagnosticException {
		mSystem = iSystem;
		mInstallationPath = iInstallationPath;
		mAlertDBInfo = iAlertDBInfo;
		mTotalRowGovernor = iTotalRowGovernor;
		
		try {
			String lAlertsSQLXMLFileName = null;
			// The OS name is lower-cased, so any "Windows" spelling matches; on Windows the XML
			// sits in a "jars" subfolder of the installation path, elsewhere directly in it.
			if (java.lang.System.getProperty("os.name").toLowerCase().indexOf("windows") >= 0) {
				lAlertsSQLXMLFileName = StringHelpers.CombineMultiplePaths(mInstallationPath, "jars", "AlertsSQL.xml");
			} else {
				lAlertsSQLXMLFileName = StringHelpers.CombineMultiplePaths(mInstallationPath, "AlertsSQL.xml");
			}
			String lAlertsSQLXML = StringHelpers.ReadStringFromFile(lAlertsSQLXMLFileName);
			
			AlertDBSQLs lAlertDBSQLs = new AlertDBSQLs(lAlertsSQLXML);
			// A failure reading or parsing the XML gets an extra message, is logged and rethrown,
			// so no instance exists without its SQL.
			mAlertDBSQL = lAlertDBSQLs.Get(mAlertDBInfo.mDBType);
		} catch (DiagnosticException ex) {
			ex.AddMessage("Could not read the AlertsSQL.xml file");
			Logger.GetLogger().Log("Error", ex.getLocalizedMessage());
			throw ex;
		}
		
		// Built last because it needs the SQL resolved above.
		mAlertDBTable = new AlertDBTable(mAlertDBInfo, mAlertDBSQL);
	}

	/**
	 * Each alerting value becomes one stored row, and all of them share the same time, recipients
	 * and exception.
	 */
	public void SaveRTAlert(Date iNow, RTAlertingValues iRTAlertingValues, Collection<String> iTo, DiagnosticException iException) throws DiagnosticException {
		assert mSystem != null;
		
		for (RTAlertingValue lRTAlertingValue : iRTAlertingValues.mRTAlertingValues) {
			RTCounterKeyToHCHierarchy lRTCounterKeyToHCHierarchy = mSystem.GetHCHierarchy(lRTAlertingValue.mRTCounterKey);
			
			AlertRepositoryObject lRTAlert = new AlertRepositoryObject(
				iNow, lRTAlertingValue, lRTCounterKeyToHCHierarchy.mProduct, lRTCounterKeyToHCHierarchy.mKIName, iTo, iException
			);
		
			SaveRTAlert(lRTAlert);
		}
	}
	
	public HashMap<RTObjects.RTCounterKey, Collection<RTObjects.RTAlert>> GetRTAlerts(Integer iCountPerKey, RTCounterKeys iRTCounterKeys, ALERT_READ_INTEREST iAlertReadInterest) throws DiagnosticException {
		assert iRTCounterKeys != null;
		HashMap<RTObjects.RTCounterKey, Collection<RTObjects.RTAlert>> lReturn = new HashMap<RTObjects.RTCounterKey, Collection<RTObjects.RTAlert>>();
		
		try {
			Vector<RTCounterKey> lRTCounterKeys = null;
			// An empty key set means every key: the distinct counter keys already in the table are
			// used instead.
			if (iRTCounterKeys.mRTCounterKeys.size() == 0) {
				lRTCounterKeys = new Vector<RTCounterKey>();
				
				Vector<AlertCounterKeyRow> lCounterKeyRows = mAlertDBTable.SelectFromAlertsDistinctCounterKeys();
				for (AlertCounterKeyRow lAlertCounterKeyRow : lCounterKeyRows) {
					lRTCounterKeys.add(lAlertCounterKeyRow.GetCounterKey());
				}
			}
			else {
				lRTCounterKeys = iRTCounterKeys.mRTCounterKeys;		
			}
			
			// A count of zero or less reads one row per key; for example 0 gives 1 and 5 gives 5.
			int lRowCountPerKey = iCountPerKey <= 0 ? 1 : iCountPerKey;
			int lTotalRowCount = 0;
			for (RTCounterKey lRTCounterKey : lRTCounterKeys) {
				Vector<AlertDBRow> lRows = null;
				// ALL ignores the read flag; otherwise READ selects rows whose read flag is true
				// and any other interest selects rows whose read flag is false.
				if (iAlertReadInterest == ALERT_READ_INTEREST.ALL) {
					lRows = mAlertDBTable.SelectFromAlertsByCounterKeySortedByAlertTime(lRowCountPerKey, lRTCounterKey);
				}
				else {
					lRows = mAlertDBTable.SelectFromAlertsByReadFlagCounterKeySortedByAlertTime(lRowCountPerKey, lRTCounterKey, iAlertReadInterest == ALERT_READ_INTEREST.READ);
				}
				
				// The sum is checked before the rows are added, so passing the governor aborts the
				// whole call with no partial map; for example, with a governor of 100 and three
				// keys of 40 rows, the totals run 40, 80, 120 and the third key throws.
				lTotalRowCount += lRows.size();
				if (lTotalRowCount > mTotalRowGovernor) {
					throw new DiagnosticException(
							"The number of rows exceeds the Total Row Governor on the Master Health Agent currently set at " + mTotalRowGovernor
					);
				}
				
				// A key given twice shares one collection but its rows are counted against the
				// governor twice.
				Collection<RTObjects.RTAlert> lRTAlerts =lReturn.get(lRTCounterKey); 
				if (lRTAlerts == null) {
					lRTAlerts = new Vector<RTObjects.RTAlert>();
					lReturn.put(lRTCounterKey, lRTAlerts);
				}
				
				for (AlertDBRow lAlertDBRow : lRows) {
					AlertRepositoryObject lRTAlert = CreateRepositoryObject(lAlertDBRow);
					lRTAlerts.add(lRTAlert);
				}

			}
			
			return lReturn;
		} catch (DiagnosticException ex) {
			Logger.GetLogger().Log("Error", "Could not read alerts from database: " + ex.getLocalizedMessage());
			throw ex;
		} catch (Throwable ex) {
			DiagnosticException lEx = new DiagnosticException("Could not read alerts from database:", ex);
			Logger.GetLogger().Log("Error", lEx.getLocalizedMessage());
			throw lEx;
		}
	}
	
	public HashMap<String, Integer> GetRTUniqueAlertCountByMachine(RTCounterKeys iRTCounterKeys, ALERT_READ_INTEREST iAlertReadInterest) throws DiagnosticException {
		// Only whether a key has any matching alert matters, so one row per key is read; the
		// result counts keys per machine, e.g. a machine with keys k1 (alerts) and k2 (none) maps
		// to 1.
		HashMap<RTObjects.RTCounterKey, Collection<RTObjects.RTAlert>> lRTAlerts = GetRTAlerts(1, iRTCounterKeys, iAlertReadInterest);
		HashMap<String, Integer> lAlertCount = new HashMap<String, Integer>();
		
		for (Map.Entry<RTObjects.RTCounterKey, Collection<RTObjects.RTAlert>> lEntry : lRTAlerts.entrySet()) {
			if (lEntry.getValue().isEmpty()) continue;
			RTObjects.RTCounterKey lKey = lEntry.getKey();
			Integer lCount = lAlertCount.get(lKey.mMachineName);
			// The count is unboxed, incremented and boxed again before being put back.
			if (lCount == null) lCount = new Integer(0);
			lCount++;
			lAlertCount.put(lKey.mMachineName, lCount);
		}
		
		return lAlertCount;
	}
	
	/**
	 * Turns the flag into the column name passed to UpdateFlagByCounterKey.
	 */
	private static String ResolveFlag(FLAG iFlag) throws DiagnosticException {
		switch (iFlag) {
		case READ_FLAG: return "READFLAG";
		case ACTED_FLAG: return "ACTEDFLAG";
		default: throw new DiagnosticException("Invalid flag");
		}
	}

	public void SetRTAlert(Strings iAlertIDs, FLAG iFlag, boolean iFlagValue) throws DiagnosticException {
		String lFlagName = ResolveFlag(iFlag);
		// Clearing the acted flag does nothing, but the flag is resolved first, so an invalid flag
		// still throws.
		if (iFlag == FLAG.ACTED_FLAG && !iFlagValue) return;
		
		for (String lAlertID : iAlertIDs.GetCollection()) {
			try {		
				// An alert ID is expected to match at most one row; the update then applies to
				// every alert with the same machine, category, instance and counter name, not only
				// this ID. A failure stops the loop and leaves the IDs already processed updated.
				Vector<AlertDBRow> lRows = mAlertDBTable.SelectFromAlertsByAlertID(lAlertID);
				assert lRows.size() <= 1;
							
				for (AlertDBRow lAlertDBRow : lRows) {			
					mAlertDBTable.UpdateFlagByCounterKey(
							lAlertDBRow.mMACHINENAME, lAlertDBRow.mCOUNTERCATEGORY, lAlertDBRow.mCOUNTERINSTANCE, lAlertDBRow.mCOUNTERNAME, lFlagName, iFlagValue
					);
				}
			} catch (DiagnosticException ex) {
				Logger.GetLogger().Log("Error", "Could not update alert in database: " + ex.getLocalizedMessage());
				throw ex;
			} catch (Throwable ex) {
				DiagnosticException lEx = new DiagnosticException("Could not update alert in database:", ex);
				Logger.GetLogger().Log("Error", lEx.getLocalizedMessage());
				throw lEx;
			}
		}
	}

	private static AlertRepositoryObject CreateRepositoryObject(AlertDBRow iAlertDBRow) throws DiagnosticException {
		// Rebuilds the counter key and alerting value from the stored columns; the read and acted
		// flags are unboxed with booleanValue.
		RTCounterKey lRTCounterKey = new RTCounterKey(
			iAlertDBRow.mMACHINENAME, iAlertDBRow.mCOUNTERCATEGORY, iAlertDBRow.mCOUNTERINSTANCE, iAlertDBRow.mCOUNTERNAME
		);
		
		RTAlertingValue lRTAlertingValue = new RTAlertingValue(lRTCounterKey, iAlertDBRow.mALERTTIME, iAlertDBRow.mALERTDESC, iAlertDBRow.mEMAILADDRESSES);
		List<String> lEmailAddressList = new ArrayList<String>();
		// Addresses are stored as one string joined by ";", the inverse of the joining in
		// CreateDBRow; an empty stored string is not split and gives no address.
		String[] lEmailAddressArray = (iAlertDBRow.mEMAILADDRESSES.length() == 0 ? new String[0] : iAlertDBRow.mEMAILADDRESSES.split(";"));
		for (String lEmailAddress : lEmailAddressArray) {
			lEmailAddressList.add(lEmailAddress);
		}

		// A non-empty error message becomes a new DiagnosticException carrying only that text, so
		// the original exception type and cause are not kept.
		AlertRepositoryObject lRTAlert = new AlertRepositoryObject(
			iAlertDBRow.mALERTTIME, lRTAlertingValue, iAlertDBRow.mPRODUCTID, iAlertDBRow.mSYSTEMCHECKID, iAlertDBRow.mALERTID, iAlertDBRow.mREADFLAG.booleanValue(),
			iAlertDBRow.mACTEDFLAG.booleanValue(), lEmailAddressList, (iAlertDBRow.mERRORMESSAGE.length() == 0 ? null : new DiagnosticException(iAlertDBRow.mERRORMESSAGE))
		);

		return lRTAlert;
	}
	
	
	/**
	 * Joins the addresses with ";" in collection order, e.g. ["a", "b"] gives "a;b" and an empty
	 * collection gives ""; an address containing ";" comes back from CreateRepositoryObject as
	 * several addresses.
	 */
	private AlertDBRow CreateDBRow(AlertRepositoryObject iAlertRepositoryObject) throws DiagnosticException {
		RTCounterKey lRTCounterKey = iAlertRepositoryObject.GetRTCounterKey();
		
		String lEmailAddresses = "";
		Collection<String> lEmailAddressCollection = iAlertRepositoryObject.GetEmailAddresses();
		boolean lFirstTime = true;
		for (String lEmailAddress : lEmailAddressCollection) {
			if (lFirstTime) {
				lEmailAddresses = lEmailAddress;
				lFirstTime = false;
			}
			else {
				lEmailAddresses += ";" + lEmailAddress;
			}
		}
		
		RTAlertingValue lRTAlertingValue = iAlertRepositoryObject.GetRTAlertingValue();
		String lErrorMessage = "";
		DiagnosticException lDiagnosticException = iAlertRepositoryObject.GetDiagnosticException();
		// A missing exception is stored as an empty message, which CreateRepositoryObject reads
		// back as no exception.
		if (lDiagnosticException != null) lErrorMessage = lDiagnosticException.getLocalizedMessage();
		
		AlertDBRow lAlertDBRow = new AlertDBRow(
			iAlertRepositoryObject.GetSequence(), iAlertRepositoryObject.GetAlertTime(),
			lRTCounterKey.mMachineName, iAlertRepositoryObject.GetProductName(), iAlertRepositoryObject.GetSystemCheckName(),
			iAlertRepositoryObject.GetRTCounterKey(), iAlertRepositoryObject.GetAlertID(),
			lRTAlertingValue.mValue, iAlertRepositoryObject.GetReadFlag(), iAlertRepositoryObject.GetActedFlag(),
			lEmailAddresses, lErrorMessage, mAlertDBSQL
		);
		
		return lAlertDBRow;
	}
	
	/**
	 * Converts the object to a row and inserts it; errors are logged, and any non-diagnostic
	 * throwable is wrapped.
	 */
	public void SaveRTAlert(AlertRepositoryObject iRTAlert) throws DiagnosticException {
		try {
			AlertDBRow lAlertDBRow = CreateDBRow(iRTAlert);
			mAlertDBTable.InsertIntoAlerts(lAlertDBRow);
		} catch (DiagnosticException ex) {
			Logger.GetLogger().Log("Error", "Could not write alert to database: " + ex.getLocalizedMessage());
			throw ex;
		} catch (Throwable ex) {
			DiagnosticException lEx = new DiagnosticException("Could not write alert to database:", ex);
			Logger.GetLogger().Log("Error", lEx.getLocalizedMessage());
			throw lEx;
		}
	}
	
	/**
	 * Row of a single column holding an alert ID, built by its Factory from query results and used
	 * as the pointer that GetRTAlert resolves.
	 */
	public static class RTAlert extends Database.Row<RTAlertPointer, RTAlert> implements RTAlertPointer {
		final public String mAlertID;
		
		private static int sColumnCount = 1;
    public static class Factory implements Database.Row.Factory<RTAlertPointer, RTAlert> {
	    public RTAlert Create(Vector<Object> iRow, AlertDBSQL iAlertDBSQL) throws DiagnosticException {
	    	return new RTAlert(iRow, iAlertDBSQL);
	    }
    };
			
    public RTAlert(String iAlertID, AlertDBSQL iAlertDBSQL) {
    	super(iAlertDBSQL);
    	mAlertID = iAlertID;
    }
    
		public RTAlert(Vector<Object> lRow, AlertDBSQL iAlertDBSQL) throws DiagnosticException {
			super(iAlertDBSQL);
			
			// The row must have exactly one column, the alert ID.
			if (lRow.size() != sColumnCount) throw new DiagnosticException("Not the right number of columns");
			mAlertID = GetString(lRow.get(0));
		}
	}


	/**
	 * Returns one pointer per stored alert, as given by SelectAlertIDFromAlerts.
	 */
	public Collection<RTAlertPointer> GetRTAlerts() throws DiagnosticException {
		Collection<RTAlertPointer> lRTAlerts = mAlertDBTable.SelectAlertIDFromAlerts();
		return lRTAlerts;
	}


	public AlertRepositoryObject GetRTAlert(RTAlertPointer iRTAlertPointer) throws DiagnosticException {
		// Only pointers of this class carry an alert ID this storage can look up; with assertions
		// on this fails fast, otherwise it throws.
		if (!(iRTAlertPointer instanceof RTAlert)) {
			assert false;
			throw new DiagnosticException("iRTAlertPointer is not an instance of AlertStrorageDatabase.RTAlert");
		}
		RTAlert lRTAlert = (RTAlert)iRTAlertPointer;
		
		Vector<AlertDBRow> lAlertDBRows = mAlertDBTable.SelectFromAlertsByAlertID(lRTAlert.mAlertID);
		assert lAlertDBRows.size() <= 1;
		// Returns the object built from the first matching row, or null below when the ID has no
		// row, for example after DeleteRTAlert.
		for (Iterator<AlertDBRow> lIterator = lAlertDBRows.iterator(); lIterator.hasNext(); ) {
			AlertDBRow lAlertDBRow = lIterator.next();
			AlertRepositoryObject lAlertRepositoryObject = CreateRepositoryObject(lAlertDBRow);
			return lAlertRepositoryObject;
		}
		
		return null;
	}
	
		
	public void DeleteRTAlert(AlertRepositoryObject iRTAlert) throws DiagnosticException {
		// Rows are matched by alert ID alone.
		mAlertDBTable.DeleteFromAlertsByAlertID(iRTAlert.GetAlertID());
	}


	public void Clean() {
		// Delegates to the table wrapper and declares no exception.
		mAlertDBTable.Clean();
	}
};
