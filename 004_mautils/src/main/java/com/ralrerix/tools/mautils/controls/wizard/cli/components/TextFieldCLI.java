/*
 * Single-line prompt whose mDefault doubles as the current value: display shows it in brackets, an
 * empty reply takes it, the validator checks the result, and the accepted value is stored back for
 * getText and the next prompt.
 */
package com.ralrerix.tools.mautils.controls.wizard.cli.components;

import com.ralrerix.tools.mautils.controls.wizard.cli.validators.ComponentValidator;
import com.ralrerix.tools.mautils.controls.wizard.cli.validators.ValidatorException;

public class TextFieldCLI extends ComponentCLI {
    protected String mLabel;
    protected String mDefault;

    public TextFieldCLI(final String label, final ComponentValidator validator) {
        this.mLabel = label;
        this.mValidator = validator;
    }
    
    public TextFieldCLI(final String label, final String defaultValue, final ComponentValidator validator) {
        this.mLabel = label;
        this.mDefault = defaultValue;
        this.mValidator = validator;
    }

    public void setDefault(final String defaultValue) {
        this.mDefault = defaultValue;
    }

    @Override
    public String display() {
        final String message;
        if(mDefault == null)
        {
            message = mLabel;
        }
        else
        {
            message = mLabel + " [" + mDefault + "] ";
        }

        String input = null;
        try {
            input = readInput(message);
            // Without a default an empty reply stays "" and still goes to the validator.
            if(input.equals("") && mDefault != null)
            {
                input = mDefault;
            }
            if (mValidator != null) {
                mValidator.validate(input);
            }
        } catch (final ValidatorException e) {
            printLn(e.getMessage() + "\n");
            // The base reprompt runs display again, which stores its own accepted value; the
            // assignment below then keeps that same value.
            input = reprompt();
        }
        mDefault = input;
        return input;
    }

    
    
    public String getText() {
        return mDefault;
    }

}
