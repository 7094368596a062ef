/*
 * Lays out a caller-supplied text field beside an "Edit" button in one horizontal row. Pressing
 * the button opens a text-area dialog that is handed that same field, and GetLongString reads the
 * field's current text.
 */
package com.ralrerix.tools.mcdgnstc.gui.components;

import com.ralrerix.tools.mcdgnstc.gui.MainFrame;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JTextField;

public class LongStringBox extends Box
{
	private static final long serialVersionUID = 1L;
	private final JTextField mJTextField;
	
	public LongStringBox(final JTextField iJTextField, final String iTitle, final String iHelpText)
	{
		super(BoxLayout.X_AXIS);
		mJTextField = iJTextField;
		
		JButton lJButton = new JButton("Edit");
		lJButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(final ActionEvent e)
			{
				try
				{
					new MiscUtilities.TextAreaDialog(MainFrame.getInstance(), iTitle,iHelpText,iJTextField);
				}
				catch (DiagnosticException e1)
				{
					// The dialog could not be shown; the field is left unchanged.
				}
			}
		});
		
		// The caller's field itself becomes the box's child, so the box shows that instance rather
		// than a copy.
		add(iJTextField);
		add(Box.createHorizontalStrut(5));
		add(lJButton);
	}
	
	public String GetLongString()
	{
		return mJTextField.getText();
	}
}
