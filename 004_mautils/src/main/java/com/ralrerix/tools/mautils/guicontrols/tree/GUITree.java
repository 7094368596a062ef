package com.ralrerix.tools.mautils.guicontrols.tree;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Wrapper GUI Tree that will modify the behavior of sorting.
 *
 */
public class GUITree extends JPanel {

	private static final long serialVersionUID = -6520998525160228575L;
	
	protected GUITreeNode oRootNode;
	protected DefaultTreeModel oTreeModel;
	protected JTree oTree;
	protected Comparator _oComparator = null;
    private ActionListener _oListener = null;
    private boolean _bFiringActionEvent = false;
    public JScrollPane oScrollPane = null;
    protected int iNodeCount = 0;

	/**
	 * Constructor, initializes a GUITree.
	 */
	public GUITree(){
		// Create a default tree of size 100x200
		setPreferredSize(new Dimension(100, 200));

		//
		// CREATE DEFAULT COMPONENTS
		//

		// Create the tree root node
		oRootNode = new GUITreeNode("Root Node", "Root Node");

		// Create the TreeModel
		oTreeModel = new DefaultTreeModel(oRootNode);
		// The listener ignores every event, so registering it has no effect.
		oTreeModel.addTreeModelListener(new GUITreeModelListener());

		// Create the tree with the root
		oTree = new JTree(oTreeModel);
		oTree.setEditable(false);
		// Single selection means getSelectedNode returns at most one node.
		oTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		oTree.setShowsRootHandles(true);
		// The root is hidden, so AddRootNode children show as top-level rows.
		oTree.setRootVisible(false);
		oTree.setBackground(Color.white);
		oTree.setCellRenderer(new GUITreeNodeRenderer());

		// Create listeners for the other tree components
		final GUITreeNodeSelectionListener oSelListener = new GUITreeNodeSelectionListener(this);
		oTree.addMouseListener(oSelListener);
		oTree.addKeyListener(new KeyAdapter() {

			/**
			 * keyReleased.
			 * @param	ke	KeyEvent
			 */
			public void keyReleased(KeyEvent ke) {
				if (ke.getKeyCode() == KeyEvent.VK_SPACE) {
					// Space re-runs selection processing on the lead row, matching a mouse click.
					oSelListener.processSelection(oTree.getLeadSelectionRow());
				}
			}
		});

		// This causes the tree to show a custom tooltip if applicable
		ToolTipManager.sharedInstance().registerComponent(oTree);

		// Create a scroll pane for the tree
		oScrollPane = new JScrollPane(oTree);

		// Add the scroll pane to the panel
		setLayout(new GridLayout());
		add(oScrollPane);

		//
		// SETUP THE DEFAULT COMPARATOR
		//
		_oComparator = new Comparator () {

			public int compare(Object oItem1, Object oItem2) {
				// Default ordering is case-insensitive by toString; AddSortedNode passes the
				// nodes' stored objects, so those must have non-null string forms.
				return oItem1.toString().compareToIgnoreCase(oItem2.toString());
			}
		};
	}
	
	public void setCellRenderer(TreeCellRenderer oTreeCellRenderer) {
		oTree.setCellRenderer(oTreeCellRenderer);
	}

    /**
     * setActionListener.
     * @param	oListener	ActionListener
     */
    public void setActionListener(ActionListener oListener) {
		_oListener = oListener;
	}

	/**
	 * Clear.
	 *
	 */
	public void Clear() {
		// Remove all nodes from the root node
		oRootNode.removeAllChildren();

		// Reload the model
		oTreeModel.reload();
	}

	/**
	 * SelectFirstNode.
	 *
	 */
	public void SelectFirstNode(){
		TreeNode oSourceNode = (TreeNode)oTreeModel.getRoot();
		if (oSourceNode.getChildCount() > 0){
			TreePath oPath = new TreePath(oTreeModel.getPathToRoot(oSourceNode.getChildAt(0)));
			oTree.setSelectionPath(oPath);
		}
	}
	
	/**
	 * SelectNode.
	 * @param	oNode	TreeNode
	 */
	public void SelectNode(TreeNode oNode){
		if (oNode == null)
			return;
		TreePath oPath = new TreePath(oTreeModel.getPathToRoot(oNode));
		oTree.setSelectionPath(oPath);
	}

	/**
	 * SelectNode.
	 * @param	oNode	TreePath
	 */
	public void SelectNode(TreePath oNode){
		oTree.setSelectionPath(oNode);
	}

	/**
	 * getNode.
	 * @param	x	int
	 * @param	y	int
	 * @return	GUITreeNode
	 */
	public GUITreeNode getNode(int x, int y){
		TreePath oTreePath = oTree.getPathForLocation(x, y);

		if (oTreePath == null){
			return null;
		}

		GUITreeNode oNode = (GUITreeNode)oTreePath.getLastPathComponent();

		return oNode;
	}
	
    /**
     * FindNode.
     * @param	oStartingHere	GUITreeNode
     * @param	sNode	String
     * @return	GUITreeNode
     */
    public GUITreeNode FindNode(GUITreeNode oStartingHere, String sNode) {
		//
		// Loop through all of the children of the starting node and look for the node
		//
		for (int iLoop = 0; iLoop < oStartingHere.getChildCount(); iLoop++) {

			// Look for the node
			TreeNode oTmpNode = oStartingHere.getChildAt(iLoop);

			// Searches direct children only and ignores case; the first match wins.
			if (oTmpNode.toString().equalsIgnoreCase(sNode)) {
				return (GUITreeNode)oTmpNode;
			}
		}
		return null;
    }

	/**
	 * getRootNode.
	 * @return	GUITreeNode
	 */
	public GUITreeNode getRootNode(){
		return (GUITreeNode)oTreeModel.getRoot();
	}

	/**
	 * getSelectedNode.
	 * @return	GUITreeNode
	 */
	public GUITreeNode getSelectedNode(){
		GUITreeNode oNode = (GUITreeNode)oTree.getLastSelectedPathComponent();
		
		if (oNode == null){
			// Falls back to the lead path when nothing is selected, so keyboard focus still yields
			// a node.
			if (oTree.getLeadSelectionPath() == null){
				return null;
			} else {
				return (GUITreeNode)oTree.getLeadSelectionPath().getLastPathComponent();
			}
		} else {
			return oNode;
		}
	}

	/**
	 * RemoveNode.
	 * @param	oNode	GUITreeNode
	 */
	public void RemoveNode(GUITreeNode oNode){
		
		if (oNode != null){
			MutableTreeNode oParent = (MutableTreeNode)oNode.getParent();
			if (oParent != null) {
				// iNodeCount drops by one even if the removed node had children, so the count
				// tracks inserts, not real tree size.
				oTreeModel.removeNodeFromParent(oNode);
				iNodeCount --;
			}
		}
	}

	/**
	 * RemoveChildrenNodes.
	 * @param	oNode	GUITreeNode
	 */
	public void RemoveChildrenNodes(GUITreeNode oNode){
		// Only direct children are subtracted; deeper descendants added through AddNode remain
		// counted.
		iNodeCount -= oNode.getChildCount();
		oNode.removeAllChildren();
		oTreeModel.reload(oNode);
	}

	/**
	 * ExpandNode.
	 * @param	oNode	GUITreeNode
	 */
	public void ExpandNode(GUITreeNode oNode){
		oTree.expandPath(new TreePath(oTreeModel.getPathToRoot(oNode)));
	}
	
	/**
	 * IsExpanded.
	 * @param	oNode	GUITreeNode
	 * @return	boolean
	 */
	public boolean IsExpanded(GUITreeNode oNode){
		return oTree.isExpanded(new TreePath(oNode.getPath()));
	}

	/**
	 * CollapseNode.
	 * @param	oNode	GUITreeNode
	 */
	public void CollapseNode(GUITreeNode oNode){
		oTree.collapsePath(new TreePath(oTreeModel.getPathToRoot(oNode)));
	}
	
	/**
	 * IsCollapsed.
	 * @param	oNode	GUITreeNode
	 * @return	boolean
	 */
	public boolean IsCollapsed(GUITreeNode oNode){
		return oTree.isCollapsed(new TreePath(oNode.getPath()));
	}

	/**
	 * AddRootNode.
	 * @param	oTreeNode	GUITreeNode
	 * @param	bExpandable	boolean
	 * @return	boolean
	 */
	public boolean AddRootNode(GUITreeNode oTreeNode, boolean bExpandable){
		return AddNode(oRootNode, oTreeNode, true, bExpandable);
	}

	/**
	 * AddNode.
	 * @param	oSourceNode	GUITreeNode
	 * @param	oTargetNode	GUITreeNode
	 * @param	bScrollToNode	boolean
	 * @param	bExpandable	boolean, adds a placeholder child so the node shows an expand handle
	 * @return	boolean
	 */
	public boolean AddNode(GUITreeNode oSourceNode, GUITreeNode oTargetNode, boolean bScrollToNode, boolean bExpandable){
		if (oSourceNode == null){
			oSourceNode = oRootNode;
		}
		// Appends after existing children, so insertion order is kept.
		int iCount = oSourceNode.getChildCount();
		return AddNodeInOrder(oSourceNode, oTargetNode, bScrollToNode, bExpandable, iCount);
	}

	
	private boolean AddNodeInOrder(GUITreeNode oSourceNode, GUITreeNode oTargetNode, boolean bScrollToNode, boolean bExpandable, int iIndex) {
		if (oSourceNode == null){
			oSourceNode = oRootNode;
		}
		
		// Read before the insert, since a node that had no children needs a reload for the new
		// child to show.
		boolean bEmpty = (oSourceNode.getChildCount() == 0);
		oTreeModel.insertNodeInto(oTargetNode, oSourceNode, iIndex);
		
		if (bExpandable){
			// The placeholder child gives the node an expand handle before its real children
			// exist; KeyClick skips nodes named "Dummy".
			oTreeModel.insertNodeInto(new GUITreeNode("Dummy", "Dummy"), oTargetNode, oTargetNode.getChildCount());
		}

		if (bScrollToNode){
			oTree.scrollPathToVisible(new TreePath(oTargetNode.getPath()));
		}

		if (bEmpty) {
			oTreeModel.reload(oSourceNode);
		}

		// Counts only the target, never the placeholder.
		iNodeCount ++;
		
		return true;
	}

	/**
	 * getCheckedNodes.
	 * @return	Object[]
	 */
	public Object[] getCheckedNodes(){
		Vector oResultList = new Vector();
		RecurseCheckedNodes(oRootNode, oResultList);
		return oResultList.toArray();

	}

	/**
	 * RecurseCheckedNodes.
	 * @param	oParentNode	GUITreeNode
	 * @param	oList	Vector
	 */
	public void RecurseCheckedNodes(GUITreeNode oParentNode, Vector oList){
		for (int iLoop = 0; iLoop < oParentNode.getChildCount(); iLoop++){
			GUITreeNode oNode = (GUITreeNode)oParentNode.getChildAt(iLoop);
			// Walks the whole subtree depth-first, so checked nodes are returned in display order.
			if (oNode.getUseCheckbox() == true && oNode.isChecked() == true){
				oList.add(oNode);
			}
			RecurseCheckedNodes(oNode, oList);
		}
	}

	/**
	 * getTree.
	 * @return	JTree
	 */
	public JTree getTree(){
		return oTree;
	}

	/**
	 * addTreeSelectionListener.
	 * @param	oListener	TreeSelectionListener
	 */
	public void addTreeSelectionListener(TreeSelectionListener oListener){
		oTree.addTreeSelectionListener(oListener);
	}

	/**
	 * addMouseListener.
	 * @param	oListener	MouseAdapter
	 */
	public void addMouseListener(MouseAdapter oListener){
		oTree.addMouseListener(oListener);
	}

	/**
	 * addKeyListener.
	 * @param oListener
	 */
	public void addKeyListener(KeyListener oListener){
		oTree.addKeyListener(oListener);
	}

	/**
	 * setComparator.
	 * @param	oComparator	Comparator
	 */
	public void setComparator(Comparator oComparator){
		_oComparator = oComparator;
	}

	/**
	 * AddRootSortedNode.
	 * @param	oTreeNode	GUITreeNode
	 * @param	bExpandable	boolean
	 * @return	boolean
	 */
	public boolean AddRootSortedNode(GUITreeNode oTreeNode, boolean bExpandable){
		return AddSortedNode(oRootNode, oTreeNode, true, bExpandable);
	}

	/**
	 * AddSortedNode.
	 * @param	oSourceNode	GUITreeNode
	 * @param	oTargetNode	GUITreeNode
	 * @param	bScrollToNode	boolean
	 * @param	bExpandable	boolean, adds a placeholder child so the node shows an expand handle
	 * @return	boolean
	 */
	public boolean AddSortedNode(GUITreeNode oSourceNode, GUITreeNode oTargetNode, boolean bScrollToNode, boolean bExpandable){

		// If the source node is null, then make it the root node
		if (oSourceNode == null){
			oSourceNode = oRootNode;
		}

		// If we do not have a comparator then use the default method
		if (_oComparator == null){
			return AddNode(oSourceNode, oTargetNode, bScrollToNode, bExpandable);
		}

		//
		// If you made it here then you need to sort
		//

		// Place the new node in the parent root
		// TreeNodes (children) are added in comparator order
		int iCount = oSourceNode.getChildCount();
		// Places the new node before the first child that compares greater, so equal items keep
		// insertion order after existing ones.
		for (int iNode=0; iNode < oSourceNode.getChildCount(); iNode++) {
			GUITreeNode oCurrTNode = (GUITreeNode)oSourceNode.getChildAt(iNode);

			if (_oComparator.compare(oTargetNode.getObject(), oCurrTNode.getObject()) < 0) {
				iCount = iNode;
				break;
			}
		} // end loop on children
		return AddNodeInOrder(oSourceNode, oTargetNode, bScrollToNode, bExpandable, iCount);
	}
	
	/**
	 * Clears the F2 and Enter actions and reroutes arrow keys to KeyClick; right acts like down
	 * and left like up. These edits change the shared parent maps.
	 */
	private void EnableDisableKeyStrokes(){
		final InputMap oEnclosedInputMap = oTree.getInputMap().getParent();
		final ActionMap oEnclosedActionMap = oTree.getActionMap().getParent();
		oEnclosedActionMap.put(oEnclosedInputMap.get(KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0)), null);
		oEnclosedActionMap.put(oEnclosedInputMap.get(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0)), null);
		oEnclosedActionMap.put(oEnclosedInputMap.get(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0)), CreateAction(KeyEvent.VK_DOWN));
		oEnclosedActionMap.put(oEnclosedInputMap.get(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0)), CreateAction(KeyEvent.VK_DOWN));
		oEnclosedActionMap.put(oEnclosedInputMap.get(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0)), CreateAction(KeyEvent.VK_UP));
		oEnclosedActionMap.put(oEnclosedInputMap.get(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0)), CreateAction(KeyEvent.VK_UP));
	}
	
	private void KeyClick(int nKeyCode){
		// Both arrow branches dereference this, so they rely on some node being selected or
		// leading.
		GUITreeNode oCurrNode = getSelectedNode();
		if(nKeyCode == KeyEvent.VK_DOWN){
			// Steps into children only when the node is expanded; otherwise moves to the next
			// sibling of the nearest ancestor that has one.
			if(oCurrNode.getNextNode() != null && IsExpanded(oCurrNode)){
				SelectNode(oCurrNode.getNextNode());
				return;
			} else {
				// If no ancestor has a next sibling, the selection stays put.
				while(oCurrNode != null){
					if(oCurrNode.getNextSibling() != null){
						SelectNode(oCurrNode.getNextSibling());
						return;
					}
					oCurrNode = (GUITreeNode)oCurrNode.getParent();
				}
			}
		} else if(nKeyCode == KeyEvent.VK_UP){
			GUITreeNode oPrevious = (GUITreeNode)oCurrNode.getPreviousSibling();
			if(oPrevious != null){
				if (IsExpanded(oPrevious)){
					// Going up into an expanded sibling selects its deepest last descendant,
					// climbing above any placeholder leaf.
					oPrevious = (GUITreeNode)oPrevious.getLastLeaf();
					while(oPrevious.toString().equalsIgnoreCase("Dummy")){
						oPrevious = (GUITreeNode)oPrevious.getParent();
					}
				}
				SelectNode(oPrevious);
				return;					
			} else {
				if(oCurrNode.getPreviousNode() != null){
					SelectNode(oCurrNode.getPreviousNode());
					return;
				}
			}			
		}
	}
	
	private Action CreateAction(int nKeyCode){
		return new AbstractAction() {

			/**
			 * serialVersionUID.
			 */
			private static final long serialVersionUID = 1L;
			private final int _nKeyCode = nKeyCode;

			/**
			 * actionPerformed.
			 * @param	oEvent	ActionEvent
			 */
			public void actionPerformed(ActionEvent oEvent) {
				KeyClick(_nKeyCode);
			}
		};
	}

    /**
     * FireActionEvent.
     * @param	sEventSource	String
     * @param	oNode	GUITreeNode
     */
    protected void FireActionEvent(String sEventSource, GUITreeNode oNode) {

		if (_oListener == null) {
			return;
		}

		// The guard stops a listener from re-entering through a nested fire; the flag is cleared
		// afterwards even when the call was skipped.
		if (!_bFiringActionEvent) {

			_bFiringActionEvent = true;

			// Create an ACTION event so that a listener can be triggered
			ActionEvent oEvent = new ActionEvent(oNode, ActionEvent.ACTION_PERFORMED, sEventSource);
			_oListener.actionPerformed(oEvent);
		}
		_bFiringActionEvent = false;
    }

    /**
	 * searchNode.
	 * @param	sValue	String
	 * @return	GUITreeNode
	 */
	public GUITreeNode searchNode(String sValue) {
		// Breadth-first and case-sensitive, so the shallowest exact match wins, the hidden root
		// included.
		for (Enumeration<?> oSearchList = ((GUITreeNode) oTreeModel.getRoot()).breadthFirstEnumeration(); oSearchList.hasMoreElements();) {

			GUITreeNode oCurrentNode = (GUITreeNode) oSearchList.nextElement();
			if (sValue.equals(oCurrentNode.toString())) {
				return oCurrentNode;
			}
		}
		return null;
	}
	
	/** 
     * getNodeCount.
     * @return	int
     */
    public int getNodeCount() {
		return iNodeCount;
    }

    /**
     * getNodeAt.
     * @param	iPosition	int
     * @return	GUITreeNode
     */
    public GUITreeNode getNodeAt(int iPosition) {
		GUITreeNode oCurrNode = (GUITreeNode)oTreeModel.getRoot();
		Enumeration<?> enumNodes = oCurrNode.depthFirstEnumeration();
		int iCount = 0;
		// Counts depth-first elements; position 0 returns the root, and a position past the end
		// returns the last node visited, which is the root.
		while(iCount != iPosition && enumNodes.hasMoreElements()){
			oCurrNode = (GUITreeNode)enumNodes.nextElement();			
			iCount ++;
		}
		return oCurrNode;
    }
    
    public void setModel(TreeModel oTreeModel){
    	oTree.setModel(oTreeModel);
    	if (oTreeModel instanceof DefaultTreeModel) {
    		this.oTreeModel = (DefaultTreeModel)oTreeModel;
    		if (oTreeModel.getRoot() instanceof GUITreeNode) {
    			oRootNode = (GUITreeNode)oTreeModel.getRoot();
    		}
    	}
    }
    
    public void addTreeExpansionListener(TreeExpansionListener oListener){
    	oTree.addTreeExpansionListener(oListener);
    }
    
    public int getRowCount(){
    	return oTree.getRowCount();
    }
    
    public TreePath getPathForRow(int iRow){
    	return oTree.getPathForRow(iRow);
    }
    
    public void setSelectionModel(TreeSelectionModel oSelctionModel){
    	oTree.setSelectionModel(oSelctionModel);
    }
    
    public void setRowHeight(int iHeight){
    	oTree.setRowHeight(iHeight);
    }
    
    public int getRowHeight(){
    	return oTree.getRowHeight();
    }
    
    private class GUITreeModelListener implements TreeModelListener{

		@Override
		public void treeNodesChanged(TreeModelEvent arg0) {
			
		}

		@Override
		public void treeNodesInserted(TreeModelEvent arg0) {

		}

		@Override
		public void treeNodesRemoved(TreeModelEvent arg0) {

		}

		@Override
		public void treeStructureChanged(TreeModelEvent arg0) {

		}
    	
    }

}
