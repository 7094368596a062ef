/*
 * Stands in for a Swing button at the console: text and enabled state live in its own fields
 * rather than the JButton ones, and fireActionEvent notifies the button's registered action
 * listeners directly.
 */
package com.ralrerix.tools.mautils.controls.wizard.cli.components;

import java.awt.event.ActionEvent;

import javax.swing.JButton;

public class ButtonCLI extends JButton
{
    private String mText;
    private boolean mEnabled = true;
    public ButtonCLI()
    {
        super();
    }

    public ButtonCLI(String text)
    {
        this.mText = text;
    }

    @Override
    public void setText(String text)
    {
        this.mText = text;
    }

    @Override
    public String getText()
    {
        return mText;
    }

    @Override
    public void setEnabled(final boolean enabled)
    {
        this.mEnabled = enabled;
    }

    @Override
    public boolean isEnabled()
    {
        return mEnabled;
    }

    /**
     * Listeners get an event whose command string is the current text.
     */
    public void fireActionEvent()
    {
        super.fireActionPerformed(new ActionEvent(this, 1, mText));
    }
}
