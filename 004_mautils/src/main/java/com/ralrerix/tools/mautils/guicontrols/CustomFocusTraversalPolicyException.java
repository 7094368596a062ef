/*
 * Checked exception CustomFocusTraversalPolicy throws when its component list fails validation.
 */
package com.ralrerix.tools.mautils.guicontrols;

public class CustomFocusTraversalPolicyException extends Exception
{

	public CustomFocusTraversalPolicyException(String strMsg)
	{
		super(strMsg);
	}

}
