/*
 * Asks the user to pick a node, then shows that node's routing data as an HTML table of To and Via
 * entries in a modeless dialog. The constructor renders the table once and starts a Swing timer
 * whose actionPerformed re-renders it every five seconds. A window listener stops the timer when
 * the dialog closes. A counter in the header grows with each render, so a changing number shows
 * that the refresh is running.
 */
package com.ralrerix.tools.mcdgnstc.gui.action.backdoor;

import com.ralrerix.tools.mcdgnstc.gui.MainFrame;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.Timer;

/**
 * Displays the HTML representation of the current state of the routers
 *
 * Refreshes every 5 seconds
 */
public class RouterMonitorDialog extends JDialog implements ActionListener {

	static final long serialVersionUID = 1L;
	private final JEditorPane mDisplay;
	private final MainFrame mMainFrame;
	private final String mNodeName;
	private final Timer mTimer;
	private int mCount = 0;
	private static String DIALOG_NAME = "Router Monitor";
	/**
	 * Creates the Router Monitor dialog. Includes a timed refresh
	 * @throws DiagnosticException If the user chooses cancel
	 */
	public RouterMonitorDialog() throws DiagnosticException {
		super(MainFrame.getInstance(), DIALOG_NAME, false);
		mMainFrame = MainFrame.getInstance();
		BackdoorDialogHelpers lBDH = new BackdoorDialogHelpers(mMainFrame.getSystem());
		List<String> lMachineNames = lBDH.GetSortedMachineNamesWithGUI();
		mNodeName = (String) JOptionPane.showInputDialog(mMainFrame, "Select the node", DIALOG_NAME, JOptionPane.PLAIN_MESSAGE, null, lMachineNames.toArray(), lBDH.GetDefault());		
		// Cancel returns null, an empty choice is treated the same way, and in either case the
		// exception means no dialog is built.
		if (mNodeName == null || mNodeName.equals("")) {
			throw new DiagnosticException("User chose cancel");
		} else {
			if (mMainFrame != null) {
				Dimension parentSize = mMainFrame.getSize();
				Point p = mMainFrame.getLocation();
				setLocation(p.x + parentSize.width/4, p.y + parentSize.height/4);
			}
			mDisplay = new JEditorPane();
			mDisplay.setContentType("text/html");
			JScrollPane lDisplayScrollPane = new JScrollPane(mDisplay);
			lDisplayScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
			lDisplayScrollPane.setPreferredSize(new Dimension(900, 400));
			lDisplayScrollPane.setMinimumSize(new Dimension(900, 400));
			getContentPane().add(lDisplayScrollPane);
			mDisplay.setText(BackdoorDialogHelpers.CleanString(GetStringToDisplay()));
			// Start the refresh timer; it stops when the window closes
			int lIntervalInMilliseconds = 5000;
			mTimer = new Timer(lIntervalInMilliseconds, this);
			// The first tick waits a full interval because the constructor has already rendered
			// once.
			mTimer.setInitialDelay(lIntervalInMilliseconds);
			mTimer.start();
			addWindowListener(new WindowAdapter() {
				// Both events stop the timer: closing from the title bar sends windowClosing and
				// then, after dispose, windowClosed, while a direct dispose sends only
				// windowClosed; stopping an already stopped timer is harmless.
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
			// Set properties
			setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			pack();
			setVisible(true);
		}
	}
	/**
	 * Sort the node names
	 * @param iNodeNames Node names
	 * @return Sorted list
	 */
	private List<String> SortNodeNames(Collection<String> iNodeNames) {
		List<String> lNodeNames = new ArrayList<>();
		lNodeNames.addAll(iNodeNames);
		// Copies the keys into a new list before sorting, so the map is left untouched;
		// case-insensitive order gives alpha, Beta, gamma instead of putting Beta first.
		Collections.sort(lNodeNames, String.CASE_INSENSITIVE_ORDER);	
		return lNodeNames;
	}
	/**
	 * Generates an HTML table. Also includes a line showing the machine name and the number of times the timer has been fired
	 * @return HTML string
	 */
	private String GetStringToDisplay() {
		StringBuffer lSB = new StringBuffer();
		// The post-increment means the first render shows 0, the render five seconds later shows
		// 1, and so on.
		lSB.append("<center><b>Machine: " + mNodeName + " (" + (mCount++) + ")</b></center><br>");
		try {
			lSB.append("<B>Routing</B><BR>");
			lSB.append("<table border=\"1\"><tr><th align='left'>To</th><th align='left'>Via</th></tr>");
			// This query runs on the event dispatch thread, both from the constructor and from
			// each timer tick, because a Swing Timer fires there.
			HashMap<String, String> lTopology = mMainFrame.getSystem().RouterMonitor(mNodeName);
			List<String> lSortedNames = SortNodeNames(lTopology.keySet());
			for (String lTo : lSortedNames) {
				String lVia = lTopology.get(lTo);
				// A destination whose value is null is still listed, with <unknown> as its route.
				if (lVia == null) {
					lVia = "<unknown>";
				}
				lSB.append("<tr>");
				lSB.append("<th align='left'>");
				lSB.append(lTo);
				lSB.append("</th>");
				lSB.append("<th align='left'>");
				lSB.append(lVia);
				lSB.append("</th>");
				lSB.append("</tr>");
			}
			lSB.append("</table>");
		} catch (DiagnosticException ex) {
			// The heading and the opening of the table are already in the buffer, so the error
			// text follows them.
			lSB.append("Could not communicate with the node. Error = <BR>" + ex.getLocalizedMessage());
		} 
		return lSB.toString();
	}
	/**
	 * Timer event has fired.
	 * @see #GetStringToDisplay()
	 */
	public void actionPerformed(ActionEvent e) {
		mDisplay.setText(BackdoorDialogHelpers.CleanString(GetStringToDisplay()));
	}
}
