/*
 * Console panel descriptor that keeps an ordered list of console components and prints them when
 * the wizard shows the panel. Subclasses fill the list and decide navigation through the inherited
 * hooks.
 */
package com.ralrerix.tools.mautils.controls.wizard.cli;

import com.ralrerix.tools.mautils.controls.wizard.AbstractWizardPanelDescriptor;
import com.ralrerix.tools.mautils.controls.wizard.cli.components.ComponentCLI;
import com.ralrerix.tools.mautils.controls.wizard.cli.utils.ConsoleUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class WizardPanelDescriptorCLI extends
        AbstractWizardPanelDescriptor
{
    protected NavigationControlCLI   mNavigationControl;
    
    protected List<ComponentCLI> mComponentList = new ArrayList<ComponentCLI>();
    
    public WizardPanelDescriptorCLI()
    {
        super();
    }

    public WizardPanelDescriptorCLI(Object id)
    {
        super(id);
    }

    /**
     * Called by showDialog() right before the panel's components are displayed.
     */
    @Override
    public void displayingPanel()
    {
    }
    
    protected abstract void initComponents();

    public void showDialog()
    {
        displayingPanel();
        
        ConsoleUtils.printLn();

        for (ComponentCLI component : mComponentList)
        {
            component.display();
            ConsoleUtils.printLn();
        }
    }
    
    public void addComponent(ComponentCLI component)
    {
        // The order of adding is the order of printing, and a component added twice prints twice.
        mComponentList.add(component);
    }
    
    public void removeComponent(ComponentCLI component)
    {
        // Removes only the first occurrence when a component was added more than once.
        mComponentList.remove(component);
    }
    
    public void setNavigationControl(NavigationControlCLI navigationControl)
    {
        mNavigationControl = navigationControl;
    }
    
    public NavigationControlCLI getNavigationControl()
    {
        // Falls back to a new control of its own when WizardCLI.registerWizardPanel has not set
        // the shared one; that control's buttons are not wired to any WizardController.
        if(mNavigationControl == null)
        {
            mNavigationControl = new NavigationControlCLI();
        }
        
        return mNavigationControl;
    }
}
