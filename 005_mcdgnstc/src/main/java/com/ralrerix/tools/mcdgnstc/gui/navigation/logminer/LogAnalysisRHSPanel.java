/*
 * Keeps one closeable tab per open log view in the right-hand area. addLogTab adds and selects a
 * tab, sets a tooltip for remote files, and returns a TabController tied to that view. The
 * controller is registered as a close-tab listener on the whole pane, and the Cleanable returned
 * by addCloseTabListener is added to it. Cleaning the controller therefore also unregisters the
 * listener. Clean() runs whether the tab is closed through close() or through the pane's close
 * control.
 */
package com.ralrerix.tools.mcdgnstc.gui.navigation.logminer;

import com.ralrerix.tools.mautils.guicontrols.CloseableTabbedPane;
import com.ralrerix.tools.mautils.guicontrols.CloseableTabbedPaneListener;
import com.ralrerix.tools.mautils.utilities.cleaner.Cleaner;
import com.ralrerix.tools.mautils.utilities.cleaner.ICleaner;
import com.ralrerix.tools.mcdgnstc.baseobjects.cleaner.Cleanable;
import com.ralrerix.tools.mcdgnstc.gui.MainFrame;
import com.ralrerix.tools.mcdgnstc.gui.components.MCSeqProgressLoadingContainer;
import com.ralrerix.tools.mcdgnstc.gui.components.TabbedPaneUITransparent;
import com.ralrerix.tools.mcdgnstc.gui.navigation.model.ChildNodeFactory;
import com.ralrerix.tools.mcdgnstc.gui.navigation.model.TreeNodeContainer;
import com.ralrerix.tools.mcdgnstc.gui.navigation.model.TreeProperties;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;

import java.awt.event.HierarchyBoundsAdapter;
import java.awt.event.HierarchyEvent;

class LogAnalysisRHSPanel extends CloseableTabbedPane {

  private static final long serialVersionUID = 1L;

  private final MainFrame mMainFrame = MainFrame.getInstance();


  public LogAnalysisRHSPanel() throws DiagnosticException {

    setOpaque(false);
    setUI(new TabbedPaneUITransparent());
    // Starts at a large fixed size; the listener below then keeps the bounds equal to the main
    // frame's right panel whenever an ancestor is resized.
    setBounds(0, 0, 32767, 32767);
    addHierarchyBoundsListener(new HierarchyBoundsAdapter() {
      public void ancestorResized(HierarchyEvent e) {
        setBounds(0, 0, mMainFrame.getRightPanel().getWidth(), mMainFrame.getRightPanel().getHeight());
      }
    });
  }

  protected class TabController extends Cleaner implements ITabController, CloseableTabbedPaneListener {
    
    private final MCSeqProgressLoadingContainer mLogView;
    
    protected TabController(MCSeqProgressLoadingContainer iLogView) {
      super();
      mLogView = iLogView;
    }

    public void close() {
      // The index is looked up at call time because indices shift as other tabs are added or
      // removed.
      int lTabIndex = LogAnalysisRHSPanel.this.indexOfComponent(mLogView);
      LogAnalysisRHSPanel.this.remove(lTabIndex);
      Clean();
    }

    public MCSeqProgressLoadingContainer getComponent() {
      return mLogView;
    }

    public boolean closeTab(int iTabIndex) {
      // Every controller hears every tab closing in this pane, so it cleans up only when the
      // closing tab holds its own view. It returns true for all tabs.
      if (LogAnalysisRHSPanel.this.getComponent(iTabIndex) == mLogView){
        Clean();
      }
      return true;
    }
    
  }

  public interface ITabController extends ICleaner {
    void close();
    MCSeqProgressLoadingContainer getComponent();    
  }

  public ITabController addLogTab(TreeNodeContainer<TreeProperties> lContainer,
      MCSeqProgressLoadingContainer iLogView) {
    addTab(lContainer.getNodeCaption(), iLogView);
    setSelectedComponent(iLogView);
    // Read after addTab so the tooltip goes on the tab just added.
    int lNewTabIndex = indexOfComponent(iLogView);
    if (lContainer.getContainedObject() instanceof ChildNodeFactory.RemoteFileProperties){
      ChildNodeFactory.RemoteFileProperties lFileProps = (ChildNodeFactory.RemoteFileProperties) lContainer.getContainedObject();
      setToolTipTextAt(lNewTabIndex, createToolTipText(lFileProps));
    }
    TabController lTabController = new TabController(iLogView);
    // Adding the listener's Cleanable to the controller means a later Clean() on the controller
    // also removes it from the pane's listeners.
    lTabController.Add(addCloseTabListener(lTabController));
    return lTabController;
  }

  public Cleanable addCloseTabListener(final CloseableTabbedPaneListener iListener) {
    addCloseableTabbedPaneListener(iListener);
    return new Cleanable() {
      public void Clean() {
        removeCloseableTabbedPaneListener(iListener);        
      }};
  }
  
  /**
   * Builds bracketed parts, skipping the package part when its name is empty. For example, an
   * empty package, machine "m1" and file "a.log" give "[m1][a.log]"; package "p" gives
   * "[p][m1][a.log]".
   */
  private String createToolTipText(ChildNodeFactory.RemoteFileProperties iFileProps) {
    StringBuilder lBuilder = new StringBuilder();
    if (iFileProps.getTSPackageName().length() > 0){
      lBuilder.append("[").append(iFileProps.getTSPackageName()).append("]");
    }
    lBuilder.append("[").append(iFileProps.getDisplayMachineName()).append("]")
        .append("[").append(iFileProps.getDisplayFileName()).append("]");
    return lBuilder.toString();
  }
 
}
