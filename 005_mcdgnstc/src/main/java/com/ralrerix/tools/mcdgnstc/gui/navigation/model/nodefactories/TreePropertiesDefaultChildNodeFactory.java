/*
 * Tree-properties variant of the default child node factory: it passes the object and icon up
 * unchanged and gives each node a new default properties holder, ignoring the object passed to
 * createProperties.
 */
package com.ralrerix.tools.mcdgnstc.gui.navigation.model.nodefactories;

import com.ralrerix.tools.mcdgnstc.gui.navigation.model.DefaultChildNodeFactory;
import com.ralrerix.tools.mcdgnstc.gui.navigation.model.TreeProperties;
import com.ralrerix.tools.mcdgnstc.gui.navigation.model.impl.TreePropertiesImpl;

import javax.swing.Icon;

public class TreePropertiesDefaultChildNodeFactory extends DefaultChildNodeFactory<TreeProperties> {
	public TreePropertiesDefaultChildNodeFactory(Object objectToContain, Icon iconToUse) {
		super(objectToContain, iconToUse);
	}

	public TreeProperties createProperties(Object objectToContain) {
		return new TreePropertiesImpl();
	}
}
