package com.ralrerix.tools.mcdgnstc.gui.action.backdoor;

import com.ralrerix.tools.mcdgnstc.gui.MainFrame;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;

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

/**
 * Backdoor dialog to allow the user to query the ROR monitor on a selected node.
 */
public class RORMonitorDialog extends JDialog
	implements ActionListener
{
	static final long serialVersionUID = 1L;

	private final JEditorPane mDisplay;
	private final MainFrame mMainFrame;
	private final String mNodeName;
	private final JScrollPane mDisplayScrollPane;
	
	private final String BUTTON_NAME = "Refresh";
	private static String DIALOG_NAME = "ROR Monitor";

	/**
	 * Constructor.  It puts up the dialog.
	 * 
	 * @throws DiagnosticException if there is an error processing the request
	 */
	public RORMonitorDialog() throws DiagnosticException
	{
		super(MainFrame.getInstance(), DIALOG_NAME, false);
		mMainFrame = MainFrame.getInstance();

		// Ask user to select a machine
		BackdoorDialogHelpers lBDH = new BackdoorDialogHelpers(mMainFrame.getSystem());

		List<String> lMachineNames = lBDH.GetSortedMachineNames();
		// Returns null when the prompt is closed or cancelled; the cast works because the options
		// are the machine name strings.
		mNodeName = (String)JOptionPane.showInputDialog(mMainFrame, "Select the node", DIALOG_NAME, JOptionPane.PLAIN_MESSAGE, null, lMachineNames.toArray(), lBDH.GetDefault());
		
		if (mNodeName == null || mNodeName.equals(""))
		{
			// Throwing out of the constructor stops the dialog from being built or shown, so
			// callers must catch this for a cancel.
			throw new DiagnosticException("User chose cancel");
		}

		// By this point mMainFrame was already dereferenced for getSystem, so this check only
		// matters for placement.
		if (mMainFrame != null)
		{
			Dimension parentSize = mMainFrame.getSize(); 
			Point p = mMainFrame.getLocation(); 
			setLocation(p.x + parentSize.width / 4, p.y + parentSize.height / 4);
		}

		mDisplay = new JEditorPane();
		mDisplay.setContentType("text/html");
		mDisplayScrollPane = new JScrollPane(mDisplay);
		mDisplayScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		mDisplayScrollPane.setPreferredSize(new Dimension(1400,400));
		mDisplayScrollPane.setMinimumSize(new Dimension(1400,400));
		getContentPane().add(mDisplayScrollPane);

		JButton bn = new JButton(BUTTON_NAME);
		bn.addActionListener(this);
		getContentPane().add(bn, BorderLayout.SOUTH);
		getContentPane().setSize(400,150);
		getContentPane().setVisible(true);

		// The first fetch runs on construction, and any communication error is turned into display
		// text instead of being thrown.
		mDisplay.setText(BackdoorDialogHelpers.CleanString(GetStringToDisplay()));
		// Puts the caret and both scroll bars at the top left, so the view starts at the beginning
		// of the report.
		mDisplay.setCaretPosition(0);
		mDisplayScrollPane.getVerticalScrollBar().setValue(0);
		mDisplayScrollPane.getHorizontalScrollBar().setValue(0);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		pack();
		setVisible(true);
	}

	/**
	 * Gets the string to display in the dialog.
	 * 
	 * @return The string to display in the dialog
	 */
	private String GetStringToDisplay()
	{
		String lText = null;
		try
		{
			lText = mMainFrame.getSystem().RORMonitor(mNodeName);
		}
		catch (DiagnosticException ex)
		{
			lText = "Could not communicate with the node. Error = <BR>" + ex.getLocalizedMessage();
		}
		return lText;
	}
	
	/**
	 * The overridden actionPerformed() method.
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{
		if (e.getActionCommand().equals(BUTTON_NAME))
		{
			// Saves the caret and scroll positions before replacing the text, so a refresh keeps
			// the user's place in the report.
			int lCaretPosition = mDisplay.getCaretPosition();
			int lVerticalScrollBarValue = mDisplayScrollPane.getVerticalScrollBar().getValue();
			int lHorizontalScrollBarValue = mDisplayScrollPane.getHorizontalScrollBar().getValue();
			mDisplay.setText(BackdoorDialogHelpers.CleanString(GetStringToDisplay()));
			// The saved position is limited to the end of the new text, since a refresh can
			// return a shorter report.
			mDisplay.setCaretPosition(Math.min(lCaretPosition, mDisplay.getDocument().getLength()));
			mDisplayScrollPane.getVerticalScrollBar().setValue(lVerticalScrollBarValue);
			mDisplayScrollPane.getHorizontalScrollBar().setValue(lHorizontalScrollBarValue);
		}
	}
}
