package com.ralrerix.tools.mcdgnstc.gui.action;

import com.ralrerix.tools.mautils.guicontrols.WaterMark;
import com.ralrerix.tools.mautils.guicontrols.dialogs.ESCapableJDialog;
import com.ralrerix.tools.mautils.guicontrols.text.NumericDocument;
import com.ralrerix.tools.mautils.icons.IconUtilities;
import com.ralrerix.tools.mautils.utilities.GUIUtilities;
import com.ralrerix.tools.mautils.utilities.SunBugFixes;
import com.ralrerix.tools.mautils.utilities.cleaner.Cleanable;
import com.ralrerix.tools.mautils.utilities.cleaner.MemberResetCleanable;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;
import com.ralrerix.tools.mautils.utilities.xml.ExportToXML;
import com.ralrerix.tools.mcdgnstc.baseobjects.BaseConstants;
import com.ralrerix.tools.mcdgnstc.baseobjects.Logger;
import com.ralrerix.tools.mcdgnstc.baseobjects.LoggingCleaner;
import com.ralrerix.tools.mcdgnstc.baseobjects.StringHelpers;
import com.ralrerix.tools.mcdgnstc.baseobjects.XMLHelpers;
import com.ralrerix.tools.mcdgnstc.gui.MainFrame;
import com.ralrerix.tools.mcdgnstc.gui.components.MiscUtilities;
import com.ralrerix.tools.mcdgnstc.gui.components.NarrowOptionPane;
import com.ralrerix.tools.mcdgnstc.gui.components.OptionsConstants;
import com.ralrerix.tools.mcdgnstc.pluginapi.CallbackFactory;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.HealthCenterConnectors;
import com.ralrerix.tools.mcdgnstc.pluginapi.ObserverLevels;
import com.ralrerix.tools.mcdgnstc.pluginapi.SystemGUI;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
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

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Modal dialog that connects the GUI to a master health agent and caches the last machine and port
 * in Connection.xml under the GUI path. The access code is never written to that file.
 */
public class ConnectToDialog extends ESCapableJDialog implements Cleanable,
		DocumentListener, ActionListener {

	private static final long serialVersionUID = 1L;

	private static final int BroadSpace = 5;

	/**
	 * XML element names and file name of the cached connection
	 */
	private static final String IP_ADDRESS = "IPAddress";
	private static final String PORT = "Port";
	private static final String CREDENTIAL = "Credential";
	private static final String GUI_CONNECTION_XML = "Connection.xml";

	private final JTextField mIPField;
	private final JTextField mPortField;
	private final JPasswordField mPassword;
	private final JButton mConnectButton;

	private final MainFrame mMainFrame = MainFrame.getInstance();

	/**
	 * A local object used for cleaning up the created objects.
	 */
	private final LoggingCleaner mCleaner = new LoggingCleaner();

	private final HealthCenterConnectors.GUIToMHAConnector mGUIToMHAConnector;

	private final MemberResetCleanable<HealthCenterConnectors.GUIToMHAConnector.GUIToMHAConnection> mGUIToMHAConnection;

	public ConnectToDialog(HealthCenterConnectors.GUIToMHAConnector iGUIToMHAConnector)
			throws DiagnosticException {
		super(MainFrame.getInstance(), LocalizedStrings.getString("IDS_MFHEALTHCENTER_CONNECT_TO_MASTER_HEALTH_AGENT_DOTDOTDOT"), true);

		mGUIToMHAConnector = iGUIToMHAConnector;

		mIPField = new JTextField(20);
		mIPField.getDocument().addDocumentListener(this);

		mPortField = new JTextField(20);
		Document doc = new NumericDocument();
		mPortField.setDocument(doc);
		// The port field is preset to DEFAULT_PORT so Connect only needs a machine name; the
		// NumericDocument is installed before setText so the default goes through its filtering.
		mPortField.setText(Integer.toString(BaseConstants.DEFAULT_PORT));
		// The listener is attached to the new NumericDocument, since the one the field was built
		// with is replaced on the line above and would no longer report edits.
		doc.addDocumentListener(this);

		mPassword = new JPasswordField(20);
		SunBugFixes.fixLinuxPasswordField(mPassword);

		mConnectButton = new JButton(OptionsConstants.COMMAND_CONNECT);
		mConnectButton.setActionCommand(OptionsConstants.COMMAND_CONNECT);
		mConnectButton.addActionListener(this);
		// Connect starts disabled and is re-enabled only by document events, so the IP field must
		// have text before a connection can be attempted.
		mConnectButton.setEnabled(false);
		MiscUtilities.DiagnosticsJTextFieldConfig(mPassword, mConnectButton);
		MiscUtilities.DiagnosticsJTextFieldConfig(mIPField, mConnectButton);
		MiscUtilities.DiagnosticsJTextFieldConfig(mPortField, mConnectButton);

		JButton cancelButton = new JButton(OptionsConstants.COMMAND_CANCEL);
		cancelButton.setActionCommand(OptionsConstants.COMMAND_CANCEL);
		cancelButton.addActionListener(this);

		Box lButtonsBox = Box.createHorizontalBox();
		lButtonsBox.add(Box.createHorizontalGlue());
		lButtonsBox.add(mConnectButton);
		lButtonsBox.add(Box.createHorizontalStrut(BroadSpace));
		lButtonsBox.add(cancelButton);

		JPanel lDialogPanel = (JPanel) getContentPane();
		lDialogPanel.add(layoutComponent(), BorderLayout.CENTER);
		lDialogPanel.add(lButtonsBox, BorderLayout.SOUTH);
		lDialogPanel
				.add(Box.createRigidArea(new Dimension(100, 200)), BorderLayout.WEST);
		lDialogPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		lDialogPanel.setOpaque(false);
		JLayeredPane lDialogLayer = getLayeredPane();
		WaterMark lWaterMark =
				new WaterMark(
						lDialogLayer,
						((ImageIcon) IconUtilities.getIconPNG("connect_grey")).getImage(),
						new Dimension(0, 17), 1, .6F);
		lDialogLayer.add(lWaterMark, JLayeredPane.FRAME_CONTENT_LAYER);
		lDialogLayer.add(WaterMark.getWhitePanel(),
				JLayeredPane.FRAME_CONTENT_LAYER);
		pack();

		setLocationRelativeTo(mMainFrame);
		setResizable(false);
		// The menu bar is switched to its disconnected state while the dialog is up;
		// actionPerformed switches it back depending on whether a connection was made.
		mMainFrame.getMenuFactory().updateMenuBar(false);

		mGUIToMHAConnection =
				new MemberResetCleanable<HealthCenterConnectors.GUIToMHAConnector.GUIToMHAConnection>();

	}

	/**
	 * Initializes and displays this dialog box.
	 */
	public void initDialog() {
		/*
		 * Let the values in the XML file, if any, overwrite the default UI
		 * values. Errors in reading the file are ignored.
		 */
		try {
			// Any DiagnosticException while reading the cache leaves the default field values in
			// place; a missing or unreadable file never stops the dialog from opening.
			readFromXML();
		} catch (DiagnosticException e) {

		}

		setVisible(true);
	}

	/**
	 * This method layout all the sub-components inside the dialog.
	 * 
	 * @return Component
	 */
	private Component layoutComponent() {

		JLabel lIPLabel = GUIUtilities.initLabel("IDS_MFHEALTHCENTER_MACHINE_COLON", mIPField);

		JLabel lPortLabel =
				GUIUtilities.initLabel("IDS_MFHEALTHCENTER_PORTNUMBER_COLON", mPortField);

		JLabel lPasswordLabel =
				GUIUtilities.initLabel("IDS_MFHEALTHCENTER_ACCESS_CODE_COLON", mPassword);

		Dimension size = lIPLabel.getPreferredSize();

		if (lPortLabel.getPreferredSize().width > size.width) {
			size.width = lPortLabel.getPreferredSize().width;
		}

		if (lPasswordLabel.getPreferredSize().width > size.width) {
			size.width = lPasswordLabel.getPreferredSize().width;
		}

		// Add a 25 pixel padding
		size.width += 25;

		lIPLabel.setPreferredSize(size);
		lPortLabel.setPreferredSize(size);
		lPasswordLabel.setPreferredSize(size);

		Box box = Box.createVerticalBox();

		box.add(createEntryBox(lIPLabel, mIPField));
		box.add(Box.createVerticalStrut(BroadSpace));

		box.add(createEntryBox(lPortLabel, mPortField));
		box.add(Box.createVerticalStrut(BroadSpace));

		box.add(createEntryBox(lPasswordLabel, mPassword));
		box.add(Box.createVerticalStrut(BroadSpace));

		box.add(Box.createVerticalGlue());

		return box;
	}

	/**
	 * This method create a horizontal box for a compoent pair. These component
	 * pairs are: labels and text fields.
	 * 
	 * @param left
	 *            Component
	 * @param right
	 *            Component
	 * @return Component
	 */
	private Component createEntryBox(Component left, Component right) {
		Box box = Box.createHorizontalBox();

		box.add(Box.createHorizontalStrut(BroadSpace));
		box.add(left);
		box.add(Box.createHorizontalStrut(BroadSpace));
		box.add(right);
		box.add(Box.createHorizontalStrut(BroadSpace));
		box.add(Box.createHorizontalGlue());
		right.setMaximumSize(right.getPreferredSize());
		right.setSize(right.getPreferredSize());

		return box;
	}

	/**
	 * Saves the state of this dialog to XML.
	 * 
	 * @throws DiagnosticException
	 *             if an error occurs
	 */
	private void saveToXML() throws DiagnosticException {
		ExportToXML lXMLBuilder = new ExportToXML("GUI");
		StringBuffer lXMLOutput = new StringBuffer(); // The output
		StringBuffer lSB = new StringBuffer(); // The input

		lSB.append(CREDENTIAL);
		// Only the machine and port are saved; the password field is left out of the cached file.
		lSB.append("\n\t" + IP_ADDRESS + "=" + mIPField.getText());
		lSB.append("\n\t" + PORT + "=" + mPortField.getText());
		lSB.append("\n");

		// The lines in the StringBuffer are separated by \n, names and values
		// by =, and nested entries are indented with \t.
		lXMLBuilder.setStringAsInput(lSB, "\n", "=", "\t");
		lXMLBuilder.setStringOutput(lXMLOutput);
		lXMLBuilder.processExport();

		String fileName =
				StringHelpers.CombinePaths(mMainFrame.getGUIPath(), GUI_CONNECTION_XML);

		StringHelpers.WriteStringToFile(fileName, lXMLOutput.toString());
	}

	/**
	 * This method reads the cached IP address and port from XML.
	 * 
	 * @throws DiagnosticException
	 */
	private void readFromXML() throws DiagnosticException {
		String fileName =
				StringHelpers.CombinePaths(mMainFrame.getGUIPath(), GUI_CONNECTION_XML);
		String iXML = StringHelpers.ReadStringFromFile(fileName);

		Node lRootNode = XMLHelpers.GetRootNode(iXML);
		// The cache is read by position: the first child of the root must be the Credential
		// element, and its first two children are taken as IP address then port, matching the
		// order saveToXML writes them.
		Node node = lRootNode.getChildNodes().item(0);
		if (node.getNodeName().equals(CREDENTIAL)) {
			NodeList credential = node.getChildNodes();
			mIPField.setText(credential.item(0).getTextContent());
			mPortField.setText(credential.item(1).getTextContent());
		}
	}

	/**
	 * This method retrieve the system instance from the mGUIToMHAConnector
	 * object.
	 * 
	 * @return SystemGUI
	 */
	public SystemGUI getSystem() {
		return mGUIToMHAConnector.GetSystem();
	}

	/**
	 * This method get the text field value from mPortField. This should be a
	 * valid port number, otherwise an exception will be thrown.
	 * 
	 * @return int
	 * @throws DiagnosticException
	 */
	public int getPortNumber() throws DiagnosticException {
		// A non-numeric or empty text makes parseInt throw NumberFormatException, which is not a
		// DiagnosticException and so is not caught by the handler in actionPerformed.
		int port = Integer.parseInt(mPortField.getText());
		if (MiscUtilities.isValidPortNumber(port)) {
			return port;
		}
		throw new DiagnosticException(OptionsConstants.INVALID_PORT);
	}

	/**
	 * This method updates the status of the Connect button in this dialog box.
	 * The button is enabled only when the IP and port fields are not empty.
	 */
	private void updateConnectButtonStatus() {
		// Whitespace-only input counts as empty, so the button stays disabled for a field of
		// spaces.
		mConnectButton.setEnabled(!mIPField.getText().trim().isEmpty()
				&& !mPortField.getText().trim().isEmpty());
	}

	/**
	 * @see Cleanable
	 */
	@Override
	public void Clean() {
		// The held connection is released before the general cleaner runs.
		mGUIToMHAConnection.Clean();
		mCleaner.Clean();
	}

	/**
	 * @see DocumentListener
	 */
	@Override
	public void changedUpdate(DocumentEvent e) {
		updateConnectButtonStatus();
	}

	/**
	 * @see DocumentListener
	 */
	@Override
	public void insertUpdate(DocumentEvent e) {
		updateConnectButtonStatus();
	}

	/**
	 * @see DocumentListener
	 */
	@Override
	public void removeUpdate(DocumentEvent e) {
		updateConnectButtonStatus();
	}

	/**
	 * Event Handler of the available request items.
	 * 
	 * @see ActionListener
	 */
	@Override
	public void actionPerformed(ActionEvent e) {

		if (e.getActionCommand().equals(OptionsConstants.COMMAND_CONNECT)) {
			LoggingCleaner lCleaner = new LoggingCleaner();

			try {
				MiscUtilities.HourGlassCursor lHourGlassCursor = new MiscUtilities.HourGlassCursor(this);
				lCleaner.Add(lHourGlassCursor);
				// Any previous connection is released before a new one is attempted, so a failed
				// attempt leaves no connection held and the menu bar is then set to disconnected.
				mGUIToMHAConnection.reset();
				HealthCenterConnectors.GUIToMHAConnector.GUIToMHAConnection lGUIToMHAConnection =
						mGUIToMHAConnector.Connect(mIPField.getText(),
								getPortNumber(), new String(mPassword.getPassword()));
				mGUIToMHAConnection.setElement(lGUIToMHAConnection);
				// The cache is only written after Connect succeeds, so a failed attempt never
				// overwrites the last working machine and port.
				saveToXML();

				mMainFrame.initializeComponents();
				dispose();
			} catch (DiagnosticException ex) {
				ObserverLevels lLevels = new ObserverLevels();
				// After a failure, observers at every level are notified; an error from that
				// notification is ignored so the original error is still logged and shown.
				lLevels.Add("all");
				try {
					CallbackFactory.Get().Update(lLevels);
				} catch (DiagnosticException e1) {
				}

				Logger.GetLogger().Log("GUIDisplayError",
						"Trouble in ConnectToDialog: " + ex.getLocalizedMessage());
				NarrowOptionPane.createPopupWindow(ex,
						JOptionPane.ERROR_MESSAGE, this);
			} finally {
				// Runs on success and on failure: the menu bar reflects whether a connection is
				// now held, and the hourglass cursor is restored by the local cleaner.
				mMainFrame.getMenuFactory().updateMenuBar(
						!mGUIToMHAConnection.isNull());
				lCleaner.Clean();
			}
		} else if (e.getActionCommand().equals(OptionsConstants.COMMAND_CANCEL)) {
			dispose();
		}

	}

}
