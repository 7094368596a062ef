/*
 * Produces keys of type K on demand through generateKey.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2;

public interface IKeyGenerator<K>
{
    public K generateKey();
}
