/*
 * Generic tree node contract: each node holds one value, knows its parent, reaches children by
 * key, iterates as key-to-child entries and can be observed.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.datastructures;

import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.observer.nontypesafe.IObservable;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public interface INode<K, T> extends Iterable<Map.Entry<K, INode<K, T>>>, IObservable {

	public static final int E_VALUE_CHANGED = 1;

	public INode<K, T> getOrCreateChild(K iKey);

	public INode<K, T> getParent();

	/**
	 * The key names the slot this node occupies in the given parent.
	 */
	public void setParent(INode<K, T> iParent, K iKey);

	public void setChild(INode<K, T> iChild, K iKey);

	public INode<K, T> getChild(K iKey);

	public Collection<INode<K, T>> getChildren();

	public Iterator<INode<K, T>> childrenIterator();

	public void setValue(T iValue);

	public T getValue();

	public Set<K> getKeys();
}
