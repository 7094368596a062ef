/*
 * Implements a non-modal Swing dialog for choosing real-time monitoring counters, turning them on,
 * and watching their values. The constructor builds the controls, renders a first HTML page and
 * starts a Swing Timer. Each tick rebuilds the page when Auto Refresh is checked and appends new
 * samples to a file when Log To File is checked. Read Counters replaces the period, the history
 * and the active key set (mRTCounterKeys) that the ticks read, and sends a state container to the
 * system. Turn On Counters starts monitoring for the typed keys and reports the result for each
 * key. The timer and the buttons both call actionPerformed on the Swing event thread, so the
 * fields are only touched from that thread.
 */
package com.ralrerix.tools.mcdgnstc.gui.action.backdoor;

import com.ralrerix.tools.mcdgnstc.baseobjects.Logger;
import com.ralrerix.tools.mcdgnstc.baseobjects.StringHelpers;
import com.ralrerix.tools.mcdgnstc.baseobjects.TimeHelpers;
import com.ralrerix.tools.mcdgnstc.gui.MainFrame;
import com.ralrerix.tools.mcdgnstc.gui.components.NarrowOptionPane;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.RTObjects.RTChartDef;
import com.ralrerix.tools.mcdgnstc.pluginapi.RTObjects.RTCounterDef;
import com.ralrerix.tools.mcdgnstc.pluginapi.RTObjects.RTCounterKey;
import com.ralrerix.tools.mcdgnstc.pluginapi.RTObjects.RTCounterKeyToHCHierarchy;
import com.ralrerix.tools.mcdgnstc.pluginapi.RTObjects.RTCounterKeys;
import com.ralrerix.tools.mcdgnstc.pluginapi.RTObjects.RTCounterModes;
import com.ralrerix.tools.mcdgnstc.pluginapi.RTObjects.RTError;
import com.ralrerix.tools.mcdgnstc.pluginapi.RTObjects.RTMonitoringValue;
import com.ralrerix.tools.mcdgnstc.pluginapi.StateContainer;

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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.Timer;

public class RTMonitoringDialog extends JDialog implements ActionListener
{
	static final long serialVersionUID = 1;
	private final JEditorPane mDisplay;
	private final MainFrame mMainFrame;
	private final Timer mTimer;
	/**
	 * Action command set on the timer so actionPerformed can tell ticks from button presses. A
	 * JButton's action command defaults to its label, so the button label constants below also
	 * serve as their commands.
	 */
	private final String TIMER_EVENT = "Timer Event";
	/**
	 * Seconds between timer ticks; multiplied by 1000 wherever it is handed to the Timer, which
	 * counts milliseconds.
	 */
	private int mPeriod;
	private final JTextField mPeriodTextField;
	private final JTextField mLogFileName;
	/**
	 * Seconds the sliding window reaches back from the current time.
	 */
	private int mHistory;
	private final JTextField mHistoryTextField;
	private final JTextField mSCKeyValueTextField;
	private final JTextField mDefsTextField;
	/**
	 * Keys read by both the sliding window and the file log. Only Read Counters replaces it; Turn
	 * On Counters builds its own separate key set.
	 */
	private RTCounterKeys mRTCounterKeys;
	private final String BUTTON_READ_COUNTERS = "Read Counters";
	private final String BUTTON_TURN_COUNTERS = "Turn On Counters";
	private static String DIALOG_NAME = "Real Time Monitoring";
	
	private final String CHECKBOX_SHOW_AVAILABLE_COUNTERS = "Show Available Counters";
	private final String CHECKBOX_SHOW_SLIDING_WINDOW = "Show Sliding Window";
	private final String CHECKBOX_AUTO_REFRESH = "Auto Refresh";
	private final String CHECKBOX_LOG_TO_FILE = "Log To File";
	private final JCheckBox mShowAvailableCounters;
	private final JCheckBox mShowSlidingWindow;
	private final JCheckBox mAutoRefresh;
	private final JCheckBox mLogToFile;
		
	/**
	 * Display format, with zone, used for the window header and the table's Date-Time column.
	 */
	private static DateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS a Z");
	/**
	 * Format for the date field of each line written to the log file.
	 */
	private static DateFormat sDateFormatPerfMon = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss.SSS");

	public RTMonitoringDialog() throws DiagnosticException
	{
		// The false argument makes the dialog non-modal, so the main frame stays usable while
		// monitoring runs.
		super(MainFrame.getInstance(), DIALOG_NAME, false);
		mMainFrame = MainFrame.getInstance();
		// Places the dialog a quarter of the parent's size in from its corner. For example, a
		// parent at (100,100) of size 800x600 puts the dialog at (300,250).
		if (mMainFrame != null)
		{
			final Dimension parentSize = mMainFrame.getSize();
			final Point p = mMainFrame.getLocation();
			setLocation(p.x + parentSize.width / 4, p.y + parentSize.height / 4);
		}

		// Defaults of 5 seconds between ticks and 300 seconds of history; the text fields below
		// are filled from these values.
		mPeriod = 5;
		mHistory = 300;
		final JPanel lPanel = new JPanel();
		getContentPane().add(lPanel, BorderLayout.SOUTH);
		getContentPane().setSize(800, 150);
		getContentPane().setVisible(true);
		
		// The checkbox, field and button groups are vertical Boxes, so their children stack in the
		// order they are added.
		Box lCheckboxBox = Box.createVerticalBox();
		lCheckboxBox.setBorder(BorderFactory.createLineBorder(Color.gray, 2));
		
		mShowAvailableCounters = new JCheckBox(CHECKBOX_SHOW_AVAILABLE_COUNTERS);
		mShowAvailableCounters.setSelected(true);
		lCheckboxBox.add(mShowAvailableCounters, BorderLayout.NORTH);
		
		mShowSlidingWindow = new JCheckBox(CHECKBOX_SHOW_SLIDING_WINDOW);
		mShowSlidingWindow.setSelected(true);
		lCheckboxBox.add(mShowSlidingWindow, BorderLayout.SOUTH);

		mAutoRefresh = new JCheckBox(CHECKBOX_AUTO_REFRESH);
		mAutoRefresh.setSelected(true);
		lCheckboxBox.add(mAutoRefresh, BorderLayout.SOUTH);

		mLogToFile = new JCheckBox(CHECKBOX_LOG_TO_FILE);
		mLogToFile.setSelected(false);
		lCheckboxBox.add(mLogToFile, BorderLayout.SOUTH);

		lPanel.add(lCheckboxBox, BorderLayout.WEST);
		
		Box lVBox = Box.createVerticalBox();
		lVBox.setBorder(BorderFactory.createLineBorder(Color.gray, 2));
		Box lBox = Box.createHorizontalBox();
		final JLabel lPeriodLabel = new JLabel("Period: ");
		lBox.add(lPeriodLabel, BorderLayout.WEST);
		mPeriodTextField = new JTextField(Integer.toString(mPeriod), 5);
		lBox.add(mPeriodTextField, BorderLayout.WEST);
		lVBox.add(lBox, BorderLayout.NORTH);

		Box lBox1 = Box.createHorizontalBox();
		final JLabel lHistoryLabel = new JLabel("History: ");
		lBox1.add(lHistoryLabel, BorderLayout.WEST);
		mHistoryTextField = new JTextField(Integer.toString(mHistory), 5);
		lBox1.add(mHistoryTextField, BorderLayout.WEST);
		lVBox.add(lBox1, BorderLayout.SOUTH);

		Box lBox2 = Box.createHorizontalBox();
		final JLabel lJobIDLabel = new JLabel("State Container Value: ");
		lBox2.add(lJobIDLabel, BorderLayout.WEST);
		mSCKeyValueTextField = new JTextField("", 20);
		lBox2.add(mSCKeyValueTextField, BorderLayout.WEST);
		lVBox.add(lBox2, BorderLayout.SOUTH);
		
		Box lBox3 = Box.createHorizontalBox();
		final JLabel lJobIDLabel1 = new JLabel("Log File Name: ");
		lBox3.add(lJobIDLabel1, BorderLayout.WEST);
		mLogFileName = new JTextField("", 20);
		lBox3.add(mLogFileName, BorderLayout.WEST);
		lVBox.add(lBox3, BorderLayout.SOUTH);
		
		lPanel.add(lVBox, BorderLayout.WEST);

		Box lButtonBox = Box.createVerticalBox();
		lButtonBox.setBorder(BorderFactory.createLineBorder(Color.gray, 2));
		final JButton lButtonRead = new JButton(BUTTON_READ_COUNTERS);
		lButtonRead.addActionListener(this);
		lButtonBox.add(lButtonRead, BorderLayout.NORTH);
		final JButton lButtonTurnOn = new JButton(BUTTON_TURN_COUNTERS);
		lButtonTurnOn.addActionListener(this);
		lButtonBox.add(lButtonTurnOn, BorderLayout.SOUTH);
		// Caps the Read button at the Turn On button's preferred size, so the two buttons in the
		// vertical box get matching widths.
		final Dimension lDim = lButtonTurnOn.getPreferredSize();
		lButtonRead.setMaximumSize(lDim);
		lPanel.add(lButtonBox, BorderLayout.WEST);

		final JLabel lDefsLabel = new JLabel("RTCounterDefs: ");
		lPanel.add(lDefsLabel, BorderLayout.EAST);
		mDefsTextField = new JTextField("", 40);
		lPanel.add(mDefsTextField, BorderLayout.EAST);
		
		// Starts from the same empty defs text as the field, so the first render and the ticks
		// have a key object before Read Counters is pressed.
		mRTCounterKeys = new RTCounterKeys("");
		mDisplay = new JEditorPane();
		mDisplay.setContentType("text/html");
		final JScrollPane lDisplayScrollPane = new JScrollPane(mDisplay);
		lDisplayScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		lDisplayScrollPane.setPreferredSize(new Dimension(400, 400));
		lDisplayScrollPane.setMinimumSize(new Dimension(400, 400));
		getContentPane().add(lDisplayScrollPane);
		// The first page is built synchronously here, so it reflects the checkbox defaults of both
		// sections on and auto refresh on.
		mDisplay.setText(BackdoorDialogHelpers.CleanString(GetStringToDisplay()));
		mTimer = new Timer(mPeriod * 1000, this);
		mTimer.setActionCommand(TIMER_EVENT);
		// The first tick comes one full period after opening, because the constructor has already
		// rendered once.
		mTimer.setInitialDelay(mPeriod * 1000); // do not show immediately
		mTimer.start();
		// Stops the timer when the window closes; otherwise it would keep firing and rebuilding an
		// invisible dialog. Both events call it, and stopping an already stopped Timer has no
		// effect.
		addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing(final WindowEvent e)
			{
				closeGUI();
			}

			@Override
			public void windowClosed(final WindowEvent e)
			{
				closeGUI();
			}

			private void closeGUI()
			{
				mTimer.stop();
			}
		});
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		pack();
		setVisible(true);
	}
	
	/**
	 * Renders one row per available key, sorted, with On when the key also appears in the
	 * enumeration of switched-on keys. For each key it makes separate calls for the hierarchy, the
	 * counter definition and the chart definitions. Any DiagnosticException from these calls
	 * propagates to GetStringToDisplay.
	 */
	private void ShowCurrentlyAvailableCounters(final StringBuffer iSB) throws DiagnosticException
	{
		iSB.append("<B>All currently available RT Monitoring Counters</B><BR><BR>");
		iSB.append("<table border=\"1\"><tr><th align='left'>On/Off</th><th align='left'>MachineName</th><th align='left'>Category</th><th align='left'>Instance</th><th align='left'>CounterName</th><th align='left'>SupportedProduct</th><th align='left'>KIName</th><th align='left'>ValueType</th><th align='left'>Chart</th></tr>");
		// The same mode object is passed to both enumerations, so the On/Off check compares sets
		// taken under the same modes.
		RTCounterModes iRTCounterModes = new RTCounterModes(true, false, false);
		RTCounterKeys lRTCKs = mMainFrame.getSystem().EnumerateRTCounterKeys(iRTCounterModes);
		RTCounterKeys lRTCKOns = mMainFrame.getSystem().EnumerateRTCounterKeysOn(iRTCounterModes);
		ArrayList<RTCounterKey> lSortedList = Sort(lRTCKs.mRTCounterKeys);
		for (RTCounterKey lRTCK : lSortedList)
		{
			final RTCounterKeyToHCHierarchy lRTKeyToHCHierarchy = mMainFrame.getSystem().GetHCHierarchy(lRTCK);
			iSB.append("<tr>");
			iSB.append("<th align='left'>");
			if (lRTCKOns.IsInList(lRTCK))
			{
				iSB.append("On");
			}
			else
			{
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
			iSB.append(lRTKeyToHCHierarchy.mKIName);
			iSB.append("</th>");
			final RTCounterDef lRTCounterDef = mMainFrame.getSystem().GetRTCounterDef(lRTCK);
			iSB.append("<th align='left'>");
			iSB.append(lRTCounterDef.mValueType);
			iSB.append("</th>");
			final Collection<RTChartDef> lRTChartDefs = mMainFrame.getSystem().GetRTChartDefs(lRTCK); 
			// Keys with chart definitions get a nested table of chart key and attributes; the
			// others get a single No chart capability cell.
			if (lRTChartDefs.size() > 0)
			{
				iSB.append("<table border=\"1\"><tr><th align='left'>Chart Type</th><th align='left'>Chart Attributes</th></tr>");
				for (RTChartDef lRTChartDef : lRTChartDefs)
				{
					iSB.append("<tr>");
					iSB.append("<th align='left'>");
					iSB.append(lRTChartDef.mChartKey);
					iSB.append("</th>");
					iSB.append("<th align='left'>");
					iSB.append(lRTChartDef.mChartAttributes);
					iSB.append("</th>");
					iSB.append("</tr>");
				}
				iSB.append("</table>");
			}
			else
			{
				iSB.append("<th align='left'>");
				iSB.append("No chart capability");
				iSB.append("</th>");
			}
			iSB.append("</tr>");
		}
		iSB.append("</table>");
		iSB.append("<BR><BR>");
	}

	/**
	 * Copies the input into a new list and sorts it by natural order, leaving the caller's
	 * collection untouched. An empty input yields an empty list.
	 */
	private <T extends Comparable<T>> ArrayList<T> Sort (final Collection<T> iT)
	{
		ArrayList<T> lSortedList = new ArrayList<>();
		lSortedList.addAll(iT);
		Collections.sort(lSortedList);
		return lSortedList;
	}
	
	/**
	 * Start time of the next file-log query. It is set when the dialog is built, so the first
	 * batch covers values recorded since the dialog opened.
	 */
	Calendar mLastCollectionGMT = TimeHelpers.GetCalendarNowGMT();
	
	/**
	 * Writes each value recorded since the previous batch as a line of key string, date and value,
	 * separated by commas. A null or blank file name does nothing: no query runs and
	 * mLastCollectionGMT does not advance.
	 */
	private void LogCounterToFile(String iFileName)
	{
		if ((null != iFileName) && !iFileName.trim().isEmpty())
		{
			try 
			{
				StringBuffer lSB = new StringBuffer();
				// Captured before the query and stored as the next start. For example, if a tick
				// at 12:00:05 queries from 12:00:00, the next tick queries from 12:00:05.
				final Calendar lNowGMT = TimeHelpers.GetCalendarNowGMT();
				HashMap<RTCounterKey, Collection<RTMonitoringValue>>  lAllRTMVs = mMainFrame.getSystem().GetRTCounterValues(mLastCollectionGMT.getTime(), mRTCounterKeys);
				// Advanced only after the query succeeds; if the query throws, the next tick
				// queries again from the old start.
				mLastCollectionGMT = lNowGMT;
				// A separator goes before every line except the first in a batch, and a non-empty
				// batch also ends with one so the next batch starts on its own line.
				boolean lFirstTime = true;
			
				for (Collection<RTMonitoringValue> lRTMVs : lAllRTMVs.values())
				{
					for (RTMonitoringValue lRTMV : lRTMVs)
					{
						if (lFirstTime)
						{
							lFirstTime = false;
						}
						else
						{
							lSB.append(System.getProperty("line.separator"));
						}
						lSB.append(lRTMV.mRTCounterKey.GetKeyString());
						lSB.append(",");
						lSB.append(sDateFormatPerfMon.format(lRTMV.mDateGMT));
						lSB.append(",");
						lSB.append(lRTMV.mValue);
					}
				}
				if (!lFirstTime)
				{
					lSB.append(System.getProperty("line.separator"));
				}
				StringHelpers.WriteStringToFile(iFileName, lSB.toString(), true);
			}
			catch (DiagnosticException ex)
			{
				// The error is logged and the tick ends; the timer keeps running, so the next tick
				// tries the file again.
				Logger.GetLogger().Log("Error","Could not log to " + iFileName + ". " + ex.getLocalizedMessage());
				return;
			}
		}
	}

	/**
	 * Shows the values from the last mHistory seconds. With mHistory 300 and a current time of
	 * 12:05:00, the query starts at 12:00:00. A negative history moves the start past now.
	 */
	private void ShowSlidingWindow(final StringBuffer iSB) throws DiagnosticException
	{
		Calendar lStartingDateGMT = TimeHelpers.GetCalendarNowGMT();
		iSB.append("<B>Sliding Window: " + sDateFormat.format(lStartingDateGMT.getTime()) + "</B><BR>");
		lStartingDateGMT.add(Calendar.SECOND, -mHistory);
		HashMap<RTCounterKey, Collection<RTMonitoringValue>>  lAllRTMVs = mMainFrame.getSystem().GetRTCounterValues(lStartingDateGMT.getTime(), mRTCounterKeys);
		// Lists the requested keys first, then builds the values table from the keys the query
		// actually returned, sorted separately.
		ArrayList<RTCounterKey> lSortedList = Sort(mRTCounterKeys.mRTCounterKeys);
		iSB.append("Reading Counters:<BR>");
		iSB.append("<ul>");
		for (RTCounterKey lRTCK : lSortedList)
		{
			iSB.append("<li>" + lRTCK.GetKeyString() + "</li>");
		}
		iSB.append("</ul>");
		iSB.append("<table border=\"1\"><tr><th align='left'>Count</th><th align='left'>MachineName</th><th align='left'>Category</th><th align='left'>Instance</th><th align='left'>CounterName</th><th align='left'>Date-Time</th><th align='left'>Value</th></tr>");
		// The row counter runs across all keys. For example, three values for one key and two for
		// the next are numbered 1 to 5.
		int i = 1;
		ArrayList<RTCounterKey> lSortedList1 = Sort(lAllRTMVs.keySet());
		for(RTCounterKey lRTCounterKey : lSortedList1)
		{
			Collection<RTMonitoringValue> lRTMVs = lAllRTMVs.get(lRTCounterKey);
			// A returned key mapped to no collection adds no rows.
			if (null != lRTMVs)
			{
				for(RTMonitoringValue lRTMV : lRTMVs)
				{
					iSB.append("<tr>");
					iSB.append("<th align='left'>");
					iSB.append(i);
					iSB.append("</th>");
					iSB.append("<th align='left'>");
					iSB.append(lRTMV.mRTCounterKey.mMachineName);
					iSB.append("</th>");
					iSB.append("<th align='left'>");
					iSB.append(lRTMV.mRTCounterKey.mCategory);
					iSB.append("</th>");
					iSB.append("<th align='left'>");
					iSB.append(lRTMV.mRTCounterKey.mInstance);
					iSB.append("</th>");
					iSB.append("<th align='left'>");
					iSB.append(lRTMV.mRTCounterKey.mCounterName);
					iSB.append("</th>");
					iSB.append("<th align='left'>");
					iSB.append(sDateFormat.format(lRTMV.mDateGMT));
					iSB.append("</th>");
					iSB.append("<th align='left'>");
					iSB.append(lRTMV.mValue);
					iSB.append("</th>");
					iSB.append("</tr>");
					i++;
				}
			}
		}
		iSB.append("</table>");
	}
	
	/**
	 * Builds the available-counters section and then the sliding window, each only if its checkbox
	 * is checked. If either section throws, the HTML built so far is returned unchanged. With both
	 * boxes unchecked, the result is empty.
	 */
	private String GetStringToDisplay()
	{
		final StringBuffer lSB = new StringBuffer();
		try
		{
			if (mShowAvailableCounters.isSelected())
			{
				ShowCurrentlyAvailableCounters(lSB);
			}
			if (mShowSlidingWindow.isSelected())
			{
				ShowSlidingWindow(lSB);
			}
		}
		catch (DiagnosticException ex)
		{
		}
		
		return lSB.toString();
	}
	
	@Override
	public void actionPerformed(final ActionEvent e)
	{
		final String lActionCommand = e.getActionCommand();
		// Applies the period, the history and a new key set. Empty or non-numeric text, or a
		// period that is not positive, is reported and nothing is changed.
		if (lActionCommand.equals(BUTTON_READ_COUNTERS))
		{
			final String lPeriodString = mPeriodTextField.getText();
			String lHistoryString = mHistoryTextField.getText();
			final int lPeriod;
			final int lHistory;
			try
			{
				// Both fields are parsed before anything is assigned, so one bad field, such as
				// period "5" with history "abc", leaves the period and the history unchanged.
				lPeriod = Integer.parseInt(lPeriodString);
				lHistory = Integer.parseInt(lHistoryString);
			}
			catch (NumberFormatException ex)
			{
				NarrowOptionPane.createPopupWindow(200, "Period and History must be whole numbers.", JOptionPane.ERROR_MESSAGE, this);
				return;
			}
			// Only the period is range-checked; any whole number is accepted for history.
			if (lPeriod <= 0)
			{
				NarrowOptionPane.createPopupWindow(200, "Period must be greater than zero.", JOptionPane.ERROR_MESSAGE, this);
				return;
			}
			mPeriod = lPeriod;
			// setDelay takes effect after the next firing. Only a positive period reaches here.
			mTimer.setDelay(mPeriod * 1000);
			// Period and history are already applied at this point, even if building the key set
			// or the state container below fails.
			mHistory = lHistory;
			final String lDefsString = mDefsTextField.getText();
			try
			{
				// If the key text fails to parse, mRTCounterKeys keeps its old keys. A failure
				// after this point leaves the new keys in place without the state container being
				// sent.
				mRTCounterKeys = new RTCounterKeys(lDefsString);
				StateContainer lStateContainer = new StateContainer();
				// The state container text is split using "=" and ";" as the delimiters passed in.
				lStateContainer.FillByDelimiter(mSCKeyValueTextField.getText(), "=", ";");
				mMainFrame.getSystem().RTSetStateContainer(mRTCounterKeys, lStateContainer);
			}
			catch (DiagnosticException ex)
			{
				NarrowOptionPane.createPopupWindow(ex, JOptionPane.ERROR_MESSAGE, this);
			}
		}
		else if (lActionCommand.equals(BUTTON_TURN_COUNTERS))
		{
			final String lCounterKeyString = mDefsTextField.getText();
			try
			{
				// Uses a local key set, so turning counters on does not change what the sliding
				// window or the log reads; that still needs Read Counters.
				RTCounterKeys lRTCounterKeys = new RTCounterKeys(lCounterKeyString);
				final Collection<RTError> lRTErrors = mMainFrame.getSystem().StartRTMonitoring(lRTCounterKeys);
				DisplayRTErrors(lRTErrors);
			}
			catch (DiagnosticException ex)
			{
				NarrowOptionPane.createPopupWindow(ex, JOptionPane.ERROR_MESSAGE, this);
			}
		}
		else if (lActionCommand.equals(TIMER_EVENT))
		{
			// Refresh and logging are checked independently on each tick, so logging continues
			// while the display is frozen.
			if (mAutoRefresh.isSelected())
			{
				mDisplay.setText(BackdoorDialogHelpers.CleanString(GetStringToDisplay()));
			}
			if (mLogToFile.isSelected())
			{
				LogCounterToFile(mLogFileName.getText());
			}
		}
	}
	
	/**
	 * Lists every failed key with its message, then every key whose entry has no exception as
	 * started. An empty collection produces the No counters were submitted text. All of the text
	 * is shown in a single popup.
	 */
	private void DisplayRTErrors(final Collection<RTError> iRTErrors)
	{
		StringBuffer lSB = new StringBuffer();
		if (iRTErrors.size() > 0)
		{
			for (RTError lRTError : iRTErrors)
			{
				if (lRTError.mDiagnosticException != null)
				{
					lSB.append("Could not start counter: ");
					lSB.append(lRTError.mRTCounterKey.GetKeyString());
					lSB.append("\r\nError: ");
					lSB.append(lRTError.mDiagnosticException.getLocalizedMessage());
					lSB.append("\r\n\r\n");
				}
			}
			for (RTError lRTError : iRTErrors)
			{
				if (lRTError.mDiagnosticException == null)
				{
					lSB.append("Successfully started counter: ");
					lSB.append(lRTError.mRTCounterKey.GetKeyString());
					lSB.append("\r\n\r\n");
				}
			}
		}
		else
		{
			lSB.append("No counters were submitted");
		}
		NarrowOptionPane.createPopupWindow(200, lSB.toString(), JOptionPane.ERROR_MESSAGE, this);
	}
}
