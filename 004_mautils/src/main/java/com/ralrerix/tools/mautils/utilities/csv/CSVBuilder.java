package com.ralrerix.tools.mautils.utilities.csv;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * CSV Utility that uses a Map structure to contain data before writing it to a
 * file. addData methods can be used to add a row or specific data item using a row
 * and column index. writeResults will write the Map structure to a file defined on
 * class construction.
 */
public class CSVBuilder {

	private String mFileName = null;
	/**
	 * TreeMap keeps rows in ascending order, but row numbers that are skipped produce no line.
	 */
	private Map<Integer, Set<CSVDataItem>> mResultsMap = null;

	/**
	 * Constructor that sets the file name for writing results and initializes the results map
	 * @param fileName full path filename for writing results.
	 */
	public CSVBuilder(String fileName) {
		mFileName = fileName;
		mResultsMap = new TreeMap<Integer, Set<CSVDataItem>>();
	}

	/**
	 * Adds a data item for a specific row and column index
	 * @param row
	 * @param item
	 */
	public void addDataCell(int row, CSVDataItem item) {

		if(mResultsMap.get(row) != null) {
			mResultsMap.get(row).add(item);
		}
		else {
			// TreeSet orders cells by column; a second item at the same row and column is dropped
			// as a duplicate.
			Set<CSVDataItem> rowSet = new TreeSet<CSVDataItem>();
			rowSet.add(item);
			mResultsMap.put(row, rowSet);
		}
	}


	/**
	 * Empty row requirements.
	 * @param row Number for empty row
	 */
	public void addEmptyRow(int row) {
		// Replaces any cells already added for this row; the row is written as an empty line.
		mResultsMap.put(row,null);
	}

	/**
	 * After the results are captured and added to the results map. This
	 * method can be used to write the results to the results file.
	 * @throws CSVBuilderException
	 */
	public void writeResults() throws CSVBuilderException {
		BufferedWriter writer = null;
		try {
			writer = new BufferedWriter(new FileWriter(new File(mFileName)));
			Iterator<Integer> iter = mResultsMap.keySet().iterator();
			while (iter.hasNext()) {
				Set<CSVDataItem> rowData = mResultsMap.get(iter.next());
				writer.write(getCSVString(rowData));
				writer.write("\n");
			}

			writer.flush();
		}
		catch(IOException ioe) {
			// The writer is not closed when writing fails.
			throw new CSVBuilderException(ioe.getMessage());
		}
		try {
			if(writer != null) {
				writer.close();
			}
		}
		catch(IOException ioe) {
			throw new CSVBuilderException(ioe.getMessage());
		}
		// The map is nulled, so calling any add method after writing throws NullPointerException.
		mResultsMap = null;

	}

	/**
	 * Iterates over the data items, build CSV string for
	 * writing to the output file.
	 * @param rowData
	 * @return CSV formatted string for output.
	 */
	private String getCSVString(Set<CSVDataItem> rowData) {
		if (rowData ==  null || rowData.isEmpty()) {
			return "";
		}
		StringBuilder rtrnValue = new StringBuilder();
		Iterator<CSVDataItem> iter = rowData.iterator();
		int currentColumn = 0;
		while(iter.hasNext()) {
			CSVDataItem item = iter.next();
			int itemColumn = item.getColumnIdx();
			// Missing columns are padded with "" cells, e.g. items at columns 0 and 3 give
			// "a","","","d",.
			while(itemColumn > currentColumn) {
				rtrnValue.append("\"" + "" + "\",");
				currentColumn++;
			}
			// Every cell, including the last one, ends with a comma; embedded quotes are
			// doubled.
			rtrnValue.append("\"" + ((item.getData() != null) ? String.valueOf(item.getData()).replace("\"", "\"\"") : "") + "\",");
			currentColumn++;
		}
		return rtrnValue.toString();
	}
}
