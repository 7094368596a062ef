/*
 * Rejects text unless it names a path that exists and is a directory, using a localized message
 * that includes the rejected text; an existing plain file also fails.
 */
package com.ralrerix.tools.mautils.controls.wizard.cli.validators;

import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;

import java.io.File;

public class DirectoryExistsValidator extends ComponentValidator {
	public DirectoryExistsValidator() {
	}

	@Override
	protected void doValidation(String text) throws ValidatorException {
		File file = new File(text);
		if (!file.exists() || !file.isDirectory()) {
			String message = LocalizedStrings.localizeMessage("IDS_UNIX_INSTALLATION_VALIDATOR_DIRECTORY_NOTFOUND", text);
			throw new ValidatorException(message);
		}

	}

}
