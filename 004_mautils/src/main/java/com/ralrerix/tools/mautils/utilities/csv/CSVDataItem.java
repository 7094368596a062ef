package com.ralrerix.tools.mautils.utilities.csv;

/**
 * Class is used to store data items for Row and column index.
 * Intended to be used by the CSVBuilder.
 *
 */
public class CSVDataItem implements Comparable<CSVDataItem> {
	private int mRowIdx;
	private int mColumnIdx;
	private String mData;

	/**
	 * Constructor with Row, column and data value.
	 * @param rowIdx - Row for the data
	 * @param colIdx - Column for the data
	 * @param data - Data String value
	 */
	public CSVDataItem(int rowIdx, int colIdx, String data) {
		this.mRowIdx = rowIdx;
		this.mColumnIdx = colIdx;
		this.mData = data;
	}

	/**
	 * Gets the Row index
	 * @return the rowIdx
	 */
	public int getRowIdx() {
		return mRowIdx;
	}

	/**
	 * @param rowIdx the rowIdx to set
	 */
	public void setRowIdx(int rowIdx) {
		this.mRowIdx = rowIdx;
	}

	/**
	 * @return the columnIdx
	 */
	public int getColumnIdx() {
		return mColumnIdx;
	}

	/**
	 * @param columnIdx the columnIdx to set
	 */
	public void setColumnIdx(int columnIdx) {
		this.mColumnIdx = columnIdx;
	}

	/**
	 * @return the mData
	 */
	public String getData() {
		return mData;
	}

	/**
	 * @param data the mData to set
	 */
	public void setData(String data) {
		this.mData = data;
	}

	/*
	 * Overriding the toString method to generate a representation of the
	 * data row and column.
	 */
	@Override
    public String toString() {
		return "DataItem [Row=" + mRowIdx + ", Column=" + mColumnIdx + ", mData=" + mData + "]";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + mColumnIdx;
		result = prime * result + mRowIdx;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		// Data is ignored, so two items are equal when their row and column match, which is
		// consistent with compareTo.
		if (this.getClass() != obj.getClass()) {
			return false;
		}
		CSVDataItem dataItem = (CSVDataItem) obj;
		if (mColumnIdx != dataItem.mColumnIdx) {
			return false;
		}
		if (mRowIdx != dataItem.mRowIdx) {
			return false;
		}
		return true;
	}

	/**
	 * Overriding compareTo allows sorting of multiple valued objects 
	 * in a specific order. Example Row and column sorted.
	 */
	@Override
	public int compareTo(CSVDataItem item) {
		// Orders by row and then by column; items with equal coordinates compare as 0.
		if((this.getRowIdx() == item.getRowIdx()) && (this.getColumnIdx() == item.getColumnIdx())) {
			return 0;
		}
		else if(this.getRowIdx() == item.getRowIdx()) {
			// same row, therefore determine position by column
			if(this.getColumnIdx() > item.getColumnIdx()) {
				return 1;
			}
			else{
				return -1;
			}
		}
		else if (this.getRowIdx() > item.getRowIdx()) {
			return 1;
		}
		return -1;
	}
}
