package com.ralrerix.tools.mautils.guicontrols.wizard;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.HashMap;
import java.util.Map;

/**
 * WizardModel.java
 * <p>
 * The model of a Wizard: it maps each registered identifier to its WizardPanelDescriptor and
 * holds the descriptor currently displayed. Every change of the current descriptor is announced
 * to the property listeners as "currentPanelDescriptorProperty".
 */
public class WizardModel {

    /**
     * The property name the Wizard listens for to rebuild its button bar.
     */
    private static final String CURRENT_PANEL_DESCRIPTOR_PROPERTY = "currentPanelDescriptorProperty";

    private final Map<Object, WizardPanelDescriptor> panelHashmap = new HashMap<Object, WizardPanelDescriptor>();

    private WizardPanelDescriptor currentPanel;

    private final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    /**
     * @return the descriptor currently displayed, or null before the first setCurrentPanel
     */
    public WizardPanelDescriptor getCurrentPanelDescriptor() {
        return currentPanel;
    }

    /**
     * Registers a descriptor under an identifier; a later registration under the same
     * identifier replaces it.
     */
    public void registerPanel(Object id, WizardPanelDescriptor descriptor) {
        panelHashmap.put(id, descriptor);
    }

    /**
     * Makes the descriptor registered under id the current one.
     * <p>
     * A null id (the wizard is finishing, or Back was pressed on the first step) leaves the
     * current descriptor in place and fires nothing.
     * 
     * @throws WizardPanelNotFoundException
     *             if no descriptor is registered under id
     */
    public void setCurrentPanel(Object id) {
        if (id == null) {
            return;
        }

        WizardPanelDescriptor nextPanel = panelHashmap.get(id);
        if (nextPanel == null) {
            throw new WizardPanelNotFoundException();
        }

        WizardPanelDescriptor oldPanel = currentPanel;
        currentPanel = nextPanel;
        propertyChangeSupport.firePropertyChange(CURRENT_PANEL_DESCRIPTOR_PROPERTY, oldPanel, currentPanel);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.addPropertyChangeListener(listener);
    }
}
