package com.ralrerix.tools.mcdgnstc.gui.navigation.model;

import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionClosedException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteException;
import com.ralrerix.tools.mcdgnstc.gui.navigation.model.impl.TreeNodeContainerImpl;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Base factory whose node caption and match name come from toString of the contained object;
 * subclasses only supply the node properties.
 */
public abstract class DefaultChildNodeFactory<P> implements ChildNodeFactory {

    private final Object mObjectToContain;

    private final Icon mIconToUse;

    public DefaultChildNodeFactory(Object iObjectToContain, Icon iIconToUse) {
        mObjectToContain = iObjectToContain;
        mIconToUse = iIconToUse;
    }

    @Override
    public DefaultMutableTreeNode createNode() throws ConnectionClosedException, RemoteException, DiagnosticException {
        // getFutureChildName is also the name setChild compares, so the caption and the lookup key
        // always agree here.
        TreeNodeContainer<P> lTreeNodeContainer = new TreeNodeContainerImpl<P>(getObjectToContain(), mIconToUse, getFutureChildName(), createProperties(getObjectToContain()),
            getIdentifier());

        return new DefaultMutableTreeNode(lTreeNodeContainer);
    }

    /**
     * Returns the name of the future node. This name will be compared with user object of nodes in the given list; if one it is found, than this node will be marked to be returned
     * as the parent for files with category type specified by the constructor.
     */
    @Override
    public String getFutureChildName() throws ConnectionClosedException, RemoteException, DiagnosticException {
        // A null contained object throws a NullPointerException here.
        return mObjectToContain.toString();
    }

    @Override
    public Object getObjectToContain() {
        return mObjectToContain;
    }

    public abstract P createProperties(Object iObjectToContain);

    @Override
    public String getIdentifier() {
        return null;
    }
}
