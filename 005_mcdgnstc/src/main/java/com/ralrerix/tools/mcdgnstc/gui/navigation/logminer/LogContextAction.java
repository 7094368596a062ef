/*
 * Contract for an action offered on a log tree node. actionPerformed runs the action against a
 * node's container and may throw the checked exceptions listed. The two isEnabledFor overloads
 * report whether the action is available for that node.
 */
package com.ralrerix.tools.mcdgnstc.gui.navigation.logminer;

import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.policies.InvalidValueException;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.InvalidExpressionTreeStructureException;
import com.ralrerix.tools.mcdgnstc.gui.navigation.model.TreeNodeContainer;
import com.ralrerix.tools.mcdgnstc.gui.navigation.model.TreeProperties;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;

import java.io.FileNotFoundException;
import java.io.IOException;

public interface LogContextAction {

  void actionPerformed(TreeNodeContainer<TreeProperties> iContainer) throws DiagnosticException, FileNotFoundException, IOException, InvalidValueException, InvalidExpressionTreeStructureException;

  boolean isEnabledFor(TreeNodeContainer<TreeProperties> iContainer);

  /**
   * isTabSelected tells whether the node is the one shown in the currently selected right-hand
   * tab.
   */
  boolean isEnabledFor(TreeNodeContainer<TreeProperties> iContainer, boolean isTabSelected);

}
