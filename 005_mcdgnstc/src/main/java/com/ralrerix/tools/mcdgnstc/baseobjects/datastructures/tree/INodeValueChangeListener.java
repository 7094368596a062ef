/*
 * Callback receiving the node whose value changed and that new value.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree;

import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.INode;

public interface INodeValueChangeListener<K, T>
{
    public void nodeValueChanged(INode<K, T> iNode, T iNewValue);
}
