/*
 * Rejects null or the empty string with a localized message; text made only of spaces counts as
 * non-empty and passes.
 */
package com.ralrerix.tools.mautils.controls.wizard.cli.validators;

import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;

public class NotEmptyValidator extends ComponentValidator {

	@Override
	protected void doValidation(String text) throws ValidatorException {
		if (text == null || text.equals("")) {
			String message = LocalizedStrings.getString("IDS_UNIX_INSTALLATION_VALIDATION_EMPTY_FIELD");
			throw new ValidatorException(message);
		}

	}

}
