package com.ralrerix.tools.mautils.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * The administrator is root: the process's effective user and groups from /proc/self/status decide.
 */
public class PrivilegesDetectorTest {

	/** The fields of a /proc/self/status line, without its name. */
	private static List<String> status(String iName) throws Exception {
		for (String lLine : Files.readAllLines(Paths.get("/proc/self/status"))) {
			if (lLine.startsWith(iName + ":")) {
				return Arrays.asList(lLine.substring(iName.length() + 1).trim().split("\\s+"));
			}
		}
		throw new AssertionError(iName + " not in /proc/self/status");
	}

	@Test
	public void adminIsRoot() throws Exception {
		assertTrue(PrivilegesDetector.isLibraryAvailable());
		// the second field is the effective id
		assertEquals("0".equals(status("Uid").get(1)), PrivilegesDetector.isUserAdmin());
		assertEquals("0".equals(status("Gid").get(1)) || status("Groups").contains("0"), PrivilegesDetector.isUserAdminGroup());
	}
}
