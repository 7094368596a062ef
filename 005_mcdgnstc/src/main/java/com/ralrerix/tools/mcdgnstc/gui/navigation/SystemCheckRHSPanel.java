/*
 * Right-hand tabbed panel with configuration, current status and scheduling tabs, each a layered
 * pane with a content panel above a watermark. updatePanel takes the object selected in the tree
 * and enables and selects tabs by its kind. An enabled KnowledgeItem gets current status, or
 * configuration when that was last chosen and has entries. A Machine gets scheduling only, and
 * anything else gets configuration only. A change listener records the tab chosen while a
 * KnowledgeItem is shown, and setLastSelectedKITab lets the left panel preset it.
 */
package com.ralrerix.tools.mcdgnstc.gui.navigation;

import com.ralrerix.tools.mautils.guicontrols.WaterMark;
import com.ralrerix.tools.mautils.icons.IconUtilities;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;
import com.ralrerix.tools.mcdgnstc.gui.components.OptionsConstants;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.KnowledgeItem;
import com.ralrerix.tools.mcdgnstc.pluginapi.Machine;
import com.ralrerix.tools.mcdgnstc.pluginapi.SystemFactory;

import javax.swing.ImageIcon;
import javax.swing.JLayeredPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** The class implements the RHS panel to show SystemCheck repository goodies. **/

public class SystemCheckRHSPanel
  extends JTabbedPane
    implements OptionsConstants
{
  private static final long serialVersionUID = 1L;

  /**
   * These indexes must match the order of the addTab calls in the constructor.
   */
  public static final int CONFIG_TAB = 0;
  public static final int REALTIME_TAB = 1;
  public static final int SCHEDULE_TAB = 2;

  // Variables declarations
  private final SystemCheckConfigurationPanel mConfigPanel;
  private final SystemCheckRealTimePanel mRTPanel;
  private final SchedulingPanel mSchedulePanel;

  private final JLayeredPane mConfigLayeredPane;
  private final JLayeredPane mRTLayeredPane;
  private final JLayeredPane mSchedulingLayeredPane;

  /**
   * Set at the start of updatePanel, before tabs are selected, so the change listener sees the new
   * object.
   */
  private Object mNodeObject;
  /**
   * Starts at 0, which is CONFIG_TAB.
   */
  private int mLastSelectedKITab;

  /**
   * Default constructor for the panel.
   */
  public SystemCheckRHSPanel()
    throws DiagnosticException
  {
    super();
    mConfigPanel = new SystemCheckConfigurationPanel();
    
    setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
    mConfigLayeredPane = new JLayeredPane();
    mConfigLayeredPane.add(mConfigPanel, JLayeredPane.DEFAULT_LAYER);
    
    WaterMark configWaterMark = new WaterMark(mConfigLayeredPane,
                              ((ImageIcon) IconUtilities.getIconPNG("StarSymbol_dark")).getImage(), null, 0.4f, 0.75f);
    // FRAME_CONTENT_LAYER sits below DEFAULT_LAYER in JLayeredPane, so the watermark and white
    // panel stay behind the content panel.
    mConfigLayeredPane.add(configWaterMark, JLayeredPane.FRAME_CONTENT_LAYER);
    mConfigLayeredPane.add(WaterMark.getWhitePanel(), JLayeredPane.FRAME_CONTENT_LAYER);
    addTab(SYSTEMCHECKS_CONFIG_TAB, mConfigLayeredPane); 
    
    mRTLayeredPane = new JLayeredPane();
    mRTPanel = new SystemCheckRealTimePanel();
    mRTLayeredPane.add(mRTPanel, JLayeredPane.DEFAULT_LAYER);
    WaterMark rtWaterMark = new WaterMark(mRTLayeredPane, 
                       ((ImageIcon) IconUtilities.getIconPNG("StarSymbol_dark")).getImage(), null, 0.4f, 0.75f);
    mRTLayeredPane.add(rtWaterMark, JLayeredPane.FRAME_CONTENT_LAYER);
    mRTLayeredPane.add(WaterMark.getWhitePanel(), JLayeredPane.FRAME_CONTENT_LAYER);
    addTab(LocalizedStrings.getString("IDS_MFHEALTHCENTER_CURRENT_STATUS"), mRTLayeredPane);
    
    mSchedulingLayeredPane = new JLayeredPane();
    mSchedulePanel = new SchedulingPanel();
    mSchedulingLayeredPane.add(mSchedulePanel, JLayeredPane.DEFAULT_LAYER);
    WaterMark schedulingWaterMark = new WaterMark(mSchedulingLayeredPane,
                        ((ImageIcon) IconUtilities.getIconPNG("StarSymbol_dark")).getImage(), null, 0.4f, 0.75f);
    mSchedulingLayeredPane.add(schedulingWaterMark, JLayeredPane.FRAME_CONTENT_LAYER);
    mSchedulingLayeredPane.add(WaterMark.getWhitePanel(), JLayeredPane.FRAME_CONTENT_LAYER);
    addTab(SYSTEMCHECKS_SCHEDULING_TAB, mSchedulingLayeredPane);
        
    // Also fires for setSelectedIndex calls inside updatePanel. For example, an enabled item with
    // no configuration entries is switched to REALTIME_TAB, and that choice is recorded as the
    // last tab.
    addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        if (mNodeObject instanceof KnowledgeItem) {
          mLastSelectedKITab = getSelectedIndex();
        }
      }
    });
  }

  public void updatePanel(Object iNodeObject) 
    throws DiagnosticException
  {     
    //
    // Configuration Panel update
    //
    mNodeObject = iNodeObject;
    // The configuration panel is updated for every kind of object, even when its tab ends up
    // disabled.
    mConfigPanel.updatePanel(iNodeObject);
    
    if (iNodeObject instanceof KnowledgeItem) {
      KnowledgeItem lKI = (KnowledgeItem) iNodeObject;
      if (lKI.isEnabled()) {
        //
        // Update Real Time Panel
        //
        mRTPanel.updatePanel(lKI);
        setEnabledAt(REALTIME_TAB, true);
        setEnabledAt(SCHEDULE_TAB, false);
        
        // if there are no configuration entries
        // disable configuration tab
        if (KnowledgeItem.ExMethodsHelper.ConfigurationEntries(
              SystemFactory.GetVersion(lKI.GetMachineName()), lKI).GetValues().isEmpty())
        {
          // With no configuration entries for the item's machine version, the configuration tab is
          // disabled.
          setEnabledAt(CONFIG_TAB, false);
        } else {
          setEnabledAt(CONFIG_TAB, true);
        }

        // Select the tab
        if (mLastSelectedKITab == CONFIG_TAB && isEnabledAt(CONFIG_TAB)) {
          // Restores the configuration tab only when it was the last one chosen and is enabled;
          // otherwise current status is shown.
          setSelectedIndex(mLastSelectedKITab);
        } else {
          setSelectedIndex(REALTIME_TAB);
        }

      } else {
        // A disabled item has no live results, so only the configuration tab can be reached.
        setEnabledAt(REALTIME_TAB, false);
        setEnabledAt(SCHEDULE_TAB, false);
        setEnabledAt(CONFIG_TAB, true);
        // Select Config tab
        if (getSelectedIndex() != CONFIG_TAB) {
          setSelectedIndex(CONFIG_TAB);
        }
      }
    } else if (iNodeObject instanceof Machine) {
      // Machines show only the scheduling tab.
      Machine lSelectedMachine = (Machine)iNodeObject;
      //
      // Update Scheduling Panel
      //
      mSchedulePanel.updatePanel(lSelectedMachine);
      
      setEnabledAt(REALTIME_TAB, false);
      setEnabledAt(SCHEDULE_TAB, true);
      setEnabledAt(CONFIG_TAB, false);
      // Select Scheduling tab
      if (getSelectedIndex() != SCHEDULE_TAB) {
        setSelectedIndex(SCHEDULE_TAB);
      }
    } else { //System, Group, Plugin, KIType, etc everything else
      // Any other object gets only the configuration tab.
      setEnabledAt(REALTIME_TAB, false);
      setEnabledAt(SCHEDULE_TAB, false);
      setEnabledAt(CONFIG_TAB, true);
      // Select Config tab
      if (getSelectedIndex() != CONFIG_TAB) {
        setSelectedIndex(CONFIG_TAB);
      }
    }
  }

  /**
   * Called before an RHS update so that the next updatePanel of an enabled item selects this tab.
   */
  public void setLastSelectedKITab(int lastSelectedKITab) {
    mLastSelectedKITab = lastSelectedKITab;
  }
}// end of class SystemCheckRHSPanel
