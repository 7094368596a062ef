/*
 * Computes a preferred size that keeps the text area's current width and grows the height to fit
 * the text, estimating the number of wrapped lines from the text's pixel width.
 */
package com.ralrerix.tools.mautils.guicontrols;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Insets;

import javax.swing.JTextArea;

public class SizeTextArea extends JTextArea {
    
	private static final long serialVersionUID = 606727881611771936L;

	public SizeTextArea(String arg0) {
        super(arg0);
    }

    @Override
    public Dimension getPreferredSize() {
        Dimension prefSize;

        prefSize = super.getPreferredSize();
        
        // Falls back to the minimum width, then to the superclass preferred width when still zero.
        double width = this.getWidth();
        
        if (width < this.getMinimumSize().getWidth()) {
        	width = this.getMinimumSize().getWidth();
        }
        
        if (width == 0) {
        	width = prefSize.getWidth();
        }

        int height = calcHeight(width);
        Insets insets = getInsets();
        
        prefSize.setSize(width, height + (insets.top + insets.bottom));

        return prefSize;
    }

    private int calcHeight(double dWidth) {
        Font font = getFont();
        FontMetrics fm = getFontMetrics(font);
        String text = getText();
        int tWidth = fm.stringWidth(text);

        double dStrWidth = tWidth;
        double dStrLnHeight = fm.getHeight() + 1;
        double dLines = 0;

        // Estimated line count: text 300 px wide in a 100 px area gives 300/100 + 1 = 4 lines,
        // times a line height of font height + 1 (say 15) is 60; empty text gives exactly 1, so it
        // gets one line height.
        dLines = (dStrWidth / dWidth + 1);

        if (dLines > 1) {
            dLines = dLines * dStrLnHeight;
        } else {
            dLines = dStrLnHeight;
        }

        return (int) Math.ceil(dLines);

    }
}
