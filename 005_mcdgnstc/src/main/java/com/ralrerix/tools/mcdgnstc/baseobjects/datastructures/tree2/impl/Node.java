/*
 * Tree node that keeps its children in an insertion-ordered map from key to child, along with a
 * parent link and a value. Attaching a child through setChild sets its parent, and setParent makes
 * the child take the parent's tree policies and key generator, so settings spread down the tree as
 * nodes are attached. Detaching gives the node fresh default policies. Key rules for adding,
 * getting and removing come from an inner policy that checks this node's own children map, while
 * the tree policies validate structure and values. Iterables over the children or over a pre-order
 * walk are built by inner factories on demand.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.impl;

import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.IIterableFactory;
import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.IKeyGenerator;
import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.INode;
import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.policies.DuplicatedKeyException;
import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.policies.IKeyContainmentPolicy;
import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.policies.ITreePolicies;
import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.policies.InvalidTreeStructureException;
import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.policies.InvalidValueException;
import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.policies.NonExistingKeyException;
import com.sun.istack.internal.NotNull;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Tree Node
 */
public class Node<K, T>
	implements INode<K, T>, Cloneable
{
	/**
	 * Lightweight Map.Entry that holds a key and a child node.
	 */
	public static class cEntry<K, T>
		implements Map.Entry<K, INode<K, T>>
	{
		@NotNull
		private final K mEntryKey;
		private INode<K, T> mEntryValue;

		public cEntry(K key)
		{
			this.mEntryKey = key;
		}

		public cEntry(K key, INode<K, T> value)
		{
			this.mEntryKey = key;
			this.mEntryValue = value;
		}

		@Override
		public K getKey()
		{
			return mEntryKey;
		}

		@Override
		public INode<K, T> getValue()
		{
			return mEntryValue;
		}

		/**
		 * Changes only this entry object, which is not backed by any map, and returns the previous
		 * child.
		 */
		@Override
		public INode<K, T> setValue(INode<K, T> arg0)
		{
			final INode<K, T> lOldValue = mEntryValue;
			mEntryValue = arg0;
			return lOldValue;
		}

	}

	/**
	 * Creates entry iterables over the children or the pre-order traversal
	 */
	protected class DefaultEntryIterableFactory
		implements IIterableFactory<Map.Entry<K, INode<K, T>>>
	{
		@Override
		public Iterable<Map.Entry<K, INode<K, T>>> createIterable(INode.IterationDirection iterationDirection)
		{
			switch(iterationDirection)
			{
				case CHILDREN:
					// A live view of the children map, in insertion order.
					return mChildren.entrySet();

				// pre-order traversal over entries
				case PRE_ORDER_TRAVERSE:
				{
					return new Iterable<Map.Entry<K, INode<K, T>>>()
					{
						@Override
						public Iterator<Map.Entry<K, INode<K, T>>> iterator()
						{
							return new PreOrderEntryIterator<K, T>(Node.this);
						}
					};
				}

				default:
					assert false : "iterable direction not yet implemented";
					throw new java.lang.IllegalArgumentException();
			}
		}

	}

	/**
	 * Checks keys against the enclosing node's children map. A missing key ends in
	 * NonExistingKeyException, so validateGetElement never returns false.
	 */
	protected class DefaultKeyContainmentPolicy
		implements IKeyContainmentPolicy<K>
	{
		@Override
		public void validateAddKey(K key, INode<K, ?> iNodeToValidate)
			throws DuplicatedKeyException
		{
			if(mChildren.containsKey(key))
			{
				throw new DuplicatedKeyException();
			}
		}

		@Override
		public boolean validateGetElement(K key, INode<K, ?> iNodeToValidate)
			throws NonExistingKeyException
		{
			if(!mChildren.containsKey(key))
			{
				throw new NonExistingKeyException();
			}
			return true;
		}

		@Override
		public void validateRemoveKey(K key, INode<K, ?> iNodeToValidate)
			throws NonExistingKeyException
		{
			validateGetElement(key, iNodeToValidate);
		}
	}

	protected class DefaultNodeIterableFactory
		implements IIterableFactory<INode<K, T>>
	{
		@Override
		public Iterable<INode<K, T>> createIterable(INode.IterationDirection iterationDirection)
		{
			switch(iterationDirection)
			{
				case CHILDREN:
					return new MapIterable<K, T>(mChildren);

				// pre-order iterator
				case PRE_ORDER_TRAVERSE:
				{
					return new Iterable<INode<K, T>>()
					{
						@Override
						public Iterator<INode<K, T>> iterator()
						{
							return new PreOrderIterator<K, T>(Node.this);
						}
					};

				}

				default:
					assert false : "iterable direction not yet implemented";
					throw new java.lang.IllegalArgumentException();
			}
		}

	}

	/**
	 * Used when no generator is given, so createChild() fails until a generator is set or
	 * inherited from a parent on attach.
	 */
	protected class NullKeyGenerator
		implements IKeyGenerator<K>
	{
		@Override
		public K generateKey()
		{
			throw new UnsupportedOperationException("No key generator was supplied during construction");
		}
	}

	@NotNull
	protected final Map<K, INode<K, T>> mChildren = new LinkedHashMap<K, INode<K, T>>();

	@NotNull
	private final IIterableFactory<Map.Entry<K, INode<K, T>>> mEntryIterableFactory = new DefaultEntryIterableFactory();

	@NotNull
	private final IIterableFactory<INode<K, T>> mIterableFactory = new DefaultNodeIterableFactory();

	@NotNull
	private final IKeyContainmentPolicy<K> mKeyContainmentPolicy = new DefaultKeyContainmentPolicy();

	@NotNull
	private IKeyGenerator<K> mKeyGenerator;

	private INode<K, T> mParent = null;

	/**
	 * Replaced by setParent: with the parent's policies on attach, and with new defaults on
	 * detach.
	 */
	@NotNull
	private ITreePolicies<K, T> mTreePolicies;

	/**
	 * Starts as null without going through the tree policies' value check.
	 */
	private T mValue = null;

	/**
	 * No-args constructor. The tree policies are inherited from connected Nodes.
	 * 
	 * Since the node has no parent, it uses the default tree policies.
	 */
	public Node()
	{
		super();
		mKeyGenerator = new NullKeyGenerator();
		mTreePolicies = new TreePolicies<K, T>();
	}

	/**
	 * Constructor with a given key generator. Any children added into the node will use this key
	 * generator. The tree policies are inherited from connected Nodes.
	 * 
	 * Since the node has no parent, it uses the default tree policies.
	 * 
	 * @param keyGenerator
	 *            The key generator to be used when generating keys in createChild.
	 */
	public Node(@NotNull IKeyGenerator<K> keyGenerator)
	{
		super();
		mTreePolicies = new TreePolicies<K, T>();
		mKeyGenerator = keyGenerator;
	}

	/**
	 * Constructor with given tree policies. Any children added into the node will use this tree policies.
	 * 
	 * @param iTreePolicies
	 *            the tree policies that dictate allowance of null nodes and duplicated keys.
	 */
	public Node(@NotNull ITreePolicies<K, T> iTreePolicies)
	{
		super();
		mKeyGenerator = new NullKeyGenerator();
		mTreePolicies = iTreePolicies;
	}

	/**
	 * Constructor with given tree policies and key generator. Any children added into the node will use
	 * these tree policies and this key generator.
	 * 
	 * @param keyGenerator
	 *            The key generator to be used when generating keys in createChild.
	 * @param iTreePolicies
	 *            the tree policies that dictate allowance of null nodes and duplicated keys.
	 */
	public Node(@NotNull ITreePolicies<K, T> iTreePolicies, @NotNull IKeyGenerator<K> keyGenerator)
	{
		super();
		mTreePolicies = iTreePolicies;
		mKeyGenerator = keyGenerator;
	}

	@Override
	public boolean containsChild(INode<K, T> nodeToFind)
	{
		try
		{
			// Compares by identity, so an equal but distinct node is not found; the exception
			// simply means false here.
			final K key = findChild(nodeToFind);
			return key != null;
		}
		catch(final NonExistingKeyException e)
		{
		}
		return false;

	}

	@Override
	public boolean containsChild(K key)
	{
		return mChildren.containsKey(key);
	}

	@Override
	public Map.Entry<K, INode<K, T>> createChild()
		throws DuplicatedKeyException, InvalidTreeStructureException
	{
		// The key comes from this node's generator; with NullKeyGenerator this throws
		// UnsupportedOperationException before any child is built.
		final K lNewKey = mKeyGenerator.generateKey();
		return new cEntry<K, T>(lNewKey, createChild(lNewKey));
	}

	@Override
	public INode<K, T> createChild(K key)
		throws DuplicatedKeyException, InvalidTreeStructureException
	{
		final INode<K, T> lNewNode = new Node<K, T>();
		// Throws DuplicatedKeyException for a key already in use, so this path never replaces an
		// existing child. setChild then attaches the new node, which takes on this node's policies
		// and generator.
		mKeyContainmentPolicy.validateAddKey(key, this);
		setChild(key, lNewNode);
		return lNewNode;
	}

	@Override
	public K findChild(INode<K, T> childToFind)
		throws NonExistingKeyException
	{
		for(final Map.Entry<K, INode<K, T>> lEntry : getEntryIterable(INode.IterationDirection.CHILDREN))
		{
			if(childToFind == lEntry.getValue())
			{
				return lEntry.getKey();
			}
		}
		throw new NonExistingKeyException();
	}

	@Override
	public INode<K, T> getChild(K key)
		throws NonExistingKeyException
	{
		// With the default policy a missing key throws rather than returning false, so the result
		// is either the child or an exception.
		if(mKeyContainmentPolicy.validateGetElement(key, this) == false)
		{
			return null;
		}
		else
		{
			return mChildren.get(key);
		}

	}

	@Override
	public int getChildCount()
	{
		return mChildren.size();
	}

	@Override
	public Iterable<java.util.Map.Entry<K, INode<K, T>>> getEntryIterable(INode.IterationDirection iterationDirection)
	{
		return mEntryIterableFactory.createIterable(iterationDirection);
	}

	@Override
	public IKeyContainmentPolicy<K> getKeyContainmentPolicy()
	{
		return mKeyContainmentPolicy;
	}

	@Override
	public IKeyGenerator<K> getKeyGenerator()
	{
		return mKeyGenerator;
	}

	@Override
	public Iterable<INode<K, T>> getNodeIterable(INode.IterationDirection direction)
	{
		return mIterableFactory.createIterable(direction);
	}

	@Override
	public INode<K, T> getOrCreateChild(K key)
	{
		try
		{
			// Checking the key first keeps both key-policy exceptions from firing. Any checked
			// exception still raised, such as one from the tree policies, is rethrown as
			// IllegalStateException.
			if(containsChild(key))
			{
				return getChild(key);
			}
			else
			{
				return createChild(key);
			}
		}
		catch(final Exception e)
		{
			assert false : "We should never hit this piece of code.";
			throw new IllegalStateException(e);
		}
	}

	@Override
	public INode<K, T> getParent()
	{
		return mParent;
	}

	@Override
	public ITreePolicies<K, T> getTreePolicies()
	{
		return mTreePolicies;
	}

	@Override
	public T getValue()
	{
		return mValue;
	}

	@Override
	public K removeChild(INode<K, T> nodeToRemove)
		throws NonExistingKeyException
	{
		// findChild throws NonExistingKeyException when the node is not, by identity, a child of
		// this one.
		final K lKey = findChild(nodeToRemove);
		removeChild(lKey);
		nodeToRemove.setParent(null);
		return lKey;
	}

	@Override
	public INode<K, T> removeChild(K key)
		throws NonExistingKeyException
	{
		// Detaching the removed node through setParent(null) also resets its tree policies to
		// defaults.
		mKeyContainmentPolicy.validateRemoveKey(key, this);
		INode<K, T> lRemovedNode = mChildren.remove(key);
		lRemovedNode.setParent(null);
		return lRemovedNode;
	}

	@Override
	public INode<K, T> setChild(K key, INode<K, T> child)
		throws InvalidTreeStructureException
	{
		// The tree policies may reject the add before anything changes.
		mTreePolicies.validateAddingChildNode(this);

		// Any existing child under the key is detached first. Because LinkedHashMap then places
		// the re-inserted key last, replacing a among children a, b, c gives the order b, c, a. A
		// missing key is the normal case, and its exception is ignored.
		try
		{
			// clear the node if it is already there
			removeChild(key);
		}
		catch(NonExistingKeyException e)
		{
		}

		// setParent copies this node's tree policies and key generator into the child before it is
		// put in the map.
		child.setParent(this);
		mChildren.put(key, child);

		return child;
	}

	@Override
	public void setKeyGenerator(IKeyGenerator<K> keyGenerator)
	{
		this.mKeyGenerator = keyGenerator;
	}

	@Override
	public void setParent(INode<K, T> parentNode)
	{
		mParent = parentNode;

		// On attach, both the policies and the key generator come from the parent; on detach, only
		// the policies are reset to defaults and the generator is kept.
		if(mParent != null)
		{
			setTreePolicies(mParent.getTreePolicies());
			setKeyGenerator(mParent.getKeyGenerator());
		}
		else
		{
			setTreePolicies(new TreePolicies<K, T>());
		}
	}

	@Override
	public void setTreePolicies(ITreePolicies<K, T> iTreePolicies)
	{
		this.mTreePolicies = iTreePolicies;
	}

	@Override
	public void setValue(T newValue)
		throws InvalidValueException
	{
		// Checked against the current policies; if the value is rejected, the old value stays.
		mTreePolicies.validateValue(newValue, this);
		mValue = newValue;
	}

	private void copyNode(INode<K, T> iSrcNode, INode<K, T> iDstNode, IValueCopyStrategy<T> iValueCopyStrategy)
		throws InvalidValueException, DuplicatedKeyException, InvalidTreeStructureException
	{
		// Source settings are copied before the value, so setValue checks it against the source's
		// policies. Each child is made with createChild, which attaches it and makes it inherit
		// from the destination, then the recursion overwrites it with the source child's settings;
		// keys keep their source order.
		iDstNode.setKeyGenerator(iSrcNode.getKeyGenerator());
		iDstNode.setTreePolicies(iSrcNode.getTreePolicies());
		iDstNode.setValue(iValueCopyStrategy.copy(iSrcNode.getValue()));

		for(Map.Entry<K, INode<K, T>> lEntry : iSrcNode.getEntryIterable(INode.IterationDirection.CHILDREN))
		{
			INode<K, T> lNewChild = iDstNode.createChild(lEntry.getKey());
			copyNode(lEntry.getValue(), lNewChild, iValueCopyStrategy);
		}
	}

	@Override
	public INode<K, T> copy()
	{
		IValueCopyStrategy<T> lValueCopyStrategy = new IValueCopyStrategy<T>()
		{
			@Override
			public T copy(T t)
			{
				// Identity copy, so the copied tree shares value objects with the source.
				return t;
			}
		};
		return copy(lValueCopyStrategy);
	}

	@Override
	public INode<K, T> copy(IValueCopyStrategy<T> valueCopyStrategy)
	{
		try
		{
			// The new root has no parent, and checked exceptions from the policies during copying
			// come back as IllegalStateException.
			Node<K, T> lDstNode = new Node<K, T>();
			copyNode(this, lDstNode, valueCopyStrategy);
			return lDstNode;
		}
		catch(Exception e)
		{
			assert false : "Should get here";
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void removeAll()
	{
		// Goes straight to the map, so no key-policy or tree-policy check runs.
		this.mChildren.clear();
	}

}
