/*
 * Routes clicks on a wizard's back and next buttons to navigation on the Wizard. The Wizard calls
 * setBackBtn and setNextBtn after each panel change, and these move this listener from the old
 * buttons to the new ones. Next runs the wizard's validating step forward; back jumps to the
 * current descriptor's back panel without validation.
 */
package com.ralrerix.tools.mautils.guicontrols.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JButton;

/**
 * WizardController.java
 * 
 * WizardController manages navigation between display panels from a model
 * standpoint.
 * 
 */
public class WizardController implements ActionListener {
    /**
     * enclosing wizard class
     */
    private Wizard wizard;

    private AbstractButton backBtn;

    private AbstractButton nextBtn;

    public WizardController(Wizard wizard, AbstractButton backBtn,
        JButton nextBtn) {
        this.wizard = wizard;

        setBackBtn(backBtn);
        setNextBtn(nextBtn);
    }

    public WizardController(Wizard wizard){
        this(wizard, null, null);
    }

    // listen for next/back button clicks
    public void actionPerformed(ActionEvent evt) {
        // If one button were set as both back and next, the back branch wins.
        if (evt.getSource().equals(backBtn)) {
            backButtonPressed();
        } else if (evt.getSource().equals(nextBtn)) {
            nextButtonPressed();
        }
    }

    private void nextButtonPressed() {
        wizard.goToNextPanel();
    }

    private void backButtonPressed() {
        // A null back id makes setCurrentPanel close the wizard with FINISH_RETURN_CODE.
        Object panelId = wizard.getModel().getCurrentPanelDescriptor()
            .getBackPanelDescriptor();
            
        wizard.setCurrentPanel(panelId);
    }

    public void setBackBtn(AbstractButton backBtn) {
        // Passing the current button, including null from the constructor, does nothing, so no
        // listener is added twice.
        if (this.backBtn == backBtn) {
            return;
        }
        
        // unlisten the old btn if any
        if(this.backBtn != null){
            this.backBtn.removeActionListener(this);
        }
        
        this.backBtn = backBtn;
        // listen for its action
        if (this.backBtn != null) {
            this.backBtn.addActionListener(this);
        }
    }

    public void setNextBtn(AbstractButton nextBtn) {
        if (this.nextBtn == nextBtn) {
            return;
        }

        // unlisten the old btn if any
        if (this.nextBtn != null) {
            this.nextBtn.removeActionListener(this);
        }
        
        this.nextBtn = nextBtn;
        // listen for its action
        if (this.nextBtn != null) {
            this.nextBtn.addActionListener(this);
            
            // Making next the root pane's default button lets the Enter key trigger it.
            if(nextBtn instanceof JButton){
                this.wizard.setDefaultButton((JButton)nextBtn);
            }
        }
    }
}
