/*
 * Builds the system-check navigation panel: a tree of checks, a toolbar, and a tabbed right-hand
 * panel, all wired through this object. Toolbar clicks reach actionPerformed, which picks an
 * action by command string: enable or disable the selected item, reassess the whole system,
 * reassess only the selected item, or filter the tree. Events from the GUI model reach update,
 * which returns early unless this category is showing or is the event's target. Otherwise it
 * rebuilds the tree, refreshes the right-hand panel, or expands the tree to the machine chosen in
 * the topology view.
 */
package com.ralrerix.tools.mcdgnstc.gui.navigation;

import com.ralrerix.tools.mautils.icons.IconUtilities;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;
import com.ralrerix.tools.mcdgnstc.baseobjects.Logger;
import com.ralrerix.tools.mcdgnstc.baseobjects.LoggingCleaner;
import com.ralrerix.tools.mcdgnstc.gui.GUIEvent;
import com.ralrerix.tools.mcdgnstc.gui.MainFrame;
import com.ralrerix.tools.mcdgnstc.gui.components.MiscUtilities;
import com.ralrerix.tools.mcdgnstc.gui.components.ToggleButton;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.KnowledgeItem;
import com.ralrerix.tools.mcdgnstc.pluginapi.SystemFactory;
import com.ralrerix.tools.mcdgnstc.pluginapi.System.SystemCheckTypes;
import com.ralrerix.tools.mcdgnstc.pluginapi.System.WARNING_LEVEL;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JComponent;

/** The class implements the panel to show SystemCheck repository goodies, simple tree. **/

public class SystemCheckPanel
  extends LHSPanel  implements ActionListener
{
  private static final long serialVersionUID = 1L;
  
  /** The panel that has the toolbar buttons to go up our cards layout. **/
  private final JComponent mToolBar;
  
  //
  // Variables declarations
  //

  private final ToggleButton mShowAllJustProblemsButton;
  /**
   * Shows either an enable or a disable state for the selected check; canEnableDisable sets both
   * its state and whether it is enabled.
   */
  private final ToggleButton mEnableDisableButton;

  /** Creates the panel. */
  public SystemCheckPanel(boolean iShowAllSystemCheckTypes)
    throws DiagnosticException
  {
    //Store button objects so we can toggle on click states.
    Icon[] lIcons =
    {
      IconUtilities.getIcon("showAll_sysCheck"),
      IconUtilities.getIcon("hideHidden_sysCheck")
    };
    // Keys pair with the icons above by index, and actionPerformed compares commands against these
    // same keys, so renaming one here means renaming it there too.
    String[] lMessages =
    {
      "IDS_MFHEALTHCENTER_SHOW_ALL_SYSTEM_CHECKS", "IDS_MFHEALTHCENTER_ONLY_SHOW_PROBLEMS"
    };
    mShowAllJustProblemsButton = new ToggleButton(lIcons, lMessages);
    mShowAllJustProblemsButton.addActionListener(this);
    
    //Store button objects so we can toggle on click states.
    lIcons = new Icon[]
    {
      IconUtilities.getIcon("enable_sysCheck"),
      IconUtilities.getIcon("disable_sysCheck")
    };
    lMessages = new String[]
    {
      "IDS_MFHEALTHCENTER_ENABLE_SYSTEM_CHECK", "IDS_MFHEALTHCENTER_DISABLE_SYSTEM_CHECK"
    };
    mEnableDisableButton = new ToggleButton(lIcons, lMessages);
    mEnableDisableButton.addActionListener(this);

    // mMainFrame, mTree and mRHSPanel are not declared in this class; registering as an observer
    // lets events from other panels reach update.
    mMainFrame = MainFrame.getInstance();
    mMainFrame.getGuiModel().addObserver(this); //so we find out about actions from subscribing
                                                //panels
    //
    // Create the upper toolbar, including the buttons current status
    //
    mToolBar = createToolBar();

    // createToolBar, called just above, adds both toggle fields, so it must run after they are
    // assigned or it would add nulls; the tree gets this panel and the show-all flag.
    mTree = new SystemCheckTree(this, iShowAllSystemCheckTypes);
    mRHSPanel = new SystemCheckRHSPanel();
    setViewportView(mTree);
  }
  
  /**
   * Acts only when the selected node is a KnowledgeItem and the command moves it to the opposite
   * state: an enable command on an already enabled item does nothing. Both the IDS_MATESTER_ and
   * IDS_MFHEALTHCENTER_ command forms are accepted. Failures are logged, not rethrown.
   */
  public void runEnableDisable(String actionCommand) {
    try {
      if (mTree.getNodeObject() instanceof KnowledgeItem) {
        KnowledgeItem lKI = (KnowledgeItem)mTree.getNodeObject();
        if (!lKI.isEnabled() && (actionCommand.equals("IDS_MATESTER_ENABLE") || actionCommand
            .equals("IDS_MFHEALTHCENTER_ENABLE_SYSTEM_CHECK")))
        {
          lKI.Enable();
        } else if (lKI.isEnabled()
            && (actionCommand.equals("IDS_MATESTER_DISABLE") || actionCommand
                .equals("IDS_MFHEALTHCENTER_DISABLE_SYSTEM_CHECK")))
        {
          lKI.Disable();
        }
      }
    } catch (DiagnosticException ex) {
      Logger.GetLogger().Log("GUIDisplayError",
          "Trouble in SystemCheckPanel runEnableDisable: " + ex.getLocalizedMessage());
    }

  }

  /**
   * Re-assesses the whole system.
   */
  private void runRefresh()
  {
    // Reassesses every check in the system, unlike assessKnowledgeItem, which reassesses only the
    // selected item; errors are logged.
    try {
      mMainFrame.getSystem().AssessAll();

    } catch (DiagnosticException e) {
      Logger.GetLogger().Log("GUIDisplayError",
          "Trouble in MainFrame runRefresh: " + e.toString());
    }
  }
  
  void assessKnowledgeItem() {
    try {
      if (mTree.getNodeObject() instanceof KnowledgeItem) {
        KnowledgeItem lKI = (KnowledgeItem)mTree.getNodeObject();
        // Starts an asynchronous assessment using the configuration entries that match the version
        // reported for the item's machine.
        lKI.AssessAsynch(MainFrame.getInstance().getStateContainer(), 
            KnowledgeItem.ExMethodsHelper.ConfigurationEntries(SystemFactory.GetVersion(lKI.GetMachineName()), lKI));
      }
    } catch (DiagnosticException ex) {
      Logger.GetLogger().Log("GUIDisplayError",
          "Trouble in SystemCheckPanel assessKnowledgeItem: " + ex.getLocalizedMessage());
    }
  }
  
  /**
   * true puts the button in its show-all state, false in its only-problems state.
   */
  public void canShowAll(boolean b)
  {
    if (b) {
      mShowAllJustProblemsButton.updateState("IDS_MFHEALTHCENTER_SHOW_ALL_SYSTEM_CHECKS");
    } else {
      mShowAllJustProblemsButton.updateState("IDS_MFHEALTHCENTER_ONLY_SHOW_PROBLEMS");
    }
  }

  /**
   * b enables or disables the button and enable picks its state; when b is false the previous
   * state is left as it was.
   */
  public void canEnableDisable(boolean b, boolean enable)
  {
    mEnableDisableButton.setEnabled(b);
    if (b) {
      if (enable) {
        mEnableDisableButton.updateState("IDS_MFHEALTHCENTER_ENABLE_SYSTEM_CHECK");
      } else {
        mEnableDisableButton.updateState("IDS_MFHEALTHCENTER_DISABLE_SYSTEM_CHECK");
      }
    }
  }

  /**
   * Applies the machine selected in the topology panel to this tree.
   */
  private void expandTreeWithTopologySelection()
    throws DiagnosticException
  {
    SystemCheckTypes lSCTypes = new SystemCheckTypes();
    lSCTypes.Add(Integer.valueOf(KnowledgeItem.TYPE_SYSTEM_CHECK));
    String topologyCell = mMainFrame.mSystemPanel.getTopologySelection();
    // hasError is true for any warning level other than OK. For example, a machine at a warning
    // level filters the tree to machines with errors before its path is expanded.
    boolean hasError =
      (mMainFrame.getSystem().GetMachine(topologyCell).GetWarningLevel(lSCTypes) != WARNING_LEVEL.WARNING_LEVEL_OK);
    
    SystemCheckTree aTree = (SystemCheckTree) mTree;
    aTree.setShowMachinesWithErrors(hasError);
    aTree.expandMachinePath(topologyCell);
    
    // Switches the right-hand panel to the current status tab so the selected machine's live
    // results are shown.
    displayRealTimeTab();
  }
  
  /**
   * Presets REALTIME_TAB as the last item tab, because updatePanel restores the configuration tab
   * only when it was the last one chosen.
   */
  private void displayRealTimeTab() {
    ((SystemCheckRHSPanel)mRHSPanel).setLastSelectedKITab(SystemCheckRHSPanel.REALTIME_TAB);
    GUIEvent lEvent = new GUIEvent("IDS_MFHEALTHCENTER_CATEGORY_SYSTEMCHECKS", "Update RHS Panel");
    // The event is typed for this category, so update always gets past its early return, shows the
    // panel and refreshes the right-hand side.
    update(lEvent);
  }
  
  private JComponent createToolBar()
  {
    // Create the upper toolbar, include the buttons current status.
    Box lToolBar = Box.createHorizontalBox();
    // Only the height of 35 matters here: a new Box has width 0 until it is laid out.
    lToolBar.setPreferredSize(new Dimension(lToolBar.getWidth(), 35));
    lToolBar.setOpaque(true);
    lToolBar.setBackground(Color.GRAY);
    
    lToolBar.add(Box.createHorizontalStrut(5));
    lToolBar.add(mShowAllJustProblemsButton);
    lToolBar.add(Box.createHorizontalStrut(5));
    lToolBar.add(mEnableDisableButton);
    lToolBar.add(Box.createHorizontalStrut(5));

    // Add remaining buttons
    Icon lIcon = IconUtilities.getIcon("refreshStatus_sysCheck");
    // actionPerformed sends the IDS_MFHEALTHCENTER_REFRESH_SYSTEMCHECKS command to runRefresh.
    lToolBar.add(MiscUtilities.createToolbarButton("IDS_MFHEALTHCENTER_REFRESH_SYSTEMCHECKS", lIcon, this));
    lToolBar.add(Box.createHorizontalStrut(5));

    return lToolBar;
  }

  /**
   * This panel is made to be an Action Listener for several buttons on the toolbar which is shared
   * by several panels. This lets it know what to do when a button is clicked,
   * 
   * @param e ActionEvent
   */
  public void actionPerformed(ActionEvent e)
  {
    // Commands matching no branch are ignored. IDS_UTILS_REFRESH reassesses only the selected
    // item.
    if (e.getActionCommand().equals("IDS_MATESTER_ENABLE") || 
        e.getActionCommand().equals("IDS_MATESTER_DISABLE") ||
        e.getActionCommand().equals("IDS_MFHEALTHCENTER_ENABLE_SYSTEM_CHECK") ||
        e.getActionCommand().equals("IDS_MFHEALTHCENTER_DISABLE_SYSTEM_CHECK")) {
      runEnableDisable(e.getActionCommand());
    } else if (e.getActionCommand().equals("IDS_MFHEALTHCENTER_REFRESH_SYSTEMCHECKS")) {
      runRefresh();
    } else if (e.getActionCommand().equals("IDS_UTILS_REFRESH")) {
      assessKnowledgeItem();
    } else if (e.getActionCommand().equals("IDS_MFHEALTHCENTER_SHOW_ALL_SYSTEM_CHECKS") ||
    		   e.getActionCommand().equals("IDS_MFHEALTHCENTER_ONLY_SHOW_PROBLEMS")) {
      SystemCheckTree aTree = (SystemCheckTree) mTree;
      // ONLY_SHOW_PROBLEMS filters the tree to machines with errors (true); SHOW_ALL clears the
      // filter (false).
      aTree.setShowMachinesWithErrors(e.getActionCommand().equals("IDS_MFHEALTHCENTER_ONLY_SHOW_PROBLEMS") ? true : false);
    }
  }

  /**
   * displayPanel only puts the panels onto the display, does nothing else.
   */
  public void displayPanel() {
    // Installs this panel's tree card, right-hand panel and toolbar into the main frame.
    mMainFrame.setLHSPanel("IDS_MFHEALTHCENTER_CATEGORY_SYSTEMCHECKS");
    mMainFrame.setRightPanel(mRHSPanel);
    mMainFrame.setToolBar(mToolBar);
  }

  /**
   * Updates the state of the entire system. Basically resets the systemcheck panel.
   * 
   * @param iGUIE event from panel that wants update
   */
  public void update(GUIEvent iGUIE)
  {
    // The cursor is added to the cleaner so the Clean call in finally runs on every exit,
    // including the early return below.
    LoggingCleaner lCleaner = new LoggingCleaner();
    try {
      MiscUtilities.HourGlassCursor lHourGlassCursor = new MiscUtilities.HourGlassCursor(mMainFrame);
      lCleaner.Add(lHourGlassCursor);
      // Skips the event when neither the visible card is the system-check category nor the event
      // is addressed to it.
      if (!mMainFrame.getCardsPanelLabel().equals(
          LocalizedStrings.getString("IDS_MFHEALTHCENTER_CATEGORY_SYSTEMCHECKS"))
          && !iGUIE.getType().equals("IDS_MFHEALTHCENTER_CATEGORY_SYSTEMCHECKS"))
      {
        return;
      }

      // Events addressed to this category also bring the panel onto the display before the command
      // is handled.
      if (iGUIE.getType().equals("IDS_MFHEALTHCENTER_CATEGORY_SYSTEMCHECKS")) {
        displayPanel();
      }


      if (iGUIE.getCommand().equals("Update LHS Panel")) {
        mTree.updateTree();
      } else if (iGUIE.getCommand().equals("Update RHS Panel")) {
        // The outer try only guards getNodeObject and silently skips the refresh; the inner try
        // logs failures from the right-hand panel update.
        try {
          Object lNodeObject = mTree.getNodeObject();
          try {
            ((SystemCheckRHSPanel)mRHSPanel).updatePanel(lNodeObject);
          } catch (DiagnosticException ex) {
            Logger.GetLogger().Log("GUIDisplayError",
                "Trouble in SystemCheckPanel update: " + ex.getLocalizedMessage());
          }

        } catch (DiagnosticException e) {
          // no node object selected
        }
      }
      else if (iGUIE.getCommand().equals("Topology Command")) {
        // Can throw DiagnosticException, which the outer catch logs.
        expandTreeWithTopologySelection();
      } else if (iGUIE.getCommand().equals("Current Status Command")) {
        displayRealTimeTab();
      }
    } catch (DiagnosticException ex) {
      Logger.GetLogger().Log("GUIDisplayError",
          "Trouble in SystemCheckPanel update: " + ex.getLocalizedMessage());
    } finally {
      lCleaner.Clean();
    }
  } // END method

  
}//end of class SystemCheckPanel
