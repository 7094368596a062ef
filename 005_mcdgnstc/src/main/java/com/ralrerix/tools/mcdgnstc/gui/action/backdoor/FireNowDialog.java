/*
 * Shows the schedule subscriptions of one chosen node and offers two actions on them. The
 * constructor asks for a node and throws DiagnosticException if the user cancels. It then builds
 * an HTML view, fills it once from EnumerateSchedules and shows the dialog without blocking other
 * windows. One button runs FireSchedule, which rebuilds that node's subscriptions on a single
 * one-time schedule set about 15 seconds ahead. The other runs RemoveAllSchedules, which deletes
 * every subscription and its schedule definition whatever machine it belongs to. Both actions go
 * through the Subscriptions and Schedules objects of mSystem.
 */
package com.ralrerix.tools.mcdgnstc.gui.action.backdoor;

import com.ralrerix.tools.mcdgnstc.baseobjects.RecurrenceWeekly;
import com.ralrerix.tools.mcdgnstc.baseobjects.ScheduleDef;
import com.ralrerix.tools.mcdgnstc.gui.MainFrame;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.KnowledgeItem;
import com.ralrerix.tools.mcdgnstc.pluginapi.NotificationParams;
import com.ralrerix.tools.mcdgnstc.pluginapi.Recurrence;
import com.ralrerix.tools.mcdgnstc.pluginapi.Schedules;
import com.ralrerix.tools.mcdgnstc.pluginapi.Subscription;
import com.ralrerix.tools.mcdgnstc.pluginapi.Subscriptions;
import com.ralrerix.tools.mcdgnstc.pluginapi.SystemGUI;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

public class FireNowDialog extends JDialog implements ActionListener{

	static final long serialVersionUID = 1L;	

	private final JEditorPane mDisplay;
	private final MainFrame  mMainFrame;
	private final String mNodeName;
	private final JScrollPane mDisplayScrollPane;
	/**
	 * Holds the node name, so it is only known in the constructor; actionPerformed matches the
	 * click by comparing the action command with this label.
	 */
	private final String BUTTON_NAME1;
	private final String BUTTON_NAME2 = "Delete ALL Schedules on ALL Machines";
	private final SystemGUI mSystem;
	
	private static String DIALOG_NAME = "Fire Schedules Now";
	
	public FireNowDialog() throws DiagnosticException {
		super(MainFrame.getInstance(), DIALOG_NAME, false);
		mMainFrame = MainFrame.getInstance();
		mSystem = mMainFrame.getSystem();
		
		BackdoorDialogHelpers lBDH = new BackdoorDialogHelpers(mMainFrame.getSystem());
		List<String> lMachineNames = lBDH.GetSortedMachineNames();
		// The choices come from the helper's sorted machine names, with its default preselected;
		// Swing returns null when the user cancels.
		mNodeName = (String) JOptionPane.showInputDialog(
				mMainFrame, "Select the node",
				DIALOG_NAME,
		        JOptionPane.PLAIN_MESSAGE,
		        null, lMachineNames.toArray(),
		        lBDH.GetDefault());
		// A null or empty choice aborts construction, so every other method can rely on mNodeName
		// being a non-empty name.
		if (mNodeName == null || mNodeName.equals("")) {
			throw new DiagnosticException("User chose cancel");
		}
		
		BUTTON_NAME1 = "Fire Schedules for " + mNodeName + " Now";

		
		if (mMainFrame != null) {
			Dimension parentSize = mMainFrame.getSize();
			Point p = mMainFrame.getLocation();
			// Offsets the dialog by a quarter of the parent's size; a frame at (100,100) sized
			// 800x600 puts it at (300,250).
			setLocation(p.x + parentSize.width / 4, p.y + parentSize.height / 4);
		}
		
		mDisplay = new JEditorPane();
		mDisplay.setContentType("text/html");
		mDisplayScrollPane = new JScrollPane(mDisplay);
		mDisplayScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		mDisplayScrollPane.setPreferredSize(new Dimension(500, 550));
		mDisplayScrollPane.setMinimumSize(new Dimension(500, 550));			
		// With no constraint this goes to the centre of the content pane's default BorderLayout.
		getContentPane().add(mDisplayScrollPane);

		
		JPanel lPanel = new JPanel();
		getContentPane().add(lPanel, BorderLayout.SOUTH);
		getContentPane().setSize(800,  150);
		getContentPane().setVisible(true);

		
		JButton bn= new JButton(BUTTON_NAME1);
		bn.addActionListener(this);
		// JPanel uses FlowLayout by default, which ignores these constraints, so the buttons
		// appear in the order they are added.
		lPanel.add(bn, BorderLayout.WEST);
				
		JButton bn1= new JButton(BUTTON_NAME2);
		bn1.addActionListener(this);
		lPanel.add(bn1, BorderLayout.EAST);
		
		// EnumerateSchedules returns HTML, which goes through CleanString before display; a
		// DiagnosticException thrown here propagates out of the constructor.
		String lText = BackdoorDialogHelpers.CleanString(EnumerateSchedules());
		mDisplay.setText(lText);
		// Resets the caret and both scroll bars so the view opens at the top-left of the text.
		mDisplay.setCaretPosition(0);
		mDisplayScrollPane.getVerticalScrollBar().setValue(0);
		mDisplayScrollPane.getHorizontalScrollBar().setValue(0);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		pack();
		setVisible(true);
	}
	
	
	/**
	 * Builds an HTML listing that starts with a bold heading and has one GUI name per line for
	 * each subscription on mNodeName. A false connection check and an exception from the check
	 * both end early with the error text in place of the list.
	 */
	private String EnumerateSchedules() throws DiagnosticException {
		StringBuffer lSB = new StringBuffer();
		lSB.append("<B>Schedules for " + mNodeName + "</B><BR><BR>");

		Vector<Subscription> lThisNodeSubscriptions = new Vector<Subscription>();

		try {
			if (mSystem.GetIsConnected(mNodeName) == false) {
				lSB.append("Error: Not connected to " + mNodeName);				
				return lSB.toString();
			}
		} catch(DiagnosticException ex) {
			lSB.append("Error: Not connected to " + mNodeName + ". " +  ex.getLocalizedMessage());				
			return lSB.toString();
		}
		
		Subscriptions lSubscriptions = mSystem.GetSubscriptions();
		Collection<Subscription> lSubCollection = lSubscriptions.getAll();
		// Machine names are matched without regard to case; a subscription whose knowledge item or
		// machine name throws is skipped silently.
		for(Subscription lSubscription: lSubCollection) {
			try {
				KnowledgeItem lKI = lSubscription.getKnowledgeItem();
				String lSubscriptionMachineName = lKI.GetMachineName();
				if (lSubscriptionMachineName.equalsIgnoreCase(mNodeName)) {
					lThisNodeSubscriptions.add(lSubscription);
				}
			} catch(DiagnosticException ex) {}
		}
		
		for(Subscription lSubscription: lThisNodeSubscriptions) {
			// This second lookup is outside any try, so a DiagnosticException here ends the whole
			// listing.
			KnowledgeItem lKI = lSubscription.getKnowledgeItem();
			String lScheduleName = lKI.GetGUIName();
			lSB.append(lScheduleName + "<BR>");
		}

		return lSB.toString();
	}
	

	/**
	 * Holds what FireSchedule needs to recreate a subscription after the original has been
	 * deleted.
	 */
	private static class ScheduleInfo {
		public final ScheduleDef mScheduleDef;
		public final NotificationParams mNotParams;
		public final KnowledgeItem mKI;
		
		ScheduleInfo(ScheduleDef iScheduleDef, NotificationParams iNotParams, KnowledgeItem iKI) {
			mScheduleDef = iScheduleDef;
			mNotParams = iNotParams;
			mKI = iKI;
		}
	}

	
	/**
	 * Removes each subscription first and keeps its schedule definition, then deletes the
	 * collected definitions once the loop ends. A subscription that throws is left in place, and
	 * its definition is not collected.
	 */
	private void RemoveAllSchedules() throws DiagnosticException {
		Vector<ScheduleDef> lScheduleDefs = new Vector<ScheduleDef>();
		
		Subscriptions lSubscriptions = mSystem.GetSubscriptions();
		Collection<Subscription> lSubCollection = lSubscriptions.getAll();
		
		Schedules lSchedules = mSystem.GetSchedules();
		
		Iterator<Subscription> lIter = lSubCollection.iterator();
		while(lIter.hasNext()) {
			Subscription lSubscription = lIter.next();
			try {
				ScheduleDef lThisScheduleDef = lSubscription.getScheduleDef();
				lScheduleDefs.add(lThisScheduleDef);
				lSubscriptions.delete(lSubscription);
			} catch(DiagnosticException ex) {}
		}
		
		for(ScheduleDef lScheduleDef: lScheduleDefs) {
			lSchedules.delete(lScheduleDef);
		}
	}

	
	/**
	 * Gathers the node's subscriptions, deleting each one, then puts all of them on one shared
	 * schedule definition that fires once.
	 */
	private void  FireSchedule() throws DiagnosticException {
		Vector<ScheduleInfo> lScheduleInfos = new Vector<ScheduleInfo>();
		
		Subscriptions lSubscriptions = mSystem.GetSubscriptions();
		Collection<Subscription> lSubCollection = lSubscriptions.getAll();
		
		Schedules lSchedules = mSystem.GetSchedules();
				
		Iterator<Subscription> lIter = lSubCollection.iterator();
		while(lIter.hasNext()) {
			Subscription lSubscription = lIter.next();
			try {
				KnowledgeItem lKI = lSubscription.getKnowledgeItem();
				String lSubscriptionMachineName = lKI.GetMachineName();
				if (lSubscriptionMachineName.equalsIgnoreCase(mNodeName)) {
					ScheduleDef lThisScheduleDef = lSubscription.getScheduleDef();
					NotificationParams lNotParams = lSubscription.getNotification();
					
					// The delete comes after the definition and notification reads, so a
					// subscription that throws on a read is left untouched; it is recorded only if
					// the delete succeeds.
					lSubscriptions.delete(lSubscription);

					lScheduleInfos.add(new ScheduleInfo(lThisScheduleDef, lNotParams, lKI));
				}
			} catch(DiagnosticException ex) {}
		}		
		
		
		// With no matching subscriptions nothing further is changed.
		if (lScheduleInfos.size() > 0) {
			Calendar lNowCalendar = Calendar.getInstance();
			// The trigger time is 15 seconds ahead; a call at 10:00:50 gives 10:01:05.
			lNowCalendar.add(Calendar.SECOND, 15);

			ScheduleDef.TimeHolder lNowTimeHolder = new ScheduleDef.TimeHolder(lNowCalendar);
			ScheduleDef.TriggerInfoOnce lTriggerOnce = new ScheduleDef.TriggerInfoOnce(lNowTimeHolder);

			ScheduleDef lCommonScheduleDef = null;

			for(ScheduleInfo lScheduleInfo: lScheduleInfos) {
				// Only the first entry's definition is deleted, changed and saved; the later
				// entries reuse it through lCommonScheduleDef.
				if (lCommonScheduleDef == null) {
					
					lSchedules.delete(lScheduleInfo.mScheduleDef);
					
					Recurrence lRecurrence = lScheduleInfo.mScheduleDef.getRecurrence();
					if (lRecurrence instanceof RecurrenceWeekly) {
						List<RecurrenceWeekly.DayOfWeek> lDaysOfWeek = new ArrayList<RecurrenceWeekly.DayOfWeek>();
						// The day is taken from the shifted calendar, so near midnight it can be
						// the next day; the weekly recurrence then lists only that day.
						lDaysOfWeek.add(RecurrenceWeekly.DayOfWeek.getDayOfWeek(lNowCalendar.get(Calendar.DAY_OF_WEEK)));
						
						Recurrence lNewRecurrence = new RecurrenceWeekly(1, lDaysOfWeek);						
						lScheduleInfo.mScheduleDef.setRecurrence(lNewRecurrence);
					}
										
					lScheduleInfo.mScheduleDef.setTriggerInfo(lTriggerOnce);
					lScheduleInfo.mScheduleDef.setActive(true);					
									
					lSchedules.save(lScheduleInfo.mScheduleDef);
					lCommonScheduleDef = lScheduleInfo.mScheduleDef;
				}
				
				// Runs for every entry, the first included, so each removed subscription is
				// recreated with its own notification and knowledge item on the common definition.
				lSubscriptions.createNewSubscription(lCommonScheduleDef, lScheduleInfo.mNotParams,  lScheduleInfo.mKI);
			}
		}
		
	}
	
	
	/**
	 * Exceptions from either action are reported to the user in an error message.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// The display is not refreshed after either action.
		if (e.getActionCommand().equals(BUTTON_NAME1)) {
			try {
				FireSchedule();
			} catch (DiagnosticException e1) {
				JOptionPane.showMessageDialog(this, e1.getLocalizedMessage(), DIALOG_NAME, JOptionPane.ERROR_MESSAGE);
			}
		} else if (e.getActionCommand().equals(BUTTON_NAME2)) {
			try {
				RemoveAllSchedules();
			} catch (DiagnosticException e1) {
				JOptionPane.showMessageDialog(this, e1.getLocalizedMessage(), DIALOG_NAME, JOptionPane.ERROR_MESSAGE);
			}
		}
	}

}
