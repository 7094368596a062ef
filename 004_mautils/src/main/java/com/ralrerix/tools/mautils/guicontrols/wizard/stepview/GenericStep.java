/*
 * Base wizard-step panel that holds a StepModel and one content component. refresh() replaces
 * everything the panel shows with that content, in the centre of its BorderLayout, so setContent
 * must be called before refresh.
 */
package com.ralrerix.tools.mautils.guicontrols.wizard.stepview;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;

public class GenericStep extends JPanel {

    protected StepModel mModel;
    protected Component mContent;

    public GenericStep() {
        mModel = new StepModel();

        setLayout(new BorderLayout());
    }

    protected void setModel(final StepModel model) {
        mModel = model;
    }

    public StepModel getModel() {
        return mModel;
    }

    public void refresh() {
        removeAll();
        add(mContent, BorderLayout.CENTER);
        validate();
    }

    public void setContent(final Component contentComponent) {
        mContent = contentComponent;
    }
}
