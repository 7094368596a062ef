/*
 * Represents one alert record, built in one of two ways. The first constructor reads a 17-column
 * result row in the column order it uses. The second takes alert values and derives the
 * time-bucket fields itself. The Factory lets generic Database.Row code create these rows from
 * fetched Vectors, and AlertDBSQL.GetInsertIntoAlerts reads the fields back to fill an insert
 * statement.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.alerts;

import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.RTObjects;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;

public class AlertDBRow extends Database.Row<AlertDBRow, AlertDBRow> {
	public static class Factory implements Database.Row.Factory<AlertDBRow, AlertDBRow> {
		@Override
		public AlertDBRow Create(Vector<Object> iRow, AlertDBSQL iAlertDBSQL) throws DiagnosticException {
			return new AlertDBRow(iRow, iAlertDBSQL);
		}
	}
	
	public final Date mDAY_ID;
	public final Integer mHOUR_ID;
	public final Integer mMINUTE_ID;
	public final Long mSEQUENCE;
	public final Date mALERTTIME;
	public final String mMACHINENAME;
	public final String mPRODUCTID;
	public final String mSYSTEMCHECKID;
	public final String mCOUNTERCATEGORY;
	public final String mCOUNTERINSTANCE;
	public final String mCOUNTERNAME;
	public final String mALERTID;
	public final String mALERTDESC;
	public final Boolean mREADFLAG;
	public final Boolean mACTEDFLAG;
	public final String mEMAILADDRESSES;
	public final String mERRORMESSAGE;
	static private int sColumnCount = 17;
	
	public AlertDBRow(Vector<Object> lRow, AlertDBSQL iAlertDBSQL) throws DiagnosticException {
		super(iAlertDBSQL);
		// The width check runs first, so a row that is too short fails with DiagnosticException
		// before any get by index could throw.
		if(lRow.size() != sColumnCount)
			throw new DiagnosticException("Not the right number of columns");
		mDAY_ID = GetDate(lRow.get(0)); 
		mHOUR_ID = GetInteger(lRow.get(1)); 
		mMINUTE_ID = GetInteger(lRow.get(2)); 
		mSEQUENCE = GetLong(lRow.get(3)); 
		mALERTTIME = GetDateTime(lRow.get(4));
		mMACHINENAME = GetString(lRow.get(5));
		mPRODUCTID = GetString(lRow.get(6));
		mSYSTEMCHECKID = GetString(lRow.get(7));
		mCOUNTERCATEGORY = GetString(lRow.get(8));
		mCOUNTERINSTANCE = GetString(lRow.get(9));
		mCOUNTERNAME = GetString(lRow.get(10));
		mALERTID = GetString(lRow.get(11));
		mALERTDESC = GetString(lRow.get(12));
		mREADFLAG = GetBoolean(lRow.get(13));
		mACTEDFLAG = GetBoolean(lRow.get(14));			
		mEMAILADDRESSES = GetString(lRow.get(15));
		mERRORMESSAGE = GetString(lRow.get(16));
	}

	public AlertDBRow(long iSequence, Date iALERTTIME, String iMACHINENAME, String iPRODUCTID, String iSYSTEMCHECKID,
			RTObjects.RTCounterKey iCOUNTERKEY, String iALERTID, String iALERTDESC, boolean iREADFLAG, boolean iACTEDFLAG,
			String iEMAILADDRESSES, String iERRORMESSAGE, AlertDBSQL iAlertDBSQL) throws DiagnosticException {
		super(iAlertDBSQL);
		// Only the milliseconds are cleared, so the instant is otherwise unchanged. DAY_ID and
		// ALERTTIME both get this same truncated instant.
		java.util.Calendar lCalendar = Calendar.getInstance();
		lCalendar.setTime(iALERTTIME);
		lCalendar.set(Calendar.MILLISECOND, 0);
		mDAY_ID = lCalendar.getTime();

		// The hour and minute buckets are read in GMT. For an alert at 14:35:20.789 GMT, HOUR_ID
		// is 14 and MINUTE_ID is 1435 (HHmm parsed as a number), so MINUTE_ID ranges from 0 to
		// 2359.
		DateFormat lDateFormat = new SimpleDateFormat("HH");
		lDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
		String lHourId = lDateFormat.format(lCalendar.getTime());
		mHOUR_ID = Integer.parseInt(lHourId);
		
		lDateFormat = new SimpleDateFormat("HHmm");
		lDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
		String lMinuteId = lDateFormat.format(lCalendar.getTime());
		mMINUTE_ID = Integer.parseInt(lMinuteId);
		mSEQUENCE = iSequence;
		mALERTTIME = lCalendar.getTime();
		mMACHINENAME = iMACHINENAME;
		mPRODUCTID = iPRODUCTID;
		mSYSTEMCHECKID = iSYSTEMCHECKID;
		// Category, instance and counter name come from the key, but the machine name comes from
		// iMACHINENAME, not from the key.
		mCOUNTERCATEGORY = iCOUNTERKEY.mCategory;
		mCOUNTERINSTANCE = iCOUNTERKEY.mInstance;
		mCOUNTERNAME = iCOUNTERKEY.mCounterName;
		mALERTID = iALERTID;
		mALERTDESC = iALERTDESC;
		mREADFLAG = iREADFLAG;
		mACTEDFLAG = iACTEDFLAG;
		mEMAILADDRESSES = iEMAILADDRESSES;
		mERRORMESSAGE = iERRORMESSAGE;
	}
}
