/*
 * Pairs a Swing component with the nesting depth at which it is shown.
 */
package com.ralrerix.tools.mcdgnstc.logminer.view.filter.model;

import javax.swing.JComponent;

public interface IIndentContainerModel
{
	int getDepth();
	JComponent getComponent();
}
