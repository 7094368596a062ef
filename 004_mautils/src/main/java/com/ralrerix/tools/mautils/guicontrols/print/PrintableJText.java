package com.ralrerix.tools.mautils.guicontrols.print;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.JTextPane;
import javax.swing.RepaintManager;
import javax.swing.text.StyledDocument;
import javax.swing.text.View;

/**
 ******************************************************************************
 * Title: PrintableJText
 * 
 * 
 * Description: This class allows a user to print a JTextPane by allowing the
 * text to wrap as needed and not just break in the middle of a page.
 * ******************************************************************************
 */

public class PrintableJText extends JTextPane implements PagePrintable {
    /**
     * Page size in the units of the Dimension handed to initPrintable; the print and paging
     * geometry all use these values.
     */
    private int m_iPageHeight;
    private int m_iPageWidth;
    private int m_iTotalNumPages;
    private int m_iCurrentPage;
    /**
     * Bottom of the current page relative to pageStartY. The page scan lowers it to the top of the
     * first leaf view that would be cut off at the page end.
     */
    private double pageEndY = 0;
    /**
     * Document offset where the current page starts. It is the sum of the pageEndY values of every
     * page before it.
     */
    private double pageStartY = 0;

    public PrintableJText(StyledDocument oDocument) {
        super(oDocument);
    }

    /**
     * Lays the text out at the page width and counts pages by the same scan that printPage
     * repeats, so page breaks match when printing.
     */
    public void initPrintable(Dimension oPageDimensions) {
        m_iPageHeight = oPageDimensions.height;
        m_iPageWidth = oPageDimensions.width;
        // A 30-unit margin is kept off the width, and the height is effectively unbounded, so
        // layout wraps lines but never clips vertically.
        setSize(m_iPageWidth - 30, Integer.MAX_VALUE);
        validate();
        pageStartY = 0;
        pageEndY = m_iPageHeight;
        // -1 means no page has been printed yet, so printPage(0) takes the "next page" branch.
        m_iCurrentPage = -1;
        Rectangle oVisibleRect = new Rectangle(0, 0,
                (int) getMinimumSize().getWidth(), (int) getPreferredSize()
                .getHeight());
        Rectangle oPaper = new Rectangle(0, 0, m_iPageWidth, m_iPageHeight);
        m_iTotalNumPages = 0;
        // Each pass moves the view up by the page's real used height, which can be less than the
        // page height. For example, with a height of 700, if a line starts at 680 and ends at 705,
        // the next page starts at 680.
        while (pageExists(oPaper, oVisibleRect, getUI().getRootView(this))) {
            pageStartY += pageEndY;
            pageEndY = m_iPageHeight;
            oVisibleRect = new Rectangle(0, (int) -pageStartY, (int) getMinimumSize()
                    .getWidth(), (int) getPreferredSize().getHeight());
            // An empty document still counts one page when its root leaf reaches y 0.
            m_iTotalNumPages++;

        }
        // start page again.
        pageStartY = 0;
        // Starting at 0 lets the first "next page" step in printPage leave pageStartY at 0.
        pageEndY = 0;
    }

    /**
     * This function returns the total number printable pages
     * 
     * @return <code>int</code> the total number of printable pages.
     */
    public int getTotalPrintablePages() {
        return m_iTotalNumPages;

    }

    /**
     * This function has logic that will check to see if the current page has
     * any printable text on it.
     * 
     * @param oPaperShape
     *            The object that represents the page.
     * @param oContainerShape
     *            The object that is being printed.
     * @param view
     *            The view currently being rendered
     * 
     * @return <code>boolean</code> <code>true</code> if there is printable
     *         text on the page. <code>false</code> otherwise.
     */
    private boolean pageExists(Rectangle oPaperShape, Shape oContainerShape,
            View view) {
        boolean bRetVal = false;

        if (view.getViewCount() > 0) {
            for (int i = 0; i < view.getViewCount(); i++) {
                Shape childAlloc = view.getChildAllocation(i, oContainerShape);
                // Children with no allocation are skipped and never count as content.
                if (childAlloc == null) {
                    continue;
                }
                if (pageExists(oPaperShape, childAlloc, view.getView(i))) {
                    bRetVal = true;
                }

            }// end for loop

        } else {
            if (oContainerShape.getBounds().getMaxY() >= oPaperShape.getY()) {
                bRetVal = true;
                Rectangle allocation = oContainerShape.getBounds();
                // View is to big for one page. special care needs to be taken.
                if (allocation.getHeight() > oPaperShape.getHeight()
                        && oContainerShape.intersects(oPaperShape)) {
                    // let it fall through to separate out lines of text.
                } else {
                    if (allocation.getY() >= oPaperShape.getY()) {
                        // Leaves within 15 units of the page bottom are treated as overflowing.
                        // This keeps a bottom margin.
                        if (allocation.getMaxY() <= oPaperShape.getMaxY() - 15
                                || allocation.getY() <= oPaperShape.getY()) {
                            // it fits on the page, or starts at its top. so its
                            // printable no matter what
                        } else {
                            // falls off the end of this page. but we ensure
                            // that
                            // we
                            // have the smallest lowest border.
                            if (allocation.getY() < pageEndY) {
                                // Only a smaller value is kept, so the earliest overflowing leaf
                                // decides the page break.
                                pageEndY = allocation.getY();

                            }

                        }
                    }// end if allocation.getY() >= bounds.getY()
                }// end if allocation.getHeight() > bounds.getHeight()

            }// end if allocation.getMaxY() >= bounds.getY()
        }// end if view.getViewCount() > 0
        return bRetVal;
    }

    /**
     * Pages must be requested in ascending order or repeated to stay cheap. Any other order
     * rescans from page 0 up to the requested page.
     */
    public boolean printPage(Graphics2D g2D, int iPageNumber) {
        View v = getUI().getRootView(this);

        // Check to see if the page exists
        if (iPageNumber >= m_iTotalNumPages) {
            return false; // We have reached the end.
        }
        // restrict drawing to the page area.
        g2D.setClip(0, 0, m_iPageWidth, m_iPageHeight);
        RepaintManager rm = RepaintManager.currentManager(this);
        // Double buffering is turned off while painting to the printer graphics, then turned back
        // on. A paint that throws leaves it off.
        rm.setDoubleBufferingEnabled(false);

        if (iPageNumber == m_iCurrentPage + 1) {
            // printing the next page.
            m_iCurrentPage = iPageNumber;
            // Advances by the break found while printing the previous page. pageEndY was reset to
            // the page height for this page.
            pageStartY += pageEndY;
            pageEndY = m_iPageHeight;
        } else if (iPageNumber == m_iCurrentPage) {
            // go again.
        } else {
            // printing somewhere in the dark.
            pageStartY = 0;
            pageEndY = m_iPageHeight;
            m_iCurrentPage = 0;

            // initialize things.
            Rectangle oVisibleRect = new Rectangle(0, 0,
                    (int) getMinimumSize().getWidth(), (int) getPreferredSize()
                    .getHeight());
            Rectangle oPaper = new Rectangle(0, 0, m_iPageWidth, m_iPageHeight);

            // while our buddy isn't found
            while (m_iCurrentPage != iPageNumber) {
                // Only the side effect on pageEndY is needed here. The returned flag is ignored.
                pageExists(oPaper, oVisibleRect, getUI().getRootView(this));
                pageStartY += pageEndY;
                pageEndY = m_iPageHeight;
                oVisibleRect = new Rectangle(0, (int) -pageStartY,
                        (int) getMinimumSize().getWidth(), (int) getPreferredSize()
                        .getHeight());
                m_iCurrentPage++;

            }// end while

        }// end else printing somewhere in the dark

        boolean bRetVal = printView(g2D, new Rectangle(0, (int) -pageStartY,
                (int) getMinimumSize().getWidth(), (int) getPreferredSize()
                .getHeight()), v);
        rm.setDoubleBufferingEnabled(true);
        return bRetVal;

    }// end printPage(Graphics2D g2D, int iPageNumber)

    /**
     * Same geometry as pageExists, but checked against the clip bounds, and it paints the leaves
     * that fit. Leaves that overflow shrink pageEndY for the next page.
     */
    private boolean printView(Graphics2D g2D, Shape oContainerShape, View view) {
        boolean bRetVal = false;
        Rectangle bounds = g2D.getClipBounds();

        if (view.getViewCount() > 0) {
            for (int i = 0; i < view.getViewCount(); i++) {
                Shape childAlloc = view.getChildAllocation(i, oContainerShape);
                if (childAlloc == null) {
                    continue;
                }
                if (printView(g2D, childAlloc, view.getView(i))) {
                    bRetVal = true;
                }

            }// end for loop

        } else {
            // is this page wanted?
            if (oContainerShape.getBounds().getMaxY() >= bounds.getY()) {
                bRetVal = true;
                Rectangle allocation = oContainerShape.getBounds();
                // View is to big for one page. special care needs to be taken.
                if (allocation.getHeight() > bounds.getHeight()
                        && oContainerShape.intersects(bounds)) {
                    // An oversized leaf is painted whole. The clip cuts it at the page edge.
                    view.paint(g2D, oContainerShape);
                } else {
                    if (allocation.getY() >= bounds.getY()) {
                        if (allocation.getMaxY() <= bounds.getMaxY() - 15
                                || allocation.getY() <= bounds.getY()) {
                            // it fits on the page, or starts at its top. so its
                            // printable no matter what
                            view.paint(g2D, oContainerShape);
                        } else {
                            // falls off the end of this page. but we ensure
                            // that
                            // we
                            // have the smallest lowest border.
                            if (allocation.getY() < pageEndY) {
                                pageEndY = allocation.getY();

                            }

                        }
                    }// end if allocation.getY() >= bounds.getY()
                }// end if allocation.getHeight() > bounds.getHeight()

            }// end if allocation.getMaxY() >= bounds.getY()
        }// end if view.getViewCount() > 0
        return bRetVal;

    }// end printView(Graphics2D g2D, Shape allocation, View view)
}
