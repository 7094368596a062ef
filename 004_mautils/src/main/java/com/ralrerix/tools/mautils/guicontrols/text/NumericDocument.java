/*
 * A plain-text document that accepts an insertion only if the text it would produce parses as an
 * int, and beeps otherwise. Negative values are refused unless the constructor allows them.
 */
package com.ralrerix.tools.mautils.guicontrols.text;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class NumericDocument extends PlainDocument {
	
	protected boolean allowNegative = false;
    
    /**
     * Constructor
     */
    public NumericDocument() {
      super();
    }
	
	/**
	 * Constructor
	 * @param isAllowNegative -- true: allows negative numbers
	 */
	public NumericDocument(boolean isAllowNegative) {
	 super();
  		allowNegative = isAllowNegative;
	}
    
    /**
     * (non-Javadoc)
     * @see javax.swing.text.Document#insertString(int, java.lang.String, javax.swing.text.AttributeSet)
     */
    public void insertString(int offs, String str, AttributeSet a) 
    												throws BadLocationException {
     String current, expected = "";
      if (str == null) return;
      
      current = getText(0, getLength());
      if ((current == null) || (current.equals(""))) {
		  expected = str;
      } else {
	      // Builds the text as it would read after the insertion, without yet changing the
	      // document.
	      expected = current.substring(0,offs) + str + 
	      												current.substring(offs);
      }

	try {
		// The appended "1" lets partial input pass: "-" becomes "-1", which parses and is then
		// only refused as negative. Ten digits always fail, since eleven overflow an int.
		int j = Integer.parseInt(expected + "1");
		if (!allowNegative && j < 0) {
			Toolkit.getDefaultToolkit().beep();
			return;
		} else {
			super.insertString(offs, str, a);
		}
	} catch (NumberFormatException e) {
		Toolkit.getDefaultToolkit().beep();
	}
 
  }
 
}
