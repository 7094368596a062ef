package com.ralrerix.tools.mcdgnstc.pluginapi;

/**
 * Implemented per product to report its name and whether it is installed on the local machine.
 */
public interface ProductDetectorPlugIn
{
	public String ProductName();
	
	public boolean Installed();
}
