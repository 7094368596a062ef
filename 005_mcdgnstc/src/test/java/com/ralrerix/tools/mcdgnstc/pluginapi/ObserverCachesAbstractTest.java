package com.ralrerix.tools.mcdgnstc.pluginapi;

import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.junit.Test;

/**
 * The caches that observers keep under a shared lock.
 */
public class ObserverCachesAbstractTest
{
	@Test
	public void aCollectionCacheOfASetGivesItsElements()
	{
		ObserverCachesAbstract.CollectionCacheProtector<HashSet<String>, String> lCache =
				new ObserverCachesAbstract.CollectionCacheProtector<HashSet<String>, String>(new ReentrantReadWriteLock());
		lCache.SetT(new HashSet<String>(Arrays.asList("AG1", "SN1")));

		assertTrue(lCache.GetT().contains("AG1"));
	}
}
