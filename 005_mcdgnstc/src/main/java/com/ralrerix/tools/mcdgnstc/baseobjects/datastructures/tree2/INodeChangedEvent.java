/*
 * Describes a node change: which of four change kinds happened and the affected child node.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2;

public interface INodeChangedEvent<K,T>
{
    public INode<K,T> getAffectedChild();

    public NodeChangeType getChangedEvent();
    
    public enum NodeChangeType
    {
        VALUE_CHANGED,
        CHILD_ADDED,
        CHILD_REMOVED,
        PARENT_CHANGED
    }
}
