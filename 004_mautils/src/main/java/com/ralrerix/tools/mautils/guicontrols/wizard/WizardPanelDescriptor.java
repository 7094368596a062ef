package com.ralrerix.tools.mautils.guicontrols.wizard;

import com.ralrerix.tools.mautils.guicontrols.wizard.stepview.StepModel;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JPanel;

/**
 * WizardPanelDescriptor.java
 * <p>
 * Describes one step of a Wizard: its identifier, the component shown for it, its buttons and
 * the identifiers of the steps before and after it (a null next identifier finishes the wizard).
 * The callbacks are run by the Wizard as the user moves backwards and forwards.
 */
public abstract class WizardPanelDescriptor {

    /**
     * The wizard this step belongs to. Subclasses may set it in their constructors, before the
     * step is registered.
     */
    protected Wizard wizard;

    /**
     * The buttons of this step; subclasses set their own, otherwise default buttons are made on
     * first use.
     */
    protected WizardButtonConfig buttonConfig;

    /**
     * The model of the step view this step is shown in, set when the step is registered.
     */
    protected StepModel stepModel;

    private Object panelIdentifier;

    private Component targetPanel = new JPanel();

    public final Object getPanelDescriptorIdentifier() {
        return panelIdentifier;
    }

    public final void setPanelDescriptorIdentifier(Object id) {
        panelIdentifier = id;
    }

    public final Component getPanelComponent() {
        return targetPanel;
    }

    public final void setPanelComponent(Component panel) {
        targetPanel = panel;
    }

    public void setWizard(Wizard w) {
        wizard = w;
    }

    /**
     * Never null: a step that set no buttons of its own gets the default back, next and cancel
     * buttons.
     */
    public WizardButtonConfig getButtonConfig() {
        if (buttonConfig == null) {
            buttonConfig = new DefaultWizardButtonConfig();
        }
        return buttonConfig;
    }

    public void setStepModel(StepModel model) {
        stepModel = model;
    }

    /**
     * The view this step is shown in; the generic one unless overridden.
     */
    public Wizard.ViewEnum getStepViewType() {
        return Wizard.ViewEnum.GENERIC;
    }

    /**
     * @return the identifier of the following step, or null when this is the last one
     */
    public abstract Object getNextPanelDescriptor();

    /**
     * @return the identifier of the previous step, or null when this is the first one
     */
    public abstract Object getBackPanelDescriptor();

    /**
     * Called before the step's component is placed in the wizard.
     */
    public abstract void aboutToDisplayPanel();

    /**
     * Called once the step's component is shown.
     */
    public abstract void displayingPanel();

    /**
     * Called when Next is pressed on this step; returning false keeps the wizard on it.
     */
    public abstract boolean aboutToGoToNextStep();

    /**
     * Whether a wait dialog is shown while aboutToGoToNextStep runs.
     */
    public boolean requiresValidationFeedback() {
        return false;
    }

    /**
     * The message of that wait dialog.
     */
    public String validationFeedBackDescription() {
        return null;
    }

    /**
     * The icon of that wait dialog; none by default.
     */
    public Icon validationFeedBackIcon() {
        return null;
    }
}
