package com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.policies;

import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.INode;
import com.sun.istack.internal.NotNull;

/**
 * Decides whether a node may be added as a child; rejects it by throwing
 * InvalidTreeStructureException.
 */
public interface IStructurePolicy<T> {
	
	/**
	 * Validates the adding of a node into the tree
	 * @param nodeToValidate
	 * @throws InvalidTreeStructureException
	 */
	void validateAddingChildNode(@NotNull INode<?, T> nodeToValidate) throws InvalidTreeStructureException;

}
