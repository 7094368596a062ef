/*
 * Holds a wizard's navigation buttons and maps each ButtonId to its button, so listeners, labels
 * and visibility can be changed by id. Subclasses create the buttons and fill mActionMap, and they
 * define show; the base class only looks buttons up in the map.
 */
package com.ralrerix.tools.mautils.controls.wizard;

import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractButton;

public abstract class NavigationControl
{
    public static enum ButtonId
    {
        Next, Back, Cancel, Reload, Help;
    }
    
    public AbstractButton mNext;
    
    public AbstractButton mBack;
    
    public AbstractButton mCancel;

    /**
     * Filled by subclasses; for an id with no entry, the lookup methods below fail with
     * NullPointerException.
     */
    protected final Map<ButtonId, AbstractButton> mActionMap = 
            new HashMap<ButtonId, AbstractButton>();
    
    public AbstractButton getNextButton()
    {
        return mNext;
    }
    
    public AbstractButton getBackButton()
    {
        return mBack;
    }
    
    public AbstractButton getCancelButton()
    {
        return mCancel;
    }
    
    /**
     * Registers a new action listener for specified button
     * @throws NullPointerException if there is no such button
     */
    public void addActionListener(
            ButtonId button,
            ActionListener listener,
            boolean removeAllOthers)
    {
        // Removing all listeners also detaches a WizardController listening on that button, so
        // Next or Back would then stop changing panels.
        if(removeAllOthers)
        {
            removeActionListeners(button);
        }
        
        mActionMap.get(button).addActionListener(listener);
    }
    
    public void addActionListener(
            ButtonId button,
            ActionListener listener)
    {
        //add listener without removing of other listeners
        addActionListener(button, listener, false);
    }
    
    public void removeActionListener(
            ButtonId button,
            ActionListener listener)
    {
        mActionMap.get(button).removeActionListener(listener);
    }
    
    public void removeActionListeners(ButtonId button)
    {
        AbstractButton control = mActionMap.get(button);
        // getActionListeners returns an array, so removing listeners while looping over it does
        // not disturb the iteration.
        ActionListener[] ls = control.getActionListeners();
        for(ActionListener l : ls)
        {
            control.removeActionListener(l);
        }
    }
    
    public void rename(ButtonId button, String text)
    {
        mActionMap.get(button).setText(text);
    }
    
    public abstract void show(ButtonId button, boolean visible);
}
