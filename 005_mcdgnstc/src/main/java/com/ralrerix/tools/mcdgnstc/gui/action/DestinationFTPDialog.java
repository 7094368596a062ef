/*
 * Edits a remote destination's name, host, port, login and password in a dialog, or clears the
 * fields for a new one. The editing showDialog fills the five fields from a Destination: it splits
 * the stored address at its first colon and decrypts the stored password, then shows the dialog.
 * On OK, actionPerformed reverses this: it joins host, port and folder back into one address,
 * encrypts the password, saves the Destination and passes a new-name to old-name map to the owning
 * DestinationsManager. Every field reports edits through the DocumentListener methods, which keep
 * OK enabled only while all five are non-empty. Test checks a connection with the raw field values
 * and saves nothing.
 */
package com.ralrerix.tools.mcdgnstc.gui.action;

import com.ralrerix.tools.mautils.guicontrols.WaterMark;
import com.ralrerix.tools.mautils.guicontrols.dialogs.ESCapableJDialog;
import com.ralrerix.tools.mautils.guicontrols.text.NumericDocument;
import com.ralrerix.tools.mautils.icons.IconUtilities;
import com.ralrerix.tools.mautils.utilities.SunBugFixes;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;
import com.ralrerix.tools.mcdgnstc.baseobjects.Logger;
import com.ralrerix.tools.mcdgnstc.baseobjects.StringUtils;
import com.ralrerix.tools.mcdgnstc.baseobjects.crypto.CryptoUtils;
import com.ralrerix.tools.mcdgnstc.baseobjects.crypto.EnumCipher;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionClosedException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteException;
import com.ralrerix.tools.mcdgnstc.gui.MainFrame;
import com.ralrerix.tools.mcdgnstc.gui.components.MiscUtilities;
import com.ralrerix.tools.mcdgnstc.gui.components.NarrowOptionPane;
import com.ralrerix.tools.mcdgnstc.gui.components.OptionsConstants;
import com.ralrerix.tools.mcdgnstc.pluginapi.Destination;
import com.ralrerix.tools.mcdgnstc.pluginapi.DestinationEmail;
import com.ralrerix.tools.mcdgnstc.pluginapi.DestinationFile;
import com.ralrerix.tools.mcdgnstc.pluginapi.DestinationFtp;
import com.ralrerix.tools.mcdgnstc.pluginapi.DestinationFtps;
import com.ralrerix.tools.mcdgnstc.pluginapi.DestinationHttp;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

/**
 * mDestination decides what both OK and Test do: the editing showDialog sets it, and the
 * showDialog that takes only a type clears it.
 */
public class DestinationFTPDialog extends ESCapableJDialog implements ActionListener, DocumentListener, OptionsConstants {
    static private final long serialVersionUID = 1L;

    /**
     * Base gap in pixels for struts and borders; some places double or quadruple it for wider
     * gaps.
     */
    static private final int broadSpace = 5;

    /**
     * When this is null (a new entry), OK saves nothing and only reports the current map to the
     * owner.
     */
    private Destination mDestination = null;
    private final JTextField mNameField;
    private final JTextField mHostName;
    private final JTextField mPort;
    private final JTextField mLoginField;
    private final JPasswordField mPasswordField;
    private final MainFrame mMainFrame=MainFrame.getInstance();
    
    private final JButton mOkButton;

    private final DestinationsManager mListener;
    /**
     * Maps a destination's name after saving to its name before editing, so the owner can follow a
     * rename; it is filled in OK and handed to mListener.
     */
    private final Map<String,String> mDestNewOldMap;

    public DestinationFTPDialog(DestinationsManager owner) throws DiagnosticException {

        super(owner, DESTINATION_FTP, true);

        mListener = owner;
        mDestNewOldMap = new HashMap<String,String>();

        // Target Name
        mNameField = new JTextField(25);
        mNameField.getDocument().addDocumentListener(this);

        // Host Name
        mHostName = new JTextField(25);
        mHostName.getDocument().addDocumentListener(this);

        // Port
        mPort = new JTextField(25);
        // The port field gets a NumericDocument in place of its default one, so the listener is
        // added to this new document; one added to the replaced document would no longer see
        // edits.
        Document doc = new NumericDocument();
        mPort.setDocument(doc);
        doc.addDocumentListener(this);

        // Login
        mLoginField = new JTextField(25);
        mLoginField.getDocument().addDocumentListener(this);

        // Password
        mPasswordField = new JPasswordField(25);
        mPasswordField.getDocument().addDocumentListener(this);
        SunBugFixes.fixLinuxPasswordField(mPasswordField);
        // Runs only after all five fields exist, because it reads the preferred size of each.
        updateComponentSize();

        // Main box that contains all UI components
        Box mainBox = Box.createVerticalBox();
        mainBox.add(Box.createVerticalStrut(broadSpace));
        mainBox.add(createLabelComponentBox(DESTINATION_NAME + ":", mNameField));

        mainBox.add(Box.createVerticalStrut(broadSpace));
        mainBox.add(createLabelComponentBox(DESTINATION_HOSTNAME + ":", mHostName));

        mainBox.add(Box.createVerticalStrut(broadSpace));
        mainBox.add(createLabelComponentBox(DESTINATION_PORT + ":", mPort));

        mainBox.add(Box.createVerticalStrut(broadSpace));
        mainBox.add(createLabelComponentBox(DESTINATION_LOGIN, mLoginField));

        mainBox.add(Box.createVerticalStrut(broadSpace));
        mainBox.add(createLabelComponentBox(DESTINATION_PASS + ":", mPasswordField));

        mainBox.add(Box.createVerticalStrut(broadSpace * 4));
        // OK starts disabled and is enabled only by updateOkButtonStatus once every field has
        // text.
        mOkButton = createButton(COMMAND_OK);
        mOkButton.setEnabled(false);

        MiscUtilities.DiagnosticsJTextFieldConfig(mNameField, mOkButton);
        MiscUtilities.DiagnosticsJTextFieldConfig(mHostName, mOkButton);
        MiscUtilities.DiagnosticsJTextFieldConfig(mPort, mOkButton);
        MiscUtilities.DiagnosticsJTextFieldConfig(mLoginField, mOkButton);
        MiscUtilities.DiagnosticsJTextFieldConfig(mPasswordField, mOkButton);

        // Buttons
        JButton helpButton = createButton(COMMAND_HELP);
        JButton cancelButton = createButton(COMMAND_CANCEL);
        JButton testButton = createButton(COMMAND_TEST);

        Box buttonBox = Box.createHorizontalBox();
        buttonBox.add(Box.createHorizontalStrut(broadSpace));
        buttonBox.add(helpButton);
        buttonBox.add(Box.createHorizontalGlue());
        buttonBox.add(testButton);
        buttonBox.add(Box.createHorizontalStrut(broadSpace));
        buttonBox.add(Box.createHorizontalStrut(broadSpace));
        buttonBox.add(Box.createHorizontalStrut(broadSpace));
        buttonBox.add(mOkButton);
        buttonBox.add(Box.createHorizontalStrut(broadSpace));
        buttonBox.add(cancelButton);
        buttonBox.add(Box.createHorizontalStrut(broadSpace));

        getContentPane().add(mainBox, BorderLayout.CENTER);
        getContentPane().add(buttonBox, BorderLayout.SOUTH);
        // Adds an empty area 80 pixels wide on the left edge, beside the field column.
        getContentPane().add(Box.createRigidArea(new Dimension(80,150)), BorderLayout.WEST);

        // set border to dialog
        ((JPanel) getContentPane()).setOpaque(false);
		((JPanel) getContentPane()).setBorder(
				new EmptyBorder(broadSpace, broadSpace, broadSpace, broadSpace));

		JLayeredPane lDialogLayer = getLayeredPane();
		
		// Builds the watermark on the dialog's layered pane from the grey icon; the cast requires
		// getIconPNG to return an ImageIcon.
		WaterMark lWaterMark = new WaterMark(lDialogLayer, ((ImageIcon) IconUtilities.getIconPNG("ftp_destination_grey")).getImage(), new Dimension(0, 30), 0.75f, 0.75f);
		lDialogLayer.add(lWaterMark, JLayeredPane.FRAME_CONTENT_LAYER);
		lDialogLayer.add(WaterMark.getWhitePanel(), JLayeredPane.FRAME_CONTENT_LAYER);
		//pack the window in the center
        pack();
        setLocationRelativeTo(mMainFrame);
        setResizable(false);

    }

    /**
     * Loads an existing destination into the fields and shows the dialog; the password is
     * decrypted before display, so a decryption failure throws before the dialog appears.
     */
    public void showDialog(Destination destination, Destination.TYPE iType) throws ConnectionClosedException, RemoteException,
            DiagnosticException {
        // The title follows iType, not the destination's class; a type with no case here keeps the
        // previous title.
        switch (iType) {
        case FTPS:
            setTitle(DESTINATION_FTPS);
            break;
        case FTP:
            setTitle(DESTINATION_FTP);
            break;
        case EMAIL:
            setTitle(DESTINATION_EMAIL);
            break;
        case HTTP:
            setTitle(DESTINATION_HTTP);
            break;
        case FILE:
            setTitle(DESTINATION_FILE);
            break;
        }

        mDestination = destination;

        // Name, hostname, port, login, password (for FTP(S))
        mNameField.setText(destination.GetName());
        String lAddress = destination.GetAddress();
        // For the address "host:2121/out", the host field shows "host/out" and the port field
        // "2121"; without a colon, the port shows "21".
        mHostName.setText(getHostFromURL(lAddress));
        mPort.setText(getPortFromURL(lAddress));

        // FTPS is tested before FTP, so an object that matches both takes the FTPS branch.
        if (destination instanceof DestinationFtps) {
            DestinationFtps lDestinationFtps = (DestinationFtps) destination;
            mLoginField.setText(lDestinationFtps.GetUserId());
            String lPwd = lDestinationFtps.GetPassword();
            mPasswordField.setText(decryptString(lPwd));
        } else if (destination instanceof DestinationFtp) {
            DestinationFtp lDestinationFtp = (DestinationFtp) destination;
            mLoginField.setText(lDestinationFtp.GetUserId());
            String lPwd = lDestinationFtp.GetPassword();
            mPasswordField.setText(decryptString(lPwd));
        } else if (destination instanceof DestinationEmail) {
            DestinationEmail lDestinationEmail = (DestinationEmail) destination;
            mLoginField.setText(lDestinationEmail.GetUserId());
            String lPwd = lDestinationEmail.GetPassword();
            mPasswordField.setText(decryptString(lPwd));
        } else if (destination instanceof DestinationHttp) {
            DestinationHttp lDestinationHttp = (DestinationHttp) destination;
            mLoginField.setText(lDestinationHttp.GetUserId());
            String lPwd = lDestinationHttp.GetPassword();
            mPasswordField.setText(decryptString(lPwd));
        } else if (destination instanceof DestinationFile) {
            // A file destination shows its whole address in the host field, replacing the split
            // result, and clears port and credentials.
            mHostName.setText(lAddress);
            mPort.setText("");
            mLoginField.setText("");
            mPasswordField.setText("");
        } else {
            assert (false);
        }
        setVisible(true);
    }

    /**
     * Opens the dialog for a new destination with every field cleared.
     */
    public void showDialog(Destination.TYPE iType) throws DiagnosticException {

        switch (iType) {
        case FTPS:
            setTitle(DESTINATION_FTPS);
            break;
        case FTP:
            setTitle(DESTINATION_FTP);
            break;
        case EMAIL:
            setTitle(DESTINATION_EMAIL);
            break;
        case HTTP:
            setTitle(DESTINATION_HTTP);
            break;
        case FILE:
            setTitle(DESTINATION_FILE);
            break;
        }

        // Clearing mDestination makes a later OK skip the update block.
        mDestination = null;
        // Clear original values
        mNameField.setText("");
        mHostName.setText("");
        mPort.setText("");
        mLoginField.setText("");
        mPasswordField.setText("");

        setVisible(true);
    }

    /**
     * Finds the narrowest preferred size among the five fields and applies it to all of them. This
     * keeps the field column one width even though the password field is a different component
     * type.
     */
    private void updateComponentSize() {
        Dimension minFieldSize = mNameField.getPreferredSize();
        if (mHostName.getPreferredSize().getWidth() < minFieldSize.getWidth())
            minFieldSize = mHostName.getPreferredSize();
        if (mPort.getPreferredSize().getWidth() < minFieldSize.getWidth())
            minFieldSize = mPort.getPreferredSize();
        if (mLoginField.getPreferredSize().getWidth() < minFieldSize.getWidth())
            minFieldSize = mLoginField.getPreferredSize();
        if (mPasswordField.getPreferredSize().getWidth() < minFieldSize.getWidth())
            minFieldSize = mPasswordField.getPreferredSize();

        // The maximum size stops the horizontal Box from stretching a field wider than this width.
        mNameField.setMaximumSize(minFieldSize);
        mNameField.setSize(minFieldSize);
        mHostName.setMaximumSize(minFieldSize);
        mHostName.setSize(minFieldSize);
        mPort.setMaximumSize(minFieldSize);
        mPort.setSize(minFieldSize);
        mLoginField.setMaximumSize(minFieldSize);
        mLoginField.setSize(minFieldSize);
        mPasswordField.setMaximumSize(minFieldSize);
        mPasswordField.setSize(minFieldSize);
    }

    /*
     * This method is for UI layout only. It will locate component at the right side.
     */
    private Component createLabelComponentBox(String label, JComponent comp) {
        // Each row is a strut, the label, a double gap, then glue that pushes the field to the
        // right edge, so fields line up on the right whatever the label length.
        Box box = Box.createHorizontalBox();
        box.add(Box.createHorizontalStrut(broadSpace));
        box.add(new JLabel(label));
        box.add(Box.createHorizontalStrut(broadSpace * 2));
        box.add(Box.createHorizontalGlue());
        box.add(comp);
        box.add(Box.createHorizontalStrut(broadSpace));
        return box;
    }

    /**
     * The action command is set to the button label, which is what actionPerformed compares
     * against the COMMAND_ constants.
     */
    private JButton createButton(String name) {
        javax.swing.JButton button = new javax.swing.JButton(name);
        button.addActionListener(this);
        button.setActionCommand(name);
        return button;
    }

    /**
     * All five fields must be non-empty; the password is checked through getPassword, the char
     * array of a JPasswordField.
     */
    private void updateOkButtonStatus() {
        mOkButton.setEnabled(mNameField.getText().length() > 0 && mHostName.getText().length() > 0
                && mPort.getText().length() > 0 && mLoginField.getText().length() > 0 && mPasswordField.getPassword().length > 0);
    }

    /**
     * Dispatches on the action command. OK saves and closes, Test tries a connection without
     * saving, Help opens the page for this dialog, and Cancel closes without saving.
     */
    public void actionPerformed(ActionEvent e) {

        // The password is read once here because both the OK and Test branches need it in plain
        // text.
        String password = new String(mPasswordField.getPassword());

        if (e.getActionCommand().equals(COMMAND_OK)) {
            try {
                // The old name is captured before SetName overwrites it, so the map can link the
                // new name to the old one.
                String lOldDestName = mDestination != null ? mDestination.GetName() : null;
                int lFirstSlashIndex = 0;
                String lAddress = "";

                // The host field may carry a folder after its first slash. "host/out" with port
                // "21" becomes "host:21/out", and "host" becomes "host:21". A slash at index 0
                // counts as no folder.
                lFirstSlashIndex = mHostName.getText().indexOf("/");
                if (lFirstSlashIndex > 0) {
                    String lHostNameOnly = mHostName.getText().substring(0, lFirstSlashIndex);
                    String lFolder = mHostName.getText().substring(lFirstSlashIndex);
                    lAddress = lHostNameOnly + ":" + mPort.getText() + lFolder;
                } else {
                    lAddress = mHostName.getText() + ":" + mPort.getText();
                }

                // The stored password is encrypted with AES; the fields only ever hold plain text.
                String lEncryptedPwd = encryptString(password);

                // Update Destination and Destination Map
                if (mDestination != null) {
                    mDestination.SetName(mNameField.getText());
                    mDestination.SetAddress(lAddress);
                    if (mDestination instanceof DestinationFtps) {
                        DestinationFtps lDestinationFtps = (DestinationFtps) mDestination;
                        lDestinationFtps.SetUserId(mLoginField.getText());
                        lDestinationFtps.SetPassword(lEncryptedPwd);
                    } else if (mDestination instanceof DestinationFtp) {
                        DestinationFtp lDestinationFtp = (DestinationFtp) mDestination;
                        lDestinationFtp.SetUserId(mLoginField.getText());
                        lDestinationFtp.SetPassword(lEncryptedPwd);
                    } else if (mDestination instanceof DestinationEmail) {
                        DestinationEmail lDestinationEmail = (DestinationEmail) mDestination;
                        lDestinationEmail.SetUserId(mLoginField.getText());
                        lDestinationEmail.SetPassword(lEncryptedPwd);
                    } else if (mDestination instanceof DestinationHttp) {
                        DestinationHttp lDestinationHttp = (DestinationHttp) mDestination;
                        lDestinationHttp.SetUserId(mLoginField.getText());
                        lDestinationHttp.SetPassword(lEncryptedPwd);
                    } else if (mDestination instanceof DestinationFile) {
                        // File destinations have no credentials
                    } else {
                        assert (false);
                    }
                    // Save runs before the map entry is added, so a Save that throws leaves the
                    // map without this rename.
                    mDestination.Save();
                    mDestNewOldMap.put(mDestination.GetName(), lOldDestName);
                }
            } catch (DiagnosticException ex) {
                // After a failure is logged and shown, control still falls through to notify the
                // owner and close the dialog.
                Logger.GetLogger().Log("GUIDisplayError", ex.getLocalizedMessage());
                NarrowOptionPane.createPopupWindow(ex, JOptionPane.ERROR_MESSAGE, this);
            }
            // The owner gets the map in every OK path, even when nothing was saved.
            mListener.setDestNameMapAndUpdate(mDestNewOldMap);
            this.dispose();
        } else if (e.getActionCommand().equals(COMMAND_TEST)) {
            try {
                // The test uses the typed values and plain password rather than the saved
                // destination. Destinations other than FTPS and FTP get no test and no message.
                if (mDestination instanceof DestinationFtps) {
                    boolean isSuccess = false;
                    DestinationFtps lDestinationFtps = (DestinationFtps) mDestination;
                    isSuccess = lDestinationFtps.TestConnection(mHostName.getText(), mPort.getText(), mLoginField.getText(), password);

                    if (isSuccess) {
                        NarrowOptionPane.createPopupWindow(LocalizedStrings.getString("IDS_MFHEALTHCENTER_FTP_TEST_SUCCESS"),
                                JOptionPane.INFORMATION_MESSAGE, this);
                    } else {
                        NarrowOptionPane.createPopupWindow(LocalizedStrings.getString("IDS_MFHEALTHCENTER_FTPS_TEST_FAILURE"),
                                JOptionPane.INFORMATION_MESSAGE, this);
                    }
                } else if (mDestination instanceof DestinationFtp) {
                    boolean isSuccess = false;
                    DestinationFtp lDestinationFtp = (DestinationFtp) mDestination;
                    isSuccess = lDestinationFtp.TestConnection(mHostName.getText(), mPort.getText(), mLoginField.getText(), password);

                    if (isSuccess) {
                        NarrowOptionPane.createPopupWindow(LocalizedStrings.getString("IDS_MFHEALTHCENTER_FTP_TEST_SUCCESS"),
                                JOptionPane.INFORMATION_MESSAGE, this);
                    } else {
                        NarrowOptionPane.createPopupWindow(LocalizedStrings.getString("IDS_MFHEALTHCENTER_FTP_TEST_FAILURE"),
                                JOptionPane.INFORMATION_MESSAGE, this);
                    }
                }
            } catch (DiagnosticException ex) {
                Logger.GetLogger().Log("GUIDisplayError", ex.getLocalizedMessage());
                NarrowOptionPane.createPopupWindow(ex, JOptionPane.ERROR_MESSAGE, this);
            }
        } else if (e.getActionCommand().equals(COMMAND_HELP)) {
            // Help opens the page for this dialog by its file name.
            MiscUtilities.displayHelp("ftp_destination_dialog_box.htm");
        } else if (e.getActionCommand().equals(COMMAND_CANCEL)) {
            this.dispose();
        }
    }

    /**
     * Inserts and removals change the text, so both recompute the OK state.
     */
    public void insertUpdate(DocumentEvent e) {
        updateOkButtonStatus();
    }

    public void removeUpdate(DocumentEvent e) {
        updateOkButtonStatus();
    }

    /**
     * changedUpdate reports only attribute changes, which never change field lengths.
     */
    public void changedUpdate(DocumentEvent e) {
        // Do nothing
    }

    /**
     * Splits at every colon but uses only the first two parts. For "host:21/out" the parts are
     * "host" and "21/out", the folder from the slash is "/out", and the result is "host/out".
     */
    private String getHostFromURL(String iAddress) {
        String lFolder = "";
        String[] lTwoParts = iAddress.split(":");
        if (lTwoParts.length > 1) {
            int lSlashPosition = lTwoParts[1].indexOf("/");
            if (lSlashPosition > -1) {
                lFolder = lTwoParts[1].substring(lSlashPosition);
            }
            return lTwoParts[0] + lFolder;
        } else
            return lTwoParts[0];
    }

    /**
     * Returns the text between the first colon and the next slash, so "host:2121/out" gives
     * "2121". Without a colon the default "21" is returned.
     */
    private String getPortFromURL(String iAddress) {
        String[] lTwoParts = iAddress.split(":");
        if (lTwoParts.length <= 1)
            return "21";
        else {
            int lSlashPosition = lTwoParts[1].indexOf("/");
            if (lSlashPosition > -1) {
                return lTwoParts[1].substring(0, lSlashPosition);
            } else {
                return lTwoParts[1];
            }
        }
    }

    /**
     * A new CryptoUtils is built from the config string on each call; decryptString and
     * encryptString use the same config string.
     */
    private String decryptString(String iPassword) throws DiagnosticException {
        CryptoUtils lCrypto = new CryptoUtils(StringUtils.getConfigString());
        return lCrypto.decrypt(iPassword);
    }

    private String encryptString(String iPassword) throws DiagnosticException {
        CryptoUtils lCryptoUtils = new CryptoUtils(StringUtils.getConfigString());
        return lCryptoUtils.encrypt(iPassword, EnumCipher.AES);
    }

}
