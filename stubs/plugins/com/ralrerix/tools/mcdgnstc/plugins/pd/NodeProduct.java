package com.ralrerix.tools.mcdgnstc.plugins.pd;

// Stand-in for the maker's product detectors, which come with a Health Center Update: detects the
// product "Diagnostics Node", the node itself, installed where the node's folder holds its
// ConfigWiz.xml.

import com.ralrerix.tools.mcdgnstc.pluginapi.ProductDetectorPlugIn;
import com.ralrerix.tools.mcdgnstc.pluginapi.StateContainer;

import java.io.File;

public class NodeProduct implements ProductDetectorPlugIn
{
	public static final String PRODUCT_NAME = "Diagnostics Node";

	public String ProductName()
	{
		return PRODUCT_NAME;
	}

	public boolean Installed()
	{
		return new File(StateContainer.GetGlobalState().GetState("WorkingPath", ""), "ConfigWiz.xml").isFile();
	}
}
