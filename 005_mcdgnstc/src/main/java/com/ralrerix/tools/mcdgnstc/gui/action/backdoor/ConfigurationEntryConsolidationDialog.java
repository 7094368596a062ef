package com.ralrerix.tools.mcdgnstc.gui.action.backdoor;

import com.ralrerix.tools.mcdgnstc.gui.MainFrame;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.System.SharedConfigurationEntry;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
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
 * Non-modal dialog that shows which configuration entries a node shares across the system check
 * names typed in.
 */
public class ConfigurationEntryConsolidationDialog extends JDialog implements ActionListener
{
  static final long serialVersionUID = 1L;
  
  private final JEditorPane mDisplay;
  private final MainFrame   mMainFrame;
  private final JTextField  mNodeName;
  private final JTextField  mSystemCheckNames;
  
  private final String BUTTON_GET_CONSOLIDATION = "Get Consolidation";
  private static String DIALOG_NAME = "Configuration Entry Consolidation Dialog";
  
  public ConfigurationEntryConsolidationDialog() throws DiagnosticException
  {
    super(MainFrame.getInstance(), DIALOG_NAME, false);
    mMainFrame = MainFrame.getInstance();
    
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

    Box lInputBox = Box.createHorizontalBox();
    {
      Box lBox1 = Box.createVerticalBox();
      {
        Box lBox2 = Box.createHorizontalBox();
        JLabel lMainFilterLabel = new JLabel("NodeName: ");
        lBox2.add(lMainFilterLabel, BorderLayout.EAST);

        mNodeName = new JTextField("", 40);
        lBox2.add(mNodeName, BorderLayout.CENTER);
        lBox1.add(lBox2, BorderLayout.EAST);
      }
      
      {
        Box lBox3 = Box.createHorizontalBox();
        JLabel lMainFilterLabel = new JLabel("System Check Names: ");
        lBox3.add(lMainFilterLabel, BorderLayout.EAST);
  
        mSystemCheckNames = new JTextField("", 40);
        lBox3.add(mSystemCheckNames, BorderLayout.CENTER);
        lBox1.add(lBox3, BorderLayout.EAST);
      }
      
      lInputBox.add(lBox1, BorderLayout.EAST);
      
      // Despite its name, this button triggers the consolidation lookup.
      JButton lButtonGetIPATopology = new JButton(BUTTON_GET_CONSOLIDATION);
      lButtonGetIPATopology.addActionListener(this);
      lInputBox.add(lButtonGetIPATopology, BorderLayout.WEST);
    }

    // Add this layout to the bottom panel
    lPanel.add(lInputBox, BorderLayout.SOUTH);

    mDisplay = new JEditorPane();
    mDisplay.setContentType("text/html");
    JScrollPane lDisplayScrollPane = new JScrollPane(mDisplay);
    lDisplayScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
    lDisplayScrollPane.setPreferredSize(new Dimension(400, 400));
    lDisplayScrollPane.setMinimumSize(new Dimension(400, 400));
    this.getContentPane().add(lDisplayScrollPane);
  
    this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);

    this.pack();

    this.setVisible(true);
  }
  
  
  @Override
  public void actionPerformed(ActionEvent e)
  {
    String lActionCommand = e.getActionCommand();
    if (lActionCommand.equals(BUTTON_GET_CONSOLIDATION))
    {
      try
      {
        String lNodeName = mNodeName.getText().trim();
        String lSystemCheckNames = mSystemCheckNames.getText().trim();
        
        Collection<String> lKINames  = new Vector<>();
        // Items are split on commas only and are not trimmed, so "a, b" sends " b". An empty field
        // sends one empty name.
        String[] lNamesArray = lSystemCheckNames.split(",");
        for (String lName : lNamesArray)
        {
          lKINames.add(lName);
        }
        
        // mMainFrame is not checked for null here, although the constructor allows it.
        Collection<SharedConfigurationEntry> lCEs = mMainFrame.getSystem().GetSharedConfigurationEntriesByName(lNodeName, lKINames);
        
        StringBuffer lSB = new StringBuffer();
        for (SharedConfigurationEntry lSCE : lCEs)
        {
          // Each name is followed by ", ", including the last, so the list ends with a trailing
          // comma.
          lSB.append("KIs: ");
          for (String lKIName : lSCE.mKnowledgeItemNames)
          {
            lSB.append(lKIName);
            lSB.append(", ");
          }
          lSB.append("<BR>");
          
          lSB.append("CEs: ");
          for (String lCEName : lSCE.mConfigurationEntryNames)
          {
            lSB.append(lCEName);
            lSB.append(", ");
          }
          lSB.append("<BR>");
          lSB.append("<BR>");
        }
        
        mDisplay.setText(lSB.toString());
      }
      catch (DiagnosticException ex)
      {
        // Only DiagnosticException is caught, and it replaces the whole display with its message.
        mDisplay.setText(ex.getLocalizedMessage());
      }
    }
  }
}
