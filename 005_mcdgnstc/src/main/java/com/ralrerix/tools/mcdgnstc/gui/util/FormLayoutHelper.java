package com.ralrerix.tools.mcdgnstc.gui.util;

import com.jgoodies.forms.layout.CellConstraints;

import java.awt.Container;
import java.awt.Dimension;

import javax.swing.Box;

/**
 * Helpers for panels laid out with a JGoodies FormLayout.
 */
public class FormLayoutHelper {

	/**
	 * Size of the filler put into otherwise empty columns and rows.
	 */
	private static final Dimension FILLER_SIZE = new Dimension(10, 10);

	/**
	 * Puts a filler into row 1 of each listed column and into column 1 of each listed row, so
	 * that spacer columns and rows holding no component of their own keep a size in the layout.
	 * Cell (1, 1) gets a single filler when both lists name it.
	 * 
	 * @param iPanel
	 *            a container whose layout is a FormLayout with at least the listed columns and rows
	 * @param iCols
	 *            1-based column indexes
	 * @param iRows
	 *            1-based row indexes
	 */
	public static void addFillComponents(Container iPanel, int[] iCols, int[] iRows) {
		CellConstraints lCC = new CellConstraints();
		boolean lCell11Filled = false;
		for (int lCol : iCols) {
			iPanel.add(Box.createRigidArea(FILLER_SIZE), lCC.xy(lCol, 1));
			lCell11Filled |= (lCol == 1);
		}
		for (int lRow : iRows) {
			if (lRow == 1 && lCell11Filled) {
				continue;
			}
			iPanel.add(Box.createRigidArea(FILLER_SIZE), lCC.xy(1, lRow));
		}
	}

	private FormLayoutHelper() {
	}
}
