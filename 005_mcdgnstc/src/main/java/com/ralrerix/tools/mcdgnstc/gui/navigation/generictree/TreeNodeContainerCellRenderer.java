/*
 * Draws the rows of the generic tree. A row whose node holds a TreeNodeContainer is drawn by this
 * renderer with the container's icon, and its label is bold when its log properties say it is
 * opened or running. Every other row is passed to an alternate renderer: the one given to the
 * constructor, or a new DefaultTreeCellRenderer.
 */
package com.ralrerix.tools.mcdgnstc.gui.navigation.generictree;

import com.ralrerix.tools.mcdgnstc.gui.navigation.model.LogProperties;
import com.ralrerix.tools.mcdgnstc.gui.navigation.model.TreeNodeContainer;
import com.ralrerix.tools.mcdgnstc.gui.navigation.model.TreeProperties;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;

/**
 * Renders the nodes of the generic tree through a supplied TreeNodeContainer
 */
public class TreeNodeContainerCellRenderer extends DefaultTreeCellRenderer { 
    private static final long serialVersionUID = 1997815528695711515L;
    // Delegate what cannot be rendered here to another renderer -- in most cases a textual renderer
    private final TreeCellRenderer mAlternateRenderer;
    
    /**
     * Plain font of a default JLabel, read once; it is the starting style for every row.
     */
    private final Font mOriginalFont = new JLabel().getFont();

    public TreeNodeContainerCellRenderer(TreeCellRenderer iAltertenateRenderer){
        super();
        mAlternateRenderer = iAltertenateRenderer;
    }

    public TreeNodeContainerCellRenderer(){
        super();
        mAlternateRenderer = new DefaultTreeCellRenderer();
    }

    @Override
    public Component getTreeCellRendererComponent(
                        JTree tree,
                        Object iValue,
                        boolean iSelected,
                        boolean iExpanded,
                        boolean iLeaf,
                        int iRow,
                        boolean iHasFocus) {

        //Set the back font first!!
        getFont();
        // The same component draws every row, so without this reset a bold font left from an
        // opened row would carry over to the next one.
        setFont(mOriginalFont);
        
        // Assumes every tree value is a DefaultMutableTreeNode; any other node type throws
        // ClassCastException here.
        DefaultMutableTreeNode lNode = (DefaultMutableTreeNode) iValue;
        
        // Only known to render if UserObject is a TreeNodeContainer.
        if(lNode.getUserObject() instanceof TreeNodeContainer){
            // Lets the default renderer set the text, colours and selection look first, so that
            // the icon and font set below replace its choices.
            super.getTreeCellRendererComponent(tree, iValue, iSelected, iExpanded,
                    iLeaf, iRow, iHasFocus);

            TreeNodeContainer<TreeProperties> lTreeNodeContainer = ((TreeNodeContainer<TreeProperties>)lNode.getUserObject());
            setIcon(lTreeNodeContainer.getIconForNode());
            
            LogProperties lLogProperties = lTreeNodeContainer.getProperties().getLogProperties();
            //Make the node look bold if opened or running
            if (lLogProperties.isOpened()||lLogProperties.isRunning()){
                // Keeps the original size and changes only the style to bold.
                setFont(mOriginalFont.deriveFont(Font.BOLD,mOriginalFont.getSize2D()));
                revalidate();
            }
            return(this);
        }

        // Returns the alternate renderer's own component, not this one.
        return mAlternateRenderer.getTreeCellRendererComponent(tree, iValue, iSelected, iExpanded,
                iLeaf, iRow, iHasFocus);
    }
}
