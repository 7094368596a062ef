/*
 * A modal dialog that collects a new access code for one node and sends it to the main frame's
 * system through ChangeNodeAccessCode. The caller names the node with SetLowerNodeName before
 * showing the dialog, and the OK handler reads that field at click time. On success the dialog is
 * disposed; any Throwable is wrapped in a DiagnosticException, logged and shown in a popup, and
 * the dialog stays open. The document listener methods are all empty, so the OK button's enabled
 * state never follows the field's contents.
 */
package com.ralrerix.tools.mcdgnstc.gui.action;

import com.ralrerix.tools.mautils.guicontrols.WaterMark;
import com.ralrerix.tools.mautils.guicontrols.dialogs.ESCapableJDialog;
import com.ralrerix.tools.mautils.icons.IconUtilities;
import com.ralrerix.tools.mautils.utilities.GUIUtilities;
import com.ralrerix.tools.mautils.utilities.SunBugFixes;
import com.ralrerix.tools.mcdgnstc.baseobjects.Logger;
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

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Implements OptionsConstants, so COMMAND_OK and COMMAND_CANCEL are used here without
 * qualification.
 */
public class ChangeAccessCodeDialog extends ESCapableJDialog implements OptionsConstants,DocumentListener, ActionListener{
	
	/**
	 *  Required for all serializable data objects
	 */
	private static final long serialVersionUID = 1L;
	private static final int BroadSpace	= 5;	
	/**
	 *  Text field to hold access code, set to initially-blank
	 */
	private final JPasswordField	mCodeField;
	
	/**
	 * Button used to confirm the new access code
	 */
	private final JButton	mOKButton;
	
	/**
	 * Main GUI Frame
	 */
	private final MainFrame mMainFrame;
	

	
	/**
	 * The lower node name which need to change access code.  There is no default value.
	 */
	private String	mLowerNodeName;


	
	/**
	 * Constructor of this dialog.
	 */
	public ChangeAccessCodeDialog() throws DiagnosticException {
		// Modal, owned by the main frame, with no title passed.
		super(MainFrame.getInstance(),true);
		
		mMainFrame = MainFrame.getInstance();
		
		mCodeField		= new JPasswordField(15);
		
		SunBugFixes.fixLinuxPasswordField(mCodeField);
		
		mCodeField.setMaximumSize(mCodeField.getPreferredSize());
		mCodeField.setSize(mCodeField.getPreferredSize());
		
		//为mCodeField加上document监听器
		mCodeField.getDocument().addDocumentListener(this);
		
		// Never disabled, because the document listener does nothing; pressing OK with an empty
		// field sends an empty string as the code.
		mOKButton 		= new JButton(COMMAND_OK);
		mOKButton.setActionCommand(COMMAND_OK);
		mOKButton.addActionListener(this);
		
		MiscUtilities.DiagnosticsJTextFieldConfig(mCodeField, mOKButton);
		
		
		JButton cancelButton = new JButton(COMMAND_CANCEL);
		cancelButton.setActionCommand(COMMAND_CANCEL);
		cancelButton.addActionListener(this);
		
		Box lButtonsBox = Box.createHorizontalBox();
		lButtonsBox.add(Box.createHorizontalGlue());
		lButtonsBox.add(mOKButton);
		lButtonsBox.add(Box.createHorizontalStrut(BroadSpace));
		lButtonsBox.add(cancelButton);

		JPanel lDialogPanel = (JPanel)this.getContentPane();
		lDialogPanel.add(layoutComponent(), BorderLayout.CENTER);
		lDialogPanel.add(lButtonsBox, BorderLayout.SOUTH);
		lDialogPanel.add(Box.createRigidArea(new Dimension(100, 120)), BorderLayout.WEST);

		lDialogPanel.setOpaque(false);
		
		lDialogPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		
		//画背景图
		JLayeredPane lDialogLayer = this.getLayeredPane();
		WaterMark iWaterMarkFTP = new WaterMark(lDialogLayer,((ImageIcon)IconUtilities.getIconPNG("connect_grey")).getImage(), new Dimension(0, 0), 0.75f, 0.75f);		
		lDialogLayer.add(iWaterMarkFTP, JLayeredPane.FRAME_CONTENT_LAYER);
		lDialogLayer.add(WaterMark.getWhitePanel(), JLayeredPane.FRAME_CONTENT_LAYER);

		// Closing the window from its frame disposes it, the same end as Cancel.
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		
		this.pack();
		this.setLocationRelativeTo(mMainFrame);
		
		this.setResizable(false);
	}
		
	public void clearData(){
		mCodeField.setText("");
	}
	
	private Component layoutComponent() {
		
		JLabel lCodeLabel = GUIUtilities.initLabel("IDS_MFHEALTHCENTER_ACCESS_CODE_COLON", mCodeField);
		
		//宽度对齐
		Dimension size = lCodeLabel.getPreferredSize();
		// Adds 15 pixels of padding to the label's preferred width, for example 80 becomes 95.
		size.width += 15;
		lCodeLabel.setPreferredSize(size);
	
		Box box = Box.createVerticalBox();
		
		box.add(Box.createVerticalStrut(BroadSpace));
		box.add(MiscUtilities.createEntryBox(lCodeLabel, mCodeField));
		box.add(Box.createVerticalStrut(BroadSpace));
		return box;
	}
	
	/**
	 * Sets the node display name which will change access code
	 * @param iLowerNodeName: Node whose access code will be changed
	 */
	public void SetLowerNodeName(String iLowerNodeName){
		// Stored for the OK handler, which passes whatever value it holds at click time, null
		// included if this was never called.
		mLowerNodeName = iLowerNodeName;
	}

	/**
	 * Check to see what action was performed.  If OK, try to change the access code.  If Cancel, dispose window.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getActionCommand().equals(COMMAND_OK)) {
			try {
				
					// getPassword returns the characters as an array; they are turned into a
					// String for the call below.
					String lAccessCode = new String(mCodeField.getPassword());					
					
					// Hands the main frame's system, the stored node name and the typed code to
					// the helper.
					com.ralrerix.tools.mcdgnstc.pluginapi.System.ExMethodsHelper.ChangeNodeAccessCode(mMainFrame.getSystem(),mLowerNodeName,lAccessCode);
					// Reached only when the helper returns without throwing, so a failed change
					// leaves the dialog open.
					dispose();
			} catch(Throwable ex) {
				// Catches every Throwable and builds one exception from its message, then adds the
				// exception's class name, the cause's class name when there is a cause, and a
				// fixed context text.
				DiagnosticException lEx = new DiagnosticException(ex.getLocalizedMessage());
				lEx.AddMessage(ex.getClass().getName());
				if(ex.getCause() != null) {
					lEx.AddMessage(ex.getCause().getClass().getName());
				}
				lEx.AddMessage("Trouble in TopologyGraph ChangeAccessCode: ");
				Logger.GetLogger().Log("GUIDisplayError", lEx.getLocalizedMessage());
				NarrowOptionPane.createPopupWindow(lEx, JOptionPane.ERROR_MESSAGE, this);
			}
		} else if (e.getActionCommand().equals(COMMAND_CANCEL)) {
			// Cancel closes the dialog without calling the helper.
			dispose();
		}
	}

	/**
	 * Do nothing.
	 */
	public void insertUpdate(DocumentEvent e) {
	}

	/**
	 * Do nothing.
	 */
	public void removeUpdate(DocumentEvent e) {
	}

	/**
	 * Do nothing.
	 */
	public void changedUpdate(DocumentEvent e) {
	}

}
