/*
 * Base step data: a title that is never null, because setTitle stores an empty string when given
 * null.
 */
package com.ralrerix.tools.mautils.guicontrols.wizard.stepview;

public class StepModel {

    protected String mTitle;

    public StepModel() {
        mTitle = "";
    }

    public void setTitle(final String title) {
        if (title == null) {
            mTitle = "";
            return;
        }
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }
}
