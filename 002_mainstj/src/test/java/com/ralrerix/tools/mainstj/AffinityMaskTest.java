package com.ralrerix.tools.mainstj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Affinity masks over this machine's reachable physical CPUs, in the "p" + one '0'/'1' per CPU form.
 */
public class AffinityMaskTest {

	private static String mask(int iCount, int iSelected) {
		StringBuilder lMask = new StringBuilder("p");
		for (int i = 0; i < iCount; i++) {
			lMask.append(i == iSelected ? '1' : '0');
		}
		return lMask.toString();
	}

	@Test
	public void maskOfFirstCpuMovesAlong() {
		int lCount = ProcessAffinity.jniCountAvailablePhysicalCpus();
		assertTrue(lCount >= 1 && lCount <= Runtime.getRuntime().availableProcessors() * 4);

		AffinityMask lMask = new AffinityMask(0);
		assertEquals(lCount, lMask.getPhysicalCpuCount());
		assertEquals(mask(lCount, 0), lMask.getSerializedAffinity());

		lMask.adjustAffinity(1);
		assertEquals(mask(lCount, 1 % lCount), lMask.getSerializedAffinity());
	}
}
