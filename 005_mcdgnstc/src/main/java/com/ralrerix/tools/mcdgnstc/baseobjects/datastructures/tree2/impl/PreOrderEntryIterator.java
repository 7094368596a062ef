/*
 * Walks a tree in pre-order, yielding key-and-node entries, by keeping a stack of child-entry
 * iterators with the deepest level on top.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.impl;

import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.INode;
import com.sun.istack.internal.NotNull;

import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Stack;

public class PreOrderEntryIterator<K, T>
	implements Iterator<Map.Entry<K, INode<K, T>>>
{
	/**
	 * Wraps the keyless root entry so it can sit on the stack like a children iterator.
	 */
	private class JustOneNodeIterator
		implements Iterator<Map.Entry<K, INode<K, T>>>
	{
		private boolean mHasNext = true;
		@NotNull
		private final Map.Entry<K, INode<K, T>> mEntry;

		public JustOneNodeIterator(Map.Entry<K, INode<K, T>> iEntry)
		{
			mEntry = iEntry;
		}

		@Override
		public boolean hasNext()
		{
			return mHasNext;
		}

		@Override
		public Map.Entry<K, INode<K, T>> next()
		{
			mHasNext = false;
			return mEntry;
		}

		@Override
		public void remove()
		{
			throw new UnsupportedOperationException();
		}
	}

	/**
	 * Iterators are pushed only while they have entries left, so a non-empty stack means another
	 * entry remains.
	 */
	@NotNull
	private final Stack<Iterator<Map.Entry<K, INode<K, T>>>> mIteratorStack = new Stack<>();

	public PreOrderEntryIterator(@NotNull INode<K, T> rootNode)
	{
		// start with a single entry for the root node; the root has no key
		Node.cEntry<K, T> lEntry = new Node.cEntry<K, T>(null, rootNode);
		mIteratorStack.push(new JustOneNodeIterator(lEntry));
	}

	@Override
	public boolean hasNext()
	{
		return !mIteratorStack.isEmpty();
	}

	@Override
	public Map.Entry<K, INode<K, T>> next()
	{
		if(hasNext() == false)
		{
			throw new NoSuchElementException();
		}

		// skip exhausted iterators
		Iterator<Map.Entry<K, INode<K, T>>> lCurrentIterator = mIteratorStack.pop();
		while(!mIteratorStack.isEmpty() && !lCurrentIterator.hasNext())
		{
			lCurrentIterator = mIteratorStack.pop();
		}

		// issue object
		Map.Entry<K, INode<K, T>> lNext = lCurrentIterator.next();

		// push back if more sibling entries are available
		if(lCurrentIterator.hasNext())
		{
			mIteratorStack.push(lCurrentIterator);
		}

		// push the children of the issued node
		lCurrentIterator = lNext.getValue().getEntryIterable(INode.IterationDirection.CHILDREN).iterator();
		// The children go above the remaining siblings, so a whole subtree is yielded before the
		// next sibling: a root R with children A (which has child A1) and B gives R, A, A1, B.
		if(lCurrentIterator.hasNext())
		{
			mIteratorStack.push(lCurrentIterator);
		}

		return lNext;

	}

	@Override
	public void remove()
	{
		throw new UnsupportedOperationException();
	}
}
