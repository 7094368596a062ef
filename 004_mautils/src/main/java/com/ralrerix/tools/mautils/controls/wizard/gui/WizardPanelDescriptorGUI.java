package com.ralrerix.tools.mautils.controls.wizard.gui;

import com.ralrerix.tools.mautils.controls.wizard.AbstractWizardPanelDescriptor;
import com.ralrerix.tools.mautils.controls.wizard.gui.stepview.StepModel;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JPanel;

/**
 * This abstract class wraps the 'Panel'(Component) class, thereby allowing callbacks to be triggered as the 
 * user moves backwards and forwards in the wizard.  You must wrap your Components in WizardPanelDescriptors 
 * to register them with the wizard.
 *  <p/>
 * The identifier of the descriptor is used to identify the Component once it is swapped in and out
 * in the CardLayout.
 *  <p/>
 */
public abstract class WizardPanelDescriptorGUI extends AbstractWizardPanelDescriptor
{         
    private Component mTargetPanel;
  
    /**
     * Reference to the navigation control containing the back and next buttons
     */
    protected NavigationControlGUI mNavigationControl;
    protected StepModel mStepModel;

    /**
     * Return view type
     */
    public WizardGUI.ViewEnum getStepViewType()
    {
    	// Defaults to the generic container; override to use the template look.
    	return WizardGUI.ViewEnum.GENERIC;
    }
    
    /**
     * Return feedback icon to be displayed during validation background execution
     */
    public Icon validationFeedBackIcon()
    {
    	// Null means the validation wait indicator shows no icon.
    	return null;
    }    
    
    /**
     * No-arg constructor.
     */
    public WizardPanelDescriptorGUI()
    {
        super();
        // Placeholder component, so getPanelComponent never returns null for this constructor.
        mTargetPanel = new JPanel();

    }
    
    /**
     * Preferred constructor.  Uses the panel identifier to set the panel descriptor.
     *
     * @param id Identifier (link) for panel
     * @param comp Target 'Panel' (Component) for panel
     */
    public WizardPanelDescriptorGUI(Object id, Component comp)
    {
        super(id);                
        mTargetPanel = comp;
    }
    
    /**
     * Returns reference to the panel for the wizard.  This is 'swapped' into view when the panel becomes current.
     *
     * @return Value of property panelToDisplay.
     */
    public final Component getPanelComponent()
    {
        return mTargetPanel;
    }
    
    /**
     * Property setter.
     *
     * @param comp The target component, i.e. panel, to display.
     */
    public final void setPanelComponent(Component comp)
    {
        mTargetPanel = comp;
    }
    
    /**
     * Sets the reference to the navigation control.
     *
     * @param navigationControl NavigationControl to associate with this panel
     */
    public void setNavigationControl(NavigationControlGUI navigationControl)
    {
        mNavigationControl = navigationControl;
    }
    
    /**
     * Returns the navigation control associated with the descriptor.
     *
     * @return NavigationControl object
     */
    public NavigationControlGUI getNavigationControl()
    {
        // Created lazily so a descriptor used before registration still has buttons; registration
        // replaces it with the wizard's shared control.
        if (mNavigationControl == null)
        {
            mNavigationControl = new NavigationControlGUI();
        }
        return mNavigationControl;
    }
    
    /**
     * Sets the step model for this step item (generic or template)
     * 
     * @param model
     */
    public void setStepModel(StepModel model)
    {
    	// Set during registration to the model of the container this step is shown in.
    	mStepModel = model;
    }    
}
