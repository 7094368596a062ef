/*
 * Shows one knowledge item as a vertical split pane: the top holds its name, help text, status
 * icon and an HTML list of plug-in result descriptions with action links, and the bottom
 * optionally holds a package editor made of a name combo box, a notes area and a shopping cart of
 * entries. updatePanel is the entry point; it builds the top view, which also refreshes
 * mAssessResult, and then rebuilds or removes the bottom view from that result. Clicking an action
 * link reaches hyperlinkUpdate, which either redraws the top view with an inline input row or runs
 * the action on a background worker through runKIAction. Saving compares the cart's selection with
 * the chosen package's contents on a SwingWorker. mKI, mAssessResult, mSelectedTSPackage and
 * mDividerLocation are shared across these calls, so the top view must be rebuilt before the
 * bottom one.
 */
package com.ralrerix.tools.mcdgnstc.gui.navigation;

import com.ralrerix.tools.mautils.guicontrols.taskrunner.TaskRunner;
import com.ralrerix.tools.mautils.icons.IconUtilities;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;
import com.ralrerix.tools.mcdgnstc.baseobjects.Logger;
import com.ralrerix.tools.mcdgnstc.baseobjects.LoggingCleaner;
import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.elementcatalog.IElementCatalog;
import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.elementcatalog.impl.ElementCatalog;
import com.ralrerix.tools.mcdgnstc.gui.MainFrame;
import com.ralrerix.tools.mcdgnstc.gui.action.GetActionTableParameter;
import com.ralrerix.tools.mcdgnstc.gui.components.JLabelTitle;
import com.ralrerix.tools.mcdgnstc.gui.components.MiscUtilities;
import com.ralrerix.tools.mcdgnstc.gui.components.NarrowOptionPane;
import com.ralrerix.tools.mcdgnstc.gui.components.OptionsConstants;
import com.ralrerix.tools.mcdgnstc.gui.components.shoppingcart.TSPackageShoppingCart;
import com.ralrerix.tools.mcdgnstc.gui.components.shoppingcart.TSPackageShoppingCartModel;
import com.ralrerix.tools.mcdgnstc.gui.components.shoppingcart.TSPackageShoppingCartObject;
import com.ralrerix.tools.mcdgnstc.pluginapi.Action;
import com.ralrerix.tools.mcdgnstc.pluginapi.Actions;
import com.ralrerix.tools.mcdgnstc.pluginapi.AssessResult;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.KnowledgeItem;
import com.ralrerix.tools.mcdgnstc.pluginapi.NotFoundException;
import com.ralrerix.tools.mcdgnstc.pluginapi.OptionsParameter;
import com.ralrerix.tools.mcdgnstc.pluginapi.Parameter;
import com.ralrerix.tools.mcdgnstc.pluginapi.PlugInResult;
import com.ralrerix.tools.mcdgnstc.pluginapi.StateContainer;
import com.ralrerix.tools.mcdgnstc.pluginapi.TSPackage;
import com.ralrerix.tools.mcdgnstc.pluginapi.TSPackageEntry;
import com.ralrerix.tools.mcdgnstc.pluginapi.TSPackages;
import com.ralrerix.tools.mcdgnstc.pluginapi.TableParameter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyBoundsAdapter;
import java.awt.event.HierarchyEvent;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * The SystemCheckRealTimePanel is a split pane which contains diagnostics descriptions, their actions required for them,
 * and an optional TSPackage shopping cart.
 */
public class SystemCheckRealTimePanel extends JSplitPane implements OptionsConstants, ActionListener, HyperlinkListener
{
    private static final long serialVersionUID = 1L;

    /** Private constants used ONLY inside this object */
    private static final int BROAD_SPACE = 5;

    /**
     * Status icons are loaded once and shared by every instance; updateActionsPanel picks one per
     * warning level.
     */
    private static final Icon mKIOkIcon = IconUtilities.getIcon("status_ok");

    private static final Icon mKIErrorIcon = IconUtilities.getIcon("status_error");

    private static final Icon mKIWarningIcon = IconUtilities.getIcon("status_warning");

    private static final Icon mKIUnknownIcon = IconUtilities.getIcon("status_unknown");

    /**
     * Right-aligned holder for the save button, reused each time the bottom panel is rebuilt.
     */
    private final Box mButtonBox;

    /**
     * Disabled until updateSaveButton sees a combo selection; its action command routes clicks to
     * actionPerformed.
     */
    private final JButton mSaveTSPackageButton;

    private final JLabel mTsPackageTitle;

    /**
     * Singleton frame used for the right panel's size, the system's package store and as owner of
     * dialogs and task runners.
     */
    private final MainFrame mMainFrame = MainFrame.getInstance();

    /**
     * The single top component; only its viewport view is swapped when the actions view is
     * rebuilt.
     */
    private final JScrollPane mActionsScrollPane = new JScrollPane();

    /**
     * Cart and model are created once; updateShoppingCart replaces the model's contents on every
     * refresh.
     */
    private final TSPackageShoppingCart<TSPackageShoppingCartObject> mShoppingCart;

    private final TSPackageShoppingCartModel<TSPackageShoppingCartObject> mShoppingCartModel;

    /**
     * Holds the existing package names followed by the new-package placeholder as the last entry.
     */
    private final JComboBox<String> mTSPackageComboBox;

    /**
     * Editable notes for the selected package; on save its text is written to the package only
     * when non-empty.
     */
    private final JTextArea mTSPackageTextArea;

    /**
     * Current knowledge item, set by updatePanel; the title, help text and assess result are read
     * from here, and actions are run on it.
     */
    private KnowledgeItem mKI;

    /**
     * Replaced on every updateActionsPanel call; updateTSPackageInfo, updateShoppingCart and
     * hyperlinkUpdate read it, so it must be set before they run.
     */
    private AssessResult mAssessResult;

    /**
     * Remembered package name; updateTSPackageInfo reselects it only if it is still in the list,
     * otherwise the placeholder is selected.
     */
    private String mSelectedTSPackage;

    /**
     * Divider position cached before components are replaced; zero means none cached yet, so the
     * 0.65 default is applied.
     */
    private int mDividerLocation;

    /**
     * Builds the controls without attaching them; the bottom panel appears only once
     * updateTSPackageInfo finds package info.
     */
    public SystemCheckRealTimePanel() throws DiagnosticException
    {
        // Vertical split: actions view on top, package editor below.
        super(JSplitPane.VERTICAL_SPLIT);
        mActionsScrollPane.setOpaque(false);
        mActionsScrollPane.getViewport().setOpaque(false);

        // The label and the action command are the same constant, and actionPerformed dispatches
        // on that command.
        mSaveTSPackageButton = new JButton(OptionsConstants.COMMAND_SAVE);
        mSaveTSPackageButton.addActionListener(this);
        mSaveTSPackageButton.setActionCommand(OptionsConstants.COMMAND_SAVE);
        mSaveTSPackageButton.setEnabled(false);

        mButtonBox = Box.createHorizontalBox();
        mButtonBox.add(Box.createHorizontalGlue());
        mButtonBox.add(mSaveTSPackageButton);
        mButtonBox.setOpaque(true);

        mTsPackageTitle = new JLabelTitle();
        mTsPackageTitle.setText(OptionsConstants.SYSTEMCHECKS_TSPKAGE_TITLE);
        mTsPackageTitle.setHorizontalAlignment(SwingConstants.LEFT);

        mTSPackageComboBox = createComboBox();
        mTSPackageTextArea = createTextArea();

        // The same empty catalog is passed for both model arguments; updateShoppingCart later
        // fills the model with real entries.
        IElementCatalog<TSPackageShoppingCartObject> lElementCatalog = new ElementCatalog<TSPackageShoppingCartObject>();
        mShoppingCartModel = new TSPackageShoppingCartModel<TSPackageShoppingCartObject>(lElementCatalog, lElementCatalog);
        mShoppingCart = new TSPackageShoppingCart<TSPackageShoppingCartObject>(mShoppingCartModel);

        setOpaque(false);
        // Huge initial bounds hold only until the first ancestor resize sets them from the right
        // panel.
        setBounds(0, 0, Short.MAX_VALUE, Short.MAX_VALUE);
        setOneTouchExpandable(true);

        // Make the JSplitPane resize.
        addHierarchyBoundsListener(new HierarchyBoundsAdapter()
        {
            @Override
            public void ancestorResized(HierarchyEvent e)
            {
                // Tracks the right panel's size minus 26 pixels of height; a right panel of 800 by
                // 600 gives bounds of 800 by 574.
                setBounds(0, 0, mMainFrame.getRightPanel().getWidth(),
                        mMainFrame.getRightPanel().getHeight() - 26);

            }
        });

    }

    /**
     * Order matters: updateActionsPanel refreshes mAssessResult, which updateTSPackageInfo then
     * reads; NullEmbeddedParam means no inline input row is drawn.
     */
    public void updatePanel(KnowledgeItem lKI) throws DiagnosticException
    {
        mKI = lKI;
        JComponent lActionsComponent = updateActionsPanel(mKI, new NullEmbeddedParam());

        mActionsScrollPane.setViewportView(lActionsComponent);
        // Goes through the overridden setTopComponent so the cached divider position survives the
        // swap.
        setTopComponent(mActionsScrollPane);

        updateTSPackageInfo();
    }

    /**
     * Updates this panel
     * 
     * @param lKI the knowledge item to display
     * @throws DiagnosticException
     */
    private JComponent updateActionsPanel(final KnowledgeItem lKI, final EmbeddedParam iEmbeddedParam)
            throws DiagnosticException
    {
        // Builds a vertical box of title, status row and action HTML, wrapped in a JPanel whose
        // preferred size is computed at the end.
        Box box = Box.createVerticalBox();
        JEditorPane titlePane = createEditorPane();
        StringBuffer lSB = new StringBuffer();
        lSB.append("<html><b>" + mKI.GetGUIName() + "</b>");
        lSB.append("<br>" + mKI.GetHelpText() + "<br></html>");

        titlePane.setText(lSB.toString());
        box.add(titlePane);
        box.add(Box.createVerticalStrut(10));

        Box statusBox = Box.createHorizontalBox();
        JLabel currentStatus = new JLabel(" " + LocalizedStrings.getString("IDS_MFHEALTHCENTER_CURRENT_STATUS")
                + ": ");
        Font lBoldFont = currentStatus.getFont();
        lBoldFont = new Font(lBoldFont.getName(), Font.BOLD, lBoldFont.getSize());
        currentStatus.setFont(lBoldFont);
        statusBox.add(currentStatus);

        // Any warning level other than the four handled leaves the status row with only the label.
        switch (lKI.GetWarningLevel())
        {
            case WARNING_LEVEL_ERROR:
            {
                statusBox.add(new JLabel(mKIErrorIcon));
                break;
            }
            case WARNING_LEVEL_OK:
            {
                statusBox.add(new JLabel(mKIOkIcon));
                break;
            }
            case WARNING_LEVEL_WARNING:
            {
                statusBox.add(new JLabel(mKIWarningIcon));
                break;
            }
            case WARNING_LEVEL_NOT_CONFIGURED:
            {
                statusBox.add(new JLabel(mKIUnknownIcon));
                break;
            }
            
            default:
                break;
        }
        statusBox.add(Box.createHorizontalGlue());
        box.add(statusBox);

        JEditorPane actionsPaneTop = createEditorPane();
        JEditorPane actionsPaneBottom = createEditorPane();

        final Box inputBox = Box.createVerticalBox();
        // Refreshes the shared assess result that the bottom panel and the link handler read
        // later.
        mAssessResult = mKI.GetAssessResult();

        // Results and actions are walked in step, so the actions collection needs one entry,
        // possibly null, for each plug-in result.
        final Collection<PlugInResult> lPIRs = mAssessResult.GetPIRs();
        Iterator<PlugInResult> i = lPIRs.iterator();
        final Collection<Actions> lActionCollection = mAssessResult.GetActions();
        Iterator<Actions> q = lActionCollection.iterator();

        StringBuffer lSB1 = new StringBuffer();
        lSB1.append("<html>");
        // Becomes true if any description contains a table tag in any letter case; the panel is
        // then sized to its content instead of the right panel.
        boolean isTable = false;

        while (i.hasNext())
        {
            PlugInResult lPIR = i.next();
            Actions lActions = q.next();

            lSB1.append(lPIR.mDescription + "<br>");

            if (lPIR.mDescription.toLowerCase().contains("<table"))
            {
                isTable = true;
            }

            // A null entry means this result offers no action links.
            if (lActions != null)
            {
                final Collection<String> lActionNames = lActions.GetActionNames();
                Iterator<String> j = lActionNames.iterator();

                while (j.hasNext())
                {
                    try
                    {
                        String lActionName = j.next();
                        lSB1.append("<ul>");
                        // The href carries the action name, which hyperlinkUpdate reads back
                        // through the event description.
                        lSB1.append("<li><a href='" + lActionName + "'>");

                        Action lAction = lActions.GetAction(lActionName);
                        String lGUIText = lAction.GetGUIText();
                        lSB1.append(lGUIText + "</a>");
                        lSB1.append("</ul>");

                        // For the action with the inline input row, the HTML so far is closed into
                        // the top pane, the row is rendered into inputBox, and the buffer restarts
                        // so the remaining HTML goes to the bottom pane; NullEmbeddedParam returns
                        // an empty name, so nothing is split off unless an action name is empty.
                        if (iEmbeddedParam.GetActionName().equals(lActionName))
                        {
                            lSB1.append("</html>");
                            actionsPaneTop.setText(lSB1.toString());
                            iEmbeddedParam.Render(inputBox);
                            lSB1 = new StringBuffer();
                            lSB1.append("<html>");
                        }
                        else
                        {
                            try
                            {
                                // Other actions get a last-run line; NotFoundException only means
                                // no timestamp is recorded, and the line is left out.
                                Timestamp lTS = lKI.GetActionLastTimestamp(lActionName);
                                lSB1.append("<ul>");
                                lSB1.append("(" + OptionsConstants.SYSTEMCHECKS_LAST_RUN + " " + lTS + ")");
                                lSB1.append("</ul>");
                            }
                            catch (NotFoundException ex)
                            {
                                // NOOP; this just means we don't have Timestamp info
                            }
                        }
                    }
                    catch (DiagnosticException ex)
                    {
                        // A failing action is logged and skipped, and the loop moves on to the
                        // next action name.
                        Logger.GetLogger().Log(
                                "GUIDisplayError",
                                "SystemCheckRealTimePanel updateActionsPanel: "
                                        + ex.getLocalizedMessage());
                    }
                }
            }
        }

        lSB1.append("</html>");
        // If the top pane holds text, the remaining HTML goes below the input row into the bottom
        // pane; otherwise all of it goes into the top pane.
        if (actionsPaneTop.getText().length() > 0)
        {
            actionsPaneBottom.setText(lSB1.toString());
            box.add(actionsPaneTop);
            box.add(inputBox);
            box.add(Box.createVerticalStrut(10));
            box.add(actionsPaneBottom);
        }
        else
        {
            actionsPaneTop.setText(lSB1.toString());
            box.add(actionsPaneTop);
        }

        JPanel panel = new JPanel(new BorderLayout());
        panel.add(box, BorderLayout.NORTH);
        panel.setOpaque(false);
        // The bottom inset of 31 pixels leaves space under the content inside the scroll pane.
        panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 31, 5));

        // Width defaults to the right panel's width minus 10, so the HTML wraps to fit the visible
        // area.
        Dimension size = new Dimension(mMainFrame.getRightPanel().getWidth() - 10,
                panel.getPreferredSize().height);

        if (isTable)
        {
            // Tables are sized to the wider of the two panes plus 10 and the height plus 36, so
            // the scroll pane can scroll sideways; panes of 700 and 500 wide on a 400-high panel
            // give 710 by 436.
            int actionsPanesWidth = Math
                    .max(actionsPaneTop.getPreferredSize().width, actionsPaneBottom.getPreferredSize().width);

            size = new Dimension(actionsPanesWidth + 10, panel.getPreferredSize().height
                    + 10 + 26);
        }

        panel.setPreferredSize(size);
        return panel;
    }

    /**
     * An inline input row that updateActionsPanel places right after the link of the action it
     * names.
     */
    private interface EmbeddedParam
    {
        void Render(Box inputBox);

        String GetActionName();
    }

    /**
     * Reads the current value from an input control so Render's OK button can push it into the
     * parameter.
     */
    private interface ParamValue
    {
        Object GetValue();
    }

    /**
     * Holds an action and its input control and renders the shared row layout; subclasses register
     * themselves through SetParamValue in their constructors, and that must happen before the OK
     * button is pressed.
     */
    private abstract class EmbeddedParamAbstract
    {

        protected final Action mAction;

        protected final JComponent mInputActionValue;

        private ParamValue mParamValue;

        protected EmbeddedParamAbstract(final Action iAction, final JComponent iInputActionValue)
        {
            mAction = iAction;
            mInputActionValue = iInputActionValue;
        }

        protected void SetParamValue(ParamValue iParamValue)
        {
            mParamValue = iParamValue;
        }

        public String GetActionName()
        {
            return mAction.GetActionName();
        }

        /**
         * Adds two rows to inputBox, each indented 60 pixels: label, input control and OK button,
         * then the parameter's long description.
         */
        protected void Render(final Box inputBox)
        {
            Box inputHorizontalBox = Box.createHorizontalBox();

            inputHorizontalBox.add(Box.createHorizontalStrut(60));
            inputHorizontalBox.add(new JLabel(mAction.GetParameter().GetShortDescription() + ": "));

            inputHorizontalBox.add(mInputActionValue);
            inputHorizontalBox.add(Box.createHorizontalStrut(BROAD_SPACE));

            JButton button = new JButton(OptionsConstants.COMMAND_OK);
            // The action command is the action name, which the listener passes to validation and
            // to runKIAction.
            button.setActionCommand(mAction.GetActionName());

            button.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    // The cleaner restores the cursor in the finally block on every exit,
                    // including the early return on a validation error.
                    LoggingCleaner lCleaner = new LoggingCleaner();
                    try
                    {
                        // set timer cursor
                        MiscUtilities.HourGlassCursor lHourGlassCursor = new MiscUtilities.HourGlassCursor(mMainFrame);
                        lCleaner.Add(lHourGlassCursor);

                        // The parameter takes the control's value before validation, so validation
                        // sees what was entered; on an error the parameter keeps that value.
                        mAction.GetParameter().UpdateValue(mParamValue.GetValue());
                        final KnowledgeItem.Validation lValidation = mKI.ValidateParameter(e.getActionCommand(),
                                mAction.GetParameter());
                        // ERROR shows the message and stops; WARNING shows the message only if it
                        // is non-empty and then goes on; any other result goes straight to running
                        // the action.
                        switch (lValidation.GetValidationEnum())
                        {
                            case ERROR:
                            {
                                NarrowOptionPane.createPopupWindow(lValidation.GetErrorMessage().toString(),
                                        JOptionPane.ERROR_MESSAGE, SystemCheckRealTimePanel.this);
                                return;
                            }
                            case WARNING:
                            {
                                if (lValidation.GetErrorMessage().length() > 0)
                                {
                                    NarrowOptionPane.createPopupWindow(lValidation.GetErrorMessage().toString(),
                                            JOptionPane.WARNING_MESSAGE, SystemCheckRealTimePanel.this);
                                }
                                break;
                            }
                            default:
                                break;
                        }

                        // Each run gets a fresh state container, and the machine name comes from
                        // global state with an empty default.
                        StateContainer lStateContainer = new StateContainer();
                        final String lLocalMachineName = StateContainer.GetGlobalState().GetState(
                                "LocalMachineName",
                                "");
                        runKIAction(lLocalMachineName, e.getActionCommand(), mAction.GetGUIText(),
                                mAction.GetParameter(), lStateContainer);
                    }
                    catch (DiagnosticException ex)
                    {
                        Logger.GetLogger().Log(
                                "GUIDisplayError",
                                "SystemCheckRealTimePanel Render: " + ex.getLocalizedMessage());
                    }
                    finally
                    {
                        lCleaner.Clean();
                    }
                }
            });

            inputHorizontalBox.add(button);
            inputHorizontalBox.add(Box.createHorizontalGlue());
            inputBox.add(inputHorizontalBox);

            Box horizontalBox = Box.createHorizontalBox();
            horizontalBox.add(Box.createHorizontalStrut(60));
            // The long description is shown in a text area built by MiscUtilities, aligned under
            // the input row.
            JTextArea lLongDescription = MiscUtilities.createTextArea(mAction.GetParameter()
                    .GetLongDescription(), false);

            horizontalBox.add(lLongDescription);
            horizontalBox.add(Box.createHorizontalGlue());
            inputBox.add(horizontalBox);
        }

    }

    /**
     * Fixes the width at 250 pixels and keeps the preferred height; setting the maximum too stops
     * a Box from stretching the field.
     */
    private final void resizeTextField(final JComponent textField)
    {
        Dimension size = textField.getPreferredSize();
        size.width = 250;
        textField.setPreferredSize(size);
        textField.setMaximumSize(size);
    }

    /**
     * Text input row: the field starts with the parameter's string value, and the value read back
     * is the text as typed.
     */
    private final class TextEmbeddedParam extends EmbeddedParamAbstract implements EmbeddedParam, ParamValue
    {
        public TextEmbeddedParam(final Action iAction)
        {
            super(iAction, new JTextField());
            super.SetParamValue(this);
            ((JTextField) mInputActionValue).setText(iAction.GetParameter().getStringValue());
            resizeTextField(mInputActionValue);
        }

        @Override
        public void Render(final Box inputBox)
        {
            super.Render(inputBox);
        }

        @Override
        public Object GetValue()
        {
            return ((JTextField) mInputActionValue).getText();
        }

    }

    /**
     * Options input row: the combo lists the parameter's options and starts on its current value;
     * the value read back is the selected item.
     */
    private final class OptionsEmbeddedParam extends EmbeddedParamAbstract implements EmbeddedParam, ParamValue
    {

        public OptionsEmbeddedParam(final Action iAction)
        {
            super(iAction, new JComboBox<>(((OptionsParameter) iAction.GetParameter()).GetOptions()
                    .GetOptions()));
            super.SetParamValue(this);
            ((JComboBox<?>) mInputActionValue).setSelectedItem(mAction.GetParameter().GetValue());
        }

        /**
         * Returns the same name the base class returns.
         */
        @Override
        public String GetActionName()
        {
            return mAction.GetActionName();
        }

        @Override
        public void Render(final Box inputBox)
        {
            super.Render(inputBox);
        }

        @Override
        public Object GetValue()
        {
            return ((JComboBox<?>) mInputActionValue).getSelectedItem();
        }
    }

    /**
     * Used for normal display: it names no action and renders nothing, so updateActionsPanel draws
     * no input row.
     */
    private static final class NullEmbeddedParam implements EmbeddedParam
    {
        @Override
        public String GetActionName()
        {
            return "";
        }

        @Override
        public void Render(final Box inputBox)
        {
            // NO OP
        }
    }

    /**
     * Caches the divider if a bottom panel exists, then builds the package editor when the assess
     * result has package info, or removes the bottom panel otherwise.
     */
    private void updateTSPackageInfo()
    {
        try
        {
            if (getBottomComponent() != null)
            {
                mDividerLocation = getDividerLocation();
            }

            if (mAssessResult.HasTSPackageInfo())
            {
                TSPackages lTsPackages = mMainFrame.getSystem().GetTSPackages();
                // The placeholder is appended last; names A and B give the list A, B, placeholder,
                // and with no remembered name index 2 is selected.
                Vector<String> tsPackageNames = new Vector<String>(lTsPackages.GetTSPackageNames());
                tsPackageNames.add(OptionsConstants.SYSTEMCHECKS_NEW_PACKAGE_NAME);
                DefaultComboBoxModel<String> comboBoxModel = new DefaultComboBoxModel<String>(tsPackageNames);
                mTSPackageComboBox.setModel(comboBoxModel);
                if (mSelectedTSPackage != null && !mSelectedTSPackage.isEmpty()
                        && tsPackageNames.contains(mSelectedTSPackage))
                {
                    mTSPackageComboBox.setSelectedItem(mSelectedTSPackage);
                }
                else
                {
                    mTSPackageComboBox.setSelectedIndex(tsPackageNames.size() - 1);
                }

                // Notes, cart and button all read the combo selection, so they run after the model
                // and selection are set.
                updateTSPackageDesc();
                updateShoppingCart();
                updateSaveButton();

                // A new wrapper is built each time, while the title, editor and button box are
                // reused; Swing moves a reused component out of its previous parent when it is
                // added.
                JPanel tsPackagePanel = new JPanel(new BorderLayout());
                tsPackagePanel.add(mTsPackageTitle, BorderLayout.NORTH);
                tsPackagePanel.add(createTSPackageComponent(), BorderLayout.CENTER);
                tsPackagePanel.add(mButtonBox, BorderLayout.SOUTH);
                tsPackagePanel.setOpaque(false);
                setBottomComponent(tsPackagePanel);

                // Restores the cached divider position, or puts the divider at 65 percent of the
                // height the first time.
                if (mDividerLocation > 0)
                {
                    setDividerLocation(mDividerLocation);
                }
                else
                {
                    setDividerLocation(0.65);
                }
            }
            else
            {
                // Without package info the bottom half is removed, and the actions view fills the
                // pane.
                setBottomComponent(null);
            }
        }
        catch (DiagnosticException ex)
        {
            Logger.GetLogger().Log(
                    "GUIDisplayError",
                    "SystemCheckRealTimePanel updateTSPackageInfo: " + ex.getLocalizedMessage());

        }
    }

    /**
     * Both labels take the wider preferred size so the combo box and notes area line up.
     */
    private JComponent createTSPackageComponent()
    {
        JLabel nameLabel = new JLabel(OptionsConstants.SYSTEMCHECKS_TSPKAGE_NAME + ":");
        JLabel descLabel = new JLabel(OptionsConstants.SYSTEMCHECKS_TSPKAGE_DESC + ":");
        JScrollPane descriptionPanel = new JScrollPane(mTSPackageTextArea);

        Dimension size = nameLabel.getPreferredSize();
        if (descLabel.getPreferredSize().getWidth() > size.getWidth())
        {
            size = descLabel.getPreferredSize();
        }

        nameLabel.setPreferredSize(size);
        descLabel.setPreferredSize(size);

        Box box = Box.createVerticalBox();
        box.add(Box.createVerticalStrut(BROAD_SPACE));
        box.add(MiscUtilities.createEntryBox(nameLabel, mTSPackageComboBox));
        box.add(Box.createVerticalStrut(5));
        box.add(MiscUtilities.createEntryBox(descLabel, descriptionPanel));
        box.add(Box.createVerticalStrut(BROAD_SPACE));
        box.add(mShoppingCart);
        box.setBorder(BorderFactory.createEtchedBorder());
        return box;
    }

    /**
     * Both the null selection and the placeholder are turned into NotFoundException, so they share
     * the path that clears the notes, as does a name the store cannot find.
     */
    private void updateTSPackageDesc()
    {
        try
        {
            TSPackages lTsPackages = mMainFrame.getSystem().GetTSPackages();
            if (mTSPackageComboBox.getSelectedItem() == null)
            {
                throw new NotFoundException("Not selection found.");
            }
            if (mTSPackageComboBox.getSelectedItem().toString().equals(
                    OptionsConstants.SYSTEMCHECKS_NEW_PACKAGE_NAME))
            {
                throw new NotFoundException("String " + OptionsConstants.SYSTEMCHECKS_NEW_PACKAGE_NAME
                        + " has being selected.");
            }
            TSPackage lTsPackage = lTsPackages.GetTSPackageByName(mTSPackageComboBox.getSelectedItem().toString());

            mTSPackageTextArea.setText(lTsPackage.GetNotes());
        }
        catch (NotFoundException ex)
        {
            mTSPackageTextArea.setText("");
        }
        catch (DiagnosticException ex)
        {
            Logger.GetLogger().Log(
                    "GUIDisplayError",
                    "SystemCheckRealTimePanel updateTSPackageDesc: " + ex.getLocalizedMessage());
        }

    }

    /**
     * Movable elements are the assess result's entries; for an existing package, its entries join
     * the full catalog and are selected; for no selection or the placeholder, the catalog holds
     * only the movable entries and nothing is selected.
     */
    private void updateShoppingCart()
    {
        IElementCatalog<TSPackageShoppingCartObject> lElementCatalog = new ElementCatalog<TSPackageShoppingCartObject>();
        try
        {
            // Populate the mShoppingCartModel with the movable elements.
            IElementCatalog<TSPackageShoppingCartObject> lMovableCatalog = new ElementCatalog<TSPackageShoppingCartObject>();
            for (final TSPackageEntry lTSPackageEntry : mAssessResult.GetTSPackageEntrys())
            {
                TSPackageShoppingCartObject cartObject = new TSPackageShoppingCartObject(lTSPackageEntry);
                // The combined catalog is filled before any NotFoundException, so its handler
                // still shows the assess result's entries.
                lElementCatalog.add(cartObject);
                lMovableCatalog.add(cartObject);
            }

            mShoppingCartModel.setMovableElements(lMovableCatalog);

            TSPackages lTsPackages = mMainFrame.getSystem().GetTSPackages();
            if (mTSPackageComboBox.getSelectedItem() == null)
            {
                throw new NotFoundException("Not selection found.");
            }
            if (mTSPackageComboBox.getSelectedItem().toString().equals(
                    OptionsConstants.SYSTEMCHECKS_NEW_PACKAGE_NAME))
            {
                throw new NotFoundException("String " + OptionsConstants.SYSTEMCHECKS_NEW_PACKAGE_NAME
                        + " has being selected.");
            }
            TSPackage lTsPackage = lTsPackages.GetTSPackageByName(mTSPackageComboBox.getSelectedItem().toString());
            IElementCatalog<TSPackageShoppingCartObject> lSelectedCatalog = new ElementCatalog<TSPackageShoppingCartObject>();
            for (final TSPackageEntry.Key lTSPackageEntryKey : lTsPackage.GetTSPackageEntryNames())
            {
                TSPackageEntry lTSPackageEntry = lTsPackage.GetTSPackageEntryByName(lTSPackageEntryKey);
                TSPackageShoppingCartObject cartObject = new TSPackageShoppingCartObject(lTSPackageEntry);
                lElementCatalog.add(cartObject);
                lSelectedCatalog.add(cartObject);
            }
            // The catalog must hold the package entries before select is called on them.
            mShoppingCartModel.updateAttributeCatalog(lElementCatalog);
            for (TSPackageShoppingCartObject lSelectedObject : lSelectedCatalog)
            {
                try
                {
                    // A rejected selection is logged, and the remaining entries are still
                    // selected.
                    mShoppingCartModel.select(lSelectedObject);
                }
                catch (IllegalArgumentException ex)
                {
                    Logger.GetLogger().Log(
                            "GUIDisplayError",
                            "SystemCheckRealTimePanel updateShoppingCart: " + ex.getLocalizedMessage());
                }
            }
        }
        catch (NotFoundException ex)
        {
            // Shows the movable entries with nothing selected when no real package is chosen.
            mShoppingCartModel.updateAttributeCatalog(lElementCatalog);
        }
        catch (DiagnosticException ex)
        {
            Logger.GetLogger().Log(
                    "GUIDisplayError",
                    "SystemCheckRealTimePanel updateShoppingCart: " + ex.getLocalizedMessage());
        }

    }

    /**
     * Selection handling runs when the popup closes, whether or not the choice changed; opening
     * and cancelling do nothing.
     */
    private JComboBox<String> createComboBox()
    {
        JComboBox<String> comboBox = new JComboBox<String>();
        comboBox.addPopupMenuListener(new PopupMenuListener()
        {
            @Override
            public void popupMenuCanceled(PopupMenuEvent e)
            {
                // doesn't currently do anything
            }

            @Override
            public void popupMenuWillBecomeVisible(PopupMenuEvent e)
            {
                // doesn't currently do anything
            }

            @Override
            public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
            {
                comboBoxActionPerformed();
            }
        });
        return comboBox;
    }

    /**
     * Word-wrapped, editable notes area with the look-and-feel margin removed.
     */
    public JTextArea createTextArea()
    {
        JTextArea textArea = new JTextArea();
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        textArea.setEditable(true);
        textArea.setMargin(null);
        return textArea;
    }

    /**
     * Enabled for any selection, including the placeholder; actionPerformed warns if the
     * placeholder is saved.
     */
    private void updateSaveButton()
    {
        mSaveTSPackageButton.setEnabled(mTSPackageComboBox.getSelectedItem() != null);
    }

    /**
     * Linear scan of the model's selected elements, matched with equals.
     */
    private boolean isEntrySelected(TSPackageShoppingCartObject iTSPackageObject)
    {
        boolean result = false;
        for (TSPackageShoppingCartObject lSelectedObject : mShoppingCartModel.getSelectedElements())
        {
            if (lSelectedObject.equals(iTSPackageObject))
            {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Caches the divider only while a bottom panel exists and restores it after the swap, so
     * replacing the top view keeps the divider where it was.
     */
    @Override
    public void setTopComponent(Component iComponent)
    {
        if (getBottomComponent() != null)
        {
            mDividerLocation = getDividerLocation();
        }

        super.setTopComponent(iComponent);

        if (mDividerLocation > 0)
        {
            setDividerLocation(mDividerLocation);
        }
    }

    /**
     * Handles only the save command; saving under the placeholder name warns and switches the
     * combo to editable with its text selected so a real name can be typed.
     */
    @Override
    public void actionPerformed(ActionEvent e)
    {
        try
        {
            if (e.getActionCommand().equals(OptionsConstants.COMMAND_SAVE))
            {
                String lTSPackageName = mTSPackageComboBox.getSelectedItem().toString();

                if (lTSPackageName.equals(OptionsConstants.SYSTEMCHECKS_NEW_PACKAGE_NAME))
                {
                    NarrowOptionPane.createPopupWindow(
                            OptionsConstants.INVALID_DIAGNOSTICS_PACKAGE_NAME,
                            JOptionPane.WARNING_MESSAGE, this);
                    Logger.GetLogger().Log(
                            "GUIDisplayError",
                            "Trouble in SystemCheckRealTimePanel actionPerformed: "
                                    + OptionsConstants.INVALID_DIAGNOSTICS_PACKAGE_NAME);

                    mTSPackageComboBox.setEditable(true);
                    if (mTSPackageComboBox.getEditor().getEditorComponent() instanceof javax.swing.JTextField)
                    {
                        JTextField lField = (JTextField) mTSPackageComboBox.getEditor().getEditorComponent();
                        lField.setSelectionStart(0);
                        lField.setSelectionEnd(lField.getText().length());
                    }
                    mTSPackageComboBox.requestFocus();

                    return;
                }

                // An unknown name creates a new package, but only if the cart has selected
                // entries; otherwise save does nothing.
                final TSPackages lTsPackages = mMainFrame.getSystem().GetTSPackages();

                TSPackage tsPackage;
                try
                {
                    tsPackage = lTsPackages.GetTSPackageByName(lTSPackageName);
                }
                catch (NotFoundException ex)
                {
                    if (mShoppingCartModel.getSelectedElements().isEmpty())
                    {
                        // Don't create a new TSPackage if there are no entries in it.
                        return;
                    }
                    tsPackage = lTsPackages.CreateNew(lTSPackageName);
                }

                // The name is remembered before the background save, so a later refresh reselects
                // it.
                mSelectedTSPackage = lTSPackageName;
                final TSPackage lTsPackage = tsPackage;

                // For each movable element, an entry in the package that is no longer selected is
                // removed, and a selected entry not yet in the package is added; entries in
                // neither state, and package entries that are not movable, are left unchanged.
                SwingWorker<Boolean, Void> lSW = new SwingWorker<Boolean, Void>()
                {
                    // Handle of the most recent add; done() cancels it if the worker was cancelled
                    // after an add started.
                    private Integer mHandle = null;

                    // Holds the failure so done() can show it in an error popup.
                    private DiagnosticException lEx;

                    @Override
                    protected Boolean doInBackground()
                    {
                        boolean existingEntry;
                        boolean newEntry;

                        try
                        {
                            // The button stays disabled while the loop runs and is re-enabled in
                            // finally, whatever the outcome.
                            mSaveTSPackageButton.setEnabled(false);

                            for (TSPackageShoppingCartObject lTSPackageObject : mShoppingCartModel
                                    .getMovableElements())
                            {
                                if (isCancelled())
                                {
                                    return false;
                                }
                                // determine if already in the package and if selected
                                existingEntry = lTsPackage.ContainsKey(lTSPackageObject.getTSPackageEntry().GetKey());
                                newEntry = isEntrySelected(lTSPackageObject);

                                if (existingEntry && !newEntry)
                                {
                                    // Remove from current package.
                                    lTsPackage.Remove(lTSPackageObject.getTSPackageEntry().GetKey());
                                }
                                else if (!existingEntry && newEntry)
                                {
                                    // Add to current package.
                                    mHandle = lTsPackage.AddStart(lTSPackageObject.getTSPackageEntry());
                                    lTsPackage.AddFinish(mHandle);
                                }
                            }

                            String notes = mTSPackageTextArea.getText();
                            // Empty notes are not written, so clearing the area leaves the
                            // package's previous notes in place.
                            if (!notes.isEmpty())
                            {
                                lTsPackage.SetNotes(notes);
                            }
                        }
                        catch (DiagnosticException ex)
                        {
                            Logger.GetLogger().Log(
                                    "GUIDisplayError",
                                    "Trouble in SystemCheckRealTimePanel actionPerformed: "
                                            + ex.getLocalizedMessage());
                            lEx = ex;
                            return false;
                        }
                        finally
                        {
                            mSaveTSPackageButton.setEnabled(true);
                        }

                        return true;

                    }

                    @Override
                    public void done()
                    {
                        try
                        {
                            // A false result means the worker was either cancelled, in which case
                            // any started add is cancelled, or it failed, in which case the stored
                            // exception is shown.
                            if (!get())
                            {
                                if (isCancelled() && mHandle != null)
                                {
                                    try
                                    {
                                        lTsPackage.AddCancel(mHandle);
                                    }
                                    catch (DiagnosticException ex)
                                    {
                                        Logger.GetLogger().Log(
                                                "GUIDisplayError",
                                                "Could not cancel the TSPackage Add: "
                                                        + ex.getLocalizedMessage());
                                    }
                                }
                                else
                                {
                                    NarrowOptionPane.createPopupWindow(lEx, JOptionPane.ERROR_MESSAGE,
                                            SystemCheckRealTimePanel.this);
                                }

                            }
                        }
                        catch (Exception ex)
                        {
                            // Any exception from get() or from the cancellation path is logged
                            // here.
                            Logger.GetLogger().Log(
                                    "GUIDisplayError",
                                    "Could not cancel the TSPackage Add: "
                                            + ex.getLocalizedMessage());
                        }
                    }
                };

                // Registered with the task runner under the package title before execute, so the
                // run is tracked with a copying message.
                TaskRunner.addSwingWorkerToTaskRunner(
                        mMainFrame,
                        lSW,
                        true,
                        false,
                        OptionsConstants.SYSTEMCHECKS_TSPKAGE_TITLE,
                        LocalizedStrings.getString("IDS_MFHEALTHCENTER_COPYING_FILES"),
                        null,
                        0);

                lSW.execute();
            }

        }
        catch (DiagnosticException ex)
        {
            Logger.GetLogger().Log(
                    "GUIDisplayError",
                    "Trouble in SystemCheckRealTimePanel actionPerformed: " + ex.getLocalizedMessage());
        }
    }

    /**
     * Refreshes the cart, notes and button, then makes the combo editable only for the
     * placeholder, with its text selected so typing replaces it.
     */
    private void comboBoxActionPerformed()
    {
        updateShoppingCart();
        updateTSPackageDesc();
        updateSaveButton();

        // A null selection leaves mSelectedTSPackage unchanged and the combo read-only.
        if (mTSPackageComboBox.getSelectedItem() == null)
        {
            mTSPackageComboBox.setEditable(false);
        }
        else
        {
            mSelectedTSPackage = mTSPackageComboBox.getSelectedItem().toString();

            if (mSelectedTSPackage.equals(OptionsConstants.SYSTEMCHECKS_NEW_PACKAGE_NAME))
            {
                mTSPackageComboBox.setEditable(true);
                if (mTSPackageComboBox.getEditor().getEditorComponent() instanceof javax.swing.JTextField)
                {
                    JTextField lField = (JTextField) mTSPackageComboBox.getEditor().getEditorComponent();
                    lField.setSelectionStart(0);
                    lField.setSelectionEnd(lField.getText().length());
                }
                mTSPackageComboBox.requestFocus();
            }
            else
            {
                mTSPackageComboBox.setEditable(false);
            }
        }
    }

    /**
     * Runs the action on mKI on a worker thread, reading the field when the worker runs, and
     * reports the outcome through a popup posted to the event thread.
     */
    private void runKIAction(final String iClientMachineName, final String iActionName, final String iGUIText,
            final Parameter iParam, final StateContainer ioStateContainer)
    {
        SwingWorker<Void, Void> lSW = new SwingWorker<Void, Void>()
        {
            @Override
            protected Void doInBackground()
            {
                DiagnosticException lEx = null;
                try
                {
                    mKI.ActionThatThrows(iClientMachineName, iActionName, iParam, ioStateContainer);
                }
                catch (DiagnosticException ex)
                {
                    lEx = ex;
                }
                catch (Throwable t)
                {
                    // Any other throwable is wrapped, so every failure reaches the same error
                    // popup.
                    lEx = new DiagnosticException(t);
                }

                final DiagnosticException lExFinal = lEx;
                if (lExFinal != null)
                {
                    // The popup and the log entry are posted with invokeLater because
                    // doInBackground runs off the event thread.
                    SwingUtilities.invokeLater(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            final String msg = "Error while running Action " + iGUIText + ": "
                                    + lExFinal.getLocalizedMessage();
                            Logger.GetLogger().Log(
                                    "GUIDisplayError",
                                    "SystemCheckRealTimePanel runKIAction: " + msg
                            );

                            NarrowOptionPane.createPopupWindow(
                                    msg,
                                    JOptionPane.ERROR_MESSAGE, mMainFrame);
                        }
                    });
                }
                else
                {
                    // Success is reported only when the action call returned without throwing.
                    SwingUtilities.invokeLater(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            final String msg = "Action '" + iGUIText + "' completed successfully";
                            NarrowOptionPane.createPopupWindow(
                                    msg, JOptionPane.PLAIN_MESSAGE,
                                    mMainFrame);
                        }
                    });
                }

                return null;
            }
        };
        // Registered with the task runner before execute, so the running action is tracked under
        // the system-check title.
        TaskRunner.addSwingWorkerToTaskRunner(
                mMainFrame,
                lSW,
                true,
                false,
                LocalizedStrings.getString("IDS_MFHEALTHCENTER_SYSTEMCHECK_ACTION"),
                LocalizedStrings.getString("IDS_MFHEALTHCENTER_CONSOLE_PROCESSING") + "            ", null, 0);
        lSW.execute();
    }

    /**
     * HTML pane that cannot be edited, is transparent and sends its link clicks to
     * hyperlinkUpdate; honouring display properties with a text area's font makes the HTML render
     * in that font.
     */
    private JEditorPane createEditorPane()
    {
        JEditorPane editorPane = new JEditorPane();
        editorPane.setContentType("text/html");
        editorPane.setEditable(false);
        editorPane.setOpaque(false);
        editorPane.addHyperlinkListener(this);

        JTextArea area = new JTextArea();

        editorPane.putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
        editorPane.setFont(area.getFont());
        return editorPane;
    }

    @Override
    public void hyperlinkUpdate(final HyperlinkEvent e)
    {
        // The hourglass is set for every link event, including hover events, and the cleaner
        // restores it in finally.
        LoggingCleaner lCleaner = new LoggingCleaner();
        try
        {
            // set timer cursor
            MiscUtilities.HourGlassCursor lHourGlassCursor = new MiscUtilities.HourGlassCursor(mMainFrame);
            lCleaner.Add(lHourGlassCursor);

            if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
            {
                // The description is the href set in updateActionsPanel, which is the action name.
                String actionName = e.getDescription();
                Actions lActions = null;
                try
                {
                    lActions = mAssessResult.GetActionsByActionName(actionName);
                }
                catch (NotFoundException ex)
                {
                    // A link whose action is no longer in the assess result is ignored.
                    return;
                }
                assert (lActions != null);
                Action lAction = lActions.GetAction(actionName);
                Parameter lParam = lAction.GetParameter();
                assert (lParam != null);

                EmbeddedParam lEmbeddedParam = null;
                StateContainer ioStateContainer = new StateContainer();
                final String lLocalMachineName = StateContainer.GetGlobalState().GetState(
                        "LocalMachineName",
                        "");

                // action types: text input, options input or table input
                switch (lAction.getActionType())
                {
                    case Action.ACTION_WITH_STRING_PARAM:
                    {
                        lEmbeddedParam = new TextEmbeddedParam(lAction);
                        // Rebuilding with the embedded parameter places the input row right after
                        // this action's link.
                        JComponent lActionsComponent = updateActionsPanel(mKI, lEmbeddedParam);
                        mActionsScrollPane.setViewportView(lActionsComponent);
                        break;
                    }
                    case Action.ACTION_WITH_OPTIONS_PARAM:
                    {
                        lEmbeddedParam = new OptionsEmbeddedParam(lAction);
                        JComponent lActionsComponent = updateActionsPanel(mKI, lEmbeddedParam);
                        mActionsScrollPane.setViewportView(lActionsComponent);
                        break;
                    }
                    case Action.ACTION_WITH_TABLE_PARAM:
                    {
                        assert (lParam instanceof TableParameter);
                        GetActionTableParameter lGATP = new GetActionTableParameter(mMainFrame, actionName, (TableParameter) lParam, mKI);
                        // A null parameter from the dialog means the dialog was cancelled, so
                        // nothing runs.
                        if (lGATP.getParameter() == null)
                        {
                            // The user canceled the dialog screen
                            break;
                        }

                        runKIAction(lLocalMachineName, actionName, lAction.GetGUIText(), lParam, ioStateContainer);
                        break;
                    }
                    default:
                    {
                        // Actions without an input step run immediately with their current
                        // parameter.
                        runKIAction(lLocalMachineName, actionName, lAction.GetGUIText(), lParam, ioStateContainer);
                        break;
                    }
                }
            }
        }
        catch (DiagnosticException ex)
        {
            Logger.GetLogger().Log(
                    "GUIDisplayError",
                    "Trouble in SystemCheckRealTimePanel hyperlinkUpdate: " + ex.getLocalizedMessage());
        }
        finally
        {
            // Restores the cursor even when an early return or an exception ends the handler.
            lCleaner.Clean();
        }
    }

}
