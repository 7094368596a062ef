/*
 * Declares the contract for turning one filter operand's properties into an HTML string, with the
 * parameter text supplied by a separate generator.
 */
package com.ralrerix.tools.mcdgnstc.logminer.view.filter.model;

import com.ralrerix.tools.mcdgnstc.logminer.model.filter.IFilterOperandProperties;
import com.ralrerix.tools.mcdgnstc.logminer.model.filter.IParameterStringGenerator;

public interface IFilterConditionPropertiesHTMLTransformer
{
	public String getHTMLForProperties (
			final IFilterOperandProperties iFilterOperandProperties,
			final IParameterStringGenerator iPatrameterStringGenerator);
}
