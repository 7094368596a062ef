/*
 * Shows SelectableTreeNode trees in a JTree where a click or the space key toggles a node's
 * checkbox. One shared NodeSelectionListener, registered on the root and on every added or
 * populated child, keeps a set of the fully selected nodes. Expanding a node populates it on a
 * background thread, shows a placeholder child meanwhile, and passes the structure change to the
 * DefaultTreeModel on the Swing thread. When refreshing is enabled with a NodeFinder, a
 * right-click popup repopulates a node, reselects earlier selected descendants by the paths the
 * finder returns and warns about those it cannot find. The casts require the model to be a
 * DefaultTreeModel.
 */
package com.ralrerix.tools.mautils.guicontrols.stree;

import com.ralrerix.tools.mautils.guicontrols.MenuOpts;
import com.ralrerix.tools.mautils.guicontrols.PopupDisplayer;
import com.ralrerix.tools.mautils.utilities.StringUtilities;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class SelectableTree extends JTree 
{
	/** The nodes that are currently fully selected. */
	private final Set<SelectableTreeNode> selectedNodes = new HashSet<SelectableTreeNode>();
	/**
	 * Enables the right-click refresh popup; only setCanRefresh changes it.
	 */
	private boolean canRefresh = false;
	/** Keeps the set of selected nodes in sync with the selection *
	* states of the tree nodes. */
	private final NodeSelectionListener selectionListener = new SelectableTreeSelectionListener();
	/** Listener for populating the children of the related tree node. */
	private final List<PopulationListener> mPopulationListeners = new ArrayList<PopulationListener>();
	/** NodeFinder must be assigned when refreshing is turned on; *
	* it finds the population paths of the formerly selected nodes. */
	private NodeFinder nodeFinder;

	/**
	 * The tree's own population listener is registered first, so it comes first in the listener
	 * array that populate receives.
	 */
	public SelectableTree(Map<String, String> types) {
	    addPopulationListener(new SelectableTreePopulationListener());
		init(types);
	}

	private void init(Map<String, String> types) {
		setCellRenderer(new SelectableTreeCellRenderer(types));
		addMouseListener(new SelectableTreeMouseListener());
		addTreeWillExpandListener(new SelectableTreeWillExpandListener());
		// you can only select one item at a time...
		getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		// for the ubiquitous selection-to-spacebar feature
		addKeyListener(new KeyAdapter() {
				@Override
				public void keyReleased(KeyEvent arg0) 
				{
					// Toggles the node at the lead selection path, with the same handling as a
					// mouse click.
					if (arg0.getKeyCode() == KeyEvent.VK_SPACE) 
					{
						TreePath currentPath = 
							SelectableTree.this.getLeadSelectionPath();
						
						if (currentPath != null) 
						{
							SelectableTree.this.processSelection((TreeNode) currentPath.getLastPathComponent());
						}
					}
				}
			});
		
		// Registration lets JTree show the tooltip text the renderer sets for each node.
		ToolTipManager.sharedInstance().registerComponent(this);
	}
	
	/**
	 * A partial node becomes fully selected, not cleared, so repeated toggles of a partial node
	 * give 2, then 0, then 2; nodes whose setSelected ignores the call, such as disabled ones,
	 * keep their state.
	 */
	private void processSelection(TreeNode node) {
		SelectableTreeNode realNode = (SelectableTreeNode)node;
		
		// 0: not selected, 2: fully selected, 3: partially selected
		switch (realNode.getSelection()) {
			case 0:
				realNode.setSelected(true);
				break;
			case 2:
				realNode.setSelected(false);
				break;
			case 3:
				realNode.setSelected(true);
				break;
		}
		
		repaint();
	}

	/**
	 * Returns at once for populated nodes; otherwise the placeholder is installed on the calling
	 * thread before the worker starts, so the expanding view already has a child to show.
	 */
	private void populate(final SelectableTreeNode node) {
		if (!node.isPopulated()) 
		{
			final Thread tempThread = new Thread() 
			{
				public void run() {
					if (!node.isPopulated()) 
					{
						// The cursor changes are posted to the Swing thread because this code runs
						// on the worker thread.
						SwingUtilities.invokeLater(new Runnable() 
                        {
		                    @Override
		                    public void run() 
		                    {
		                        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));                            
		                    }
                        });
						
						// Runs off the Swing thread; the tree's population listener passes the
						// model update back through invokeLater.
						node.populate(mPopulationListeners.toArray(new PopulationListener[0]));
						
						SwingUtilities.invokeLater(new Runnable() 
                        {
                            @Override
                            public void run() 
                            {
                                setCursor(Cursor.getDefaultCursor());
                            }
                        });
					}
				}
			};
			
			node.prepareForPopulation();
			tempThread.start();
		}
	}

	public Set<SelectableTreeNode> getSelectedNodes() 
	{
		// Returns the live set, which changes as nodes are selected and deselected.
		return selectedNodes;
	}

	/**
	 * Each element is cast to String and matched with equals against child identifiers, starting
	 * below the model root; an empty list selects the root itself. Nodes on the way that are not
	 * yet populated are populated synchronously on the calling thread, so every segment must name
	 * an existing child.
	 */
	public void selectPopulationPath(final List<?> populationPath) 
	{
		TreePath path = new TreePath(this.getModel().getRoot());
		// The requested elements should be populated manually to be fully *
		// selected as a result. *
		for (Iterator<?> iter = populationPath.listIterator(); iter.hasNext();) 
		{
			String pathNode = (String) iter.next();
			SelectableTreeNode node = (SelectableTreeNode) path.getLastPathComponent();
			
			// Makes the populated check and the populate call one step for callers of this method.
			synchronized (this) 
		    {
		        if (!node.isPopulated())
		            node.populate(mPopulationListeners.toArray(new PopulationListener[0]));
		    }
			
			TreeNode tempNode = lookForNode(node, pathNode);
			path = path.pathByAddingChild(tempNode);
		}
		
		/* The node at the end of the path gets selected.*/
		((SelectableTreeNode) path.getLastPathComponent()).setSelected(true);
		repaint();
	}

	public boolean canRefresh() 
	{
		return this.canRefresh;
	}

	/**
	 * The node adds the child, which needs a parent without a populator; the tree's listener is
	 * then registered so a full selection of the child shows up in the selected set.
	 */
	public void addChild(SelectableTreeNode parent, SelectableTreeNode child) 
	throws IllegalStateException 
	{
		parent.addChild(child);
		child.addNodeSelectionListener(selectionListener);
	}

	public void addPopulationListener(PopulationListener popListener) 
	{
		this.mPopulationListeners.add(popListener);
	}

	public void removePopulationListener(PopulationListener popListener) 
	{
		this.mPopulationListeners.remove(popListener);
	}

	protected void refreshNode(TreePath path) 
	{
		final SelectableTreeNode node = (SelectableTreeNode) path.getLastPathComponent();
		
		// Start 
		// - find the nodes that need selection reset 
		// - clean the node's children
		// - repopulate the node 
		// - find occurances of the formerly selected nodes in the new tree
		// - if there is an occurance, select in the new tree
		// - if there isn't an occurance, remove from the selection of the old tree and notify user.

		final List<SelectableTreeNode> toBeResolved = new ArrayList<SelectableTreeNode>();

		boolean ignoreAll = false;

		if (node.isLeaf() || !node.isPopulated()) 
			return;
		
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		// Collects every selected node at or below the refreshed path; isDescendant also counts
		// the refreshed node itself.
		for (SelectableTreeNode tempNode : selectedNodes) {
			SelectableTreeNode tempResolveNode = tempNode;
			TreePath dependencePath = new TreePath(
				((DefaultTreeModel) (SelectableTree.this).getModel()).getPathToRoot(tempResolveNode));
			
			if (path.isDescendant(dependencePath)) 
				toBeResolved.add(tempResolveNode);
		}

		// Selected children dropped here go to 0 and are removed from selectedNodes by the
		// selection listener; repopulation then starts in the background, and selectPopulationPath
		// below may populate nodes synchronously.
		node.cleanChildren();
		this.populate(node);

		for (int i = 0; i < toBeResolved.size(); i++) 
		{
			SelectableTreeNode tempToBeResolved = toBeResolved.get(i);
			
			// nodeFinder is non-null here because setCanRefresh requires one whenever refreshing
			// is turned on.
			List tempListPopulationPath = nodeFinder.pathToChild(tempToBeResolved.getIdentifier());
			
			if (tempListPopulationPath == null && !ignoreAll) 
			{
				String errorMessage = StringUtilities.splitString(
						LocalizedStrings.localizeMessage("IDS_UTILS_SELECTED_OBJECT_NOT_FOUND", tempToBeResolved.toString()), 70);
				
				String optSkip = LocalizedStrings.getString("IDS_MATESTER_IGNORE");
				String optSkipAll = LocalizedStrings.getString("IDS_MATESTER_IGNOREALL");
				String[] options = new String[] {optSkip, optSkipAll};
				
				// Option index 0 is ignore and 1 is ignore all, which is also the default; closing
				// the dialog returns -1 and acts like ignore.
				int userInput = JOptionPane.showOptionDialog(
					SelectableTree.this.getParent(),
					errorMessage,
					tempToBeResolved.toString(),
					JOptionPane.YES_NO_OPTION,
					JOptionPane.WARNING_MESSAGE, null, 
					options, 
					options[1]);
				
				// Runs whichever option is chosen; once ignore all is set, later nodes that cannot
				// be found get neither a dialog nor this removal.
				selectedNodes.remove(tempToBeResolved);

				if (userInput == 1)
					ignoreAll = true;
			}
			else if (tempListPopulationPath != null)
				selectPopulationPath(tempListPopulationPath);
		}
		
		setCursor(Cursor.getDefaultCursor());
	}

	/**
	 * A null finder is accepted only when refreshing is being turned off.
	 */
	public void setCanRefresh(boolean canRefresh, NodeFinder finder) 
	{
		if (canRefresh && finder == null)
			throw new IllegalArgumentException("finder must not be null");
		
		// Enabling or disabling refreshing functionality on selected nodes.
		this.nodeFinder = finder;
		this.canRefresh = canRefresh;
	}

	/**
	 * getChildCount and getChildAt populate the node synchronously if needed; gives null when no
	 * child identifier equals lookFor.
	 */
	protected TreeNode lookForNode(SelectableTreeNode node, String lookFor) 
	{
		/* Finding child node where the parent is a given node and the *
		* identifier string is equal to lookFor */
		for (int i = 0; i < (node).getChildCount(); i++) 
		{
			SelectableTreeNode tempChild = 
				(SelectableTreeNode) (node).getChildAt(i);
			
			if (tempChild.getIdentifier().equals(lookFor))
				return tempChild;
		}
		
		return null;
	}

	/**
	 * Empties the tracking set and notifies tree selection listeners without changing any node's
	 * own selection state, so the checkboxes keep their states.
	 */
	public void cleanUpSelected() 
	{
		selectedNodes.clear();
		this.fireValueChanged(new TreeSelectionEvent(this, null, false, null, null));
	}

	/**
	 * Firing treeWillExpand runs the will-expand listener, which starts populating the root before
	 * it becomes the model root; a veto leaves the current root in place, though the selection
	 * listener is already registered.
	 */
	public void setRoot(final SelectableTreeNode root) 
	{
	    try
	    {
			// add the special listener
			root.addNodeSelectionListener(selectionListener);
			
			fireTreeWillExpand( new TreePath(root));
	    } 
	    catch (ExpandVetoException e) 
	    {
	        return;
	    } 
	    
	    ((DefaultTreeModel) getModel()).setRoot(root);
	}
	
	private class SelectableTreePopulationListener implements PopulationListener 
	{
		/**
		 * Runs after the node's flag is cleared, so getChildCount and getChildAt below read the
		 * new children without populating again.
		 */
		public void nodePopulated(final SelectableTreeNode node) 
		{
			// The model update is posted to the Swing thread because nodePopulated can be called
			// from the population worker.
			SwingUtilities.invokeLater(new Runnable() 
			{
				public void run() {
					((DefaultTreeModel) SelectableTree.this.getModel()).
						nodeStructureChanged(node);
				}
			});
			
			// if it was populated, sub-children selector listeners
			for (int i = 0; i < node.getChildCount(); i++) {
				SelectableTreeNode child = (SelectableTreeNode) node.getChildAt(i);
				child.addNodeSelectionListener(selectionListener);
			}
		}
	}
	/** Tracks which nodes of this tree are fully selected. */
	private class SelectableTreeSelectionListener implements NodeSelectionListener {
		public SelectableTreeSelectionListener() { }
		@Override
		public void nodeSelectionChanged(SelectableTreeNode node) 
    {
      // Only the full state counts; a node moving from 2 to 3 is removed just like one moving to
      // 0.
      if (node.getSelection() == 2)
      {
				selectedNodes.add(node);
      }
			else
			{
				selectedNodes.remove(node);
			}
			
			// in order to update the panel coloring
			fireValueChanged(new TreeSelectionEvent(SelectableTree.this, null, false, null, null));
		}
	}
	/** Right click refresh function listener */
	private class SelectableTreeMouseListener extends MenuOpts implements MouseListener {
		/**
		 * The row the popup was opened on, which the Refresh action then refreshes.
		 */
		private TreePath currentPath = null;
		private PopupDisplayer refreshPopup;

		public SelectableTreeMouseListener() {
			JPopupMenu popup = new JPopupMenu();
			m_oActionListener = new ActionListener() {
				public void actionPerformed(ActionEvent arg0) {
					if (currentPath != null) {
						SelectableTree.this.refreshNode(currentPath);
					}
				}
			};
			popup.add(createMenuItem("IDS_UTILS_REFRESH", null, null));
			refreshPopup = new PopupDisplayer(popup);
		}

		/**
		 * A right-click outside every node's bounds shows no popup.
		 */
		private void showRefreshPopup(MouseEvent arg0) {
			int x = arg0.getX();
			int y = arg0.getY();
			TreePath path = SelectableTree.this.getPathForLocation(x, y);
			if (path == null)
				return;
			currentPath = path;
			refreshPopup.showPopupMenu(arg0);
		}

		public void mouseClicked(MouseEvent arg0) {

		}

		public void mouseEntered(MouseEvent arg0) {

		}

		public void mouseExited(MouseEvent arg0) {

		}

		public void mousePressed(MouseEvent arg0) {
			// isPopupTrigger is true on press on some platforms and on release on others, so both
			// handlers check it.
			if ((SelectableTree.this).canRefresh() && arg0.isPopupTrigger()) {
				showRefreshPopup(arg0);
			}
		}

		public void mouseReleased(MouseEvent arg0) {
			int x = arg0.getX();
			int y = arg0.getY();
			
			// When refreshing is off, a popup-trigger release does nothing: it neither shows the
			// popup nor toggles the node.
			if ((SelectableTree.this).canRefresh() && arg0.isPopupTrigger()) {
				showRefreshPopup(arg0);
			} else if (!arg0.isPopupTrigger()) {
				TreePath path =
					SelectableTree.this.getPathForLocation(x, y);
				
				// getPathForLocation gives null outside a node's bounds, so only releases over a
				// node toggle it.
				if (path != null) {
					SelectableTree.this.processSelection((TreeNode)path.getLastPathComponent());
				}
			}
		}
	}

	private class SelectableTreeWillExpandListener implements TreeWillExpandListener {
		public void treeWillCollapse(TreeExpansionEvent event) throws ExpandVetoException {
		}

		/**
		 * Every expansion request starts population, which returns at once for populated nodes;
		 * expansion is never vetoed.
		 */
		public void treeWillExpand(TreeExpansionEvent event) throws ExpandVetoException {
			TreePath tempPath = event.getPath();
			populate((SelectableTreeNode) tempPath.getLastPathComponent());
		}
	}
}
