package com.ralrerix.tools.mcdgnstc.gui.action.backdoor;

import com.ralrerix.tools.mcdgnstc.gui.MainFrame;
import com.ralrerix.tools.mcdgnstc.gui.components.NarrowOptionPane;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.Strings;
import com.ralrerix.tools.mcdgnstc.pluginapi.System.ExMethodsHelper;
import com.ralrerix.tools.mcdgnstc.pluginapi.System.MachineLevelAlertPauseState;
import com.ralrerix.tools.mcdgnstc.pluginapi.System.MachineLevelAlertPauseStates;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.Timer;
import javax.swing.border.Border;

/**
 * This class displays a Machine Level Alert Pause dialog.
 * <br>
 * It allows the user to view, pause, and unpause machine level alerts
 * <br>
 * It uses ExMethodsHelper to communicate with Intelligence Server
 * 
 */
public class PauseAlertsDialog extends JDialog implements ActionListener {
	static final long serialVersionUID = 1L;
	private final JEditorPane mDisplay; // The edit box.
	private final MainFrame mMainFrame;
	private final Timer mTimer; // This timer automatically refreshes the window.
	private final String TIMER_EVENT = "Timer Event"; // Timer events use a specific action command.
	private final JTextField mNodeNamesTextField;
	private final String BUTTON_PAUSE = "Pause"; // These are the button actions.
	private final String BUTTON_RESUME = "Resume";
	private final String BUTTON_REFRESH = "Refresh";
	private final int mPeriod = 5; // The timer event happens every 5 seconds.

	// These are variables for setting up the dialog.
	private static String DIALOG_NAME = "Machine Level Alert Pause";
	/**
	 * Builds the dialog, fills the table once, then starts the auto-refresh timer. The three
	 * checkboxes must be created before the first GetStringToDisplay call below, because
	 * ShouldShow reads them while the table is built.
	 */
	public PauseAlertsDialog() throws DiagnosticException{
		// This displays the window.
		super(MainFrame.getInstance(), DIALOG_NAME, false);

		mMainFrame = MainFrame.getInstance();

		// The position is set to a quarter of the main frame's width and height from its top-left
		// corner. For example, a 1200x800 frame at (100,100) places the dialog at (400,300).
		if (mMainFrame != null) { // this can be null.
			Dimension parentSize = mMainFrame.getSize();
			Point p = mMainFrame.getLocation();
			setLocation(p.x + parentSize.width / 4, p.y + parentSize.height / 4);
		}

		JPanel lPanel = new JPanel();
		getContentPane().add(lPanel, BorderLayout.SOUTH); // put the panel on the dialog.
		getContentPane().setSize(800, 150);
		getContentPane().setVisible(true);

		Box lCheckboxBox = Box.createVerticalBox();
        // Add a gray line border.
        Border blackline = BorderFactory.createLineBorder(Color.gray,2);
        lCheckboxBox.setBorder(blackline);
        // CheckBoxes
        mShowPAUSE     = new JCheckBox(CHECKBOX_SHOW_PAUSE);
        mShowPAUSE.setSelected(true);
        lCheckboxBox.add(mShowPAUSE, BorderLayout.NORTH);
        mShowRESUME   = new JCheckBox(CHECKBOX_SHOW_RESUME);
        mShowRESUME.setSelected(true);
        lCheckboxBox.add(mShowRESUME,BorderLayout.CENTER);
        mShowUnknown  = new JCheckBox(CHECKBOX_SHOW_UNKNOWN);
        mShowUnknown.setSelected(true);
        lCheckboxBox.add(mShowUnknown,BorderLayout.CENTER);

        lPanel.add(lCheckboxBox,BorderLayout.WEST); // put the box on the panel.

		Box lVBox = Box.createVerticalBox();
		Box lBox = Box.createHorizontalBox();

		JLabel lMachineNamesLabel = new JLabel("Machine Names: ");
		lBox.add(lMachineNamesLabel, java.awt.BorderLayout.EAST);

		// The default text "All" is passed to the server as a single node name.
		mNodeNamesTextField = new JTextField("All",40);
		lBox.add(mNodeNamesTextField, java.awt.BorderLayout.WEST);

		lVBox.add(lBox, java.awt.BorderLayout.NORTH);

		Box lButtonBox = Box.createHorizontalBox();

		// Pause button.
		JButton lButtonPause = new JButton(BUTTON_PAUSE);
		lButtonPause.addActionListener(this);
		lButtonBox.add(lButtonPause,BorderLayout.WEST);

		JButton lButtonResume = new JButton(BUTTON_RESUME);
		lButtonResume.addActionListener(this);
		lButtonBox.add(lButtonResume, java.awt.BorderLayout.CENTER);

		// refresh button.
		JButton lButtonRefresh = new JButton(BUTTON_REFRESH);
		lButtonRefresh.addActionListener(this);
		lButtonBox.add(lButtonRefresh, java.awt.BorderLayout.EAST);

		lVBox.add(lButtonBox, java.awt.BorderLayout.SOUTH);

		// put the box on the panel.
		lPanel.add(lVBox,BorderLayout.EAST);

		mDisplay = new JEditorPane();
		mDisplay.setContentType("text/html"); // The default display is HTML.

        JScrollPane lDisplayScrollPane = new JScrollPane(mDisplay);
        lDisplayScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        lDisplayScrollPane.setPreferredSize(new Dimension(400,400));
        lDisplayScrollPane.setMinimumSize(new Dimension(400, 400));
        getContentPane().add(lDisplayScrollPane);

		// This first fill runs inside the constructor, before the timer exists.
		mDisplay.setText(BackdoorDialogHelpers.CleanString(GetStringToDisplay())); // display the lines.

		// Start a refresh timer
		// This will fire TIMER_EVENT every mPeriod seconds.
		mTimer = new Timer(mPeriod * 1000, this);
		// Buttons use their label as the action command. The timer gets its own command so
		// actionPerformed can tell a tick apart from a button press.
		mTimer.setActionCommand(TIMER_EVENT);
		mTimer.setInitialDelay(mPeriod * 1000);
		mTimer.start();

		// The timer must be stopped when the window goes away. Otherwise it keeps firing and
		// querying the server after the dialog is closed. Stopping twice, on closing and on
		// closed, is harmless.
		addWindowListener(new WindowAdapter(){
			public void windowClosing(WindowEvent e){
				closeGUI();
			}
			public void windowClosed(WindowEvent e){
				closeGUI();
			}
			private void closeGUI(){
				mTimer.stop(); // Stop the timer.
			}
		});
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		pack();
		setVisible(true);
	}
	/**
	 * Handles the Pause, Resume and Refresh buttons and the timer ticks. The node list is parsed
	 * on every event, including timer ticks that do not use it.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		String lActionCommand = e.getActionCommand();

		// This parses the names in the names box into a vector of Strings of node names delimited by a comma or a semi-colon.
		Strings lNodeNames = new Strings();
		String lNodeNamesString = mNodeNamesTextField.getText();
		// Commas and semicolons both separate names, and surrounding spaces are kept. For example,
		// "a, b;c" gives "a", " b" and "c". An empty field gives one empty name.
		String [] lNodeNamesArray = lNodeNamesString.split("[,;]");
		for (String lNodeName : lNodeNamesArray){
			lNodeNames.AddString(lNodeName);
		}

		if (lActionCommand.equals(BUTTON_PAUSE)){ //the pause button has been pushed for the listed nodes
			try {
				MachineLevelAlertPauseStates lMLAPStates = ExMethodsHelper.MachineLevelAlertPause(mMainFrame.getSystem(),lNodeNames);

				// Let the user know if there was an error.
				Vector<MachineLevelAlertPauseState> lErrorMLAPStates = new Vector<MachineLevelAlertPauseState>();
				// A node counts as failed when its state carries an exception. Those nodes are
				// collected before any popup is shown.
				for (MachineLevelAlertPauseState lMLAPState : lMLAPStates.mMLAPStates){
					if (lMLAPState.mDiagnosticException!=null){
						lErrorMLAPStates.add(lMLAPState);
					}
				}
				
				
				// The table is refreshed before any popup, so it shows the new states even when
				// some nodes failed.
				mDisplay.setText(BackdoorDialogHelpers.CleanString(GetStringToDisplay())); // display the lines.
				
				// Display an error for anything that couldn't be paused.
				if (lErrorMLAPStates.size()>0){
					StringBuffer lSB = new StringBuffer("The following machines could not be paused:\r\n");
					for (MachineLevelAlertPauseState lMLAPState : lErrorMLAPStates){
						lSB.append(lMLAPState.mNodeName);
						lSB.append(" failed: ");
						lSB.append(lMLAPState.mDiagnosticException.getLocalizedMessage());
						lSB.append("\r\n\r\n");
					}

					// This throw jumps to the catch below. If any node failed, only the failure
					// popup appears and the success list is skipped.
					throw (new DiagnosticException(lSB.toString()));
				}

				// display all of the machines that were paused.
				Vector<MachineLevelAlertPauseState> lTempMLAPStates = lMLAPStates.mMLAPStatesByOnOff.get(MachineLevelAlertPauseState.ONOFF.On);
				if (lTempMLAPStates!=null && lTempMLAPStates.size()>0){
					StringBuffer lSB = new StringBuffer("Successfully paused:\r\n");

					for (MachineLevelAlertPauseState lSAS : lTempMLAPStates){
						lSB.append(lSAS.mNodeName);
						lSB.append("\r\n");
					}
					// The popup width is 200.
					NarrowOptionPane.createPopupWindow(200, lSB.toString(),JOptionPane.ERROR_MESSAGE,this);
				}
			} catch (DiagnosticException ex) {
				NarrowOptionPane.createPopupWindow(ex, JOptionPane.ERROR_MESSAGE, this);
			}
		} else if (lActionCommand.equals(BUTTON_RESUME)){ //the resume button has been pushed
			try {
				MachineLevelAlertPauseStates lMLAPStates = ExMethodsHelper.MachineLevelAlertResume(mMainFrame.getSystem(), lNodeNames);

				mDisplay.setText(BackdoorDialogHelpers.CleanString(GetStringToDisplay())); // display the lines.

				Vector<MachineLevelAlertPauseState> lErrorMLAPStates = new Vector<MachineLevelAlertPauseState>();
				for (MachineLevelAlertPauseState lMLAPState : lMLAPStates.mMLAPStates){
					if (lMLAPState.mDiagnosticException!=null){
						lErrorMLAPStates.add(lMLAPState);
					}
				}				
				
				mDisplay.setText(BackdoorDialogHelpers.CleanString(GetStringToDisplay())); // display the lines.
				
				// Display an error for anything that couldn't be resumed.
				if (lErrorMLAPStates.size()>0){
					StringBuffer lSB = new StringBuffer("The following machines could not be resumed:\r\n");
					for (MachineLevelAlertPauseState lMLAPState : lErrorMLAPStates){
						lSB.append(lMLAPState.mNodeName);
						lSB.append(" failed: ");
						lSB.append(lMLAPState.mDiagnosticException.getLocalizedMessage());
						lSB.append("\r\n\r\n");
					}

					throw (new DiagnosticException(lSB.toString()));
				}
				
				// display all of the machines that were resumed
				Vector<MachineLevelAlertPauseState> lTempMLAPStates = lMLAPStates.mMLAPStatesByOnOff.get(MachineLevelAlertPauseState.ONOFF.Off);
				if (lTempMLAPStates!=null && lTempMLAPStates.size()>0){
					StringBuffer lSB = new StringBuffer("Successfully resumed:\r\n");

					for (MachineLevelAlertPauseState lSAS : lTempMLAPStates){
						lSB.append(lSAS.mNodeName);
						lSB.append("\r\n");
					}
					NarrowOptionPane.createPopupWindow(200, lSB.toString(),JOptionPane.ERROR_MESSAGE,this);
				}
			} catch (DiagnosticException ex) {
				NarrowOptionPane.createPopupWindow(ex, JOptionPane.ERROR_MESSAGE, this);
			}
		} else if (lActionCommand.equals(BUTTON_REFRESH) || lActionCommand.equals(TIMER_EVENT)){
			// If the refresh button has been pressed (or the timer has fired), refresh the display.
			mDisplay.setText(BackdoorDialogHelpers.CleanString(GetStringToDisplay())); // display the lines.
		}
	}
	// Constants
	private final String CHECKBOX_SHOW_PAUSE = "Show PAUSE";
	private final String CHECKBOX_SHOW_RESUME  = "Show RESUME";
	private final String CHECKBOX_SHOW_UNKNOWN = "Show Unknown";
	private final JCheckBox mShowPAUSE;
	private final JCheckBox mShowRESUME;
	private final JCheckBox mShowUnknown;
	/**
	 * Decides whether a row appears, based on the checkbox that matches its state. On maps to Show
	 * PAUSE, Off to Show RESUME, and any other value to Show Unknown.
	 */
	private boolean ShouldShow(MachineLevelAlertPauseState iMLAPState)
	{
		switch (iMLAPState.mOnOff)
		{
		case On:
			if (mShowPAUSE.isSelected())
				return true;
			else
				return false;
		case Off:
			if (mShowRESUME.isSelected())
				return true;
			else
				return false;
		default:
			if (mShowUnknown.isSelected())
				return true;
			else
				return false;
		}
	}

	// Appends an HTML table of the machine level alert pause states to the buffer.
	private void ShowPauseStates( StringBuffer iSB) throws DiagnosticException
	{
		// This is a live server call made on every refresh, so each timer tick costs one round
		// trip.
		MachineLevelAlertPauseStates lMLAPStates = ExMethodsHelper.GetMachineLevelAlertPauseStates(mMainFrame.getSystem());
		// With no states at all, nothing is appended, not even the heading, and the pane shows
		// empty.
		if (lMLAPStates.mMLAPStates.size()<=0)
			return;

		iSB.append("<B>Machine Level Alert Pause States</B><BR><BR>");
		iSB.append("<table border=\"1\">"
				+ "<tr>"
				+"<th align='left'>Node Name</th>"
				+ "<th align='left'>Pause</th>"
                + "<th align='left'>Error</th>"
				+ "</tr>");

		for (MachineLevelAlertPauseState lMLAPState : lMLAPStates.mMLAPStates){
			if (ShouldShow(lMLAPState)){
				iSB.append("<tr>");
				iSB.append("<th align='left'>");
				iSB.append(lMLAPState.mNodeName);
				iSB.append("</th>");
	
				iSB.append("<th align='left'>");
				switch (lMLAPState.mOnOff){
					case On:
						iSB.append("PAUSE");
						break;
					case Off:
						iSB.append("RESUME");
						break;
					default:
						iSB.append("Unknown");
						break;
					}
				iSB.append("</th>");
	
				iSB.append("<th align='left'>");
				// The error column is left blank for nodes without an exception.
				iSB.append(lMLAPState.mDiagnosticException==null?"":lMLAPState.mDiagnosticException.getLocalizedMessage());
				iSB.append("</th>");
	
				iSB.append("</tr>");
			}
		}
		iSB.append("</table>");
	}
	
	/**
	 * Builds the HTML for the display pane. A failed query is only printed to standard output. The
	 * pane then gets whatever was appended before the failure, possibly nothing.
	 */
	private String GetStringToDisplay(){
		StringBuffer lSB = new StringBuffer();

		try
		{
			ShowPauseStates(lSB);
		}
		catch (DiagnosticException ex)
		{
			System.out.println(ex.getLocalizedMessage());
		}

		return lSB.toString();
	}
}
