/*
 * Numbered console menu: display prints the title once, then paint lists the elements from 1,
 * prompts for a choice and returns the raw reply. An empty reply becomes the current index, the
 * validator checks the reply, and a failed check prints its message and repaints the list without
 * the title, recursing until a reply passes.
 */
package com.ralrerix.tools.mautils.controls.wizard.cli.components;

import com.ralrerix.tools.mautils.controls.wizard.cli.validators.ComponentValidator;
import com.ralrerix.tools.mautils.controls.wizard.cli.validators.ValidatorException;
import com.ralrerix.tools.mautils.utilities.StringUtilities;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;

import java.util.Arrays;
import java.util.List;

public class ListCLI extends ComponentCLI
{
    protected List<String> mElements;
    protected String mTitle;
    protected String mPromptMessage = LocalizedStrings.getString("IDS_UNIX_INSTALLATION_NAVIGATION_PROMPT");
    /**
     * Offered as the default and returned when the reply is empty; paint never updates it from the
     * reply.
     */
    protected int mIndex = 0;

    /**
     * When false the prompt omits the bracketed default, though an empty reply still yields
     * mIndex.
     */
    protected boolean mShowDefault = true;

    public ListCLI(final String title, final List<String> elements, final ComponentValidator validator)
    {
        this.mTitle = title;
        this.mElements = elements;
        this.mValidator = validator;
    }
    
    public ListCLI(final String title, final List<String> elements, final ComponentValidator validator, final int width)
    {
        super();
        this.setTitle(title, width);
        this.mElements = elements;
        this.mValidator = validator;
    }

    public ListCLI(final String title, final String[] elements, final ComponentValidator validator)
    {
        this.mTitle = title;
        // Arrays.asList gives a fixed-size list backed by the caller's array.
        this.mElements = Arrays.asList(elements);
        this.mValidator = validator;
    }
    
    public ListCLI(final String title, final String[] elements, final ComponentValidator validator, final int width)
    {
        super();
        this.setTitle(title, width);
        this.mElements = Arrays.asList(elements);
        this.mValidator = validator;
    }

    public void setSelectedIndex(final int index)
    {
        this.mIndex = index;
    }

    public void setShowDefault(final boolean showDefault)
    {
        this.mShowDefault = showDefault;
    }

    public int getSelectedIndex()
    {
        return mIndex;
    }

    public void setTitle(final String title)
    {
        this.mTitle = title;
    }
    
    /**
     * Wraps the title to width, choosing the double-byte splitter by the default locale's
     * language.
     */
    public void setTitle(final String title, final int width)
    {
        if(isDoubleByteLanguage())
        {
            this.mTitle = StringUtilities.splitDoubleByteString(title, width);
        }
        else
        {
            this.mTitle = StringUtilities.splitString(title, width);
        }
    }

    @Override
    public String display()
    {
        printLn(mTitle + "\n");

        return paint();
    }

    @Override
    protected String reprompt()
    {
        return paint();
    }

    protected String paint()
    {
        int i = 1;
        for (final String element : mElements)
        {
            printLn((i++) + ". " + element);
        }
        printLn();

        String result;
        try
        {
            // With mIndex 2 the prompt ends in " [2]" and an empty reply returns "2".
            final String input = readInput(mShowDefault ? mPromptMessage + " [" + mIndex + "]" : mPromptMessage);
            result = input.equals("") ? "" + mIndex : input;
            if (mValidator != null)
            {
                mValidator.validate(result);
            }
        }
        catch (final ValidatorException e)
        {
            printLn(e.getMessage() + "\n");
            // Each failed attempt adds one nested call before a reply is returned.
            result = reprompt();
        }

        return result;
    }
}
