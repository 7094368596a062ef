package com.ralrerix.tools.mautils.guicontrols.print;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JTable;
import javax.swing.RepaintManager;
import javax.swing.table.TableColumn;

/**
 * JTable copy that shares the source model and header look. It is split into a grid of pages; page i is
 * row i / columns-of-pages and column i % columns-of-pages.
 */
public class PrintableJTable extends JTable implements PagePrintable {
	private static final long serialVersionUID = 1L;
	private int m_iPageHeight;

	private int m_iPageWidth;

	private int m_iTableHeaderHeight;

	private int m_iTotalPages;

	private List m_oTableWidths;

	private List m_oTableHeights;

	private Rectangle[] pages;

	public PrintableJTable(JTable table) {
		super(table.getModel());
		Enumeration enumeration = table.getColumnModel().getColumns();

		getTableHeader().setSize(table.getTableHeader().getSize());
		getTableHeader().setDefaultRenderer(table.getTableHeader().getDefaultRenderer());
		// Copies the source column widths in column-model order. Columns the source does not
		// show keep their default width.
		for (int i = 0; i < getColumnCount() && enumeration.hasMoreElements(); ++i) {
			int width = ((TableColumn) enumeration.nextElement()).getPreferredWidth();

			getColumnModel().getColumn(i).setWidth(width);
		}

		// set size
		setSize(table.getSize());
	}

	public void initPrintable(Dimension dimension) {
		int iHorizontalCellSpacing = getIntercellSpacing().width;
		int iVerticalCellSpacing = getIntercellSpacing().height;

		m_iPageWidth = dimension.width;
		m_iPageHeight = dimension.height;

		m_iTableHeaderHeight = getTableHeader().getHeight();

		//cal delimiters
		m_oTableWidths = getWidthDelimiters(m_iPageWidth);
		// Each page repeats the table header, so only the remaining height is available for rows.
		m_oTableHeights = getHeightDelimiters(m_iPageHeight - m_iTableHeaderHeight);

		//preprocess the columns and rows
		m_iTotalPages = (m_oTableWidths.size() - 1) * (m_oTableHeights.size() - 1);
		pages = new Rectangle[m_iTotalPages];
		for (int i = 0; i < pages.length; ++i) {
			int yPageNumber = i / (m_oTableWidths.size() - 1);
			int xPageNumber = i % (m_oTableWidths.size() - 1);
			int xPos = ((Integer) m_oTableWidths.get(xPageNumber)).intValue()
					+ (xPageNumber == 0 ? 0 : iHorizontalCellSpacing);
			int yPos = ((Integer) m_oTableHeights.get(yPageNumber)).intValue()
					+ iVerticalCellSpacing;
			int iWidth = ((Integer) m_oTableWidths.get(xPageNumber + 1)).intValue() - xPos
					+ iHorizontalCellSpacing;
			int iHeight = ((Integer) m_oTableHeights.get(yPageNumber + 1)).intValue() - yPos
					+ iVerticalCellSpacing;

			pages[i] = new Rectangle(xPos, yPos, iWidth, iHeight);
		}
	}

	/**
	 * Returns the x boundaries of column groups that fit pageWidth. Each group ends before the
	 * column that crosses the page edge.
	 */
	private List getWidthDelimiters(int pageWidth) {
		// build the list of column positions
		int startWidth = 0;
		ArrayList widths = new ArrayList();
		int lastInd;
		int firstInd = 0;

		// add x of first column start as a zero
		widths.add(new Integer(0));

		// add last pixels on each page to delimiters array
		do {
			// count start position of first column not printed
			lastInd = columnAtPoint(new Point(startWidth + pageWidth, 0));

			if (lastInd == -1) {
				//inside end column
				lastInd = getColumnCount() - 1;
			} else {
				lastInd--;
				// A single column wider than the page is placed on a page of its own.
				if (lastInd < firstInd) {
					lastInd = firstInd;
				}
			}
			firstInd = lastInd + 1;

			Rectangle rceLast = getCellRect(0, lastInd, false);
			startWidth = rceLast.x + rceLast.width;
			widths.add(new Integer(startWidth));

		} while (lastInd != getColumnCount() - 1);

		return widths;
	}

	/**
	 * Same scheme as the width delimiters, applied to rows by y position.
	 */
	private List getHeightDelimiters(int iPageHeight) {
		// build the list of row positions
		int iStartHeight = 0;
		ArrayList heights = new ArrayList();
		int lastInd;

		// add y of first row start as a zero
		heights.add(new Integer(0));

		// add last pixels on each page to delimiters array
		do {
			// count last row by location
			lastInd = rowAtPoint(new Point(0, iStartHeight + iPageHeight));

			if (lastInd == -1) {
				//inside end row
				lastInd = getRowCount() - 1;
			} else {
				lastInd--;
			}

			Rectangle rceLast = getCellRect(lastInd, 0, false);
			iStartHeight = rceLast.y + rceLast.height;
			heights.add(new Integer(iStartHeight));

		} while (lastInd != getRowCount() - 1);

		return heights;
	}

	public int getTotalPrintablePages() {
		if (pages == null) {
			return 0;
		}

		return pages.length;
	}

	public boolean printPage(Graphics2D g, int index) {
		Color oOriginColor = g.getColor();

		if (index >= m_iTotalPages) {
			return false;
		}

		Rectangle rectPage = pages[index];

		// paint the header part of the table
		RepaintManager.currentManager(this).setDoubleBufferingEnabled(false);
		// Centres narrow column groups horizontally within the page width.
		g.translate((m_iPageWidth - rectPage.width) / 2, 0);

		g.translate(-rectPage.x, 0);
		// The header is printed clipped to this page's columns. A grid line on the left edge
		// stands in for the border the clip cuts off.
		g.setClip(rectPage.x, 0, rectPage.width, m_iTableHeaderHeight);

		getTableHeader().print(g);
		g.setColor(getGridColor());
		g.drawLine(rectPage.x, 0, rectPage.x, m_iTableHeaderHeight);
		g.setColor(oOriginColor);

		// paint the visible part of the table
		g.translate(0, m_iTableHeaderHeight);
		// The row area starts below the header and is shifted so this page's rows start at the
		// top.
		g.translate(0, -rectPage.y);

		g.setClip(rectPage);
		this.print(g);

		g.setColor(getGridColor());
		g.drawLine(rectPage.x, rectPage.y, rectPage.x, rectPage.y + rectPage.height);
		g.setColor(oOriginColor);
		RepaintManager.currentManager(this).setDoubleBufferingEnabled(true);

		return true;
	}
}
