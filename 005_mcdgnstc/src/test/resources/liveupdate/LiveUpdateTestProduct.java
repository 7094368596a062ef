package com.ralrerix.tools.mcdgnstc.plugins.pd;

/**
 * Test data for the live update and census runs: detects the "Live Update Test Product" on every
 * machine. Compiled into the plugins folder of a node, not part of the build.
 */
public class LiveUpdateTestProduct implements com.ralrerix.tools.mcdgnstc.pluginapi.ProductDetectorPlugIn {
	public String ProductName() {
		return "Live Update Test Product";
	}

	public boolean Installed() {
		return true;
	}
}
