/*
 * Builds a checkbox tree for one machine: the machine node, its products of the given check types,
 * and each product's knowledge items, where the user ticks which items to collect. The constructor
 * stores the machine name, the caller's list of selected items and the check types, then addNodes
 * fills the tree from the system held by MainFrame. Clicks flip a per-node flag and add or remove
 * knowledge items in that same caller list, so the caller sees each change without being told. A
 * product node is ticked only when all its item nodes are ticked, and updateProductNodeSelection
 * recomputes this after item flags change. The private renderer draws a checkbox from that flag,
 * beside an icon and a color picked by warning level.
 */
package com.ralrerix.tools.mcdgnstc.gui.infocollection.wizard.ICTree;

import com.ralrerix.tools.mautils.icons.IconUtilities;
import com.ralrerix.tools.mcdgnstc.baseobjects.Logger;
import com.ralrerix.tools.mcdgnstc.gui.IconHelper;
import com.ralrerix.tools.mcdgnstc.gui.MainFrame;
import com.ralrerix.tools.mcdgnstc.gui.components.OptionsConstants;
import com.ralrerix.tools.mcdgnstc.gui.navigation.DiagnosticsTree;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.KnowledgeItem;
import com.ralrerix.tools.mcdgnstc.pluginapi.Machine;
import com.ralrerix.tools.mcdgnstc.pluginapi.Product;
import com.ralrerix.tools.mcdgnstc.pluginapi.SystemFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Tree of tickable nodes whose tick state lives in each node and in the shared list mSelectedKIs,
 * not in the JTree's own row selection.
 */
public class ICSelectionTree extends DiagnosticsTree implements OptionsConstants
{
	// handles for tree nodes
	protected class ICSelectTreeNode extends DiagnosticsTree.DiagnosticsTreeNode
	{
		private static final long serialVersionUID = 1L;

		public ICSelectTreeNode(Object iUserObject, String iDisplayName, Icon iIcon, Color iColor, boolean iIsSelected)
		{
			super(iUserObject, iDisplayName, iIcon, iColor);
			// The flag is kept apart from JTree row selection, so highlighting a row never changes
			// whether it is ticked.
			mIsSelected = iIsSelected;
		}
		public boolean isSelected()
		{
			return mIsSelected;
		}
		public void setSelected(boolean iSelected)
		{
			mIsSelected = iSelected;
		}
		protected boolean mIsSelected;
		protected ICSelectTreeNode ChildNodes;
	}
	// vector for knowledge item nodes
	private Vector<ICSelectTreeNode> mKINodeList = new Vector<ICSelectTreeNode>();
	// vector for product nodes
	private Vector<ICSelectTreeNode> mProductNodeList = new Vector<ICSelectTreeNode>();
	/**
	 * Check types used to filter which products and knowledge items are listed and passed to
	 * GetWarningLevel for machines and products.
	 */
	private final com.ralrerix.tools.mcdgnstc.pluginapi.System.SystemCheckTypes mSystemCheckTypes;

	/**
	 * Status colors come from OptionsConstants and are paired with the matching icon in Add.
	 */
	private static final Color mErrorColor = COLOR_STATUS_ERROR;
	private static final Color mWarningColor = COLOR_STATUS_WARNING;
	private static final Color mNotConfiguredColor = COLOR_STATUS_NOT_CONFIGURED;
	private static final Color mOKColor = COLOR_STATUS_OK;
	/**
	 * Machine icons are loaded once, when the class is loaded, and shared by all trees.
	 */
	private static final Icon mMachineOkIcon = IconUtilities.getIcon("machine_normal");
	private static final Icon mMachineWarningIcon = IconUtilities.getIcon("machine_warning");
	private static final Icon mMachineNotConfiguredIcon = IconUtilities.getIcon("machine_not_configured");
	private static final Icon mMachineErrorIcon = IconUtilities.getIcon("machine_error");
	/**
	 * Sets each item node's flag to whether the given list contains its knowledge item (compared
	 * with contains, so by equals), then recomputes product flags from the new item flags. The
	 * stored list mSelectedKIs is not changed here.
	 */
	public void updateNodeSelection(List<KnowledgeItem> iSelectedKI)
	{
		for(ICSelectTreeNode lNode : mKINodeList)
		{
			if(iSelectedKI.contains(lNode.getUserObject()))
			{
				lNode.setSelected(true);
			}
			else
			{
				lNode.setSelected(false);
			}
		}
		updateProductNodeSelection();
	}
	private final String mMachineName;
	/**
	 * This is the caller's list itself, not a copy: clicks add to and remove from it, so the
	 * caller must pass a list that supports add and remove.
	 */
	private final List<KnowledgeItem> mSelectedKIs ;
	/**
	 * Fields must be set before addNodes runs, because addNodes reads the machine name, the
	 * preselected list and the check types.
	 */
	public ICSelectionTree(String iMachineName, List<KnowledgeItem> iSelectedKIs, com.ralrerix.tools.mcdgnstc.pluginapi.System.SystemCheckTypes iCheckTypes) throws DiagnosticException
	{
		// A toggle count of 0 stops clicks from expanding or collapsing rows, so a click that
		// ticks a product does not also fold it.
		setToggleClickCount(0);
		// Checked only when assertions are enabled; otherwise a null name reaches GetMachine in
		// addNodes.
		assert(iMachineName != null);
		mMachineName = iMachineName;
		mSelectedKIs = iSelectedKIs;
		mSystemCheckTypes = iCheckTypes;
		// The renderer is set before nodes are added so the first paint already shows checkboxes.
		setCellRenderer(new ICSelectionTreeCellRender());
		addNodes();
		// Expand the machine node below the root
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// Only the first child of the root is expanded, which is the machine node that
				// addNodes adds.
				if ((mRoot.getChildCount()) > 0 && (mRoot.getChildAt(0) != null))
				{
					expandPath(new TreePath(((DefaultMutableTreeNode) mRoot.getChildAt(0)).getPath()));
				}
			}
		});

		// A single click anywhere on a row, not just on its checkbox, toggles the tick, since the
		// checkbox is only painted by the renderer.
		addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(final MouseEvent iE)
			{
				// Coordinates are copied into finals so the queued runnable can find the row after
				// the event has been handled.
				final int x = iE.getX();
				final int y = iE.getY();

				SwingUtilities.invokeLater(new Runnable()
				{
					@Override
					public void run()
					{
						// Clicks below the last row or beside any row give a null path and are
						// ignored.
						TreePath path = getPathForLocation(x,y);
						if (path != null)
						{
							// Machine rows fall through both branches below; only their model
							// entry is refreshed.
							ICSelectTreeNode lNO = ((ICSelectTreeNode)path.getLastPathComponent());
							if(lNO.getUserObject() instanceof KnowledgeItem)
							{
								// Item click: flip the flag, mirror it into the shared list, then
								// recompute the parent product's tick.
								lNO.setSelected(!lNO.isSelected());
								if(lNO.isSelected())
								{
									mSelectedKIs.add((KnowledgeItem) lNO.getUserObject());
								}
								else
								{
									// List.remove removes only the first element equal to this
									// item.
									mSelectedKIs.remove(lNO.getUserObject());
								}
								updateProductNodeSelection();
								
							}
							else if(lNO.getUserObject() instanceof Product)
							{
								// Product click cascades the new flag to every child item.
								// Example: three items with one ticked leave the product unticked;
								// a click ticks the product and all three items, adding only the
								// two items not yet in the list.
								lNO.setSelected(!lNO.isSelected());
								for(int i=0;i<lNO.getChildCount();i++)
								{
									TreeNode lKINode = lNO.getChildAt(i);
									if(lKINode instanceof ICSelectTreeNode)
									{
										ICSelectTreeNode lChildNode = (ICSelectTreeNode)lKINode;
										lChildNode.setSelected(lNO.isSelected());
										if(lNO.isSelected())
										{
											// The contains check keeps items that were already
											// ticked from being added to the list a second time.
											if(!mSelectedKIs.contains(lChildNode.getUserObject()))
											{
												mSelectedKIs.add((KnowledgeItem) lChildNode.getUserObject());
											}
										}
										else
										{
											mSelectedKIs.remove(lChildNode.getUserObject());
										}
										((DefaultTreeModel)getModel()).nodeChanged(lChildNode);
									}
								}
							}
							((DefaultTreeModel)getModel()).nodeChanged((DiagnosticsTreeNode)path.getLastPathComponent());
						}
					}
				});
			}
		});
	}
	/**
	 * Recomputes every product's flag as "all children ticked". Example: children ticked, unticked
	 * give false and the loop stops at the first unticked one; a product with no children stays
	 * true.
	 */
	protected void updateProductNodeSelection()
	{
		for(ICSelectTreeNode lProductNode : mProductNodeList)
		{
			// Starts as ticked and is cleared by the first unticked child found.
			lProductNode.setSelected(true);
			for(int i=0;i<lProductNode.getChildCount();i++)
			{
				Object lKINode = lProductNode.getChildAt(i);
				if(lKINode instanceof ICSelectTreeNode && !((ICSelectTreeNode)lKINode).isSelected())
				{
					lProductNode.setSelected(false);
					break;
				}
			}
			((DefaultTreeModel)getModel()).nodeChanged(lProductNode);
		}
	}
	/**
	 * Empty body: calling it leaves the tree unchanged.
	 */
	public void Refresh() throws DiagnosticException
	{
	}
	/**
	 * Fills the tree under mRoot, machine, then products, then knowledge items, and rebuilds both
	 * node lists, so lists filled by an earlier call are dropped.
	 */
	@Override
	public void addNodes()
	{
		mKINodeList = new Vector<ICSelectTreeNode>();
		mProductNodeList = new Vector<ICSelectTreeNode>();
		try
		{
			// The machine is found by name in the system held by the MainFrame singleton.
			Machine lMachine = MainFrame.getInstance().getSystem().GetMachine(mMachineName);
			ICSelectTreeNode lMachineNode = Add(lMachine, mRoot,false);
			Collection<Product> lProducts = lMachine.GetAllProductsOfType(mSystemCheckTypes);
			for (Product lProduct : lProducts)
			{
				ICSelectTreeNode lProductNode = Add(lProduct, lMachineNode,false);
				mProductNodeList.add(lProductNode);
				// Knowledge items are fetched for the version of the product's own machine,
				// filtered by the same check types.
				Collection<KnowledgeItem> lKIs = Product.ExMethodsHelper.GetAllKnowledgeItemsOfType(SystemFactory.GetVersion(lProduct.GetMachineName()), lProduct, mSystemCheckTypes);
				for (KnowledgeItem lKI : lKIs)
				{
					ICSelectTreeNode lNode = Add(lKI, lProductNode,false);
					mKINodeList.add(lNode);
					// Preselection is by contains on the caller's list, so items equal to one
					// already chosen start ticked.
					if(mSelectedKIs.contains(lKI))
					{
						lNode.setSelected(true);
					}
				}
			}
			((DefaultTreeModel)getModel()).reload();
		} catch (DiagnosticException ex) {
			// Any DiagnosticException is logged and swallowed, so the tree keeps whatever nodes
			// were added before the failure and the model is not reloaded.
			Logger.GetLogger().Log("GUIDisplayError", "Trouble in SystemCheckTree addNodes: " + ex.getLocalizedMessage());
		}
	}

    /**
     * Builds a node whose icon and color follow the object's kind and warning level, appends it to
     * iRoot and returns it. The model is not notified here; addNodes reloads it once after all
     * nodes are added.
     */
    protected ICSelectTreeNode Add(Object iUserObject,DiagnosticsTreeNode iRoot,boolean isSelected) throws DiagnosticException
    {
        Icon icon = null;
        Color color = null;
        ICSelectTreeNode lNewNode = null;
        // Machine: each warning level selects a matching icon and color pair.
        if (iUserObject instanceof Machine) {
            Machine iMachine = (Machine)iUserObject;
            switch (iMachine.GetWarningLevel(mSystemCheckTypes)) {
            case WARNING_LEVEL_ERROR:
                lNewNode = new ICSelectTreeNode(iMachine, iMachine.GetGUIName(),mMachineErrorIcon, mErrorColor,isSelected);
                break;
            case WARNING_LEVEL_OK:
                lNewNode = new ICSelectTreeNode(iMachine, iMachine.GetGUIName(),mMachineOkIcon, mOKColor,isSelected);
                break;
            case WARNING_LEVEL_WARNING:
                lNewNode = new ICSelectTreeNode(iMachine, iMachine.GetGUIName(),mMachineWarningIcon, mWarningColor,isSelected);
                break;
            case WARNING_LEVEL_NOT_CONFIGURED:
                lNewNode = new ICSelectTreeNode(iMachine, iMachine.GetGUIName(),mMachineNotConfiguredIcon, mNotConfiguredColor,isSelected);
                break;
            }

        }
        else if (iUserObject instanceof Product) {
            Product lProduct = (Product)iUserObject;

            // Pick icon and color by product and warning level
            if ("Configuration".equals(lProduct.GetGUIName())) {
                switch (lProduct.GetWarningLevel(mSystemCheckTypes)) {
                case WARNING_LEVEL_ERROR:
                        icon = IconHelper.getIcon("icons/configuration_error.gif");
                        color = mErrorColor;
                    break;
                case WARNING_LEVEL_OK:
                        icon = IconHelper.getIcon("icons/configuration_normal.gif");
                        color = mOKColor;
                    break;
                case WARNING_LEVEL_WARNING:
                        icon = IconHelper.getIcon("icons/configuration_warning.gif");
                        color = mWarningColor;
                    break;
                case WARNING_LEVEL_NOT_CONFIGURED:
                        icon = IconHelper.getIcon("icons/configuration.gif");
                        color = mNotConfiguredColor;
                    break;
                }
            }
            else if ("RalreRix Developer".equals(lProduct.GetGUIName())) {
                switch (lProduct.GetWarningLevel(mSystemCheckTypes)) {
                case WARNING_LEVEL_ERROR:
                        icon = IconHelper.getIcon("icons/desktop_error.gif");
                        color = mErrorColor;
                    break;
                case WARNING_LEVEL_OK:
                        icon = IconHelper.getIcon("icons/desktop_normal.gif");
                        color = mOKColor;
                    break;
                case WARNING_LEVEL_WARNING:
                        icon = IconHelper.getIcon("icons/desktop_warning.gif");
                        color = mWarningColor;
                    break;
                case WARNING_LEVEL_NOT_CONFIGURED:
                        icon = IconHelper.getIcon("icons/desktop.gif");
                        color = mNotConfiguredColor;
                    break;
                }
            }
            else if ("RalreRix Enterprise Manager".equals(lProduct.GetGUIName())) {
                switch (lProduct.GetWarningLevel(mSystemCheckTypes)) {
                case WARNING_LEVEL_ERROR:
                        icon = IconHelper.getIcon("icons/enterpriseMngr_error.gif");
                        color = mErrorColor;
                    break;
                case WARNING_LEVEL_OK:
                        icon = IconHelper.getIcon("icons/enterpriseMngr_normal.gif");
                        color = mOKColor;
                    break;
                case WARNING_LEVEL_WARNING:
                        icon = IconHelper.getIcon("icons/enterpriseMngr_warning.gif");
                        color = mWarningColor;
                    break;
                case WARNING_LEVEL_NOT_CONFIGURED:
                        icon = IconHelper.getIcon("icons/enterpriseMngr.gif");
                        color = mNotConfiguredColor;
                    break;
                }
            }
            else if ("RalreRix Intelligence Server".equals(lProduct.GetGUIName())) {
                switch (lProduct.GetWarningLevel(mSystemCheckTypes)) {
                case WARNING_LEVEL_ERROR:
                        icon = IconHelper.getIcon("icons/iServer_error.gif");
                        color = mErrorColor;
                    break;
                case WARNING_LEVEL_OK:
                        icon = IconHelper.getIcon("icons/iServer_normal.gif");
                        color = mOKColor;
                    break;
                case WARNING_LEVEL_WARNING:
                        icon = IconHelper.getIcon("icons/iServer_warning.gif");
                        color = mWarningColor;
                    break;
                case WARNING_LEVEL_NOT_CONFIGURED:
                        icon = IconHelper.getIcon("icons/iServer.gif");
                        color = mNotConfiguredColor;
                    break;
                }
            }
            else if ("RalreRix Narrowcast Server".equals(lProduct.GetGUIName())) {
                switch (lProduct.GetWarningLevel(mSystemCheckTypes)) {
                case WARNING_LEVEL_ERROR:
                        icon = IconHelper.getIcon("icons/ncs_error.gif");
                        color = mErrorColor;
                    break;
                case WARNING_LEVEL_OK:
                        icon = IconHelper.getIcon("icons/ncs_normal.gif");
                        color = mOKColor;
                    break;
                case WARNING_LEVEL_WARNING:
                        icon = IconHelper.getIcon("icons/ncs_warning.gif");
                        color = mWarningColor;
                    break;
                case WARNING_LEVEL_NOT_CONFIGURED:
                        icon = IconHelper.getIcon("icons/ncs.gif");
                        color = mNotConfiguredColor;
                    break;
                }
            }
            else if ("RalreRix Office".equals(lProduct.GetGUIName())) {
                switch (lProduct.GetWarningLevel(mSystemCheckTypes)) {
                case WARNING_LEVEL_ERROR:
                        icon = IconHelper.getIcon("icons/office_error.gif");
                        color = mErrorColor;
                    break;
                case WARNING_LEVEL_OK:
                        icon = IconHelper.getIcon("icons/office_normal.gif");
                        color = mOKColor;
                    break;
                case WARNING_LEVEL_WARNING:
                        icon = IconHelper.getIcon("icons/office_warning.gif");
                        color = mWarningColor;
                    break;
                case WARNING_LEVEL_NOT_CONFIGURED:
                        icon = IconHelper.getIcon("icons/office.gif");
                        color = mNotConfiguredColor;
                    break;
                }
            }
            else if ("RalreRix Web Services".equals(lProduct.GetGUIName())||"RalreRix Web Services J2EE".equals(lProduct.GetGUIName())) {
                switch (lProduct.GetWarningLevel(mSystemCheckTypes)) {
                case WARNING_LEVEL_ERROR:
                        icon = IconHelper.getIcon("icons/webServices_error.gif");
                        color = mErrorColor;
                    break;
                case WARNING_LEVEL_OK:
                        icon = IconHelper.getIcon("icons/webServices_normal.gif");
                        color = mOKColor;
                    break;
                case WARNING_LEVEL_WARNING:
                        icon = IconHelper.getIcon("icons/webServices_warning.gif");
                        color = mWarningColor;
                    break;
                case WARNING_LEVEL_NOT_CONFIGURED:
                        icon = IconHelper.getIcon("icons/webServices.gif");
                        color = mNotConfiguredColor;
                    break;
                }
            }
            else if ("RalreRix Web Universal JSP".equals(lProduct.GetGUIName())) {
                switch (lProduct.GetWarningLevel(mSystemCheckTypes)) {
                case WARNING_LEVEL_ERROR:
                        icon = IconHelper.getIcon("icons/webUniversal_error.gif");
                        color = mErrorColor;
                    break;
                case WARNING_LEVEL_OK:
                        icon = IconHelper.getIcon("icons/webUniversal_normal.gif");
                        color = mOKColor;
                    break;
                case WARNING_LEVEL_WARNING:
                        icon = IconHelper.getIcon("icons/webUniversal_warning.gif");
                        color = mWarningColor;
                    break;
                case WARNING_LEVEL_NOT_CONFIGURED:
                        icon = IconHelper.getIcon("icons/webUniversal.gif");
                        color = mNotConfiguredColor;
                    break;
                }
            }
            else {
                switch (lProduct.GetWarningLevel(mSystemCheckTypes)) {
                case WARNING_LEVEL_ERROR:
                        icon = IconHelper.getIcon("icons/web_error.gif");
                        color = mErrorColor;
                    break;
                case WARNING_LEVEL_OK:
                        icon = IconHelper.getIcon("icons/web_normal.gif");
                        color = mOKColor;
                    break;
                case WARNING_LEVEL_WARNING:
                        icon = IconHelper.getIcon("icons/web_warning.gif");
                        color = mWarningColor;
                    break;
                case WARNING_LEVEL_NOT_CONFIGURED:
                        icon = IconHelper.getIcon("icons/web.gif");
                        color = mNotConfiguredColor;
                    break;
                }
            }
            // If the warning level matched no case, icon and color stay null and the node is built
            // without them.
            lNewNode = new ICSelectTreeNode(lProduct, lProduct.GetGUIName(),icon, color, isSelected);

        }
        else if (iUserObject instanceof KnowledgeItem) {
            // Knowledge items get their warning level without the check types, unlike machines and
            // products.
            KnowledgeItem lKI = (KnowledgeItem)iUserObject;
            switch (lKI.GetWarningLevel()) {
            case WARNING_LEVEL_ERROR:
                    icon = IconUtilities.getIcon("systemCheck_error");
                    color = mErrorColor;
                break;
            case WARNING_LEVEL_OK:
                    icon = IconUtilities.getIcon("systemCheck_normal");
                    color = mOKColor;
                break;
            case WARNING_LEVEL_WARNING:
                    icon = IconUtilities.getIcon("systemCheck_warning");
                    color = mWarningColor;
                break;
            case WARNING_LEVEL_NOT_CONFIGURED:
                    icon = IconUtilities.getIcon("systemCheck_notConfigured");
                    color = mNotConfiguredColor;
                break;
            }
            lNewNode = new ICSelectTreeNode(lKI, lKI.GetGUIName(),icon, color, isSelected);
        }
        // Appends as the last child, so children appear in the order the collections return them.
        iRoot.add(lNewNode);
        return lNewNode;
    }		

	/**
	 * One panel is reused for every row: each call resets its children and colors, so the returned
	 * component is valid only until the next call.
	 */
	private class ICSelectionTreeCellRender extends JPanel implements TreeCellRenderer
	{
		private static final long serialVersionUID = 10275539472837495L;
		/**
		 * The checkbox is only painted and never gets events; ticking is done by the tree's mouse
		 * listener.
		 */
		private final JCheckBox check = new JCheckBox();
		public JCheckBox getCheck()
		{
			return check;
		}
		private final JLabel label = new JLabel();

		public ICSelectionTreeCellRender()
		{
			setLayout(new BoxLayout(this,BoxLayout.X_AXIS));
			setOpaque(false);
			check.setOpaque(false);
		}

		public Component getTreeCellRendererComponent(JTree iTree, Object iValue,
				boolean iSelected, boolean iExpanded, boolean iLeaf, int iRow,
				boolean iHasFocus)
		{
			DiagnosticsTreeNode lNO = (DiagnosticsTreeNode) iValue;
			// The panel is not opaque, so this foreground does not tint the row; the label's own
			// foreground set below does.
			setForeground(lNO.getColor());
			label.setIcon(lNO.getIcon());
			label.setText(lNO.toString());
			// A new text area is made on each call just to borrow its default font, so tree labels
			// match the text area font.
			label.setFont(new JTextArea().getFont());
			// Clearing first lets machine rows show only the label, while product and item rows
			// get the checkbox in front.
			removeAll();
			if(lNO.getUserObject() instanceof KnowledgeItem)
			{
				add(check);
				// The cast holds because every product and item node is built as an
				// ICSelectTreeNode in Add.
				check.setSelected(((ICSelectTreeNode)lNO).isSelected());
			}
			else if(lNO.getUserObject() instanceof Product)
			{
				add(check);
				check.setSelected(((ICSelectTreeNode)lNO).isSelected());
			}
			label.setForeground(lNO.getColor());
			add(label);
			return this;
		}
	}

	/**
	 * Serialization id for the tree class itself, separate from those of the node and renderer
	 * classes.
	 */
	private static final long serialVersionUID = 8984980751813825365L;
}
