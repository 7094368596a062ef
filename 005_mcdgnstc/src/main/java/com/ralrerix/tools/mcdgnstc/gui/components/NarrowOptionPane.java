/*
 * Shows modal Swing message popups whose text wraps at a chosen character count, by overriding the
 * per-line limit that the option pane UI reads when it lays out String messages. Each
 * createPopupWindow variant stores a plain font under the global Label.font key, builds a pane,
 * wraps it in a dialog that is disposed on close, and shows it. For a Throwable, an expandable
 * dialog lists the exception's message chain, and a plain popup with the last message is used if
 * that fails.
 */
package com.ralrerix.tools.mcdgnstc.gui.components;

import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;
import com.ralrerix.tools.mcdgnstc.baseobjects.Logger;
import com.ralrerix.tools.mcdgnstc.gui.action.ExpandableDialog;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;

import java.awt.Component;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * Custom extension of JOptionPane that allows users to change the character
 * width of popup messages to be shorter than the default.
 *
 */
public class NarrowOptionPane extends JOptionPane {
  private static final long serialVersionUID = 1L;
  /**
   * This limit applies when no width is passed; the JOptionPane default is Integer.MAX_VALUE,
   * which never wraps.
   */
  private int maxCharactersPerLineCount = 85;

  /**
   * Message and type keep the JOptionPane defaults until set.
   */
  NarrowOptionPane(int iMaxCharactersPerLineCount) {
    maxCharactersPerLineCount = iMaxCharactersPerLineCount;
  }

  NarrowOptionPane(int iMaxCharactersPerLineCount, Object iMessage, int iMessageType) {
    maxCharactersPerLineCount = iMaxCharactersPerLineCount;
    setMessage(iMessage);
    setMessageType(iMessageType);
  }

  NarrowOptionPane(Object iMessage, int iMessageType) {
    setMessage(iMessage);
    setMessageType(iMessageType);
  }

  /**
   * The option pane UI reads this when laying out a String message and breaks longer lines at
   * spaces, so with 85 a 200-character sentence shows on about three lines. Components passed as
   * the message are not wrapped.
   */
  @Override
  public int getMaxCharactersPerLineCount() {
    return maxCharactersPerLineCount;
  }

  public static JOptionPane getNarrowOptionPane(int maxCharactersPerLineCount) {
    return new NarrowOptionPane(maxCharactersPerLineCount);
  }

  public static JOptionPane getNarrowOptionPane(int iMaxCharactersPerLineCount, String iMessage, int iMessageType) {
    return new NarrowOptionPane(iMaxCharactersPerLineCount, iMessage, iMessageType);
  }

  /**
   * Goes through the static JOptionPane helper, so this instance's character limit does not affect
   * the dialog shown.
   */
  public void showMsgDialog(Component iParentComponent, String iMessage, String iTitle, int iMessageType) {
    JOptionPane.showMessageDialog(iParentComponent, iMessage, iTitle, iMessageType);
  }

  public static void createPopupWindow(int iMaxCharactersPerLineCount, String iTitle, String iMessage,
      int iMessageType, Component iParent) {
    // Use a plain label font for the message text.
    Object lUIManagerObject = MiscUtilities.setPlainFont("Label.font");
    // UIManager.put changes the default for the whole application, so labels created after this
    // call also use this font, not just this popup.
    UIManager.put("Label.font", lUIManagerObject);
    NarrowOptionPane iOptionPane = new NarrowOptionPane(iMaxCharactersPerLineCount, iMessage, iMessageType);
    // createDialog returns a modal dialog, so setVisible below blocks the caller until the user
    // dismisses it.
    JDialog lDialog = iOptionPane.createDialog(iParent, iTitle);
    // Nothing keeps a reference to reuse the dialog, so it is disposed when closed.
    lDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    lDialog.setVisible(true);
  }

  public static void createPopupWindow(int iMaxCharactersPerLineCount, String iMessage, int iMessageType,
      Component iParent) {
    // Use a plain label font for the message text.
    Object lUIManagerObject = MiscUtilities.setPlainFont("Label.font");
    UIManager.put("Label.font", lUIManagerObject);
    NarrowOptionPane iOptionPane = new NarrowOptionPane(iMaxCharactersPerLineCount, iMessage, iMessageType);
    String lTitle = getTitle(iMessageType);
    JDialog lDialog = iOptionPane.createDialog(iParent, lTitle);
    lDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    lDialog.setVisible(true);
  }

  public static void createPopupWindow(String iMessage, int iMessageType, Component iParent) {
    // Use a plain label font for the message text.
    Object lUIManagerObject = MiscUtilities.setPlainFont("Label.font");
    UIManager.put("Label.font", lUIManagerObject);
    NarrowOptionPane iOptionPane = new NarrowOptionPane(iMessage, iMessageType);
    String lTitle = getTitle(iMessageType);
    JDialog lDialog = iOptionPane.createDialog(iParent, lTitle);
    lDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    lDialog.setVisible(true);
  }
  
  public static void createPopupWindow(String iMessage, int iMessageType, Component iParent, int rows, int columns) {
    // Use a plain label font for the message text.
    Object lUIManagerObject = MiscUtilities.setPlainFont("Label.font");
    UIManager.put("Label.font", lUIManagerObject);
    // Long text goes into a scrollable area sized by rows and columns instead of being wrapped by
    // the character limit, which only applies to String messages.
    JTextArea area = MiscUtilities.createTextArea(iMessage,false);
    area.setRows(rows);
    area.setColumns(columns);
    JScrollPane pane = new JScrollPane(area);
    NarrowOptionPane iOptionPane = new NarrowOptionPane(pane, iMessageType);
    String lTitle = getTitle(iMessageType);
    JDialog lDialog = iOptionPane.createDialog(iParent, lTitle);
    lDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    lDialog.setVisible(true);
  }

  public static void createPopupWindow(Throwable iThrowable, int iMessageType, Component iParent) {

    try {
      // The fallback below shows only the last message, in a plain popup with the default
      // 85-character limit.
      createExpandableDialog(iThrowable, iMessageType, iParent);
    } catch (DiagnosticException ex) {
      Logger.GetLogger().Log("GUIDisplayError",
          "Trouble in NarrowOptionPane createPopupWindow: " + ex.getLocalizedMessage());
      createPopupWindow(getLastMessage(iThrowable), iMessageType, iParent);
    }
  }

  public static ExpandableDialog createExpandableDialog(Throwable iThrowable, int iMessageType, Component iParent)
      throws DiagnosticException {

    String lLongDescription = createLongMessage(createMessageCollection(iThrowable));
    ExpandableDialog lDialog = null;
    // With no owning window the dialog is unowned, so it is forced always-on-top to keep it from
    // opening behind the application's frames.
    Window lWindow = MiscUtilities.getWindowForComponent(iParent);
    if (lWindow == null) {
      lDialog = new ExpandableDialog(iMessageType, getLastMessage(iThrowable), lLongDescription.toString());
      lDialog.setAlwaysOnTop(true);
    } else {
      lDialog = new ExpandableDialog(lWindow, iMessageType, getLastMessage(iThrowable), lLongDescription.toString());
    }
    lDialog.setVisible(true);
    return lDialog;
  }

  private static String getLastMessage(Throwable iThrowable) {
    // A DiagnosticException supplies its own last message; other throwables give getMessage, which
    // can be null.
    return iThrowable instanceof DiagnosticException ? ((DiagnosticException) iThrowable).GetLastMessage()
        : iThrowable.getMessage();
  }

  /**
   * Joins messages as a dash-prefixed list: ["disk full", "write failed"] becomes "- disk full", a
   * line separator, then "- write failed"; an empty collection gives "".
   */
  private static String createLongMessage(Collection<String> iMessageCollection) {

    StringBuilder lLongDescription = new StringBuilder();
    boolean lFirstTime = true;
    for (String lMessage : iMessageCollection) {
      if (!lFirstTime) {
        lLongDescription.append(System.getProperty("line.separator"));
      }
      lLongDescription.append("- ").append(lMessage);
      lFirstTime = false;
    }

    return lLongDescription.toString();
  }

  private static Collection<String> createMessageCollection(Throwable iThrowable) {

    // A DiagnosticException already carries its message list; other throwables are unwound through
    // their causes.
    return iThrowable instanceof DiagnosticException ? ((DiagnosticException) iThrowable).GetMessages()
        : createMessageCollectionNotDiagnostics(iThrowable);
  }

  private static ArrayList<String> createMessageCollectionNotDiagnostics(Throwable iThrowable) {

    ArrayList<String> lResult = new ArrayList<String>();
    // Walks outermost first, so the top-level message leads the list; a DiagnosticException found
    // as a cause adds only its last message.
    for (Throwable lThrowable = iThrowable; lThrowable != null; lThrowable = lThrowable.getCause()) {
      lResult.add(getMessageFromException(lThrowable));
    }

    return lResult;

  }

  private static String getMessageFromException(Throwable lThrowable) {
    return lThrowable instanceof DiagnosticException ? ((DiagnosticException) lThrowable).GetLastMessage()
        : lThrowable.getMessage();
  }

  /**
   * Starts from the generic title and overrides it only for warning and error types; information,
   * question and plain messages keep the generic one.
   */
  public static String getTitle(int iMessageType) {
    String lTitle = LocalizedStrings.getString("IDS_MFHEALTHCENTER_POPUPWINDOW_MSG_TITLE");

    if (iMessageType == JOptionPane.WARNING_MESSAGE) {
      lTitle = LocalizedStrings.getString("IDS_MFHEALTHCENTER_POPUPWINDOW_WARNINGMSG_TITLE");
    } else if (iMessageType == JOptionPane.ERROR_MESSAGE) {
      lTitle = LocalizedStrings.getString("IDS_MFHEALTHCENTER_POPUPWINDOW_ERRORMSG_TITLE");
    }
    return lTitle;
  }
}
