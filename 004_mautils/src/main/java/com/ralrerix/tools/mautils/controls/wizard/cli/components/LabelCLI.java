/*
 * Prints a fixed block of text and takes no input, so display always returns null.
 */
package com.ralrerix.tools.mautils.controls.wizard.cli.components;

import com.ralrerix.tools.mautils.utilities.StringUtilities;

public class LabelCLI extends ComponentCLI {

    private String mText;

    public LabelCLI(final String text) {
        this.mText = text;
    }
    
    public LabelCLI(final String text, final int width) {
        super();
        this.setText(text, width);
    }

    public void setText(final String text) {
        this.mText = text;
    }
    
    /**
     * Wraps the text to the given width, with a separate splitter for Chinese, Japanese or Korean
     * default locales; the one-argument setter and constructor store the text unwrapped.
     */
    public void setText(final String text, final int width) {
        if(isDoubleByteLanguage())
        {
            this.mText = StringUtilities.splitDoubleByteString(text, width);
        }
        else
        {
            this.mText = StringUtilities.splitString(text, width);
        }
    }

    @Override
    public String display() {
        printLn(mText);
        return null;
    }

}
