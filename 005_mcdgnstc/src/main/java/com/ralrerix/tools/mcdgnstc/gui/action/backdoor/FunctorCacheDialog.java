/*
 * Shows an HTML dump of the functor cache of one node chosen from the machine list that includes
 * GUI machines. The local machine is read in-process with FunctorAbstract.CollectAllCacheDumpHTML,
 * and any other node is asked through the system's FunctorCache call. The constructor throws
 * DiagnosticException on cancel, loads the text once and shows the dialog. Refresh reloads the
 * text and keeps the caret and scroll positions.
 */
package com.ralrerix.tools.mcdgnstc.gui.action.backdoor;

import com.ralrerix.tools.mcdgnstc.baseobjects.remote.FunctorAbstract;
import com.ralrerix.tools.mcdgnstc.gui.MainFrame;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.StateContainer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

public class FunctorCacheDialog extends JDialog implements ActionListener{

	static final long serialVersionUID = 1L;	

	private final JEditorPane mDisplay;
	private final MainFrame  mMainFrame;
	private final String mNodeName;
	private final JScrollPane mDisplayScrollPane;
	private final String BUTTON_NAME = "Refresh";
	
	private static String DIALOG_NAME = "Functor Cache Monitor";
	
	public FunctorCacheDialog() throws DiagnosticException {
		super(MainFrame.getInstance(), DIALOG_NAME, false);
		mMainFrame = MainFrame.getInstance();
		
		BackdoorDialogHelpers lBDH = new BackdoorDialogHelpers(mMainFrame.getSystem());
		List<String> lMachineNames = lBDH.GetSortedMachineNamesWithGUI();
		mNodeName = (String) JOptionPane.showInputDialog(
				mMainFrame, "Select the node",
				DIALOG_NAME,
		        JOptionPane.PLAIN_MESSAGE,
		        null, lMachineNames.toArray(),
		        lBDH.GetDefault());
		// Cancel or an empty choice aborts construction, so GetStringToDisplay always sees a
		// non-empty node name.
		if (mNodeName == null || mNodeName.equals("")) {
			throw new DiagnosticException("User chose cancel");
		}
		
		
		if (mMainFrame != null) {
			Dimension parentSize = mMainFrame.getSize();
			Point p = mMainFrame.getLocation();
			setLocation(p.x + parentSize.width / 4, p.y + parentSize.height / 4);
		}
		
		mDisplay = new JEditorPane();
		mDisplay.setContentType("text/html");
		mDisplayScrollPane = new JScrollPane(mDisplay);
		mDisplayScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		mDisplayScrollPane.setPreferredSize(new Dimension(1400, 400));
		mDisplayScrollPane.setMinimumSize(new Dimension(1400, 400));			
		getContentPane().add(mDisplayScrollPane);
		
				
		JButton bn= new JButton(BUTTON_NAME);
		bn.addActionListener(this);
		// The button takes the south edge and the scroll pane the centre of the content pane's
		// BorderLayout.
		getContentPane().add(bn, BorderLayout.SOUTH);
		getContentPane().setSize(400,  150);
		getContentPane().setVisible(true);
		
		mDisplay.setText(BackdoorDialogHelpers.CleanString(GetStringToDisplay()));
		mDisplay.setCaretPosition(0);
		mDisplayScrollPane.getVerticalScrollBar().setValue(0);
		mDisplayScrollPane.getHorizontalScrollBar().setValue(0);		
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		pack();
		setVisible(true);
	}
	
	/**
	 * Never throws: a communication failure becomes the displayed text, so the dialog still opens
	 * and Refresh can retry.
	 */
	private String GetStringToDisplay() {
		String lText = null;
		try {
			// With no LocalMachineName in the global state the default is an empty string; that
			// never equals the non-empty node name, so the remote path is taken.
			String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
			if (mNodeName.equalsIgnoreCase(lLocalMachineName)) {
				lText = FunctorAbstract.CollectAllCacheDumpHTML(mNodeName);
			} else {
				lText = mMainFrame.getSystem().FunctorCache(mNodeName);
			}
		} catch(DiagnosticException ex) {
			lText = "Could not communicate with the node. Error = " + "<BR>" + ex.getLocalizedMessage();
		}
		return lText;
	}
	
	
	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getActionCommand().equals(BUTTON_NAME)) {
			int lCaretPosition = mDisplay.getCaretPosition();
			int lVerticalScrollBarValue = mDisplayScrollPane.getVerticalScrollBar().getValue();
			int lHorizontalScrollBarValue = mDisplayScrollPane.getHorizontalScrollBar().getValue();

			mDisplay.setText(BackdoorDialogHelpers.CleanString(GetStringToDisplay()));
			// Caps the old caret at the new document length, because setCaretPosition rejects a
			// position past the end; caret 900 with a 600-character document becomes 600.
			mDisplay.setCaretPosition(Math.min(lCaretPosition, mDisplay.getDocument().getLength()));						
			// Restores the scroll offsets taken before the reload; the scroll bar model keeps a
			// value inside its current range.
			mDisplayScrollPane.getVerticalScrollBar().setValue(lVerticalScrollBarValue);
			mDisplayScrollPane.getHorizontalScrollBar().setValue(lHorizontalScrollBarValue);
		}
	}

}
