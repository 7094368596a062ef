/*
 * Defines the single operation that fills a Swing popup menu with actions for a log tree node,
 * given whether its tab is selected.
 */
package com.ralrerix.tools.mcdgnstc.gui.navigation.logminer;

import com.ralrerix.tools.mcdgnstc.gui.navigation.model.TreeNodeContainer;
import com.ralrerix.tools.mcdgnstc.gui.navigation.model.TreeProperties;

import javax.swing.JPopupMenu;

/**
 * Interface abstracting the details of creating popup menu 
 *
 */
public interface LogAnalysisPopupMenuPopulator {
	
	void populatePopupMenu(JPopupMenu iMenu, TreeNodeContainer<TreeProperties> iTreeNodeContainer, boolean isTabSelected);

}
