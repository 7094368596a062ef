package com.ralrerix.tools.mcdgnstc.gui.components;

import com.ralrerix.tools.mautils.controls.find.Searchable;

import javax.swing.JTextArea;

/**
 * Adapter that lets a JTextArea be searched with the find tool.
 */
public class SearchableTextArea implements Searchable {

  /**
   * This is needed when expose is called. This just requests focus.
   */
  private JTextArea mGUI;

  /**
   * All searches take place in a string buffer.
   */
  private StringBuffer mText = new StringBuffer();

  /**
   * Both start at 0, so before setSelection is called getSelectedText returns the empty range.
   */
  private int mSelectionStart;
  private int mSelectionEnd;

  public SearchableTextArea(JTextArea iSearchableGUI) {

    mText.append(iSearchableGUI.getText());
    mGUI = iSearchableGUI;
  }

  /**
   * Since this is a jtextarea if this is exposed will just make sure that this
   * gets focus within the frame.
   */
  public void expose() {
    mGUI.requestFocusInWindow();
  }

  /**
   * This will be the starting position of the cursor.
   */
  public int getCaretPosition() {
    return mGUI.getCaretPosition();
  }

  /**
   * This just converts the string buffer into a string.
   */
  public String getSearchableText() {
    return mText.toString();
  }

  /**
   * -1 in the start is treated as "no selection" and yields an empty string.
   */
  public String getSelectedText() {
    if (mSelectionStart == -1) {
      return "";
    }
    return mText.substring(mSelectionStart, mSelectionEnd);
  }

  /**
   * Edits only the buffer; the text area keeps showing its old content.
   */
  public void replaceSelection(String newText) {
    mText.replace(mSelectionStart, mSelectionEnd, newText);
  }

  /**
   * Moves the caret of the text area.
   */
  public void setCaretPosition(int i) {
    mGUI.setCaretPosition(i);
  }

  /**
   * Selects the range of the text that was found.
   */
  public void setSelection(int iStart, int iEnd) {
    mSelectionStart = iStart;
    mSelectionEnd = iEnd;
    mGUI.setSelectionStart(iStart);
    mGUI.setSelectionEnd(iEnd);
  }

  /**
   * set the text for the string buffer not the Java text area.
   */
  public void setText(String searchableText) {
    mText.setLength(0);
    mText.append(searchableText);

  }
}
