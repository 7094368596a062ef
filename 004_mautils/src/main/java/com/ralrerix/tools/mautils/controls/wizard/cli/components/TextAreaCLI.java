/*
 * Pages a long text on the console: the text is wrapped once when set, display splits it into
 * lines and prints full pages of mPageSize lines, pausing after each for a reply, then prints the
 * leftover lines. Entering C at a pause stops early; display returns null either way.
 */
package com.ralrerix.tools.mautils.controls.wizard.cli.components;

import com.ralrerix.tools.mautils.controls.wizard.cli.utils.ConsoleUtils;
import com.ralrerix.tools.mautils.controls.wizard.cli.validators.ComponentValidator;
import com.ralrerix.tools.mautils.utilities.StringUtilities;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;

public class TextAreaCLI extends ComponentCLI {
    private String mText;
    /**
     * Lines shown per page, read and written by getColumns and setColumns.
     */
    private int mPageSize;
    /**
     * Wrap width passed to the splitters, read and written by getRows and setRows; changing it
     * affects only later setText calls.
     */
    private int mMaxLength;

    public TextAreaCLI(final String text, final int pageSize, final int maxLength, final ComponentValidator validator) {
        this.mMaxLength = maxLength;
        this.mPageSize = pageSize;
        // mMaxLength must be set before setText, which wraps with it.
        this.mValidator = validator;
        setText(text);
    }

    public TextAreaCLI(final String text, final ComponentValidator validator) {
        this(text, 20, 100, validator);
    }

    public String getText() {
        return mText;
    }

    public void setText(final String text) {
        if(isDoubleByteLanguage())
        {
            this.mText = StringUtilities.splitDoubleByteString(text, mMaxLength);
        }
        else
        {
            this.mText = StringUtilities.splitString(text, mMaxLength);
        }
        
        
    }

    public int getColumns() {
        return mPageSize;
    }

    public void setColumns(final int cols) {
        this.mPageSize = cols;
    }

    public int getRows() {
        return mMaxLength;
    }

    public void setRows(final int rows) {
        this.mMaxLength = rows;
    }

    @Override
    public String display() {
        final String[] lines = mText.split("\n");
        // With 45 lines and pages of 20: two full pages with a pause after each, then 5 lines;
        // with exactly 40 lines the last pause is followed by an empty remainder.
        final int pages = lines.length / mPageSize;
        final int remainder = lines.length % mPageSize;

        int offset = 0;
        int currentIndex;
        StringBuffer sb;
        for (int i = 0; i < pages; i++) {
            currentIndex = i * mPageSize;
            sb = new StringBuffer();
            for (int j = 0; j < mPageSize; j++) {
                sb.append(lines[currentIndex + j] + "\n");
            }
            ConsoleUtils.printLn(sb.toString() + "\n");

            if (!handleInput()) {
                return null;
            }
        }

        offset = lines.length - remainder;
        sb = new StringBuffer();
        for (int j = 0; j < remainder; j++) {
            sb.append(lines[offset + j] + "\n");
        }
        ConsoleUtils.printLn(sb.toString());

        return null;
    }

    private boolean handleInput() {
        // The reply is compared case-insensitively, so c or C ends paging.
        if (ConsoleUtils.readInput(LocalizedStrings.getString("IDS_UNIX_INSTALLATION_TEXTAREA_CONTINUE_MESSAGE"))
                .equalsIgnoreCase("C")) {
            return false;
        }
        ConsoleUtils.printLn();
        return true;
    }

}
