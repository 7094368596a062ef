/*
 * Checks a path chosen for installation: it must be writable, and it must contain none of a fixed
 * set of characters, space among them.
 */
package com.ralrerix.tools.mautils.controls.wizard.cli.validators;

import com.ralrerix.tools.mautils.utilities.StringUtilities;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;

import java.io.File;

/**
 * Check if the directory is appropriate for installation
 * 
 */
public class TargetDirectoryValidator extends ComponentValidator {

	public TargetDirectoryValidator() {
		super();
		// Every instance chains the character check after its own writability check.
		mExtraValidator = new forbidenCharsValidator();
	}

	public TargetDirectoryValidator(ComponentValidator v) {
		super();
		mExtraValidator = new forbidenCharsValidator();
		// The caller's validator runs last, after the character check: writable, then characters,
		// then v.
		mExtraValidator.attachValidator(v);
	}

	@Override
	protected void doValidation(String text) throws ValidatorException {

		if (!isWritable(text)) {
			String message = LocalizedStrings.localizeMessage("IDS_UNIX_INSTALLATION_VALIDATOR_WRITE_ERROR", text);
			throw new ValidatorException(message);
		}

	}

	private boolean isWritable(String targetDir) {
		File d = new File(targetDir);
		if (d.exists()) {
			return d.isDirectory() && d.canWrite();
		}

		// For a path not yet created, climb to the nearest existing ancestor; for /opt/app/new
		// with only /opt present, the answer is whether /opt is writable.
		while (d.getParentFile() != null && !d.exists()) {
			d = d.getParentFile();
		}

		// nearest existing ancestor, or the root
		return d.canWrite();
	}

	/**
	 * Rejects paths containing characters not allowed in file names.
	 * 
	 */
	private class forbidenCharsValidator extends ComponentValidator {
		@Override
		protected void doValidation(String text) throws ValidatorException {
			if (StringUtilities.indexOfChars(text, " ()%?`|:&*<>!^") != -1) {
				String message = LocalizedStrings.getString("IDS_UNIX_INSTALLATION_VALIDATOR_INVALID_CHAR");
				throw new ValidatorException(message);
			}
		}
	}
}
