/*
 * Verifies a value by looking it up in a pool: the result is what the pool's get returns. The pool
 * is also available to callers.
 */
package com.ralrerix.tools.mcdgnstc.logminer.model.types.impl;

import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.IPool;
import com.ralrerix.tools.mcdgnstc.logminer.model.types.IPooledTypeVerifier;
import com.ralrerix.tools.mcdgnstc.logminer.model.types.TypeMismatchException;

public class PooledTypeVerifier implements IPooledTypeVerifier {

    private final IPool<?> mPool;

    public PooledTypeVerifier(IPool<?> iPool) {
        mPool = iPool;
    }

    public Object getVerifiedType(Object o) throws TypeMismatchException {
        return mPool.get(o);
    }

    public IPool<?> getPool() {
        return mPool;
    }

}
