/*
 * Shows the configuration entries of a selected KnowledgeItem as a form and writes edits back to
 * that item. updatePanel fetches the entries, builds one input widget per entry according to its
 * configuration type, and stores each widget in mConfigComponents under a key made from the
 * entry's KIKey string and name. Any text edit or combo selection enables Apply. Apply reads the
 * widgets back through GetConfigEntries, stores and validates the result on the item, assesses it
 * and notifies the GUI model's observers. updatePanel must run before GetConfigEntries, because
 * only updatePanel fills the widget map.
 */
package com.ralrerix.tools.mcdgnstc.gui.navigation;

import com.ralrerix.tools.mautils.guicontrols.text.NumericDocument;
import com.ralrerix.tools.mautils.utilities.SunBugFixes;
import com.ralrerix.tools.mcdgnstc.baseobjects.Logger;
import com.ralrerix.tools.mcdgnstc.baseobjects.LoggingCleaner;
import com.ralrerix.tools.mcdgnstc.gui.GUIEvent;
import com.ralrerix.tools.mcdgnstc.gui.MainFrame;
import com.ralrerix.tools.mcdgnstc.gui.TreeParamDataHandler;
import com.ralrerix.tools.mcdgnstc.gui.components.LongStringBox;
import com.ralrerix.tools.mcdgnstc.gui.components.MiscUtilities;
import com.ralrerix.tools.mcdgnstc.gui.components.NarrowOptionPane;
import com.ralrerix.tools.mcdgnstc.gui.components.OptionsConstants;
import com.ralrerix.tools.mcdgnstc.gui.components.TreeSelectBox;
import com.ralrerix.tools.mcdgnstc.gui.components.calendar.DateFilterBox;
import com.ralrerix.tools.mcdgnstc.pluginapi.ConfigurationEntries;
import com.ralrerix.tools.mcdgnstc.pluginapi.ConfigurationEntry;
import com.ralrerix.tools.mcdgnstc.pluginapi.ConfigurationValue;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.KnowledgeItem;
import com.ralrerix.tools.mcdgnstc.pluginapi.StateContainer;
import com.ralrerix.tools.mcdgnstc.pluginapi.SystemFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyBoundsAdapter;
import java.awt.event.HierarchyEvent;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

/**
 * Listens to its own widgets: document events and the combo box action command mark the form as
 * changed, and the Apply command commits it. It also acts as the read-back callback for
 * TreeSelectBox.
 */
public class SystemCheckConfigurationPanel extends JPanel implements DocumentListener, ActionListener, TreeSelectBox.ReadFromScreenCallback{
    private static final long serialVersionUID = 1L;
    /**
     * Taken once at construction; supplies the diagnostic system used for validation, the right
     * panel used for sizing, and the GUI model that is notified after Apply.
     */
    private final MainFrame mMainFrame = MainFrame.getInstance();

    private final JButton mApply;
    private final JComponent mButtonsBox;
    private final JScrollPane mConfigPanel;
    private final JPanel mEmptyPanel;
    /**
     * Maps "KIKey:name" to the widget built for that entry. put replaces the widget under an
     * existing key, so a rebuild for the same item makes lookups find the newest widgets. Keys
     * from earlier items stay in the map.
     */
    private final HashMap<String, JComponent> mConfigComponents = new HashMap<>();
    private static final int BROADSPACE=7;
    
    /**
     * The tree node currently shown. Only a KnowledgeItem yields entries; anything else, including
     * null, gives the empty panel.
     */
    private Object mNodeObject;

    public SystemCheckConfigurationPanel() throws DiagnosticException {
        mConfigPanel = new JScrollPane();
        mConfigPanel.setOpaque(false);
        mConfigPanel.getViewport().setOpaque(false);
        mEmptyPanel = new JPanel();
        mEmptyPanel.setOpaque(false);
        mApply = new JButton(OptionsConstants.COMMAND_APPLY);
        mApply.setEnabled(false);
        mApply.addActionListener(this);
        mApply.setActionCommand(OptionsConstants.COMMAND_APPLY);
        mButtonsBox = Box.createHorizontalBox();
        mButtonsBox.add(Box.createHorizontalGlue());
        mButtonsBox.add(mApply);
        mButtonsBox.setOpaque(true);
        setLayout(new BorderLayout());
        setOpaque(false);
        // Starts with a very large size; the ancestor listener below then tracks the right panel.
        setBounds(0, 0, Short.MAX_VALUE, Short.MAX_VALUE);
        addHierarchyBoundsListener(new HierarchyBoundsAdapter() {
            @Override
            public void ancestorResized(HierarchyEvent e) {
                // Whenever an ancestor is resized, matches the right panel's width and its height
                // minus 26 pixels.
                setBounds(0, 0,  mMainFrame.getRightPanel().getWidth(),
                        mMainFrame.getRightPanel().getHeight() - 26);
            }
        });
    }

    /**
     * Public entry point for a newly selected node. It clears every child the panel might hold
     * before adding new ones, so exactly one layout is shown: the form with the Apply row, or the
     * empty panel.
     */
    public void updatePanel(Object nodeObject) throws DiagnosticException {
        mNodeObject = nodeObject;
        remove(mButtonsBox);
        remove(mConfigPanel);
        remove(mEmptyPanel);
        // Entries are fetched only for a KnowledgeItem; that same check inside getConfigEntries
        // means the result is not null here.
        if (nodeObject instanceof KnowledgeItem) {
            ConfigurationEntries lConfigEntries = getConfigEntries();
            updatePanel(lConfigEntries, true);
        } else {
            add(mEmptyPanel);
        }
        revalidate();
        repaint();
    }

    /**
     * Builds the widget-map key. For example, KIKey string "K" and entry name "Port" give
     * "K:Port". Two entries with the same key would share one map slot.
     */
    private String MakeKey(final ConfigurationEntry lCE) {
        ConfigurationEntry.KIKey lKey = lCE.GetKIKey();
        String lKeyString = lKey.GetStringKey() + ":" + lCE.GetName();
        return lKeyString;
    }

    @SuppressWarnings("unchecked")
    private void updatePanel(ConfigurationEntries iConfigEntries, boolean iValidation) {
        Vector<JLabel> configLabels = new Vector<JLabel>();
        Box configBox = Box.createVerticalBox();

        for (ConfigurationEntry lCE : iConfigEntries.GetValues()) {
            configBox.add(Box.createVerticalStrut(BROADSPACE));
            JLabel label = new JLabel(lCE.GetName() + ":"); //$NON-NLS-1$
            configLabels.add(label);
            ConfigurationValue<?> lCV = lCE.GetConfigurationValue();
            JComponent inputComponent = null;
            switch (lCV.GetConfigurationType()) {
            case INTEGER: {
                inputComponent = new JTextField();
                Document doc = new NumericDocument(true);
                ((JTextField) inputComponent).setDocument(doc);
                ((JTextField) inputComponent).setText(lCV.GetString());
                doc.addDocumentListener(this);
                break;
            }
            case PASSWORD:
                inputComponent = new JPasswordField(lCV.GetString());
                // The same call is made again before the password is read back in
                // GetConfigEntries.
                SunBugFixes.fixLinuxPasswordField((JPasswordField) inputComponent);
                ((JPasswordField) inputComponent).getDocument().addDocumentListener(this);
                break;
            case STRING: {
                ConfigurationValue.ConfigurationString lCS = (ConfigurationValue.ConfigurationString) lCV;
                switch(lCS.GetSubType()) {
                // Subtype 1 of a string entry is shown as a tree selection box. If the data
                // handler cannot be built, a popup is shown and a plain text field is used instead.
                case 1:
                    // path-like value chosen from a tree
                    try {
                        TreeParamDataHandler lDataHandler = new TreeParamDataHandler(mMainFrame.getSystem(), lCE);
                        JTextField lJTextField = new JTextField(lCV.GetString());
                        lJTextField.getDocument().addDocumentListener(this);
                        // The text field is wrapped inside the TreeSelectBox, and the box is what
                        // goes into the map. GetConfigEntries therefore reads it through
                        // TreeSelectBox.GetString.
                        inputComponent = new TreeSelectBox(this, lJTextField, lCE.GetName(), "", lCE, lDataHandler);
                    } catch (DiagnosticException ex) {
                        NarrowOptionPane.createPopupWindow(ex, 0, this);
                        // Fallback: a plain field that still enables Apply on edits and is read
                        // back as a JTextField.
                        inputComponent = new JTextField(lCV.GetString());
                        ((JTextField) inputComponent).getDocument().addDocumentListener(this);
                    }
                    break;
                default:
                    inputComponent = new JTextField(lCV.GetString());
                    ((JTextField) inputComponent).getDocument().addDocumentListener(this);
                    break;
                }
                break;
            }
            case ENUM: {
                ConfigurationValue.ConfigurationEnum lCVE = (ConfigurationValue.ConfigurationEnum) lCV;
                inputComponent = new JComboBox(new Vector<String>(lCVE.GetValuesList()));
                ((JComboBox) inputComponent).setSelectedItem(lCVE.GetValue());                
                ((JComboBox)inputComponent).setActionCommand("ConfigurationEnum");
                ((JComboBox)inputComponent).addActionListener(this);
                break;
            }
            case TIME_FILTER: {
                ConfigurationValue.ConfigurationTimeFilter lCVE = (ConfigurationValue.ConfigurationTimeFilter) lCV;
                DateFilterBox lFilterBox = new DateFilterBox(lCVE.GetValue().intValue(), lCVE.isFilter());
                inputComponent = lFilterBox;
                lFilterBox.addListener(this); // This will result in a require for apply button
                break;
            }
            case LONG_STRING: {
                JTextField lJTextField = new JTextField(lCV.GetString());
                lJTextField.getDocument().addDocumentListener(this);
                inputComponent = new LongStringBox(lJTextField, lCE.GetName(), lCE.GetHelpText());
                break;
            }
            default:
                // A type not handled here fails under assertions. Without them it gets an empty
                // label, which GetConfigEntries never writes back.
                assert false;
                inputComponent = new JLabel();
                break;
            }
            // Every widget gets the same fixed 300 pixel width, and every widget is put in the
            // map.
            resizeTextField(inputComponent);
            mConfigComponents.put(MakeKey(lCE), inputComponent);
            // The widget is stored in the map even when no row is added for it.
            if (mNodeObject instanceof KnowledgeItem) {
                configBox.add(createEntryBox(label, inputComponent));
            }
            if (iValidation) {
                try {
                    mMainFrame.getSystem().ValidateConfigurationEntry(lCE);
                } catch (DiagnosticException e) {
                    DiagnosticException ex = e;
                    // Walks down the cause chain to the innermost DiagnosticException. It stops at
                    // a null cause, a self-cause or a cause of another type. For example, A caused
                    // by DiagnosticException B, which is caused by an IOException, shows B's
                    // message.
                    while (ex.getCause() != null && ex.getCause() != ex && ex.getCause() instanceof DiagnosticException) {
                        ex = (DiagnosticException) ex.getCause();
                    }
                    JLabel validationLabel = new JLabel(ex.getLocalizedMessage());
                    validationLabel.setForeground(Color.RED);
                    configBox.add(createEntryBox(validationLabel));
                }
            }
            // Add MultiLine Label
            String helpText = lCV.GetInitialString();
            // Appends the initial value as an example. For an initial string "10" the text becomes
            // the help text, a new line, then "Example : 10". An empty initial string leaves only
            // the help text.
            if (helpText.length() > 0) {
            	helpText = lCE.GetHelpText() + "\nExample : " + helpText;
            } else {
            	helpText = lCE.GetHelpText();
            }
            JTextArea textArea = MiscUtilities.createTextArea(helpText, false);
            configBox.add(textArea);
        }
        // revalidate ConfigurationEntries
        try {
            // Cross-entry validation runs once after all entries are added, whatever iValidation
            // is. Its error is shown as one red row below the last entry.
            com.ralrerix.tools.mcdgnstc.pluginapi.System.ExMethodsHelper.ValidateConfigurationEntryFinish(mMainFrame.getSystem(), iConfigEntries);
        } catch (DiagnosticException e) {
            DiagnosticException ex = e;
            while (ex.getCause() != null && ex.getCause() != ex && ex.getCause() instanceof DiagnosticException) {
                ex = (DiagnosticException) ex.getCause();
            }
            JLabel validationLabel = new JLabel(ex.getLocalizedMessage());
            validationLabel.setForeground(Color.RED);
            configBox.add(createEntryBox(validationLabel));
        }
        resizeLabels(configLabels);
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(configBox, BorderLayout.NORTH);
        panel.setOpaque(false);
        // The rows sit in the NORTH of a BorderLayout panel, so they keep their preferred heights
        // at the top instead of stretching over the viewport.
        mConfigPanel.setViewportView(panel);
        mApply.setEnabled(false);
        add(mConfigPanel, BorderLayout.CENTER);
        add(mButtonsBox, BorderLayout.SOUTH);
    }

    private void resizeTextField(JComponent textField) {
        Dimension size = textField.getPreferredSize();
        // Only the width is fixed; the widget's own preferred height is kept. The maximum size is
        // set too, so the horizontal Box cannot stretch the widget past 300 pixels.
        size.width = 300; // fixed length
        textField.setPreferredSize(size);
        textField.setMaximumSize(size);
    }

    /**
     * Gives every label the widest preferred width plus 25, so the input widgets line up in one
     * column. For example, widths 40, 70 and 55 become 95 each. The height comes from the first
     * label. An empty vector leaves size null and changes nothing.
     */
    private void resizeLabels(Vector<JLabel> configLabels) {
        Dimension size = null;
        for (JLabel label : configLabels) {
            if (size == null) {
                size = label.getPreferredSize();
            }
            if (label.getPreferredSize().width > size.width) {
                size.width = label.getPreferredSize().width;
            }
        }
        if (size != null) {
            size.width += 25;
        }
        for (JLabel label : configLabels) {
            label.setPreferredSize(size);
        }
    }

    /**
     * Asks the item for its entries, using the version that SystemFactory reports for the item's
     * machine name. Returns null when the node is not a KnowledgeItem.
     */
    private ConfigurationEntries getConfigEntries() throws DiagnosticException {
        ConfigurationEntries lConfigEntries = null;
        if (mNodeObject instanceof KnowledgeItem) {
            KnowledgeItem lKI = (KnowledgeItem) mNodeObject;
            lConfigEntries = KnowledgeItem.ExMethodsHelper.ConfigurationEntries(SystemFactory.GetVersion(lKI.GetMachineName()), lKI);
        }
        return lConfigEntries;
    }

    /**
     * Stores the entries on the item, validates each one, then runs the cross-entry check. The
     * first DiagnosticException stops validation and reaches the caller. Assess runs in finally,
     * so the item is assessed with the new entries whether or not validation passed.
     */
    private void setConfigurationEntries(ConfigurationEntries iConfigurationEntries) throws DiagnosticException {
        if (mNodeObject instanceof KnowledgeItem) {
            try {
                ((KnowledgeItem) mNodeObject).SetConfigurationEntries(iConfigurationEntries);
                for (ConfigurationEntry lCE : iConfigurationEntries.GetValues()) {
                    mMainFrame.getSystem().ValidateConfigurationEntry(lCE);
                }
                com.ralrerix.tools.mcdgnstc.pluginapi.System.ExMethodsHelper.ValidateConfigurationEntryFinish(mMainFrame.getSystem(), iConfigurationEntries);
            } finally {
                ((KnowledgeItem) mNodeObject).Assess(StateContainer.GetGlobalState(), iConfigurationEntries);
            }
        }
    }

    /**
     * One form row: margin, label, margin, widget, an optional button with its own margin, margin,
     * then glue. The glue pushes the row to the left.
     */
    private Component createEntryBox(JLabel label, JComponent component, JButton button) {
        Box box = Box.createHorizontalBox();
        box.add(Box.createHorizontalStrut(BROADSPACE));
        box.add(label);
        box.add(Box.createHorizontalStrut(BROADSPACE));
        box.add(component);
        if (button != null) {
            box.add(Box.createHorizontalStrut(BROADSPACE));
            box.add(button);
        }
        box.add(Box.createHorizontalStrut(BROADSPACE));
        box.add(Box.createHorizontalGlue());
        return box;
    }

    private Component createEntryBox(JLabel label, JComponent component) {
        return createEntryBox(label, component, null);
    }

    /**
     * Row for a lone component, such as a red validation label, with the same margins as a form
     * row.
     */
    private Component createEntryBox(JComponent component) {
        Box box = Box.createHorizontalBox();
        box.add(Box.createHorizontalStrut(BROADSPACE));
        box.add(component);
        box.add(Box.createHorizontalStrut(BROADSPACE));
        box.add(Box.createHorizontalGlue());
        return box;
    }

    @Override
    public ConfigurationEntries GetConfigEntries() throws DiagnosticException {
        final ConfigurationEntries lConfigEntries = getConfigEntries();
        if (lConfigEntries == null) {
            assert false;
            throw new DiagnosticException("Configuration Entries are null");
        }
        for (ConfigurationEntry lCE : lConfigEntries.GetValues()) {
            ConfigurationValue<?> lCV = lCE.GetConfigurationValue();
            JComponent comp = mConfigComponents.get(MakeKey(lCE));
            switch (lCV.GetConfigurationType()) {
            case INTEGER:
                if (comp instanceof JTextField) {
                    String text = ((JTextField) comp).getText();
                    ConfigurationValue.ConfigurationInteger lCVI = (ConfigurationValue.ConfigurationInteger) lCV;
                    try {
                        // Empty or non-numeric text throws here. It becomes a DiagnosticException
                        // naming the entry and the text, for example "Invalid value for Port : ".
                        long value = Long.parseLong(text);
                        lCVI.SetValue(value);
                    } catch (java.lang.NumberFormatException ex) {
                        throw new DiagnosticException("Invalid value for " + lCE.GetName() + " : " + text);
                    }
                } else {
                    assert false;
                }
                break;
            case PASSWORD:
                if (comp instanceof JPasswordField) {
                    SunBugFixes.fixLinuxPasswordField((JPasswordField) comp);
                    // getPassword returns a char array, which is turned into the String stored on
                    // the value.
                    String text = new String(((JPasswordField) comp).getPassword());
                    ConfigurationValue.ConfigurationPassword lCVP = (ConfigurationValue.ConfigurationPassword) lCV;
                    lCVP.SetValue(text);
                } else {
                    assert false;
                }
                break;
            case STRING:
                ConfigurationValue.ConfigurationString lCVS = (ConfigurationValue.ConfigurationString) lCV;
                String text = "";
                if (comp instanceof JTextField) {
                    text = ((JTextField) comp).getText();
                }
                else if (comp instanceof TreeSelectBox) {
                    text = ((TreeSelectBox)comp).GetString();
                }
                else {
                    assert false;
                }
                lCVS.SetValue(text);
                break;
            case ENUM:
                if (comp instanceof JComboBox) {
                    // The selected item is cast to String, because the combo was filled from the
                    // enum's list of strings.
                    text = (String)((JComboBox) comp).getSelectedItem();
                    ConfigurationValue.ConfigurationEnum lCVE = (ConfigurationValue.ConfigurationEnum) lCV;
                    lCVE.SetValue(text);
                } else {
                    assert false;
                }
                break;
            case TIME_FILTER:
                if (comp instanceof DateFilterBox) {
                    try {
                        // The filter box supplies both the number of previous days and the filter
                        // flag. A NumberFormatException while reading them is reported as an
                        // invalid value for the entry.
                        Long lPrevXDays = ((DateFilterBox)comp).getPrevXDays();
                        ConfigurationValue.ConfigurationTimeFilter lCVE = (ConfigurationValue.ConfigurationTimeFilter) lCV;
                        lCVE.SetValue(lPrevXDays);
                        lCVE.setFilter(((DateFilterBox)comp).isFilter());
                    } catch (java.lang.NumberFormatException ex) {
                        throw new DiagnosticException("Invalid value for " + lCE.GetName());
                    }
                } else {
                    assert false;
                }
                break;
            case LONG_STRING:
                if (comp instanceof LongStringBox) {
                    // The long string is read from the LongStringBox wrapper, not from its inner
                    // text field.
                    text = ((LongStringBox) comp).GetLongString();
                    ConfigurationValue.ConfigurationLongString lCVS1 = (ConfigurationValue.ConfigurationLongString) lCV;
                    lCVS1.SetValue(text);
                } else {
                    assert false;
                }
                break;
            default:
                assert false;
                break;
            }
        }
        return lConfigEntries;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getActionCommand().equals(OptionsConstants.COMMAND_APPLY)) {
            // Collects the hourglass cursor so that Clean in finally releases it on success and on
            // failure.
            LoggingCleaner lCleaner = new LoggingCleaner();
            ConfigurationEntries lConfigEntries = null;
            try {
                MiscUtilities.HourGlassCursor lHourGlassCursor = new MiscUtilities.HourGlassCursor(
                        this.mMainFrame);
                lCleaner.Add(lHourGlassCursor);
                lConfigEntries = GetConfigEntries();
                setConfigurationEntries(lConfigEntries);
                // Tells the GUI model's observers, under the system-checks category, to show the
                // current status after a successful commit.
                GUIEvent event = new GUIEvent("IDS_MFHEALTHCENTER_CATEGORY_SYSTEMCHECKS", "Current Status Command");
                this.mMainFrame.getGuiModel().notifyObservers(event);
            } catch (DiagnosticException ex) {
                Logger.GetLogger().Log("GUIDisplayError",
                        "Trouble in SystemCheckConfiguration setConfigurationEntries: " +ex.getLocalizedMessage());
                NarrowOptionPane.createPopupWindow(ex, 0, this);
                // lConfigEntries is null when reading the widgets failed, for example on a bad
                // integer. In that case the form is not rebuilt and the user's input stays.
                // Otherwise the form is rebuilt from the entries just read, with validation, so
                // errors show next to the entries.
                if (lConfigEntries != null) {
                    updatePanel(lConfigEntries, true); // show validation
                }
            } finally {
                lCleaner.Clean();
            }
        } else if (e.getActionCommand().equals("ConfigurationEnum")) {
            this.mApply.setEnabled(true);
        }
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        // Every kind of document change marks the form as edited; nothing checks whether the new
        // text differs from the stored value.
        mApply.setEnabled(true);
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        mApply.setEnabled(true);
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        mApply.setEnabled(true);
    }
}
