/*
 * Read-only styled pane that builds a report by appending titles, subtitles and indented settings
 * lines, each ending in a newline, at the end of its document. The constructors register named
 * styles on the document. bold, subtitle and italics derive from regular, which derives from the
 * default style, while icon has no parent. Every add method inserts at the current document
 * length, and the icon variants return the offset where their insertion began. clear empties the
 * document for a new report.
 */
package com.ralrerix.tools.mautils.guicontrols.text;

import com.ralrerix.tools.mautils.guicontrols.NoWrapJTextPane;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;

import javax.swing.Icon;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;

public class SummaryPane extends NoWrapJTextPane {

	/**
	 * Parent of the "regular" style, taken from the shared default style context.
	 */
	private static final Style DEFAULT_STYLE =
		 	StyleContext.getDefaultStyleContext().getStyle(StyleContext.DEFAULT_STYLE);

	private final Style settingsStyle;

	private final Style titleStyle;

	private final Style subtitleStyle;

	private final Style italicsStyle;

	/**
	 * One style reused by every icon insertion; setIcon changes it just before each insert.
	 */
	private final Style iconStyle;

	/**
	 * Values for the constructor's style arguments.
	 */
	public static final int BOLD_STYLE = 0;
	public static final int ITALICS_STYLE = 1;
	
	public SummaryPane(int titleStyle, int subTitleStyle){
		super();
		StyledDocument doc = getStyledDocument();
		settingsStyle = doc.addStyle("regular", DEFAULT_STYLE);
		this.titleStyle = doc.addStyle("bold", settingsStyle);
		this.subtitleStyle = doc.addStyle("subtitle", settingsStyle);
		italicsStyle = doc.addStyle("italics", settingsStyle);
		// No parent, so the icon character carries none of regular's attributes.
		iconStyle = doc.addStyle("icon", null);

		// Any value other than ITALICS_STYLE gives a bold title, and any value other than
		// BOLD_STYLE gives an italic subtitle, so passing 5 for both yields a bold title and an
		// italic subtitle.
		if (titleStyle == ITALICS_STYLE){
			StyleConstants.setItalic(this.titleStyle, true);
		} else {
			StyleConstants.setBold(this.titleStyle, true);
		}
		StyleConstants.setFontSize(this.titleStyle, 13);
		
		if (subTitleStyle == BOLD_STYLE){
			StyleConstants.setBold(this.subtitleStyle, true);
		} else {
			StyleConstants.setItalic(this.subtitleStyle, true);			
		}
		StyleConstants.setFontSize(this.subtitleStyle, 12);

		StyleConstants.setItalic(this.italicsStyle, true);
		
		setEditable(false);
		// A null background makes the pane show its parent's background colour.
		setBackground(null);
	}
	/**
	 * Same setup as the other constructor, with both title and subtitle in bold.
	 */
	public SummaryPane(){
		super();
		StyledDocument doc = getStyledDocument();
		settingsStyle = doc.addStyle("regular", DEFAULT_STYLE);
		titleStyle = doc.addStyle("bold", settingsStyle);
		subtitleStyle = doc.addStyle("subtitle", settingsStyle);
		italicsStyle = doc.addStyle("italics", settingsStyle);
		iconStyle = doc.addStyle("icon", null);

		StyleConstants.setBold(titleStyle, true);
		StyleConstants.setFontSize(titleStyle, 13);
		
		StyleConstants.setBold(subtitleStyle, true);
		StyleConstants.setFontSize(subtitleStyle, 12);

		StyleConstants.setItalic(italicsStyle, true);
		
		setEditable(false);
		setBackground(null);
	}

	public void clear() {
		Document document = getDocument();
		try {
			document.remove(0, document.getLength());
		} catch (BadLocationException ble) {
			ble.printStackTrace();
		}
	}

	public void addTitle(String title){
		Document document = getDocument();
		int offset = document.getLength();
		// After earlier content, the extra newline leaves a blank line; for example, after "  x\n"
		// a call with "T" appends "\nT\n".
		if (offset != 0){
			title = "\n" + title; //$NON-NLS-1$
		}
		try {
			document.insertString(offset, title + "\n", titleStyle); //$NON-NLS-1$
		} catch (BadLocationException ble) {
			ble.printStackTrace();
		}
	}

	public int addTitle(String title, Icon icon){
		Document document = getDocument();
		int offset = document.getLength();
		// Captured before any insertion, so it marks the leading newline when there is one, not
		// the icon.
		int ret = offset;
		StyleConstants.setIcon(iconStyle, icon);
		try {
			if (offset != 0){
				// Each insert adds one character, so offset++ keeps the next insert at the end:
				// the newline, then a single space carrying the icon, then the title after a
				// space.
				document.insertString(offset++, "\n", titleStyle); //$NON-NLS-1$				
			}
			document.insertString(offset++, " ", iconStyle); //$NON-NLS-1$
			document.insertString(offset, " " + title + "\n", titleStyle); //$NON-NLS-1$ //$NON-NLS-2$			
		} catch (BadLocationException ble) {
			ble.printStackTrace();
		}
		return ret;
	}

	public void addSubTitle(String subTitle){
		Document document = getDocument();
		int offset = document.getLength();
		try {
			document.insertString(offset, subTitle + "\n", subtitleStyle); //$NON-NLS-1$
		} catch (BadLocationException ble) {
			ble.printStackTrace();
		}
	}
	
	public void addSubTitleIDS(String subTitleID){
		addSubTitle(LocalizedStrings.getString(subTitleID));
	}
	
	/**
	 * Unlike the icon title, this adds no leading newline, so the returned offset is where the
	 * icon space goes.
	 */
	public int addSubTitle(String subTitle, Icon icon){
		Document document = getDocument();
		int offset = document.getLength();
		int ret = offset;
		StyleConstants.setIcon(iconStyle, icon);
		try {
			document.insertString(offset++, " ", iconStyle); //$NON-NLS-1$
			document.insertString(offset, " " + subTitle + "\n", subtitleStyle); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (BadLocationException ble) {
			ble.printStackTrace();
		}
		return ret;
	}
	
	public void addSettings(String settings){
		Document document = getDocument();
		int offset = document.getLength();
		try {
			// The two leading spaces indent settings under their heading.
			document.insertString(offset, "  " + settings + "\n", settingsStyle); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (BadLocationException ble) {
			ble.printStackTrace();
		}
	}

	public void addSettingsIDS(String settingsID){
		addSettings(LocalizedStrings.getString(settingsID));
	}
	
	public void addEmptyLine(){
		// Yields a line holding only the two-space indent.
		addSettings("");
	}
	
	public void showBeginning(){
		setCaretPosition(0);
	}
	
}
