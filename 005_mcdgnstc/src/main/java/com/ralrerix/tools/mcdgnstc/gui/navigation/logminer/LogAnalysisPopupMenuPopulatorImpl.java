/*
 * Fills a popup menu from the context's shared action adapters. Each adapter is given the node and
 * the tab state, and only adapters that are then enabled are added. A null menu or node raises
 * NullPointerException.
 */
package com.ralrerix.tools.mcdgnstc.gui.navigation.logminer;

import com.ralrerix.tools.mcdgnstc.gui.navigation.logminer.actions.LogContextActionAdapter;
import com.ralrerix.tools.mcdgnstc.gui.navigation.model.TreeNodeContainer;
import com.ralrerix.tools.mcdgnstc.gui.navigation.model.TreeProperties;

import javax.swing.JPopupMenu;

public class LogAnalysisPopupMenuPopulatorImpl implements LogAnalysisPopupMenuPopulator {

	private LogAnalysisContext mContext;
	
	LogAnalysisPopupMenuPopulatorImpl(LogAnalysisContext iContext) {
		this.mContext = iContext;
	}
	
	@Override
	public void populatePopupMenu(JPopupMenu iMenu, TreeNodeContainer<TreeProperties> iTreeNodeContainer, boolean isTabSelected) {
		
		if (iMenu == null) {
			throw new NullPointerException("iMenu");
		}
		if (iTreeNodeContainer == null) {
			throw new NullPointerException("iTreeNodeContainer");
		}
		
		// An opened node is resolved to the container the context stored at open time, so the
		// actions work on that instance rather than the one passed in from the tree.
		TreeNodeContainer<TreeProperties> lTreeNodeContainer =
				this.mContext.contains(iTreeNodeContainer.getIdentifier()) ? 
						this.mContext.getContainer(iTreeNodeContainer.getIdentifier()): 
						iTreeNodeContainer;
		
		for (LogContextActionAdapter lAction: this.mContext.getAvailableActions()) {
			lAction.setTreeNodeContainer(lTreeNodeContainer, isTabSelected);
			if (lAction.isEnabled()) {
				iMenu.add(lAction);
			}
		}
		
	}

}
