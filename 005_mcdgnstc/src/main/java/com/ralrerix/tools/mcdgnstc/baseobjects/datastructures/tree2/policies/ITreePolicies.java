package com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.policies;

/**
 * Combines the three policy kinds so a single object can both hold the current policies and be
 * used directly as a validator.
 */
public interface ITreePolicies<K, T> extends IKeyContainmentPolicy<K>, IValueContainmentPolicy<T>, IStructurePolicy<T> {
	
	/**
	 * Retrieves the current validation policy for the tree
	 * @return the current IKeyContainmentPolicy 
	 */
	IKeyContainmentPolicy<K> getKeyPolicy();
	
	/**
	 * Sets the key policy
	 * @param externalPolicy
	 */
	void setKeyPolicy(IKeyContainmentPolicy<K> externalPolicy);
	
	/**
	 * Retrieves the current value policy for the tree
	 * @return the current IValueContainmentPolicy 
	 */
	IValueContainmentPolicy<T> getValuePolicy();
	
	/**
	 * Sets the value policy
	 * @param externalPolicy
	 */
	void setValuePolicy(IValueContainmentPolicy<T> externalPolicy);
	
	/**
	 * Retrieves the current structure policy for the tree
	 * @return the current IStructurePolicy 
	 */
	IStructurePolicy<T> getStructurePolicy();
	
	/**
	 * Sets the structure policy
	 * @param externalPolicy
	 */
	void setStructurePolicy(IStructurePolicy<T> externalPolicy);
	
}
