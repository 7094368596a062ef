package com.ralrerix.tools.mcdgnstc.gui.navigation.generictree;

import com.ralrerix.tools.mcdgnstc.baseobjects.Logger;
import com.ralrerix.tools.mcdgnstc.gui.MainFrame;
import com.ralrerix.tools.mcdgnstc.gui.navigation.DiagnosticsTree;
import com.ralrerix.tools.mcdgnstc.gui.navigation.LHSPanel;
import com.ralrerix.tools.mcdgnstc.gui.navigation.model.GUITreePopulator;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.SystemGUI;

import java.awt.Graphics;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;

import javax.swing.tree.TreePath;

/**
 * Tree whose nodes come from a list of GUITreePopulator objects, each adding its own branch under
 * the shared root in list order.
 */
public class GenericDiagnosticTree extends DiagnosticsTree{
    private static final long serialVersionUID = 1L;
    
    // Collection of populators that fill the tree
    private final Collection<GUITreePopulator> mTreePopulators = new ArrayList<GUITreePopulator>();
    
    /**
     * The populators are copied into a private list, so later changes to the caller's collection
     * do not affect this tree.
     */
    public GenericDiagnosticTree(LHSPanel iTreePanel, Collection<GUITreePopulator> iTreePopulators){
        super();
        mTreePanel = iTreePanel;
        //Then add customized trees
        mTreePopulators.addAll(iTreePopulators);
        setRootVisible(true);
        //And set the custom cell renderer
        setCellRenderer(new TreeNodeContainerCellRenderer(getCellRenderer()));
    }

    @Override
    /**
     * Refresh all nodes that have registered in
     */
    public void Refresh() throws DiagnosticException{
        SystemGUI lSystem = MainFrame.getInstance().getSystem();
        // A DiagnosticException from one populator is dropped so the remaining populators still
        // refresh.
        for(GUITreePopulator lTreePopulator:mTreePopulators){
            try{
                lTreePopulator.Refresh(lSystem);
            }
            catch(DiagnosticException ex){
            }
        }
    }

    @Override
    /**
     * Called when we want to populate the tree 
     */
    public void addNodes(){
        addNodes(null);
    }
    
    /**
     * The custom implementation of the tree nodes
     * &#064;param iIdentifierToExpand Identifier to expand after populating -- usually reopen the file that was the one open.
     */
    public void addNodes(String iIdentifierToExpand){
        // One try wraps the whole loop, so an exception stops the populators after the failing
        // one; it is logged and not rethrown.
        try {
            SystemGUI lSystem = MainFrame.getInstance().getSystem();
            for(GUITreePopulator lTreePopulator:mTreePopulators){
                lTreePopulator.addNodes(mRoot,lSystem,this,iIdentifierToExpand);
            }
        } catch (DiagnosticException ex) {
            Logger.GetLogger().Log("GUIDisplayError", "Trouble in SystemCheckTree addNodes: " + ex.getLocalizedMessage());
        }
    }

    /**
     * Update the tree (after selecting another identifier to open -- usually)
     */
    public void updateTree(String iIdentifierToExpand){
        //Save state
        Enumeration<TreePath> expandedPaths = getExpandedPaths();
        // Expanded and selected paths are captured before the children are removed; after removal
        // the tree no longer has them.
        TreePath selectionPath = getSelectionPath();
        mRoot.removeAllChildren();
        addNodes(iIdentifierToExpand);
        //Load old state
        setExpandedPaths(expandedPaths);
        setSelectionPath(selectionPath);
    }
    
    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        g.setColor(getBackground());
        // After normal painting, a 10 by 6 pixel area at the top-left corner is overwritten with
        // the background colour.
        g.fillRect(0, 0, 10, 6);
    }
}
