package com.ralrerix.tools.mcdgnstc.gui.action.backdoor;

import com.ralrerix.tools.mcdgnstc.gui.MainFrame;
import com.ralrerix.tools.mcdgnstc.pluginapi.CallbackFactory;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.Observer;
import com.ralrerix.tools.mcdgnstc.pluginapi.ObserverLevels;
import com.ralrerix.tools.mcdgnstc.pluginapi.StateContainer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;

/**
 * Non-modal dialog that lists every callback received since it opened, newest last, with filters
 * applied on each redraw.
 */
public class CallbackMonitorDialog extends JDialog implements ActionListener
{
  static final long serialVersionUID = 1L;
  
  private final JEditorPane mDisplay;
  private final MainFrame   mMainFrame;
  private final JTextField  mMachineFilter;
  private final JTextField  mLevelFilter;
  
  private final String BUTTON_REFRESH    = "Refresh";
  private final String BUTTON_CLEAR      = "Clear";
  private static String DIALOG_NAME      = "Callback Monitor Dialog";
  private final CallbackCollector mCallbackCollector;
  /**
   * Written by CallbackCollector.Update and cleared by the Clear button; Vector keeps each single
   * add or clear synchronized.
   */
  private final Vector<Entry> mEntries;
  

  /**
   * One callback delivery: the time it arrived, the sending node, and one Callback row per level.
   */
  private static class Entry
  {
    public final String mDate;
    public final String mMachineName;
    public final Vector<Callback>  mCallbacks;
    
    private static class Callback
    {
      public final String mLevel;
      public final String mParam;
      
      public Callback(String iLevel, String iParam)
      {
        mLevel = iLevel;
        mParam = iParam;
      }
    }
    
    public Entry(String iDate, String iMachineName)
    {
      mDate = iDate;
      mMachineName = iMachineName;
      mCallbacks = new Vector<>();
    }
  }
  
  public CallbackMonitorDialog() throws DiagnosticException
  {
    super(MainFrame.getInstance(), DIALOG_NAME, false);
    mMainFrame = MainFrame.getInstance();
    mCallbackCollector = new CallbackCollector();
    mEntries = new Vector<>();
    
    // Places the dialog a quarter of the parent's size down and right of the parent's corner;
    // skipped when there is no main frame.
    if (mMainFrame != null)
    {
      Dimension parentSize = mMainFrame.getSize();
      Point p = mMainFrame.getLocation();
      setLocation(p.x + parentSize.width / 4, p.y + parentSize.height / 4);
    }

    JPanel lPanel = new JPanel();
    this.getContentPane().add(lPanel, BorderLayout.SOUTH);
    this.getContentPane().setSize(800, 150);
    this.getContentPane().setVisible(true);

    // The filter and button area
    Box lVBox = Box.createVerticalBox();
    {
      Box lButtonBox = Box.createHorizontalBox();
      {
        JLabel lDefsLabel = new JLabel("Machine Filter: ");
        lButtonBox.add(lDefsLabel, BorderLayout.WEST);

        mMachineFilter = new JTextField("", 5);
        lButtonBox.add(mMachineFilter, BorderLayout.WEST);
      }
      {
        JLabel lDefsLabel = new JLabel("Level Filter: ");
        lButtonBox.add(lDefsLabel, BorderLayout.WEST);

        mLevelFilter = new JTextField("", 5);
        lButtonBox.add(mLevelFilter, BorderLayout.WEST);
      }
      {
        JButton lButtonGet = new JButton(BUTTON_REFRESH);
        lButtonGet.addActionListener(this);
        lButtonBox.add(lButtonGet, BorderLayout.EAST);
      }
      {
        JButton lButtonGet = new JButton(BUTTON_CLEAR);
        lButtonGet.addActionListener(this);
        lButtonBox.add(lButtonGet, BorderLayout.EAST);
      }

      lVBox.add(lButtonBox, BorderLayout.SOUTH);
    }

    // add this layout to the bottom panel
    lPanel.add(lVBox, BorderLayout.EAST);

    mDisplay = new JEditorPane();
    mDisplay.setContentType("text/html");
    JScrollPane lDisplayScrollPane = new JScrollPane(mDisplay);
    lDisplayScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
    lDisplayScrollPane.setPreferredSize(new Dimension(400, 400));
    lDisplayScrollPane.setMinimumSize(new Dimension(400, 400));
    this.getContentPane().add(lDisplayScrollPane);
    mDisplay.setText("");
  
    // Both closing and closed unregister the observer, so Clean may run twice and must tolerate
    // that.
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
        mCallbackCollector.Clean();
      }
    });
    this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);

    this.pack();

    this.setVisible(true);
  }
  
  private static String GetNow()
  {
    Timestamp lNow = new Timestamp(System.currentTimeMillis()); 
    // The pattern mixes 24-hour HH with the a marker, giving output like "13:05:09.042 PM".
    DateFormat lDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS a");
    return lDateFormat.format(lNow);
  }

  /**
   * Observer that records the callbacks received from each node and shows them in the dialog
   */
  private class CallbackCollector implements Observer
  {
    /**
     * Registration happens while the dialog is still being built; as a GUI observer, Update runs on
     * the event thread, after the dialog is built.
     */
    public CallbackCollector()
    {
      CallbackFactory.Get().Register(this);
    }

    @Override
    public void Update(String iNodeName, ObserverLevels iLevels)
    {
      Entry lEntry = new Entry(GetNow(), iNodeName);
      for (String lLevel : iLevels.GetAllLevels())
      {
        String lValue = iLevels.GetValue(lLevel); 
        Entry.Callback lCallback = new Entry.Callback(lLevel, lValue);
        lEntry.mCallbacks.add(lCallback);
      }
     
      // Entries build up until Clear is pressed; nothing limits their number.
      mEntries.add(lEntry);

      Refresh();
    }


    /**
     * Returns true when the column should be hidden. An empty filter hides nothing; otherwise the
     * column must equal one comma- or semicolon-separated item, ignoring case and surrounding
     * spaces. For example "a; B" keeps "b" and hides "c".
     */
    private boolean ShouldFilter( JTextField iFilter, String iColumn) 
    {
      String lFilterList = iFilter.getText().trim();
      if (lFilterList.isEmpty())
      {
        return false;
      }

      String lColumn = iColumn.trim().toString();
      String[] lFilters = lFilterList.split("[,;]");
      for (String lFilter : lFilters)
      {
        String lFilterClean = lFilter.trim();
        if (lFilterClean.equalsIgnoreCase(lColumn))
        {
          return false;
        }
      }
      return true;
    }

    public void Refresh()
    {
      StringBuffer lSB = new StringBuffer();
      lSB.append("<B>Callbacks</B><BR><BR>");
      lSB.append("<table border=\"1\">");
      lSB.append("<tr>");
      lSB.append("<th align='left'>Time</th>");
      lSB.append("<th align='left'>MachineName</th>");
      lSB.append("<th align='left'>Level</th>");
      lSB.append("<th align='left'>Parameter</th>");
      lSB.append("</tr>");
        
        
      for (Entry lEntry : mEntries)
      {
        if (ShouldFilter(mMachineFilter, lEntry.mMachineName))
        {
          continue;
        }
        
        StringBuffer lLoopSB = new StringBuffer();
        lLoopSB.append("<tr>");
        lLoopSB.append("<th align='left'>");
        lLoopSB.append(lEntry.mDate);
        lLoopSB.append("</th>");
        lLoopSB.append("<th align='left'>");
        lLoopSB.append(lEntry.mMachineName);
        lLoopSB.append("</th>");
        lLoopSB.append("<th align='left'>");
        lLoopSB.append("");
        lLoopSB.append("</th>");
        lLoopSB.append("<th align='left'>");
        lLoopSB.append("");
        lLoopSB.append("</th>");
        lLoopSB.append("</tr>");
        
        // An entry is shown only if at least one of its levels passes the level filter, but then
        // all of its levels are shown. An entry with no callbacks is never shown.
        boolean lShouldInclude = false;
        for (Entry.Callback lCallback : lEntry.mCallbacks)
        {
          if (!ShouldFilter(mLevelFilter, lCallback.mLevel))
          {
            lShouldInclude = true;
          }
          
          lLoopSB.append("<tr>");
          
          
          lLoopSB.append("<th align='left'>");
          lLoopSB.append("");
          lLoopSB.append("</th>");
          
          lLoopSB.append("<th align='left'>");
          lLoopSB.append("");
          lLoopSB.append("</th>");
          
          lLoopSB.append("<th align='left'>");
          lLoopSB.append(lCallback.mLevel);
          lLoopSB.append("</th>");
          
          lLoopSB.append("<th align='left'>");
          lLoopSB.append(lCallback.mParam);
          lLoopSB.append("</th>");
          
          lLoopSB.append("</tr>");
        }
        
        if (lShouldInclude)
        {
          lSB.append(lLoopSB);
        }
      }
      
      lSB.append("</table>");

      // Node names, levels and parameters are inserted as HTML without escaping.
      mDisplay.setText(lSB.toString());
    }
    
    /**
     * Remove any registered actions with the callback manager
     */
    @Override
    public void Clean()
    {
      com.ralrerix.tools.mcdgnstc.pluginapi.Callback lCallback = CallbackFactory.Get();
      if (lCallback != null)
      {
        lCallback.Unregister(this);
      }
    }

    @Override
    public com.ralrerix.tools.mcdgnstc.pluginapi.Observer.OBSERVER_TYPE GetObserverType()
    {
      // A GUI observer, so Update adds the entry and redraws on the event thread, where Refresh
      // and Clear also run.
      return OBSERVER_TYPE.OBSERVER_GUI;
    }

    /**
     * get the name for this observer.
     */
    @Override
    public String GetName()
    {
      return CallbackMonitorDialog.class.getSimpleName();
    }

    @Override
    public String GetMachineName()
    {
      String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
      return lLocalMachineName;
    }
  }
  
  
  @Override
  public void actionPerformed(ActionEvent e)
  {
    String lActionCommand = e.getActionCommand();
    // Button action commands default to the button text, so they match these labels.
    if (lActionCommand.equals(BUTTON_REFRESH))
    {
      mCallbackCollector.Refresh();
    }
    else if (lActionCommand.equals(BUTTON_CLEAR))
    {
      // Removes only entries already received; the observer stays registered and later callbacks
      // appear again.
      mEntries.clear();
      mDisplay.setText("");
    }
  }
}
