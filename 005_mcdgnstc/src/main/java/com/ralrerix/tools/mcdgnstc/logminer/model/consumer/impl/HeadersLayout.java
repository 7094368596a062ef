package com.ralrerix.tools.mcdgnstc.logminer.model.consumer.impl;

import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.IHeadersLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * 
 * reflects the columns (headers) top show
 * assumes that you always show subset of columns
 * 
 * Index : Visible columns
 *   V0 V1 V2 V3 V4 V5 V6 V7
 * V8 V9    V10 V11    V12
 *       V13
 * assume that this is what we get 
 * V1 V2 V13 V6 V3 V9 V12 V8 V7
 * will map to
 *  
 * I0 I1 I2 I3 I4 I5 I6 I7 I8 I9 I10 I11 I12 I13
 * V0 V1 V2 V3 V4 V5 V6 V7 V8 V9 V10 V11 V12 V13
 *     [1]    [1]                       [1]
 * 
 *  */
public class HeadersLayout implements IHeadersLayout {
	
	private static class ColumnInfo implements IColumnInfo {

		private final String mIdentifier;
		private int mColumnPosition;
		private boolean mIsShown;
		
		public ColumnInfo(String iColumnName, int iColumnPosition) {
			mIdentifier = iColumnName;
			mColumnPosition = iColumnPosition;
			// start with design that on construction every column is shown
			// then we will build the logic around it
			mIsShown = true;
		}
		
		@Override
		public String getIdentifier() {
			return mIdentifier;
		}

		@Override
		public int getColumnPosition() {
			return mColumnPosition;
		}

		@Override
		public boolean isShown() {
			return mIsShown;
		}

		@Override
		public void setColumnPosition(int columnPosition) {
			mColumnPosition = columnPosition;
		}

		@Override
		public void setShown(boolean shown) {
			mIsShown = shown;
		}
		
		@Override
		public String toString() {
			StringBuffer lBuff = new StringBuffer();
			lBuff.append("[")
			.append(mIdentifier)
			.append(",")
			.append(mIsShown)
			.append(",")
			.append(mColumnPosition)
			.append("]");
			return lBuff.toString();
		}
	}
	
	/**
	 * Visible columns in display order; refreshVisibleIndexes keeps each one's position equal to
	 * its index in this list.
	 */
	private List<IColumnInfo> mVisibleColumns = new ArrayList<IColumnInfo>();

	private boolean mIsPopulated = false;
	
	// key = the index where the hidden columns belong
	private Map<Integer, Collection<IColumnInfo>> mNotVisibleColumns = new HashMap<Integer, Collection<IColumnInfo>>();
	
	/**
	 * Every column seen by setLayoutFromModel, keyed by identifier; reset does not clear it, so
	 * refresh can find columns that are now hidden.
	 */
	private Map<String, IColumnInfo> mAllColumns = new HashMap<String, IColumnInfo>();
	
	@Override
	public Collection<IColumnInfo> getHiddenColumns() {
		// Returns a new list, so callers can change it without touching the layout; the order
		// across positions follows the HashMap, not the position order.
		ArrayList<IColumnInfo> lOut = new ArrayList<IColumnInfo>();
		for (Collection<IColumnInfo> lColumnInfos : mNotVisibleColumns.values()) {
			lOut.addAll(lColumnInfos);
		}
		return lOut;
	}
	
	@Override
	public Collection<IColumnInfo> getHiddenColumnsAt(int position) {
		ArrayList<IColumnInfo> lOut = new ArrayList<IColumnInfo>();
		// An unknown position gives an empty list, never null.
		if (mNotVisibleColumns.containsKey(position)) {
			lOut.addAll(mNotVisibleColumns.get(position));
		}
		return lOut;
	}

	@Override
	public List<IColumnInfo> getVisibleColumns() {
		ArrayList<IColumnInfo> lOut = new ArrayList<IColumnInfo>();
		lOut.addAll(mVisibleColumns);
		// The copy in lOut is not what is returned; callers get the live internal list.
		return mVisibleColumns;
	}
	
	private void addToHidden(int iPosition, IColumnInfo iColumn) {
		// Marked hidden before it is stored, so every column in mNotVisibleColumns reports isShown
		// false.
		iColumn.setShown(false);
		Collection<IColumnInfo> lHiddenColumns = getOrCreateHiddenColumnsAt(iPosition);
		lHiddenColumns.add(iColumn);
	}
	
	private void refreshVisibleIndexes() {
		for (int i = 0; i < mVisibleColumns.size(); i++) {
			IColumnInfo lColumnToRefresh = mVisibleColumns.get(i);
			// Rewrites positions after a reorder so hidden columns are later filed under the index
			// they last had on screen.
			lColumnToRefresh.setColumnPosition(i);
			lColumnToRefresh.setShown(true);
		}
	}

	private Collection<IColumnInfo> getOrCreateHiddenColumnsAt(int position) {
		if (!mNotVisibleColumns.containsKey(position)) {
			mNotVisibleColumns.put(position, new ArrayList<IColumnInfo>());
		}
		
		return mNotVisibleColumns.get(position);
	}
	
	@Override
	public boolean isPopulated() {
		return mIsPopulated;

	}
	
	private void debugHelper(String iACtion) {

		System.out.println(iACtion);
		System.out.println(mVisibleColumns.toString());
		System.out.println(mNotVisibleColumns.toString());

	}

	@Override
	public void reset() {
		// Only the visible list and the populated flag are cleared; mAllColumns and
		// mNotVisibleColumns are kept.
		mVisibleColumns.clear();
		mIsPopulated = false;
	}
	
	@Override
	public void setLayoutFromModel(TableColumnModel columnModel) {
		reset();
		for (int i = 0; i < columnModel.getColumnCount(); i++) {
			TableColumn lColumn = columnModel.getColumn(i);
			// Starts with every model column visible at its model index, for example three columns
			// get positions 0, 1 and 2.
			ColumnInfo lColumnInfo = new ColumnInfo(lColumn.getIdentifier().toString(), i);
			mVisibleColumns.add(lColumnInfo);
			mAllColumns.put(lColumnInfo.getIdentifier(), lColumnInfo);
		}
		
		mIsPopulated = true;

	}

	@Override
	public IColumnInfo getColumn(String identifier) {
		return mAllColumns.get(identifier);

	}
	
	@Override
	public void refresh(TableColumnModel columnModel) {

		// Working copy so the columns still in the model can be removed from it, leaving only the
		// hidden ones.
		Map<String, IColumnInfo> lHelperMap = new HashMap<String, IColumnInfo>();
		
		for (IColumnInfo lColumnInfo : mAllColumns.values()) {
			assert lColumnInfo != null;
			assert lColumnInfo.getIdentifier() != null;
			lHelperMap.put(lColumnInfo.getIdentifier(), lColumnInfo);
		}
		
		// iterate over the model's columns, take the visible ones out of the helper map
		// and place them in mVisibleColumns in the model's order
		mVisibleColumns.clear();

		for (int i = 0; i < columnModel.getColumnCount(); i++) {
			TableColumn lColumn = columnModel.getColumn(i);
			// Lookup by identifier; a column not registered by setLayoutFromModel gives null,
			// caught only by the assert.
			IColumnInfo lColumnInfo = lHelperMap.remove(lColumn.getIdentifier());
			
			assert lColumnInfo != null;
			
			mVisibleColumns.add(lColumnInfo);
		}
		
		// the rest in the map are non-visible columns now, place them back in mNotVisibleColumns
		// the index is their last known column position
		refreshVisibleIndexes();
		
		// The hidden map is rebuilt from scratch on every refresh.
		mNotVisibleColumns.clear();
		
		for (IColumnInfo lColumnInfo : lHelperMap.values()) {
			// A hidden column keeps its last position; for example a column at index 3 hidden now
			// is stored under key 3.
			addToHidden(lColumnInfo.getColumnPosition(), lColumnInfo);
		}
		
		debugHelper("reOrderVisibleColumnsFromModel");
	}
	
	
	
	
}
