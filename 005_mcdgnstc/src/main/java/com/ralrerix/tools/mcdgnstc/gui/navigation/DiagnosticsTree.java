/*
 * A Swing tree with a hidden root, whose visible nodes are rebuilt by subclasses through addNodes.
 * updateTree saves the expanded paths and the selection, removes every child of the root, calls
 * addNodes, and reloads the model. It then restores the saved state by matching path components to
 * the new nodes by their text, because the rebuilt nodes are new objects. Each node carries a
 * display name, an icon and a colour, and the cell renderer applies the icon and colour when the
 * node is drawn. Only one node can be selected at a time.
 */
package com.ralrerix.tools.mcdgnstc.gui.navigation;

import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;
import java.util.Enumeration;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Base class for classes that will create and manage a tree for display on
 * the left-hand side of the GUI.
 * 
 */

public abstract class DiagnosticsTree extends JTree {
	private static final long serialVersionUID = 1L;

	/**
	 * The hidden root has an empty user object and an empty display name. Every restored path
	 * starts from it, and it is selected when setSelectionPath is given null.
	 */
	protected final DiagnosticsTreeNode mRoot = new DiagnosticsTreeNode("", "",
			null, Color.BLACK);

	protected LHSPanel mTreePanel = null;

	private final DiagnosticsTreeCellRenderer mDTCellRender;

	public DiagnosticsTree() {
		super();
		setRootVisible(false);

		// Nodes added under mRoot are shown only after the model is told about the change, which
		// updateTree does with reload.
		setModel(new javax.swing.tree.DefaultTreeModel(this.mRoot));

		mDTCellRender = new DiagnosticsTreeCellRenderer();

		setCellRenderer(mDTCellRender);
		// Single selection makes getLastSelectedPathComponent the one selected node that
		// getNodeObject reads.
		getSelectionModel().setSelectionMode(
				TreeSelectionModel.SINGLE_TREE_SELECTION);
	}

	public DefaultTreeCellRenderer getDTreeCellRender() {
		return mDTCellRender;
	}

	public void updateTree() {
		// Both values are captured before removeAllChildren detaches the old nodes. They are
		// restored after reload through getUpdatedPath, which matches by text and not by identity.
		Enumeration<TreePath> expandedPaths = this.getExpandedPaths();
		TreePath selectionPath = this.getSelectionPath();

		this.mRoot.removeAllChildren();
		this.addNodes();
		((DefaultTreeModel) this.getModel()).reload();
		this.setExpandedPaths(expandedPaths);
		this.setSelectionPath(selectionPath);
	}

	public abstract void Refresh() throws DiagnosticException;

	protected abstract void addNodes();

	protected Object getNodeObject() throws DiagnosticException {
		// Throws instead of returning null when nothing is selected. HistoryPanel catches the
		// exception and does nothing.
		DiagnosticsTreeNode lSelectedNode = (DiagnosticsTreeNode) this
				.getLastSelectedPathComponent();
		if (lSelectedNode != null)
			return (lSelectedNode.getUserObject());
		throw new DiagnosticException("No selection found on the tree.");
	}

	protected DiagnosticsTreeNode retreiveTreeNode(
			DiagnosticsTreeNode parentNode, String childName)
			throws DiagnosticException {
		// Matches on the toString of each child's user object, not on its display name as
		// getUpdatedPath does. It throws when no child matches, including when the parent has no
		// children.
		Enumeration<?> e = parentNode.children();
		while (e.hasMoreElements()) {
			DiagnosticsTreeNode childNode = (DiagnosticsTreeNode) e
					.nextElement();
			if (childNode.getUserObject().toString().equals(childName))
				return childNode;
		}
		throw new DiagnosticException("The node name " + childName
				+ " was not found under " + parentNode + " node.");
	}

	protected Enumeration<TreePath> getExpandedPaths() {
		return getExpandedDescendants(new TreePath(this.mRoot.getPath()));
	}

	@Override
	public void setSelectionPath(TreePath path) {
		TreeNode[] lUpdatedPath;
		// A null path falls back to the root's path, so the hidden root becomes the selection.
		if (path != null)
			lUpdatedPath = getUpdatedPath(path);
		else
			lUpdatedPath = this.mRoot.getPath();
		TreePath lNewPath = new TreePath(lUpdatedPath);
		super.setSelectionPath(lNewPath);
		scrollPathToVisible(lNewPath);
		// scrollPathToVisible may shift the view sideways to show a deep node. Setting x to 0
		// scrolls back to the left edge while keeping the vertical position.
		Rectangle iRectangle = this.getVisibleRect();
		iRectangle.x = 0;
		scrollRectToVisible(iRectangle);
	}

	protected void setExpandedPaths(Enumeration<TreePath> expandedPaths) {
		if (expandedPaths == null) {
			// getExpandedDescendants can return null. In that case only the root is expanded.
			expandPath(new TreePath(this.mRoot.getPath()));
			return;
		}
		while (expandedPaths.hasMoreElements()) {
			TreePath lNextElement = expandedPaths.nextElement();
			TreeNode[] lUpdatedPath = getUpdatedPath(lNextElement);
			expandPath(new TreePath(lUpdatedPath));
		}
	}

	protected TreeNode[] getUpdatedPath(TreePath treePath) {
		Object[] path = treePath.getPath();
		DefaultMutableTreeNode node = this.mRoot;
		boolean reached = true;
		// The walk starts at index 1 to skip the root and stops at the first component with no
		// child of the same text. For example, a saved path [root, "A", "B"] where only "A" still
		// exists returns [root, A].
		for (int i = 1; (i < path.length) && (reached); i++) {
			reached = false;
			Enumeration<?> children = node.children();
			while (children.hasMoreElements()) {
				DefaultMutableTreeNode nodeToTest = (DefaultMutableTreeNode) children
						.nextElement();
				if (path[i].toString().equals(nodeToTest.toString())) {
					node = nodeToTest;
					reached = true;
					break;
				}
			}
		}
		return node.getPath();
	}

	public LHSPanel getTreePanel() {
		return this.mTreePanel;
	}

	public static boolean isEquivalentPath(TreePath path1, TreePath path2) {
		// Equal counts make both parent chains reach null on the same step, so treePath2 is never
		// null inside the loop.
		if (path1.getPathCount() != path2.getPathCount())
			return false;
		TreePath treePath1 = path1;
		TreePath treePath2 = path2;
		// Compares from the leaf upward by toString only. Two different node objects with the same
		// names at every level count as equivalent.
		while (treePath1 != null) {
			String node1 = treePath1.getLastPathComponent().toString();
			String node2 = treePath2.getLastPathComponent().toString();
			if (!node1.equals(node2))
				return false;
			treePath1 = treePath1.getParentPath();
			treePath2 = treePath2.getParentPath();
		}

		return true;
	}

	/**
	 * toString returns the display name, so the tree's text and getUpdatedPath match on the
	 * display name, while the user object is what getNodeObject returns.
	 */
	protected static class DiagnosticsTreeNode extends
			javax.swing.tree.DefaultMutableTreeNode {
		private static final long serialVersionUID = 1L;

		private final String mDisplayName;
		private final Icon mIcon;
		private final Color mColor;

		public DiagnosticsTreeNode(Object iUserObject, String iDisplayName,
				Icon iIcon, Color iColor) {
			super(iUserObject);
			mDisplayName = iDisplayName;
			mIcon = iIcon;
			mColor = iColor;
		}

		public String getDisplayName() {
			return this.mDisplayName;
		}

		public Icon getIcon() {
			return this.mIcon;
		}

		public Color getColor() {
			return this.mColor;
		}

		@Override
		public String toString() {
			return getDisplayName();
		}
	}

	protected static class DiagnosticsTreeCellRenderer extends
			javax.swing.tree.DefaultTreeCellRenderer {
		private static final long serialVersionUID = 1L;

		@Override
		public Component getTreeCellRendererComponent(JTree iTree,
				Object iValue, boolean iSelected, boolean iExpanded,
				boolean iLeaf, int iRow, boolean iHasFocus) {
			super.getTreeCellRendererComponent(iTree, iValue, iSelected,
					iExpanded, iLeaf, iRow, iHasFocus);

			// The cast requires every node in the model to be a DiagnosticsTreeNode. A node with a
			// null icon is drawn without an icon.
			DiagnosticsTreeNode node = (DiagnosticsTreeNode) iValue;
			setIcon(node.getIcon());
			setForeground(node.getColor());

			return this;
		}
	}
}
