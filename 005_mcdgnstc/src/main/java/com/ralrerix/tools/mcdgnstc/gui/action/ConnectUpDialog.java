/*
 * Shows a modal dialog that takes an agent machine name and an access code, then asks the topology
 * graph to connect up under a parent node. The constructor builds the fields and buttons,
 * registers this object as their document and action listener, and lays them out over a watermark.
 * Before the user presses OK, a caller sets the parent node with setParentNode and fills or
 * empties the fields with populateData or clearData. OK wraps the access code in an
 * AgentAuthentication and calls upConnection. A success closes the dialog; a DiagnosticException
 * is logged and shown while the dialog stays open.
 */
package com.ralrerix.tools.mcdgnstc.gui.action;

import com.ralrerix.tools.mautils.guicontrols.WaterMark;
import com.ralrerix.tools.mautils.guicontrols.dialogs.ESCapableJDialog;
import com.ralrerix.tools.mautils.icons.IconUtilities;
import com.ralrerix.tools.mautils.utilities.GUIUtilities;
import com.ralrerix.tools.mautils.utilities.SunBugFixes;
import com.ralrerix.tools.mcdgnstc.baseobjects.Logger;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection.authentication.AgentAuthentication;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection.authentication.Authentication;
import com.ralrerix.tools.mcdgnstc.gui.MainFrame;
import com.ralrerix.tools.mcdgnstc.gui.components.MiscUtilities;
import com.ralrerix.tools.mcdgnstc.gui.components.NarrowOptionPane;
import com.ralrerix.tools.mcdgnstc.gui.components.OptionsConstants;
import com.ralrerix.tools.mcdgnstc.gui.navigation.TopologyGraph;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;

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
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class ConnectUpDialog extends ESCapableJDialog implements
		DocumentListener, ActionListener {

	private static final long serialVersionUID = 1L;

	private static final int BroadSpace = 5;

	private final JTextField mIPField;
	private final JPasswordField mCodeField;
	private final JButton mAttachButton;
	private final MainFrame mMainFrame = MainFrame.getInstance();

	/**
	 * Set only by setParentNode and passed unchanged to upConnection, so it is still null if OK is
	 * pressed before that call.
	 */
	private String mParentNode;

	private final TopologyGraph mTopologyGraph;

	public ConnectUpDialog(TopologyGraph iTopologyGraph)
			throws DiagnosticException {

		super(MainFrame.getInstance(), true);

		mTopologyGraph = iTopologyGraph;

		// Create components
		mIPField = new JTextField(15);
		// Capping the maximum size at the preferred size keeps the horizontal box from stretching
		// the field across the whole row.
		mIPField.setMaximumSize(mIPField.getPreferredSize());
		mIPField.setSize(mIPField.getPreferredSize());
		mIPField.getDocument().addDocumentListener(this);

		mCodeField = new JPasswordField(15);
		SunBugFixes.fixLinuxPasswordField(mCodeField);
		mCodeField.setMaximumSize(mCodeField.getPreferredSize());
		mCodeField.setSize(mCodeField.getPreferredSize());
		// Edits to the code field also re-run the button check, but that check reads only the
		// machine field, so the result is the same.
		mCodeField.getDocument().addDocumentListener(this);

		mAttachButton = new JButton(OptionsConstants.COMMAND_OK);
		mAttachButton.setActionCommand(OptionsConstants.COMMAND_OK);
		mAttachButton.addActionListener(this);
		// Starts disabled because the machine field is empty; the first insert of non-blank text
		// enables it.
		mAttachButton.setEnabled(false);
		MiscUtilities.DiagnosticsJTextFieldConfig(mIPField, mAttachButton);
		MiscUtilities.DiagnosticsJTextFieldConfig(mCodeField, mAttachButton);

		JButton cancelButton = new JButton(OptionsConstants.COMMAND_CANCEL);
		cancelButton.setActionCommand(OptionsConstants.COMMAND_CANCEL);
		cancelButton.addActionListener(this);

		// Layout components horizontally
		Box lButtonsBox = Box.createHorizontalBox();
		lButtonsBox.add(Box.createHorizontalGlue());
		lButtonsBox.add(mAttachButton);
		lButtonsBox.add(Box.createHorizontalStrut(BroadSpace));
		lButtonsBox.add(cancelButton);

		JPanel lDialogPanel = (JPanel) getContentPane();
		lDialogPanel.add(layoutComponent(), BorderLayout.CENTER);
		lDialogPanel.add(lButtonsBox, BorderLayout.SOUTH);
		lDialogPanel
				.add(Box.createRigidArea(new Dimension(100, 180)), BorderLayout.WEST);
		// The content pane is made non-opaque so the watermark and white panel added to the
		// frame-content layer below show through it.
		lDialogPanel.setOpaque(false);
		lDialogPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		JLayeredPane lDialogLayer = getLayeredPane();
		WaterMark lWaterMark =
				new WaterMark(
						lDialogLayer,
						((ImageIcon) IconUtilities.getIconPNG("connect_grey")).getImage(),
						new Dimension(0, 0), .75F, .75F);

		lDialogLayer.add(lWaterMark, JLayeredPane.FRAME_CONTENT_LAYER);
		lDialogLayer.add(WaterMark.getWhitePanel(),
				JLayeredPane.FRAME_CONTENT_LAYER);
		pack();

		setLocationRelativeTo(mMainFrame);
		setResizable(false);

	}

	/**
	 * Fill the dialog box with an IP address and an access code.
	 * 
	 * @param lIPAddress
	 *            the IP address to show
	 * @param lCode
	 *            the access code to show
	 */
	public void populateData(String lIPAddress, String lCode) {

		// setText fires document events, so the OK button follows the new machine text; for
		// example, clearData empties the field and the remove event disables the button.
		mIPField.setText(lIPAddress);
		mCodeField.setText(lCode);
	}

	/**
	 * Clear the IP address and access code fields of the dialog box.
	 */
	public void clearData() {
		populateData("", "");
	}

	/**
	 * Layout all the sub-components inside this dialog box and return the root
	 * container.
	 * 
	 * @return Component the root container of this dialog box
	 */
	private Component layoutComponent() {

		// Layout components vertically
		JLabel lIPLabel =
				new JLabel(OptionsConstants.CONNECT_AGENT_NAME + ":");

		JLabel lCodeLabel =
				GUIUtilities.initLabel("IDS_MFHEALTHCENTER_ACCESS_CODE_COLON", mCodeField);
		JTextArea lMessage =
				MiscUtilities.createTextArea(
						OptionsConstants.CONNECT_UP_WARNING, false);

		// Both labels get the width of the wider one plus 15, so the two fields start at the same
		// x; labels of 60 and 90 pixels both become 105.
		Dimension size = lIPLabel.getPreferredSize();

		if (lCodeLabel.getPreferredSize().width > size.width) {
			size.width = lCodeLabel.getPreferredSize().width;
		}

		// Add a 15 pixel padding
		size.width += 15;

		lIPLabel.setPreferredSize(size);
		lCodeLabel.setPreferredSize(size);

		Box box = Box.createVerticalBox();

		box.add(Box.createVerticalStrut(BroadSpace));
		box.add(MiscUtilities.createEntryBox(lIPLabel, mIPField));
		box.add(Box.createVerticalStrut(BroadSpace));
		box.add(MiscUtilities.createEntryBox(lCodeLabel, mCodeField));
		box.add(Box.createVerticalStrut(BroadSpace));

		// The warning text sits left-aligned below the two entry rows.
		box.add(MiscUtilities.alignComponentToTheLeft(lMessage));

		box.add(Box.createVerticalStrut(BroadSpace));
		box.add(Box.createVerticalStrut(BroadSpace));

		return box;
	}

	private void updateConnectButtonStatus() {
		// Trimming keeps a name made only of spaces from enabling OK; the access code is not
		// checked, so an empty code is allowed.
		mAttachButton.setEnabled(!mIPField.getText().trim().isEmpty());
	}

	/**
	 * Set the parent node passed to the topology graph when connecting up.
	 * 
	 * @param iParentNode
	 *            the parent node
	 */
	public void setParentNode(String iParentNode) {
		mParentNode = iParentNode;
	}

	/**
	 * Process user action on buttons.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {

		if (e.getActionCommand().equals(OptionsConstants.COMMAND_OK)) {
			try {

				// The password field returns a char array, which is turned into the String that
				// AgentAuthentication takes.
				String lAccessCode = new String(mCodeField.getPassword());
				Authentication lAuthentication =
						new AgentAuthentication(lAccessCode);

				// The machine text is passed untrimmed, so surrounding spaces that passed the
				// button check reach upConnection.
				mTopologyGraph.upConnection(mParentNode, mIPField.getText(),
						lAuthentication);
				// Reached only when upConnection returns without throwing; on failure the dialog
				// and its entries remain for the user to correct and retry.
				dispose();

			} catch (DiagnosticException ex) {

				String message =
						"Trouble in TopologyGraph upConnection: "
								+ ex.getLocalizedMessage();

				// The failure is logged under the "GUIDisplayError" key and then shown to the user
				// in a popup owned by this dialog.
				Logger.GetLogger().Log("GUIDisplayError", message);
				NarrowOptionPane.createPopupWindow(ex,
						JOptionPane.ERROR_MESSAGE, this);

			}
		} else if (e.getActionCommand().equals(OptionsConstants.COMMAND_CANCEL)) {
			// Cancel closes the dialog without reading the fields, so nothing is sent to the
			// topology graph.
			dispose();
		}

	}

	/**
	 * Does nothing.
	 * 
	 * @param e
	 *            DocumentEvent
	 */
	@Override
	public void changedUpdate(DocumentEvent e) {
	}

	/**
	 * Updates the status of Attach button.
	 * 
	 * @param e
	 *            DocumentEvent
	 */
	@Override
	public void insertUpdate(DocumentEvent e) {
		updateConnectButtonStatus();
	}

	/**
	 * Updates the status of Attach button.
	 * 
	 * @param e
	 *            DocumentEvent
	 */
	@Override
	public void removeUpdate(DocumentEvent e) {
		updateConnectButtonStatus();
	}

}
