/*
 * Console form of the navigation buttons: prints the enabled buttons as a numbered menu, reads the
 * user's choice and fires the chosen button's action listeners. Hiding a button disables it, which
 * drops it from the menu and renumbers the rest. Each display call handles one choice, and the
 * listeners it fires are what move a wizard between panels.
 */
package com.ralrerix.tools.mautils.controls.wizard.cli;

import com.ralrerix.tools.mautils.controls.wizard.NavigationControl;
import com.ralrerix.tools.mautils.controls.wizard.cli.components.ButtonCLI;
import com.ralrerix.tools.mautils.controls.wizard.cli.utils.ConsoleUtils;
import com.ralrerix.tools.mautils.controls.wizard.cli.validators.ComponentValidator;
import com.ralrerix.tools.mautils.controls.wizard.cli.validators.SelectionRangeValidator;
import com.ralrerix.tools.mautils.controls.wizard.cli.validators.ValidatorException;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;

public class
        NavigationControlCLI extends NavigationControl
{
    private final String     EMPTY_STRING   = "";
    
    private ComponentValidator mValidator;
    
    private String mTitle;
    
    protected ButtonCLI         mReload;
    
    /**
     * Fixed menu order of Back, Next, Cancel, Reload; mDisplayed holds the subset printed by the
     * latest display call, in the same order.
     */
    protected List<ButtonCLI> mDisplayOrder = new ArrayList<ButtonCLI>();

    protected List<ButtonCLI> mDisplayed = new ArrayList<ButtonCLI>();

    private String mPromptMessage = LocalizedStrings.getString("IDS_UNIX_INSTALLATION_NAVIGATION_PROMPT");
    
    private ButtonId mDefault;
    
    public NavigationControlCLI()
    {
        initComponents();
        
        // The upper bound of 4 matches the four buttons, and display narrows it to the number
        // actually shown.
        mValidator = new SelectionRangeValidator(1, 4);
    }
    
    public NavigationControlCLI(ComponentValidator validator)
    {
        initComponents();
        
        mValidator = validator;
    }
    
    /**
     * Always returns null. Example: with Back disabled the menu reads 1) Next 2) Cancel 3) Reload,
     * the range becomes 1 to 3, and entering 2 picks mDisplayed index 1, which is Next.
     */
    public String display()
    {
        String selection = null;

        int number = 1;
        
        mDisplayed.clear();
        
        ConsoleUtils.printLn();
        
        ConsoleUtils.printLn(mTitle);
        
        int displayedCount = 0;
        
        for (ButtonCLI button : mDisplayOrder)
        {
            if (button.isEnabled())
            {
                ConsoleUtils.printString((number++) + ") "
                        + button.getText()
                        + "   ");
                mDisplayed.add(button);
                displayedCount++;
            }
        }
        
        // restrict the accepted selection to the options actually shown
        if (mValidator instanceof SelectionRangeValidator)
        {
            ((SelectionRangeValidator)mValidator).setMaxIndex(displayedCount);
        }
        
        ConsoleUtils.printLn("\n");

        try
        {
            String promptMessage = mPromptMessage;
            final int defaultValue = resolveDefaultIndex();
            
            String input = ConsoleUtils.readInput(promptMessage + " [" + defaultValue + "]");
            
            // Empty input takes the default number shown in brackets, so pressing Enter when the
            // default sits at position 2 selects "2".
            selection = (input.equals(EMPTY_STRING))?(EMPTY_STRING + defaultValue):input;
            
            if (mValidator != null)
            {
                mValidator.validate(selection);
            }
        }
        catch (ValidatorException ve)
        {
            ConsoleUtils.printLn();
            // A rejected choice prints the validator's message and prompts again through a
            // recursive call, which fires the choice made there, so this call returns without
            // firing anything.
            ConsoleUtils.printLn(ve.getMessage() + "\n");

            // show me again
            display();
            
            return null;
        }

        // parseInt depends on the validator having accepted the text as a number from 1 to the
        // count shown; text outside that reaches here as NumberFormatException or an index out of
        // range.
        int i = Integer.parseInt(selection) - 1;

        ButtonCLI button = mDisplayed.get(i);
        // execute selected action
        if (button != null)
        {
            fireActionEvent(button);
        }
        
        return null;
    }
    
    public void setDefaultOption(ButtonId aButtonId)
    {
        mDefault = aButtonId;
    }
    
    private int resolveDefaultIndex()
    {
        AbstractButton default_ = mActionMap.get(mDefault);
        
        if(default_ != null)
        {
            // Counts positions in the printed menu, not in mDisplayOrder; it is -1 when the
            // default button is disabled, and an unset default finds no button, so both cases fall
            // back to option 1.
            int defaultIndex = mDisplayed.lastIndexOf(default_);
            
            if(defaultIndex >= 0)
            {
                ++defaultIndex; // selection starts with 1
                
                return defaultIndex;
            }
        }
        
        return 1;
    }
    
    public void setValidator(ComponentValidator validator)
    {
        mValidator = validator;
    }
    
    public void setPromptMessage(String message)
    {
        mPromptMessage = message;
    }
    
    private void fireActionEvent(ButtonCLI button)
    {
        if (button != null)
        {
            button.fireActionEvent();
        }
    }

    /**
     * Visibility is done through enabling, since display lists only enabled buttons; ButtonId.Help
     * has no button here, so passing it throws NullPointerException.
     */
    @Override
    public void show(ButtonId button, boolean visible)
    {
        ((ButtonCLI)mActionMap.get(button)).setEnabled(visible);
    }
    
    /**
     * Runs from both constructors before any display call, since display and show rely on the map
     * and the order filled here.
     */
    private void initComponents()
    {
        mTitle = LocalizedStrings.getString("IDS_UNIX_INSTALLATION_NAVIGATION_CONTROL_TITLE");

        // create buttons
        mBack = new ButtonCLI(LocalizedStrings.getString("IDS_UNIX_INSTALLATION_NAVIGATION_BACK"));
        mNext = new ButtonCLI(LocalizedStrings.getString("IDS_UNIX_INSTALLATION_NAVIGATION_NEXT"));
        mCancel = new ButtonCLI(LocalizedStrings.getString("IDS_UNIX_INSTALLATION_NAVIGATION_CANCEL"));
        mReload = new ButtonCLI(LocalizedStrings.getString("IDS_UNIX_INSTALLATION_NAVIGATION_RELOAD"));
        
        // register them on the mActionMap
        mActionMap.put(ButtonId.Back, mBack);
        mActionMap.put(ButtonId.Next, mNext);
        mActionMap.put(ButtonId.Cancel, mCancel);
        mActionMap.put(ButtonId.Reload, mReload);

        // add them to display order
        mDisplayOrder.add((ButtonCLI)mBack);
        mDisplayOrder.add((ButtonCLI)mNext);
        mDisplayOrder.add((ButtonCLI)mCancel);
        mDisplayOrder.add(mReload);
    }
}
