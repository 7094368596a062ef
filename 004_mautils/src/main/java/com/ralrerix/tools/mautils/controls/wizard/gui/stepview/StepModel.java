/*
 * Holds a step title and turns null into an empty string, so getTitle never returns null.
 */
package com.ralrerix.tools.mautils.controls.wizard.gui.stepview;

public class StepModel {
    protected String mTitle = "";

    public StepModel() {
        super();
    }

    public void setTitle(String pTitle) {
        if (pTitle == null) {
            pTitle = "";
        }
        this.mTitle = pTitle;
    }

    public String getTitle() {
        return mTitle;
    }
}
