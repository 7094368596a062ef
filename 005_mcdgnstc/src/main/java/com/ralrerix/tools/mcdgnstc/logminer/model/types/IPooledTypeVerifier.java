/*
 * Extends the type verifier contract with access to a pool.
 */
package com.ralrerix.tools.mcdgnstc.logminer.model.types;

import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.IPool;

public interface IPooledTypeVerifier extends ITypeVerifier {
	
	public IPool<?> getPool();

}
