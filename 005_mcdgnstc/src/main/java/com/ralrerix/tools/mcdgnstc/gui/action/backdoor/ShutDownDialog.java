/*
 * Asks the user to choose a node from the sorted machine names and tells the system to shut that
 * node down. All of this runs in the constructor. Cancelling throws DiagnosticException, and
 * nothing is shut down.
 */
package com.ralrerix.tools.mcdgnstc.gui.action.backdoor;

import com.ralrerix.tools.mcdgnstc.gui.MainFrame;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;

import java.util.List;

import javax.swing.JOptionPane;

public class ShutDownDialog {

	static final long serialVersionUID=1;
	private final MainFrame mMainFrame;
	private static String DIALOG_NAME = "Shut Down";

	public ShutDownDialog() throws DiagnosticException {
		mMainFrame = MainFrame.getInstance();
		// Get a machine name from the user.
		BackdoorDialogHelpers lBDH = new BackdoorDialogHelpers(mMainFrame.getSystem());
		List<String> lMachineNames = lBDH.GetSortedMachineNames();
		String lNodeName = (String) JOptionPane.showInputDialog(mMainFrame, "Select the node", DIALOG_NAME,
				JOptionPane.PLAIN_MESSAGE, null, lMachineNames.toArray(), lBDH.GetDefault());
		// Null comes back when the picker is closed or cancelled.
		if (lNodeName == null || lNodeName.equals("")) {
			throw new DiagnosticException("User chose cancel");
		}
		// Reached only once a non-empty node name has been chosen.
		mMainFrame.getSystem().ShutDown(lNodeName);
	}
}
