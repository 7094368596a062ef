/*
 * Puts one text field in a horizontal box for a count of previous days, and shows a localized
 * prompt in it whenever it is empty and loses focus. isFilter treats both empty text and the
 * prompt as "no filter", and getPrevXDays then returns 0 instead of parsing. addListener lets
 * callers react to every edit of the field.
 */
package com.ralrerix.tools.mcdgnstc.gui.components.calendar;

import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JTextField;
import javax.swing.event.DocumentListener;

public class DateFilterBox extends Box
{
	private static final long serialVersionUID = 1L;

	private static final String PLEASE_ENTER_TEXT = LocalizedStrings
			.getString("IDS_MFHEALTHCENTER_ENTER_VALUE_TO_ENABLE");

	private final JTextField mPrevXDaysField = new JTextField();

	public DateFilterBox(long iPrevXDays, boolean isFilter)
	{
		super(BoxLayout.X_AXIS);

		mPrevXDaysField.addFocusListener(new FocusListener()
		{
			@Override
			public void focusGained(FocusEvent e)
			{
				// Clearing the prompt on focus means the user types into an empty field and not
				// after the prompt text.
				if (mPrevXDaysField.getText().equals(PLEASE_ENTER_TEXT))
				{
					mPrevXDaysField.setText("");
				}
			}

			@Override
			public void focusLost(FocusEvent e)
			{
				if (mPrevXDaysField.getText().equals(""))
				{
					mPrevXDaysField.setText(PLEASE_ENTER_TEXT);
				}
			}
		});

		// When isFilter is false the iPrevXDays argument is ignored, so the box starts unfiltered
		// with the prompt shown.
		mPrevXDaysField.setText(isFilter ? Long.toString(iPrevXDays) : PLEASE_ENTER_TEXT);
		add(mPrevXDaysField);
	}

	public boolean isFilter()
	{
		String lText = mPrevXDaysField.getText();

		return !lText.isEmpty() && !lText.equals(PLEASE_ENTER_TEXT);
	}

	public Long getPrevXDays() throws NumberFormatException
	{
		if (isFilter())
		{
			// Text such as "abc" or "1.5" makes Long.valueOf throw NumberFormatException; the
			// prompt never gets here because isFilter excludes it.
			return Long.valueOf(mPrevXDaysField.getText());
		}
		else
		{
			return 0L;
		}
	}

	public void addListener(DocumentListener iDL)
	{
		// setText fires document events, so these listeners also hear the prompt being swapped in
		// and out by the focus listener.
		mPrevXDaysField.getDocument().addDocumentListener(iDL);
	}
}
