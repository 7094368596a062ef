package com.ralrerix.tools.mautils.controls.wizard;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.HashMap;
import java.util.Map;

/**
 * Maps panel identifiers to their descriptors and holds the current one. Each change of the
 * current descriptor is announced as "currentPanelDescriptorProperty".
 */
public class
        WizardModel
{
    private static final String CURRENT_PANEL_DESCRIPTOR_PROPERTY = "currentPanelDescriptorProperty";

    private final Map<Object, AbstractWizardPanelDescriptor> mPanels =
            new HashMap<Object, AbstractWizardPanelDescriptor>();

    private AbstractWizardPanelDescriptor mCurrentPanel;

    private final PropertyChangeSupport mPropertyChangeSupport = new PropertyChangeSupport(this);

    /**
     * Null until the first setCurrentPanel.
     */
    public AbstractWizardPanelDescriptor getCurrentPanelDescriptor()
    {
        return mCurrentPanel;
    }

    public void registerPanel(Object id, AbstractWizardPanelDescriptor descriptor)
    {
        mPanels.put(id, descriptor);
    }

    /**
     * A null identifier (no next or previous panel) keeps the current panel and fires nothing.
     *
     * @throws WizardPanelNotFoundException if no panel is registered under the identifier
     */
    public void setCurrentPanel(Object id)
    {
        if (id == null)
        {
            return;
        }

        AbstractWizardPanelDescriptor nextPanel = mPanels.get(id);
        if (nextPanel == null)
        {
            throw new WizardPanelNotFoundException();
        }

        AbstractWizardPanelDescriptor oldPanel = mCurrentPanel;
        mCurrentPanel = nextPanel;
        mPropertyChangeSupport.firePropertyChange(CURRENT_PANEL_DESCRIPTOR_PROPERTY, oldPanel, mCurrentPanel);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener)
    {
        mPropertyChangeSupport.addPropertyChangeListener(listener);
    }
}
