/*
 * Turns a mouse click on a tree row into a toggle of that node's check state, then recomputes the
 * direct parent when the parent uses selection mode 1. mouseClicked maps the click point to a row
 * and passes it to processSelection, which can also be called directly. Each change is reported to
 * the model with nodeChanged. When built from a GUITree, the listener also fires a "Node_Check"
 * action for the node and for an updated parent.
 */
package com.ralrerix.tools.mautils.guicontrols.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * This class is responsible for handling the user selecting a tree node with the mouse.  When this happens
 * the node should either be checked or unchecked.
 * 
 */
public class GUITreeNodeSelectionListener extends MouseAdapter {
    JTree oTree =null;
    /**
     * Null when built from a bare JTree; then no events are fired and checked nodes below the
     * parent are collected locally.
     */
    GUITree oGUITree =null;

	public GUITreeNodeSelectionListener(JTree tree) {
	    this.oTree = tree;
	}

	public GUITreeNodeSelectionListener(GUITree otree) {
	    this.oTree = otree.getTree();
	    this.oGUITree = otree;
	}
	
    public void mouseClicked(MouseEvent e) {
		int x = e.getX();
		int y = e.getY();
		// A click outside every row gives -1, for which getPathForRow returns null, so
		// processSelection does nothing.
		int row = oTree.getRowForLocation(x, y);
		processSelection(row);
    }
    
    public void processSelection(int row)
    {
		TreePath  path = oTree.getPathForRow(row);

	    if (path!=null) {
			GUITreeNode node = (GUITreeNode)path.getLastPathComponent();
		    boolean checked = !node.isChecked();
		    TreePath parentPath= path.getParentPath();
		    int iSelectMode;
		    
			node.setChecked(checked);
			iSelectMode = node.getCheckboxSelectionMode();
			
			// 1: parent and child selection mode
			if (iSelectMode == 1 && checked)
			{
				// Checking a node in mode 1 opens it so its children show; unchecking leaves it as
				// it is.
				oTree.expandPath(path);
			}
			
		    DefaultTreeModel model = (DefaultTreeModel) oTree.getModel();
		    model.nodeChanged(node);

		    // Row 0 also gets a full revalidate and repaint beside the model notification.
		    if (row == 0) {
			oTree.revalidate();
			oTree.repaint();
		    }
		    if (oGUITree!=null)
		    	oGUITree.FireActionEvent("Node_Check",node);

			// Only the direct parent is recomputed; higher ancestors are not touched here.
			if (parentPath!=null)
			{
				GUITreeNode parentNode = (GUITreeNode)parentPath.getLastPathComponent();
				iSelectMode = parentNode.getCheckboxSelectionMode();
				if (iSelectMode == 1)
				{
					Vector children = new Vector();
					// Without a GUITree the checked nodes below the parent are collected here, as
					// RecurseCheckedNodes does.
					if (oGUITree!=null)
						oGUITree.RecurseCheckedNodes(parentNode, children);
					else
						for (Enumeration oEnum = parentNode.depthFirstEnumeration(); oEnum.hasMoreElements();) {
							GUITreeNode oNode = (GUITreeNode)oEnum.nextElement();
							if (oNode != parentNode && oNode.getUseCheckbox() && oNode.isChecked())
								children.add(oNode);
						}
                    if (children.size()>0)
                    {
                        // The parent is armed when the count of collected checked nodes differs
                        // from its direct child count: 3 children with 2 checked give checked and
                        // armed, all 3 checked give checked but not armed.
                        parentNode.setArmed(children.size()!=parentNode.getChildCount());
                        parentNode.setChecked(true);                
					}else
                    {
                        // An empty collection unchecks the parent.
                        parentNode.setChecked(false);                
                    }
					model = (DefaultTreeModel) oTree.getModel();
					model.nodeChanged(parentNode);
                    if (row == 0) {
                    oTree.revalidate();
                    oTree.repaint();
                    }
                    
                    if (oGUITree!=null)
                    	oGUITree.FireActionEvent("Node_Check",parentNode);
				    
				}
			}
		}
    }
    
}
