/*
 * Single-choice console list: display prints the title, then paint lists options numbered from 1
 * with an X beside the one numbered mIndex, prompts, and stores the parsed reply back into mIndex.
 * An empty reply keeps the current index; a validator failure prints its message and repaints
 * without the title.
 */
package com.ralrerix.tools.mautils.controls.wizard.cli.components;

import com.ralrerix.tools.mautils.controls.wizard.cli.validators.ComponentValidator;
import com.ralrerix.tools.mautils.controls.wizard.cli.validators.ValidatorException;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;

import java.util.Arrays;
import java.util.List;

public class RadioButtonGroupCLI<A> extends ComponentCLI {
    protected List<A> mElements;
    protected String mTitle;
    protected String mPromptMessage = LocalizedStrings.getString("IDS_UNIX_INSTALLATION_RADIOGROUP_OPTION_PROMPT");
    /**
     * 1-based number of the selected option; 0 matches no listed number, so no X is shown.
     */
    protected int mIndex = 0;

    public RadioButtonGroupCLI(final String title, final List<A> options, final ComponentValidator validator) {
        this.mTitle = title;
        this.mElements = options;
        this.mValidator = validator;
    }

    public RadioButtonGroupCLI(final String title, final A[] options, final ComponentValidator validator) {
        this.mTitle = title;
        this.mElements = Arrays.asList(options);
        this.mValidator = validator;
    }

    public void setSelectedIndex(final int index) {
        this.mIndex = index;
    }

    private void clearSelection() {
        this.mIndex = 0;

    }

    public int getSelectedIndex() {
        return mIndex;
    }

    public void setTitle(final String title) {
        this.mTitle = title;
    }

    @Override
    public String display() {
        printLn(this.mTitle + "\n");

        return paint();
    }

    @Override
    protected String reprompt() {
        return paint();
    }

    public A getSelectedElement() {
        // Subtracts one because mIndex counts options from 1.
        return mElements.get(getSelectedIndex() - 1);
    }

    protected String paint() {
        int i = 1;
        for (final A element : mElements) {
            // i is already incremented when compared, so i - 1 is the number just printed; with
            // mIndex 2 the second line reads "2( X ) ...".
            printLn((i++) + "( " + ((this.mIndex == i - 1 ? "X" : "")) + " ) " + element.toString());
        }

        printLn();

        String result;
        try {
            result = readInput(mPromptMessage + " [ " + mIndex + " ]");
            if ("".equals(result.trim())) {
                result = String.valueOf(mIndex);
            }

            if (this.mValidator != null) {
                this.mValidator.validate(result);
            }
        } catch (final ValidatorException e) {
            printLn(e.getMessage() + "\n");
            result = reprompt();
        }
        // After a reprompt this reparses the reply the inner call already stored, giving the same
        // index.
        mIndex = Integer.valueOf(result);

        return result;
    }
}
