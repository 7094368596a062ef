/*
 * Sets Swing tooltips that span several lines by wrapping the text in HTML.
 */
package com.ralrerix.tools.mcdgnstc.gui.util;

import com.ralrerix.tools.mautils.utilities.StringUtilities;

import javax.swing.JComponent;

public class TooltipHelper {

	public static void setMultiLineTooltip(JComponent iComponent, String iTooltip) {
		// "a\nb" becomes "<html>a<br>b</html>".
		String lMultilineTooltip = "<html>" + iTooltip.replaceAll("\n", "<br>") + "</html>";
		iComponent.setToolTipText(lMultilineTooltip);
	}

	/**
	 * Passes the text through StringUtilities.splitString with iLength, then through the HTML
	 * conversion above.
	 */
	public static void setMultiLineTooltip(JComponent iComponent, String iTooltip, int iLength) {
		String lMultilineTooltip = StringUtilities.splitString(iTooltip, iLength);
		setMultiLineTooltip(iComponent, lMultilineTooltip);
	}

	private TooltipHelper() {
	}
}
