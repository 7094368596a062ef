/*
 * Pool contract: get returns an entry for a lookup object and may raise TypeMismatchException.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.datastructures;

import com.ralrerix.tools.mcdgnstc.logminer.model.types.TypeMismatchException;

public interface IPool<T> {
	public T get(Object iT) throws TypeMismatchException;
	public int size();
	public void clear();
	public boolean isEmpty();
}
