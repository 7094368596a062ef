/*
 * Declares a serializer that flattens the tree under a root node into a collection of NodeInfo
 * records. Each record holds the node, its depth, a sequence number, the nodes before and after
 * it, and first, last, maximum-depth and minimum-depth flags. The second overload also takes a
 * NodeCapture through which the caller can get one node back from the serialization.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2;

import java.util.Collection;

public interface ITreeSerializer<K, T>
{
    public Collection<NodeInfo<K, T>> getSerializedNodes(
        INode<K, T> iRootNode);
    
    public Collection<NodeInfo<K, T>> getSerializedNodes(
        INode<K, T> iRootNode, NodeCapture<K,T> iCapture);
    
    /**
     * Depth and node are fixed at construction; the sequence number, neighbours and flags are set
     * afterwards through setters.
     */
    public static class NodeInfo<K, T>
    {
        /**
         * -1 marks a record that has not been given a sequence number yet.
         */
        private int      mSequenceNumber = -1;
        private final int mDepth;

        private final INode<K, T> mNode;
        private INode<K, T> mNodeBefore;
        private INode<K, T> mNodeAfter;

        private boolean     mFirst;
        
        public void setFirst(boolean iIsFirst)
        {
            mFirst = iIsFirst;
        }

        private boolean     mLast;

        /**
         * @return true on the first child
         */
        public boolean isFirst()
        {
            return mFirst;
        }

        public boolean isLast()
        {
            return mLast;
        }

        public boolean isMaximumDepth()
        {
            return mMaximumDepth;
        }

        public boolean isMimimumDepth()
        {
            return mMinimumDepth;
        }

        private boolean mMaximumDepth;
        private boolean mMinimumDepth;

        /**
         * All four flags start false, and the neighbour nodes stay null until set.
         */
        public NodeInfo(int iDepth, INode<K, T> iNode)
        {
            mDepth = iDepth;
            mNode = iNode;
            mFirst = false;
            mLast = false;
            mMaximumDepth = false;
            mMinimumDepth = false;
        }

        /**
         * Argument order is last, first, maximum depth, minimum depth; since all four are boolean,
         * swapped arguments still compile.
         */
        public NodeInfo(int iDepth,
                        INode<K, T> iNode,
                        boolean iIsLast,
                        boolean iIsFirst,
                        boolean iIsMaximumDepth,
                        boolean iIsMinimumDepth)
        {
            mDepth = iDepth;
            mNode = iNode;
            mFirst = iIsFirst;
            mLast = iIsLast;
            mMaximumDepth = iIsMaximumDepth;
            mMinimumDepth = iIsMinimumDepth;
        }

        public int getDepth()
        {
            return mDepth;
        }

        public INode<K, T> getNode()
        {
            return mNode;
        }

        public INode<K, T> getNodeBefore()
        {
            return mNodeBefore;
        }

        public INode<K, T> getNodeAfter()
        {
            return mNodeAfter;
        }

        public int getNodeSequenceNumber()
        {
            return mSequenceNumber;
        }

        public void setSequenceNumber(int iSequenceNumber)
        {
            this.mSequenceNumber = iSequenceNumber;
        }

        public void setLast(boolean iIsLast)
        {
            this.mLast = iIsLast;
        }

        public void setMaximumDepth(boolean iIsMaximumDepth)
        {
            this.mMaximumDepth = iIsMaximumDepth;
        }

        public void setMinimumDepth(boolean iIsMinimumDepth)
        {
            this.mMinimumDepth = iIsMinimumDepth;
        }

        public void setNodeBefore(INode<K, T> iNodeBefore)
        {
            this.mNodeBefore = iNodeBefore;
        }

        public void setNodeAfter(INode<K, T> iNodeAfter)
        {
            this.mNodeAfter = iNodeAfter;
        }
    }

    /**
     * A way to get back a node from the serialization process.
     */
    public static class NodeCapture<K, T>
    {
        /**
         * Null until setNode runs or setNodeIfMatches finds a wanted node.
         */
        private INode<K, T> mCapturedNode;

        public INode<K, T> getNode()
        {
            return mCapturedNode;
        }
        
        public void setNode(INode<K,T> iLastOperator)
        {
            this.mCapturedNode = iLastOperator;
        }
        
        /**
         * A node that does not match leaves the earlier capture in place, and a later match
         * overwrites an earlier one.
         */
        public void setNodeIfMatches(INode<K,T> iNode) {
        	if (isWantedNode(iNode)) {
        		mCapturedNode = iNode;
        	}
        }
        
        /**
         * Returns false for every node, so this base class only captures through setNode; a
         * subclass overrides it to choose the node.
         */
        protected boolean isWantedNode(INode<K,T> node) {
        	return false;
        }
    }
}
