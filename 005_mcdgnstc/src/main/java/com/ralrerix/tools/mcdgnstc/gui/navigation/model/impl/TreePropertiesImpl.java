/*
 * Wraps one log-properties object for a tree node; the no-argument constructor supplies a fresh
 * default one whose type is the reserved log type.
 */
package com.ralrerix.tools.mcdgnstc.gui.navigation.model.impl;

import com.ralrerix.tools.mcdgnstc.gui.navigation.model.LogProperties;
import com.ralrerix.tools.mcdgnstc.gui.navigation.model.TreeProperties;

public class TreePropertiesImpl implements TreeProperties {
	
	private final LogProperties mLogProperties;

	public TreePropertiesImpl() {
		this.mLogProperties = new LogPropertiesImpl();
	}

	public TreePropertiesImpl(LogProperties iLogProperties) {
		this.mLogProperties = iLogProperties;
	}
	
	public LogProperties getLogProperties() {
		return mLogProperties;
	}

}
