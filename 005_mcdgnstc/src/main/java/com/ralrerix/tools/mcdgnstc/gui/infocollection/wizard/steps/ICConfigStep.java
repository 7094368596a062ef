/*
 * Shows the configuration entries of each knowledge item that the wizard says needs configuring,
 * one item per visit, then reads the edited values back into those entries and validates them.
 * aboutToDisplayPanel picks the item at mCurrentDisplayKIIndex and has the inner ICConfigPanel
 * build one input control per entry, choosing the control by the entry's type and keying it by
 * entry name. aboutToGoToNextStep calls GetConfigEntries, which copies the controls' values into
 * freshly fetched entries. It stores them on the item, redraws the form with validation messages
 * and, unless the skip box is ticked, runs the item's own validation. The same step object is
 * reused for every item: the descriptor methods move the index and return this step's own
 * identifier until the first or last item is passed. The panel's mValidatedKIs set, filled by
 * GetConfigEntries, decides whether a later visit shows validation results.
 */
package com.ralrerix.tools.mcdgnstc.gui.infocollection.wizard.steps;

import com.ralrerix.tools.mautils.guicontrols.help.HelpDisplayer;
import com.ralrerix.tools.mautils.guicontrols.text.NumericDocument;
import com.ralrerix.tools.mautils.guicontrols.wizard.Wizard;
import com.ralrerix.tools.mautils.guicontrols.wizard.WizardPanelDescriptor;
import com.ralrerix.tools.mautils.utilities.GUIUtilities;
import com.ralrerix.tools.mautils.utilities.SunBugFixes;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;
import com.ralrerix.tools.mcdgnstc.baseobjects.Logger;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionClosedException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteException;
import com.ralrerix.tools.mcdgnstc.gui.MainFrame;
import com.ralrerix.tools.mcdgnstc.gui.TreeParamDataHandler;
import com.ralrerix.tools.mcdgnstc.gui.components.LongStringBox;
import com.ralrerix.tools.mcdgnstc.gui.components.MiscUtilities;
import com.ralrerix.tools.mcdgnstc.gui.components.NarrowOptionPane;
import com.ralrerix.tools.mcdgnstc.gui.components.OptionsConstants;
import com.ralrerix.tools.mcdgnstc.gui.components.TreeSelectBox;
import com.ralrerix.tools.mcdgnstc.gui.components.calendar.DateFilterBox;
import com.ralrerix.tools.mcdgnstc.gui.infocollection.wizard.ICWizard;
import com.ralrerix.tools.mcdgnstc.gui.infocollection.wizard.ICWizardButtonConfig;
import com.ralrerix.tools.mcdgnstc.gui.util.TooltipHelper;
import com.ralrerix.tools.mcdgnstc.pluginapi.ConfigurationEntries;
import com.ralrerix.tools.mcdgnstc.pluginapi.ConfigurationEntry;
import com.ralrerix.tools.mcdgnstc.pluginapi.ConfigurationValue;
import com.ralrerix.tools.mcdgnstc.pluginapi.ConfigurationValue.ConfigurationEnum;
import com.ralrerix.tools.mcdgnstc.pluginapi.ConfigurationValue.ConfigurationInteger;
import com.ralrerix.tools.mcdgnstc.pluginapi.ConfigurationValue.ConfigurationLongString;
import com.ralrerix.tools.mcdgnstc.pluginapi.ConfigurationValue.ConfigurationPassword;
import com.ralrerix.tools.mcdgnstc.pluginapi.ConfigurationValue.ConfigurationString;
import com.ralrerix.tools.mcdgnstc.pluginapi.ConfigurationValue.ConfigurationTimeFilter;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.KnowledgeItem;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.text.Document;

/**
 * Passes itself to the panel as the tree callback, and the panel hands it to each TreeSelectBox it
 * builds for tree-backed string entries.
 */
public class ICConfigStep extends WizardPanelDescriptor implements OptionsConstants, TreeSelectBox.ReadFromScreenCallback
{
    /**
     * Holds either an empty placeholder or a scroll pane with the generated form. updatePanel
     * swaps between them and rebuilds the form each time.
     */
    private static class ICConfigPanel extends JPanel implements ActionListener, HelpDisplayer
    {
        private static final long serialVersionUID = 1L;

        /**
         * Pixel gap used for the scroll pane border and for the horizontal and vertical struts
         * between rows.
         */
        private static final int BROADSPACE = 10;

        private final JScrollPane mConfigPanel;

        private final JPanel mEmptyPanel;

        /**
         * Input controls keyed by entry name, written while the form is built and read by
         * GetConfigEntries. Two entries with the same name share one slot, so the control built
         * later is the one read back.
         */
        private final HashMap<String, JComponent> mConfigComponents;

        /**
         * The node currently shown. Only a KnowledgeItem produces a form; anything else, including
         * null, shows the empty panel.
         */
        private Object mNodeObject;

        private final MainFrame mMainFrame = MainFrame.getInstance();
        
        /**
         * Nodes whose values GetConfigEntries has already read back. Showing such a node again
         * turns on validation messages and skips the enum refresh.
         */
        private final HashSet<Object> mValidatedKIs;
        
        /**
         * Built once and re-added to every new form, so its ticked state would carry over between
         * items if aboutToDisplayPanel did not reset it from mSkipValidateKI.
         */
        private final JCheckBox mIsSkipValidationCheckBox;
        
        /**
         * Forwarded unchanged to each TreeSelectBox created for a string entry of subtype 1.
         */
        private final TreeSelectBox.ReadFromScreenCallback mTreeCallback;

        public ICConfigPanel(TreeSelectBox.ReadFromScreenCallback iTreeCallback) throws DiagnosticException
        {
            mTreeCallback = iTreeCallback;
            mConfigComponents = new HashMap<String, JComponent>();
            mConfigPanel = new JScrollPane();
            mConfigPanel.setOpaque(false);
            mConfigPanel.getViewport().setOpaque(false);
            mConfigPanel.setBorder(new EmptyBorder(BROADSPACE, BROADSPACE, BROADSPACE, BROADSPACE));
            mEmptyPanel = new JPanel();
            mEmptyPanel.setOpaque(false);
            mValidatedKIs = new HashSet<Object>();
            this.setLayout(new BorderLayout());
            this.setBorder(new EmptyBorder(0, 0, 0, 0));
            mIsSkipValidationCheckBox = new JCheckBox(DISCOVERY_STEP_CONFIG_SKIP_VALIDATION);
        }

        @Override
        public void actionPerformed(final ActionEvent e)
        {
            // Only COMMAND_SAVE is tested. The enum combo boxes send "ConfigurationEnum", so their
            // selection changes reach this method and have no effect.
            if (e.getActionCommand().equals(COMMAND_SAVE))
            {
                // Do nothing right now
            }
        }

        /**
         * Shows the help file only when the current node is a KnowledgeItem. A DiagnosticException
         * is logged and shown in an error popup anchored to the scroll pane.
         */
        public void doHelp()
        {
            try
            {
                if (mNodeObject instanceof KnowledgeItem)
                {
                    MiscUtilities.displayHelp(((KnowledgeItem) mNodeObject).GetHelpFile());
                }
            }
            catch (final DiagnosticException e)
            {
                Logger.GetLogger().Log("GUIDisplayError",
                        "Error in ConfigStep doHelp: " + e.getLocalizedMessage());
                NarrowOptionPane.createPopupWindow(e,
                        JOptionPane.ERROR_MESSAGE, mConfigPanel);
            }
        }

        /**
         * Both children are removed first, so the BorderLayout centre ends up holding only the
         * view chosen below. An item seen for the first time has its entries refetched when any of
         * them is an enum.
         */
        public void updatePanel(final Object nodeObject) throws DiagnosticException
        {
            mNodeObject = nodeObject;
            this.remove(mConfigPanel);
            this.remove(mEmptyPanel);

            if (nodeObject instanceof KnowledgeItem)
            {
                ConfigurationEntries lConfigEntries = getConfigEntries();
                // The same flag controls both the refresh skip below and whether the built form
                // shows validation results.
                boolean isVisited = mValidatedKIs.contains(nodeObject);
                if (!isVisited)
                {
                    // The loop walks the list fetched before it started, even though
                    // lConfigEntries is reassigned inside. An item with two enum entries has its
                    // cache cleared and its entries refetched twice.
                    for (ConfigurationEntry lCE : lConfigEntries.GetValues())
                    {
                        if (lCE.GetConfigurationValue().GetConfigurationType() == ConfigurationValue.CONFIGURATION_TYPE.ENUM)
                        {
                            // the ConfigurationEntries needs to be refreshed so that
                            //it can adapt to the user selected value
                            KnowledgeItem lKI = (KnowledgeItem) nodeObject;
                            lKI.ClearConfigurationEntriesCache();
                            lConfigEntries = KnowledgeItem.ExMethodsHelper.ConfigurationEntries(mMainFrame.getSystem().GetVersion(lKI.GetMachineName()),
                                    lKI);
                        }
                    }
                }
                // A first visit passes false, so no validation messages appear until the values
                // have been read back once.
                updatePanel(lConfigEntries, isVisited);
            }
            else
            {
                this.add(mEmptyPanel);
            }

            // The children changed after the panel may already be on screen, so layout and
            // painting must be redone.
            this.revalidate();
            this.repaint();
        }
        
        /**
         * Pads a component with fixed gaps and trailing glue so it sits left-aligned in the
         * vertical form. Used for the red validation messages.
         */
        private Component createEntryBox(JComponent component) {
            Box box = Box.createHorizontalBox();
            box.add(Box.createHorizontalStrut(BROADSPACE));
            box.add(component);
            box.add(Box.createHorizontalStrut(BROADSPACE));
            box.add(Box.createHorizontalGlue());
            return box;
        }

        /**
         * Fetches the entries from the system version of the item's machine each time it is
         * called. It returns null when the node is not a KnowledgeItem.
         */
        private ConfigurationEntries getConfigEntries() throws DiagnosticException
        {
            ConfigurationEntries lConfigEntries = null;
            if (mNodeObject instanceof KnowledgeItem)
            {
                KnowledgeItem lKI = (KnowledgeItem) mNodeObject;
                lConfigEntries = KnowledgeItem.ExMethodsHelper.ConfigurationEntries(mMainFrame.getSystem().GetVersion(lKI.GetMachineName()),lKI);
            }
            return lConfigEntries;
        }

        /*
        * Sets the correct prefered sizes for the labels...make all the labels one
        * size.
        *
        */
        private void resizeLabels(final Vector<JLabel> configLabels)
        {
            // Starts from the first label's preferred size and widens it to the widest label, then
            // adds 25 pixels. For widths 80, 120 and 95 this gives 145. The same Dimension is then
            // set on every label. An empty list leaves size null, and the second loop does
            // nothing.
            Dimension size = null;
            // go through all of the labels and find the biggest
            for (final JLabel label : configLabels)
            {
                if (size == null)
                    size = label.getPreferredSize();
                if (label.getPreferredSize().width > size.width)
                {
                    size.width = label.getPreferredSize().width;
                }
            }
            if (size != null)
                size.width += 25;

            // resize all the labels to be the size of the biggest
            for (final JLabel label : configLabels)
            {
                label.setPreferredSize(size);
            }
        }

        /**
         * Fixes every input control at 300 pixels wide and keeps its preferred height. Setting the
         * maximum as well stops the horizontal box from stretching it.
         */
        private void resizeTextField(final JComponent textField)
        {
            final Dimension size = textField.getPreferredSize();
            size.width = 300;
            textField.setPreferredSize(size);
            textField.setMaximumSize(size);
        }

        /**
         * Stores the entries on the node when it is a KnowledgeItem. Otherwise nothing is stored.
         */
        private void setConfigurationEntries(final ConfigurationEntries iConfigurationEntries)
                throws DiagnosticException {
            if (mNodeObject instanceof KnowledgeItem) {
                ((KnowledgeItem) mNodeObject).SetConfigurationEntries(iConfigurationEntries);
            }
        }

        /**
         * Builds the form rows from the given entries. When iValidation is true, each entry is
         * checked by the system and then the whole set is checked, and any failure appears as a
         * red line in the form.
         */
        private void updatePanel(final ConfigurationEntries lConfigEntries, boolean iValidation) 
                throws ConnectionClosedException, RemoteException, DiagnosticException {
            final Vector<JLabel> configLabels = new Vector<JLabel>();
            Box configBox = Box.createVerticalBox();

            if (mNodeObject instanceof KnowledgeItem) {
                Box lTitleBox = Box.createVerticalBox();
                lTitleBox.add(GUIUtilities.joinCompInBox(new JLabel(IC_CONFIG_TITLE
                        + ": " + ((KnowledgeItem) mNodeObject).GetSupportedProductName()
                        + " - " + ((KnowledgeItem) mNodeObject).GetGUIName()), null));
                configBox.add(lTitleBox);
                configBox.add(Box.createVerticalStrut(BROADSPACE));
                configBox.add(Box.createVerticalStrut(BROADSPACE));
            }

            for (final ConfigurationEntry lCE : lConfigEntries.GetValues()) {
                String lLabelText = lCE.GetName().trim();
                // Adds a trailing colon only when one is missing: "Port" becomes "Port:", while
                // "Port:" is kept as is.
                if (!lLabelText.endsWith(":")) {
                    lLabelText = lLabelText + ":";
                }

                JLabel label = new JLabel(lLabelText);
                configLabels.add(label);
                JComponent inputComponent;
                final ConfigurationValue<?> lCV = lCE.GetConfigurationValue();

                switch (lCV.GetConfigurationType()) {
                case INTEGER: {
                    inputComponent = new JTextField();
                    // The document is installed before the text is set, so the initial value goes
                    // into the numeric document. Setting the text first would lose it when the
                    // document is replaced.
                    Document doc = new NumericDocument(true);
                    ((JTextField) inputComponent).setDocument(doc);
                    ((JTextField) inputComponent).setText(lCV.GetString());
                    break;
                }
                case PASSWORD:
                    inputComponent = new JPasswordField(lCV.GetString());
                    // The same fix is applied again just before the password is read back in
                    // GetConfigEntries.
                    SunBugFixes.fixLinuxPasswordField((JPasswordField) inputComponent);
                    break;
                case STRING: {
                    ConfigurationString lCS = (ConfigurationString) lCV;
                    switch (lCS.GetSubType()) {
                    // Subtype 1 gets a tree selection box fed by a TreeParamDataHandler for this
                    // entry. Every other subtype gets a plain text field.
                    case 1:
                        TreeParamDataHandler lDataHandler = new TreeParamDataHandler(MainFrame
                                .getInstance().getSystem(), lCE);
                        JTextField lJTextField = new JTextField(lCV.GetString());
                        inputComponent = new TreeSelectBox(mTreeCallback, lJTextField,
                                lCE.GetName(), "", lCE, lDataHandler);
                        break;
                    default:
                        inputComponent = new JTextField(lCV.GetString());
                    }
                    break;
                }
                case ENUM: {
                    ConfigurationEnum lCVE = (ConfigurationEnum) lCV;
                    // Lists the allowed values and preselects the current one. The listener is
                    // this panel, whose actionPerformed ignores this command.
                    inputComponent = new JComboBox(new Vector(lCVE.GetValuesList()));
                    ((JComboBox) inputComponent).setSelectedItem(lCVE.GetValue());
                    ((JComboBox) inputComponent).setActionCommand("ConfigurationEnum");
                    ((JComboBox) inputComponent).addActionListener(this);
                    break;
                }
                
                case TIME_FILTER : {
                    ConfigurationTimeFilter lCVE = (ConfigurationTimeFilter) lCV;
                    // The date filter box starts from the entry's integer value and its filter
                    // flag, which TIME_FILTER reading in GetConfigEntries later writes back.
                    inputComponent = new DateFilterBox(lCVE.GetValue().intValue(), lCVE.isFilter());
                    break;
                }

                case LONG_STRING:{
                    JTextField lJTextField = new JTextField(lCV.GetString());
                    inputComponent = new LongStringBox(lJTextField, lCE.GetName(), lCE.GetHelpText());
                    break;
                }
                // An unknown type trips the assertion when assertions are on. Otherwise a blank
                // label keeps the loop going, and GetConfigEntries leaves such an entry unchanged.
                default:
                    assert (false);
                    inputComponent = new JLabel();
                }
                resizeTextField(inputComponent);
                // The control is registered even when no row is added below, so GetConfigEntries
                // can still find it by name.
                mConfigComponents.put(lCE.GetName(), inputComponent);
                if (mNodeObject instanceof KnowledgeItem) {
                    configBox.add(MiscUtilities.createEntryBox(label, inputComponent));
                }
                
                // A failed check is unwrapped down its chain of DiagnosticException causes,
                // stopping at a self-cause or a cause of another type. A DiagnosticException
                // wrapping another that wraps an IOException shows the inner DiagnosticException's
                // message, in red, under this entry's row.
                if (iValidation) {
                    try {
                        mMainFrame.getSystem().ValidateConfigurationEntry(lCE);
                    } catch (DiagnosticException e) {
                        DiagnosticException ex = e;
                        while (ex.getCause() != null
                                && ex.getCause() != ex
                                && (ex.getCause() instanceof DiagnosticException)) {
                            ex = (DiagnosticException)ex.getCause();
                        }
                        JLabel validationLabel = new JLabel(ex.getLocalizedMessage());
                        validationLabel.setForeground(Color.RED);
                        configBox.add(createEntryBox(validationLabel));
                    }
                }
                // When the entry has an initial string, the tooltip is the help text, the example
                // label and that string, joined by spaces. With an empty initial string, only the
                // help text is used.
                String helpText = lCV.GetInitialString();
                if (helpText.length() > 0) {
                    helpText = lCE.GetHelpText() + " " + IC_CONFIG_STEP_EXAMPLE + " " + helpText;
                } else {
                    helpText = lCE.GetHelpText();
                }
                // A null or empty result clears both tooltips instead of leaving old ones in
                // place.
                if (helpText == null || helpText.isEmpty()) {
                    label.setToolTipText(null);
                    inputComponent.setToolTipText(null);
                } else {
                    TooltipHelper.setMultiLineTooltip(label, helpText);
                    TooltipHelper.setMultiLineTooltip(inputComponent, helpText);
                }
                configBox.add(Box.createVerticalStrut(10));
            }
            // After all rows are built, the whole entry set gets a final check. Its unwrapped
            // message is added in red at the bottom of the form.
            if (iValidation) {
                try {
                    com.ralrerix.tools.mcdgnstc.pluginapi.System.ExMethodsHelper
                            .ValidateConfigurationEntryFinish(mMainFrame.getSystem(),
                                    lConfigEntries);
                } catch (DiagnosticException e) {
                    DiagnosticException ex = e;
                    while (ex.getCause() != null && ex.getCause() != ex
                            && ex.getCause() instanceof DiagnosticException) {
                        ex = (DiagnosticException) ex.getCause();
                    }
                    JLabel validationLabel = new JLabel(ex.getLocalizedMessage());
                    validationLabel.setForeground(Color.RED);
                    configBox.add(createEntryBox(validationLabel));
                }
            }

            resizeLabels(configLabels);

            // The form sits at NORTH so rows stay packed at the top. Adding the shared checkbox to
            // SOUTH moves it out of the previous form, as Swing allows a component only one
            // parent.
            JPanel panel = new JPanel(new BorderLayout());
            panel.add(configBox, BorderLayout.NORTH);
            panel.setOpaque(false);
            panel.add(mIsSkipValidationCheckBox, BorderLayout.SOUTH);
            mConfigPanel.setViewportView(panel);
            this.add(mConfigPanel, BorderLayout.CENTER);
        }
    }

    private ICConfigPanel mICConfigPanel;

    /**
     * Reloaded from the wizard on every display, so the index always refers to the wizard's
     * current list.
     */
    private List<KnowledgeItem> mKIsToConfig;
    
    /**
     * Items for which the user ticked the skip box. Revisiting an item restores the box from this
     * set.
     */
    private final HashSet<KnowledgeItem> mSkipValidateKI = new HashSet<KnowledgeItem>();

    /**
     * Relabels the cancel button as an exit button that closes the wizard dialog. The panel must
     * already exist, because the constructor passes it to the superclass.
     */
    private class ICConfigButtonConfig extends ICWizardButtonConfig {
        public ICConfigButtonConfig() {
            super(mICConfigPanel);
            init();
        }

        private void init() {
            cancelButton.setText(BTN_EXIT);
            cancelButton.addActionListener(new ActionListener() {
                public void actionPerformed(final ActionEvent e) {
                    ICConfigStep.this.wizard.getDialog().dispose();

                }
            });
            cancelButton.setMnemonic(LocalizedStrings.getMnemonic("IDS_CMDMGR_MENU_EXIT"));
        }
    }

    /**
     * Position in mKIsToConfig of the item being shown. Only the back and next descriptor methods
     * change it, and it is kept after leaving the step.
     */
    private int mCurrentDisplayKIIndex = 0;

    /**
     * Keeps the next button's original label, so it can be restored after the last item has
     * replaced it with the collect label.
     */
    private String mNext = "";
    
    private com.ralrerix.tools.mcdgnstc.pluginapi.System mSystem;

    /**
     * The panel is created before the button config, because ICConfigButtonConfig reads
     * mICConfigPanel. The button config is assigned before the next button's label is saved.
     */
    public ICConfigStep(com.ralrerix.tools.mcdgnstc.pluginapi.System iSystem, final Wizard iWizard) {
        super.wizard = iWizard;

        try {
            mICConfigPanel = new ICConfigPanel(this);
        } catch (final DiagnosticException e) {
            Logger.GetLogger().Log("GUIDisplayError",
                    "Trouble in creating information collector panel: " + e.getLocalizedMessage());
        }

        setPanelComponent(mICConfigPanel);
        buttonConfig = new ICConfigButtonConfig();
        mNext = getButtonConfig().getNextButton().getText();
        mSystem = iSystem;
    }

    /**
     * Expects the list to have an element at the current index. With three items, index 2 sets the
     * collect label, while index 0 or 1 restores the saved label.
     */
    public void aboutToDisplayPanel() {
        final ICWizard wizard = (ICWizard) super.wizard;
        mKIsToConfig = wizard.getKIsNeedToConfigure();

        try {
            KnowledgeItem lKI = mKIsToConfig.get(mCurrentDisplayKIIndex);
            mICConfigPanel.updatePanel(lKI);
            // The shared checkbox is set after the form is rebuilt, from this item's remembered
            // choice.
            mICConfigPanel.mIsSkipValidationCheckBox.setSelected(mSkipValidateKI.contains(lKI));
            if (mCurrentDisplayKIIndex >= mKIsToConfig.size() - 1) {
                getButtonConfig().getNextButton().setText(IC_CONFIG_STEP_COLLECT_INFO);
            } else {
                getButtonConfig().getNextButton().setText(mNext);
            }
        } catch (final DiagnosticException e) {
            Logger.GetLogger().Log(
                    "GUIDisplayError",
                    "Trouble in displaying KI selected No. " + (mCurrentDisplayKIIndex + 1)
                            + ": " + e.getLocalizedMessage());
        }
    }

    /**
     * Marks the node as visited before reading anything, so even a failed read turns on validation
     * on the next display. Values are then written into freshly fetched entries by looking up each
     * entry's control by name.
     */
    public ConfigurationEntries GetConfigEntries() throws DiagnosticException {
        mICConfigPanel.mValidatedKIs.add(mICConfigPanel.mNodeObject);

        ConfigurationEntries lConfigEntries = mICConfigPanel.getConfigEntries();

        if (lConfigEntries == null) {
            assert false;
            throw new DiagnosticException("Configuration Entries are null");
        }

        for (ConfigurationEntry lCE : lConfigEntries.GetValues()) {
            final ConfigurationValue<?> lCV = lCE.GetConfigurationValue();
            switch (lCV.GetConfigurationType()) {
            // The text is parsed as a long. "42" stores 42, while an empty field or "4x" raises a
            // DiagnosticException naming the entry and the text. A control of another class leaves
            // the value untouched.
            case INTEGER: {
                JComponent comp = mICConfigPanel.mConfigComponents.get(lCE.GetName());
                if (comp instanceof JTextField) {
                    final String text = ((JTextField) comp).getText();
                    ConfigurationInteger lCVI = (ConfigurationInteger) lCV;
                    try {
                        final long value = Long.parseLong(text);
                        lCVI.SetValue(Long.valueOf(value));
                    } catch (final NumberFormatException ex) {
                        throw new DiagnosticException("Invalid value for " + lCE.GetName()
                                + " : " + text);
                    }
                }
            }
                break;
            case PASSWORD: {
                JComponent comp = mICConfigPanel.mConfigComponents.get(lCE.GetName());
                if (comp instanceof JPasswordField) {
                    // The fix is reapplied before getPassword, and the characters are turned into
                    // a String for the entry.
                    SunBugFixes.fixLinuxPasswordField((JPasswordField) comp);
                    final String text = new String(((JPasswordField) comp).getPassword());
                    ConfigurationPassword lCVP = (ConfigurationPassword) lCV;
                    lCVP.SetValue(text);
                }
            }
                break;
            // Unlike the other types, the value is always set. With no matching control, the entry
            // gets an empty string.
            case STRING: {
                ConfigurationString lCVS = (ConfigurationString) lCV;
                String        text = "";
                JComponent comp = mICConfigPanel.mConfigComponents.get(lCE.GetName());
                if (comp instanceof JTextField) {
                    text = ((JTextField) comp).getText();
                } else if (comp instanceof TreeSelectBox) {
                    text = ((TreeSelectBox) comp).GetString();
                }

                lCVS.SetValue(text);
            }
                break;
            case ENUM: {
                JComponent comp = mICConfigPanel.mConfigComponents.get(lCE.GetName());
                if (comp instanceof JComboBox) {
                    // The selected item is cast to String, so the values list is expected to hold
                    // strings.
                    String        text = (String) ((JComboBox) comp).getSelectedItem();
                    ConfigurationEnum lCVE = (ConfigurationEnum) lCV;
                    lCVE.SetValue(text);
                }
            }
                break;
            case TIME_FILTER: {
                JComponent comp = mICConfigPanel.mConfigComponents.get(lCE.GetName());
                // Copies both the previous-days count and the filter flag. A NumberFormatException
                // from the box is reported as an invalid value for the entry.
                if (comp instanceof DateFilterBox) {
                    try {
                        Long lPrevXDays = ((DateFilterBox) comp).getPrevXDays();
                        ConfigurationTimeFilter lCVE = (ConfigurationTimeFilter) lCV;
                        lCVE.SetValue(lPrevXDays);
                        lCVE.setFilter(((DateFilterBox) comp).isFilter());
                    } catch (final NumberFormatException ex) {
                        throw new DiagnosticException("Invalid value for " + lCE.GetName());
                    }
                }
            }
                break;
            case LONG_STRING: {
                JComponent comp = mICConfigPanel.mConfigComponents.get(lCE.GetName());
                if (comp instanceof LongStringBox) {
                    String        text = ((LongStringBox) comp).GetLongString();
                    ConfigurationLongString lCVS = (ConfigurationLongString) lCV;
                    lCVS.SetValue(text);
                }
            }
                break;
            // Unknown types trip the assertion when assertions are on, and are otherwise skipped,
            // keeping the fetched value.
            default:
                assert (false);
                break;
            }
        }

        return lConfigEntries;
    }

    /**
     * Reads the values back, stores them on the item and redraws the form with validation
     * messages, in that order, whether or not the skip box is ticked. A DiagnosticException in
     * these steps shows a popup and returns false, blocking the move.
     */
    public boolean aboutToGoToNextStep()
    {

        try
        {
            /* Apply entered config to Node */
            ConfigurationEntries lConfigEntries = null;

            lConfigEntries = GetConfigEntries();

            mICConfigPanel.setConfigurationEntries(lConfigEntries);

            mICConfigPanel.updatePanel(lConfigEntries, true);
        }
        catch (final DiagnosticException ex)
        {
            Logger.GetLogger().Log(
                    "GUIDisplayError",
                    "Trouble in SystemCheckConfiguration setConfigurationEntries: "
                            + ex.getLocalizedMessage());
            NarrowOptionPane.createPopupWindow(ex,
                    JOptionPane.ERROR_MESSAGE, mICConfigPanel);
            return false;
        }
        
        // The skip choice is recorded per item. When the box is unticked, every entry of a fresh
        // fetch is validated by the item itself and then finished as a set. A failure here is only
        // logged, and false is returned.
        KnowledgeItem lKI = mKIsToConfig.get(mCurrentDisplayKIIndex);
        boolean lSkipValidate = mICConfigPanel.mIsSkipValidationCheckBox.isSelected();
        if (lSkipValidate) {
            mSkipValidateKI.add(lKI);
        } else {
            mSkipValidateKI.remove(lKI);
            try {
                ConfigurationEntries lCEs = KnowledgeItem.ExMethodsHelper.ConfigurationEntries(mSystem.GetVersion(lKI.GetMachineName()), lKI);
                for (ConfigurationEntry lEntry : lCEs.GetValues()) {
                    lKI.ConfigurationEntryValidate(lEntry);
                }
                KnowledgeItem.ExMethodsHelper.ConfigurationEntryValidateFinish(mSystem.GetVersion(lKI.GetMachineName()), lKI, lCEs);
            } catch (DiagnosticException lE) {
                Logger.GetLogger().Log("GUIDisplayError",
                        "Trouble in validate configuration entry: " + lE.getLocalizedMessage());
                return false;
            }
        }

        // On the last item the wizard assesses the selected items. A failure there is logged, and
        // the step still returns true.
        if (mCurrentDisplayKIIndex >= mKIsToConfig.size() - 1) {

            ICWizard lWizard = (ICWizard) wizard;

            // On the last KI to configure
            try {
                lWizard.assessSelectedKIs();
            } catch (DiagnosticException e) {
                Logger.GetLogger().Log("GUIDisplayError",
                        "Trouble in assessSelectedKIs: " + e.getLocalizedMessage());
            }
        }

        return true;
    }

    public void displayingPanel() {

    }

    /**
     * At the first item, leaves for the selection step. Otherwise it steps back, for example from
     * index 2 to 1, and returns this step's own identifier so it is shown again with the earlier
     * item.
     */
    public Object getBackPanelDescriptor() {
        if (mCurrentDisplayKIIndex == 0) {
            return "InfoCollectorSelectStep";
        }

        mCurrentDisplayKIIndex--;
        return getPanelDescriptorIdentifier();
    }

    /**
     * At the last item, leaves for the summary step without moving the index. Otherwise it
     * advances by one and redisplays this step.
     */
    public Object getNextPanelDescriptor() {
        if (mCurrentDisplayKIIndex >= mKIsToConfig.size() - 1) {
            return "ExecutionSummaryStep";
        }

        mCurrentDisplayKIIndex++;

        return getPanelDescriptorIdentifier();
    }

    /**
     * Asks the wizard for validation feedback on this step and gives the assess text as its
     * description.
     */
    @Override
    public boolean requiresValidationFeedback() {
        return true;
    }

    @Override
    public String validationFeedBackDescription() {
        return VALIDATE_DIALOG_ASSESS;
    }
}
