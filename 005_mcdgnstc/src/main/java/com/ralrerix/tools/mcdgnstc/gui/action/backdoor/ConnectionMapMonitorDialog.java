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

import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.Timer;

/**
 * Polls one node's connection map every 5 seconds and redraws it until the dialog closes.
 */
public class ConnectionMapMonitorDialog extends JDialog implements ActionListener
{
  static final long serialVersionUID = 1L;
  
  private final JEditorPane mDisplay;
  private final MainFrame   mMainFrame;
  private final Timer       mTimer;
  private final String      mNodeName;
  private int mCount = 0;
  
  private static String DIALOG_NAME = "Connection Map Monitor";
  
  /**
   * @throws DiagnosticException if no node is selected
   */
  public ConnectionMapMonitorDialog() throws DiagnosticException 
  {
    super(MainFrame.getInstance(), DIALOG_NAME, false);
    mMainFrame = MainFrame.getInstance();
    
    // get machine name
    BackdoorDialogHelpers lBDH = new BackdoorDialogHelpers(mMainFrame.getSystem());
    // The choice list includes the local machine, so a GUI-only node can be picked even when the
    // system cannot be queried.
    List<String> lMachineNames = lBDH.GetSortedMachineNamesWithGUI();
    
    mNodeName = (String) JOptionPane.showInputDialog(mMainFrame,
        "Select the node",
        DIALOG_NAME,
        JOptionPane.PLAIN_MESSAGE,
        (Icon) null,
        lMachineNames.toArray(),
        lBDH.GetDefault());
    
    // Cancel returns null, and an empty name is rejected too. Throwing stops the dialog from being
    // built, so callers must catch this exception.
    if (mNodeName == null || mNodeName.equals(""))
    {
      throw new DiagnosticException("User chose cancel");
    }
    else
    {
      if (mMainFrame != null)
      {
        Dimension parentSize = mMainFrame.getSize();
        Point p = mMainFrame.getLocation();
        setLocation(p.x + parentSize.width / 4, p.y + parentSize.height / 4);
      }

      mDisplay = new JEditorPane();
      mDisplay.setContentType("text/html");
      JScrollPane lDisplayScrollPane = new JScrollPane(mDisplay);
      lDisplayScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
      lDisplayScrollPane.setPreferredSize(new Dimension(900, 400));
      lDisplayScrollPane.setMinimumSize(new Dimension(900, 400));
      this.getContentPane().add(lDisplayScrollPane);
      // Line breaks are flattened to spaces before display; inside HTML, tags such as <BR> still
      // break lines.
      mDisplay.setText(BackdoorDialogHelpers.CleanString(GetStringToDisplay()));
    
      //Create a timer.
      int lIntervalInMilliseconds = 5 * 1000;
      mTimer = new Timer(lIntervalInMilliseconds, this);
      // The first tick comes one interval after the initial display, not at once.
      mTimer.setInitialDelay(lIntervalInMilliseconds);
      mTimer.start();
      
      this.addWindowListener(new WindowAdapter()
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
          // Stopping the timer on both window events keeps the dialog from polling after it is
          // disposed.
          mTimer.stop();
        }
      });
      this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);

      pack();

      this.setVisible(true);
    }
  }
  

  private String GetStringToDisplay()
  {
    StringBuffer lSB = new StringBuffer();
    // mCount rises on every redraw, so it shows how many polls have run, starting at 0.
    lSB.append("<center><b>Machine: " +mNodeName +" ("+mCount++ + ")</b></center><br>");

    try
    {
      lSB.append(mMainFrame.getSystem().ConnectionMapMonitor(mNodeName));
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
    mDisplay.setText(BackdoorDialogHelpers.CleanString(GetStringToDisplay()));
  }
}
