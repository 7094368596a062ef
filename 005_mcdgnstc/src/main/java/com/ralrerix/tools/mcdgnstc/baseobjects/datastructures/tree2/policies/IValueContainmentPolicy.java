package com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.policies;

import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.INode;
import com.sun.istack.internal.NotNull;

/**
 * Interface that creates an structure for validating values for Nodes.
 * The aim of this interface is to validate any object type inserted as a value  into the tree
 * @param <T> the type the policy will be checking
 */
public interface IValueContainmentPolicy<T> {
	
	/**
	 * Validates a value before it is stored in the given node; rejects it by throwing
	 * InvalidValueException.
	 */
	void validateValue(T valueType, @NotNull INode<?, T> node) throws InvalidValueException;

}
