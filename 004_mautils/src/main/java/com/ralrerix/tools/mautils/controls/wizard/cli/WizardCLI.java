/*
 * Console wizard that shows one panel descriptor at a time and then prompts the shared
 * NavigationControlCLI menu over and over. Choosing Back or Next goes through the WizardController
 * to goToPreviousPanel or goToNextPanel. These follow the current descriptor's links through the
 * WizardModel, skip panels that decline display, and print the new panel with showDialog. Reload
 * shows the current panel again, and a missing next target ends in close.
 */
package com.ralrerix.tools.mautils.controls.wizard.cli;

import com.ralrerix.tools.mautils.controls.wizard.AbstractWizard;
import com.ralrerix.tools.mautils.controls.wizard.AbstractWizardPanelDescriptor;
import com.ralrerix.tools.mautils.controls.wizard.NavigationControl;
import com.ralrerix.tools.mautils.controls.wizard.WizardController;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class
        WizardCLI extends AbstractWizard
{

    public WizardCLI()
    {
        initComponents();
    }

    @Override
    protected void initComponents()
    {
        mWizardController = new WizardController(this);
        
        mNavigationControl = new NavigationControlCLI();
        // The controller is rebuilt with the CLI back and next buttons, so their presses reach
        // goToPreviousPanel and goToNextPanel.
        mWizardController = new WizardController(this, 
                mNavigationControl.getBackButton(),
                mNavigationControl.getNextButton());

        mNavigationControl.addActionListener(NavigationControl.ButtonId.Reload, new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Entering the current panel again without validation runs its aboutToDisplayPanel
                // and showDialog again.
                setCurrentPanel(mWizardModel.getCurrentPanelDescriptor().getPanelDescriptorIdentifier());
            }
        });
        
    }

    @Override
    public void registerWizardPanel(AbstractWizardPanelDescriptor descriptor)
    {
        super.registerWizardPanel(descriptor);

        // Only WizardPanelDescriptorCLI descriptors fit here; any other type fails this cast after
        // the model has already stored it.
        WizardPanelDescriptorCLI panelDescriptor = (WizardPanelDescriptorCLI)descriptor;
        panelDescriptor.setWizard(this);
        // Every registered panel shares this wizard's single navigation control.
        panelDescriptor.setNavigationControl((NavigationControlCLI)mNavigationControl);
    }
    
    @Override
    public void setCurrentPanel(Object panelDescriptorIdentifier, boolean validateCurrentPanel)
    {
        WizardPanelDescriptorCLI currentDescriptor = (WizardPanelDescriptorCLI)mWizardModel.getCurrentPanelDescriptor();
        
        //close wizard on null
        if (panelDescriptorIdentifier == null)
        {
            // close does nothing, so return here rather than fall through to
            // setCurrentPanel(null).
            close(ERROR_RETURN_CODE);
            return;
        }
        
        boolean ableToProceed = true;

        // validate the current panel before leaving it, if requested
        if (currentDescriptor != null && validateCurrentPanel)
        {
            // A false result keeps the current panel and shows nothing new.
            ableToProceed = currentDescriptor.aboutToGoToNextStep();
        }

        if (!ableToProceed)
        {
            return;
        }
        
        mWizardModel.setCurrentPanel(panelDescriptorIdentifier);
        WizardPanelDescriptorCLI descriptor = (WizardPanelDescriptorCLI)mWizardModel
                .getCurrentPanelDescriptor();
        // Its return value is not checked here, so the target panel is shown even if it declines
        // display, unlike in goToNextPanel.
        descriptor.aboutToDisplayPanel();
        descriptor.showDialog();
    }

    @Override
    public void setCurrentPanel(Object panelDescriptorIdentifier)
    {
        setCurrentPanel(panelDescriptorIdentifier, false);
    }

    public void goToNextPanel()
    {
        WizardPanelDescriptorCLI currentDescriptor = (WizardPanelDescriptorCLI)mWizardModel
                .getCurrentPanelDescriptor();

        Object nextIdentifier = null;
        boolean ableToProceed = true;
        if (currentDescriptor != null)
        {
            ableToProceed = currentDescriptor.aboutToGoToNextStep();
    
            // A panel that refuses to be left is shown again, because its own identifier becomes
            // the target.
            nextIdentifier = (ableToProceed) ? currentDescriptor
                    .getNextPanelDescriptor() : currentDescriptor
                    .getPanelDescriptorIdentifier();
        }

        if (nextIdentifier == null)
        {
            if(ableToProceed)
            {
                close(ERROR_RETURN_CODE);
                return;
            }
            
            // Reached only when the panel refused to be left and its own identifier is null.
            nextIdentifier = currentDescriptor.getPanelDescriptorIdentifier();
        }

        mWizardModel.setCurrentPanel(nextIdentifier);
        
        currentDescriptor = (WizardPanelDescriptorCLI)mWizardModel
                .getCurrentPanelDescriptor();

        // Skips panels that decline display by following their next links. If none of them
        // accepts, the wizard closes after the last one.
        while (!currentDescriptor.aboutToDisplayPanel())
        {
            // Example: with links A to B to C where B declines display, leaving A lands on B, this
            // step follows B's next link to C, and C is shown.
            nextIdentifier = currentDescriptor.getNextPanelDescriptor();
            if (nextIdentifier == null)
            {
                close(ERROR_RETURN_CODE);
                return;
            }
            mWizardModel.setCurrentPanel(nextIdentifier);
            currentDescriptor = (WizardPanelDescriptorCLI)mWizardModel
                    .getCurrentPanelDescriptor();
        }

        currentDescriptor.showDialog();
    }

    public void goToPreviousPanel()
    {
        WizardPanelDescriptorCLI currentDescriptor = (WizardPanelDescriptorCLI)mWizardModel
                .getCurrentPanelDescriptor();

        Object backIdentifier = null;
        if (currentDescriptor != null)
        {
            backIdentifier = currentDescriptor.getBackPanelDescriptor();
        }
        mWizardModel.setCurrentPanel(backIdentifier);
        
        currentDescriptor = (WizardPanelDescriptorCLI)mWizardModel
                .getCurrentPanelDescriptor();

        // Uses the same skipping loop as goToNextPanel but follows back links, passing each
        // declining panel's back identifier to the model as it stands.
        while (!currentDescriptor.aboutToDisplayPanel())
        {
            backIdentifier = currentDescriptor.getBackPanelDescriptor();
            mWizardModel.setCurrentPanel(backIdentifier);
            currentDescriptor = (WizardPanelDescriptorCLI)mWizardModel
                    .getCurrentPanelDescriptor();
        }

        currentDescriptor.showDialog();
    }

    @Override
    public void display()
    {
        // Needs a current panel already set in the model, since its descriptor supplies the
        // starting identifier.
        setCurrentPanel(mWizardModel.getCurrentPanelDescriptor().getPanelDescriptorIdentifier());
        
        // Each pass handles one menu choice, panel changes happen inside the listeners that choice
        // fires, and the loop has no exit of its own.
        while(true)
        {
            ((NavigationControlCLI)mNavigationControl).display();
        }
    }
    
    void close(int code)
    {
    }
}
