/*
 * Builds a non-modal Swing dialog that drives real-time alerting on the system object obtained
 * from MainFrame. It starts or stops alerting for counter keys typed as text, fetches alerts or
 * per-machine alert counts, and marks alerts read or acted by ID. Results are rendered as HTML
 * into one editor pane. The last fetched alerts and counts are kept in fields, and every refresh
 * rebuilds the whole page from them, plus a fresh enumeration of counters, through
 * GetStringToDisplay. A Swing timer triggers that rebuild every five seconds while Auto Refresh is
 * ticked, and the timer is stopped when the window closes.
 */
package com.ralrerix.tools.mcdgnstc.gui.action.backdoor;

import com.ralrerix.tools.mcdgnstc.baseobjects.StringHelpers;
import com.ralrerix.tools.mcdgnstc.gui.MainFrame;
import com.ralrerix.tools.mcdgnstc.gui.components.NarrowOptionPane;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.RTObjects.RTAlert;
import com.ralrerix.tools.mcdgnstc.pluginapi.RTObjects.RTCounterKey;
import com.ralrerix.tools.mcdgnstc.pluginapi.RTObjects.RTCounterKeyToHCHierarchy;
import com.ralrerix.tools.mcdgnstc.pluginapi.RTObjects.RTCounterKeys;
import com.ralrerix.tools.mcdgnstc.pluginapi.RTObjects.RTCounterModes;
import com.ralrerix.tools.mcdgnstc.pluginapi.RTObjects.RTError;
import com.ralrerix.tools.mcdgnstc.pluginapi.RTObjects.RTMonitoringValue;
import com.ralrerix.tools.mcdgnstc.pluginapi.Strings;
import com.ralrerix.tools.mcdgnstc.pluginapi.System.ALERT_ACTED;
import com.ralrerix.tools.mcdgnstc.pluginapi.System.ALERT_READ;
import com.ralrerix.tools.mcdgnstc.pluginapi.System.ALERT_READ_INTEREST;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.Timer;

/**
 * One actionPerformed handles both its own buttons and its timer, dispatching on the action
 * command string; a button's command defaults to its label text, so each label constant is also
 * its dispatch key.
 */
@SuppressWarnings("serial")
public class RTAlertingDialog extends JDialog implements ActionListener {

	static final long serialVersionUID = 1;

	/**
	 * Its whole text is replaced on every refresh; nothing is appended incrementally.
	 */
	private final JEditorPane mDisplay;
	private final MainFrame mMainFrame;
	private final Timer mTimer;
	/**
	 * The command given to the timer, so timer ticks can be told apart from button clicks; it must
	 * differ from every button label.
	 */
	private final String TIMER_EVENT = "Timer Event";
	private final JTextField mDefsTextField;
	private final JTextField mAlertAckTextField;
	/**
	 * Keys parsed by the latest Stop Alerting, Get Alerts or Get Alert Count action; ShowAlerts
	 * passes them to GetLastRTCounterValues. Start Alerting does not set it, and it is null until
	 * one of those three actions runs.
	 */
	private RTCounterKeys mRTCounterKeys;
	/**
	 * Alerts grouped per counter key from the last Get Alerts; Get Alert Count clears it. When
	 * empty, ShowAlerts emits nothing at all.
	 */
	private HashMap<RTCounterKey, Collection<RTAlert>> mSeparatedRTAlerts = new HashMap<RTCounterKey, Collection<RTAlert>>();
	/**
	 * Machine name to alert count from the last Get Alert Count; Get Alerts clears it, so at most
	 * one of the two result sets is populated at a time.
	 */
	private HashMap<String, Integer> mRTAlertCount = new HashMap<String, Integer>();

	/**
	 * These label strings are compared in actionPerformed, so renaming one changes which branch
	 * its button reaches.
	 */
	private final String BUTTON_START_ALERTING = "Start Alerting";
	private final String BUTTON_STOP_ALERTING = "Stop Alerting";
	private final JTextField mCountPerKeyField;
	private final String BUTTON_GET_ALERTS = "Get Alerts";
	private final String BUTTON_GET_ALERT_COUNT = "Get Alert Count";
	/**
	 * Radio labels are never used as commands; the handlers read the buttons' selection state
	 * directly.
	 */
	private final String RADIO_READ = "Read";
	private final JRadioButton mReadButton;
	private final String RADIO_DONT_READ = "Unread";
	private final JRadioButton mDontReadButton;
	private final String RADIO_ALL = "All";
	private final JRadioButton mAllButton;
	/**
	 * Decides whether Mark Read and Mark Acted set the flag (ticked) or clear it (unticked).
	 */
	private final String CHECKBOX_TRUEFALSE = "True";
	private final JCheckBox mTrueFalse;
	private final String BUTTON_MARK_READ = "Mark Read";
	private final String BUTTON_MARK_ACTED = "Mark Acted";
	private final int mPeriod = 5; // seconds
	private static String DIALOG_NAME = "Real Time Alerting";

	private final String CHECKBOX_SHOW_ONLY_ON_COUNTERS = "Show Only On Counters";
	private final String CHECKBOX_SHOW_AVAILABLE_COUNTERS = "Show Available Counters";
	private final String CHECKBOX_SHOW_ALERTS = "Show Alerts";
	private final String CHECKBOX_AUTO_REFRESH = "Auto Refresh";

	private final JCheckBox mShowOnlyOnCounters;
	private final JCheckBox mShowAvailableCounters;
	private final JCheckBox mShowAlerts;
	private final JCheckBox mAutoRefresh;

	/**
	 * Per-instance formatter; every caller runs on the Swing event thread, because the timer here
	 * is a Swing timer.
	 */
	DateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS a Z");

	public RTAlertingDialog() throws DiagnosticException {
		// Non-modal (false), so the main frame stays usable while the dialog is open.
		super(MainFrame.getInstance(), DIALOG_NAME, false);

		mMainFrame = MainFrame.getInstance();
		// Offsets the dialog by a quarter of the parent's size; e.g. a parent at (100,50) sized
		// 800x600 puts the dialog at (300,200). With no main frame the default location is kept.
		if (mMainFrame != null) {
			Dimension parentSize = mMainFrame.getSize();
			Point p = mMainFrame.getLocation();
			setLocation(p.x + parentSize.width / 4, p.y + parentSize.height / 4);
		}

		JPanel lPanel = new JPanel();
		// The control panel goes to the south; the scroll pane added later without a constraint
		// takes the centre of the content pane's border layout.
		getContentPane().add(lPanel, BorderLayout.SOUTH);

		getContentPane().setSize(800, 150);
		getContentPane().setVisible(true);

		// A Box lays out in add order and ignores the BorderLayout constants passed with add, so
		// these checkboxes simply stack top to bottom.
		Box lCheckboxBox = Box.createVerticalBox();
		lCheckboxBox.setBorder(BorderFactory.createLineBorder(Color.gray, 2));

		// All four options start ticked; this one limits the counters table to counters that are
		// currently on.
		mShowOnlyOnCounters = new JCheckBox(CHECKBOX_SHOW_ONLY_ON_COUNTERS);
		mShowOnlyOnCounters.setSelected(true);
		lCheckboxBox.add(mShowOnlyOnCounters, BorderLayout.NORTH);

		mShowAvailableCounters = new JCheckBox(CHECKBOX_SHOW_AVAILABLE_COUNTERS);
		mShowAvailableCounters.setSelected(true);
		lCheckboxBox.add(mShowAvailableCounters, BorderLayout.CENTER);

		mShowAlerts = new JCheckBox(CHECKBOX_SHOW_ALERTS);
		mShowAlerts.setSelected(true);
		lCheckboxBox.add(mShowAlerts, BorderLayout.CENTER);

		mAutoRefresh = new JCheckBox(CHECKBOX_AUTO_REFRESH);
		mAutoRefresh.setSelected(true);
		lCheckboxBox.add(mAutoRefresh, BorderLayout.SOUTH);

		// lPanel keeps its default flow layout, so the position constants have no effect; the
		// groups appear left to right in add order: options, fields, start/stop.
		lPanel.add(lCheckboxBox, BorderLayout.WEST);

		Box lVBox = Box.createVerticalBox();
		Box lBox = Box.createHorizontalBox();
		JLabel lDefsLabel = new JLabel("RTCounterDefs: ");
		lBox.add(lDefsLabel, BorderLayout.EAST);
		// Its text is parsed by the RTCounterKeys constructor for every start, stop, get and count
		// action.
		mDefsTextField = new JTextField("", 40);
		lBox.add(mDefsTextField, BorderLayout.WEST);
		lVBox.add(lBox, BorderLayout.NORTH);

		Box lBox1 = Box.createHorizontalBox();
		JLabel lDefsLabel1 = new JLabel("Alert ID: ");
		lBox1.add(lDefsLabel1, BorderLayout.EAST);
		// Accepts several alert IDs separated by ":::" for the mark actions.
		mAlertAckTextField = new JTextField("", 40);
		lBox1.add(mAlertAckTextField, BorderLayout.WEST);
		lVBox.add(lBox1, BorderLayout.SOUTH);

		ButtonGroup lReadButtonGroup = new ButtonGroup();
		Box lButtonBox = Box.createHorizontalBox();
		JLabel lDefsLabel2 = new JLabel("Counter Per Key: ");
		lButtonBox.add(lDefsLabel2, BorderLayout.WEST);
		// Number of alerts requested per key; left blank, it means 1.
		mCountPerKeyField = new JTextField("", 5);
		lButtonBox.add(mCountPerKeyField, BorderLayout.WEST);
		mReadButton = new JRadioButton(RADIO_READ);
		lReadButtonGroup.add(mReadButton);
		lButtonBox.add(mReadButton, BorderLayout.WEST);
		mDontReadButton = new JRadioButton(RADIO_DONT_READ);
		lReadButtonGroup.add(mDontReadButton);
		lButtonBox.add(mDontReadButton, BorderLayout.CENTER);
		// All is selected at start, so fetches ask for ALERT_READ_INTEREST.ALL unless another
		// radio button is chosen.
		mAllButton = new JRadioButton(RADIO_ALL);
		lReadButtonGroup.add(mAllButton);
		mAllButton.setSelected(true);
		lButtonBox.add(mAllButton, BorderLayout.EAST);
		JButton lButtonGet = new JButton(BUTTON_GET_ALERTS);
		lButtonGet.addActionListener(this);
		lButtonBox.add(lButtonGet, BorderLayout.EAST);
		JButton lButtonCount = new JButton(BUTTON_GET_ALERT_COUNT);
		lButtonCount.addActionListener(this);
		lButtonBox.add(lButtonCount, BorderLayout.EAST);
		lVBox.add(lButtonBox, BorderLayout.SOUTH);

		Box lButtonBox1 = Box.createHorizontalBox();
		mTrueFalse = new JCheckBox(CHECKBOX_TRUEFALSE);
		mTrueFalse.setSelected(true);
		lButtonBox1.add(mTrueFalse, BorderLayout.WEST);
		JButton lButtonRead = new JButton(BUTTON_MARK_READ);
		lButtonRead.addActionListener(this);
		lButtonBox1.add(lButtonRead, BorderLayout.CENTER);
		JButton lButtonActed = new JButton(BUTTON_MARK_ACTED);
		lButtonActed.addActionListener(this);
		lButtonBox1.add(lButtonActed, BorderLayout.EAST);
		lVBox.add(lButtonBox1, BorderLayout.SOUTH);

		lPanel.add(lVBox, BorderLayout.EAST);

		Box lButtonBox2 = Box.createVerticalBox();
		lButtonBox2.setBorder(BorderFactory.createLineBorder(Color.gray, 2));
		JButton lButtonStart = new JButton(BUTTON_START_ALERTING);
		lButtonStart.addActionListener(this);
		lButtonBox2.add(lButtonStart, BorderLayout.NORTH);
		JButton lButtonStop = new JButton(BUTTON_STOP_ALERTING);
		lButtonStop.addActionListener(this);
		lButtonBox2.add(lButtonStop, BorderLayout.SOUTH);
		lPanel.add(lButtonBox2, BorderLayout.WEST);

		mDisplay = new JEditorPane();
		// HTML content type makes the table markup built by the Show methods render as tables
		// rather than as text.
		mDisplay.setContentType("text/html");
		JScrollPane lDisplayScrollPane = new JScrollPane(mDisplay);
		lDisplayScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		lDisplayScrollPane.setPreferredSize(new Dimension(400, 400));
		lDisplayScrollPane.setMinimumSize(new Dimension(400, 400));
		getContentPane().add(lDisplayScrollPane);

		// The first render happens here, after every checkbox exists; no alerts or counts are
		// loaded yet, so it shows only the counters table and a "none" count.
		mDisplay.setText(BackdoorDialogHelpers.CleanString(GetStringToDisplay()));

		// Fires every 5000 ms after an initial 5000 ms delay and keeps running; actionPerformed
		// decides whether a tick refreshes.
		mTimer = new Timer(5000, this);
		mTimer.setActionCommand(TIMER_EVENT);
		mTimer.setInitialDelay(5000);
		mTimer.start();
		// Stops the timer on both closing and closed; stopping an already stopped timer does
		// nothing. Without this, ticks would keep querying the system after the dialog is gone.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				closeGUI();
			}

			public void windowClosed(WindowEvent e) {
				closeGUI();
			}

			private void closeGUI() {
				mTimer.stop();
			}
		});
		// Dispose on close makes windowClosed fire after windowClosing; pack sizes the dialog
		// before it is shown, and the constructor returns with the dialog visible.
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		pack();
		setVisible(true);
	}

	/**
	 * Emits a table with one row per enumerated counter key, marked On or Off by membership in the
	 * separately enumerated "on" list. Product and KI name come from a hierarchy lookup made for
	 * each key.
	 */
	private void ShowCurrentlyAvailableCounters(StringBuffer iSB) throws DiagnosticException {

		iSB.append("<B>All currently available RT Alerting Counters</B><BR><BR>");
		iSB.append("<table border=\"1\">");
		iSB.append("<tr>");
		iSB.append("<th align='left'>");
		iSB.append("On/Off");
		iSB.append("</th>");
		iSB.append("<th align='left'>");
		iSB.append("MachineName");
		iSB.append("</th>");
		iSB.append("<th align='left'>");
		iSB.append("Category");
		iSB.append("</th>");
		iSB.append("<th align='left'>");
		iSB.append("Instance");
		iSB.append("</th>");
		iSB.append("<th align='left'>");
		iSB.append("CounterName");
		iSB.append("</th>");
		iSB.append("<th align='left'>");
		iSB.append("SupportedProduct");
		iSB.append("</th>");
		iSB.append("<th align='left'>");
		iSB.append("KIName");
		iSB.append("</th>");
		iSB.append("</tr>");

		// The same modes object feeds both enumerations, so the on list is drawn from the same
		// kind of keys as the full list.
		RTCounterModes iRTCounterModes = new RTCounterModes(false, true, false);
		RTCounterKeys lRTCKs = mMainFrame.getSystem().EnumerateRTCounterKeys(iRTCounterModes);
		RTCounterKeys lRTCKOns = mMainFrame.getSystem().EnumerateRTCounterKeysOn(iRTCounterModes);

		for (RTCounterKey lRTCK : lRTCKs.mRTCounterKeys) {
			RTCounterKeyToHCHierarchy lRTKeyToHCHierarchy = mMainFrame.getSystem().GetHCHierarchy(lRTCK);
			// When ticked, keys absent from the on list are skipped, so every remaining row reads
			// On.
			if (mShowOnlyOnCounters.isSelected()) {
				if (!mShowOnlyOnCounters.isSelected() || !lRTCKOns.IsInList(lRTCK))
					continue;
			}
			iSB.append("<tr>");
			iSB.append("<th align='left'>");
			if (lRTCKOns.IsInList(lRTCK)) {
				iSB.append("On");
			} else {
				iSB.append("Off");
			}
			iSB.append("</th>");
			iSB.append("<th align='left'>");
			iSB.append(lRTCK.mMachineName);
			iSB.append("</th>");
			iSB.append("<th align='left'>");
			iSB.append(lRTCK.mCategory);
			iSB.append("</th>");
			iSB.append("<th align='left'>");
			iSB.append(lRTCK.mInstance);
			iSB.append("</th>");
			iSB.append("<th align='left'>");
			iSB.append(lRTCK.mCounterName);
			iSB.append("</th>");
			iSB.append("<th align='left'>");
			iSB.append(lRTKeyToHCHierarchy.mProduct);
			iSB.append("</th>");
			iSB.append("<th align='left'>");
			String lKIName = lRTKeyToHCHierarchy.mKIName;
			iSB.append(lKIName);
			iSB.append("</th>");
			iSB.append("</tr>");
		}
		iSB.append("</table>");
		iSB.append("<BR><BR>");
	}

	/**
	 * Does nothing when no alerts are held. Otherwise each key gets a header row (key string,
	 * latest monitored value and its GMT date, dashes elsewhere), followed by one numbered row per
	 * alert.
	 */
	private void ShowAlerts(StringBuffer iSB) throws DiagnosticException {

		if (mSeparatedRTAlerts.size() == 0) {
			return;
		}

		iSB.append("<B>All Alerts</B><BR><BR>");
		iSB.append("<table border=\"1\">");
		iSB.append("<tr>");
		iSB.append("<th align='left'>");
		iSB.append("Counter Key");
		iSB.append("</th>");
		iSB.append("<th align='left'>");
		iSB.append("Alert ID");
		iSB.append("</th>");
		iSB.append("<th align='left'>");
		iSB.append("Value");
		iSB.append("</th>");
		iSB.append("<th align='left'>");
		iSB.append("Date-Time");
		iSB.append("</th>");
		iSB.append("<th align='left'>");
		iSB.append("Email Address");
		iSB.append("</th>");
		iSB.append("<th align='left'>");
		iSB.append("Error");
		iSB.append("</th>");
		iSB.append("<th align='left'>");
		iSB.append("Read");
		iSB.append("</th>");
		iSB.append("<th align='left'>");
		iSB.append("Acted");
		iSB.append("</th>");
		iSB.append("</tr>");

		// One batch query for the last values of mRTCounterKeys; keys missing from the returned
		// map show "-" in the value and date columns.
		HashMap<RTCounterKey, RTMonitoringValue> lRTMonitoringValues = mMainFrame.getSystem()
				.GetLastRTCounterValues(mRTCounterKeys);

		for (RTCounterKey lRTCounterKey : mSeparatedRTAlerts.keySet()) {

			Collection<RTAlert> lFilteredRTAlerts = mSeparatedRTAlerts.get(lRTCounterKey);

			// Keys with a null or empty collection get no header row at all.
			if (lFilteredRTAlerts == null || lFilteredRTAlerts.size() <= 0) {
				continue;
			}

			RTMonitoringValue lRTMonitoringValue = lRTMonitoringValues.get(lRTCounterKey);

			iSB.append("<tr>");
			iSB.append("<th align='left'>");
			iSB.append(lRTCounterKey.GetKeyString());
			iSB.append("</th>");
			iSB.append("<th align='left'>");
			iSB.append("-");
			iSB.append("</th>");
			iSB.append("<th align='left'>");
			iSB.append(lRTMonitoringValue == null ? "-" : lRTMonitoringValue.mValue);
			iSB.append("</th>");
			iSB.append("<th align='left'>");
			iSB.append(lRTMonitoringValue == null ? "-" : sDateFormat.format(lRTMonitoringValue.mDateGMT));
			iSB.append("</th>");
			iSB.append("<th align='left'>");
			iSB.append("-");
			iSB.append("</th>");
			iSB.append("<th align='left'>");
			iSB.append("-");
			iSB.append("</th>");
			iSB.append("<th align='left'>");
			iSB.append("-");
			iSB.append("</th>");
			iSB.append("<th align='left'>");
			iSB.append("-");
			iSB.append("</th>");
			iSB.append("</tr>");

			// Numbering restarts for each key; e.g. three alerts under one key appear as 1, 2, 3.
			int i = 0;
			for (RTAlert lRTAlert : lFilteredRTAlerts) {
				iSB.append("<tr>");
				iSB.append("<th align='left'>");
				iSB.append(i + 1);
				iSB.append("</th>");
				iSB.append("<th align='left'>");
				iSB.append(lRTAlert.GetAlertID());
				iSB.append("</th>");
				iSB.append("<th align='left'>");
				// Only the alert value goes through ConvertTextToHTML; addresses and error
				// messages are appended as they are.
				iSB.append(StringHelpers.ConvertTextToHTML(lRTAlert.GetRTAlertingValue().mValue));
				iSB.append("</th>");
				iSB.append("<th align='left'>");
				iSB.append(sDateFormat.format(lRTAlert.GetRTAlertingValue().mDate));
				iSB.append("</th>");

				// Addresses are joined with a trailing separator; e.g. a and b become "a;b;".
				StringBuffer lEmailAddressesString = new StringBuffer();
				Collection<String> lEmailAddresses = lRTAlert.GetEmailAddresses();
				for (String lEmailAddress : lEmailAddresses) {
					lEmailAddressesString.append(lEmailAddress);
					lEmailAddressesString.append(";");
				}

				iSB.append("<th align='left'>");
				iSB.append(lEmailAddressesString);
				iSB.append("</th>");

				DiagnosticException lException = lRTAlert.GetDiagnosticException();

				iSB.append("<th align='left'>");
				StringBuffer lSB = new StringBuffer();
				// An alert without an exception shows a fixed text; otherwise each message from
				// the exception becomes one list item.
				if (lException == null) {
					lSB.append("Alert had no errors");
				} else {

					lSB.append("Alert status per email address:");
					lSB.append("<ul>");
					Collection<String> lMessages = lException.GetMessages();
					for (String lMessage : lMessages) {
						lSB.append("<li>");
						lSB.append(lMessage);
						lSB.append("</li>");
					}
					lSB.append("</ul>");
				}

				iSB.append(lSB.toString());
				iSB.append("</th>");
				iSB.append("<th align='left'>");
				iSB.append(lRTAlert.GetReadFlag() ? "Read" : "Unread");
				iSB.append("</th>");
				iSB.append("<th align='left'>");
				iSB.append(lRTAlert.GetActedFlag() ? "Acted" : "Not Acted");
				iSB.append("</th>");
				iSB.append("</tr>");
				i++;
			}
		}

		iSB.append("</table>");
	}

	/**
	 * Shows "none" under the heading when no counts are held. Otherwise it writes one row per
	 * machine, in HashMap iteration order, which is unordered.
	 */
	private void ShowAlertCount(StringBuffer iSB) throws DiagnosticException {

		if (mRTAlertCount.size() == 0) {
			iSB.append("<B>Alert Count By Machine</B><BR><BR>");
			iSB.append("none");
			return;
		}

		iSB.append("<B>Alert Count By Machine</B><BR><BR>");
		iSB.append("<table border=\"1\">");
		iSB.append("<tr>");
		iSB.append("<th align='left'>");
		iSB.append("Machine Name");
		iSB.append("</th>");
		iSB.append("<th align='left'>");
		iSB.append("Count");
		iSB.append("</th>");
		iSB.append("</tr>");

		for (Map.Entry<String, Integer> lEntrySet : mRTAlertCount.entrySet()) {
			String lMachineName = lEntrySet.getKey();
			Integer lAlertCount = lEntrySet.getValue();

			iSB.append("<tr>");
			iSB.append("<th align='left'>");
			iSB.append(lMachineName);
			iSB.append("</th>");
			iSB.append("<th align='left'>");
			iSB.append(lAlertCount);
			iSB.append("</th>");
			iSB.append("</tr>");
		}

		iSB.append("</table>");
	}

	/**
	 * The checkboxes choose the sections; the count section always accompanies the alerts section.
	 * On a DiagnosticException the message goes to standard output and whatever HTML was appended
	 * before the failure is returned.
	 */
	private String GetStringToDisplay() {

		StringBuffer lSB = new StringBuffer();

		try {
			if (mShowAvailableCounters.isSelected()) {
				ShowCurrentlyAvailableCounters(lSB);
			}

			if (mShowAlerts.isSelected()) {
				ShowAlerts(lSB);
				ShowAlertCount(lSB);
			}
		} catch (DiagnosticException ex) {
			System.out.println(ex.getLocalizedMessage());
		}
		return lSB.toString();
	}

	public void actionPerformed(ActionEvent e) {
		String lActionCommand = e.getActionCommand();
		if (lActionCommand.equals(BUTTON_START_ALERTING)) {

			// Parses the keys, starts alerting and reports per-key outcomes in a popup. The pane
			// is rebuilt only on failure; otherwise it waits for the next refresh.
			String lCounterKeyString = mDefsTextField.getText();
			try {
				RTCounterKeys lRTCounterKeys = new RTCounterKeys(lCounterKeyString);
				java.util.Collection<RTError> lRTErrors = mMainFrame.getSystem().StartRTAlerting(lRTCounterKeys);
				DisplayRTErrors(lRTErrors);
			} catch (DiagnosticException ex) {
				NarrowOptionPane.createPopupWindow(ex, JOptionPane.OK_OPTION, this);
				mDisplay.setText(BackdoorDialogHelpers.CleanString(GetStringToDisplay()));
			}
		} else if (lActionCommand.equals(BUTTON_STOP_ALERTING)) {

			String lCounterKeyString = mDefsTextField.getText();
			try {
				// Stop also replaces mRTCounterKeys, so later alert rendering reads last values
				// for these keys.
				mRTCounterKeys = new RTCounterKeys(lCounterKeyString);
				mMainFrame.getSystem().StopRTAlerting(mRTCounterKeys);
				DisplayStoppedCounters(mRTCounterKeys);
			} catch (DiagnosticException ex) {
				NarrowOptionPane.createPopupWindow(ex, JOptionPane.OK_OPTION, this);
			}
		} else if (lActionCommand.equals(BUTTON_GET_ALERTS)) {

			String lCounterKeyString = mDefsTextField.getText();
			try {
				// Read maps to READ, Unread to NOT_READ, and All keeps ALL.
				ALERT_READ_INTEREST lReadInterest = ALERT_READ_INTEREST.ALL;
				if (mReadButton.isSelected()) {
					lReadInterest = ALERT_READ_INTEREST.READ;
				} else if (mDontReadButton.isSelected()) {
					lReadInterest = ALERT_READ_INTEREST.NOT_READ;
				}

				// Trimmed first, so " 3 " gives 3 and a blank field gives 1.
				String lCountPerKeyString = mCountPerKeyField.getText().trim();
				if (lCountPerKeyString.isEmpty()) {
					lCountPerKeyString = "1";
				}
				int lCountPerKey = Integer.parseInt(lCountPerKeyString);

				mRTCounterKeys = new RTCounterKeys(lCounterKeyString);
				// Replaces the held alerts. It then starts monitoring for the same keys, whose
				// last values ShowAlerts reads through GetLastRTCounterValues.
				mSeparatedRTAlerts = mMainFrame.getSystem().GetRTAlerts(lCountPerKey, mRTCounterKeys, lReadInterest);
				mMainFrame.getSystem().StartRTMonitoring(mRTCounterKeys);

				// Clearing counts makes the count section show "none" beside the fresh alerts.
				mRTAlertCount.clear();

				mDisplay.setText(BackdoorDialogHelpers.CleanString(GetStringToDisplay()));
			} catch (DiagnosticException ex) {
				NarrowOptionPane.createPopupWindow(ex, JOptionPane.OK_OPTION, this);
			}
		} else if (lActionCommand.equals(BUTTON_GET_ALERT_COUNT)) {

			String lCounterKeyString = mDefsTextField.getText();
			try {
				ALERT_READ_INTEREST lReadInterest = ALERT_READ_INTEREST.ALL;
				if (mReadButton.isSelected()) {
					lReadInterest = ALERT_READ_INTEREST.READ;
				} else if (mDontReadButton.isSelected()) {
					lReadInterest = ALERT_READ_INTEREST.NOT_READ;
				}

				mRTCounterKeys = new RTCounterKeys(lCounterKeyString);
				// Replaces the counts and clears the alerts, so only the count table appears under
				// the alerts section.
				mRTAlertCount = mMainFrame.getSystem().GetRTUniqueAlertCountByMachine(mRTCounterKeys, lReadInterest);

				mSeparatedRTAlerts.clear();

				mDisplay.setText(BackdoorDialogHelpers.CleanString(GetStringToDisplay()));
			} catch (DiagnosticException ex) {
				NarrowOptionPane.createPopupWindow(ex, JOptionPane.OK_OPTION, this);
			}
		} else if (lActionCommand.equals(BUTTON_MARK_READ)) {

			Strings lAlertIDs = new Strings();
			String lAlertIDString = mAlertAckTextField.getText();
			String splitStr = ":::";
			// String.split treats ":::" as a regex with no special characters; "a:::b" gives a and
			// b, while an empty field gives one empty ID.
			String[] lAlertIDArray = lAlertIDString.split(splitStr);

			for (String lAlertID : lAlertIDArray) {
				lAlertIDs.AddString(lAlertID);
			}

			try {
				// A ticked box sends READ and an unticked one sends NOT_READ; the pane is rebuilt
				// from the held data, so the shown flags change only after the next fetch.
				mMainFrame.getSystem().SetReadRTAlert(lAlertIDs,
						mTrueFalse.isSelected() ? ALERT_READ.READ : ALERT_READ.NOT_READ);
				mDisplay.setText(BackdoorDialogHelpers.CleanString(GetStringToDisplay()));
			} catch (DiagnosticException ex) {
				NarrowOptionPane.createPopupWindow(ex, JOptionPane.OK_OPTION, this);
			}

		} else if (lActionCommand.equals(BUTTON_MARK_ACTED)) {

			Strings lAlertIDs = new Strings();
			String lAlertIDString = mAlertAckTextField.getText();
			String splitStr = ":::";
			String[] lAlertIDArray = lAlertIDString.split(splitStr);

			for (String lAlertID : lAlertIDArray) {
				lAlertIDs.AddString(lAlertID);
			}

			try {
				// A ticked box sends ACTED and an unticked one sends NOT_ACTED, under the same
				// ":::" splitting as Mark Read.
				mMainFrame.getSystem().SetActedRTAlert(lAlertIDs,
						mTrueFalse.isSelected() ? ALERT_ACTED.ACTED : ALERT_ACTED.NOT_ACTED);
				mDisplay.setText(BackdoorDialogHelpers.CleanString(GetStringToDisplay()));
			} catch (DiagnosticException ex) {
				NarrowOptionPane.createPopupWindow(ex, JOptionPane.OK_OPTION, this);
			}
		} else if (lActionCommand.equals(TIMER_EVENT) && mAutoRefresh.isSelected()) {
			mDisplay.setText(BackdoorDialogHelpers.CleanString(GetStringToDisplay()));
		}
	}

	/**
	 * An RTError with a null exception counts as a success. All failures are listed first, then
	 * all successes; e.g. key A started and key B failed shows B's error before A's success. An
	 * empty collection gives "No counters were submitted".
	 */
	private void DisplayRTErrors(Collection<RTError> iRTErrors) {
		StringBuffer lSB = new StringBuffer();
		if (iRTErrors.size() > 0) {
			for (RTError lRTError : iRTErrors) {
				if (lRTError.mDiagnosticException != null) {
					lSB.append("Could not start counter: ");
					lSB.append(lRTError.mRTCounterKey.GetKeyString());
					lSB.append("\r\nError: ");
					lSB.append(lRTError.mDiagnosticException.getLocalizedMessage());
					lSB.append("\r\n\r\n");
				}
			}

			for (RTError lRTError : iRTErrors) {
				if (lRTError.mDiagnosticException == null) {
					lSB.append("Successfully started counter: ");
					lSB.append(lRTError.mRTCounterKey.GetKeyString());
					lSB.append("\r\n\r\n");
				}
			}
		} else {
			lSB.append("No counters were submitted");
		}
		NarrowOptionPane.createPopupWindow(200, lSB.toString(), JOptionPane.OK_OPTION, this);
	}

	/**
	 * Reached only when StopRTAlerting did not throw; it lists every parsed key as stopped, with
	 * no per-key result, or "No counters were submitted" when none were parsed.
	 */
	private void DisplayStoppedCounters(RTCounterKeys iRTCounterKeys) {
		StringBuffer lSB = new StringBuffer();
		if (iRTCounterKeys.mRTCounterKeys.size() > 0) {
			for (RTCounterKey lRTCounterKey : iRTCounterKeys.mRTCounterKeys) {
				lSB.append("Successfully stopped counter: ");
				lSB.append(lRTCounterKey.GetKeyString());
				lSB.append("\r\n\r\n");
			}
		} else {
			lSB.append("No counters were submitted");
		}
		NarrowOptionPane.createPopupWindow(200, lSB.toString(), JOptionPane.OK_OPTION, this);
	}
}
