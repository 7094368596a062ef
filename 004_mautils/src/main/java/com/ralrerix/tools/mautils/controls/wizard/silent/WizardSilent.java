package com.ralrerix.tools.mautils.controls.wizard.silent;

import com.ralrerix.tools.mautils.controls.wizard.AbstractWizard;
import com.ralrerix.tools.mautils.controls.wizard.AbstractWizardPanelDescriptor;
import com.ralrerix.tools.mautils.controls.wizard.WizardController;

/**
 * Wizard that runs its panels in sequence without user interaction, driven by repeated Next
 * presses.
 */
public class WizardSilent extends AbstractWizard
{
    public WizardSilent()
    {
        super();
        initComponents();
    }

    @Override
    protected void initComponents()
    {
        mNavigationControl = new NavigationControlSilent();
        // The controller takes the buttons from the control, so the control must be created first.
        mWizardController = new WizardController(this, mNavigationControl.getBackButton(), mNavigationControl.getNextButton());
    }

    @Override
    public void registerWizardPanel(AbstractWizardPanelDescriptor wizardPanelDescriptor)
    {
        super.registerWizardPanel(wizardPanelDescriptor);

        // For the silent mode, the wizard reference in the wizard panel is also necessary.
        WizardPanelDescriptorSilent psd = (WizardPanelDescriptorSilent)wizardPanelDescriptor;
        // The cast fails for any descriptor that does not extend WizardPanelDescriptorSilent; only
        // those may be registered here.
        psd.setWizard(this);
        // Sets the navigation controller of the panel to the common navigation controller
        // of the entire wizard.
        psd.setNavigationControl((NavigationControlSilent) mNavigationControl);
    }

    @Override
    public void setCurrentPanel(Object panelDescriptorIdentifier, boolean isForward)
    {
        WizardPanelDescriptorSilent panelDescriptor = (WizardPanelDescriptorSilent)mWizardModel
        .getCurrentPanelDescriptor();
        // close does nothing, so return here rather than pass a null identifier to the model.
        if(panelDescriptorIdentifier == null)
        {
            close(2);
            return;
        }

        boolean isGoToNext = true;
        if(panelDescriptor != null && isForward)
        {
            isGoToNext = panelDescriptor.aboutToGoToNextStep();
        }

        // When the current panel refuses to advance, the model is left unchanged and the new panel
        // is not executed.
        if(!isGoToNext)
        {
            // If the user needs some time to do the correction, so don't do anything:
            // just return; the movement will be activated when the user selects it
            // again.
            return;
        }

        mWizardModel.setCurrentPanel(panelDescriptorIdentifier);

        // Display the new panel - invoke the display logic and run it
        WizardPanelDescriptorSilent newPanelDescriptorSilent = (WizardPanelDescriptorSilent) mWizardModel
        .getCurrentPanelDescriptor();

        newPanelDescriptorSilent.aboutToDisplayPanel();
        newPanelDescriptorSilent.execute();
    }

    @Override
    public void setCurrentPanel(Object panelDescriptorIdentifier)
    {
        setCurrentPanel(panelDescriptorIdentifier, false);
    }

    @Override
    public void goToNextPanel()
    {
        WizardPanelDescriptorSilent currentPanelDescriptor = (WizardPanelDescriptorSilent) mWizardModel
        .getCurrentPanelDescriptor();

        Object nextPanelDescriptorIdentifier = null;
        boolean isGoToNext = true;

        if(currentPanelDescriptor != null)
        {
            isGoToNext = currentPanelDescriptor.aboutToGoToNextStep();
            // A refused step keeps the current identifier, so the same panel runs again on the
            // next Next press.
            nextPanelDescriptorIdentifier = isGoToNext ? currentPanelDescriptor.getNextPanelDescriptor() : currentPanelDescriptor.getPanelDescriptorIdentifier();
        }

        if(nextPanelDescriptorIdentifier == null)
        {
            if(isGoToNext)
            {
                // The current page is the last page, and need to close the wizard:
                close(2);
                return;
            }
            else
            {
                // Stay on the current panel so the user can correct the input.
                nextPanelDescriptorIdentifier = currentPanelDescriptor.getPanelDescriptorIdentifier();
            }
        }

        mWizardModel.setCurrentPanel(nextPanelDescriptorIdentifier);

        WizardPanelDescriptorSilent newPanelDescriptorSilent = (WizardPanelDescriptorSilent) mWizardModel
        .getCurrentPanelDescriptor();

        // Skip forward over panels whose aboutToDisplayPanel returns false
        while(!newPanelDescriptorSilent.aboutToDisplayPanel())
        {
            Object nextPanelDescriptor = newPanelDescriptorSilent.getNextPanelDescriptor();
            if(nextPanelDescriptor == null)
            {
                close(2);
                return;
            }
            mWizardModel.setCurrentPanel(nextPanelDescriptor);
            newPanelDescriptorSilent = (WizardPanelDescriptorSilent) mWizardModel
            .getCurrentPanelDescriptor();
        }
        newPanelDescriptorSilent.execute();
    }

    @Override
    public void goToPreviousPanel()
    {
        WizardPanelDescriptorSilent currentPanelDescriptor = (WizardPanelDescriptorSilent) mWizardModel
        .getCurrentPanelDescriptor();

        Object backPanelDescriptorIdentifier = null;

        if(currentPanelDescriptor != null)
        {
            backPanelDescriptorIdentifier = currentPanelDescriptor.getBackPanelDescriptor();
        }

        mWizardModel.setCurrentPanel(backPanelDescriptorIdentifier);

        WizardPanelDescriptorSilent newPanelDescriptorSilent = (WizardPanelDescriptorSilent) mWizardModel
        .getCurrentPanelDescriptor();

        // Handle panel back, which means skip when the aboutToDisplay return false
        while(!newPanelDescriptorSilent.aboutToDisplayPanel())
        {
            Object backPanelDescriptor = newPanelDescriptorSilent.getBackPanelDescriptor();
            mWizardModel.setCurrentPanel(backPanelDescriptor);
            newPanelDescriptorSilent = (WizardPanelDescriptorSilent) mWizardModel
            .getCurrentPanelDescriptor();
        }
        newPanelDescriptorSilent.execute();
    }

    @Override
    public void display()
    {
        // Runs the starting panel, then presses Next forever; the loop ends only when something
        // exits the JVM, for instance terminateWithError.
        setCurrentPanel(mWizardModel.getCurrentPanelDescriptor().getPanelDescriptorIdentifier());
        while(true)
        {
            ((NavigationControlSilent) mNavigationControl).execute();
        }
    }

    void close(int returnCode)
    {

    }
}
