/*
 * Listens to a wizard's back and next buttons and turns each press into a goToPreviousPanel or
 * goToNextPanel call on the wizard. Setting a button moves the controller's listener from the old
 * button to the new one.
 */
package com.ralrerix.tools.mautils.controls.wizard;

import com.ralrerix.tools.mautils.controls.wizard.cli.components.ButtonCLI;
import com.ralrerix.tools.mautils.controls.wizard.gui.WizardGUI;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JButton;

public class WizardController
        implements
        ActionListener
{
    private AbstractWizard  mWizard;

    private AbstractButton          mBackButton;

    private AbstractButton          mNextButton;

    public WizardController(AbstractWizard wizard,
            AbstractButton backButton, AbstractButton nextButton)
    {
        mWizard = wizard;
        setBackButton(backButton);
        setNextButton(nextButton);
    }

    public WizardController(AbstractWizard wizard)
    {
        this(wizard, null, null);
    }

    public void actionPerformed(ActionEvent e)
    {
        // The source is matched by equals against the two stored buttons, and events from any
        // other source do nothing.
        if (e.getSource().equals(mBackButton))
        {
            backButtonPressed();
        }
        else if (e.getSource().equals(mNextButton))
        {
            nextButtonPressed();
        }
    }

    private void nextButtonPressed()
    {
        mWizard.goToNextPanel();
    }

    private void backButtonPressed()
    {
        mWizard.goToPreviousPanel();
    }

    public void setBackButton(AbstractButton aButton)
    {
        // Returning early on the same button keeps the controller from being added as a listener
        // twice.
        if (mBackButton == aButton)
        {
            return;
        }
        if (mBackButton != null)
        {
            mBackButton.removeActionListener(this);
        }
        mBackButton = aButton;
        if (mBackButton != null)
        {
            mBackButton.addActionListener(this);
        }
    }

    public void setNextButton(AbstractButton aButton)
    {
        if (mNextButton == aButton)
        {
            return;
        }
        if (mNextButton != null)
        {
            mNextButton.removeActionListener(this);
        }
        mNextButton = aButton;
        if (mNextButton != null)
        {
            mNextButton.addActionListener(this);
            
            // For any next button that is not a ButtonCLI, the wizard is cast to WizardGUI and the
            // button to JButton, so such a button needs a WizardGUI wizard and must be a JButton,
            // or a ClassCastException follows.
            if(!(aButton instanceof ButtonCLI))
            {
                ((WizardGUI)mWizard).setDefaultButton((JButton)mNextButton);
            }
        }
    }
}
