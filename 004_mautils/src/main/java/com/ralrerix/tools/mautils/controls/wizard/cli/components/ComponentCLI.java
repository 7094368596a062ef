/*
 * Base for console wizard widgets: each subclass prints itself and reads a reply through
 * ConsoleUtils in display, passes the reply to the optional validator, and on a validation failure
 * calls reprompt, which by default runs display again.
 */
package com.ralrerix.tools.mautils.controls.wizard.cli.components;

import com.ralrerix.tools.mautils.controls.wizard.cli.utils.ConsoleUtils;
import com.ralrerix.tools.mautils.controls.wizard.cli.validators.ComponentValidator;

import java.util.Locale;

public abstract class ComponentCLI {

    public static int consoleWide = 100;
    protected static final String EMPTY_STRING = "";
    /**
     * May be null; subclasses then accept any input without validation.
     */
    protected ComponentValidator mValidator;

    /**
     * Returns the entered value, or null for components that only print.
     */
    public abstract String display();

    /**
     * Subclasses that print a title in display override this to skip the title on retries.
     */
    protected String reprompt() {
        return display();
    }

    protected String readInput(final String message) {
        return ConsoleUtils.readInput(message);
    }

    protected String readInput() {
        return ConsoleUtils.readInput();
    }

    protected void printString(final String message) {
        ConsoleUtils.printString(message);
    }

    protected void printLn(final String message) {
        ConsoleUtils.printLn(message);
    }

    protected void printLn() {
        ConsoleUtils.printLn();
    }

    public void setValidator(final ComponentValidator validator) {
        this.mValidator = validator;
    }

    public ComponentValidator getValidator() {
        return mValidator;
    }
    
    /**
     * Only the language part of the locale counts, so a region-qualified locale such
     * as zh_CN also returns true.
     */
    protected boolean isDoubleByteLanguage()
    {
        final Locale locale = Locale.getDefault();
        
        final String language = locale.getLanguage();
        if(language.equals(Locale.CHINESE.getLanguage()) || language.equals(Locale.JAPANESE.getLanguage()) || language.equals(Locale.KOREAN.getLanguage()))
        {
            return true;
        }
        
        return false;
    }
}
