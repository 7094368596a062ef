/*
 * Exposes the child nodes held as a map's values as an Iterable, yielding them in the map's own
 * iteration order and reading the map live on each iteration.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.impl;

import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.INode;

import java.util.Iterator;
import java.util.Map;

public class MapIterable<K, T>
	implements Iterable<INode<K, T>>
{
	protected final Map<K, INode<K, T>> mMap;

	public MapIterable(Map<K, INode<K, T>> mMapToIterate)
	{
		mMap = mMapToIterate;
	}

	@Override
	public Iterator<INode<K, T>> iterator()
	{
		return mMap.values().iterator();
	}
}
