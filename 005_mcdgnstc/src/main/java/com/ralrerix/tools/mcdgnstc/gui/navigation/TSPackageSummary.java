package com.ralrerix.tools.mcdgnstc.gui.navigation;

import com.ralrerix.tools.mautils.guicontrols.dialogs.ESCapableJDialog;
import com.ralrerix.tools.mcdgnstc.baseobjects.Logger;
import com.ralrerix.tools.mcdgnstc.baseobjects.LoggingCleaner;
import com.ralrerix.tools.mcdgnstc.gui.MainFrame;
import com.ralrerix.tools.mcdgnstc.gui.action.DestinationsManager;
import com.ralrerix.tools.mcdgnstc.gui.components.MiscUtilities;
import com.ralrerix.tools.mcdgnstc.gui.components.NarrowOptionPane;
import com.ralrerix.tools.mcdgnstc.gui.components.OptionsConstants;
import com.ralrerix.tools.mcdgnstc.gui.components.TSPackageNodeObject;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.Destinations;
import com.ralrerix.tools.mcdgnstc.pluginapi.TSPackage;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

/**
 * Modal dialog shown before a diagnostics package is sent: the package and its content, the
 * destination to send it to and the way to the destinations manager. The constructor returns
 * once the dialog is closed; getAnswer then tells whether the package was sent.
 */
public class TSPackageSummary extends ESCapableJDialog implements OptionsConstants, ActionListener {

  private static final long serialVersionUID = 1L;

  private static final int BROAD_SPACE = 5;

  /**
   * How the dialog was left.
   */
  public enum EnumTSPkgSummaryAnswer {
    SEND_OPTION, CANCEL_OPTION
  }

  private final MainFrame mMainFrame;
  private final TSPackage mTSPackage;
  private final JComboBox<String> mDestinationComboBox = new JComboBox<String>();
  private final JButton mSendButton;
  private EnumTSPkgSummaryAnswer mAnswer = EnumTSPkgSummaryAnswer.CANCEL_OPTION;

  public TSPackageSummary(TSPackage iTSPackage) throws DiagnosticException {
    super(MainFrame.getInstance(), TSPACKAGE_SUMMARY, true);
    mMainFrame = MainFrame.getInstance();
    mTSPackage = iTSPackage;

    Box lHeaderBox = Box.createVerticalBox();
    lHeaderBox.add(new JLabel(DESTINATION_ABOUT_TO_SEND_DP));
    lHeaderBox.add(Box.createVerticalStrut(BROAD_SPACE));
    lHeaderBox.add(new JLabel(SYSTEMCHECKS_TSPKAGE_NAME + ": " + iTSPackage.GetName()));
    lHeaderBox.add(new JLabel(TSPACKAGE_NOTES + ": " + iTSPackage.GetNotes()));
    lHeaderBox.add(Box.createVerticalStrut(BROAD_SPACE));

    TSPackageContentPanel lContentPanel = new TSPackageContentPanel(true, true);
    TSPackageNodeObject lNodeObject = new TSPackageNodeObject();
    lNodeObject.setTsPackageName(iTSPackage.GetName());
    lContentPanel.updatePanel(lNodeObject);

    mSendButton = createButton(COMMAND_SEND);
    fillDestinations(null);

    Box lDestinationBox = Box.createHorizontalBox();
    lDestinationBox.add(new JLabel(TSPACKAGE_COL_DESTINATION + ": "));
    lDestinationBox.add(mDestinationComboBox);
    lDestinationBox.add(Box.createHorizontalStrut(BROAD_SPACE));
    lDestinationBox.add(createButton(DESTINATION_BUTTON));

    Box lButtonsBox = Box.createHorizontalBox();
    lButtonsBox.add(Box.createHorizontalGlue());
    lButtonsBox.add(mSendButton);
    lButtonsBox.add(Box.createHorizontalStrut(BROAD_SPACE));
    lButtonsBox.add(createButton(COMMAND_CANCEL));

    Box lSouthBox = Box.createVerticalBox();
    lSouthBox.add(Box.createVerticalStrut(BROAD_SPACE));
    lSouthBox.add(lDestinationBox);
    lSouthBox.add(Box.createVerticalStrut(BROAD_SPACE));
    lSouthBox.add(lButtonsBox);

    JPanel lPanel = new JPanel(new BorderLayout());
    lPanel.add(lHeaderBox, BorderLayout.NORTH);
    lPanel.add(lContentPanel, BorderLayout.CENTER);
    lPanel.add(lSouthBox, BorderLayout.SOUTH);
    lPanel.setBorder(new EmptyBorder(BROAD_SPACE, BROAD_SPACE, BROAD_SPACE, BROAD_SPACE));
    getContentPane().add(lPanel, BorderLayout.CENTER);

    pack();
    setLocationRelativeTo(mMainFrame);
    setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    setVisible(true);
  }

  private JButton createButton(String iName) {
    JButton lButton = new JButton(iName);
    lButton.setActionCommand(iName);
    lButton.addActionListener(this);
    return lButton;
  }

  /**
   * Lists the destinations again and selects the given one, or the default destination when it is
   * null or gone. Send is only possible with a destination selected.
   */
  private void fillDestinations(String iSelection) throws DiagnosticException {
    Destinations lDestinations = mMainFrame.getSystem().GetDestinations();
    mDestinationComboBox.removeAllItems();
    for (String lName : lDestinations.EnumerateAllNames()) {
      mDestinationComboBox.addItem(lName);
    }
    // Without any destination there is no default to ask for.
    if (mDestinationComboBox.getItemCount() > 0) {
      mDestinationComboBox.setSelectedItem(lDestinations.GetDefaultDestinationName());
    }
    if (iSelection != null) {
      mDestinationComboBox.setSelectedItem(iSelection);
    }
    mSendButton.setEnabled(mDestinationComboBox.getSelectedItem() != null);
  }

  /**
   * Called when the destinations manager opened from here is left: destinations may have been
   * edited, so the list is filled again, following a rename of the selected one.
   * 
   * @param iNewOldNames the old name of each renamed destination, keyed by its new name; null
   *        when nothing was renamed
   */
  public void HandleExitFromDestinationManager(Map<String, String> iNewOldNames) {
    String lSelection = (String) mDestinationComboBox.getSelectedItem();
    if (iNewOldNames != null) {
      for (Map.Entry<String, String> lRename : iNewOldNames.entrySet()) {
        if (lRename.getValue().equals(lSelection)) {
          lSelection = lRename.getKey();
        }
      }
    }
    try {
      fillDestinations(lSelection);
    } catch (DiagnosticException ex) {
      Logger.GetLogger().Log("GUIDisplayError", "Trouble in TSPackageSummary HandleExitFromDestinationManager: " + ex.getLocalizedMessage());
    }
  }

  public EnumTSPkgSummaryAnswer getAnswer() {
    return mAnswer;
  }

  public void actionPerformed(ActionEvent e) {
    LoggingCleaner lCleaner = new LoggingCleaner();
    try {
      if (e.getActionCommand().equals(COMMAND_SEND)) {
        lCleaner.Add(new MiscUtilities.HourGlassCursor(this));
        try {
          mTSPackage.Send((String) mDestinationComboBox.getSelectedItem());
        } catch (DiagnosticException ex) {
          // The dialog stays open so another destination can be tried.
          Logger.GetLogger().Log("GUIDisplayError", "Trouble in TSPackageSummary sending: " + ex.getLocalizedMessage());
          NarrowOptionPane.createPopupWindow(TSPACKAGE_DELIVERY_ERROR + "\n" + ex.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE, this);
          return;
        }
        NarrowOptionPane.createPopupWindow(TSPACKAGE_DELIVERY_SUCCESS, JOptionPane.INFORMATION_MESSAGE, this);
        mAnswer = EnumTSPkgSummaryAnswer.SEND_OPTION;
        dispose();
      } else if (e.getActionCommand().equals(DESTINATION_BUTTON)) {
        new DestinationsManager(this).setVisible(true);
      } else if (e.getActionCommand().equals(COMMAND_CANCEL)) {
        dispose();
      }
    } catch (DiagnosticException ex) {
      Logger.GetLogger().Log("GUIDisplayError", "Trouble in TSPackageSummary actionPerformed: " + ex.getLocalizedMessage());
      NarrowOptionPane.createPopupWindow(ex, JOptionPane.ERROR_MESSAGE, this);
    } finally {
      lCleaner.Clean();
    }
  }
}
