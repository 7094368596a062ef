package com.ralrerix.tools.mautils.guicontrols.text;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * 
 *	 Document that rejects insertions making the text longer than maxChar characters.
 **/
public class TextFieldLimiter extends PlainDocument {

	int maxChar = -1;

	/**
	 * Constructor
	 * @param maxChar -- filter out the string that is longer than maxChar
	 */
	public TextFieldLimiter(int maxChar) {
		this.maxChar = maxChar;
	}
	/**
	 * (non-Javadoc)
	 * @see javax.swing.text.Document#insertString(int, java.lang.String, javax.swing.text.AttributeSet)
	 */
	public void insertString( int offset, String  str, AttributeSet attr ) throws BadLocationException {
		// A maxChar of zero or less disables the limit. With maxChar 5 and "abc" present,
		// inserting "def" (3 + 3 = 6) beeps and is dropped.
		if( str != null && maxChar > 0 && (getLength() + str.length()) > maxChar ){
			Toolkit.getDefaultToolkit().beep();
		    return;
		} 
		super.insertString( offset, str, attr );
	}

}
