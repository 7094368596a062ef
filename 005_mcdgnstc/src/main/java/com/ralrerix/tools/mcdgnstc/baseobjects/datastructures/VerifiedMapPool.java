/*
 * Caches verified values in a caller-supplied map behind a read-write lock. get first looks up the
 * object under the read lock and returns any cached value. On a miss it asks the ITypeVerifier for
 * a value outside any lock, then stores that value under the write lock keyed by the same object.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.datastructures;

import com.ralrerix.tools.mcdgnstc.logminer.model.types.ITypeVerifier;
import com.ralrerix.tools.mcdgnstc.logminer.model.types.TypeMismatchException;

import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class VerifiedMapPool<K, T> implements IPool<T> {
	private final Map<K, T> mMapImpl;
	private final ReentrantReadWriteLock mRWLock;
	private final ITypeVerifier mVerifier;	

	public VerifiedMapPool(Map<K, T> iMapImpl, ITypeVerifier iVerifier) {
		mMapImpl = iMapImpl;
		mRWLock = new ReentrantReadWriteLock();
		mVerifier = iVerifier;
	}

	@Override
	@SuppressWarnings("unchecked")
	public T get(Object iT) throws TypeMismatchException {
		mRWLock.readLock().lock();
		try {
			T lPooled = null;
			// A stored null counts as absent, so a verifier that returns null is called again on
			// every get for that key.
			if ((lPooled = mMapImpl.get(iT)) != null) {
				return lPooled;
			}
		} finally {
			mRWLock.readLock().unlock();
		}
		// Verifying without a lock lets two threads that miss on the same key both verify it; the
		// later put replaces the earlier one, and each caller gets its own result.
		T lNewVerified = (T)mVerifier.getVerifiedType(iT);
		mRWLock.writeLock().lock();
		try {
			// The unchecked cast to K is not checked at runtime, so any object passed to get
			// becomes a map key.
			mMapImpl.put((K)iT, lNewVerified);
			return lNewVerified;
		} finally {
			mRWLock.writeLock().unlock();
		}
	}
	
	@Override
	public int size() {
		mRWLock.readLock().lock();
		try {
			return mMapImpl.size();
		} finally {
			mRWLock.readLock().unlock();
		}
	}
	
	@Override
	public void clear() {
		mRWLock.writeLock().lock();
		try {
			mMapImpl.clear();
		} finally {
			mRWLock.writeLock().unlock();
		}
	}

	@Override
	public boolean isEmpty() {
		mRWLock.readLock().lock();
		try {
			return mMapImpl.isEmpty();
		} finally {
			mRWLock.readLock().unlock();
		}
	}
}
