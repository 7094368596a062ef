/*
 * Shows and changes the logging settings of one remote node picked by the user when the dialog
 * opens. The constructor asks for the node first and aborts with an exception on cancel or an
 * empty choice. It then calls SetLogging with an empty level and destination and shows the cleaned
 * reply. Afterwards, each press of Set sends the typed level, the chosen destination and the on or
 * off choice, and shows the new reply in the same pane.
 */
package com.ralrerix.tools.mcdgnstc.gui.action.backdoor;

import com.ralrerix.tools.mcdgnstc.gui.MainFrame;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class LogManagerDialog extends JDialog implements ActionListener {
  static final long          serialVersionUID = 1L;
  private final JEditorPane  mDisplay;
  private final MainFrame    mMainFrame;
  private final String       mNodeName;
  private final JScrollPane  mDisplayScrollPane;

  /**
   * The button's label is also its action command, which actionPerformed compares against.
   */
  private final String       BUTTON_NAME = "Set";
  private final JTextField   mLevelInfo;
  private final JComboBox<Object>    mDestination;
  private final JComboBox<Object>    mOnOff;
  private static String      DIALOG_NAME = "Log Manager";

  public LogManagerDialog() throws DiagnosticException {
    super(MainFrame.getInstance(), DIALOG_NAME, false);
    this.mMainFrame = MainFrame.getInstance();
    
    BackdoorDialogHelpers lBDH = new BackdoorDialogHelpers(mMainFrame.getSystem());
    List<String> lMachineNames = lBDH.GetSortedMachineNamesWithGUI();

    // JOptionPane returns null when the user cancels, which the check below treats the same as an
    // empty choice.
    mNodeName = (String) JOptionPane.showInputDialog(mMainFrame, "Select the node", DIALOG_NAME, JOptionPane.PLAIN_MESSAGE, null, lMachineNames.toArray(),
                                                       lBDH.GetDefault());
    // Throwing here stops construction before any component is built, so no dialog appears.
    if ((mNodeName == null) || (mNodeName.equals("")))
      throw new DiagnosticException("User chose cancel");

    // offset the dialog from the main frame's top-left corner by a quarter of its size
    if (mMainFrame != null) {
      Dimension parentSize = mMainFrame.getSize();
      Point p = mMainFrame.getLocation();
      setLocation(p.x + parentSize.width / 4, p.y + parentSize.height / 4);
    }
    this.mDisplay = new JEditorPane();
    this.mDisplay.setContentType("text/html");
    mDisplayScrollPane = new JScrollPane(mDisplay);
    mDisplayScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    mDisplayScrollPane.setPreferredSize(new Dimension(500, 550));
    mDisplayScrollPane.setMinimumSize(new Dimension(500, 550));
    
    getContentPane().add(mDisplayScrollPane);

    JPanel lPanel = new JPanel();
    getContentPane().add(lPanel, BorderLayout.SOUTH);

    getContentPane().setSize(800, 150);
    getContentPane().setVisible(true);

    mLevelInfo = new JTextField("Level", 25);
    lPanel.add(mLevelInfo, BorderLayout.WEST);

    String[] lDestinationOptions = { "File", "Console" };
    mDestination = new JComboBox<Object>(lDestinationOptions);
    // Gives the level field the same preferred size as the destination combo.
    mLevelInfo.setPreferredSize(mDestination.getPreferredSize());
    lPanel.add(mDestination, BorderLayout.CENTER);
    
    String[] lOnOffOptions = { "On", "Off" };
    mOnOff = new JComboBox<Object>(lOnOffOptions);
    lPanel.add(mOnOff, BorderLayout.CENTER);

    JButton setButton = new JButton(BUTTON_NAME);
    setButton.addActionListener(this);
    lPanel.add(setButton, BorderLayout.EAST);

    String lText = BackdoorDialogHelpers.CleanString(mMainFrame.getSystem().SetLogging(mNodeName, "", "", Boolean.TRUE));
    mDisplay.setText(lText);
    mDisplay.setCaretPosition(0);
    mDisplayScrollPane.getVerticalScrollBar().setValue(0);
    mDisplayScrollPane.getHorizontalScrollBar().setValue(0);

    setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    pack();
    setVisible(true);
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    if (e.getActionCommand().equals(BUTTON_NAME)) {
      String lLevel = mLevelInfo.getText();
      String lDestination = mDestination.getSelectedItem().toString();
      String lOnOffString = mOnOff.getSelectedItem().toString();
      // Any choice other than "On", compared without case, is sent as false.
      Boolean lOnOff = lOnOffString.equalsIgnoreCase("On") ? Boolean.TRUE : Boolean.FALSE;
        
      try {
        // If the request fails, the error message replaces the display text instead of appearing
        // in a popup.
        String lString = mMainFrame.getSystem().SetLogging(mNodeName, lLevel, lDestination, lOnOff);
        mDisplay.setText(BackdoorDialogHelpers.CleanString(lString));
      }
      catch (DiagnosticException ex) {
        // a failed request shows its error in place of the display
        mDisplay.setText(ex.getLocalizedMessage());
      }
    }
  }
}
