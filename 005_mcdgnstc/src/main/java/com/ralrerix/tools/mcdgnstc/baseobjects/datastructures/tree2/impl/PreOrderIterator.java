/*
 * Yields the same pre-order sequence as PreOrderEntryIterator but returns only each entry's node,
 * dropping the key; removal is delegated and so is unsupported.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.impl;

import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.INode;

import java.util.Iterator;

/**
 * Iterates over nodes of the tree in a pre-order fashion
 */
public class PreOrderIterator<K, T>
	implements Iterator<INode<K, T>>
{

	private PreOrderEntryIterator<K, T> mPreOrderEntryIterator;

	public PreOrderIterator(INode<K, T> iRootNode)
	{
		mPreOrderEntryIterator = new PreOrderEntryIterator<K, T>(iRootNode);
	}

	@Override
	public boolean hasNext()
	{
		return mPreOrderEntryIterator.hasNext();
	}

	@Override
	public INode<K, T> next()
	{
		// The root comes first, from an entry whose key is null.
		return mPreOrderEntryIterator.next().getValue();
	}

	@Override
	public void remove()
	{
		mPreOrderEntryIterator.remove();
	}
}
