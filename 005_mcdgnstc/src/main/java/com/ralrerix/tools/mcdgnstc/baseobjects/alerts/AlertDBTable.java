/*
 * Runs the alert table's SQL against a database. Each public method asks AlertDBSQL for a SQL
 * string built with the table prefix held in AlertDBInfo. It then opens a new Database from that
 * info's DSN, login and password, runs the SQL, and releases the connection through a
 * LoggingCleaner in a finally block. Queries that return rows go through GetRows or
 * GetCounterKeyRows, which hand Database.Execute a row factory that turns each result row into a
 * typed object. No connection outlives a call, and the only state kept between calls is the two
 * final fields set by the constructor.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.alerts;

import com.ralrerix.tools.mautils.utilities.cleaner.Cleanable;
import com.ralrerix.tools.mcdgnstc.baseobjects.LoggingCleaner;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.RTObjects;

import java.util.Vector;

public class AlertDBTable implements Cleanable {
	//---------------------------------------------------------------------------------------
	public AlertDBTable(AlertDBInfo iAlertDBInfo, AlertDBSQL iAlertDBSQL) {
		// Both collaborators are kept for the object's lifetime: each database method reads
		// connection settings and the table prefix from the first and gets its SQL text from the
		// second.
		mAlertDBInfo = iAlertDBInfo;
		mAlertDBSQL = iAlertDBSQL;
	}
	//---------------------------------------------------------------------------------------
	// MUTATORS
	//---------------------------------------------------------------------------------------
	public	void	InsertIntoAlerts(AlertDBRow iRow) throws DiagnosticException {
		// The connection is registered with the cleaner before the try. The finally block then
		// releases it whether building the SQL or running it succeeds or throws.
		LoggingCleaner	lCleaner = new LoggingCleaner();
		Database		lDatabase = new Database(mAlertDBInfo.mDSN, mAlertDBInfo.mLogin, mAlertDBInfo.mPWD);
		lCleaner.Add(lDatabase);
		try {
			// The row's values reach the database only through the string AlertDBSQL builds from
			// them, so the column layout lives in that class, not here.
			String	lSQL = mAlertDBSQL.GetInsertIntoAlerts(mAlertDBInfo.mPrefix, iRow);
			lDatabase.Execute(lSQL, mAlertDBSQL);
		}	
		catch (DiagnosticException ex) {
			// A DiagnosticException is rethrown unchanged, so callers see the original messages
			// rather than a wrapper around them.
			throw ex;
		}
		catch (Throwable t) {
			// Any other failure, checked or runtime, is wrapped so that the method only ever
			// declares DiagnosticException.
			throw new DiagnosticException(t);
		}
		finally {
			lCleaner.Clean();
		}	
	}
	//---------------------------------------------------------------------------------------
	public	Vector<AlertCounterKeyRow> SelectFromAlertsDistinctCounterKeys() throws DiagnosticException {
		// Uses the counter-key row factory instead of the full alert row factory, so each result
		// row becomes an AlertCounterKeyRow.
		return GetCounterKeyRows(mAlertDBSQL.GetSelectFromAlertsDistinctCounterKeys(mAlertDBInfo.mPrefix));
	}
	//---------------------------------------------------------------------------------------
	public	Vector<AlertDBRow> SelectFromAlertsByCounterKeySortedByAlertTime(int iCount, RTObjects.RTCounterKey iRTCounterKey) throws DiagnosticException {		
		// The count and counter key are only passed to AlertDBSQL, which decides how they shape
		// the query. The rows come back as AlertDBRow objects through GetRows.
		return GetRows(mAlertDBSQL.GetSelectFromAlertsByCounterKeySortedByAlertTime(mAlertDBInfo.mPrefix, iCount, iRTCounterKey));
	}
	//---------------------------------------------------------------------------------------
	public	Vector<AlertDBRow> SelectFromAlertsByReadFlagCounterKeySortedByAlertTime(int iCountPerKey, RTObjects.RTCounterKey iRTCounterKey, boolean iReadFlag) throws DiagnosticException {
		// The read flag is passed into the SQL builder as well, so filtering on it happens in the
		// database query, not in Java.
		return GetRows(mAlertDBSQL.GetSelectFromAlertsByReadFlagCounterKeySortedByAlertTime(mAlertDBInfo.mPrefix, iCountPerKey, iRTCounterKey,  iReadFlag));		
	}
	//---------------------------------------------------------------------------------------
	public	Vector<AlertDBRow> SelectFromAlertsByAlertID(String iAlertID) throws DiagnosticException {
		// Returns a Vector rather than one row, so callers must cope with any number of matches
		// for the ID.
		return GetRows(mAlertDBSQL.GetSelectFromAlertsByAlertID(mAlertDBInfo.mPrefix, iAlertID));
	}
	//---------------------------------------------------------------------------------------
	public	void	UpdateFlagByCounterKey(String iMachineName, String iCounterCategory,
										   String iCounterInstance, String iCounterName,
										   String iFlagName, boolean iFlagValue) throws DiagnosticException {
		LoggingCleaner	lCleaner = new LoggingCleaner();
		Database		lDatabase = new Database(mAlertDBInfo.mDSN, mAlertDBInfo.mLogin, mAlertDBInfo.mPWD);
		lCleaner.Add(lDatabase);
		try {
			// The four counter-key parts, the flag name and its value all go into one SQL string.
			// It runs through the Execute overload that takes no row factory, so nothing is read
			// back.
			String	lSQL = mAlertDBSQL.GetUpdateAlertsFlagByCounterKey(mAlertDBInfo.mPrefix, iMachineName, iCounterCategory,
																	   iCounterInstance, iCounterName, iFlagName, iFlagValue);
			lDatabase.Execute(lSQL, mAlertDBSQL);
		}	
		catch (DiagnosticException ex) {	
			throw ex;
		}
		catch (Throwable t) {	
			throw new DiagnosticException(t);
		}
		finally {	
			lCleaner.Clean();
		}	
	}
	//---------------------------------------------------------------------------------------
	public	Vector<AlertStorage.RTAlertPointer> SelectAlertIDFromAlerts() throws DiagnosticException {
		LoggingCleaner	lCleaner = new LoggingCleaner();
		Database		lDatabase = new Database(mAlertDBInfo.mDSN, mAlertDBInfo.mLogin, mAlertDBInfo.mPWD);
		lCleaner.Add(lDatabase);
		try {
			// The RTAlert factory from AlertStorageDatabase turns each row into an RTAlertPointer
			// rather than a full AlertDBRow. The return inside the try still runs finally, so the
			// connection is released before the caller gets the Vector.
			Vector<AlertStorage.RTAlertPointer>	lTable = lDatabase.Execute(mAlertDBSQL.GetSelectAlertIDFromAlerts(mAlertDBInfo.mPrefix), new AlertStorageDatabase.RTAlert.Factory(), mAlertDBSQL);
			return lTable;
		}	
		catch (DiagnosticException ex) {	
			throw ex;
		}
		catch (Throwable t) {	
			throw new DiagnosticException(t);
		}
		finally {	
			lCleaner.Clean();
		}	
	}
	//---------------------------------------------------------------------------------------
	public	void	DeleteFromAlertsByAlertID(String iAlertID) throws DiagnosticException {
		LoggingCleaner	lCleaner = new LoggingCleaner();
		Database		lDatabase = new Database(mAlertDBInfo.mDSN, mAlertDBInfo.mLogin, mAlertDBInfo.mPWD);
		lCleaner.Add(lDatabase);		
		try {
			// Follows the same open, execute, clean pattern as the insert, with the delete SQL
			// built straight from the prefix and alert ID.
			lDatabase.Execute(mAlertDBSQL.GetDeleteFromAlertsByAlertID(mAlertDBInfo.mPrefix, iAlertID), mAlertDBSQL);
		}
		catch (DiagnosticException ex) {
			throw ex;
		}
		catch (Throwable t) {
			throw new DiagnosticException(t);
		}
		finally {
			lCleaner.Clean();
		}	
	}
	//---------------------------------------------------------------------------------------
	public	void	Clean() {
	}
	//---------------------------------------------------------------------------------------
	// IMPLEMENTATION
	//---------------------------------------------------------------------------------------
	private	Vector<AlertDBRow> GetRows(String iSQL) throws DiagnosticException {
		LoggingCleaner	lCleaner = new LoggingCleaner();
		Database		lDatabase = new Database(mAlertDBInfo.mDSN, mAlertDBInfo.mLogin, mAlertDBInfo.mPWD);
		lCleaner.Add(lDatabase);
		try {
			// Shared by the three alert-row queries. The factory converts each result row, and the
			// cleaner closes the connection after the Vector is built.
			Vector<AlertDBRow>	lTable = lDatabase.Execute(iSQL, new AlertDBRow.Factory(), mAlertDBSQL);
			return lTable;
		}	
		catch (DiagnosticException ex) {	
			throw ex;
		}
		catch (Throwable t) {	
			throw new DiagnosticException(t);
		}
		finally {	
			lCleaner.Clean();
		}	
	}
	//---------------------------------------------------------------------------------------
	private	Vector<AlertCounterKeyRow> GetCounterKeyRows(String iSQL) throws DiagnosticException {
		LoggingCleaner	lCleaner = new LoggingCleaner();
		Database		lDatabase = new Database(mAlertDBInfo.mDSN, mAlertDBInfo.mLogin, mAlertDBInfo.mPWD);
		lCleaner.Add(lDatabase);
		try {
			// Same as GetRows except for the factory, which yields AlertCounterKeyRow objects.
			Vector<AlertCounterKeyRow>	lTable = lDatabase.Execute(iSQL, new AlertCounterKeyRow.Factory(), mAlertDBSQL);
			return lTable;
		}	
		catch (DiagnosticException ex) {	
			throw ex;
		}
		catch (Throwable t) {	
			throw new DiagnosticException(t);
		}
		finally {	
			lCleaner.Clean();
		}	
	}
	
	//---------------------------------------------------------------------------------------

	private final AlertDBInfo					mAlertDBInfo;
	private final AlertDBSQL					mAlertDBSQL;
}
