/*
 * Shows a modal message dialog with an icon for the message type, a short message and a checkbox.
 * Ticking the checkbox adds a scrollable long message below the short one, and unticking removes
 * it again. Each constructor builds the long-text scroll pane and takes the content pane as the
 * main panel before calling Initialize. Initialize lays out the rest, registers the dialog with
 * ESCManager so Escape closes it, and packs. OK, Escape and the window close button all dispose
 * the dialog.
 */
package com.ralrerix.tools.mcdgnstc.gui.action;

import com.ralrerix.tools.mautils.guicontrols.dialogs.ESCManager;
import com.ralrerix.tools.mautils.guicontrols.dialogs.ESCapable;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;
import com.ralrerix.tools.mcdgnstc.gui.components.MiscUtilities;
import com.ralrerix.tools.mcdgnstc.gui.components.NarrowOptionPane;
import com.ralrerix.tools.mcdgnstc.gui.components.OptionsConstants;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

public class ExpandableDialog
    extends JDialog
    implements ActionListener, ESCapable {
    private static final long serialVersionUID = 1L;

    private static final int BroadSpace = 5;

    private final JScrollPane mLongDescPane;

    private final JCheckBox mShowLongDesc = new JCheckBox(LocalizedStrings.getString("IDS_MFHEALTHCENTER_SHOW_COMPLETE_MESSAGE")); //$NON-NLS-1$

    private final JPanel mMainPanel;
    
    /**
     * Requires both constructors to have set mLongDescPane and mMainPanel first; the asserts check
     * this when assertions are enabled.
     */
    private void Initialize(int iMessageType, String iShortDesc) {
        assert (mLongDescPane != null);
        assert (mShowLongDesc != null);
        assert (mMainPanel != null);

        mShowLongDesc.setActionCommand("IDS_MFHEALTHCENTER_SHOW_COMPLETE_MESSAGE"); //$NON-NLS-1$
        mShowLongDesc.addActionListener(this);

        JTextArea lShortDescArea = MiscUtilities.createTextArea(iShortDesc, false);
        lShortDescArea.setColumns(35);
        JButton lOkButton = new JButton(OptionsConstants.COMMAND_OK);
        lOkButton.setActionCommand(OptionsConstants.COMMAND_OK);
        lOkButton.addActionListener(this);
        Icon lIcon;
        // Picks the standard option-pane icon for the message type; any unknown type shows the
        // error icon.
        switch (iMessageType) {
            case JOptionPane.ERROR_MESSAGE:
                lIcon = UIManager.getIcon("OptionPane.errorIcon"); //$NON-NLS-1$
                break;
            case JOptionPane.INFORMATION_MESSAGE:
                lIcon = UIManager.getIcon("OptionPane.informationIcon"); //$NON-NLS-1$
                break;
            case JOptionPane.WARNING_MESSAGE:
                lIcon = UIManager.getIcon("OptionPane.warningIcon"); //$NON-NLS-1$
                break;
            case JOptionPane.QUESTION_MESSAGE:
                lIcon = UIManager.getIcon("OptionPane.questionIcon"); //$NON-NLS-1$
                break;
            default:
               lIcon = UIManager.getIcon("OptionPane.errorIcon"); //$NON-NLS-1$
        }
        JLabel lIconLabel = new JLabel(lIcon);
        // This blank label, as wide as the icon and placed WEST of the main panel, indents the
        // long message added to CENTER so it lines up with the short text rather than the icon.
        JLabel lEmptyIconLabel = new JLabel();
        Dimension size = new Dimension(lIconLabel.getPreferredSize().width, BroadSpace);
        lEmptyIconLabel.setPreferredSize(size);

        Box lButtonBox = Box.createHorizontalBox();
        lButtonBox.add(Box.createHorizontalGlue());
        lButtonBox.add(lOkButton);
        lButtonBox.add(Box.createHorizontalGlue());

        JPanel lOriginalPanel = new JPanel(new BorderLayout());
        lOriginalPanel.add(lShortDescArea, BorderLayout.CENTER);
        lOriginalPanel.add(mShowLongDesc, BorderLayout.SOUTH);
        JPanel lNorthPanel = new JPanel(new BorderLayout());
        lNorthPanel.add(lOriginalPanel, BorderLayout.CENTER);
        lNorthPanel.add(lIconLabel, BorderLayout.WEST);
        mMainPanel.setLayout(new BorderLayout());
        mMainPanel.add(lNorthPanel, BorderLayout.NORTH);
        mMainPanel.add(lEmptyIconLabel, BorderLayout.WEST);
        mMainPanel.add(lButtonBox, BorderLayout.SOUTH);
        mMainPanel.setBorder(
                new EmptyBorder(BroadSpace, BroadSpace, BroadSpace, BroadSpace));
        ESCManager.registerESCapable(this);
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setModal(true);
        //set min size
        pack();
        // Fixing the minimum size to the collapsed layout stops the user from shrinking the dialog
        // below it.
        setMinimumSize(getPreferredSize());
    }

    public ExpandableDialog(Window iOwner, int iMessageType, final String iShortDesc, final String iLongDesc) throws DiagnosticException {
        super(iOwner, NarrowOptionPane.getTitle(iMessageType));
        JTextArea lLongDescArea = MiscUtilities.createTextArea(iLongDesc, false);
        mLongDescPane = new JScrollPane(lLongDescArea);
        mMainPanel = (JPanel)getContentPane();
        Initialize(iMessageType, iShortDesc);
        //It should be called after initialization
        setLocationRelativeTo(iOwner);
    }
    
    /**
     * This constructor has no owner and sets no title.
     */
    public ExpandableDialog(int iMessageType, final String iShortDesc, final String iLongDesc) throws DiagnosticException {
        JTextArea lLongDescArea = MiscUtilities.createTextArea(iLongDesc, false);
        mLongDescPane = new JScrollPane(lLongDescArea);
        mMainPanel = (JPanel)getContentPane();
        Initialize(iMessageType, iShortDesc);
    }

    public void actionPerformed(final ActionEvent e) {
        // Only the checkbox uses this command; every other action, which here is just OK, disposes
        // the dialog.
        if (e.getActionCommand().equals("IDS_MFHEALTHCENTER_SHOW_COMPLETE_MESSAGE")) { //$NON-NLS-1$
            if (mShowLongDesc.isSelected())
                mMainPanel.add(mLongDescPane, BorderLayout.CENTER);
            else
                mMainPanel.remove(mLongDescPane);
            // pack resizes the dialog to fit after the long message is added or removed.
            pack();
        } else {
            dispose();
        }
    }

    public void processESCPressed() {
        dispose();
    }
}
