/*
 * Keeps the type and subtype given at construction and returns them. cast is unchecked, so a wrong
 * object fails with ClassCastException only where the caller uses it as T.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.repository;

public abstract class RepositoryObjectFactoryAbstract<T extends RepositoryObject> implements IRepositoryObjectFactory<T> {
	RepositoryObjectType
	mType;
	RepositoryObjectSubType
	mSubType;

	public RepositoryObjectFactoryAbstract(RepositoryObjectType iType, RepositoryObjectSubType iSubType) {
		mType = iType;
		mSubType = iSubType;
	}

	public T cast(RepositoryObject object) {
		return (T) object;
	}

	@Override
	public RepositoryObjectSubType getObjectSubType() {
		return mSubType;
	}

	@Override
	public RepositoryObjectType getObjectType() {
		return mType;
	}

}
