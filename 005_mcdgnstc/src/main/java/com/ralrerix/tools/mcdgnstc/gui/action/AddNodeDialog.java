package com.ralrerix.tools.mcdgnstc.gui.action;

import com.ralrerix.tools.mautils.guicontrols.WaterMark;
import com.ralrerix.tools.mautils.guicontrols.dialogs.ESCapableJDialog;
import com.ralrerix.tools.mautils.guicontrols.text.NumericDocument;
import com.ralrerix.tools.mautils.icons.IconUtilities;
import com.ralrerix.tools.mautils.utilities.GUIUtilities;
import com.ralrerix.tools.mautils.utilities.SunBugFixes;
import com.ralrerix.tools.mcdgnstc.baseobjects.BaseConstants;
import com.ralrerix.tools.mcdgnstc.baseobjects.Logger;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionInfo;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection.authentication.AgentAuthentication;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection.authentication.Authentication;
import com.ralrerix.tools.mcdgnstc.gui.MainFrame;
import com.ralrerix.tools.mcdgnstc.gui.components.MiscUtilities;
import com.ralrerix.tools.mcdgnstc.gui.components.NarrowOptionPane;
import com.ralrerix.tools.mcdgnstc.gui.components.OptionsConstants;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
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
 * Extended from JDialog, this dialog is used to add a TopologyNode
 * to a showing TopologyHierarchyGraph. 
 *
 */
public class AddNodeDialog extends ESCapableJDialog implements OptionsConstants, DocumentListener, ActionListener {

	/**
	 *  Required for all serializable data objects
	 */
	private static final long serialVersionUID = 1L;
	private static final int BroadSpace	= 5;

	
	/**
	 * Text field to hold the machine name, initially taken from the connect-to value
	 */
	private final JTextField 	mIPField;
	
	
	/**
	 *  Text field to hold port number, with default value BaseConstants.DEFAULT_PORT
	 */
	private final JTextField	mPortField;
	
	/**
	 *  Text field to hold access code, set to initially-blank
	 */
	private final JPasswordField	mCodeField;
	
	/**
	 * Button used to add the node
	 */
	private final JButton	mAddButton;
	
	/**
	 * Main GUI Frame
	 */
	private final MainFrame mMainFrame;
	

	
	/**
	 * The TopologyNode to which this node added.  There is no default value.
	 */
	private String	mConnectFrom;
	
	/**
	 * Indicate whether or not the cancel button is pushed
	 */
	private boolean mCancelPushed;
	
	/**
	 * Indicate whether or not the agent was added successfully
	 */
	private boolean mAddSucceeded;
	
	/**
	 * Constructor of this dialog.
	 * 
	 * @param iConnectFrom: 	The FQDN of TopologyNode to connect from, can be null
	 * @param iConnectTo: 		The FQDN for TopologyNode to connect to, optionally followed by ":port"
	 * @param isMachineNameChangeable:	Whether or not the machine name can be edited
	 */
	public AddNodeDialog(String iConnectFrom, String iConnectTo, boolean isMachineNameChangeable) throws DiagnosticException {
		// Modal dialog owned by the main frame, so the caller blocks in setVisible(true) until the
		// dialog is disposed.
		super(MainFrame.getInstance(),true);
		
		// Any window close, except the dispose after a successful add, marks the dialog as
		// cancelled.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				this.closeGUI();
			}

			public void windowClosed(WindowEvent e) {
				if (!mAddSucceeded) {
					this.closeGUI();
				}
			}

			private void closeGUI() {
				mCancelPushed = true;
			}
		});
		
		
		// Reset explicitly after the listener is registered so a fresh dialog starts as not
		// cancelled.
		mCancelPushed = false;
		mMainFrame = MainFrame.getInstance();

		mConnectFrom = iConnectFrom;
		
		mIPField 		= new JTextField(15);
		int lPort = BaseConstants.DEFAULT_PORT;
		// Splits "host:port" on every colon, so an IPv6 literal such as "fe80::1" keeps only
		// "fe80" as the machine name.
		String[] lStrings = iConnectTo.split(":");
		// A port part that fails to parse falls back silently to DEFAULT_PORT; for example "srv:abc"
		// gives srv and DEFAULT_PORT.
		if (lStrings.length > 1){
			try {
				 lPort = Integer.valueOf(lStrings[1]);
			}
			catch (NumberFormatException nfe){
			}
		}
		String lMachineName = lStrings[0];
		mIPField.setText(lMachineName);
		// When the machine name is fixed, the field is also disabled so it cannot take focus or be
		// copied into.
		mIPField.setEditable(isMachineNameChangeable);
		mIPField.setEnabled(isMachineNameChangeable);
		
		// Capping the maximum size keeps the box layout from stretching the field to the dialog
		// width.
		mIPField.setMaximumSize(mIPField.getPreferredSize());
		mIPField.setSize(mIPField.getPreferredSize());
		
		//为mIPField加上document监听器
		mIPField.getDocument().addDocumentListener(this);
		
		mPortField 		= new JTextField(15);
		
		
		mPortField.setMaximumSize(mPortField.getPreferredSize());
		mPortField.setSize(mPortField.getPreferredSize());
		
		//修改PortField的Document，只容许往里键入数字
		Document doc = new NumericDocument();
		// The numeric document must be installed before the text is set, otherwise the initial
		// port would go into the replaced document.
		mPortField.setDocument(doc);
		
		// Setting text here fires no button update yet, because the listener is added only after
		// this line.
		mPortField.setText(Integer.toString(lPort));
		
		//为mPortField加上document监听器
		doc.addDocumentListener(this);
		
		
		mCodeField		= new JPasswordField(15);
		
		// Applied before the listener is attached so that any document the fix installs is the one
		// being listened to.
		SunBugFixes.fixLinuxPasswordField(mCodeField);
		
		mCodeField.setMaximumSize(mCodeField.getPreferredSize());
		mCodeField.setSize(mCodeField.getPreferredSize());
		
		//为mCodeField加上document监听器
		mCodeField.getDocument().addDocumentListener(this);
		
		mAddButton 		= new JButton(COMMAND_ADD);
		mAddButton.setActionCommand(COMMAND_ADD);
		mAddButton.addActionListener(this);
		// With a fixed machine name the fields are already filled, so Add starts enabled; an
		// editable name starts with Add disabled until both fields have text.
		mAddButton.setEnabled(!isMachineNameChangeable);
		
		
		// Registered for all three fields so the same Add button is tied to each of them.
		MiscUtilities.DiagnosticsJTextFieldConfig(mIPField, mAddButton);
		MiscUtilities.DiagnosticsJTextFieldConfig(mPortField, mAddButton);
		MiscUtilities.DiagnosticsJTextFieldConfig(mCodeField, mAddButton);
		
		
		JButton cancelButton = new JButton(COMMAND_CANCEL);
		cancelButton.setActionCommand(COMMAND_CANCEL);
		cancelButton.addActionListener(this);
		
		Box lButtonsBox = Box.createHorizontalBox();
		lButtonsBox.add(Box.createHorizontalGlue());
		lButtonsBox.add(mAddButton);
		lButtonsBox.add(Box.createHorizontalStrut(BroadSpace));
		lButtonsBox.add(cancelButton);

		JPanel lDialogPanel = (JPanel)this.getContentPane();
		lDialogPanel.add(layoutComponent(), BorderLayout.CENTER);
		lDialogPanel.add(lButtonsBox, BorderLayout.SOUTH);
		// The fixed 100 by 120 area on the left leaves room for the watermark image drawn behind
		// the content.
		lDialogPanel.add(Box.createRigidArea(new Dimension(100, 120)), BorderLayout.WEST);

		// The content pane must be transparent, or it would hide the watermark and white panel
		// placed on the lower layer.
		lDialogPanel.setOpaque(false);
		
		lDialogPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		
		//画背景图
		JLayeredPane lDialogLayer = this.getLayeredPane();
		WaterMark iWaterMarkFTP = new WaterMark(lDialogLayer,((ImageIcon)IconUtilities.getIconPNG("connect_grey")).getImage(), new Dimension(0, 0), 0.75f, 0.75f);		
		// Both panels go on the frame content layer under the transparent content pane; the
		// watermark is added first.
		lDialogLayer.add(iWaterMarkFTP, JLayeredPane.FRAME_CONTENT_LAYER);
		lDialogLayer.add(WaterMark.getWhitePanel(), JLayeredPane.FRAME_CONTENT_LAYER);

		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		
		this.pack();
		this.setLocationRelativeTo(mMainFrame);
		
		this.setResizable(false);
	}
	
	/**
	 * Replacing the texts fires the document listeners, so the Add button state follows the new
	 * values.
	 */
	public void populateData(String lIPAddress, int lPort, String lCode){
		mIPField.setText(lIPAddress);
		mPortField.setText(Integer.toString(lPort));
		mCodeField.setText(lCode);
	}
	
	public void clearData(){
		mIPField.setText("");

		// Resets to the same default port used by the constructor when no port is given.
		int lPort = BaseConstants.DEFAULT_PORT;
		mPortField.setText(Integer.toString(lPort));
		
		mCodeField.setText("");
	}
	
	
	
	/**
	 * Builds the three label and field rows; the labels are given one common width so the fields
	 * line up.
	 */
	private Component layoutComponent() {
		
		JLabel lIPLabel = GUIUtilities.initLabel("IDS_MFHEALTHCENTER_MACHINE_COLON", mIPField);
		JLabel lPortLabel = GUIUtilities.initLabel("IDS_MFHEALTHCENTER_PORTNUMBER_COLON", mPortField);
		JLabel lCodeLabel = GUIUtilities.initLabel("IDS_MFHEALTHCENTER_ACCESS_CODE_COLON", mCodeField);
		
		//宽度对齐
		Dimension size = lIPLabel.getPreferredSize();
		if(lPortLabel.getPreferredSize().width > size.width) {
			size.width = lPortLabel.getPreferredSize().width;
		}
		if(lCodeLabel.getPreferredSize().width > size.width) {
			size.width = lCodeLabel.getPreferredSize().width;
		}
		// Example: label widths 60, 80 and 70 give every label a width of 95 (80 plus 15 padding).
		size.width += 15;
		lIPLabel.setPreferredSize(size);
		lPortLabel.setPreferredSize(size);
		lCodeLabel.setPreferredSize(size);
		
		Box box = Box.createVerticalBox();
		box.add(Box.createVerticalStrut(BroadSpace));
		box.add(MiscUtilities.createEntryBox(lIPLabel, mIPField));
		box.add(Box.createVerticalStrut(BroadSpace));
		box.add(MiscUtilities.createEntryBox(lPortLabel, mPortField));
		box.add(Box.createVerticalStrut(BroadSpace));
		box.add(MiscUtilities.createEntryBox(lCodeLabel, mCodeField));
		box.add(Box.createVerticalStrut(BroadSpace));
		return box;
	}
	
	/**
	 * Returns the port number
	 */
	public int getPort() {
		// Throws NumberFormatException on an empty field, and the numeric document does not stop a
		// value too large for an int.
		return Integer.parseInt(mPortField.getText());
	}
	
	/**
	 * Sets the parent node of this node
	 * @param iParentNode: Parent node to which to connect
	 */
	public void setParentNode(String iParentNode){
		mConnectFrom = iParentNode;
	}
	
	/**
	 * Enable or disable the Add JButton depending on whether any data exists in
	 * the JTextField
	 *
	 */
	private void updateConnectButtonStatus(){
		//要求IP地址和端口不为空
		mAddButton.setEnabled(!mIPField.getText().trim().isEmpty() && !mPortField.getText().trim().isEmpty());		
	}

	/**
	 * Check to see what action was performed.  If Add, try to add a new node.  If Cancel/Close, dispose window.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getActionCommand().equals(COMMAND_ADD)) {
			Logger.GetLogger().Log("AddAgentTrace","GUI Start");

			Logger.GetLogger().Log("AddAgentTrace","GUI getPort");	
			// Read outside the try block, so a parse failure here is not turned into the error
			// popup below.
			int port = getPort();
			Logger.GetLogger().Log("AddAgentTrace","~GUI getPort");
			
			if(MiscUtilities.isValidPortNumber(port)) {
				try {
					Logger.GetLogger().Log("AddAgentTrace","GUI getPassword and Authentication");
					// The password chars are copied into a String; the field's array is left as it
					// is.
					String lAccessCode = new String(mCodeField.getPassword());
					Authentication lAuthentication = new AgentAuthentication(lAccessCode);
					String lAddress = mIPField.getText();
					Logger.GetLogger().Log("AddAgentTrace","~GUI getPassword and Authentication");
					
					Logger.GetLogger().Log("AddAgentTrace","GUI System.AddAgent");
					// New agents are always added as a down connection from mConnectFrom, which
					// may be null.
					mMainFrame.getSystem().AddAgent(mConnectFrom,new ConnectionInfo(lAddress, port, ConnectionInfo.CONNECTION_DIRECTION.DOWN_CONNECTION,lAuthentication));
					Logger.GetLogger().Log("AddAgentTrace","~GUI System.AddAgent");
					
					Logger.GetLogger().Log("AddAgentTrace","GUI dispose");
					// Disposed only after AddAgent returns; on any failure the dialog stays open
					// so the user can correct the input.
					mAddSucceeded = true;
					dispose();
					Logger.GetLogger().Log("AddAgentTrace","~GUI dispose");			
				} catch(Throwable ex) {
					DiagnosticException lEx = new DiagnosticException(ex.getLocalizedMessage());
					lEx.AddMessage(ex.getClass().getName());
					if(ex.getCause() != null) {
						lEx.AddMessage(ex.getCause().getClass().getName());
					}
					lEx.AddMessage("Trouble in TopologyGraph addNode: ");
					Logger.GetLogger().Log("GUIDisplayError", lEx.getLocalizedMessage());
					NarrowOptionPane.createPopupWindow(lEx, JOptionPane.ERROR_MESSAGE, this);
				}
			} else {
				// Invalid ports keep the dialog open with the entered values.
				NarrowOptionPane.createPopupWindow(OptionsConstants.INVALID_PORT, JOptionPane.ERROR_MESSAGE, this);
			}
			Logger.GetLogger().Log("AddAgentTrace","GUI Finish");
		} else if (e.getActionCommand().equals(COMMAND_CANCEL)) {
			// Set before dispose, although the closed-window listener would also set it.
			mCancelPushed = true;
			dispose();
		}
	}

	/**
	 * Called when text inserted, check addButton.
	 */
	public void insertUpdate(DocumentEvent e) {
		// Runs on each edit of any of the three fields, since this dialog listens to all their
		// documents.
		updateConnectButtonStatus();
	}

	/**
	 * Called when text removed, check addButton.
	 */
	public void removeUpdate(DocumentEvent e) {
		updateConnectButtonStatus();
	}

	/**
	 * Do nothing.
	 */
	public void changedUpdate(DocumentEvent e) {
	}

	/**
	 * True after Cancel or any window close or dispose other than the one after a successful add.
	 */
	public boolean WasCancelPushed() {
		return mCancelPushed;
	}
}
