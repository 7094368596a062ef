/*
 * Declares the contract of a keyed tree node: children stored under keys of type K, one value of
 * type T, an optional parent, pluggable key generation and tree policies, plus iteration and
 * copying. Structural operations report failure through checked exceptions for duplicated keys,
 * invalid tree structure, invalid values and missing keys.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2;

import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.policies.DuplicatedKeyException;
import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.policies.IKeyContainmentPolicy;
import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.policies.ITreePolicies;
import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.policies.InvalidTreeStructureException;
import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.policies.InvalidValueException;
import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.policies.NonExistingKeyException;

import java.util.Map;

public interface INode<K, T>
{
    /**
     * The keyless form returns a key-and-node entry so the caller learns which key the new child
     * got.
     */
    Map.Entry<K, INode<K, T>> createChild() throws DuplicatedKeyException,
        InvalidTreeStructureException;

    INode<K, T> createChild(K iKey) throws DuplicatedKeyException,
        InvalidTreeStructureException;

    /**
     * Find a child
     * 
     * @param node
     * @return the stored key for node
     */
    K findChild(INode<K, T> node) throws NonExistingKeyException;

    /**
     * Unlike getOrCreateChild, an unknown key is reported by throwing NonExistingKeyException
     * rather than by creating a node.
     */
    INode<K, T> getChild(K iKey) throws NonExistingKeyException;

    public boolean containsChild(INode<K, T> iNode);

    public boolean containsChild(K iKey);

    int getChildCount();

    public Iterable<Map.Entry<K, INode<K, T>>> getEntryIterable(
        IterationDirection iIterationDirection);

    public IKeyContainmentPolicy<K> getKeyContainmentPolicy();

    public IKeyGenerator<K> getKeyGenerator();

    public Iterable<INode<K, T>> getNodeIterable(
        IterationDirection iIterationDirection);

    /**
     * Returns a node and creates it if necessary. This method is part of the
     * behavior needed to create a dimensional tree
     * 
     * @param iKey
     */
    INode<K, T> getOrCreateChild(K iKey);

    /**
     * May be null
     */
    INode<K, T> getParent();

    public ITreePolicies<K, T> getTreePolicies();

    T getValue();

    /**
     * The two removeChild overloads return the other half of the pair: the key when given a node,
     * the node when given a key.
     */
    K removeChild(INode<K, T> node) throws NonExistingKeyException;

    INode<K, T> removeChild(K key) throws NonExistingKeyException;

	INode<K,T> setChild(K key, INode<K, T> node)
			throws InvalidTreeStructureException;

    void setKeyGenerator(IKeyGenerator<K> iKeyGenerator);

    void setValue(T t) throws InvalidValueException;

    void removeAll();

    void setParent(INode<K, T> node);

    void setTreePolicies(ITreePolicies<K, T> iTreePolicies);

    INode<K, T> copy();

    /**
     * The strategy maps each value to its copy; the overload without one leaves value copying to
     * the implementation.
     */
    INode<K, T> copy(IValueCopyStrategy<T> iValueCopyStrategy);

    /**
     * Selects what the entry and node iterables walk: only the direct children, or a pre-order
     * traversal.
     */
    enum IterationDirection
    {
        CHILDREN, PRE_ORDER_TRAVERSE
    }

    public interface IValueCopyStrategy<T>
    {
        public T copy(T iT);
    }
}
