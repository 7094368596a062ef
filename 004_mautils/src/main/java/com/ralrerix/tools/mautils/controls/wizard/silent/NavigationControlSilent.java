/*
 * Silent-mode navigation control. It builds command-line Back, Next and Cancel buttons with
 * localized labels and registers each one in the inherited action map under its button id. execute
 * triggers only the Next button, so each call moves the wizard forward with no user input.
 */
package com.ralrerix.tools.mautils.controls.wizard.silent;

import com.ralrerix.tools.mautils.controls.wizard.NavigationControl;
import com.ralrerix.tools.mautils.controls.wizard.cli.components.ButtonCLI;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;

public class NavigationControlSilent extends NavigationControl
{
    public NavigationControlSilent()
    {
        super();
        initComponents();
    }

    public void execute()
    {
        // The cast holds because initComponents stores a ButtonCLI in mNext.
        fireActionEvent((ButtonCLI) mNext);
    }

    private void fireActionEvent(ButtonCLI button)
    {
        if(button != null)
        {
            button.fireActionEvent();
        }
    }

    /**
     * Nothing is displayed in silent mode, so requests to show or enable a button are ignored.
     */
    @Override
    public void show(ButtonId buttonId, boolean isEnabled)
    {

    }

    private void initComponents()
    {
        mBack = new ButtonCLI(LocalizedStrings.getString("IDS_UNIX_INSTALLATION_NAVIGATION_BACK"));
        mNext = new ButtonCLI(LocalizedStrings.getString("IDS_UNIX_INSTALLATION_NAVIGATION_NEXT"));
        mCancel = new ButtonCLI(LocalizedStrings.getString("IDS_UNIX_INSTALLATION_NAVIGATION_CANCEL"));

        mActionMap.put(ButtonId.Back, mBack);
        mActionMap.put(ButtonId.Next, mNext);
        mActionMap.put(ButtonId.Cancel, mCancel);
    }
}
