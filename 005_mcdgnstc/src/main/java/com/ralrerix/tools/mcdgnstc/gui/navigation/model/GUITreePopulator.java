/*
 * Contract for filling the diagnostics tree. addNodes builds nodes under a given root for a system
 * and takes an identifier of a node to expand; Refresh takes a system.
 */
package com.ralrerix.tools.mcdgnstc.gui.navigation.model;

import com.ralrerix.tools.mcdgnstc.gui.navigation.DiagnosticsTree;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.SystemGUI;

import javax.swing.tree.DefaultMutableTreeNode;

public interface GUITreePopulator {

    void addNodes(DefaultMutableTreeNode lRootNode, SystemGUI lSystem, DiagnosticsTree lDiagnosticsTree, String iIdentifierToExpand)
        throws DiagnosticException;

    void Refresh(SystemGUI iSystem) throws DiagnosticException;
}
