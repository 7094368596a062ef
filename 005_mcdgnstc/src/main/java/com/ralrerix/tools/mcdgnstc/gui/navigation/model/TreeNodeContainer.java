package com.ralrerix.tools.mcdgnstc.gui.navigation.model;

import javax.swing.Icon;

/**
 * User object stored in a tree node, pairing the contained object with its caption, icon,
 * properties and identifier.
 */
public interface TreeNodeContainer<P> {

    /**
     * Returns the caption displayed on the tree.
     * @return the caption to display on the tree.
     */
    String getNodeCaption();

    /**
     * setChild matches children by this text, so it must stay stable for a given node.
     */
    @Override
    String toString();

    Object getContainedObject();

    Icon getIconForNode();

    P getProperties();

    public String getIdentifier();

}
