package com.ralrerix.tools.mcdgnstc.gui.navigation;

import com.ralrerix.tools.mautils.guicontrols.WaterMark;
import com.ralrerix.tools.mautils.icons.IconUtilities;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;
import com.ralrerix.tools.mcdgnstc.baseobjects.Logger;
import com.ralrerix.tools.mcdgnstc.baseobjects.LoggingCleaner;
import com.ralrerix.tools.mcdgnstc.gui.GUIEvent;
import com.ralrerix.tools.mcdgnstc.gui.MainFrame;
import com.ralrerix.tools.mcdgnstc.gui.components.MiscUtilities;
import com.ralrerix.tools.mcdgnstc.gui.components.NarrowOptionPane;
import com.ralrerix.tools.mcdgnstc.gui.discoverywizard.DiscoveryWizard;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.KnowledgeItem;
import com.ralrerix.tools.mcdgnstc.pluginapi.Product;
import com.ralrerix.tools.mcdgnstc.pluginapi.SystemFactory;
import com.ralrerix.tools.mcdgnstc.pluginapi.System.SystemCheckTypes;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The System card: the machines of the topology on the left, the topology graph on the right and
 * a toolbar to discover machines, lay out, save the layout and zoom.
 */
public class SystemPanel extends LHSPanel implements ActionListener {

  private static final long serialVersionUID = 1L;

  private final TopologyPanel mTopologyPanel;

  private final JList<String> mMachineList;

  private final JLayeredPane mLayeredPane;

  /** The panel that has the toolbar buttons of this card. **/
  private final JComponent mToolBar;

  /** Disabled while a layout is being animated. **/
  private final JButton mLayoutButton;

  /** Creates the panel; the graph is filled by the first "Update LHS Panel". */
  public SystemPanel(boolean iShowAllSystemCheckTypes) throws DiagnosticException {
    mMainFrame = MainFrame.getInstance();
    mMainFrame.getGuiModel().addObserver(this);

    mTopologyPanel = new TopologyPanel(this, iShowAllSystemCheckTypes);

    // The topology panel sizes itself to the right panel and is transparent, so the watermark on
    // the lower layer shows through.
    mLayeredPane = new JLayeredPane();
    mLayeredPane.add(mTopologyPanel, JLayeredPane.DEFAULT_LAYER);
    WaterMark lWaterMark = new WaterMark(mLayeredPane,
        ((ImageIcon) IconUtilities.getIconPNG("StarSymbol_dark")).getImage(), null, 0.4f, 0.75f);
    mLayeredPane.add(lWaterMark, JLayeredPane.FRAME_CONTENT_LAYER);
    mLayeredPane.add(WaterMark.getWhitePanel(), JLayeredPane.FRAME_CONTENT_LAYER);
    mRHSPanel = mLayeredPane;

    mMachineList = new JList<String>();
    mMachineList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    mMachineList.addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        // Picking a machine on the left scrolls the graph to it and selects it there.
        if (!e.getValueIsAdjusting() && mMachineList.getSelectedValue() != null) {
          mTopologyPanel.findNode(mMachineList.getSelectedValue());
        }
      }
    });
    setViewportView(mMachineList);

    mLayoutButton = MiscUtilities.createToolbarButton(TOPOLOGY_LAYOUT, IconUtilities.getIcon("topology_layout"), this);
    mToolBar = createToolBar();
  }

  private JComponent createToolBar() {
    Box lToolBar = Box.createHorizontalBox();
    lToolBar.setPreferredSize(new Dimension(lToolBar.getWidth(), 35));
    lToolBar.setOpaque(true);
    lToolBar.setBackground(Color.GRAY);

    // The discovery button carries the resolved text, so its tooltip and command are set here.
    JButton lDiscoverButton = MiscUtilities.createToolbarButton("IDS_MFHEALTHCENTER_DISCOVER_MACHINES",
        IconUtilities.getIcon("refresh_crawl"), this);
    lDiscoverButton.setActionCommand(COMMAND_DISCOVER_MACHINES);

    lToolBar.add(Box.createHorizontalStrut(5));
    lToolBar.add(lDiscoverButton);
    lToolBar.add(Box.createHorizontalStrut(5));
    lToolBar.add(mLayoutButton);
    lToolBar.add(Box.createHorizontalStrut(5));
    lToolBar.add(MiscUtilities.createToolbarButton(TOPOLOGY_SAVE_LAYOUT, IconUtilities.getIcon("save"), this));
    lToolBar.add(Box.createHorizontalStrut(5));
    lToolBar.add(MiscUtilities.createToolbarButton(COMMAND_ZOOM_IN, IconUtilities.getIcon("zoomin"), this));
    lToolBar.add(Box.createHorizontalStrut(5));
    lToolBar.add(MiscUtilities.createToolbarButton(COMMAND_ZOOM_OUT, IconUtilities.getIcon("zoomout"), this));
    lToolBar.add(Box.createHorizontalStrut(5));
    return lToolBar;
  }

  /**
   * Writes the layout only when none has been saved for this system node yet.
   */
  public void saveFirstTimeTopologyLayout() {
    mTopologyPanel.saveFirstTimeLayout();
  }

  /**
   * @return the name of the first machine selected in the graph
   * @throws DiagnosticException if no machine is selected
   */
  public String getTopologySelection() throws DiagnosticException {
    return mTopologyPanel.getTopologySelection();
  }

  /**
   * Enables or disables the layout button, e.g. while the graph is moving its machines.
   */
  public void canLayout(boolean iCanLayout) {
    mLayoutButton.setEnabled(iCanLayout);
  }

  /**
   * Opens the discovery wizard for the machine selected in the graph, or for the system node when
   * none is, with all the crawlers of that machine.
   */
  private void discoverMachines() throws DiagnosticException {
    String lMachineName;
    try {
      lMachineName = getTopologySelection();
    } catch (DiagnosticException ex) {
      lMachineName = mMainFrame.getSystem().GetMachineName();
    }
    SystemCheckTypes lCrawlerType = new SystemCheckTypes();
    lCrawlerType.Add(Integer.valueOf(KnowledgeItem.TYPE_CRAWLER));
    List<KnowledgeItem> lCrawlers = new Vector<KnowledgeItem>();
    for (Product lProduct : mMainFrame.getSystem().GetMachine(lMachineName).GetAllProductsOfType(lCrawlerType)) {
      lCrawlers.addAll(Product.ExMethodsHelper.GetAllKnowledgeItemsOfType(
          SystemFactory.GetVersion(lProduct.GetMachineName()), lProduct, lCrawlerType));
    }
    new DiscoveryWizard(mMainFrame, lCrawlers, lMachineName, true);
  }

  public void actionPerformed(ActionEvent e) {
    try {
      if (e.getActionCommand().equals(COMMAND_DISCOVER_MACHINES)) {
        discoverMachines();
      } else if (e.getActionCommand().equals(TOPOLOGY_LAYOUT)) {
        mTopologyPanel.layout(null);
      } else if (e.getActionCommand().equals(TOPOLOGY_SAVE_LAYOUT)) {
        mTopologyPanel.saveToXML();
      } else if (e.getActionCommand().equals(COMMAND_ZOOM_IN)) {
        mTopologyPanel.zoomIn();
      } else if (e.getActionCommand().equals(COMMAND_ZOOM_OUT)) {
        mTopologyPanel.zoomOut();
      }
    } catch (DiagnosticException ex) {
      Logger.GetLogger().Log("GUIDisplayError", "Trouble in SystemPanel actionPerformed: " + ex.getLocalizedMessage());
      NarrowOptionPane.createPopupWindow(ex, JOptionPane.ERROR_MESSAGE, mMainFrame);
    }
  }

  /**
   * displayPanel only puts the panels onto the display, does nothing else.
   */
  public void displayPanel() {
    mMainFrame.setLHSPanel(CATEGORY_SYSTEM);
    mMainFrame.setRightPanel(mRHSPanel);
    mMainFrame.setToolBar(mToolBar);
  }

  /**
   * Rebuilds the graph and the machine list on "Update LHS Panel", keeping the machine picked on
   * the left. Events are dropped unless this card is showing or the event targets it.
   */
  public void update(GUIEvent iGUIE) {
    LoggingCleaner lCleaner = new LoggingCleaner();
    try {
      MiscUtilities.HourGlassCursor lHourGlassCursor = new MiscUtilities.HourGlassCursor(mMainFrame);
      lCleaner.Add(lHourGlassCursor);
      if (!mMainFrame.getCardsPanelLabel().equals(LocalizedStrings.getString(CATEGORY_SYSTEM))
          && !iGUIE.getType().equals(CATEGORY_SYSTEM)) {
        return;
      }

      if (iGUIE.getType().equals(CATEGORY_SYSTEM)) {
        displayPanel();
      }

      if (iGUIE.getCommand().equals(UPDATE_LHS_PANEL)) {
        String lSelectedMachine = mMachineList.getSelectedValue();
        mTopologyPanel.updatePanel(lSelectedMachine == null ? "" : lSelectedMachine);
        mMachineList.setListData(mTopologyPanel.getTopologyMachines());
        mMachineList.setSelectedValue(lSelectedMachine, true);
      }
    } catch (DiagnosticException ex) {
      Logger.GetLogger().Log("GUIDisplayError", "Trouble in SystemPanel update: " + ex.getLocalizedMessage());
    } finally {
      lCleaner.Clean();
    }
  }
}
