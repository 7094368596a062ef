/*
 * Keeps a keyed tree node: children in a HashMap by key, a parent link, and a value whose changes
 * go to java.util.Observable observers. setParent and setChild call each other to keep both sides
 * of a link in step, and the identity check in setParent ends that recursion after one round.
 * equals compares the two values and then the children key by key, recursing through whole
 * subtrees.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree.impl;

import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.INode;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.observer.nontypesafe.IEvent;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.observer.nontypesafe.impl.Event;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Observable;
import java.util.Set;

public class Node<K, T> extends Observable implements INode<K, T> {
	/**
	 * A HashMap, so the order of children, keys and entries returned by the iterators is
	 * unspecified.
	 */
	Map<K, INode<K, T>> mChildren = new HashMap<K, INode<K, T>>();
	private INode<K, T> mParent;
	private T mValue;

	@SuppressWarnings("unchecked")
	public INode<K, T> getOrCreateChild(K key) {
		// An existing key returns the child already there, so repeated calls with one key yield
		// the same node.
		if (mChildren.containsKey(key))
			return mChildren.get(key);

		INode<K, T> lOut = new Node<K, T>();
		mChildren.put(key, lOut);
		// Trace: the child is put under key, setParent stores this and calls setChild, which puts
		// the same pair again and calls setParent, now a no-op because mParent is already this.
		lOut.setParent(this, key);
		return lOut;
	}

	public Iterator<Map.Entry<K, INode<K, T>>> iterator() {
		return mChildren.entrySet().iterator();
	}

	@Override
	public INode<K, T> getParent() {
		return mParent;
	}

	@Override
	public void setParent(INode<K, T> parent, K key) {
		// Without this identity check, setParent and setChild would keep calling each other.
		if (mParent != parent) {
			mParent = parent;

			mParent.setChild(this, key);
		}
	}

	@Override
	public void setChild(INode<K, T> child, K key) {
		// Replaces any child already stored under key in this map.
		mChildren.put(key, child);

		child.setParent(this, key);
	}

	@Override
	public INode<K, T> getChild(K key) {
		return mChildren.get(key);
	}

	@SuppressWarnings("unchecked")
	public boolean equals(Object o) {
		if (o == this)
			return true;

		if (o == null || !(o instanceof INode))
			return false;

		INode<K, T> lYourNode = (INode<K, T>) o;

		T lMyValue = getValue();
		T lYourValue = lYourNode.getValue();

		if ((lMyValue != null && lYourValue == null)
				|| (lMyValue == null && lYourValue != null))
			return false;

		if (lMyValue != null && lYourValue != null)
			if (!lMyValue.equals(lYourValue))
				return false;

		Set<K> lMyKeys = getKeys();
		Set<K> lYourKeys = lYourNode.getKeys();

		// Key sets must contain each other, so order does not matter; a key present on only one
		// side makes the nodes unequal.
		if (lMyKeys.containsAll(lYourKeys) && lYourKeys.containsAll(lMyKeys)) {
			for (K key : lYourKeys) {
				INode<K, T> lYourChild = lYourNode.getChild(key);
				INode<K, T> lMyChild = getChild(key);

				// Recursive, so equality holds only when every descendant value and key matches.
				if (!lMyChild.equals(lYourChild))
					return false;
			}
		} else
			return false;

		return true;
	}

	public int hashCode() {
		assert false : "Hash code hasn't been defined";
		return 42;
	}

	@Override
	public Iterator<INode<K, T>> childrenIterator() {
		return mChildren.values().iterator();
	}

	@Override
	public Collection<INode<K, T>> getChildren() {
		return mChildren.values();
	}

	@Override
	public Set<K> getKeys() {
		return mChildren.keySet();
	}

	@Override
	public T getValue() {
		return mValue;
	}

	@Override
	public void setValue(T t) {
		this.mValue = t;

		notifyValueChanged(t);

	}
	
	/**
	 * setChanged must come before notifyObservers, or Observable skips the observers; the event
	 * carries the new value as its only argument and is sent even if the value did not change.
	 */
	protected void notifyValueChanged(T t)
	{
		IEvent lEvent =  new Event(
				1, null, new Object[] { t });	
		
		setChanged();
		notifyObservers(lEvent);
	}



}
