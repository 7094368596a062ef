/*
 * Accepts text only when it parses as an integer within the inclusive range min to max; min
 * defaults to zero with the one-argument constructor.
 */
package com.ralrerix.tools.mautils.controls.wizard.cli.validators;

import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;

public class SelectionRangeValidator extends ComponentValidator {
	private static final int UNSET = -1;
	private int mMaxIndex = UNSET;
	private int mMinIndex = 0;

	public SelectionRangeValidator(int min, int max) {
		mMinIndex = min;
		mMaxIndex = max;
	}

	public SelectionRangeValidator(int max) {
		this(0, max);
	}

	public void setMaxIndex(int max) {
		mMaxIndex = max;
	}

	public void setMinIndex(int min) {
		mMinIndex = min;
	}

	@Override
	protected void doValidation(String text) throws ValidatorException {
		// The message is built first so both failure paths share it; with min 1 and max 3, "0",
		// "4" and "abc" fail while "3" passes.
		String message = LocalizedStrings.localizeMessage("IDS_UNIX_INSTALLATION_INPUT_RANGE_ERROR", mMinIndex + "", mMaxIndex + "");

		assert (mMaxIndex != UNSET);
		try {
			int index = Integer.parseInt(text);
			if (index < mMinIndex || index > mMaxIndex) {
				throw new ValidatorException(message);
			}
		} catch (NumberFormatException ne) {
			throw new ValidatorException(message);
		}
	}

}
