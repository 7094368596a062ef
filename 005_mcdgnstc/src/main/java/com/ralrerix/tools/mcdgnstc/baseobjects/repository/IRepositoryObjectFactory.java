/*
 * Supplies the type and subtype that select stored objects and narrows a loaded RepositoryObject
 * to T.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.repository;

public interface IRepositoryObjectFactory<T extends RepositoryObject> {

	public abstract T cast(RepositoryObject object);

	public abstract RepositoryObjectType getObjectType();

	public abstract RepositoryObjectSubType getObjectSubType();

}
