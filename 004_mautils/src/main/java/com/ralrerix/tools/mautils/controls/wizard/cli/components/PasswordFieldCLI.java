/*
 * Text field variant that reads through java.io.Console.readPassword so the typed characters are
 * not echoed, masking any default in the prompt. As in TextFieldCLI, an empty reply takes the
 * default, the result is validated, and the accepted value becomes the next default.
 */
package com.ralrerix.tools.mautils.controls.wizard.cli.components;

import com.ralrerix.tools.mautils.controls.wizard.cli.validators.ComponentValidator;
import com.ralrerix.tools.mautils.controls.wizard.cli.validators.ValidatorException;

import java.io.Console;

public class PasswordFieldCLI extends TextFieldCLI
{
    private static Console mConsole = System.console();
    

    public PasswordFieldCLI(String label, ComponentValidator validator)
    {
        super(label, validator);
    }
    
    public PasswordFieldCLI(String label, String defaultValue, ComponentValidator validator)
    {
        super(label, defaultValue, validator);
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
            // Each character becomes an asterisk, so a default of "abc" shows as "[***]" and its
            // length stays visible.
            final String hideDefault = mDefault.replaceAll(".", "*"); 
            message = mLabel + " [" + hideDefault + "] ";
        }
        char[] passwordChars = null;
        String password;
        
        try {
            passwordChars = mConsole.readPassword(message);
            password = new String(passwordChars);
            if(password.equals("") && mDefault != null)
            {
                password = mDefault;
            }
            if (mValidator != null) {
                mValidator.validate(password);
            }
        } catch (final ValidatorException e) {
            printLn(e.getMessage() + "\n");
            password = reprompt();
        }
        // Storing the accepted password lets getText return it and a later display offer it,
        // masked, as the default.
        mDefault = password;
        return password;
    }


}
