package com.ralrerix.tools.mcdgnstc.gui.action;

import java.util.Vector;

import javax.swing.table.DefaultTableModel;

/**
 * Table model whose cells are editable column by column, as the given flags say.
 */
public class MyTableModel extends DefaultTableModel {

	private static final long serialVersionUID = 1L;

	private final boolean[] mColEditables;

	/**
	 * @param iData
	 *            the rows; the model keeps this vector
	 * @param iColNames
	 *            one name per column
	 * @param iColEditables
	 *            one flag per column, true where its cells may be edited
	 */
	public MyTableModel(Vector<Vector<Object>> iData, Vector<String> iColNames, boolean[] iColEditables) {
		super(iData, iColNames);
		mColEditables = iColEditables;
	}

	@Override
	public boolean isCellEditable(int iRow, int iColumn) {
		return mColEditables[iColumn];
	}
}
