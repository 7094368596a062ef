/*
 * Adapts a mautils cleaner Dismisser to the baseobjects Dismisser interface by forwarding each
 * Dismiss call to the wrapped instance.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects;

import com.ralrerix.tools.mcdgnstc.baseobjects.cleaner.Dismisser;

class DiagnosticsDismisser implements Dismisser
{
	private final com.ralrerix.tools.mautils.utilities.cleaner.Dismisser mDismisser;
	
	public DiagnosticsDismisser(com.ralrerix.tools.mautils.utilities.cleaner.Dismisser iDismisser)
	{
		mDismisser = iDismisser;	
	}
	
	@Override
	public void Dismiss()
	{
		mDismisser.Dismiss();
	}
}
