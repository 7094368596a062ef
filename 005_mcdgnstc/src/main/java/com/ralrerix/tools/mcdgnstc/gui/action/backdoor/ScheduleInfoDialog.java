/*
 * Shows a modeless Swing dialog that lists the system's schedules as an HTML table, with a running
 * count, a time, a name and a type in each row. The constructor lays out a scroll pane and a
 * Refresh button, fills the pane once, and shows the dialog. Pressing Refresh rebuilds the same
 * HTML through GetDisplayString and replaces the pane's text. The text is passed through
 * BackdoorDialogHelpers.CleanString each time.
 */
package com.ralrerix.tools.mcdgnstc.gui.action.backdoor;

import com.ralrerix.tools.mcdgnstc.gui.MainFrame;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.Schedules;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collection;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;

public class ScheduleInfoDialog extends JDialog implements ActionListener 
{
	static final long serialVersionUID=1;

	private final JEditorPane mDisplay;
	private final MainFrame mMainFrame;
	private final String BUTTON_NAME = "Refresh";
	private static String DIALOG_NAME = "Scheduler Information";

	public ScheduleInfoDialog() throws DiagnosticException 
	{
		// The main frame is the owner and modal is false, so the dialog does not block the main
		// window while it is open.
		super(MainFrame.getInstance(), DIALOG_NAME, false);
		
		mMainFrame = MainFrame.getInstance();
		if (mMainFrame != null) {
			Dimension parentSize = mMainFrame.getSize();
			Point p = mMainFrame.getLocation();
			// Offsets the dialog by a quarter of the parent's size; for example, a parent at (100,
			// 50) sized 800 by 600 puts it at (300, 200).
			setLocation(p.x + parentSize.width / 4, p.y + parentSize.height / 4);
		}
		
		//Create the editor pane.
		mDisplay = new JEditorPane();
		mDisplay.setContentType("text/html");
		JScrollPane lDisplayScrollPane = new JScrollPane(mDisplay);
        lDisplayScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		lDisplayScrollPane.setPreferredSize(new Dimension(400, 400));
		lDisplayScrollPane.setMinimumSize(new Dimension(400, 400));
		getContentPane().add(lDisplayScrollPane);

		// The pane is filled once here; later updates come only from the Refresh button.
		String lText = GetDisplayString();
		mDisplay.setText(BackdoorDialogHelpers.CleanString(lText));
		
		//create the refresh button
		JButton bn = new JButton(this.BUTTON_NAME);
		bn.addActionListener(this);
		// The scroll pane was added with no constraint, which the content pane's default
		// BorderLayout treats as the center, so the button sits below it.
		getContentPane().add(bn, BorderLayout.SOUTH);
		
		//Set the size of the window
		getContentPane().setSize(400,150);
		getContentPane().setVisible(true);

		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		// pack recomputes the window size from the preferred sizes, 400 by 400 for the scroll pane
		// plus the button's height.
		pack();
		// The dialog is shown from inside the constructor, so creating the object is all a caller
		// needs to do to open it.
		setVisible(true);
	}
	
	/**
	 * Each call fetches the schedules again from the main frame's system, so the table reflects
	 * the state at the moment of the call.
	 */
	private String GetDisplayString() {
		StringBuffer lText = new StringBuffer();
		lText.append("<B>" + DIALOG_NAME + "</B><BR>");  
		lText.append("<table border=\"1\">");
		lText.append("<tr>");
		lText.append("<th align='left'>Count</th>");
		lText.append("<th align='left'>Time</th>");
		lText.append("<th align='left'>Name</th>");
		lText.append("<th align='left'>Type</th>");
		lText.append("</tr>");
		
		try {
			Schedules lSchedules = mMainFrame.getSystem().GetSchedules();
			Collection<Schedules.ScheduleInfo> lScheduleInfos = lSchedules.GetSchedules();
			// Row numbers start at 1 and follow the iteration order of the returned collection.
			int i = 1;
			for (Schedules.ScheduleInfo lScheduleInfo : lScheduleInfos) {
			lText.append("<tr>");
			lText.append("<th align='left'>"); lText.append(i); lText.append("</th>");
			lText.append("<th align='left'>"); 
			  // The pattern gives month/day/four-digit year, then 24-hour time with seconds.
			  DateFormat lDateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
			  String lDateString = lDateFormat.format(lScheduleInfo.mDate);
			  lText.append(lDateString); 
			lText.append("</th>");
			lText.append("<th align='left'>"); lText.append(lScheduleInfo.mName); lText.append("</th>");
			lText.append("<th align='left'>"); lText.append(lScheduleInfo.mType); lText.append("</th>");
			lText.append("</tr>");
			i++;
			}
		} catch (DiagnosticException ex) {
				// The error text is appended after any rows already written and still inside the
				// table, and the closing table tag below is still added.
				lText.append("Error<BR>");
				lText.append(ex.getLocalizedMessage());
		}
		
		lText.append("</table>");
		return lText.toString();
	}

	public void actionPerformed(ActionEvent e) {
		// A JButton's action command defaults to its label, so this matches the Refresh button.
		if (e.getActionCommand().equals(BUTTON_NAME)) {
			String lText = GetDisplayString();
			mDisplay.setText(BackdoorDialogHelpers.CleanString(lText));		
		}
	}
}
