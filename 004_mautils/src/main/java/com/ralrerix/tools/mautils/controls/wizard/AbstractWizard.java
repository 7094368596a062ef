/*
 * Base for a wizard that moves between panel descriptors registered in a WizardModel, with
 * subclasses supplying the display and the navigation. A WizardController turns back and next
 * button presses into goToPreviousPanel and goToNextPanel calls, and a NavigationControl supplies
 * those buttons.
 */
package com.ralrerix.tools.mautils.controls.wizard;

public abstract class
        AbstractWizard
{
    public final static int FINISH_RETURN_CODE = 0;

    public final static int CANCEL_RETURN_CODE = 1;

    public final static int ERROR_RETURN_CODE  = 2;

    protected WizardModel   mWizardModel       = new WizardModel();

    protected WizardController  mWizardController;

    protected NavigationControl mNavigationControl;

    protected int mReturnCode;

    protected abstract void initComponents();

    public abstract void setCurrentPanel(Object panelDescriptorIdentifier,
            boolean validateCurrentPanel);

    /**
     * Switches panels without first asking the current panel to validate.
     */
    public void setCurrentPanel(Object panelDescriptorIdentifier)
    {
        setCurrentPanel(panelDescriptorIdentifier, false);
    }

    public abstract void goToNextPanel();

    public abstract void goToPreviousPanel();

    public abstract void display();

    public WizardModel getModel()
    {
        return mWizardModel;
    }

    public void registerWizardPanel(AbstractWizardPanelDescriptor descriptor)
    {
        mWizardModel.registerPanel(descriptor.getPanelDescriptorIdentifier(),
                descriptor);
    }

    public int getReturnCode()
    {
        return mReturnCode;
    }

    public NavigationControl getNavigationControl()
    {
        return mNavigationControl;
    }

    /**
     * mWizardController must already be set, because the control's back and next buttons are
     * handed straight to it, and the controller detaches itself from any buttons it held before.
     */
    public void setNavigationControl(NavigationControl navigationControl)
    {
        mNavigationControl = navigationControl;
        mWizardController.setBackButton(mNavigationControl.getBackButton());
        mWizardController.setNextButton(mNavigationControl.getNextButton());
    }
}
