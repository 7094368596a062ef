package com.ralrerix.tools.mcdgnstc.gui.util;

import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JComponent;

/**
 * Scrolls a component inside its enclosing viewport.
 */
public class Scrolling {

	/**
	 * Parts of a component that scroll can bring into view; they may be combined with |.
	 */
	private static final int TOP = 1;
	private static final int BOTTOM = 2;
	private static final int LEFT = 4;
	private static final int RIGHT = 8;

	/**
	 * Moves the visible area to the given edges of the component, e.g. 1 shows its top and
	 * leaves the horizontal position as it is.
	 * 
	 * @param iComponent
	 *            the view of a viewport
	 * @param iPart
	 *            a combination of TOP (1), BOTTOM (2), LEFT (4) and RIGHT (8)
	 */
	public static void scroll(JComponent iComponent, int iPart) {
		Rectangle lVisible = iComponent.getVisibleRect();
		if ((iPart & TOP) != 0) {
			lVisible.y = 0;
		} else if ((iPart & BOTTOM) != 0) {
			lVisible.y = iComponent.getHeight() - lVisible.height;
		}
		if ((iPart & LEFT) != 0) {
			lVisible.x = 0;
		} else if ((iPart & RIGHT) != 0) {
			lVisible.x = iComponent.getWidth() - lVisible.width;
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
