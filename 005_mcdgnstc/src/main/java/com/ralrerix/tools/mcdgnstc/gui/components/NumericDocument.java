package com.ralrerix.tools.mcdgnstc.gui.components;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Document that only accepts text which keeps its content a valid number,
 * optionally allowing negative values.
 *
 */
public class NumericDocument extends PlainDocument {
  private static final long serialVersionUID = 1L;
  private static final char JAVA_DECIMAL_SEPARATOR = '.';
  private final boolean mAllowNegative;
  private final char mDecimalSeparator;

  public NumericDocument() {
    this(false);
  }

  public NumericDocument(boolean allowNegative) {
    mAllowNegative = allowNegative;
    DecimalFormat lDecimalFormat = new DecimalFormat();
    DecimalFormatSymbols lDecimalFormatSymbols = lDecimalFormat.getDecimalFormatSymbols();
    mDecimalSeparator = lDecimalFormatSymbols.getDecimalSeparator();
  }

  /**
   * Inserts the text only if the resulting content parses as an integer or,
   * failing that, as a decimal number. A trailing "1" is appended before
   * parsing so that partial input such as "-" or "." is accepted.
   */
  @Override
  public void insertString(int offs, String text, AttributeSet attributes) throws BadLocationException {
    // A null insert is dropped silently rather than raising an exception.
    if (text == null) {
      return; // ignore null strings
    }

    String oldString = getText(0, getLength());
    // The appended "1" lets incomplete prefixes such as "-" or "." parse, because "-1" and ".1"
    // are valid numbers.
    String newString = oldString.substring(0, offs) + text + oldString.substring(offs) + "1";
    try {
      long value = Long.parseLong(newString);

      // With negatives disallowed, "-" becomes "-1" and is rejected here.
      if ((mAllowNegative) || (value >= 0)) {
        super.insertString(offs, text, attributes);
      }
    } catch (NumberFormatException e) {
      // Not an integer; check whether the value is a decimal number.
      if (mDecimalSeparator != JAVA_DECIMAL_SEPARATOR) {
        // Change the decimal separator from the locale-specific value to '.'.
        String cleanString = newString.replace(mDecimalSeparator, JAVA_DECIMAL_SEPARATOR);

        // If there was no decimal separator, then we've already tested that
        // and failed.
        if (cleanString.equals(newString)) {
          // No locale separator was present, so the text is neither an integer nor a locale
          // decimal and the insert is refused.
          return;
        }

        // Use the clean string to perform the next check and then insert
        // if necessary.
        newString = cleanString;
      }

      try {
        // Double.parseDouble also accepts forms such as "1e5" or a trailing "d", so those can pass
        // this check.
        double value = Double.parseDouble(newString);

        if (mAllowNegative || (value >= 0)) {
          super.insertString(offs, text, attributes);
        }
      } catch (NumberFormatException e2) {
      }
    }
  }
}
