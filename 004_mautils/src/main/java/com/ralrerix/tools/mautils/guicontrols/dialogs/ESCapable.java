/*
 * Callback that ESCManager invokes when Escape is pressed in the dialog.
 */
package com.ralrerix.tools.mautils.guicontrols.dialogs;

public interface ESCapable
{
	public abstract void processESCPressed();
}
