package com.ralrerix.tools.mcdgnstc.gui.navigation.logminer;

import com.ralrerix.tools.mcdgnstc.baseobjects.cleaner.Cleanable;
import com.ralrerix.tools.mcdgnstc.gui.navigation.logminer.actions.LogContextActionAdapter;
import com.ralrerix.tools.mcdgnstc.gui.navigation.model.TreeNodeContainer;
import com.ralrerix.tools.mcdgnstc.gui.navigation.model.TreeProperties;

import java.util.Collection;

import javax.swing.Action;
import javax.swing.JPopupMenu;

/**
 * Implements the popup menu that is showed when you right-click on the Tree.
 */
public class LogActionsPopupMenu extends JPopupMenu implements Cleanable{

    private static final long serialVersionUID = 2736641185893228912L;
    private final LogAnalysisContext mContext;
    
    /**
     * Creates the popup menu with all actions available in the given context
     */
    public LogActionsPopupMenu(LogAnalysisContext iContext){
        super();
        mContext = iContext;
        // Menu items are built once from the context's actions; actions added to the context later
        // do not appear in this menu.
        Collection<LogContextActionAdapter> lAvailableActions = mContext.getAvailableActions();
        for(Action lAction: lAvailableActions){
            add(lAction);
        }
    }
    
    /**
     * Sets the passed tree node container to each of the log action adapters.
     * @param iTreeNodeContainer
     */
    public void setTreeNodeContainer(TreeNodeContainer<TreeProperties> iTreeNodeContainer,boolean isTabSelected){
        TreeNodeContainer<TreeProperties> lTreeNodeContainer = iTreeNodeContainer;
        // When the context already holds a container with the same identifier, that stored
        // instance is given to the actions instead of the one passed in.
        if(iTreeNodeContainer != null && mContext.contains(iTreeNodeContainer.getIdentifier())){
            lTreeNodeContainer = mContext.getContainer(iTreeNodeContainer.getIdentifier());
        }
        
        Collection<LogContextActionAdapter> lAvailableActions = mContext.getAvailableActions();
        
        for(LogContextActionAdapter lAction: lAvailableActions){
            // Every action receives the same container, possibly null, so all menu items act on
            // one node.
            lAction.setTreeNodeContainer(lTreeNodeContainer, isTabSelected);
        }
        revalidate();
    }
    
    @Override
    public void Clean() {
        // Clean passes null to each action to release the node it held.
        setTreeNodeContainer(null,true);
    }
}
