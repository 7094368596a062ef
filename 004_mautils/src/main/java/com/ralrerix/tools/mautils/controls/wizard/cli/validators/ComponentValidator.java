/*
 * Base of a chain of input checks: each validator runs its own check, then hands the same text to
 * one attached validator.
 */
package com.ralrerix.tools.mautils.controls.wizard.cli.validators;

/**
 * Validator class for CLI.
 * 
 */
public abstract class ComponentValidator {
	ComponentValidator mExtraValidator = null;

	public ComponentValidator() {
	}

	public ComponentValidator(ComponentValidator validator) {
		attachValidator(validator);
	}

	/**
	 * Replaces any validator already attached; it does not append.
	 */
	public void attachValidator(ComponentValidator validator) {
		this.mExtraValidator = validator;

	}

	public void validate(String text) throws ValidatorException {
		doValidation(text);
		if (mExtraValidator != null) {
			mExtraValidator.validate(text);
		}
	}

	protected abstract void doValidation(String text) throws ValidatorException;
}
