package com.ralrerix.tools.mcdgnstc.gui.util;

import java.awt.Rectangle;

import javax.swing.JTable;

/**
 * Scrolls a table inside its enclosing viewport.
 */
public class JTableScrolling {

	/**
	 * Scrolls the table just enough to show the given view row, keeping the horizontal position.
	 * 
	 * @param iTable
	 *            the view of a viewport
	 * @param iViewRow
	 *            a row index in view order
	 */
	public static void makeRowVisible(JTable iTable, int iViewRow) {
		Rectangle lRowBounds = iTable.getCellRect(iViewRow, 0, true);
		lRowBounds.x = iTable.getVisibleRect().x;
		lRowBounds.width = 1;
		iTable.scrollRectToVisible(lRowBounds);
	}

	private JTableScrolling() {
	}
}
