/*
 * Describes one wizard panel: its identifier, the wizard it belongs to, and the hooks a wizard
 * calls to decide which panel comes next or before it, and whether the current one may be left or
 * shown.
 */
package com.ralrerix.tools.mautils.controls.wizard;

public abstract class
        AbstractWizardPanelDescriptor
{
    protected static final String  DEFAULT_PANEL_IDENTIFIER     = "defaultPanelIdentifier";

    protected AbstractWizard       mWizard;

    protected Object                mPanelId;

    protected PanelLogic mLogicObject;

    /**
     * Descriptors built this way all share DEFAULT_PANEL_IDENTIFIER until
     * setPanelDescriptorIdentifier changes it, so two of them would register under the same key.
     */
    public AbstractWizardPanelDescriptor()
    {
        mPanelId = DEFAULT_PANEL_IDENTIFIER;
    }

    public AbstractWizardPanelDescriptor(Object id)
    {
        mPanelId = id;
    }

    public final Object getPanelDescriptorIdentifier()
    {
        return mPanelId;
    }

    public final void setPanelDescriptorIdentifier(Object id)
    {
        mPanelId = id;
    }

    public final AbstractWizard getWizard()
    {
        return mWizard;
    }

    public void setWizard(AbstractWizard wizard)
    {
        mWizard = wizard;
    }

    /**
     * Needs setWizard to have run first, since it reads the model through mWizard.
     */
    public WizardModel getWizardModel()
    {
        return mWizard.getModel();
    }

    public abstract Object getNextPanelDescriptor();

    public abstract Object getBackPanelDescriptor();

    public abstract boolean aboutToDisplayPanel();

    public abstract void displayingPanel();

    public boolean requiresValidationFeedback()
    {
        return false;
    }

    public String validationFeedBackDescription()
    {
        return null;
    }

    public abstract boolean aboutToGoToNextStep();

    public void setPanelLogic(PanelLogic logicObject)
    {
        mLogicObject = logicObject;
    }
}
