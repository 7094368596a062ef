/*
 * Supplies an Iterable over T for a given INode.IterationDirection.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2;

public interface IIterableFactory<T>
{
    public Iterable<T> createIterable(INode.IterationDirection iIterationDirection);
}
