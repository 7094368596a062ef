/*
 * Builds the HTML label text for one filter operand from its attribute name, its operator name and
 * a parameter string.
 */
package com.ralrerix.tools.mcdgnstc.logminer.view.filter.model.impl;

import com.ralrerix.tools.mcdgnstc.logminer.model.filter.IFilterOperandProperties;
import com.ralrerix.tools.mcdgnstc.logminer.model.filter.IParameterStringGenerator;
import com.ralrerix.tools.mcdgnstc.logminer.view.filter.model.IFilterConditionPropertiesHTMLTransformer;

/**
 * Returns a label of the form "<b>Attr</b>&nbsp;<a>op (params)</a>" wrapped in an HTML body.
 */
public class FilterConditionPropertiesHTMLTransformer
implements
	IFilterConditionPropertiesHTMLTransformer
{
	@Override
	public String getHTMLForProperties (
			final IFilterOperandProperties iFilterOperandProperties,
			final IParameterStringGenerator iPatrameterStringGenerator)
	{
		final StringBuffer lBuffer = new StringBuffer ();
		
		lBuffer.append ("<html><head></head><body><p>");
		lBuffer.append ("<b>");
		lBuffer.append (iFilterOperandProperties.getAttributeNode ().getAttributeSpec ().getName ());
		lBuffer.append ("</b>&nbsp;");
		// The anchor with an empty href makes the operator part render as a link in an
		// HTML-capable Swing label.
		lBuffer.append ("<a href=\"\">");
		lBuffer.append (iFilterOperandProperties.getOperator ().getName());
		lBuffer.append (" ");
		lBuffer.append ("(");
		// The generator takes the parameters through append and then yields the joined text; with
		// attribute Level, operator equals and parameter text ERROR, the label shows Level in bold
		// followed by the link text equals (ERROR). An empty parameter string still gives empty
		// parentheses, as in equals ().
		lBuffer.append (iPatrameterStringGenerator.append(iFilterOperandProperties.getParameters ()).getParametersString());
		lBuffer.append (")");
		lBuffer.append ("</a>");
		lBuffer.append ("</p></body></html>");
		
		return lBuffer.toString ();
	}
}
