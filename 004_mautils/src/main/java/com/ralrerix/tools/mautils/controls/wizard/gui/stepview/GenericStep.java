/*
 * Base step panel that holds a step model and one content component; setContent only stores the
 * component, and refresh is what places it in the center.
 */
package com.ralrerix.tools.mautils.controls.wizard.gui.stepview;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;

public class GenericStep extends JPanel {
    protected StepModel mModel = new StepModel();

    protected Component mContent;

    public GenericStep() {
        this.setLayout(new BorderLayout());
    }

    protected void setModel(StepModel pStepModel) {
        this.mModel = pStepModel;
    }

    public StepModel getModel() {
        return mModel;
    }

    public void refresh() {
        this.removeAll();
        this.add(mContent, BorderLayout.CENTER);
        this.validate();
    }

    public void setContent(Component pContent) {
        this.mContent = pContent;
    }

}
