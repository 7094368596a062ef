package com.ralrerix.tools.mcdgnstc.gui.navigation;

import com.ralrerix.tools.mautils.icons.IconUtilities;
import com.ralrerix.tools.mcdgnstc.baseobjects.Logger;
import com.ralrerix.tools.mcdgnstc.gui.GUIEvent;
import com.ralrerix.tools.mcdgnstc.gui.MainFrame;
import com.ralrerix.tools.mcdgnstc.gui.components.NarrowOptionPane;
import com.ralrerix.tools.mcdgnstc.gui.components.OptionsConstants;
import com.ralrerix.tools.mcdgnstc.gui.infocollection.wizard.ICWizard;
import com.ralrerix.tools.mcdgnstc.gui.navigation.treepopulators.ClassIconTranslator;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.KnowledgeItem;
import com.ralrerix.tools.mcdgnstc.pluginapi.Machine;
import com.ralrerix.tools.mcdgnstc.pluginapi.Product;
import com.ralrerix.tools.mcdgnstc.pluginapi.SystemFactory;
import com.ralrerix.tools.mcdgnstc.pluginapi.System.SystemCheckTypes;
import com.ralrerix.tools.mcdgnstc.pluginapi.System.WARNING_LEVEL;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

/**
 * The System Checks tree: machine, then product, then system check, each with the icon and colour
 * of its warning level. It can be limited to what has a problem.
 */
public class SystemCheckTree extends DiagnosticsTree implements OptionsConstants, ActionListener {

  private static final long serialVersionUID = 1L;

  /**
   * Path length of a machine node: the hidden root plus the machine.
   */
  private static final int MACHINE_LEVEL = 2;

  private final SystemCheckTypes mSystemCheckTypes;

  private final JPopupMenu mMachineRMCMenu;

  /**
   * The machine nodes of the last build, by machine name.
   */
  private final Map<String, DiagnosticsTreeNode> mMachineNodes = new HashMap<String, DiagnosticsTreeNode>();

  private boolean mShowMachinesWithErrors = false;

  /**
   * The tree is filled by the panel's first "Update LHS Panel". The panel's buttons must exist,
   * since they are set here to match the tree.
   */
  public SystemCheckTree(SystemCheckPanel iTreePanel, boolean iShowAllSystemCheckTypes) {
    mTreePanel = iTreePanel;

    // TYPE_SYSTEM_CHECK is always shown; the other types only when all system check types are.
    mSystemCheckTypes = new SystemCheckTypes();
    mSystemCheckTypes.Add(Integer.valueOf(KnowledgeItem.TYPE_SYSTEM_CHECK));
    if (iShowAllSystemCheckTypes) {
      mSystemCheckTypes.Add(Integer.valueOf(KnowledgeItem.TYPE_CENSUS_COLLECTOR));
      mSystemCheckTypes.Add(Integer.valueOf(KnowledgeItem.TYPE_CONTRACT_ID_COLLECTOR));
      mSystemCheckTypes.Add(Integer.valueOf(KnowledgeItem.TYPE_CRAWLER));
      mSystemCheckTypes.Add(Integer.valueOf(KnowledgeItem.TYPE_DATA_COLLECTOR));
      mSystemCheckTypes.Add(Integer.valueOf(KnowledgeItem.TYPE_PRODUCT_PROPERTIES));
      mSystemCheckTypes.Add(Integer.valueOf(KnowledgeItem.TYPE_RT_SYSTEM_CHECK));
    }

    mMachineRMCMenu = new JPopupMenu();
    JMenuItem lMenuItem = new JMenuItem(RMC_INFO_COLLECTION_WIZ);
    lMenuItem.setActionCommand(COMMAND_INFO_COLLECTION_WIZ);
    lMenuItem.addActionListener(this);
    mMachineRMCMenu.add(lMenuItem);

    iTreePanel.canShowAll(mShowMachinesWithErrors);
    iTreePanel.canEnableDisable(false, false);

    addTreeSelectionListener(new TreeSelectionListener() {
      public void valueChanged(TreeSelectionEvent e) {
        selectionChanged();
      }
    });

    addMouseListener(new MouseAdapter() {
      @Override
      public void mousePressed(MouseEvent e) {
        showRMCMenu(e);
      }

      @Override
      public void mouseReleased(MouseEvent e) {
        showRMCMenu(e);
      }
    });
  }

  /**
   * Shows only machines, products and checks that are not at the OK level when true, everything
   * when false, and rebuilds the tree.
   */
  public void setShowMachinesWithErrors(boolean iShowMachinesWithErrors) {
    mShowMachinesWithErrors = iShowMachinesWithErrors;
    // The button offers the other choice: "show all" while only problems are shown.
    ((SystemCheckPanel) mTreePanel).canShowAll(iShowMachinesWithErrors);
    updateTree();
  }

  /**
   * Expands the machine and selects its first system check, or the machine when it has none shown.
   * An unknown machine is only logged.
   */
  public void expandMachinePath(String iMachineName) {
    DiagnosticsTreeNode lMachineNode = mMachineNodes.get(iMachineName);
    if (lMachineNode == null) {
      Logger.GetLogger().Log("GUIDisplayError", "SystemCheckTree expandMachinePath: machine " + iMachineName + " is not shown.");
      return;
    }
    setSelectionPath(new TreePath(lMachineNode.getFirstLeaf().getPath()));
  }

  @Override
  public void Refresh() throws DiagnosticException {
    updateTree();
  }

  @Override
  public void addNodes() {
    mMachineNodes.clear();
    ClassIconTranslator lIconTranslator = new ClassIconTranslator();
    // One exception stops the loop; machines added before it stay in the tree.
    try {
      for (Machine lMachine : MainFrame.getInstance().getSystem().GetAllMachines()) {
        WARNING_LEVEL lMachineLevel = lMachine.GetWarningLevel(mSystemCheckTypes);
        if (isHidden(lMachineLevel)) {
          continue;
        }
        DiagnosticsTreeNode lMachineNode = new DiagnosticsTreeNode(lMachine, lMachine.GetGUIName(),
            IconUtilities.getIcon(getIconName("machine", lMachineLevel)), getColor(lMachineLevel));
        mRoot.add(lMachineNode);
        mMachineNodes.put(lMachine.GetName(), lMachineNode);

        for (Product lProduct : lMachine.GetAllProductsOfType(mSystemCheckTypes)) {
          WARNING_LEVEL lProductLevel = lProduct.GetWarningLevel(mSystemCheckTypes);
          if (isHidden(lProductLevel)) {
            continue;
          }
          DiagnosticsTreeNode lProductNode = new DiagnosticsTreeNode(lProduct, lProduct.GetGUIName(),
              lIconTranslator.getIconForObject(lProduct), getColor(lProductLevel));
          lMachineNode.add(lProductNode);

          for (KnowledgeItem lKI : Product.ExMethodsHelper.GetAllKnowledgeItemsOfType(
              SystemFactory.GetVersion(lProduct.GetMachineName()), lProduct, mSystemCheckTypes)) {
            WARNING_LEVEL lKILevel = lKI.GetWarningLevel();
            if (isHidden(lKILevel)) {
              continue;
            }
            Icon lIcon = IconUtilities.getIcon(getIconName("systemCheck", lKILevel));
            Color lColor = lKI.isEnabled() ? getColor(lKILevel) : COLOR_STATUS_DISABLED;
            lProductNode.add(new DiagnosticsTreeNode(lKI, lKI.GetGUIName(), lIcon, lColor));
          }
        }
      }
    } catch (DiagnosticException ex) {
      Logger.GetLogger().Log("GUIDisplayError", "Trouble in SystemCheckTree addNodes: " + ex.getLocalizedMessage());
    }
  }

  private boolean isHidden(WARNING_LEVEL iLevel) {
    return mShowMachinesWithErrors && iLevel == WARNING_LEVEL.WARNING_LEVEL_OK;
  }

  /**
   * Icon names are the prefix plus _normal, _warning, _error or the not configured suffix, which
   * is _not_configured for machines and _notConfigured for system checks.
   */
  private static String getIconName(String iPrefix, WARNING_LEVEL iLevel) {
    switch (iLevel) {
      case WARNING_LEVEL_ERROR:
        return iPrefix + "_error";
      case WARNING_LEVEL_WARNING:
        return iPrefix + "_warning";
      case WARNING_LEVEL_NOT_CONFIGURED:
        return iPrefix + ("machine".equals(iPrefix) ? "_not_configured" : "_notConfigured");
      default:
        return iPrefix + "_normal";
    }
  }

  private static Color getColor(WARNING_LEVEL iLevel) {
    switch (iLevel) {
      case WARNING_LEVEL_ERROR:
        return COLOR_STATUS_ERROR;
      case WARNING_LEVEL_WARNING:
        return COLOR_STATUS_WARNING;
      case WARNING_LEVEL_NOT_CONFIGURED:
        return COLOR_STATUS_NOT_CONFIGURED;
      default:
        return COLOR_STATUS_OK;
    }
  }

  /**
   * Sets the enable/disable button for a selected system check and shows the selection on the
   * right-hand side.
   */
  private void selectionChanged() {
    SystemCheckPanel lPanel = (SystemCheckPanel) mTreePanel;
    try {
      Object lNodeObject = getNodeObject();
      if (lNodeObject instanceof KnowledgeItem) {
        lPanel.canEnableDisable(true, !((KnowledgeItem) lNodeObject).isEnabled());
      } else {
        lPanel.canEnableDisable(false, false);
      }
    } catch (DiagnosticException ex) {
      lPanel.canEnableDisable(false, false);
    }
    lPanel.update(new GUIEvent(CATEGORY_SYSTEM_CHECKS, UPDATE_RHS_PANEL));
  }

  /**
   * A right click on a machine selects it and offers to collect its diagnostics.
   */
  private void showRMCMenu(MouseEvent e) {
    if (!e.isPopupTrigger()) {
      return;
    }
    TreePath lPath = getPathForLocation(e.getX(), e.getY());
    if (lPath != null && lPath.getPathCount() == MACHINE_LEVEL) {
      setSelectionPath(lPath);
      mMachineRMCMenu.show(e.getComponent(), e.getX(), e.getY());
    }
  }

  public void actionPerformed(ActionEvent e) {
    if (e.getActionCommand().equals(COMMAND_INFO_COLLECTION_WIZ)) {
      try {
        Machine lMachine = (Machine) getNodeObject();
        ICWizard.createInfoCollectionWizard(lMachine.GetName(), MainFrame.getInstance());
      } catch (DiagnosticException ex) {
        Logger.GetLogger().Log("GUIDisplayError", "Trouble in SystemCheckTree actionPerformed: " + ex.getLocalizedMessage());
        NarrowOptionPane.createPopupWindow(ex, JOptionPane.ERROR_MESSAGE, this);
      }
    }
  }
}
