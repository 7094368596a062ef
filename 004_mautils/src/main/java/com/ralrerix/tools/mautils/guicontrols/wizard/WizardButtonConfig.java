package com.ralrerix.tools.mautils.guicontrols.wizard;

import java.awt.Component;

import javax.swing.AbstractButton;

/**
 * this interface defines the default buttons that should be used  
 * when configuring a wizard. It is recommended that implementers of
 * this interface provide access to all the buttons on the dialog
 * and not have any layout management on the buttons as default
 * layout will occur based on the component you return from getButtons.
 * 
 */
public interface WizardButtonConfig {
    /**
     * gets the component containing which contains all the buttons
     * for the panel
     * @return
     */
    public Component getButtons();

    /**
     * gets the next button for the panel
     * @return
     */
    public AbstractButton getNextButton();
    
    /**
     * gets the back button for the panel
     * @return
     */
    public AbstractButton getBackButton();
    
    /**
     * gets the cancel button for the panel
     * @return
     */
    public AbstractButton getCancelButton();
}
