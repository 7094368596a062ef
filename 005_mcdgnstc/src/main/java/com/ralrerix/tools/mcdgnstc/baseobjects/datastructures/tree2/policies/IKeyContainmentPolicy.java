package com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.policies;

import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.INode;

/**
 * Checks key operations on a node; an implementation signals a violation by throwing rather than
 * by returning a status, except for lookups.
 */
public interface IKeyContainmentPolicy<K> {

	/**
	 * Validation between key and node being checked.
	 * @param key the key to validate
	 * @param nodeToValidate the node to be validated.
	 * @throws DuplicatedKeyException
	 */
	void validateAddKey(K key, INode<K, ?> nodeToValidate) throws DuplicatedKeyException;
	
	/**
	 * Validation when getting an element from a key.
	 * @param key the key to validate
	 * @param nodeToValidate the node to be validated.
	 * @throws NonExistingKeyException
	 */
	boolean validateGetElement(K key, INode<K, ?> nodeToValidate) throws NonExistingKeyException;
	
	/**
	 * Validation when removing an element from a key.
	 * @param key the key to validate
	 * @param nodeToValidate the node to be validated.
	 * @throws NonExistingKeyException
	 */
	void validateRemoveKey(K key, INode<K, ?> nodeToValidate) throws NonExistingKeyException;

}
