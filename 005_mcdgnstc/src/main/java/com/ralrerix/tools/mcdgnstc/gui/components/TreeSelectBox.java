package com.ralrerix.tools.mcdgnstc.gui.components;

import com.ralrerix.tools.mcdgnstc.gui.MainFrame;
import com.ralrerix.tools.mcdgnstc.pluginapi.ConfigurationEntries;
import com.ralrerix.tools.mcdgnstc.pluginapi.ConfigurationEntry;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * Used to graphically put in a JTextField with a little (...) button to bring
 * up a tree selection window. This is actually a Box. It lays out a JTextField
 * (passed in) and a JButton horizontally with a 5 pixel space in between.
 *
 */
public class TreeSelectBox extends Box {
  private static final long serialVersionUID = 1L;
  private final JTextField mJTextField;
  private final ReadFromScreenCallback mCallback;

  /**
   * Used to retrieve things that can only be read from the screen at the time
   * the popup button is selected.
   */
  public interface ReadFromScreenCallback {
    public abstract ConfigurationEntries GetConfigEntries() throws DiagnosticException;
  }

  /**
   * The callback is called only when the button is pressed, so it reads the values on screen at
   * that moment.
   */
  public TreeSelectBox(ReadFromScreenCallback iCallback,
      final JTextField iJTextField,
      final String iTitle,
      final String iHelpText,
      final ConfigurationEntry iCE,
      final MiscUtilities.TreeAreaDialog.DataCollectionListener iDataCollectionListener) throws DiagnosticException {
    super(BoxLayout.X_AXIS);

    mCallback = iCallback;
    mJTextField = iJTextField;
    JButton lJButton = new JButton("...");

    lJButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        try {
          ConfigurationEntries lConfigEntries = mCallback.GetConfigEntries();
          MiscUtilities.TreeAreaDialog lTreeAreaDialog = new MiscUtilities.TreeAreaDialog(MainFrame.getInstance(),
              iTitle,
              iHelpText,
              iCE,
              lConfigEntries,
              iDataCollectionListener);
          MiscUtilities.TreeAreaDialog.Selections lSelections = lTreeAreaDialog.GetSelections();
          if (lSelections.mOk) {
            // Chosen nodes are joined by ";" using their hidden data, for example nodes "a" and
            // "b" give "a;b"; the field is changed only when the user confirms with OK.
            StringBuffer lSB = new StringBuffer();
            boolean lShouldPrefixSemiColon = false;
            for (MiscUtilities.TreeAreaDialog.TreeNode lTreeNode : lSelections.mTreeNodes) {
              if (lShouldPrefixSemiColon) {
                lSB.append(";");
              }
              lSB.append(lTreeNode.mHiddenData);
              lShouldPrefixSemiColon = true;
            }
            iJTextField.setText(lSB.toString());
          }
        } catch (DiagnosticException ex) {
          // Errors from the callback or the dialog are reported in a popup with no parent
          // component.
          NarrowOptionPane.createPopupWindow(ex.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE, null);
        }
      }
    });

    add(iJTextField);
    // The 5 pixel gap between the text field and the button.
    add(Box.createHorizontalStrut(5));
    add(lJButton);
  }

  public String GetString() {
    return mJTextField.getText();
  }
}
