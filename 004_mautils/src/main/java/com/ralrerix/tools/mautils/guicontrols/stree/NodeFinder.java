package com.ralrerix.tools.mautils.guicontrols.stree;

import java.util.List;

/**
 * Finds the population path of a node
 *
 */
public interface NodeFinder {
	/**
	 * Returns the population path to the child with the given identifier
	 * @param oKey the identifier of the child
	 * @return the path, or null if the child was not found
	 */
	public List pathToChild(Object oKey);
}
