/*
 * Walks a DOM NodeList in index order, checking the cursor against getLength on each hasNext call.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.util.iterator;

import java.util.Iterator;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Adapter to convert an NodeList to and iterator.
 */
public class NodeSetIteratorAdapter implements Iterator<Node> {

    private NodeList mNodeList;

    private int mCurrIndex = 0;

    public NodeSetIteratorAdapter(NodeList iNodeSet) {
        mNodeList = iNodeSet;
    }

    @Override
    public boolean hasNext() {
        return (mCurrIndex < mNodeList.getLength());
    }

    @Override
    public Node next() {
        // Past the end, item returns null per the DOM NodeList contract, so next yields null
        // rather than throwing NoSuchElementException.
        Node lOut = mNodeList.item(mCurrIndex);
        mCurrIndex++;
        return lOut;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException("remove is not supported");
    }

}
