/*
 * Left-hand navigation for log analysis. It builds a tree whose nodes come from the
 * LogAnalysisContext, read through a LogContextCacheAdapter by a LogTreePopulator. The tree is
 * paired with a layered pane that puts the right-hand panel over watermark layers. As a GUI-model
 * observer it installs itself in the main frame on log-analysis events and refreshes the tree on
 * "Update LHS Panel" commands. A popup trigger on a row shows the context's popup menu. A plain
 * click calls goTo on the context and a double click calls open. F5 refreshes the tree while the
 * log-analysis card is shown.
 */
package com.ralrerix.tools.mcdgnstc.gui.navigation.logminer;

import com.ralrerix.tools.mautils.guicontrols.WaterMark;
import com.ralrerix.tools.mautils.icons.IconUtilities;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;
import com.ralrerix.tools.mcdgnstc.baseobjects.Logger;
import com.ralrerix.tools.mcdgnstc.gui.GUIEvent;
import com.ralrerix.tools.mcdgnstc.gui.GUIModel;
import com.ralrerix.tools.mcdgnstc.gui.MainFrame;
import com.ralrerix.tools.mcdgnstc.gui.components.MCSeqProgressLoadingContainer;
import com.ralrerix.tools.mcdgnstc.gui.components.NarrowOptionPane;
import com.ralrerix.tools.mcdgnstc.gui.navigation.LHSPanel;
import com.ralrerix.tools.mcdgnstc.gui.navigation.generictree.GenericDiagnosticTree;
import com.ralrerix.tools.mcdgnstc.gui.navigation.model.GUITreePopulator;
import com.ralrerix.tools.mcdgnstc.gui.navigation.model.LogProperties;
import com.ralrerix.tools.mcdgnstc.gui.navigation.model.TreeNodeContainer;
import com.ralrerix.tools.mcdgnstc.gui.navigation.model.TreeProperties;
import com.ralrerix.tools.mcdgnstc.gui.navigation.model.impl.TreeNodeContainerImpl;
import com.ralrerix.tools.mcdgnstc.gui.navigation.model.impl.TreePropertiesImpl;
import com.ralrerix.tools.mcdgnstc.gui.navigation.treepopulators.logview.LogTreePopulator;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Map;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class LogAnalysisTreePanel extends LHSPanel {

  private static final long serialVersionUID = 1L;

  protected LogAnalysisContext mParentLogAnalysisContext;
  private final JLayeredPane mLayeredPane;


  /**
   * Order matters here: setUpTreePopulators creates mTree, which the key and mouse listeners and
   * setViewportView all use.
   */
  public LogAnalysisTreePanel(JComponent iRHSPanel, LogAnalysisContext iParentLogAnalysisContext) throws DiagnosticException {
    mParentLogAnalysisContext = iParentLogAnalysisContext;

    mMainFrame = MainFrame.getInstance();
    GUIModel lGuiModel = mMainFrame.getGuiModel();
    if (lGuiModel != null)
      lGuiModel.addObserver(this);

    mRHSPanel = iRHSPanel;
    mLayeredPane = new JLayeredPane();
    // FRAME_CONTENT_LAYER is below DEFAULT_LAYER, so the watermark and white panel are painted
    // beneath the right-hand panel.
    mLayeredPane.add(mRHSPanel, JLayeredPane.DEFAULT_LAYER);
    WaterMark lWaterMark = new WaterMark(mLayeredPane, ((ImageIcon)IconUtilities.getIconPNG("StarSymbol_dark")).getImage(), null, 0.4f, 0.75f);
    mLayeredPane.add(lWaterMark, JLayeredPane.FRAME_CONTENT_LAYER);
    mLayeredPane.add(WaterMark.getWhitePanel(), JLayeredPane.FRAME_CONTENT_LAYER);
    
    setUpTreePopulators(mParentLogAnalysisContext);

    createKeyListener();
    createMouseListener();

    setViewportView(mTree);
  }

  private void setUpTreePopulators(LogAnalysisContext iParentLogAnalysisContext) throws DiagnosticException {
    ArrayList<GUITreePopulator> lTreePopulators = new ArrayList<GUITreePopulator>();
    // The adapter lets the populator look up tree nodes in the context by identifier string.
    Cache<String, DefaultMutableTreeNode> lLogContainerCacheAdapter = new LogContextCacheAdapter(iParentLogAnalysisContext);

    lTreePopulators.add(new LogTreePopulator(lLogContainerCacheAdapter));
    mTree = new GenericDiagnosticTree(this, lTreePopulators);
  }

  private TreeNodeContainer<TreeProperties> getSelectedTreeNode(MouseEvent e) {
    // Selects the row under the pointer so that the popup or click acts on it. Callers first check
    // isValidLocation, because a point off every row gives a null path.
    TreePath lPath = mTree.getPathForLocation(e.getX(), e.getY());
    mTree.setSelectionPath(lPath);
    TreeNodeContainer<TreeProperties> lSelectedTreeNodeContainer = getTreeNodeContainer(lPath);
    return lSelectedTreeNodeContainer;
  }

  private boolean isValidLocation(MouseEvent e) {
    // getRowForLocation returns -1 when no row lies under the point.
    return mTree.getRowForLocation(e.getX(), e.getY()) != -1;
  }

  private void showRMC(MouseEvent e){
    if (!isValidLocation(e)) {
      return;
    }
    TreeNodeContainer<TreeProperties> lSelectedTreeNodeContainer = getSelectedTreeNode(e);
    // Assumes the right-hand panel passed to the constructor is a LogAnalysisRHSPanel.
    MCSeqProgressLoadingContainer lSelectedTab = (MCSeqProgressLoadingContainer) ((LogAnalysisRHSPanel) mRHSPanel).getSelectedComponent();
    Map<MCSeqProgressLoadingContainer, TreeNodeContainer<TreeProperties>> lLogViewNodeContainer = mParentLogAnalysisContext.getLogViewTreeNodeContainer();
    TreeNodeContainer<TreeProperties> lSelectedTabNodeContainer = lLogViewNodeContainer.get(lSelectedTab);
    boolean isTabSelected = false;
    // A case-insensitive identifier match decides whether the clicked node is the one shown in the
    // selected tab. With no tab selected, or an unmapped tab, the lookup is null and isTabSelected
    // stays false.
    if ((lSelectedTabNodeContainer != null) && (lSelectedTreeNodeContainer.getIdentifier().equalsIgnoreCase(lSelectedTabNodeContainer.getIdentifier()))) {
      isTabSelected = true;
    }
    LogAnalysisPopupMenuPopulator lPopupMenuPopulator = mParentLogAnalysisContext.getPopupMenuPopulator();
    JPopupMenu lPopup = new JPopupMenu();
    // The populator fills the menu and receives the clicked node and the selected-tab flag.
    lPopupMenuPopulator.populatePopupMenu(lPopup, lSelectedTreeNodeContainer, isTabSelected);
    lPopup.show(mTree, e.getX(), e.getY());
  }


  private void createKeyListener() {
    AWTEventListener listener = new AWTEventListener() {
      public void eventDispatched(AWTEvent ev) {
        // The listener sees key events from the whole application, so it acts only while the main
        // frame's card label equals the localized log-analysis label.
        String lString = LocalizedStrings.getString("IDS_MFHEALTHCENTER_CATEGORY_LOGANALYSIS");
        String lCardsPanelLabel = mMainFrame.getCardsPanelLabel();
        if (lCardsPanelLabel.equals(lString) && ev instanceof KeyEvent) {
          KeyEvent lKeyEvent = (KeyEvent) ev;
          // 401 is KeyEvent.KEY_PRESSED; F5 refreshes the tree
          if (lKeyEvent.getID() == 401 && KeyEvent.getKeyText(lKeyEvent.getKeyCode()).equals("F5")) {
            try {
              mTree.Refresh();
            } catch (DiagnosticException ex) {
            }
          }
        }
      }
    };

    // Registered on the default Toolkit, so it is not limited to key events that reach the tree.
    Toolkit.getDefaultToolkit().addAWTEventListener(listener, AWTEvent.KEY_EVENT_MASK);
  }

  private void createMouseListener() {
    mTree.addMouseListener(new MouseAdapter() {

      // Swing platforms differ on whether the popup trigger comes on press or on release, so both
      // handlers check it.
      public void mousePressed(MouseEvent e) {
        if (e.isPopupTrigger()) {
          showRMC(e);
        }
      }

      public void mouseReleased(MouseEvent e) {
        if (e.isPopupTrigger()) {
          showRMC(e);
        } else {
          // Any release that is not a popup trigger is treated as a click on the node.
          performMouseOperation(e);
        }
      }

      private void performMouseOperation(MouseEvent e) {
        if (!isValidLocation(e)) {
          return;
        }
        TreeNodeContainer<TreeProperties> lSelectedTreeNodeContainer = getSelectedTreeNode(e);

        LogProperties lLogProperties = lSelectedTreeNodeContainer.getProperties().getLogProperties();
        // Nodes whose log properties are not supported by the log viewer are ignored on click.
        if (!lLogProperties.isSupportedByLogViewer())
          return;
        try {
          // A double click first delivers a release with click count 1, then one with count 2. So
          // goTo runs before open; counts other than 2 all go to goTo.
          if (e.getClickCount() == 2) {
            mParentLogAnalysisContext.open(lSelectedTreeNodeContainer);
          } else {
            mParentLogAnalysisContext.goTo(lSelectedTreeNodeContainer);
          }
        } catch (Exception ex) {
          // Failures are shown to the user in a popup and also logged under "GUIDisplayError".
          NarrowOptionPane.createPopupWindow(ex, 0, mMainFrame);
          Logger.GetLogger().Log("GUIDisplayError", "LogAnalysisTreePanel createMouseListener: " + ex.getLocalizedMessage());
        } catch (DiagnosticException ex) {
          NarrowOptionPane.createPopupWindow(ex, 0, mMainFrame);
          Logger.GetLogger().Log("GUIDisplayError", "LogAnalysisTreePanel createMouseListener: " + ex.getLocalizedMessage());
        }
      }
    });
  }


  public TreeNodeContainer<TreeProperties> getSelectedTreeNodeContainer() {
    // Uses the tree's current selection path.
    return getTreeNodeContainer(mTree.getSelectionPath());
  }

  public TreeNodeContainer<TreeProperties> getTreeNodeContainer(TreePath iPath) {
    Object lLastPathComponent = iPath.getLastPathComponent();
    return getTreeNodeContainer(lLastPathComponent);
  }

  @SuppressWarnings("unchecked")
  private TreeNodeContainer<TreeProperties> getTreeNodeContainer(Object lLastPathComponent){
    DefaultMutableTreeNode lDefaultMutableTreeNode = (DefaultMutableTreeNode) lLastPathComponent;
    // Nodes whose user object is not a TreeNodeContainer yield a new placeholder container with
    // null fields and empty properties, so callers always get an object back.
    if (lDefaultMutableTreeNode.getUserObject() instanceof TreeNodeContainer) {
      TreeNodeContainer<TreeProperties> lTreeNodeContainer = (TreeNodeContainer<TreeProperties>) lDefaultMutableTreeNode.getUserObject();
      return lTreeNodeContainer;
    }
    return new TreeNodeContainerImpl<TreeProperties>(null, null, null, new TreePropertiesImpl(), null);
  }

  /**
   * Swaps the main frame to this panel and layered pane, gives it an empty toolbar, and removes
   * the status bar's west component.
   */
  protected void displayPanel() {
    mMainFrame.setLHSPanel("IDS_MFHEALTHCENTER_CATEGORY_LOGANALYSIS");
    mMainFrame.setRightPanel(mLayeredPane);
    mMainFrame.setToolBar(Box.createHorizontalBox());
    mMainFrame.getMenuFactory().removeStatusBarWestComponent();
  }


  public void update(GUIEvent event) {
    // Events are ignored unless the log-analysis card is showing or the event type is the
    // log-analysis category. For example, an event of another type arriving while the card is
    // shown, with command "Update LHS Panel", only updates the tree.
    if (!(mMainFrame.getCardsPanelLabel().equals(LocalizedStrings.getString("IDS_MFHEALTHCENTER_CATEGORY_LOGANALYSIS"))) && !(event.getType().equals("IDS_MFHEALTHCENTER_CATEGORY_LOGANALYSIS")))
      return;
    if (event.getType().equals("IDS_MFHEALTHCENTER_CATEGORY_LOGANALYSIS")) {
      displayPanel();
    }
    if (event.getCommand().equals("Update LHS Panel")) {
      mTree.updateTree();
    }
  }

  public void reload() {
    mTree.updateTree();
  }
  
  /**
   * Needs the GenericDiagnosticTree overload that takes an identifier.
   */
  public void reload(String iIdentifierToExpand) {
    ((GenericDiagnosticTree)mTree).updateTree(iIdentifierToExpand);
  }

}
