/*
 * Holds the SQL templates for one database type, read once from an XML element whose name is the
 * type string and whose DBType attribute gives the numeric type. Each template is the text of a
 * child element. The getters copy a template and fill its ****NAME**** markers with values: text
 * goes through Literal, and dates are formatted with the DateFormat and DateTimeFormat patterns
 * read from the same element. String.replace fills every occurrence of a marker, and in each
 * getter the prefix marker is filled first.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.alerts;

import com.ralrerix.tools.mcdgnstc.baseobjects.StringUtils;
import com.ralrerix.tools.mcdgnstc.baseobjects.XMLHelpers;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteException;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.NotFoundException;
import com.ralrerix.tools.mcdgnstc.pluginapi.RTObjects;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

import org.w3c.dom.Node;

public class AlertDBSQL {
	public final int mDBType;
	public final String mDBTypeString;

	private final String mInsertIntoAlerts;
	private final String mSelectFromAlertsDistinctCounterKeys;
	private final String mSelectFromAlertsByCounterKeySortedByAlertTime;
	private final String mSelectFromAlertsByReadFlagCounterKeySortedByAlertTime;
	private final String mSelectFromAlertsByAlertID;
	private final String mUpdateAlertsFlagByCounterKey;
	private final String mSelectAlertIDFromAlerts;
	private final String mDeleteFromAlertsByAlertID;
	/**
	 * These are patterns for SimpleDateFormat, applied in GMT when DAY_ID and ALERTTIME are
	 * written into an insert.
	 */
	private final String mDateTimeFormat;
	private final String mDateFormat;
	/**
	 * Limit in characters for the alert description and the error message; it applies before
	 * quotes are doubled.
	 */
	private static final int sMaxStringLength = 1999;
	
	/**
	 * A missing DBType attribute throws NotFoundException, which AlertDBSQLs uses to skip the
	 * node. A non-numeric one throws NumberFormatException from Integer.parseInt. All ten children
	 * must exist, or GetSQL throws.
	 */
	public AlertDBSQL(Node iDBNode) throws DiagnosticException, NotFoundException {
		mDBTypeString = iDBNode.getNodeName();
		String lDBTypeTemp = XMLHelpers.GetAttributeByName(iDBNode, "DBType");
		if(lDBTypeTemp==null)
			throw new NotFoundException("DBType attribute not found");
		mDBType = Integer.parseInt(lDBTypeTemp);
		mInsertIntoAlerts = GetSQL("InsertIntoAlerts", iDBNode);
		mSelectFromAlertsDistinctCounterKeys = GetSQL("SelectFromAlertsDistinctCounterKeys", iDBNode);
		mSelectFromAlertsByCounterKeySortedByAlertTime = GetSQL("SelectFromAlertsByCounterKeySortedByAlertTime", iDBNode);
		mSelectFromAlertsByReadFlagCounterKeySortedByAlertTime = GetSQL("SelectFromAlertsByReadFlagCounterKeySortedByAlertTime", iDBNode);
		mSelectFromAlertsByAlertID = GetSQL("SelectFromAlertsByAlertID", iDBNode);
		mUpdateAlertsFlagByCounterKey = GetSQL("UpdateAlertsFlagByCounterKey", iDBNode);
		mSelectAlertIDFromAlerts = GetSQL("SelectAlertIDFromAlerts", iDBNode);
		mDeleteFromAlertsByAlertID = GetSQL("DeleteFromAlertsByAlertID", iDBNode);
		mDateTimeFormat = GetSQL("DateTimeFormat", iDBNode);
		mDateFormat = GetSQL("DateFormat", iDBNode);
	}

	/**
	 * Finds the named child element and passes its text through
	 * StringUtils.ConvertDuplicateWhiteSpaceToSpace. The error message names mDBTypeString, which
	 * is why that field is assigned before any GetSQL call.
	 */
	private String GetSQL(String iSQLName, Node iDBNode) throws DiagnosticException {
		Node lNode = XMLHelpers.GetNodeByName(iDBNode.getChildNodes(), iSQLName);
		if(lNode==null){
			throw new RemoteException("DB type "+mDBTypeString+" is incomplete. SQL for "+iSQLName+" is missing");
		}
		return StringUtils.ConvertDuplicateWhiteSpaceToSpace(lNode.getTextContent());
	}
	
	/**
	 * Builds one insert from a row. DAY_ID is written with the DateFormat pattern and ALERTTIME
	 * with the DateTimeFormat pattern, both in GMT. Hour and minute go in as plain integers, text
	 * goes through Literal, and the two flags become 1 or 0. A null text field or a null Integer
	 * throws NullPointerException.
	 */
	public String GetInsertIntoAlerts(String iPrefix, AlertDBRow iAlertRow) {
		String lSQL = mInsertIntoAlerts;
		lSQL = ReplacePrefix(iPrefix, lSQL);
		DateFormat lDateFormat = new SimpleDateFormat(mDateFormat);
		lDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
		String lDateString = lDateFormat.format(iAlertRow.mDAY_ID);
		lSQL = lSQL.replace("****DAY_ID****", lDateString);
		lSQL = lSQL.replace("****HOUR_ID****", iAlertRow.mHOUR_ID.toString());
		lSQL = lSQL.replace("****MINUTE_ID****", iAlertRow.mMINUTE_ID.toString());
		DateFormat lDateFormat1 = new SimpleDateFormat(mDateTimeFormat);
		lDateFormat1.setTimeZone(TimeZone.getTimeZone("GMT"));
		String lDateString1 = lDateFormat1.format(iAlertRow.mALERTTIME);
		lSQL = lSQL.replace("****ALERTTIME****", lDateString1);
		lSQL = lSQL.replace("****MACHINENAME****", Literal(iAlertRow.mMACHINENAME));
		lSQL = lSQL.replace("****PRODUCTID****", Literal(iAlertRow.mPRODUCTID));
		lSQL = lSQL.replace("****SYSTEMCHECKID****", Literal(iAlertRow.mSYSTEMCHECKID));
		lSQL = lSQL.replace("****COUNTERCATEGORY****", Literal(iAlertRow.mCOUNTERCATEGORY));
		lSQL = lSQL.replace("****COUNTERINSTANCE****", Literal(iAlertRow.mCOUNTERINSTANCE));
		lSQL = lSQL.replace("****COUNTERNAME****", Literal(iAlertRow.mCOUNTERNAME));
		lSQL = lSQL.replace("****ALERTID****", Literal(iAlertRow.mALERTID));
		// The description and the error message are cut to 1999 characters first, so a
		// 2500-character message keeps only its first 1999.
		lSQL = lSQL.replace("****ALERTDESC****", Literal(TruncateToMaxString(iAlertRow.mALERTDESC)));
		String lFlag = "0";
		if(iAlertRow.mREADFLAG)
			lFlag = "1";
		lSQL = lSQL.replace("****READFLAG****", lFlag);
		lFlag = "0";
		if(iAlertRow.mACTEDFLAG)
			lFlag = "1";
		lSQL = lSQL.replace("****ACTEDFLAG****", lFlag);
		lSQL = lSQL.replace("****EMAILADDRESSES****", Literal(iAlertRow.mEMAILADDRESSES));
		lSQL = lSQL.replace("****ERRORMESSAGE****", Literal(TruncateToMaxString(iAlertRow.mERRORMESSAGE)));
		
		return lSQL;
	}

	// The values stand inside quoted literals of the statements, so a quote in a value is doubled.
	private static String Literal(String iValue) {
		// A value such as it's becomes it''s; null throws NullPointerException.
		return iValue.replace("'", "''");
	}

	/**
	 * Strings of 1999 characters or fewer are returned as they are.
	 */
	private String TruncateToMaxString(String iString) {
		if(iString.length() > sMaxStringLength)
			return iString.substring(0, sMaxStringLength);
		return iString;
	}

	public String GetSelectFromAlertsDistinctCounterKeys(String iPrefix) {
		String lSQL = mSelectFromAlertsDistinctCounterKeys;
		lSQL = ReplacePrefix(iPrefix, lSQL);
		return lSQL;
	}

	
	/**
	 * COUNTPERKEY is written as a bare integer, while the four key parts are quoted values.
	 */
	public String GetSelectFromAlertsByCounterKeySortedByAlertTime(String iPrefix, int iCountPerKey, RTObjects.RTCounterKey iRTCounterKey) {
		String lSQL = mSelectFromAlertsByCounterKeySortedByAlertTime;
		lSQL = ReplacePrefix(iPrefix, lSQL);
		lSQL = lSQL.replace("****COUNTPERKEY****", Integer.toString(iCountPerKey));
		lSQL = lSQL.replace("****MACHINENAME****", Literal(iRTCounterKey.mMachineName));
		lSQL = lSQL.replace("****COUNTERCATEGORY****", Literal(iRTCounterKey.mCategory));
		lSQL = lSQL.replace("****COUNTERINSTANCE****", Literal(iRTCounterKey.mInstance));
		lSQL = lSQL.replace("****COUNTERNAME****", Literal(iRTCounterKey.mCounterName));
		return lSQL;
	}

	
	/**
	 * Same as the previous query but with a READFLAG marker, filled with 1 for true and 0 for
	 * false.
	 */
	public String GetSelectFromAlertsByReadFlagCounterKeySortedByAlertTime(String iPrefix, int iCountPerKey, RTObjects.RTCounterKey iRTCounterKey, boolean iReadFlag) {
		String lSQL = mSelectFromAlertsByReadFlagCounterKeySortedByAlertTime;
		lSQL = ReplacePrefix(iPrefix, lSQL);
		lSQL = lSQL.replace("****COUNTPERKEY****", Integer.toString(iCountPerKey));
		lSQL = lSQL.replace("****READFLAG****", iReadFlag ? "1" : "0");
		lSQL = lSQL.replace("****MACHINENAME****", Literal(iRTCounterKey.mMachineName));
		lSQL = lSQL.replace("****COUNTERCATEGORY****", Literal(iRTCounterKey.mCategory));
		lSQL = lSQL.replace("****COUNTERINSTANCE****", Literal(iRTCounterKey.mInstance));
		lSQL = lSQL.replace("****COUNTERNAME****", Literal(iRTCounterKey.mCounterName));
		return lSQL;
	}

	public String GetSelectFromAlertsByAlertID(String iPrefix, String iAlertID) {
		String lSQL = mSelectFromAlertsByAlertID;
		lSQL = ReplacePrefix(iPrefix, lSQL);
		lSQL = lSQL.replace("****ALERTID****", Literal(iAlertID));
		return lSQL;
	}

	/**
	 * The flag name is inserted as given; the flag value becomes 1 or 0, and the four key parts go
	 * through Literal.
	 */
	public String GetUpdateAlertsFlagByCounterKey(String iPrefix, String iMachineName, String iCounterCategory,
			String iCounterInstance, String iCounterName, String iFlagName, boolean iFlagValue) {
		String lSQL = mUpdateAlertsFlagByCounterKey;
		lSQL = ReplacePrefix(iPrefix, lSQL);
		lSQL = lSQL.replace("****FLAGNAME****", iFlagName);
		lSQL = lSQL.replace("****FLAGVALUE****", iFlagValue ? "1" : "0");
		lSQL = lSQL.replace("****MACHINENAME****", Literal(iMachineName));
		lSQL = lSQL.replace("****COUNTERCATEGORY****", Literal(iCounterCategory));
		lSQL = lSQL.replace("****COUNTERINSTANCE****", Literal(iCounterInstance));
		lSQL = lSQL.replace("****COUNTERNAME****", Literal(iCounterName));
		return lSQL;
	}

	public String GetSelectAlertIDFromAlerts(String iPrefix) {
		String lSQL = mSelectAlertIDFromAlerts;
		lSQL = ReplacePrefix(iPrefix, lSQL);
		return lSQL;
	}

	public String GetDeleteFromAlertsByAlertID(String iPrefix, String iAlertID) {
		String lSQL = mDeleteFromAlertsByAlertID;
		lSQL = ReplacePrefix(iPrefix, lSQL);
		lSQL = lSQL.replace("****ALERTID****", Literal(iAlertID));
		return lSQL;
	}

	/**
	 * A non-empty prefix gets a dot appended, so prefix p turns ****PREFIX****X into p.X. An empty
	 * prefix just removes the marker, and a null prefix throws NullPointerException.
	 */
	private static String ReplacePrefix(String iPrefix, String iSQL) {
		if(iPrefix.isEmpty())
			return iSQL.replace("****PREFIX****", "");
		else
			return iSQL.replace("****PREFIX****", iPrefix+".");
	}

	/**
	 * Returns the raw pattern, so callers can format dates the same way the insert does.
	 */
	public String GetDateTimeFormat() {
		return mDateTimeFormat;
	}

	public String GetDateFormat() {
		return mDateFormat;
	}
}
