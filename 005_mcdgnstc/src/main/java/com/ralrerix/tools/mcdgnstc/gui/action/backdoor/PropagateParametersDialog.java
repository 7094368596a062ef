/*
 * Shows a non-modal dialog that collects a node name, comma-separated product names and
 * comma-separated name=value settings, then passes them to the system's PropagateParameters call.
 * The two parsing helpers turn the raw field text into a Strings list and a
 * ConfigurationEntryPairs list before that single call. The pane starts with usage help and
 * afterwards shows only a DiagnosticException message; a successful propagation leaves it
 * unchanged.
 */
package com.ralrerix.tools.mcdgnstc.gui.action.backdoor;

import com.ralrerix.tools.mcdgnstc.gui.MainFrame;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.Strings;
import com.ralrerix.tools.mcdgnstc.pluginapi.System.ConfigurationEntryPair;
import com.ralrerix.tools.mcdgnstc.pluginapi.System.ConfigurationEntryPairs;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class PropagateParametersDialog extends JDialog
	implements ActionListener
{
	static final long serialVersionUID = 1L;

	private final JEditorPane mDisplay;
	private final MainFrame mMainFrame;
	private final JTextField mNodeName;
	private final JTextField mProductNames;
	/**
	 * Holds the name=value settings list, even though its label says Property Name.
	 */
	private final JTextField mCEs;
	
	/**
	 * The label also serves as the action command that actionPerformed matches.
	 */
	private final String BUTTON_ROPAGATE = "Propagate";
	private static String DIALOG_NAME = "Propagate Parameters Dialog";

	/**
	 * Constructor.  It puts up the dialog.
	 * 
	 * @throws DiagnosticException if there is an error processing the request
	 */
	public PropagateParametersDialog() throws DiagnosticException
	{
		super(MainFrame.getInstance(), DIALOG_NAME, false);
		mMainFrame = MainFrame.getInstance();
		if (mMainFrame != null)
		{
			Dimension parentSize = mMainFrame.getSize(); 
			Point p = mMainFrame.getLocation(); 
			setLocation(p.x + parentSize.width / 4, p.y + parentSize.height / 4);
		}
		JPanel lPanel = new JPanel();
		getContentPane().add(lPanel, BorderLayout.SOUTH);
		getContentPane().setSize(800,150);
		getContentPane().setVisible(true);

		Box lInputBox = Box.createHorizontalBox();
		
		Box lBox1 = Box.createVerticalBox();
		
		Box lBox2 = Box.createHorizontalBox();
		JLabel lMainFilterLabel = new JLabel("NodeName: ");
		lBox2.add(lMainFilterLabel, BorderLayout.EAST);
		mNodeName = new JTextField("", 40);
		lBox2.add(mNodeName, BorderLayout.WEST);
		lBox1.add(lBox2,  BorderLayout.WEST);

		Box lBox3 = Box.createHorizontalBox();
		JLabel lMainFilterLabel1 = new JLabel("Product Names: ");
		lBox3.add(lMainFilterLabel1, BorderLayout.EAST);
		mProductNames = new JTextField("", 40);
		lBox3.add(mProductNames, BorderLayout.WEST);
		lBox1.add(lBox3,  BorderLayout.WEST);

		Box lBox4 = Box.createHorizontalBox();
		JLabel lMainFilterLabel2 = new JLabel("Property Name: ");
		lBox4.add(lMainFilterLabel2, BorderLayout.WEST);
		mCEs = new JTextField("", 40);
		lBox4.add(mCEs, BorderLayout.CENTER);
		lBox1.add(lBox4,  BorderLayout.WEST);

		lInputBox.add(lBox1, BorderLayout.WEST);
		
		Box lBox6 = Box.createVerticalBox();
		
		JButton lButtonGetProperty = new JButton(BUTTON_ROPAGATE);
		lButtonGetProperty.addActionListener(this);
		lBox6.add(lButtonGetProperty, BorderLayout.CENTER);
		
		lInputBox.add(lBox6, BorderLayout.EAST);
		
		lPanel.add(lInputBox, BorderLayout.SOUTH);
		
		mDisplay = new JEditorPane();
		mDisplay.setContentType("text/html");
		JScrollPane lDisplayScrollPane = new JScrollPane(mDisplay);
		lDisplayScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		lDisplayScrollPane.setPreferredSize(new Dimension(400,400));
		lDisplayScrollPane.setMinimumSize(new Dimension(400,400));
		getContentPane().add(lDisplayScrollPane);
		// This help text stays until an error message replaces it.
		mDisplay.setText("There must be only one NodeName and it is case-retained.<BR>You can list multiple Product Names separated by a comma.<BR>You can list multiple Property Names separated by a comma. Each Property Name should be in the form Property Name=Property Value.The Property Value may be empty.<BR>For example: Port Number=34953,User Name=administrator");
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		pack();
		setVisible(true);
	}
	
	/**
	 * Pieces are not trimmed, so "A, B" gives "A" and " B"; String.split drops trailing empty
	 * pieces, but an empty input still yields one empty name.
	 */
	Strings GetProductNames(String iProductNames)
	{
		Strings lProductNames = new Strings();
		String[] lPNs = iProductNames.split(",");
		for (String lPN : lPNs)
		{
			lProductNames.AddString(lPN);
		}
		return lProductNames;
	}

	/**
	 * Each comma piece is split at '=' and only the first two parts are used: "Port Number=34953"
	 * gives ("Port Number","34953") and "a=b=c" gives ("a","b").
	 */
	ConfigurationEntryPairs GetConfigurationEntryPairs(String iCEs)
	{
		ConfigurationEntryPairs lCPs = new ConfigurationEntryPairs();
		String[] lCEPropBags = iCEs.split(",");
		for (String lCEPropBag : lCEPropBags)
		{
			String[] lCEComponents = lCEPropBag.split("=");
			if (lCEComponents.length > 1)
			{
				lCPs.mConfigurationEntryPairs.add(new ConfigurationEntryPair(lCEComponents[0], lCEComponents[1])); 
			}
			else if (lCEComponents.length == 1)
			{
				lCPs.mConfigurationEntryPairs.add(new ConfigurationEntryPair(lCEComponents[0], "")); 
			}
		}	// end for each configuration entry propagation bag
		return lCPs;
	}

	/**
	 * The overridden actionPerformed() method.
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{
		String lActionCommand = e.getActionCommand();
		// Splitting on commas first means a value can never contain a comma.
		if (lActionCommand.equals(BUTTON_ROPAGATE))
		{
			try
			{
				String lNodeName = mNodeName.getText().trim();
				Strings lProductNames = GetProductNames(mProductNames.getText().trim());
				ConfigurationEntryPairs lCPs = GetConfigurationEntryPairs(mCEs.getText().trim());
				// Nothing is written to the pane after this call, so the help text or the last
				// error stays visible.
				mMainFrame.getSystem().PropagateParameters(lNodeName, lProductNames, lCPs);
			}
			catch (DiagnosticException ex)
			{
				// Parsing raises no DiagnosticException, so only the propagation call can lead
				// here.
				mDisplay.setText(ex.getLocalizedMessage());
			}
		}
	}

}
