/*
 * Helpers for ODBC data sources. One filters all entries from the DataSourceEnumerator singleton
 * down to visible entries of connection type 1. The other pulls the DSN value out of a location
 * string.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.util;

import com.ralrerix.tools.mcdgnstc.baseobjects.util.iterables.EnumerationIterableAdapter;
import com.ralrerix.web.objects.admin.DataSource;
import com.ralrerix.web.objects.admin.DataSourceEnumerator;

import java.util.ArrayList;

public abstract class DataSourceHelper {

	/**
	 * @return the data sources with connection type 1 that are not hidden
	 */
	public static DataSource[] getVisible2TierDataSources() {
		final DataSourceEnumerator lEnumerator = DataSourceEnumerator
				.getInstance();
		EnumerationIterableAdapter<DataSource> lDataSourceIterable = new EnumerationIterableAdapter<DataSource>(
				lEnumerator.elements());
		ArrayList<DataSource> lDataSources = new ArrayList<DataSource>();
		for (DataSource lDataSource : lDataSourceIterable) {
			// Both conditions must hold; hidden entries are dropped even when their type is 1.
			if (lDataSource.getConnectionType() == 1
					&& !lDataSource.isHidden()) {
				lDataSources.add(lDataSource);
			}
		}
		return lDataSources.toArray(new DataSource[0]);

	}

	/**
	 * The prefix is searched case-insensitively, but the value keeps its original case. Example:
	 * "Server=x;dsn=Sales;UID=a" has "DSN=" at index 9, the value starts at 13, the semicolon is
	 * at 18, and the result is "Sales". Without a later semicolon, the rest of the string is
	 * returned, and without "DSN=" an IllegalArgumentException is thrown.
	 */
	public static String extractDSNFromLocationString(String iLocationString) {
		final String DSN_PREFIX = "DSN=";

		String lUpperCaseLocationString = iLocationString.toUpperCase();

		int lDsnIndex = lUpperCaseLocationString.indexOf(DSN_PREFIX);
		if (lDsnIndex >= 0) {
			int lSemiColonIndex = lUpperCaseLocationString.indexOf(";",
					lDsnIndex);
			if (lSemiColonIndex >= 0) {
				return iLocationString.substring(lDsnIndex + DSN_PREFIX.length(),
						lSemiColonIndex);
			} else {
				return iLocationString.substring(lDsnIndex + DSN_PREFIX.length());
			}
		}
		else{
			throw new IllegalArgumentException("Invalid DSN location string: " + iLocationString);
		}
	}
}
