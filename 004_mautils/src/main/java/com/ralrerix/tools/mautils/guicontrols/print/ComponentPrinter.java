/*
 * Prints a PagePrintable with a title header and a footer holding the page number and print time.
 * The printing system calls print once per page. The first call after init measures the header and
 * footer from the font height and hands the printable the remaining area, from which the printable
 * computes its page count. Each page then draws the title (marked continued after page zero), the
 * optional subtitle, the footer, and finally the printable's content shifted below the header.
 * Layout stays cached, so init must be called before each new job.
 */
package com.ralrerix.tools.mautils.guicontrols.print;

import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.font.TextLayout;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ComponentPrinter implements Printable {
	/**
	 * The title is drawn at this scale, and the header reserves room for two title-sized lines.
	 */
	private static double TITLE_SCALE = 1.5 ;
	private String m_sTitle ;
    private String m_sSubTitle;
    private PagePrintable m_oPagePrintable ;
	private Font m_oFont = null ;
	private int m_iPageHeight ;
	private int m_iPageWidth ;
	private int m_iHeaderHeight ;
	private int m_iFooterHeight ;
	private boolean m_bJustInited = true;
	
    /**
     * PrintManager uses this constructor and supplies the title, subtitle and printable through
     * the setters before each job.
     */
    ComponentPrinter() {
    }

	public ComponentPrinter(PagePrintable oPrintable, String sTitle, String sSubTitle) {
		m_oPagePrintable = oPrintable;
		setSubTitle(sSubTitle); 
		setTitle(sTitle) ;
	}
	
	public void init () {
		/* to be called after user finished pre-print dialog 
		 * just prepare to re-calc component size
		 */
		m_bJustInited = true;
	}
	
	public void setSubTitle(String sSubTitle) {
		m_sSubTitle = sSubTitle;
		// Subtitles longer than 30 characters are cut to 30 plus "...", so a 40-character subtitle
		// becomes 33 characters.
		if (m_sSubTitle.length() > 30) {
			m_sSubTitle = m_sSubTitle.substring(0, 30) + "...";
		}
	}
	
	public void setPagePrintable(PagePrintable oPagePrintable) {
		m_oPagePrintable = oPagePrintable;
		// The printable's own font is also used for the header and footer.
		setFont(m_oPagePrintable.getFont()) ;
	}
	
	public void setTitle(String sTitle) {
		m_sTitle = sTitle ;
		// Titles longer than 25 characters are cut to 25 plus "...".
		if (m_sTitle.length() > 25) {
			m_sTitle = m_sTitle.substring(0, 25) + "...";
		}
	}
	
	public void setFont (Font oFont) {
		m_oFont = oFont ;
	}

	private void initComp (PageFormat pf, int iBaseFontHeight) {
		m_iPageHeight = (int) pf.getImageableHeight() ;
		m_iPageWidth = (int) pf.getImageableWidth() ;
		
		// Example: with a font height of 12 and a subtitle, the header is (int)(1.5*2*12)+12 = 48
		// and the footer is 12, so a 720-high imageable area leaves the printable 660.
		int iSubTitleHeight = m_sSubTitle == null ? 0 : m_sSubTitle.length() == 0 ? 0 : iBaseFontHeight;
		m_iHeaderHeight = (int) (TITLE_SCALE * 2 * iBaseFontHeight) + iSubTitleHeight;
		m_iFooterHeight = iBaseFontHeight ;
		
		/* 
		 * set printable component position on the page
		 * need to call pagePrintable.initPrintable 
		 * ask the pagePrintable about how many pages it needed for this paper size
		 */
		Dimension oDim = new Dimension(
			m_iPageWidth, 
			m_iPageHeight - (m_iFooterHeight + m_iHeaderHeight));
		// The printable computes its page split here, so getTotalPrintablePages is meaningful only
		// after this call.
		m_oPagePrintable.initPrintable(oDim) ;
	}

	public int print(Graphics g, PageFormat pf, int iPageIndex) throws PrinterException {
		//set some basic settings
		Graphics2D oGraphics2D = (Graphics2D) g ;
		Font oOriginFont = oGraphics2D.getFont();

		if (m_oPagePrintable == null) {
			throw new IllegalArgumentException ("no printable set") ;
		}
		if (m_oFont != null) {
			oGraphics2D.setFont(m_oFont);
		}
		// Layout is computed on the first page call of a job, using the font now set on the
		// graphics, so the measured height matches what is drawn.
		if (m_bJustInited) {
			initComp(pf, oGraphics2D.getFontMetrics().getHeight()) ;
			m_bJustInited = false;
		}
		if (iPageIndex >= m_oPagePrintable.getTotalPrintablePages()) {
			return Printable.NO_SUCH_PAGE;
		}
		
		//set defult position
		oGraphics2D.translate(pf.getImageableX(), pf.getImageableY());

		//print title
		if (m_sTitle != null && m_sTitle.length() > 0) {
			// Pages after the first get the localized "continued" suffix.
			printTitle(oGraphics2D, iPageIndex == 0) ;
		}
		
		//print footer
		printFooter(oGraphics2D, iPageIndex);

		//do - not need scale here, scale for printable components
		oGraphics2D.translate(0, m_iHeaderHeight);

		//print the really printable part
		m_oPagePrintable.printPage(oGraphics2D, iPageIndex) ;
		
		//recover the font
		oGraphics2D.setFont(oOriginFont);
		
		return Printable.PAGE_EXISTS;
	}

	private void printTitle(Graphics2D oGraphics2D, boolean isFirstPage) {
		String sTitle = isFirstPage ? m_sTitle : 
			m_sTitle + " (" + LocalizedStrings.getString("IDS_UTILS_PRINT_CONTINUED") + ")";
		//draw the title
		Rectangle2D oStringBound = (new TextLayout(sTitle, oGraphics2D.getFont(), oGraphics2D
				.getFontRenderContext())).getBounds() ;
		
		int iStringWidth = (int) oStringBound.getWidth();
		int iStringHeight = (int) oStringBound.getHeight() ;
		// The width was measured before scaling; an x of pageWidth/2/1.5 minus half that width, in
		// scaled space, lands the scaled title centred on the page.
		oGraphics2D.scale(TITLE_SCALE, TITLE_SCALE) ;
		oGraphics2D.drawString(sTitle, (int) (
				m_iPageWidth / 2/TITLE_SCALE) - iStringWidth / 2, iStringHeight);
		//1- put back the scale factore to 1.0
		oGraphics2D.scale(1/TITLE_SCALE, 1/TITLE_SCALE) ;
		
		//print subtitle
		if (m_sSubTitle != null && m_sSubTitle.length() > 0) {
			oStringBound = (new TextLayout(m_sSubTitle, oGraphics2D.getFont(), oGraphics2D
			        .getFontRenderContext())).getBounds();
			iStringWidth = (int) oStringBound.getWidth();

			// The subtitle baseline sits below the scaled title: 1.5 times the title's height plus
			// twice the subtitle's height.
			oGraphics2D.drawString(m_sSubTitle, m_iPageWidth / 2 - iStringWidth / 2,
			        (int) (iStringHeight * TITLE_SCALE + oStringBound.getHeight() * 2));
		}
	}

	private void printFooter(Graphics2D oGraphics2D, int iPageIndex) {
		//draw page number at the bottom of the page
		int m_iPageHeight = this.m_iPageHeight ;
		int m_iPageWidth = this.m_iPageWidth ;
		String sPageIndex = (iPageIndex + 1) + " / " + m_oPagePrintable.getTotalPrintablePages();
		
		Rectangle2D oStringBound = (new TextLayout(sPageIndex, oGraphics2D.getFont(), 
				oGraphics2D.getFontRenderContext())).getBounds() ;
		int iStringWidth = (int) oStringBound.getWidth(); 
		int iStringHeight = (int) oStringBound.getHeight() ;
		
		// The page label is right-aligned with a 5-unit margin; for example, index 0 of 3 pages
		// prints "1 / 3".
		oGraphics2D.drawString(sPageIndex, m_iPageWidth - iStringWidth - 5, 
				m_iPageHeight - iStringHeight) ;
		
		//insert current time&date
		oGraphics2D.drawString(getCurrentTime(), 0, m_iPageHeight - iStringHeight);
	}

	private static String getCurrentTime() {
	  Date date = new Date();
	  // The no-argument SimpleDateFormat uses the default locale's short date and time pattern.
	  SimpleDateFormat format = new SimpleDateFormat();
	  return format.format(date);
	}
}
