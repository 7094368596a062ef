/*
 * Runs the "go to" step for a tree node by handing it to
 * LogAnalysisContextImpl.getInstance().goTo. Enablement depends only on the node's LogProperties
 * opened and running flags. The tab-aware check also requires that no tab is selected.
 */
package com.ralrerix.tools.mcdgnstc.gui.navigation.logminer.actions;

import com.ralrerix.tools.mcdgnstc.gui.navigation.logminer.LogAnalysisContextImpl;
import com.ralrerix.tools.mcdgnstc.gui.navigation.logminer.LogContextAction;
import com.ralrerix.tools.mcdgnstc.gui.navigation.model.LogProperties;
import com.ralrerix.tools.mcdgnstc.gui.navigation.model.TreeNodeContainer;
import com.ralrerix.tools.mcdgnstc.gui.navigation.model.TreeProperties;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;

public class GotoAction implements LogContextAction {

    @Override
    public void actionPerformed(TreeNodeContainer<TreeProperties> iContainer) throws DiagnosticException {
        LogAnalysisContextImpl.getInstance().goTo(iContainer);
    }

    @Override
    public boolean isEnabledFor(TreeNodeContainer<TreeProperties> iContainer) {
        LogProperties lLogProperties = iContainer.getProperties().getLogProperties();
        // Either flag is enough, so a log still being extracted can be reached before it is fully
        // opened.
        return lLogProperties.isOpened() || lLogProperties.isRunning(); // GoTo is enabled either for opened or running
    }

    @Override
    public boolean isEnabledFor(TreeNodeContainer<TreeProperties> iContainer, boolean isTabSelected) {
        LogProperties lLogProperties = iContainer.getProperties().getLogProperties();
        // The same rule plus isTabSelected must be false: an opened log whose tab is already
        // selected gives false.
        return (lLogProperties.isOpened() || lLogProperties.isRunning()) && !isTabSelected; // GoTo is enabled either for opened or running
    }

}
