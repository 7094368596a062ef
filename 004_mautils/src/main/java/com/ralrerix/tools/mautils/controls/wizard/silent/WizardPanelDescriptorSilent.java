/*
 * Base class for silent-mode wizard panels. Subclasses supply execute and initComponents. The
 * navigation control is created on the first get unless one was set before, so a wizard can give
 * several panels one shared control.
 */
package com.ralrerix.tools.mautils.controls.wizard.silent;

import com.ralrerix.tools.mautils.controls.wizard.AbstractWizardPanelDescriptor;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;

public abstract class WizardPanelDescriptorSilent extends AbstractWizardPanelDescriptor
{
    public WizardPanelDescriptorSilent()
    {
        super();
    }

    public WizardPanelDescriptorSilent(Object identifier)
    {
        super(identifier);
    }

    public abstract void execute();

    public NavigationControlSilent getNavigationControl()
    {
        if(mNavigationControl == null)
        {
            mNavigationControl = new NavigationControlSilent();
        }
        return mNavigationControl;
    }

    public void setNavigationControl(NavigationControlSilent navigationControl)
    {
        mNavigationControl = navigationControl;
    }

    protected abstract void initComponents();

    protected NavigationControlSilent mNavigationControl;

    protected void terminateWithError(final int errorCode)
    {
        System.out.println(LocalizedStrings.localizeMessage("IDS_UNIX_INSTALLATION_SILENT_ERROR", errorCode + ""));
        // System.exit ends the process, so the exit status equals errorCode and no code after this
        // call runs.
        System.exit(errorCode);
    }
}
