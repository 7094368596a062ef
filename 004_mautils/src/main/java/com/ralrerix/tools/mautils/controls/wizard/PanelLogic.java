/*
 * Default hooks: display is always allowed and the other steps do nothing.
 */
package com.ralrerix.tools.mautils.controls.wizard;

public abstract class PanelLogic
{
    public boolean aboutToDisplay()
    {
        return true;
    }
    
    public void displayingPanel()
    {}
    
    public void aboutToGoNext()
    {}
}
