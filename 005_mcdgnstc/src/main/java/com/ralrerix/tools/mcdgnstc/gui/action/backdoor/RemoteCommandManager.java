/*
 * Builds a modeless dialog that runs a command typed in the upper pane on a chosen remote node and
 * shows the outcome as HTML in the lower pane. Each of the five buttons reports to
 * actionPerformed, which reads the node and locale fields and queues an InvokeLater task on the
 * event dispatch thread, keyed by the button's label. The tasks share one RemoteExecutor field:
 * Create or Create Connectionless fills it, Init and Execute use it, and Clean releases it and
 * sets it back to null. A session therefore runs create, then init, then execute any number of
 * times, then clean.
 */
package com.ralrerix.tools.mcdgnstc.gui.action.backdoor;

import com.ralrerix.macmdmgr.Executor.router.ExecutionRecord;
import com.ralrerix.macmdmgr.Executor.router.ExecutionResult;
import com.ralrerix.macmdmgr.Executor.router.ResultTypeEnum;
import com.ralrerix.tools.mcdgnstc.gui.MainFrame;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.cmdmgr.RemoteExecutor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Locale;
import java.util.Vector;
import java.util.regex.Matcher;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;

/**
 * Shows a dialog to run commands on a remote machine
 *
 */
public class RemoteCommandManager extends JDialog implements ActionListener {
	static final long serialVersionUID = 1L;
	private final JEditorPane mDisplay;
	private final JScrollPane mDisplayScrollPane;
	private final JEditorPane mResultDisplay;
	private final JScrollPane mResultDisplayScrollPane;
	private final MainFrame mMainFrame;
	/**
	 * The button labels double as action commands, and run() matches on these exact strings, so
	 * renaming a label changes which branch a click takes.
	 */
	private final String BUTTON_CREATE_CONNECTION = "Create";
	private final String BUTTON_CREATE_CONNECTIONLESS = "Create Connectionless";
	private final String BUTTON_INIT = "Init";
	private final String BUTTON_EXECUTE = "Execute";
	private final String BUTTON_CLEAN = "Clean";
	private JComboBox<Object> mNode;
	private final List<String> mAllMachineNames;
	private JTextField mTimeZone;
	private JTextField mUserLanguage;
	private JTextField mUserCountry;
	private JComboBox<Object> mResultType;
	private JTextField mServerName;
	private JTextField mPortNumber;
	private JTextField mAuthenticationMode;
	private JTextField mLogin;
	private JTextField mPassword;
	/**
	 * Shared by every InvokeLater task; null means no executor has been created yet or Clean has
	 * released it.
	 */
	private RemoteExecutor mRE = null;
	private static String DIALOG_NAME = "Remote Command Manager";

	/**
	 * Displays a dialog to collect commands for a machine
	 * @throws DiagnosticException 
	 */
	public RemoteCommandManager() throws DiagnosticException {
		// Modeless, so the main frame stays usable while this dialog is open.
		super(MainFrame.getInstance(), RemoteCommandManager.DIALOG_NAME, false);
		mMainFrame = MainFrame.getInstance();
		BackdoorDialogHelpers lBDH = new BackdoorDialogHelpers(mMainFrame.getSystem());
		mAllMachineNames = lBDH.GetSortedMachineNames();
		if (mMainFrame != null) {
			Dimension parentSize = mMainFrame.getSize();
			Point p = mMainFrame.getLocation();
			// Offsets the dialog by a quarter of the parent's size, so a parent at (100, 50) sized
			// 800 by 600 puts it at (300, 200).
			setLocation(p.x + parentSize.width/4, p.y + parentSize.height/4);
		}
		// Make the panels
		mDisplay = new JEditorPane();
		mDisplay.setContentType("text");
		mDisplayScrollPane = new JScrollPane(mDisplay);
		mDisplayScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		mDisplayScrollPane.setPreferredSize(new Dimension(500, 225));
		mDisplayScrollPane.setMinimumSize(new Dimension(500, 225));
		// The content pane keeps BorderLayout, with the command text on top, the HTML results in
		// the centre and the controls below.
		getContentPane().add(mDisplayScrollPane, BorderLayout.NORTH);
		mResultDisplay = new JEditorPane();
		// The HTML content type lets the tables and BR tags built in run() render rather than show
		// as raw text.
		mResultDisplay.setContentType("text/html");
		mResultDisplayScrollPane = new JScrollPane(mResultDisplay);
		mResultDisplayScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);		
		mResultDisplayScrollPane.setPreferredSize(new Dimension(500, 225));
		mResultDisplayScrollPane.setMinimumSize(new Dimension(500, 225));
		getContentPane().add(mResultDisplayScrollPane, BorderLayout.CENTER);
		getContentPane().validate();
		JPanel lPanel = new JPanel();
		getContentPane().add(lPanel, BorderLayout.SOUTH);
		// Fill the dialog
		getContentPane().setSize(800, 150);
		getContentPane().setVisible(true);
		mNode = new JComboBox<>(mAllMachineNames.toArray());
		mNode.setSelectedItem(lBDH.GetDefault());
		// JPanel's default FlowLayout, like the BoxLayout of each Box below, ignores the
		// BorderLayout constraints passed to add, so the controls appear in the order they are
		// added.
		lPanel.add(mNode, BorderLayout.WEST);
		Box lLocaleBox = Box.createVerticalBox();
		{
			JLabel lTimeZoneLabel = new JLabel("Time Zone: ");
			lLocaleBox.add(lTimeZoneLabel, BorderLayout.WEST);
			// EST is prefilled here, and actionPerformed also uses it when this field is left
			// blank.
			mTimeZone = new JTextField("EST", 25);
			lLocaleBox.add(mTimeZone, BorderLayout.CENTER);
			JLabel lUserLanguageLabel = new JLabel("User Language: ");
			lLocaleBox.add(lUserLanguageLabel, BorderLayout.WEST);
			mUserLanguage = new JTextField("", 25);
			lLocaleBox.add(mUserLanguage, BorderLayout.CENTER);
			JLabel lUserCountryLabel = new JLabel("User Country: ");
			lLocaleBox.add(lUserCountryLabel, BorderLayout.WEST);
			mUserCountry = new JTextField("", 25);
			lLocaleBox.add(mUserCountry, BorderLayout.CENTER);
		}
		lPanel.add(lLocaleBox, BorderLayout.NORTH);
		Box lConnectionBox = Box.createVerticalBox();
		{
			// These connection fields are read only by the Create branch of run(), at the moment
			// the task runs rather than when the button is clicked.
			JLabel lServerNameLabel = new JLabel("Server Name: ");
			lConnectionBox.add(lServerNameLabel, BorderLayout.WEST);
			mServerName = new JTextField("", 25);
			lConnectionBox.add(mServerName, BorderLayout.CENTER);
			JLabel lPortNumberLabel = new JLabel("Port Number: ");
			lConnectionBox.add(lPortNumberLabel, BorderLayout.WEST);
			mPortNumber = new JTextField("", 25);
			lConnectionBox.add(mPortNumber, BorderLayout.CENTER);
			JLabel lAuthenticationModeLabel = new JLabel("Authentication Mode: ");
			lConnectionBox.add(lAuthenticationModeLabel, BorderLayout.WEST);
			mAuthenticationMode = new JTextField("", 25);
			lConnectionBox.add(mAuthenticationMode, BorderLayout.CENTER);
			JLabel lLoginLabel = new JLabel("Login: ");
			lConnectionBox.add(lLoginLabel, BorderLayout.WEST);
			mLogin = new JTextField("", 25);
			lConnectionBox.add(mLogin, BorderLayout.CENTER);
			JLabel lPasswordLabel = new JLabel("Password: ");
			lConnectionBox.add(lPasswordLabel, BorderLayout.WEST);
			mPassword = new JTextField("", 25);
			lConnectionBox.add(mPassword, BorderLayout.CENTER);
		}
		lPanel.add(lConnectionBox, BorderLayout.NORTH);
		Box lResultTypeBox = Box.createVerticalBox();
		{
			// Lists enum names as strings, and run() maps the selected name back to its constant,
			// so each entry here needs a matching branch there.
			Vector<String> lTypes = new Vector<>();
			lTypes.add(ResultTypeEnum.JAVA_JAVA.name());
			lTypes.add(ResultTypeEnum.XML_XML.name());
			lTypes.add(ResultTypeEnum.JSON_JSON.name());
			lTypes.add(ResultTypeEnum.JAVA_JSON.name());
			lTypes.add(ResultTypeEnum.JAVA_XML.name());
			mResultType = new JComboBox<>(lTypes.toArray());
			lResultTypeBox.add(mResultType, BorderLayout.WEST);
		}
		lPanel.add(lResultTypeBox, BorderLayout.NORTH);
		Box lVBox = Box.createVerticalBox();
		{
			JButton createButton = new JButton(BUTTON_CREATE_CONNECTION);
			createButton.addActionListener(this);
			lVBox.add(createButton, BorderLayout.NORTH);
			JButton createConnectionlessButton = new JButton(BUTTON_CREATE_CONNECTIONLESS);
			createConnectionlessButton.addActionListener(this);
			lVBox.add(createConnectionlessButton, BorderLayout.CENTER);
			JButton initButton = new JButton(BUTTON_INIT);
			initButton.addActionListener(this);
			lVBox.add(initButton, BorderLayout.SOUTH);
			JButton executeButton = new JButton(BUTTON_EXECUTE);
			executeButton.addActionListener(this);
			lVBox.add(executeButton, BorderLayout.SOUTH);
			JButton cleanButton = new JButton(BUTTON_CLEAN);
			cleanButton.addActionListener(this);
			lVBox.add(cleanButton, BorderLayout.SOUTH);
		}
		lPanel.add(lVBox, BorderLayout.EAST);
		// Populate the first JEditPane
		String lText = "-Type command here-";
		mDisplay.setText(lText);
		mDisplay.setCaretPosition(0);
		// Scroll to top
		mDisplayScrollPane.getVerticalScrollBar().setValue(0);
		mDisplayScrollPane.getHorizontalScrollBar().setValue(0);
		// Display
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		pack();
		setVisible(true);
	}

	/**
	 * Does the work during the event dispatch thread
	 * @see #actionPerformed(ActionEvent)
	 *
	 */
	private class InvokeLater implements Runnable {
		/**
		 * These values are captured when the task is queued, while the connection and result-type
		 * fields are read later inside run().
		 */
		private final String mCommand;
		private final String mSelectedNode;
		private final Locale mLocale;
		private final String mTimeZoneID;
		/**
		 * Creates an object to run a command against a remote system
		 * @param iCommand Command to run
		 * @param iSelectedNode Node name
		 * @param iLocale Locale information
		 * @param iTimeZoneID Time Zone information
		 */
		public InvokeLater(String iCommand, String iSelectedNode, Locale iLocale, String iTimeZoneID) {
			mCommand = iCommand;
			mSelectedNode = iSelectedNode;
			mLocale = iLocale;
			mTimeZoneID = iTimeZoneID;
		}
		/**
		 * Runs the command against the remote system and displays the result
		 */
		public void run() {
			// Collects the HTML for the result pane; every branch appends to it, and the finally
			// block always shows it.
			StringBuffer lSB = new StringBuffer();
			try {
				if (mCommand.equals(BUTTON_CREATE_CONNECTIONLESS)) {
					try {
						// Uses only the selected node and locale; if the call throws, the
						// assignment never happens, so mRE keeps its old value and the message is
						// shown.
						mRE = mMainFrame.getSystem().CreateRemoteExecutor(mSelectedNode, mLocale);
						lSB.append("Connection Succeeded<BR>");
					} catch (DiagnosticException ex) {
						lSB.append(ex.getLocalizedMessage() + "<BR>");
					} catch (Exception ex) {
						lSB.append(ex.getLocalizedMessage() + "<BR>");
					}
				} else if (mCommand.equals(BUTTON_CREATE_CONNECTION)) {
					try {
						// Port and authentication mode go through Integer.parseInt, so a blank or
						// non-numeric entry throws NumberFormatException, which is caught below
						// and shown as its message; mRE keeps its previous value in every failure
						// case.
						mRE = mMainFrame.getSystem().CreateRemoteExecutor(mSelectedNode, mServerName.getText(), Integer.valueOf(Integer.parseInt(mPortNumber.getText())), Integer.valueOf(Integer.parseInt(mAuthenticationMode.getText())), mLogin.getText(), mPassword.getText(), mLocale, Integer.valueOf(31));
						lSB.append("Connection Succeeded<BR>");
					} catch (DiagnosticException ex) {
						lSB.append(ex.getLocalizedMessage() + "<BR>");
					} catch (Exception ex) {
						lSB.append(ex.getLocalizedMessage() + "<BR>");
					}
				} else if (mCommand.equals(BUTTON_INIT)) {
					// With no executor, Init appends nothing, so the pane shows only Done.
					if (mRE != null) {
						try {
							// Locale.toString joins language and country with an underscore,
							// giving for example en_US, or just fr when the country is empty.
							mRE.init(mLocale.toString(), mTimeZoneID);
							lSB.append("Init Succeeded<BR>");
						} catch (Exception ex) {
							lSB.append(ex.getLocalizedMessage() + "<BR>");
						}						
					}
				} else if (mCommand.equals(BUTTON_EXECUTE)) {
					if (mRE != null) {
						try {
							// Defaults to JAVA_XML, and any selected name that matches none of the
							// first four branches also lands here; the names are compared without
							// regard to case.
							ResultTypeEnum lResultType = ResultTypeEnum.JAVA_XML;
							String lRT = (String) mResultType.getSelectedItem();
							if (lRT.equalsIgnoreCase(ResultTypeEnum.JAVA_JAVA.name())) {
								lResultType = ResultTypeEnum.JAVA_JAVA;
							} else if (lRT.equalsIgnoreCase(ResultTypeEnum.XML_XML.name())) {
								lResultType = ResultTypeEnum.XML_XML;
							} else if (lRT.equalsIgnoreCase(ResultTypeEnum.JSON_JSON.name())) {
								lResultType = ResultTypeEnum.JSON_JSON;
							} else if (lRT.equalsIgnoreCase(ResultTypeEnum.JAVA_JSON.name())) {
								lResultType = ResultTypeEnum.JAVA_JSON;
							} else {
								lResultType = ResultTypeEnum.JAVA_XML;
							}
							ExecutionResult lEResult = mRE.execute(mDisplay.getText(), lResultType, false);
							lSB.append("Execute finished<BR>");
							long lExecuteTime = lEResult.getExecuteTime();
							lSB.append("Execution Time = " + lExecuteTime + "<BR>");
							Object lError = lEResult.getErrorHandler();
							lSB.append("Error Message = " + EscapeMarkup(lError.toString()) + "<BR>");
							// Builds one row per execution record with status, result and
							// messages; status and result pass through EscapeMarkup, and the
							// messages are joined with BR tags so they stack inside one cell.
							lSB.append("<table border=\"1\"><tr><th align='left'>Status</th><th align='left'>Result</th><th align='left'>Messages</th></tr>");
							List<ExecutionRecord> lERecords = lEResult.getExecutionRecord();
							for (ExecutionRecord lERecord : lERecords) {
								lSB.append("<tr>");
								lSB.append("<th align='left'>");
								Object lStatus = lERecord.getStatus();
								String lStatusString = EscapeMarkup(lStatus.toString());
								lSB.append(lStatusString);
								lSB.append("</th>");
								lSB.append("<th align='left'>");
								Object lResult = lERecord.getResult();
								String lResultString = EscapeMarkup(lResult.toString());
								lSB.append(lResultString);
								lSB.append("</th>");
								StringBuffer lMessagesString = new StringBuffer();
								List<Object> lMessages = lERecord.getMessages();
								for (Object lMessage : lMessages) {
									lMessagesString.append(lMessage.toString() + "<BR>");
								}
								lSB.append("<th align='left'>");
								lSB.append(lMessagesString);
								lSB.append("</th>");
								lSB.append("</tr>");
							}
							lSB.append("</table>");
						} catch (Exception ex) {
							lSB.append(ex.getLocalizedMessage() + "<BR>");
						}						
					} else {
						// Execute with no executor reports Nothing to do, whereas Init and Clean
						// stay silent in that case.
						lSB.append("Nothing to do<BR>");
					}
				} else if (mCommand.equals(BUTTON_CLEAN)) {
					if (mRE != null) {
						try {
							// The field is cleared only after release returns, so if release
							// throws, mRE keeps the old executor and Clean can be tried again.
							mRE.release();
							mRE = null;
						} catch (Exception ex) {
							lSB.append(ex.getLocalizedMessage() + "<BR>");
						}						
					}					
				}
			} finally {
				// Done
				lSB.append("<BR>Done.");
				// This runs even when a branch throws something that is not caught, so the running
				// text set by actionPerformed is still replaced.
				mResultDisplay.setText(lSB.toString());
			}
		}
	}
	/**
	 * Scrub the String for HTML markup
	 * @param iInput String to clean
	 * @return Clean version
	 */
	private String EscapeMarkup(String iInput) {
		// Escapes the three characters that would start a tag or an entity, so a value with angle
		// brackets shows literally instead of being parsed as HTML; for example a<b&c becomes
		// a&lt;b&amp;c.
		StringBuffer lSB = new StringBuffer();
		for (int i=0; i<iInput.length(); i++) {
			char lChar = iInput.charAt(i);
			if (lChar == '<') {
				lSB.append("&lt;");
			} else if (lChar == '>') {
				lSB.append("&gt;");
			} else if (lChar == '&') {
				lSB.append("&amp;");
			} else {
				lSB.append(lChar);
			}
		}
		// Replace &&apos; with an apostrophe
		String lString = lSB.toString();
		// quoteReplacement escapes only $ and backslash, and "&&apos;" contains neither, so the
		// pattern given to replaceAll is the literal text.
		String lLiteral = Matcher.quoteReplacement("&&apos;");
		return lString.replaceAll(lLiteral, "'");
	}
	/**
	 * Runs the chosen command against a remote system
	 * @param e Event
	 * @see com.ralrerix.tools.mcdgnstc.gui.action.backdoor.RemoteCommandManager.InvokeLater
	 */
	public void actionPerformed(ActionEvent e) {
		// Get data
		String lSelectedNode = (String) mNode.getSelectedItem();
		// Blank fields fall back to defaults: EST for the time zone, and the JVM's user.language
		// and user.country properties for the locale, with an empty country if that property is
		// unset.
		String lTimeZoneID = mTimeZone.getText();
		if (lTimeZoneID.trim().isEmpty()) {
			lTimeZoneID = "EST";
		}
		String lUserLanguage = mUserLanguage.getText();
		if (lUserLanguage.trim().isEmpty()) {
			lUserLanguage = System.getProperty("user.language");
		}
		String lUserCountry = mUserCountry.getText();
		if (lUserCountry.trim().isEmpty()) {
			lUserCountry = System.getProperty("user.country", "");
		}
		// For example, a blank language and a country of FR, on a JVM whose user.language is en,
		// gives the locale en_FR.
		Locale lLocale = new Locale(lUserLanguage, lUserCountry);
		// This text shows until the queued task replaces it; the task runs later on the event
		// dispatch thread with the action command, which is the clicked button's label.
		mResultDisplay.setText("...running...");
		// Run in the event dispatch thread
		SwingUtilities.invokeLater(new InvokeLater(e.getActionCommand(), lSelectedNode, lLocale, lTimeZoneID));
	}
}
