/*
 * A JList over the source list's model that splits itself into page-high bands of whole cells for
 * ComponentPrinter and then paints one band per page.
 */
package com.ralrerix.tools.mautils.guicontrols.print;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JList;
import javax.swing.RepaintManager;

public class PrintableJList extends JList implements PagePrintable {
	private static final long serialVersionUID = 1L;
	private List oPages;

	private int m_iPageHeight;

	public PrintableJList(JList list) {
		super(list.getModel());
		// The size is copied so that locationToIndex and getCellBounds give the same cell
		// positions as the source list.
		setSize(list.getSize());
		this.validate();
	}

	public void initPrintable(Dimension dimension) {
		// cal page size by dimension
		int yPos = 0;
		int firstInd = 0;
		int lastInd;
		m_iPageHeight = dimension.height;
		oPages = new ArrayList();
		if (getModel().getSize() == 0) {
			return;
		}

		do {
			// The cell at the page's bottom edge may be cut off, so the band ends one cell
			// earlier. Example: with 20-high cells and a 100-high page, y=100 hits index 5, so the
			// band holds cells 0 to 4.
			lastInd = locationToIndex(new Point(0, yPos + m_iPageHeight));
			// An empty model has no pages and returns before this loop.
			if (lastInd == -1 || lastInd >= getModel().getSize() - 1) {
				lastInd = getModel().getSize() - 1;
			} else {
				lastInd = lastInd - 1;
			}

			Rectangle rctPage = getCellBounds(firstInd, lastInd);
			oPages.add(rctPage);

			// The next band starts exactly where this one ended, so no cell is split or repeated.
			yPos += rctPage.height;
			firstInd = lastInd + 1;
		} while (lastInd != getModel().getSize() - 1);
	}

	public int getTotalPrintablePages() {
		if (oPages == null) {
			return 0;
		}

		return oPages.size();
	}

	public boolean printPage(Graphics2D g, int index) {
		if (index >= oPages.size()) {
			return false;
		}

		Rectangle rctPage = (Rectangle) oPages.get(index);

		// set clip and translate graphics
		g.translate(-rctPage.x, -rctPage.y);
		// Because the translate comes first, the clip is given in list coordinates and limits
		// painting to this band.
		g.setClip(rctPage);

		// paint the visible part of the list
		RepaintManager.currentManager(this).setDoubleBufferingEnabled(false);
		print(g);
		RepaintManager.currentManager(this).setDoubleBufferingEnabled(true);

		return true;
	}
}
