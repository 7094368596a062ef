package com.ralrerix.tools.mcdgnstc.gui.action.backdoor;

import com.ralrerix.tools.mcdgnstc.gui.MainFrame;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;

import java.util.List;

import javax.swing.JOptionPane;

/**
 * Renews the connection between two nodes
 *
 */
public class RenewConnectionDialog {
	static final long serialVersionUID = 1L;
    private final MainFrame mMainFrame;
    private static String DIALOG_NAME = "Renew Connection";
    /**
     * Puts up dialogs to choose the home and target nodes, then renews the connection between them
     * @throws DiagnosticException If the user chooses cancel
     */
	public RenewConnectionDialog() throws DiagnosticException {
		mMainFrame = MainFrame.getInstance();
		BackdoorDialogHelpers lBDH = new BackdoorDialogHelpers(mMainFrame.getSystem());
		List<String> lMachineNames = lBDH.GetSortedMachineNames();
		// The same name list and default are offered for both prompts, so the home and target
		// nodes can be the same.
		String lHomeNodeName = (String) JOptionPane.showInputDialog(mMainFrame, "Select the home node", DIALOG_NAME, JOptionPane.PLAIN_MESSAGE, null, lMachineNames.toArray(), lBDH.GetDefault());		
		// Cancel returns null; both null and an empty selection are turned into an exception for
		// the caller.
		if (lHomeNodeName == null || lHomeNodeName.equals("")) {
			throw new DiagnosticException("User chose cancel");
		} else {
			String lTargetNodeName = (String) JOptionPane.showInputDialog(mMainFrame, "Select the target node", DIALOG_NAME, JOptionPane.PLAIN_MESSAGE, null, lMachineNames.toArray(), lBDH.GetDefault());		
			if (lTargetNodeName == null || lTargetNodeName.equals("")) {
				throw new DiagnosticException("User chose cancel");
			} else {
				// Connect
				mMainFrame.getSystem().RenewConnection(lHomeNodeName, lTargetNodeName);
			}			
		}
	}
}
