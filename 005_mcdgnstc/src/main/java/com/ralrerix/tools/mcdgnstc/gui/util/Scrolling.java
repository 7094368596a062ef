package com.ralrerix.tools.mcdgnstc.gui.util;

import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JComponent;

/**
 * Scrolls a component inside its enclosing viewport.
 */
public class Scrolling {

	/**
	 * The part of a component that scroll brings into view: its top.
	 */
	private static final int TOP = 1;

	/**
	 * Moves the visible area to the given part of the component: TOP (1) shows its top and leaves
	 * the horizontal position as it is.
	 * 
	 * @param iComponent
	 *            the view of a viewport
	 * @param iPart
	 *            TOP (1)
	 */
	public static void scroll(JComponent iComponent, int iPart) {
		Rectangle lVisible = iComponent.getVisibleRect();
		if (iPart == TOP) {
			lVisible.y = 0;
		}
		iComponent.scrollRectToVisible(lVisible);
	}

	/**
	 * Scrolls so that the centre of the given rectangle, in the component's coordinates, lies at
	 * the centre of the visible area, as far as the component's size allows.
	 * 
	 * @param iComponent
	 *            the view of a viewport
	 * @param iBounds
	 *            the area to center
	 * @param iWithInsets
	 *            true to center within the visible area less the component's insets
	 */
	public static void center(JComponent iComponent, Rectangle iBounds, boolean iWithInsets) {
		Rectangle lVisible = iComponent.getVisibleRect();
		Insets lInsets = iWithInsets ? iComponent.getInsets() : new Insets(0, 0, 0, 0);
		int lWidth = lVisible.width - lInsets.left - lInsets.right;
		int lHeight = lVisible.height - lInsets.top - lInsets.bottom;
		lVisible.x = iBounds.x + iBounds.width / 2 - lWidth / 2 - lInsets.left;
		lVisible.y = iBounds.y + iBounds.height / 2 - lHeight / 2 - lInsets.top;
		iComponent.scrollRectToVisible(lVisible);
	}

	private Scrolling() {
	}
}
