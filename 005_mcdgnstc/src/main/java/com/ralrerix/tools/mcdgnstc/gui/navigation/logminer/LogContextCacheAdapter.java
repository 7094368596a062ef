/*
 * Read-only Cache view over a LogAnalysisContext, keyed by node identifier. contains delegates to
 * the context, and getValue wraps the context's container in a tree node.
 */
package com.ralrerix.tools.mcdgnstc.gui.navigation.logminer;

import com.ralrerix.tools.mcdgnstc.gui.navigation.model.TreeNodeContainer;
import com.ralrerix.tools.mcdgnstc.gui.navigation.model.TreeProperties;

import javax.swing.tree.DefaultMutableTreeNode;

public class LogContextCacheAdapter implements Cache<String, DefaultMutableTreeNode> {

  private final LogAnalysisContext mContext;

  public LogContextCacheAdapter(LogAnalysisContext iContext) {
    mContext = iContext;
  }

  @Override
  public boolean contains(String iKey) {
    return mContext.contains(iKey);
  }

  @Override
  public DefaultMutableTreeNode getValue(String iKey) {
    TreeNodeContainer<TreeProperties> lContainer = mContext.getContainer(iKey);
    // Each call wraps the container in a new DefaultMutableTreeNode, so repeated lookups give
    // distinct nodes sharing one user object.
    return new DefaultMutableTreeNode(lContainer);
  }

}
