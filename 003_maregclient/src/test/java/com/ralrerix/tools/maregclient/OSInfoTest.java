package com.ralrerix.tools.maregclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

/**
 * OSInfo and CPUInfo report this machine's facts, checked against the JVM and /proc.
 */
public class OSInfoTest {

	private static long meminfoKB(String iKey) throws Exception {
		for (String lLine : Files.readAllLines(Paths.get("/proc/meminfo"))) {
			if (lLine.startsWith(iKey + ":")) {
				return Long.parseLong(lLine.replaceAll("[^0-9]", ""));
			}
		}
		throw new AssertionError(iKey + " not in /proc/meminfo");
	}

	@Test
	public void osFactsAreThisMachines() throws Exception {
		OSInfo lOSInfo = new OSInfo();
		try {
			assertEquals(System.getProperty("os.name"), lOSInfo.getOsName());
			assertEquals(System.getProperty("os.version"), lOSInfo.getOsVersion());
			if ("64".equals(System.getProperty("sun.arch.data.model"))) {
				assertEquals(64, lOSInfo.getOsBitSize());
			}
			assertEquals(meminfoKB("MemTotal") / 1024, lOSInfo.getTotalPhysicalMemory());
			assertEquals((meminfoKB("MemTotal") + meminfoKB("SwapTotal")) / 1024, lOSInfo.getVirtualMemory());

			String lHostId = lOSInfo.getUniqueHostIdentifier();
			assertEquals(MARegDefinitions.MAREG_OK, lOSInfo.checkUniqueHostIdentifier(lHostId));
			assertEquals(MARegDefinitions.MAREG_HOST_ID_MISMATCH, lOSInfo.checkUniqueHostIdentifier(lHostId + "0"));
		} finally {
			lOSInfo.release();
		}
	}

	@Test
	public void cpuCountsAreThisMachines() throws Exception {
		long lLogicalCpus = Files.readAllLines(Paths.get("/proc/cpuinfo")).stream()
				.filter(l -> l.matches("processor\\s*:.*")).count();
		OSInfo lOSInfo = new OSInfo();
		CPUInfo lCPUInfo = new CPUInfo();
		try {
			int lReachable = lCPUInfo.countAvailablePhysicalCpus2();
			int lTotal = lOSInfo.getTotalPhysicalCpuCount();
			assertTrue(lReachable + " reachable, " + lTotal + " in all", 1 <= lReachable && lReachable <= lTotal);
			assertTrue(lTotal + " physical, " + lLogicalCpus + " logical", lTotal <= lLogicalCpus);
			// with hyper-threading off every logical CPU is a core of its own
			if (lCPUInfo.getHyperThreadingSupport() == 0) {
				assertEquals(lLogicalCpus, lTotal);
			}
			if ("64".equals(System.getProperty("sun.arch.data.model"))) {
				assertEquals(64, lCPUInfo.getProcessorBitSize());
			}
		} finally {
			lCPUInfo.release();
			lOSInfo.release();
		}
	}
}
