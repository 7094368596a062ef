package com.ralrerix.tools.mautils.guicontrols.dialogs;

import com.ralrerix.tools.mautils.utilities.GUIUtilities;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * This dialog can be used to allow the user to specify a line number.
 */
public class GoToDialog extends ESCapableJDialog implements ActionListener {

    /**
     * Holds the text the user types; trimmed and parsed only when OK is pressed.
     */
    private JTextField m_oLineNum = null;
    /**
     * Starts as a single space so the south row keeps its height before any error is shown, and
     * the packed size doesn't change when the message appears.
     */
    private JLabel m_oErrorLabel = null;
    /**
     * Stays -1 unless OK is pressed with a positive whole number, so cancel, ESC and window close
     * all report -1.
     */
    private int m_iLine = -1;

    private static final String
        m_sOK = "IDS_UTILS_OK",
        m_sCancel = "IDS_UTILS_CANCEL";

    /**
     * Shows this dialog for the given frame and returns the line
     * that the user specifies.
     *
     * @param   frame   The <code>JFrame</code> in which this dialog will
     *                  be shown
     *
     * @return                  the <code>int</code> line number that
     *                          the user specifies - <code>-1</code>
     *                          will be returned if there is no
     *                          valid line specified
     */
    public static int showAndGetLine(JFrame frame) {
       // The dialog is modal, so setVisible below blocks until it is disposed, and only then is
       // the line read back.
       GoToDialog goToDialog = new GoToDialog(frame);
        goToDialog.setTitle(LocalizedStrings.getString("IDS_UTILS_GO_TO"));
        goToDialog.setLocationRelativeTo(frame);

        goToDialog.setVisible(true);

        return goToDialog.getLine();
    }

    /**
     * Constructs the GoToDialog object with a <code>JFrame</code>
     * parent
     *
     * @param   parent  the <code>JFrame</code> parent
     */
    public GoToDialog(JFrame parent) {
        // Layout must be built before pack so the packed size fits the components.
        super(parent);

                loadGUI();
        setResizable(false);
        // Modality is what makes showAndGetLine wait for the user before returning.
        setModal(true);

        pack();
    }

    private void loadGUI() {
        JPanel mainPanel = new JPanel(new BorderLayout());
        Box textBox = Box.createVerticalBox();

        // Two rows, one column: OK sits above Cancel, with 7 pixel gaps.
        JPanel buttonsPanel = new JPanel(new GridLayout(2, 1, 7, 7));

        JLabel lineLabel = new JLabel(LocalizedStrings.getString("IDS_UTILS_LINE"));
        m_oLineNum = new JTextField();
        GUIUtilities.initComponentSize(m_oLineNum, GUIUtilities.TXT_PREF_DIMENSION);
        textBox.add(Box.createVerticalGlue());
        textBox.add(GUIUtilities.joinCompInBox(lineLabel, 
            Box.createHorizontalGlue()));
        textBox.add(m_oLineNum);
        textBox.add(Box.createVerticalGlue());
        textBox.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        // The string ids double as action commands that actionPerformed compares against.
        JButton okButton = GUIUtilities.initButton(m_sOK);
        JButton cancelButton = GUIUtilities.initButton(m_sCancel);
    
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);

        buttonsPanel.add(okButton);
        buttonsPanel.add(cancelButton);
        buttonsPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        m_oErrorLabel = new JLabel(" ");

        Box errorBox = Box.createVerticalBox();
        errorBox.add(m_oErrorLabel);
        errorBox.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        mainPanel.add(textBox, BorderLayout.CENTER);
        mainPanel.add(buttonsPanel, BorderLayout.EAST);
        mainPanel.add(errorBox, BorderLayout.SOUTH);

        getContentPane().add(mainPanel);
        // Enter in the text field triggers OK.
        getRootPane().setDefaultButton(okButton);

        // register with the esc manager to make this dialog
        // esc-cabable
        ESCManager.registerESCapable(this); 
    }

    /**
     * Returns the line that the user specifies
     *
     * @return                  the <code>int</code> line number that
     *                          the user specifies - <code>-1</code>
     *                          will be returned if there is no
     *                          valid line specified
     */
    public int getLine() {
            return m_iLine;
    }

    /**
     * Performs action upon click of a button
     * Implements <code>{@link java.awt.event.ActionListener
     * ActionListener}</code> interface
     */
    public void actionPerformed(ActionEvent e) {
            String actionCommand = e.getActionCommand();
            // Commands are matched by the string ids given to initButton, not by localized text.
            if (actionCommand.equalsIgnoreCase(m_sOK)) {
                    processOK();
            } else if (actionCommand.equalsIgnoreCase(m_sCancel)) {
                    processExit();
            }
    }

    private void processOK() {
            String s = "";
            int i = 0;

            // Surrounding blanks are ignored, so " 12 " gives 12.
            String lineText = m_oLineNum.getText().trim();

        try {
                // Empty text, non-digits and values past Integer.MAX_VALUE all throw
                // NumberFormatException and land in the error branch.
                i = Integer.parseInt(lineText);
            // Zero and negatives go through the same error path as unparsable text, so only 1 and
            // up are accepted.
            if (i <= 0) {
                throw new NumberFormatException();
            }
            // Set only after validation, so a failed attempt leaves the previous value (-1 at
            // first).
            m_iLine = i;
            processExit();
        } catch (NumberFormatException exc) {
            // On bad input the dialog stays open with the text selected, so typing replaces it.
            m_oLineNum.selectAll();
            m_oLineNum.grabFocus();
            m_oErrorLabel.setText(LocalizedStrings.getString("IDS_UTILS_VALID_LINE"));
        }
    }

    private void processExit() {
            dispose();
    }

    /**
     * Processes <code>WindowEvent</code>
     */
    protected void processWindowEvent(WindowEvent evt) {
        // Let the superclass handle the event first, then dispose on close so the modal wait ends.
        super.processWindowEvent(evt);
        if(evt.getID() == WindowEvent.WINDOW_CLOSING) {
            processExit();
        }
    }
}
