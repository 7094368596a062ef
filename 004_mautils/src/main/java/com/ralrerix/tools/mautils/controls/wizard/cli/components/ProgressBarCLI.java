/*
 * Console progress display driven through StatusListener callbacks: updateProgress and
 * updateCurrentAction store their value and repaint. Each paint clears the console, moves the
 * cursor to row mRow, and prints an optional title, a bracketed bar mSize characters wide with the
 * percentage, the current action, and an optional cancel hint. Title and cancel texts are wrapped
 * to mSize at the time they are set.
 */
package com.ralrerix.tools.mautils.controls.wizard.cli.components;

import com.ralrerix.tools.mautils.controls.wizard.StatusListener;
import com.ralrerix.tools.mautils.controls.wizard.cli.utils.ConsoleUtils;
import com.ralrerix.tools.mautils.utilities.StringUtilities;

import java.util.Locale;

public class ProgressBarCLI implements StatusListener {
    private int mSize = 100;
    /**
     * Integer division gives exactly 1 for the default size of 100, one bar character per percent.
     */
    private float mRatio = mSize / 100;
    private int mProgress = 0;
    private String mActionMessage = "";
    private String mTitleMessage = null;
    private int mRow = 0;
    private boolean mCancel = false;
    /**
     * Wrapped text printed below the bar only while mCancel is true.
     */
    private String mCancelMessage = null;
    
    public ProgressBarCLI() {
        mRow = 0;
    }

    public ProgressBarCLI(final int row) {
        this.mRow = row;
    }

    public ProgressBarCLI(final int size, final int row) {
        this.mSize = size;
        // bar characters per percent of progress
        this.mRatio = size / 100f;
        this.mRow = row;
    }
    
    /**
     * A null message turns the hint off but leaves the previously wrapped text in place.
     */
    public void setCancelMessage(final String cancelMsg)
    {
    	if(cancelMsg != null)
    	{
            if(isDoubleByteLanguage())
            {
                this.mCancelMessage = StringUtilities.splitDoubleByteString(cancelMsg + " ", this.mSize);
            }
            else
            {
                this.mCancelMessage = StringUtilities.splitString(cancelMsg + " ", this.mSize);
            }
            this.mCancel = true;
        }
    	else
    	{
            this.mCancel = false;
    	}
    	
    }

    public void setTitleMessage(final String title) {
        if(isDoubleByteLanguage())
        {
            this.mTitleMessage = StringUtilities.splitDoubleByteString(title, this.mSize);
        }
        else
        {
            this.mTitleMessage = StringUtilities.splitString(title, this.mSize);
        }
        
    }
    
    /**
     * Same language test as ComponentCLI, repeated because this class does not extend it.
     */
    protected boolean isDoubleByteLanguage()
    {
        final Locale locale = Locale.getDefault();
        
        if(locale.getLanguage().equals(Locale.CHINESE.getLanguage())
                || locale.getLanguage().equals(Locale.JAPANESE.getLanguage())
                || locale.getLanguage().equals(Locale.KOREAN.getLanguage()))
        {
            return true;
        }
        
        return false;
    }

    @Override
    public void updateProgress(final int percentage) {
        this.mProgress = percentage;
        paint();
    }

    @Override
    public void processError() {
    }

    @Override
    public void updateCurrentAction(final String actionDescription) {
        this.mActionMessage = actionDescription;
        paint();
    }

    private void paint() {
        // With size 40 the ratio is 0.4, so 25 percent gives 10 '|' and 30 '-'; above 100 percent
        // the '|' run exceeds mSize and no '-' is printed.
        int completed = (int) (mRatio * mProgress);
        StringBuilder sb = new StringBuilder();
        
        if(mTitleMessage != null) 
        {
            sb.append(mTitleMessage);
            sb.append("\n\n");
        }
        
        sb.append("[");
        for (int i = 0; i < completed; i++)
            sb.append('|');
        for (int i = completed; i < mSize; i++)
            sb.append('-');
        sb.append("]  " + mProgress + "%\n");
        
        // The ANSI erase-to-end-of-line sequence removes leftovers of a longer previous action
        // text.
        sb.append("\33[K"+mActionMessage+"\n");
        
        ConsoleUtils.clearConsole();
        ConsoleUtils.goTo(mRow, 0);
        ConsoleUtils.printString(sb.toString());
        if(mCancel)
        {
        	ConsoleUtils.printLn();
            ConsoleUtils.printString(mCancelMessage);
        }
    }


}
