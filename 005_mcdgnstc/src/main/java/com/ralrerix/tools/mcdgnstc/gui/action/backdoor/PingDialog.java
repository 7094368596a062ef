/*
 * Shows a non-modal dialog that times pings to one node. The constructor asks the user to pick a
 * node from a sorted list of machine names, then fills an HTML pane with the result of
 * GetDisplayString. GetDisplayString runs ten timed pings and reports each time plus the average,
 * minimum and maximum. The Ping button runs the same ten pings again and replaces the text.
 */
package com.ralrerix.tools.mcdgnstc.gui.action.backdoor;

import com.ralrerix.tools.mcdgnstc.gui.MainFrame;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Timestamp;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

/**
 * This dialog pings a node selected by the user.
 * 
 * It displays the round trip time of each ping along with the
 * average, minimum and maximum. The button pings the node again.
 *
 */
public class PingDialog extends JDialog implements ActionListener {
	static final long serialVersionUID = 1L;
	
	private final JEditorPane mDisplay; // The edit box.
	private final MainFrame mMainFrame;
	
	/**
	 * Chosen once in the constructor, so every press of the button pings the same node.
	 */
	private final String mNodeName;


	// These are variables for setting up the dialog.
	private final String BUTTON_NAME = "Ping"; 
	private static String DIALOG_NAME = "Ping";

	public PingDialog() throws DiagnosticException{
		// This displays the window.
		super(MainFrame.getInstance(), DIALOG_NAME, false);
		
		mMainFrame  = MainFrame.getInstance();
		
		BackdoorDialogHelpers lBDH = new BackdoorDialogHelpers(mMainFrame.getSystem());
	    List<String> lMachineNames = lBDH.GetSortedMachineNames();

	    // Returns the selected entry, or null when the user cancels the selection dialog.
	    mNodeName = (String)JOptionPane.showInputDialog(mMainFrame,"Select the node",DIALOG_NAME,JOptionPane.PLAIN_MESSAGE, null, lMachineNames.toArray(),lBDH.GetDefault());

		// Throwing here ends construction before setVisible, so no ping dialog is shown and the
		// caller receives the exception.
		if (mNodeName==null || mNodeName.equals("")){
			throw (new DiagnosticException("User chose cancel"));
		}
			
		if(mMainFrame != null) { // this can be null.
			Dimension parentSize = mMainFrame.getSize(); 
			Point p = mMainFrame.getLocation(); 
			// Offsets the dialog by a quarter of the parent's size. For example, a parent at
			// (100,100) with size 800x600 puts the dialog at (300,250).
			setLocation(p.x + parentSize.width / 4, p.y + parentSize.height / 4);
		}
		       
		 mDisplay = new JEditorPane();
	     mDisplay.setContentType("text/html"); // The default display is HTML.

	     JScrollPane lDisplayScrollPane = new JScrollPane(mDisplay);
	     lDisplayScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
	     lDisplayScrollPane.setPreferredSize(new Dimension(400, 400));
	     lDisplayScrollPane.setMinimumSize(new Dimension(400, 400));
	     getContentPane().add(lDisplayScrollPane);
	     
	     // The first ten pings run during construction, before the dialog becomes visible.
	     String lText = GetDisplayString();
	     mDisplay.setText(BackdoorDialogHelpers.CleanString(lText));

		JButton bn = new JButton(BUTTON_NAME);
		bn.addActionListener(this);
		getContentPane().add(bn,BorderLayout.SOUTH);

		getContentPane().setSize(400, 150);
		getContentPane().setVisible(true);

		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		pack();
		setVisible(true);
	}
	private String GetDisplayString(){
		StringBuffer lText = new StringBuffer();
		lText.append("<B>Machine: " + mNodeName + "</B><BR>");
	     lText.append("All times in millisconds<BR><BR>");
	     
	     try
	     {
	    	 // Holds the running total of round trip times until the loop ends, then it is divided
	    	 // by the iteration count.
	    	 long lAverageMilliseconds = 0;
	    	 long lMaximumMilliseconds = 0, lMinimumMilliseconds = 0;
	    	 
		     int lIterations = 10;
		     for (int i=0; i<lIterations; i++)
		     {
		    	 // Times are taken with millisecond resolution, so a very fast ping can show as 0.
		    	 Timestamp lPrePingTimeStamp = new Timestamp(System.currentTimeMillis());
			     mMainFrame.getSystem().Ping(mNodeName);
			     Timestamp lPostPingTimeStamp = new Timestamp(System.currentTimeMillis());
			     
			     long lMilliseconds = lPostPingTimeStamp.getTime() - lPrePingTimeStamp.getTime();
			     lAverageMilliseconds += lMilliseconds;
			     
			     // The first sample seeds both minimum and maximum, so later comparisons start
			     // from a measured value rather than 0.
			     if (i==0)
			     {
					lMinimumMilliseconds = lMilliseconds;
					lMaximumMilliseconds = lMilliseconds;			     
			     }
			     else
			     {
				     lMinimumMilliseconds = (lMinimumMilliseconds<lMilliseconds)?lMinimumMilliseconds:lMilliseconds;
				     lMaximumMilliseconds = (lMaximumMilliseconds>lMilliseconds)?lMaximumMilliseconds:lMilliseconds;
			     }
			     
			     lText.append("Round Trip Time = ");
			     lText.append(lMilliseconds);
			     lText.append("<BR>");
		     }
		     // Integer division truncates. A total of 47 over 10 pings shows an average of 4.
		     lText.append("<BR>Average Round Trip Time = " + lAverageMilliseconds/lIterations);
		     lText.append("<BR>Minimum Round Trip Time = " + lMinimumMilliseconds);
		     lText.append("<BR>Maximum Round Trip Time = " + lMaximumMilliseconds);
	     }
	     catch (DiagnosticException ex)
	     {
	    	 // Lines for pings that finished before the failure stay in the text, but the summary
	    	 // lines are skipped.
	    	 lText.append("Could not communicate with the node. Error = <BR>" + ex.getLocalizedMessage());
	     }
		
	     return lText.toString();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// If the button has been pushed, ping again and refresh the display.
		if (e.getActionCommand().equals(BUTTON_NAME)){
		     // Runs synchronously in the action handler, so the dialog waits for all ten pings
		     // before the text changes.
		     String lText = GetDisplayString();
		     mDisplay.setText(BackdoorDialogHelpers.CleanString(lText));
		}
	}
}
