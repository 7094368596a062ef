/*
 * Describes an editor for one filter operand that supplies a Swing component, loads its state from
 * operand properties and can write its values back into them; it is also Cleanable.
 */
package com.ralrerix.tools.mcdgnstc.logminer.view.filter.model;

import com.ralrerix.tools.mcdgnstc.baseobjects.cleaner.Cleanable;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeElementGenerator;
import com.ralrerix.tools.mcdgnstc.logminer.model.filter.IFilterOperandProperties;
import com.ralrerix.tools.mcdgnstc.logminer.model.types.TypeMismatchException;

import javax.swing.JComponent;

public interface IFilterOperandEditor
extends
	Cleanable
{
	/**
	 * Fills the given properties from the editor and may throw TypeMismatchException.
	 */
	public void populateFilterConditionProperties (
			final IFilterOperandProperties iFilterOperandProperties ,
			final IAttributeElementGenerator iAttributeElementGenerator)
	throws TypeMismatchException;

	public JComponent getComponent();
	public void setStateFromProperties(IFilterOperandProperties iFilterOperandProperties);
}
