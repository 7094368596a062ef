/*
 * Turns a four-column result row into an immutable counter key. The Factory lets generic
 * Database.Row code build rows of this type from each fetched Vector, and GetCounterKey repackages
 * the four stored strings as an RTObjects.RTCounterKey.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.alerts;

import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.RTObjects;

import java.util.Vector;

public class AlertCounterKeyRow extends Database.Row<AlertCounterKeyRow, AlertCounterKeyRow>{
	public static class Factory implements Database.Row.Factory<AlertCounterKeyRow, AlertCounterKeyRow> {
		@Override
		public AlertCounterKeyRow Create(Vector<Object> iRow, AlertDBSQL iAlertDBSQL) throws DiagnosticException {
			return new AlertCounterKeyRow(iRow, iAlertDBSQL);
		}
	}
	public final String mMACHINENAME;
	public final String mCOUNTERCATEGORY;
	public final String mCOUNTERINSTANCE;
	public final String mCOUNTERNAME;
	static private int sColumnCount = 4;
	
	/**
	 * The column order is fixed: machine name, category, instance, counter name. A row of any
	 * other width throws before any field is set.
	 */
	public AlertCounterKeyRow(Vector<Object> lRow, AlertDBSQL iAlertDBSQL) throws DiagnosticException {
		super(iAlertDBSQL);
		if(lRow.size() != sColumnCount)
			throw new DiagnosticException("Not the right number of columns");
		mMACHINENAME = GetString(lRow.get(0)); 
		mCOUNTERCATEGORY = GetString(lRow.get(1)); 
		mCOUNTERINSTANCE = GetString(lRow.get(2)); 
		mCOUNTERNAME = GetString(lRow.get(3)); 
	}
	
	public RTObjects.RTCounterKey GetCounterKey(){
		return new RTObjects.RTCounterKey(mMACHINENAME, mCOUNTERCATEGORY, mCOUNTERINSTANCE, mCOUNTERNAME);
	}

}
