/*
 * Offers to open a log for a tree node by passing the node to
 * LogAnalysisContextImpl.getInstance().open. It is enabled only when the node's log is supported
 * by the log viewer, is not yet opened and is not being extracted.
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

import java.io.FileNotFoundException;
import java.io.IOException;

public class OpenAction implements LogContextAction {
    
    @Override
    public void actionPerformed(TreeNodeContainer<TreeProperties> iContainer) throws DiagnosticException, FileNotFoundException, IOException, InvalidValueException,
        InvalidExpressionTreeStructureException {
        LogAnalysisContextImpl.getInstance().open(iContainer);
    }
    
    @Override
    public boolean isEnabledFor(TreeNodeContainer<TreeProperties> iContainer) {
        LogProperties lLogProperties = iContainer.getProperties().getLogProperties();
        // All three conditions must hold, so a supported log that is still running gives false.
        // Open is therefore never enabled for the same flags that enable GoTo.
        return lLogProperties.isSupportedByLogViewer() && !lLogProperties.isOpened() && !lLogProperties.isRunning(); // Open is enabled when nor extraction is running, nor log is already opened / loaded
    }

    @Override
    public boolean isEnabledFor(TreeNodeContainer<TreeProperties> iContainer, boolean isTabSelected) {
        // isTabSelected is ignored, so tab selection never changes whether Open is enabled.
        return isEnabledFor(iContainer);
    }

}
