package com.ralrerix.tools.mcdgnstc.gui.action.backdoor;

import com.ralrerix.tools.mcdgnstc.gui.MainFrame;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.Timer;

/**
 * Dialog that shows the worker-thread cache of a selected node and refreshes it
 * periodically with a timer until the dialog is closed.
 */
public class WorkerThreadCacheDialog extends JDialog implements ActionListener
{
	/** Required for Serializable */
	static final long	serialVersionUID	= 1L;

	/** Title of the dialog */
	private static String			DIALOG_NAME	= "Worker-Thread Cache Monitor";
	private final String mNodeName;
	private int mCount = 0;
	
	private final Timer mTimer;
	
	private final JEditorPane		mDisplay;
	private final MainFrame			mMainFrame;
	
	/**
	 * Constructor
	 * 
	 * @throws DiagnosticException
	 */
	public WorkerThreadCacheDialog() throws DiagnosticException
	{
		super(MainFrame.getInstance(), DIALOG_NAME, false);
		
		mMainFrame = MainFrame.getInstance();
		
		// Get the Machine Names
		BackdoorDialogHelpers lBDH = new BackdoorDialogHelpers(mMainFrame.getSystem());
		List<String> lMachineNames = lBDH.GetSortedMachineNamesWithGUI();
		
		// Returns null on cancel, and that case is turned into an exception below so no empty
		// dialog is built.
		mNodeName = (String)JOptionPane.showInputDialog(mMainFrame, "Select the node", DIALOG_NAME,
			JOptionPane.PLAIN_MESSAGE, null, lMachineNames.toArray(), lBDH.GetDefault());
		
		if ((mNodeName == null) || mNodeName.equals(""))
		{
			// Easiest way out of this method but we do not open the GUI if the user hits cancel
			throw new DiagnosticException("User chose cancel");
		}
		
		
		if (mMainFrame != null)
		{
			// Put close to the center of the parent.
			Dimension parentSize = mMainFrame.getSize();
			Point p = mMainFrame.getLocation();
			this.setLocation(p.x + parentSize.width / 4, p.y + parentSize.height / 4);
		}

		mDisplay = new JEditorPane();
		mDisplay.setContentType("text/html");
		
		JScrollPane lDisplayScrollPane = new JScrollPane(mDisplay);
		lDisplayScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		lDisplayScrollPane.setPreferredSize(new Dimension(900, 400));
		lDisplayScrollPane.setMinimumSize(new Dimension(900, 400));
		this.getContentPane().add(lDisplayScrollPane);
		
		// Set the text last
		mDisplay.setText(BackdoorDialogHelpers.CleanString(GetStringToDisplay()));
					
		int lIntervalInMilliseconds = 5000;
		// create a new timer
		mTimer = new Timer(lIntervalInMilliseconds, this);
		// The initial delay equals the interval, so the next refresh comes 5 seconds after the
		// constructor's fetch rather than immediately.
		mTimer.setInitialDelay(lIntervalInMilliseconds);
		mTimer.start();
			
		
		// Both windowClosing and windowClosed stop the timer. Without this, the timer would keep
		// calling the node every 5 seconds after the dialog is gone. Stopping twice does no harm.
		addWindowListener(new WindowAdapter()
		{
		    public void windowClosing(WindowEvent e)
		    {
		        closeGUI();
		    }
		    public void windowClosed(WindowEvent e)
		    {
		        closeGUI();
		    }
		    private void closeGUI()
			{
				mTimer.stop();
			}
		});
		
		// Close handlers
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		
		this.pack();
		this.setVisible(true);
	}
	
	private String GetStringToDisplay()
	{
		StringBuffer lSB = new StringBuffer();
		// The counter in parentheses increases on each refresh, which shows that the display is
		// updating even when the cache content is unchanged.
		lSB.append("<center><b>Machine: " + mNodeName + " (" + mCount++ + ")</b></center><br>");
		try
		{
			lSB.append(mMainFrame.getSystem().WorkerThreadCache(mNodeName));
		}
		catch (DiagnosticException ex)
		{
			lSB.append("Could not communicate with the node. Error = <BR>" + ex.getLocalizedMessage());
		}
				
		return lSB.toString();
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// Just refresh the display.
		mDisplay.setText(BackdoorDialogHelpers.CleanString(GetStringToDisplay()));
	}
}
