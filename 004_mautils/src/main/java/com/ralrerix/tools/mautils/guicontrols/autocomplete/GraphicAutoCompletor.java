/*
 * Shows a popup list of completion suggestions for the word being typed in a text component, and
 * lets the user pick one with keys or the mouse. complete() takes the word before the caret from
 * the text repository, asks the guesser for candidates and fills the list model. While the popup
 * is visible, the document listener grows or shrinks that tracked word as text is typed or
 * deleted, and refreshes the list. Navigation keys typed in the text component are intercepted and
 * moved to the list, and onSelected writes the chosen suggestion back through the repository. The
 * popup closes when a separator is typed, the word is deleted, Escape, Left or Right is pressed,
 * the text is clicked, the owner window moves or hides, or focus leaves for another window.
 */
package com.ralrerix.tools.mautils.guicontrols.autocomplete;

import com.ralrerix.tools.mautils.guicontrols.ToolTipCellRenderer;
import com.ralrerix.tools.mautils.guicontrols.autocomplete.base.ScriptGuesser;
import com.ralrerix.tools.mautils.guicontrols.autocomplete.base.Word;

import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JWindow;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

public class GraphicAutoCompletor extends JWindow
{
  private ScriptGuesser m_oGuesser;
  private JList theList;
  /**
   * Shared by the list and updateSuggestions, which clears and refills it each time the
   * suggestions are recomputed.
   */
  private final DefaultListModel theModel = new DefaultListModel();
  private final GraphicTextRepository m_oTextRep;
  /**
   * Document span being completed: complete() replaces it, and the document listener resizes it as
   * characters are inserted or removed.
   */
  private Word theCurrentWord;
  /**
   * Both flags are read only by complete(), and only when exactly one suggestion exists;
   * auto-completion is checked first and wins over the hint.
   */
  private boolean mAutocompleteOnExactlyOneSuggestion;
  private boolean mHintOnExactlyOneSuggestion;

  public GraphicAutoCompletor(Window theOwner, GraphicTextRepository theText, ScriptGuesser theGuesser)
  {
    super(theOwner);
    m_oTextRep = theText;
    theCurrentWord = new Word(theText);
    m_oGuesser = theGuesser;
    loadUIElements();
    setEventManagement(theText.getTextComponent(), theOwner);
    // The popup never takes focus, so the text component keeps receiving keys and its key listener
    // drives the list.
    setFocusable(false);
  }

  private void loadUIElements() {
    theList = new JList(theModel) { 
      // Caps the height at ten rows: 3 suggestions show 3 rows, while 25 show 10 and scroll; the
      // page moves reuse this count.
      public int getVisibleRowCount() { return Math.min(theModel.getSize(), 10); } };
    theList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    theList.setFocusable(false);
    theList.setCellRenderer(new ToolTipCellRenderer(theList.getCellRenderer()));
    installListenerForList();

    JScrollPane scrollPane = new JScrollPane(theList, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    scrollPane.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));

    setContentPane(scrollPane);
    pack();
  }

  private void installListenerForList()
  {
    theList.addKeyListener(new WordMenuKeyListener());
    theList.addMouseListener(new WordMenuMouseListener());

    // Ctrl+Home and Ctrl+End are bound to the "home" and "end" actions registered below, which
    // jump to the first and last entry.
    theList.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_HOME, InputEvent.CTRL_MASK), "home");
    theList.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_END, InputEvent.CTRL_MASK), "end");

    theList.getActionMap().put("home", new AbstractAction() {
      public void actionPerformed(ActionEvent e) { moveStart(); }
    });
    theList.getActionMap().put("end", new AbstractAction() { 
      public void actionPerformed(ActionEvent e) { moveEnd(); }
    });
    theList.addFocusListener(new FocusAdapter() {
      public void focusLost(FocusEvent e) { 
        // Without an opposite component, focus went to no known component, so the popup is left as
        // it is.
        if (e.getOppositeComponent() == null) {
          return;
        }

        // Hides only when focus moved to a component whose window is not this popup.
        if ((SwingUtilities.getWindowAncestor(e.getOppositeComponent()) != GraphicAutoCompletor.this) && 
          (GraphicAutoCompletor.this.isVisible()))
          GraphicAutoCompletor.this.setVisible(false);
      }
    });
  }

  public void setEventManagement(final JTextComponent oText, Window oThis) {
    oText.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) { if (isVisible()) setVisible(false); }
    });
    oText.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        // Events already consumed by an earlier listener are ignored.
        if (e.isConsumed()) {
          return;
        }
        if (isVisible()) {
          // Keys are taken over only while the popup shows; consuming them stops the text
          // component from also acting on Enter or the arrow and page keys.
          if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            GraphicAutoCompletor.this.onSelected();
            e.consume();
          } else if (e.getKeyCode() == KeyEvent.VK_DOWN) {
            GraphicAutoCompletor.this.moveDown();
            e.consume();
          } else if (e.getKeyCode() == KeyEvent.VK_UP) {
            GraphicAutoCompletor.this.moveUp();
            e.consume();
          } else if (e.getKeyCode() == KeyEvent.VK_PAGE_DOWN) {
            GraphicAutoCompletor.this.movePageDown();
            e.consume();
          } else if (e.getKeyCode() == KeyEvent.VK_PAGE_UP) {
            GraphicAutoCompletor.this.movePageUp();
            e.consume();
          } else if ((e.getKeyCode() == KeyEvent.VK_ESCAPE) || (e.getKeyCode() == KeyEvent.VK_LEFT) || 
            (e.getKeyCode() == KeyEvent.VK_RIGHT)) {
            setVisible(false);
            // Focus is handed back explicitly so typing continues in the text component.
            oText.requestFocusInWindow();
            e.consume();
          }
        }
      }
    });
    // Any move or hide of the owner window closes the popup.
    oThis.addComponentListener(new ComponentAdapter()
    {
      public void componentHidden(ComponentEvent e) {
        if (isVisible())
          GraphicAutoCompletor.this.setVisible(false);
      }

      public void componentMoved(ComponentEvent e)
      {
        if (isVisible())
          GraphicAutoCompletor.this.setVisible(false);
      }
    });
    oText.getDocument().addDocumentListener(new DocumentListener() {
      public void changedUpdate(DocumentEvent documentevent) {
      }

      public void insertUpdate(DocumentEvent e) {
        if (isVisible()) {
          int nStartOffset = e.getOffset();
          int nEndOffset = nStartOffset + e.getLength();
          // Reads just the inserted characters, e.g. inserting "ab" at offset 10 gives
          // substring(10, 12).
          String strText = oText.getText().substring(nStartOffset, nEndOffset);
          // typing a separator ends the current word and closes the popup
          for (int nCurrentSeparator = 0; nCurrentSeparator < Word.WORD_SEPARATORS.length; nCurrentSeparator++) {
            if (strText.indexOf(Word.WORD_SEPARATORS[nCurrentSeparator]) != -1) {
              // A separator ends the word, so the bounds are reset to start -1 with length 0 and
              // the list is emptied.
              GraphicAutoCompletor.this.theCurrentWord.setBounds(-1, 0);
              GraphicAutoCompletor.this.theModel.clear();
              GraphicAutoCompletor.this.setVisible(false);
              return;
            }
          }
          // Otherwise the inserted text extends the word, the suggestions are recomputed for the
          // longer prefix, and the first one is selected.
          GraphicAutoCompletor.this.theCurrentWord.increaseLength(e.getLength());
          GraphicAutoCompletor.this.updateSuggestions();
          GraphicAutoCompletor.this.theList.setSelectedIndex(0);
        }
      }

      public void removeUpdate(DocumentEvent e) {
        if (isVisible()) {
          // The word shrinks by the deleted length; once it reaches zero, nothing is left to
          // complete and the popup closes.
          GraphicAutoCompletor.this.theCurrentWord.decreaseLength(e.getLength());
          if (GraphicAutoCompletor.this.theCurrentWord.getLength() == 0) {
            GraphicAutoCompletor.this.theModel.clear();
            GraphicAutoCompletor.this.setVisible(false);
            return;
          }
          GraphicAutoCompletor.this.updateSuggestions();
          GraphicAutoCompletor.this.theList.setSelectedIndex(0);
        }
      }
    });
  }

  private void onSelected()
  {
    if (theList.isVisible()) {
      // The selection is upper-cased before the prefix test and before insertion.
      String strReplacement = ((String)theList.getSelectedValue()).toUpperCase();
      // With typed word "sel", "SELECT" extends it, so the word is replaced by "SELECT "; a
      // suggestion such as "FROM" goes to the else branch.
      if (strReplacement.startsWith(theCurrentWord.toString().toUpperCase())) {
        m_oTextRep.replaceWord(strReplacement, theCurrentWord);
      } else {
        // suggestion does not extend the typed word: insert it after the word instead
        Word oWord = new Word(null);
        // A zero-length word at the end of the typed word makes replaceWord remove nothing, so "
        // FROM " is inserted after "sel".
        oWord.setBounds(theCurrentWord.getStart() + theCurrentWord.getLength(), 0);
        m_oTextRep.replaceWord(" " + strReplacement, oWord);
      }
      setVisible(false);
    }
  }

  public JList getList() {
    return theList;
  }

  public void complete(boolean bBeepIfNone)
  {
    // Re-reads the word before the caret so each call completes what is typed at that moment.
    theCurrentWord = m_oTextRep.getCurrentTypedWord();
    updateSuggestions();
    if (theModel.size() == 0) {
      if (bBeepIfNone) {
        Toolkit.getDefaultToolkit().beep();
      }
      return;
    }

    if ((theModel.size() == 1) && (mAutocompleteOnExactlyOneSuggestion)) {
      // A single suggestion is inserted as the guesser returned it, without the upper-casing
      // onSelected applies.
      m_oTextRep.replaceWord((String)theModel.get(0), theCurrentWord);
      return;
    }
    // With one suggestion and hints off, nothing is shown.
    if ((theModel.size() == 1) && (!mHintOnExactlyOneSuggestion)) {
      return;
    }
    setVisible(true); }

  public void setAutoCompleteOnExactlyOneSuggestion(boolean b) {
    mAutocompleteOnExactlyOneSuggestion = b;
  }

  public void setHintOnExactlyOneSuggestion(boolean b) {
    mHintOnExactlyOneSuggestion = b;
  }

  private void updateSuggestions() {
    String[] asSuggestions = m_oGuesser.tryToGuess(theCurrentWord.toString());

    theModel.clear();

    // A null or empty result leaves the model empty and hides the popup.
    if ((asSuggestions == null) || (asSuggestions.length == 0)) {
      if (isVisible()) {
        setVisible(false);
      }
    } else
      for (int nCurrentSuggestion = 0; nCurrentSuggestion < asSuggestions.length; nCurrentSuggestion++)
        theModel.addElement(asSuggestions[nCurrentSuggestion]);
  }

  public void setVisible(boolean bVisible)
  {
    if (!bVisible)
    {
      super.setVisible(false);
    }
    else {
      // Showing always starts on the first entry: if another index is selected, index 0 is
      // selected and scrolled into view, and the window is re-packed to the current row count.
      if (theList.getSelectedIndex() != 0) {
        theList.ensureIndexIsVisible(0);
        theList.setSelectedIndex(0);
        theList.revalidate();
        pack();
      }
      // Focus is requested both before and after showing, so the text component keeps keyboard
      // input.
      m_oTextRep.getTextComponent().requestFocus();
      super.setVisible(bVisible);
      m_oTextRep.getTextComponent().requestFocus();
    }
  }

  private void moveDown() {
    if (theModel.getSize() < 1) {
      return;
    }
    int nCurrentIndex = theList.getSelectedIndex();
    // Navigation wraps around: Down on the last entry goes to the first, and Up on the first goes
    // to the last.
    if (nCurrentIndex == theModel.getSize() - 1) {
      moveStart();
      return;
    }
    nCurrentIndex++;
    theList.setSelectionInterval(nCurrentIndex, nCurrentIndex);
    theList.scrollRectToVisible(theList.getCellBounds(nCurrentIndex, nCurrentIndex));
  }

  private void moveUp() {
    if (theModel.getSize() < 1) {
      return;
    }
    int nCurrentIndex = theList.getSelectedIndex();
    if (nCurrentIndex == 0) {
      moveEnd();
      return;
    }
    nCurrentIndex--;
    theList.setSelectionInterval(nCurrentIndex, nCurrentIndex);
    theList.scrollRectToVisible(theList.getCellBounds(nCurrentIndex, nCurrentIndex));
  }

  private void moveStart() {
    if (theModel.getSize() < 1) {
      return;
    }
    int nCurrentIndex = 0;
    theList.setSelectionInterval(nCurrentIndex, nCurrentIndex);
    theList.scrollRectToVisible(theList.getCellBounds(nCurrentIndex, nCurrentIndex));
  }

  private void moveEnd() {
    if (theModel.getSize() < 1) {
      return;
    }
    int nCurrentIndex = theModel.getSize() - 1;
    theList.setSelectionInterval(nCurrentIndex, nCurrentIndex);
    theList.scrollRectToVisible(theList.getCellBounds(nCurrentIndex, nCurrentIndex));
  }

  private void movePageUp() {
    if (theModel.getSize() < 1) {
      return;
    }
    int nCurrentIndex = theList.getSelectedIndex();
    // A page is the visible row count minus one, so one row stays in view; with 10 visible rows,
    // index 15 moves to 6, and the result never drops below 0.
    nCurrentIndex = Math.max(0, nCurrentIndex - Math.max(0, theList.getVisibleRowCount() - 1));
    theList.setSelectionInterval(nCurrentIndex, nCurrentIndex);
    theList.scrollRectToVisible(theList.getCellBounds(nCurrentIndex, nCurrentIndex));
  }

  private void movePageDown() {
    if (theModel.getSize() < 1) {
      return;
    }
    int nCurrentIndex = theList.getSelectedIndex();
    // Clamped to the last index, e.g. with 12 entries, index 5 and 10 visible rows, min(11, 5 + 9)
    // = 11.
    nCurrentIndex = Math.min(theModel.getSize() - 1, nCurrentIndex + Math.max(0, theList.getVisibleRowCount() - 1));
    theList.setSelectionInterval(nCurrentIndex, nCurrentIndex);
    theList.scrollRectToVisible(theList.getCellBounds(nCurrentIndex, nCurrentIndex));
  }

  private class WordMenuMouseListener extends MouseAdapter
  {
    private WordMenuMouseListener()
    {
    }

    public void mouseClicked(MouseEvent e)
    {
      // Only button 1 selects; other buttons do nothing.
      if (e.getButton() == 1)
        GraphicAutoCompletor.this.onSelected();
    }
  }

  private class WordMenuKeyListener extends KeyAdapter
  {
    private WordMenuKeyListener()
    {
    }

    public void keyPressed(KeyEvent e)
    {
      // Used when the list itself gets key events: Enter selects and Escape hides.
      if (e.getKeyCode() == KeyEvent.VK_ENTER)
        GraphicAutoCompletor.this.onSelected();
      else if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
        GraphicAutoCompletor.this.setVisible(false);
    }
  }
}
