/*
 * Shows a modal dialog with a fixed agreement text and a localized note below it, plus a button
 * that opens a details document in the system browser and a Close button. The constructor builds
 * the whole layout and registers the dialog with ESCManager. Because setModal(true) comes before
 * setVisible(true), the constructor does not return until the dialog is disposed. actionPerformed
 * dispatches on the buttons' action commands. processESCPressed, the ESCapable callback, disposes
 * the dialog just as Close does.
 */
package com.ralrerix.tools.mcdgnstc.gui.action;

import com.ralrerix.tools.mautils.guicontrols.dialogs.ESCManager;
import com.ralrerix.tools.mautils.guicontrols.dialogs.ESCapable;
import com.ralrerix.tools.mautils.utilities.CommonUtilities;
import com.ralrerix.tools.mautils.utilities.GUIUtilities;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;
import com.ralrerix.tools.mcdgnstc.baseobjects.Logger;
import com.ralrerix.tools.mcdgnstc.gui.components.MiscUtilities;
import com.ralrerix.tools.mcdgnstc.gui.components.NarrowOptionPane;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

public class InformationAgreementDialog extends JDialog implements ActionListener, ESCapable
{

	private static final long serialVersionUID = 1L;

	/**
	 * This gap, in pixels, is used for the border around the content, for the space between the
	 * two buttons, and twice over between the two text areas.
	 */
	private static final int BROAD_SPACE = 5;
	/**
	 * These keys are lookup keys for localized strings, and actionPerformed also compares action
	 * commands against them to tell the buttons apart.
	 */
	private static final String DETAILS_BUTTON = "IDS_MFHEALTHCENTER_COMMAND_DETAILS"; //$NON-NLS-1$
	private static final String CLOSE_BUTTON = "IDS_MAUTILS_CLOSE"; //$NON-NLS-1$

	public InformationAgreementDialog(Window owner) throws DiagnosticException
	{
		super(owner);
		
		// The agreement is one fixed English string with paragraphs separated by blank lines,
		// while the note, the title and the close label come from LocalizedStrings.
		String agreement = "USE AND SHARING OF INFORMATION\n" +
				"\n" +
				"Northwind Health Center gives you the option to automatically send information about your Northwind environment and usage to Northwind. The information collected by Northwind will only be used for the following purposes:\n" +
				"\n" +
				"-   To provide a better customer support experience by allowing Northwind Support engineers to quickly understand the customer\u2019s environment.\n" +
				"\n" +
				"-   To help organizations that participate in the program improve their Northwind environments by comparing their systems with other similar implementations in the industry.\n" +
				"\n" +
				"-   To perform research and analysis of customers environments in order to improve Northwind\u2019s products and services.\n" +
				"\n" +
				"No report data or prompt answers will be sent to Northwind.  If you decide to participate in the program, Northwind Health Center will send information from the organization\u2019s Northwind environment to Northwind. A detailed list of the information that can be collected by Northwind Health Center can be found at: http://www.northwind.example/licensing#healthcenter.\n" +
				"\n" +
				"If you decide to opt-in into the program, information will only be shared with Northwind employees on a voluntary basis to help solve support issues.  If you decline to participate in the program, you can decide to opt-in into the program at a later time by selecting the opt-in option from the Health Center Update dialog. Similarly, if you opt-in into the program at this point in time, you may opt-out in the future by unselecting the opt-in option from the Health Center Configuration Wizard.\n" +
				"\n" +
				"PRIVACY AND SECURITY STATEMENT\n" +
				"\n" +
				"At Northwind we recognize that privacy is important. The information you provide will not be shared with other entities.\n" +
				"\n" +
				"Northwind shall treat all information received from you under the Health Check Program as confidential.  However, you acknowledge that in comparing best industry practices Northwind uses information gained from all of its customers.  In no instance will Northwind attribute any confidential information received as part of this program to you.  Upon expiration, Northwind will, at your request, return copies of any Confidential Information received.\n" +
				"\n" +
				"If you have any questions regarding this statement, you should contact us at support@northwind.example.\n"
				;
		JTextArea lAgreementTextArea = MiscUtilities.createTextArea(agreement,false);
		// Setting it opaque makes the text area paint its own background behind the text inside
		// the scroll pane.
		lAgreementTextArea.setOpaque(true);

		JScrollPane lAgreementScrollPane = new JScrollPane(lAgreementTextArea);
		// A fixed preferred size of 550 by 300 keeps the long agreement in a scrolling viewport,
		// so pack() does not grow the dialog to fit the whole text.
		Dimension size = new Dimension(550,300);
		lAgreementScrollPane.setPreferredSize(size);
		
		JTextArea dataTextArea = MiscUtilities.createTextArea(LocalizedStrings
				.getString("IDS_MFHEALTHCENTER_MARCONI_NEW_DATA_COLLECTORS"),
				false);
		
		JButton detailsButton = GUIUtilities.initButton(DETAILS_BUTTON);
		detailsButton.addActionListener(this);
		
		JButton closeButton = new JButton(LocalizedStrings.getString(CLOSE_BUTTON));
		closeButton.setMnemonic(LocalizedStrings.getMnemonic(CLOSE_BUTTON));
		// The action command is set to the key instead of the default localized label, so the
		// comparison in actionPerformed works in any locale.
		closeButton.setActionCommand(CLOSE_BUTTON);
		closeButton.addActionListener(this);
		
		Box lButtonsBox = Box.createHorizontalBox();
		// Glue on the left pushes both buttons to the right edge, with BROAD_SPACE pixels between
		// them.
		lButtonsBox.add(Box.createHorizontalGlue());
		lButtonsBox.add(detailsButton);
		lButtonsBox.add(Box.createHorizontalStrut(BROAD_SPACE));
		lButtonsBox.add(closeButton);
		
		Box box = Box.createVerticalBox();
		box.add(lAgreementScrollPane);
		box.add(Box.createVerticalStrut(BROAD_SPACE));
		// Two struts leave a gap of 2 × 5 = 10 pixels between the agreement and the note.
		box.add(Box.createVerticalStrut(BROAD_SPACE));
		box.add(dataTextArea);

		// The cast relies on the default JDialog content pane being a JPanel with BorderLayout,
		// which the CENTER and SOUTH constraints below need.
		JPanel lDialogPanel = (JPanel)getContentPane();
		lDialogPanel.add(box, BorderLayout.CENTER);
		lDialogPanel.add(lButtonsBox, BorderLayout.SOUTH);

		lDialogPanel.setBorder(new EmptyBorder(BROAD_SPACE, BROAD_SPACE, BROAD_SPACE, BROAD_SPACE));

		ESCManager.registerESCapable(this);

		// pack() runs before positioning, so setLocationRelativeTo uses the packed size to centre
		// the dialog over owner.
		pack();

		setModal(true);
		setTitle(LocalizedStrings.getString("IDS_MFHEALTHCENTER_PROGRAM_AGREEMENT"));
		setLocationRelativeTo(owner);

		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setVisible(true);


	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		if (e.getActionCommand().equals(DETAILS_BUTTON)) {
			// Any Throwable from launching the browser, not only exceptions, is logged under
			// GUIDisplayError. It then produces an error popup that tells the user where to find
			// the document by hand.
			try {
				CommonUtilities.openURLInBrowser("http://www.northwind.example/download/files/licensing/HealthCenter_DataCollection.pdf");
			} catch (Throwable t) {
				Logger.GetLogger().Log("GUIDisplayError", t.getLocalizedMessage());
				NarrowOptionPane.createPopupWindow("Unable to open a web browser, to check the details go to http://www.northwind.example/download/files/licensing/HealthCenter_DataCollection.pdf", JOptionPane.ERROR_MESSAGE, this);
			}
		} else if (e.getActionCommand().equals(CLOSE_BUTTON)) {
			this.dispose();
		}
	
	}

	public void processESCPressed()
	{
		this.dispose();
	}


}
