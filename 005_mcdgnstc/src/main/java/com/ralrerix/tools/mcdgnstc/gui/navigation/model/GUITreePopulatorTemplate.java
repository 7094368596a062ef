/*
 * Base for tree populators. addNodes lets the subclass's addNodesInt build nodes, reloads the tree
 * model, then selects the node that call returned. Subclasses place nodes through
 * selectCategoryNode or setChild. These reuse a child whose caption matches the factory's future
 * child name; otherwise they take a cached node by identifier or build one with the factory.
 */
package com.ralrerix.tools.mcdgnstc.gui.navigation.model;

import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionClosedException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteException;
import com.ralrerix.tools.mcdgnstc.baseobjects.util.iterables.EnumerationIterableAdapter;
import com.ralrerix.tools.mcdgnstc.gui.navigation.DiagnosticsTree;
import com.ralrerix.tools.mcdgnstc.gui.navigation.logminer.Cache;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.SystemGUI;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public abstract class GUITreePopulatorTemplate implements GUITreePopulator {

    /**
     * Never holds anything: contains is always false, so createChild always falls through to the
     * factory.
     */
    protected static class DummyCache implements Cache<String,DefaultMutableTreeNode> {

        @Override
        public boolean contains(String key) {
            return false;
        }

        @Override
        public DefaultMutableTreeNode getValue(String key) {
            return null;
        }

    }

    /**
     * Null in the constructors without a factory; selectCategoryNode then returns the root
     * unchanged.
     */
    private final ChildNodeFactory mChidNodeFactory;

    private final Cache<String, DefaultMutableTreeNode> mCache;

    public GUITreePopulatorTemplate() {
        mChidNodeFactory = null;
        mCache = new DummyCache();
    }

    public GUITreePopulatorTemplate(Cache<String, DefaultMutableTreeNode> iChache) {
        mChidNodeFactory = null;
        mCache = iChache;
    }

    public GUITreePopulatorTemplate(ChildNodeFactory iChildNodeFactory) {
        mChidNodeFactory = iChildNodeFactory;
        mCache = new DummyCache();
    }

    public GUITreePopulatorTemplate(ChildNodeFactory iChildNodeFactory, Cache<String, DefaultMutableTreeNode> iChache) {
        mChidNodeFactory = iChildNodeFactory;
        mCache = iChache;
    }

    @Override
    public void addNodes(DefaultMutableTreeNode lRootNode, SystemGUI lSystem, DiagnosticsTree lDiagnosticsTree, String iIdentifierToExpand)
        throws DiagnosticException, ConnectionClosedException, RemoteException {
        // Nodes are added straight to DefaultMutableTreeNode objects, which fires no model events,
        // so the model reload afterwards makes the JTree show them.
        DefaultMutableTreeNode lExpanded = addNodesInt(lRootNode, lSystem, lDiagnosticsTree, iIdentifierToExpand);

        ((DefaultTreeModel) lDiagnosticsTree.getModel()).reload();

        // Selection is skipped when addNodesInt returns null or the root.
        // setExpandsSelectedPaths(true) makes the JTree expand the ancestors so the selected node
        // is visible.
        if (lExpanded != null && lExpanded != lRootNode) {
            lDiagnosticsTree.setExpandsSelectedPaths(true);
            lDiagnosticsTree.setSelectionPath(new TreePath(lExpanded.getPath()));
        }
    }

    protected abstract DefaultMutableTreeNode addNodesInt(DefaultMutableTreeNode lRootNode, SystemGUI lSystem, DiagnosticsTree lDiagnosticsTree, String iIdentifierToExpand)
        throws DiagnosticException, ConnectionClosedException, RemoteException;

    /**
     * Returns the node where to add the node representing a file. If the needed category node is found, the given node will be returned; if there isn't the needed category yet, a new
     * node for it will be created and added to the root, and this node will be returned.
     */
    public DefaultMutableTreeNode selectCategoryNode(DefaultMutableTreeNode rootNode) throws ConnectionClosedException, RemoteException, DiagnosticException {
        if (mChidNodeFactory == null) {
            return rootNode;
        }
        return setChild(rootNode, mChidNodeFactory);
    }

    public DefaultMutableTreeNode setChild(DefaultMutableTreeNode iParentNode, ChildNodeFactory iChildNodeFactory) throws ConnectionClosedException, RemoteException,
        DiagnosticException {
        // children() is not typed as an Enumeration of DefaultMutableTreeNode, so the cast through
        // Enumeration<?> lets the loop iterate it as one.
        EnumerationIterableAdapter<DefaultMutableTreeNode> lChildren = new EnumerationIterableAdapter<DefaultMutableTreeNode>((java.util.Enumeration<DefaultMutableTreeNode>) (java.util.Enumeration<?>) iParentNode.children());
        for (DefaultMutableTreeNode lChildNode : lChildren) {
            // The first child whose user object's toString equals the future name wins. Example:
            // an existing child captioned "Logs" is returned for a factory whose future name is
            // "Logs", and nothing is added.
            if (lChildNode.getUserObject().toString().equals(iChildNodeFactory.getFutureChildName())) {
                return lChildNode;
            }
        }

        DefaultMutableTreeNode lCreatedChild = createChild(iChildNodeFactory);

        // Reached only when no child matched. add() appends the node as the last child and
        // detaches a cached node from any earlier parent.
        iParentNode.add(lCreatedChild);

        return lCreatedChild;
    }

    private DefaultMutableTreeNode createChild(ChildNodeFactory iChildNodeFactory) throws ConnectionClosedException, RemoteException, DiagnosticException {
        // A cache hit skips createNode. A freshly created node is not put into the cache here.
        if (mCache.contains(iChildNodeFactory.getIdentifier())) {
            return mCache.getValue(iChildNodeFactory.getIdentifier());
        }

        DefaultMutableTreeNode lCreatedChild = iChildNodeFactory.createNode();

        return lCreatedChild;
    }

}
