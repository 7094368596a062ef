/*
 * Opens a non-blocking dialog for forcing a callback on a node. The dialog holds a node combo box,
 * an editable level combo box and a parameter field. Go reads the three values trimmed and passes
 * them with the system to ExMethodsHelper.ForceCallbackEx. A DiagnosticException is logged and
 * shown in a popup, and the dialog stays open for another try. Unlike dialogs that prompt for the
 * node first, the node is picked inside this one.
 */
package com.ralrerix.tools.mcdgnstc.gui.action.backdoor;

import com.ralrerix.tools.mcdgnstc.baseobjects.Logger;
import com.ralrerix.tools.mcdgnstc.gui.MainFrame;
import com.ralrerix.tools.mcdgnstc.gui.components.NarrowOptionPane;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.System.ExMethodsHelper;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

public class ForceCallbackDialog extends JDialog implements ActionListener {

	static final long serialVersionUID = 1L;	

	private final MainFrame mMainFrame;
	private final JComboBox<Object> mNode;
	private final JComboBox<Object> mLevel;
	private final JTextField mParam;
	private final String BUTTON_GO = "Go";
	
	private static String DIALOG_NAME = "Force Callback Dialog";
	
	public ForceCallbackDialog() throws DiagnosticException {
		super(MainFrame.getInstance(), DIALOG_NAME, false);
		mMainFrame = MainFrame.getInstance();

		if (mMainFrame != null) {
			Dimension parentSize = mMainFrame.getSize();
			Point p = mMainFrame.getLocation();
			setLocation(p.x + parentSize.width / 4, p.y + parentSize.height / 4);
		}
		

		JPanel lPanel = new JPanel();
		getContentPane().add(lPanel, BorderLayout.SOUTH);
		getContentPane().setSize(800,  150);
		getContentPane().setVisible(true);
		
		Box lVBox = Box.createVerticalBox();

		
		// FIRST ROW
		Box lButtonBox = Box.createHorizontalBox();
		{			
			BackdoorDialogHelpers lBDH = new BackdoorDialogHelpers(mMainFrame.getSystem());
			List<String> lMachineNames = lBDH.GetSortedMachineNames();
			mNode = new JComboBox<Object>(lMachineNames.toArray());
			// A non-editable JComboBox ignores an item that is not in its list, so the selection
			// stays on the first entry if the default is absent.
			mNode.setSelectedItem(lBDH.GetDefault());
			// The node box sits on lPanel itself, next to the vertical box that holds the rest of
			// the row.
			lPanel.add(mNode, BorderLayout.WEST);
			
			JLabel lDefsLabel = new JLabel("Level: ");
			// Box uses BoxLayout, which ignores these constraints; the row shows the level label,
			// level box, parameter label, field and Go in the order added.
			lButtonBox.add(lDefsLabel, BorderLayout.WEST);

			
			Vector<String> lLevels = new Vector<String>();
			lLevels.add("all");
			lLevels.add("OnlyOnMachine");
			lLevels.add("LiveUpdateAvailable");
			lLevels.add("ShutDown");
			lLevels.add("AssessAll");
			lLevels.add("ConnectionStateChange");
			lLevels.add("SystemObjectChange");
			lLevels.add("PlugInChange");
			lLevels.add("SchedulerRun");
			lLevels.add("RTMonitoring");
			lLevels.add("RTAlerting");
			lLevels.add("MHACommand");
			lLevels.add("GUICommand");
			lLevels.add("AgentDeleted");
			// Case-insensitive sorting puts AgentDeleted before all and AssessAll, so all has to
			// be selected by name below.
			Collections.sort(lLevels, String.CASE_INSENSITIVE_ORDER);
		
			mLevel = new JComboBox<Object>(lLevels.toArray());
			mLevel.setSelectedItem("all");
			// Being editable, the level box also accepts a typed level that is not in the list; it
			// is sent as typed, only trimmed.
			mLevel.setEditable(true);

			lButtonBox.add(mLevel, BorderLayout.WEST);
			
			
			JLabel lDefsLabel1 = new JLabel("Parameter: ");
			lButtonBox.add(lDefsLabel1, BorderLayout.WEST);
			
			mParam = new JTextField("", 12);
			lButtonBox.add(mParam, BorderLayout.WEST);
			
							
			JButton lButtonGet = new JButton(BUTTON_GO);
			lButtonGet.addActionListener(this);
			lButtonBox.add(lButtonGet, BorderLayout.EAST);
		}		
		lVBox.add(lButtonBox, BorderLayout.SOUTH);
		lPanel.add(lVBox, BorderLayout.EAST);
				

		addWindowListener(
			new WindowAdapter() {
				public void windowClosing(WindowEvent e) { closeGUI(); }
				public void windowClosed(WindowEvent e) { closeGUI(); }
				private void closeGUI() {}
			}
	    );

		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		pack();
		setVisible(true);
	}
	
	
	@Override
	public void actionPerformed(ActionEvent e) {
		String lActionCommand = e.getActionCommand();
		
		if (lActionCommand.equals(BUTTON_GO)) {
			try {
				String lSelectedNode = ((String)mNode.getSelectedItem()).trim();
				String lLevel = ((String)mLevel.getSelectedItem()).trim();
				String lParam = mParam.getText().trim();
				// The node, level and parameter strings are passed unchecked; an empty parameter
				// is sent as an empty string.
				ExMethodsHelper.ForceCallbackEx(mMainFrame.getSystem(), lSelectedNode, lLevel, lParam);
				
			} catch (DiagnosticException e1) {
				// Logs under the Error tag, then shows the exception in a popup owned by this
				// dialog.
				Logger.GetLogger().Log("Error", e1.getLocalizedMessage()); 
				NarrowOptionPane.createPopupWindow(e1, 0, this);
			}
		}
	}
	
	
}
