/*
 * Holds a TemplateStep's display options (banner, summary column, description area and summary
 * background) and maps components to their description texts. A single DescriptionChooser listener
 * is attached to each registered component. When that component gains focus, the listener looks up
 * its text and pushes it to the owning step's description pane. The step reads the flags in its
 * refresh(), so changes to them show only after the next refresh.
 */
package com.ralrerix.tools.mautils.guicontrols.wizard.stepview;

import com.ralrerix.tools.mautils.guicontrols.wizard.Wizard;
import com.ralrerix.tools.mautils.guicontrols.wizard.stepsummary.StepSummaryModel;

import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;

public class TemplateStepModel extends StepModel {

    protected boolean mUseSensitive = true;
    protected boolean mUseSummary = true;
    protected boolean mUseBanner = true;
    protected ImageIcon mSummaryBackground;

    private DescriptionChooser mDescriptionChooser;

    protected TemplateStep mPanel;
    protected Map<Component, String> descriptionsMap = new HashMap<Component, String>();
    protected StepSummaryModel mSummaryModel;

    public TemplateStepModel(final TemplateStep step, final Wizard wizard) {
        super();
        mPanel = step;
        mSummaryModel = new StepSummaryModel(wizard);
        mDescriptionChooser = new DescriptionChooser();
    }

    public void setUseSummarySteps(final boolean use) {
        mUseSummary = use;
    }

    public void setUseBanner(final boolean use) {
        mUseBanner = use;
    }

    public void setUseSensitiveInfoPanel(final boolean use) {
        mUseSensitive = use;
    }

    public void setSummaryBackground(final ImageIcon image) {
        mSummaryBackground = image;
    }

    /**
     * Each entry is delegated to the single-component overload, so the combo-box and current-focus
     * handling apply to every entry.
     */
    public void registerForDescription(final Map<JComponent, String> components) {
        for (final Component component : components.keySet()) {
            registerForDescription(component, components.get(component));
        }
    }

    /**
     * A JComboBox's editor component receives focus separately from the combo, so it is registered
     * with the same text. Removing the listener before adding it keeps exactly one listener per
     * component when a component is registered again; the map entry is replaced with the new text.
     */
    public void registerForDescription(final Component component, final String description) {
        if (component instanceof JComboBox) {
            final JComboBox combo = (JComboBox) component;
            combo.getEditor().getEditorComponent().removeFocusListener(mDescriptionChooser);
            combo.getEditor().getEditorComponent().addFocusListener(mDescriptionChooser);
            descriptionsMap.put(combo.getEditor().getEditorComponent(), description);
        }
        component.removeFocusListener(mDescriptionChooser);
        component.addFocusListener(mDescriptionChooser);
        descriptionsMap.put(component, description);

        // A component that already has focus will not raise a focus-gained event, so its text is
        // shown at once.
        if (component.hasFocus()) {
            setDescription(description);
        }
    }

    /**
     * Listeners stay attached after reset; only the texts and the background are dropped.
     */
    public void reset() {
        descriptionsMap.clear();
        mSummaryBackground = null;
    }

    public void setDescription(final String description) {
        mPanel.setDescription(description);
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

    public StepSummaryModel getSummaryModel() {
        return mSummaryModel;
    }

    /**
     * Shows the registered description of the component that gained focus.
     */
    private class DescriptionChooser extends FocusAdapter {

        @Override
        public void focusGained(final FocusEvent e) {
            // e.getSource() is the component the listener was added to, so for a combo the
            // editor's own entry is found. A source with no entry, for example after reset, yields
            // null, which is passed on to setDescription.
            final String description = descriptionsMap.get(e.getSource());
            setDescription(description);
        }
    }
}
