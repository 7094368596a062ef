/*
 * Adds to the title-only step model the layout switches that TemplateStep.refresh reads (banner,
 * summary, description box, summary background, description height) and a focus-driven description
 * service. Components are registered with a text; one shared focus listener looks up the focused
 * component in a map and sends its text to the owning panel's description box. The model also
 * creates the step's summary model for the given wizard.
 */
package com.ralrerix.tools.mautils.controls.wizard.gui.stepview;

import com.ralrerix.tools.mautils.controls.wizard.AbstractWizard;
import com.ralrerix.tools.mautils.controls.wizard.gui.stepsummary.StepSummaryModel;

import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;

/**
 * Content model for a wizard step.
 */
public class TemplateStepModel extends StepModel {
    protected boolean mUseSensitive = true;

    protected boolean mUseSummary = true;

    protected boolean mUseBanner = true;

    protected ImageIcon mSummaryBackground;

    private DescriptionChooser mDescriptionChooser;

    private int mDescriptionHeight = 73;

    protected TemplateStep mPanel;

    /**
     * Keyed by the component that gains focus; for a combo box, both the box and its editor
     * component are keys.
     */
    protected Map<Component, String> descriptionsMap = new HashMap<Component, String>();

    protected StepSummaryModel mSummaryModel;

    public TemplateStepModel(TemplateStep pPanel, AbstractWizard wizard) {
        this.mPanel = pPanel;
        mSummaryModel = new StepSummaryModel(wizard);

        mDescriptionChooser = new DescriptionChooser();
    }

    public void setUseSummarySteps(boolean pUseSummary) {
        this.mUseSummary = pUseSummary;
    }

    public void setUseBanner(boolean pUseBanner) {
        this.mUseBanner = pUseBanner;
    }

    public void setUseSensitiveInfoPanel(boolean pUseSensitive) {
        this.mUseSensitive = pUseSensitive;
    }

    public void setSummaryBackground(ImageIcon pSummaryBackground) {
        this.mSummaryBackground = pSummaryBackground;
    }

    public void setDescriptionHeight(int pDescriptionHeight) {
        this.mDescriptionHeight = pDescriptionHeight;
    }

    public void registerForDescription(Map<JComponent, String> pDescriptionForComponent) {
        for (Component comp : pDescriptionForComponent.keySet()) {
            registerForDescription(comp, pDescriptionForComponent.get(comp));
        }
    }

    public void registerForDescription(Component pComponent, String pDescription) {
        // A combo box's editor component takes focus apart from the box, so it gets the listener
        // and the same text as well.
        if (pComponent instanceof JComboBox) {
            JComboBox combo = (JComboBox) pComponent;
            combo.getEditor().getEditorComponent().removeFocusListener(mDescriptionChooser);
            combo.getEditor().getEditorComponent().addFocusListener(mDescriptionChooser);
            descriptionsMap.put(combo.getEditor().getEditorComponent(), pDescription);
        }

        // Removing before adding keeps a single listener when a component is registered again; the
        // newer text replaces the old one in the map.
        pComponent.removeFocusListener(mDescriptionChooser);
        pComponent.addFocusListener(mDescriptionChooser);
        descriptionsMap.put(pComponent, pDescription);
        // A component that already has focus gets no focus-gained event, so its text is shown at
        // once.
        if (pComponent.hasFocus()) {
            setDescription(pDescription);
        }
    }

    /**
     * Drops the registered texts and the background image but leaves the focus listeners attached,
     * so a later focus finds no key and passes null on as the description.
     */
    public void reset() {
        descriptionsMap.clear();
        mSummaryBackground = null;
    }

    public void setDescription(String pDescription) {
        mPanel.setDescription(pDescription);
    }

    public boolean getUseBanner() {
        return mUseBanner;
    }

    public boolean getUseSensitive() {
        return mUseSensitive;
    }

    public boolean getUseSummary() {
        return mUseSummary;
    }

    public ImageIcon getSummaryBackground() {
        return mSummaryBackground;
    }

    public int getDescriptionHeight() {
        return mDescriptionHeight;
    }

    public StepSummaryModel getSummaryModel() {
        return mSummaryModel;
    }

    /**
     * Shared by every registered component; the event source is the map key, so a source with no
     * text yields null.
     */
    private class DescriptionChooser extends FocusAdapter {

        public void focusGained(FocusEvent pE) {
            String description = descriptionsMap.get(pE.getSource());
            setDescription(description);
        }

    }

}
