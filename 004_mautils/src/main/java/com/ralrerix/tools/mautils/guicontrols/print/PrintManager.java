/*
 * Wraps one PrinterJob together with a remembered page format and attribute set.
 * showPageSetupDialog may replace the page format. showPrintDialogAndPrint loads the title,
 * subtitle and printable into a single reused ComponentPrinter and prints only if the user
 * confirms the print dialog.
 */
package com.ralrerix.tools.mautils.guicontrols.print;

import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.JobName;

public class PrintManager {
	private PrinterJob m_oPrinterJob ;
	private PageFormat m_oPageFormat ;
	private ComponentPrinter m_oComp ;
	
	private PrintRequestAttributeSet m_oPrintAttributes ;
	private String m_oAppName = "RalreRix Command Manager";
	
	public PrintManager (String sAppName) {
		this() ;
		m_oAppName = sAppName ;
	}
	
	public PrintManager () {
		super() ;
		m_oPrinterJob = PrinterJob.getPrinterJob();
		m_oPageFormat = m_oPrinterJob.defaultPage();
		m_oComp = new ComponentPrinter();
		m_oPrintAttributes = new HashPrintRequestAttributeSet();
	}
	
	public void showPageSetupDialog() {
		PageFormat oPageFormatTmp = m_oPrinterJob.pageDialog(m_oPrintAttributes);

		// Cancelling the dialog returns null, which keeps the previous page format.
		if (oPageFormatTmp != null) {
			m_oPageFormat = oPageFormatTmp;
		}
	}
	
	public boolean showPrintDialogAndPrint (String sTitle, String sSubTitle, 
			PagePrintable oPagePrintable) throws PrinterException {
		m_oComp.setTitle(sTitle) ;
		m_oComp.setSubTitle(sSubTitle) ;
		m_oComp.setPagePrintable(oPagePrintable) ;
		// The job name goes into the reused attribute set; a later JobName replaces the earlier
		// one of the same category.
		m_oPrintAttributes.add(new JobName(m_oAppName, null));

		// read in the form to create a Printer Job
		if (m_oPrinterJob.printDialog(m_oPrintAttributes)) {
			// Resets the cached layout so the page split is recomputed for this job's page format.
			m_oComp.init();
			m_oPrinterJob.setPrintable(m_oComp, m_oPageFormat);
			m_oPrinterJob.print(m_oPrintAttributes);
			return true;
		}

		return false;
	}
	
}
