/*
 * Mouse listener that clicks the associated button when a click event reports a click count of
 * exactly two, so a double-click on a list acts like pressing that button.
 */
package com.ralrerix.tools.mcdgnstc.gui.components.shoppingcart;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;

public class ElementDoubleClickAction extends MouseAdapter
{
	private JButton mAssociatedButton;

	public ElementDoubleClickAction(JButton lAssociatedButton)
	{
		mAssociatedButton = lAssociatedButton;
	}

	@Override
	public void mouseClicked(MouseEvent e)
	{
		// A triple click reports count 3 and does nothing.
		if (e.getClickCount() == 2)
		{
			mAssociatedButton.doClick();
		}
	}
}
