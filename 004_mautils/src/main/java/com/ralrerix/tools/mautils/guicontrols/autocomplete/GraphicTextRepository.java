/*
 * Adapts a Swing text component to the TextRepository interface used by the autocompletor. It
 * finds the word being typed before the caret, reads the text, and replaces a word span with a
 * suggestion. Every BadLocationException is swallowed: failed reads return null, and a failed edit
 * leaves the document as far as the edit got.
 */
package com.ralrerix.tools.mautils.guicontrols.autocomplete;

import com.ralrerix.tools.mautils.guicontrols.autocomplete.base.TextRepository;
import com.ralrerix.tools.mautils.guicontrols.autocomplete.base.Word;

import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

public class GraphicTextRepository
  implements TextRepository
{
  private final JTextComponent m_oText;

  public GraphicTextRepository(JTextComponent oText)
  {
    m_oText = oText;
  }

  public JTextComponent getTextComponent() {
    return m_oText;
  }

  public Word getCurrentTypedWord() {
    Word oWord = new Word(this);
    int nCaretPosition = m_oText.getCaretPosition();
    // With the caret at 0, the Word is returned as constructed, with no bounds set.
    if (nCaretPosition == 0) {
      return oWord;
    }
    // scan backwards from the caret to the previous word separator
    int nCurrentPos = nCaretPosition - 1;
    boolean bFoundChar = false;
    // Scans backwards until a separator; the word starts one past it. Position 0 is never tested,
    // so the word starts at 0 if no separator is found. For "ab cd" with the caret at 5: 'd', 'c',
    // then ' ' at 2, giving start 3 and length 2.
    while ((nCurrentPos > 0) && (!bFoundChar)) {
      char cCurrentChar = 0;
      try {
        // A failed read leaves the character as 0, which is then tested as a separator.
        cCurrentChar = m_oText.getDocument().getText(nCurrentPos, 1).charAt(0);
      }
      catch (BadLocationException ex) {
      }
      if (Word.isWordSeparator(cCurrentChar)) {
        bFoundChar = true;
        nCurrentPos++;
      } else {
        nCurrentPos--;
      }
    }
    oWord.setBounds(nCurrentPos, nCaretPosition - nCurrentPos);
    return oWord;
  }

  public String getText() {
    try {
      return m_oText.getDocument().getText(0, m_oText.getDocument().getLength());
    } catch (BadLocationException ex) {
    }
    return null;
  }

  public String getCurrentSentence() {
    String strCurrentSentence = null;
    try {
      strCurrentSentence = m_oText.getDocument().getText(0, m_oText.getCaretPosition());
    } catch (BadLocationException ex) {
    }
    return strCurrentSentence;
  }

  public void replaceCurrentTypedWord(String strReplacement) {
    replaceWord(strReplacement, getCurrentTypedWord());
  }

  public void replaceWord(String strReplacement, Word oWord) {
    if (strReplacement == null) {
      return;
    }
    try
    {
      int nStart = oWord.getStart();

      // Removes the old span, then inserts at the same start, always adding a trailing space.
      m_oText.getDocument().remove(nStart, oWord.getLength());
      m_oText.getDocument().insertString(nStart, strReplacement + " ", null);
    } catch (BadLocationException ex) {
    }
    m_oText.requestFocus();
  }
}
