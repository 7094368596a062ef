/*
 * Produces keys as random UUID strings, a fresh 36-character hyphenated value on each call.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.impl;

import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.IKeyGenerator;

import java.util.UUID;

public class UUIDKeyGenerator implements IKeyGenerator<String>{

	@Override
	public String generateKey() {	
	     return UUID.randomUUID().toString();
	}

}
