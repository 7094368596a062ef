/*
 * Bundles the three validation policies a tree consults (key containment, value containment and
 * structure) into one object that itself implements all three interfaces. Each field starts as a
 * nested no-op policy, and the constructors or setters swap in real ones. Every validate method
 * just forwards to the matching held policy, so any exception that policy throws reaches the
 * caller unchanged. A replaced policy applies from the next call on.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.impl;

import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.INode;
import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.policies.DuplicatedKeyException;
import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.policies.IKeyContainmentPolicy;
import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.policies.IStructurePolicy;
import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.policies.ITreePolicies;
import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.policies.IValueContainmentPolicy;
import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.policies.InvalidTreeStructureException;
import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.policies.InvalidValueException;
import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.policies.NonExistingKeyException;
import com.sun.istack.internal.NotNull;

public class TreePolicies<K, T> implements ITreePolicies<K, T> {
	
	/**
	 * Backs validateAddKey, validateGetElement and validateRemoveKey; the no-op default means
	 * those calls accept every key until a real policy is set.
	 */
	@NotNull
	private IKeyContainmentPolicy<K> mKeyPolicy = new NullKeyPolicy<K>(); //start with default empty implementations
	/**
	 * Consulted only by validateAddingChildNode; the default allows any child.
	 */
	@NotNull
	private IStructurePolicy<T> mStructurePolicy= new NullStructurePolicy<T>();
	/**
	 * Consulted only by validateValue; the default accepts any value.
	 */
	@NotNull
	private IValueContainmentPolicy<T> mValuePolicy = new NullValuePolicy<T>();
	
	/**
	 * Keeps all three no-op defaults.
	 */
	public TreePolicies(){
		super();
	}
	
	/**
	 * The one-argument overloads differ only by parameter type, so the compiler picks one by the
	 * argument's static type; a bare null literal matches all three and will not compile without a
	 * cast.
	 */
	public TreePolicies(@NotNull IKeyContainmentPolicy<K> iKeyPolicy){
		super();
		mKeyPolicy = iKeyPolicy;
	}
	
	public TreePolicies(@NotNull IValueContainmentPolicy<T> iValuePolicy){
		super();
		mValuePolicy = iValuePolicy;
	}
	
	public TreePolicies(@NotNull IStructurePolicy<T> iStructurePolicy){
		super();
		mStructurePolicy= iStructurePolicy;
	}
	
	public TreePolicies(@NotNull IKeyContainmentPolicy<K> iKeyPolicy, @NotNull IValueContainmentPolicy<T> iValuePolicy){
		super();
		mKeyPolicy = iKeyPolicy;
		mValuePolicy = iValuePolicy;
	}
	
	public TreePolicies(@NotNull IKeyContainmentPolicy<K> iKeyPolicy, @NotNull IStructurePolicy<T> iStructurePolicy){
		super();
		mKeyPolicy = iKeyPolicy;
		mStructurePolicy= iStructurePolicy;
	}
	
	public TreePolicies(@NotNull IValueContainmentPolicy<T> iValuePolicy, @NotNull IStructurePolicy<T> iStructurePolicy){
		super();
		mValuePolicy = iValuePolicy;
		mStructurePolicy= iStructurePolicy;
	}
	
	public TreePolicies(@NotNull IKeyContainmentPolicy<K> iKeyPolicy,
					    @NotNull IValueContainmentPolicy<T> iValuePolicy,
					    @NotNull IStructurePolicy<T> iStructurePolicy){
		super();
		mKeyPolicy = iKeyPolicy;
		mValuePolicy = iValuePolicy;
		mStructurePolicy= iStructurePolicy;
	}

	@Override
	public IKeyContainmentPolicy<K> getKeyPolicy() {
		return mKeyPolicy;
	}

	@Override
	public IStructurePolicy<T> getStructurePolicy() {
		return mStructurePolicy;
	}

	@Override
	public IValueContainmentPolicy<T> getValuePolicy() {
		return mValuePolicy;
	}

	/**
	 * Replaces the delegate outright; the forwarding methods read the field on every call, so the
	 * new policy governs the next validation.
	 */
	@Override
	public void setKeyPolicy(IKeyContainmentPolicy<K> externalPolicy) {
		mKeyPolicy = externalPolicy;
	}

	@Override
	public void setStructurePolicy(IStructurePolicy<T> iStructurePolicy) {
		mStructurePolicy= iStructurePolicy;
	}
	
	@Override
	public void setValuePolicy(IValueContainmentPolicy<T> iValuePolicy) {
		mValuePolicy = iValuePolicy;
	}

	/**
	 * Accepts every key: the add and remove checks never throw, and the get check always returns
	 * true.
	 */
	public static class NullKeyPolicy<K> implements IKeyContainmentPolicy<K>{

		@Override
		public void validateAddKey(K key,INode<K, ?> nodeToValidate) throws DuplicatedKeyException {
			//null implementation
		}

		@Override
		public boolean validateGetElement(K key,INode<K, ?> nodeToValidate) throws NonExistingKeyException {
			//null implementation
			return true;
		}

		@Override
		public void validateRemoveKey(K key,INode<K, ?> nodeToValidate) throws NonExistingKeyException {
			//null implementation
		}
		
	}
	
	/**
	 * Allows any child node; it declares no checked exception, which narrowing the interface's
	 * throws clause permits.
	 */
	public static class NullStructurePolicy<T> implements IStructurePolicy<T>{

		@Override
		public void validateAddingChildNode(INode<?, T> nodeToValidate){
			//null implementation			
		}
		
	}
	
	/**
	 * Accepts any value for any node.
	 */
	public static class NullValuePolicy<T> implements IValueContainmentPolicy<T>{

		@Override
		public void validateValue(T valueType, INode<?, T> node)
				throws InvalidValueException {
			//null implementation				
		}		
	}

	/**
	 * Any DuplicatedKeyException from the key policy propagates unchanged.
	 */
	@Override
	public void validateAddKey(K key, INode<K, ?> iNodeToValidate) throws DuplicatedKeyException {
		mKeyPolicy.validateAddKey(key, iNodeToValidate);		
	}

	/**
	 * Passes back the key policy's result, which is true under the default NullKeyPolicy.
	 */
	@Override
	public boolean validateGetElement(K key, INode<K, ?> iNodeToValidate) throws NonExistingKeyException {
		return mKeyPolicy.validateGetElement(key, iNodeToValidate);		
	}

	@Override
	public void validateAddingChildNode(INode<?, T> iNodeToValidate) throws InvalidTreeStructureException {
		mStructurePolicy.validateAddingChildNode(iNodeToValidate);		
	}

	@Override
	public void validateRemoveKey(K key, INode<K, ?> iNodeToValidate) throws NonExistingKeyException {
		mKeyPolicy.validateRemoveKey(key, iNodeToValidate);		
	}
	
	@Override
	public void validateValue(T iNewValue, INode<?, T> iNodeToValidate) throws InvalidValueException{
		mValuePolicy.validateValue(iNewValue, iNodeToValidate);	
	}

	

}
