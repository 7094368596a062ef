/*
 * Refreshes an opened log for a tree node by handing the node to
 * LogAnalysisContextImpl.getInstance().refresh. It is disabled for nodes whose contained object is
 * a TSPackageEntry.File. Otherwise it is enabled only when the log is opened and no extraction is
 * running, whatever the tab selection.
 */
package com.ralrerix.tools.mcdgnstc.gui.navigation.logminer.actions;

import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.policies.InvalidValueException;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.InvalidExpressionTreeStructureException;
import com.ralrerix.tools.mcdgnstc.gui.navigation.logminer.LogAnalysisContextImpl;
import com.ralrerix.tools.mcdgnstc.gui.navigation.logminer.LogContextAction;
import com.ralrerix.tools.mcdgnstc.gui.navigation.model.LogProperties;
import com.ralrerix.tools.mcdgnstc.gui.navigation.model.TreeNodeContainer;
import com.ralrerix.tools.mcdgnstc.gui.navigation.model.TreeProperties;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.TSPackageEntry;

import java.io.FileNotFoundException;
import java.io.IOException;

public class RefreshAction implements LogContextAction {

    @Override
    public void actionPerformed(TreeNodeContainer<TreeProperties> iContainer) throws DiagnosticException, FileNotFoundException, IOException, InvalidValueException,
        InvalidExpressionTreeStructureException {
            LogAnalysisContextImpl.getInstance().refresh(iContainer);
    }

    @Override
    public boolean isEnabledFor(TreeNodeContainer<TreeProperties> iContainer) {
        // The file check comes first, so such nodes are rejected before their log properties are
        // read.
        if (iContainer.getContainedObject() instanceof TSPackageEntry.File){
            return false;
        }
        LogProperties lLogProperties = iContainer.getProperties().getLogProperties();
        return lLogProperties.isOpened() && !lLogProperties.isRunning(); // Refresh is enabled when the log is opened and no extraction is running
    }

    @Override
    public boolean isEnabledFor(TreeNodeContainer<TreeProperties> iContainer, boolean isTabSelected) {
        // isTabSelected is ignored; the result always equals the single-argument check.
        return isEnabledFor(iContainer);
    }

}
