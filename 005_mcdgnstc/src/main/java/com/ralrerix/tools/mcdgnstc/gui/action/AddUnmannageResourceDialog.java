/*
 * A modal dialog that asks for one resource name and adds it to the TopologyGraph given to its
 * constructor. The OK button starts disabled and is re-enabled by the document listener whenever
 * the field holds non-blank text. On OK, the field text goes to TopologyGraph.addNode, and the
 * dialog is disposed only if that call returns normally; a DiagnosticException is logged and shown
 * in a popup while the dialog stays open for another try.
 */
package com.ralrerix.tools.mcdgnstc.gui.action;

import com.ralrerix.tools.mautils.guicontrols.WaterMark;
import com.ralrerix.tools.mautils.guicontrols.dialogs.ESCapableJDialog;
import com.ralrerix.tools.mautils.icons.IconUtilities;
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
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Implements both listener interfaces itself, so the field's document changes and both buttons'
 * clicks all arrive at this object.
 */
public class AddUnmannageResourceDialog extends ESCapableJDialog implements DocumentListener, ActionListener {

	private static final long serialVersionUID = 1L;
	private static final int BroadSpace = 5;
	
	/**
	 * Empty text field to hold Resource, initially-blank
	 */
	private final JTextField mResourceField;

	/**
	 * Button used to add Resource
	 */
	private final JButton	mAddButton;
	
	/**
	 * Main GUI Frame
	 */
	private final MainFrame mMainFrame;
	
	/**
	 * The graph that the OK handler adds the resource to; fixed at construction.
	 */
	private final TopologyGraph mTopologyGraph;

	/**
	 * Constructor of this dialog.
	 */
	public AddUnmannageResourceDialog(TopologyGraph iTopologyGraph) throws DiagnosticException {
		// Builds a modal dialog owned by the main frame, titled with the unmanaged-resource
		// command text.
		super(MainFrame.getInstance(),OptionsConstants.COMMAND_UNMANNAGE_RESOURCE,true);
		
		mMainFrame = MainFrame.getInstance();

		mTopologyGraph = iTopologyGraph;
		
		mResourceField 		= new JTextField(15);
		
		mResourceField.setMaximumSize(mResourceField.getPreferredSize());
		mResourceField.setSize(mResourceField.getPreferredSize());
		
		
		//为mResourceField加上document监听器
		mResourceField.getDocument().addDocumentListener(this);
				
		mAddButton 		= new JButton(OptionsConstants.COMMAND_OK);
		mAddButton.setActionCommand(OptionsConstants.COMMAND_OK);
		mAddButton.addActionListener(this);
		// Starts disabled because the field starts empty; updateConnectButtonStatus turns it on
		// once non-blank text is typed.
		mAddButton.setEnabled(false);
		
		MiscUtilities.DiagnosticsJTextFieldConfig(mResourceField, mAddButton);
		
		JButton cancelButton = new JButton(OptionsConstants.COMMAND_CANCEL);
		cancelButton.setActionCommand(OptionsConstants.COMMAND_CANCEL);
		cancelButton.addActionListener(this);
		
		// Glue first pushes both buttons to the right edge, with Cancel placed to the left of OK.
		Box lButtonsBox = Box.createHorizontalBox();
		lButtonsBox.add(Box.createHorizontalGlue());
		lButtonsBox.add(cancelButton);
		lButtonsBox.add(Box.createHorizontalStrut(BroadSpace));
		lButtonsBox.add(mAddButton);

		JPanel lDialogPanel = (JPanel)this.getContentPane();
		lDialogPanel.add(layoutComponent(), BorderLayout.CENTER);
		lDialogPanel.add(lButtonsBox, BorderLayout.SOUTH);
		lDialogPanel.add(Box.createRigidArea(new Dimension(100, 120)), BorderLayout.WEST);

		// Non-opaque, so the watermark and white panel added to the layered pane below can show
		// through the content.
		lDialogPanel.setOpaque(false);
		
		lDialogPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		
		//画背景图
		JLayeredPane lDialogLayer = this.getLayeredPane();
		WaterMark lWaterMark = new WaterMark(lDialogLayer,((ImageIcon)IconUtilities.getIconPNG("connect_grey")).getImage(), new Dimension(0, 0), 0.75f, 0.75f);		
		lDialogLayer.add(lWaterMark, JLayeredPane.FRAME_CONTENT_LAYER);
		lDialogLayer.add(WaterMark.getWhitePanel(), JLayeredPane.FRAME_CONTENT_LAYER);
		
		// Packing happens after every child has been added, so the dialog is sized to the finished
		// layout.
		this.pack();
		this.setLocationRelativeTo(mMainFrame);
		
		this.setResizable(false);
	}
	
	/**
	 * Clearing text that was present fires removeUpdate, which disables the OK button again.
	 */
	public void clearData(){
		mResourceField.setText("");
	}
	
	private Component layoutComponent() { 		
		JLabel lResourceLabel = new JLabel(OptionsConstants.CONNECT_RESOURCE + ":");
		
		Box box = Box.createVerticalBox();
		box.add(Box.createVerticalStrut(BroadSpace));
		box.add(MiscUtilities.createEntryBox(lResourceLabel, mResourceField));
		box.add(Box.createVerticalStrut(BroadSpace));
		return box;
	}

	/**
	 * Enable or disable the Add JButton depending on whether any data exists in
	 * the JTextField
	 *
	 */
	private void updateConnectButtonStatus(){
		// Whitespace-only input counts as empty, so "   " keeps the button disabled.
		mAddButton.setEnabled(!mResourceField.getText().trim().isEmpty());		
	}
	
	/**
	 * Check to see what action was performed.  If OK, try to add a new node.  If Cancel, dispose window.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getActionCommand().equals(OptionsConstants.COMMAND_OK)) {
			//add the resource
			try
			{
				Authentication lAuthentication = new AgentAuthentication();
				// Passes null as the first argument, the field text untrimmed (" srv " stays " srv
				// "), 0, and an AgentAuthentication built without an access code.
				mTopologyGraph.addNode(null, mResourceField.getText(), 0 ,lAuthentication);
				dispose();
			}
			catch(DiagnosticException ex)
			{
				// Only DiagnosticException is caught here; the dialog is not disposed, so the user
				// can correct the name and press OK again.
				String message = "Trouble in TopologyGraph addNode: " + ex.getLocalizedMessage();
				Logger.GetLogger().Log("GUIDisplayError", message);
				NarrowOptionPane.createPopupWindow(ex, JOptionPane.ERROR_MESSAGE, this);
			}
		} else if (e.getActionCommand().equals(OptionsConstants.COMMAND_CANCEL)) {
			// Cancel disposes without touching the graph.
			dispose();
		}
	}

	/**
	 * Called when text inserted, check addButton.
	 */
	public void insertUpdate(DocumentEvent e) {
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
	
}
