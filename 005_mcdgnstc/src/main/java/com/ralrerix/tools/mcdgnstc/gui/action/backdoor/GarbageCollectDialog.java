/*
 * Prompts for a node, with an "ALL MACHINES" entry placed first, and asks the system to garbage
 * collect on the chosen name. No window is built, and cancelling throws DiagnosticException.
 */
package com.ralrerix.tools.mcdgnstc.gui.action.backdoor;

import com.ralrerix.tools.mcdgnstc.gui.MainFrame;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;

import java.util.List;

import javax.swing.JOptionPane;

public class GarbageCollectDialog {
	static final long serialVersionUID = 1L;
	private final MainFrame mMainFrame;
	
	
	private static String DIALOG_NAME = "Garbage Collect";	
	
	
	public GarbageCollectDialog() throws DiagnosticException {
		mMainFrame = MainFrame.getInstance();		
		BackdoorDialogHelpers lBDH = new BackdoorDialogHelpers(mMainFrame.getSystem());
		List<String> lMachineNames = lBDH.GetSortedMachineNamesWithGUI();
		
		// The literal is passed to GarbageCollect unchanged, so the system side receives it as the
		// node name.
		lMachineNames.add(0, "ALL MACHINES");					
				
		String lNodeName = (String) JOptionPane.showInputDialog(
				mMainFrame, "Select the node",
				DIALOG_NAME,
		        JOptionPane.PLAIN_MESSAGE,
		        null, lMachineNames.toArray(),
		        lBDH.GetDefault());
		if (lNodeName == null || lNodeName.equals("")) {
			throw new DiagnosticException("User chose cancel");
		}
					
		mMainFrame.getSystem().GarbageCollect(lNodeName);
	}
}
