/*
 * Lets a DOM NodeList be used in a for-each loop by handing out index-based iterators over it.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.util.iterables;

import com.ralrerix.tools.mcdgnstc.baseobjects.util.iterator.NodeSetIteratorAdapter;

import java.util.Iterator;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Adapter to convert an NodeList to and iterable(iterator)
 */
public class NodeSetIterableAdapter implements Iterable<Node> {

    private NodeList mNodeList;

    public NodeSetIterableAdapter(NodeList iNodeSet) {
        mNodeList = iNodeSet;
    }

    @Override
    public Iterator<Node> iterator() {
        // Each call starts a new cursor at index 0, so the list can be walked again.
        return new NodeSetIteratorAdapter(mNodeList);
    }
}
