/*
 * Runs a modal wizard that picks knowledge items for one machine, assesses them and files the
 * passing results in a diagnostics package. The constructor reads four wizard preferences from the
 * main frame's state container and registers six step panels. It then shows the dialog and
 * unregisters from the callback factory once showModalDialog returns. The step panels share state
 * through this object: the selected items, the items among them that have configuration entries,
 * the target package and the executed flag. Listeners hear of every selection change, and as an
 * observer the wizard closes its dialog when the machine's connection is lost.
 */
package com.ralrerix.tools.mcdgnstc.gui.infocollection.wizard;

import com.ralrerix.tools.mautils.guicontrols.wizard.Wizard;
import com.ralrerix.tools.mautils.guicontrols.wizard.WizardPanelDescriptor;
import com.ralrerix.tools.mautils.icons.IconUtilities;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;
import com.ralrerix.tools.mcdgnstc.baseobjects.Logger;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionClosedException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteException;
import com.ralrerix.tools.mcdgnstc.gui.MainFrame;
import com.ralrerix.tools.mcdgnstc.gui.components.NarrowOptionPane;
import com.ralrerix.tools.mcdgnstc.gui.components.OptionsConstants;
import com.ralrerix.tools.mcdgnstc.gui.components.TSPackageNodeObject;
import com.ralrerix.tools.mcdgnstc.gui.infocollection.wizard.steps.DPSelectStep;
import com.ralrerix.tools.mcdgnstc.gui.infocollection.wizard.steps.DPSummaryStep;
import com.ralrerix.tools.mcdgnstc.gui.infocollection.wizard.steps.ExecSummaryStep;
import com.ralrerix.tools.mcdgnstc.gui.infocollection.wizard.steps.ICConfigStep;
import com.ralrerix.tools.mcdgnstc.gui.infocollection.wizard.steps.ICSelectStep;
import com.ralrerix.tools.mcdgnstc.gui.infocollection.wizard.steps.WelcomeStep;
import com.ralrerix.tools.mcdgnstc.pluginapi.AssessResult;
import com.ralrerix.tools.mcdgnstc.pluginapi.Callback;
import com.ralrerix.tools.mcdgnstc.pluginapi.CallbackFactory;
import com.ralrerix.tools.mcdgnstc.pluginapi.ConfigurationEntries;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.KnowledgeItem;
import com.ralrerix.tools.mcdgnstc.pluginapi.KnowledgeItemPlugIn;
import com.ralrerix.tools.mcdgnstc.pluginapi.Observer;
import com.ralrerix.tools.mcdgnstc.pluginapi.ObserverLevels;
import com.ralrerix.tools.mcdgnstc.pluginapi.PlugInResult;
import com.ralrerix.tools.mcdgnstc.pluginapi.StateContainer;
import com.ralrerix.tools.mcdgnstc.pluginapi.SystemFactory;
import com.ralrerix.tools.mcdgnstc.pluginapi.TSPackage;

import java.awt.Dimension;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

public class ICWizard extends Wizard implements OptionsConstants, Observer {
    /**
     * Callback run after each add or remove on the selected-item list, receiving the wizard so it
     * can reread the selection and the items that need configuring.
     */
    public static interface SelectedKIChangeListener {

        void KIChanged(ICWizard iWizard);
    }

    /**
     * The constructor builds, shows and tears down the whole wizard, so no reference is kept or
     * returned here.
     */
    public static void createInfoCollectionWizard(String iMachineName, MainFrame iMainFrame)
            throws ConnectionClosedException, RemoteException, DiagnosticException {
        assert iMachineName != null;
        new ICWizard(iMachineName, iMainFrame);
    }

    private boolean mHasBeenExec = false;
    private boolean mIsRetry = false;
    private boolean mIsRevisit = false;
    private boolean mIsSkipWelcome = false;
    /**
     * Defaults to true, matching the "true" default used when the preference is read in the
     * constructor.
     */
    private boolean mIsSkipConfig = true;
    /**
     * Subset of the selected items whose configuration entries are non-empty; kept in step with
     * mSelectedKIs by that list's add and remove overrides.
     */
    private final List<KnowledgeItem> mKIsNeedToConfigure = new Vector<KnowledgeItem>();
    private final List<SelectedKIChangeListener> mListensers = new Vector<SelectedKIChangeListener>();

    private String mMachineName;
    private final AtomicBoolean mConnectionHasBeenLost;

    /**
     * Keeps the list of KIs that have been selected to be part of the
     * information collection wizard.
     */
    private final List<KnowledgeItem> mSelectedKIs = new Vector<KnowledgeItem>() {
        private static final long serialVersionUID = 1L;

        @Override
        public synchronized boolean add(KnowledgeItem iE) {
            // A duplicate returns false before anything else runs, so it is neither recorded as
            // needing configuration nor reported to listeners.
            if (mSelectedKIs.contains(iE))
                return false;

            try {
                //
                // Add the KI to the set of KIs that needs to be configured.
                //
                if (KnowledgeItem.ExMethodsHelper.ConfigurationEntries(SystemFactory.GetVersion(iE.GetMachineName()), iE)
                        .GetValues().size() != 0)
                    mKIsNeedToConfigure.add(iE);
            } catch (DiagnosticException e) {
                // A failed configuration lookup is only logged; the item is still added to the
                // selection below, just not marked as needing configuration.
                Logger.GetLogger().Log("GUIDisplayError", "Trouble in Adding KI: " + e.getLocalizedMessage());
            }

            // Listeners are notified only after the item is in the list, so a listener that reads
            // getSelectedKIs sees the new item.
            final boolean lResult = super.add(iE);
            updateListeners();
            return lResult;
        }

        @Override
        public synchronized boolean addAll(Collection<? extends KnowledgeItem> iC) {
            boolean lResult = true;
            for (KnowledgeItem lKI : iC) {
                try {
                    //
                    // Add the KIs to the set of KIs that needs to be
                    // configured.
                    //
                    if (KnowledgeItem.ExMethodsHelper.ConfigurationEntries(SystemFactory.GetVersion(lKI.GetMachineName()), lKI)
                            .GetValues().size() != 0)
                        mKIsNeedToConfigure.add(lKI);
                } catch (DiagnosticException e) {
                    Logger.GetLogger().Log("GUIDisplayError", "Trouble in Adding KI: " + e.getLocalizedMessage());
                }

                // Once one add has returned false, the short-circuit skips the super.add calls for
                // the remaining items.
                lResult = lResult && super.add(lKI);
            }

            // One notification is sent for the whole batch rather than one per item.
            updateListeners();
            return lResult;
        }

        @Override
        public boolean remove(Object iO) {
            // The item is dropped from the needs-configuration list first; listeners are notified
            // even when the item was not present.
            mKIsNeedToConfigure.remove(iO);
            final boolean lResult = super.remove(iO);
            updateListeners();
            return lResult;
        }

        @Override
        public synchronized boolean removeAll(Collection<?> iC) {
            mKIsNeedToConfigure.removeAll(iC);
            final boolean lResult = super.removeAll(iC);
            updateListeners();
            return lResult;
        }

    };

    private TSPackage mDPackage;

    private ICWizard(String iMachineName, MainFrame iMainFrame) throws ConnectionClosedException, RemoteException,
            DiagnosticException {
        super(iMainFrame, false);
        assert iMachineName != null;
        mMachineName = iMachineName;

        // Registered before any panel exists, so connection events from now on reach Update.
        CallbackFactory.Get().Register(this);
        setTitle(WIZARD_TITLE + " - \"" + iMachineName + "\"");
        // Each preference is stored as a string in the state container and parsed here with a
        // fallback default; the setters below write the same keys back.
        this.mIsSkipWelcome = Boolean.parseBoolean(iMainFrame.getStateContainer().GetState("SkipWelcomeStep", "false"));
        this.mIsSkipConfig = Boolean.parseBoolean(iMainFrame.getStateContainer().GetState("SkipConfigurationSlideifFilled",
                "true"));
        this.mIsRevisit = Boolean.parseBoolean(iMainFrame.getStateContainer().GetState("RevisitConfigforFailedKI", "false"));
        this.mIsRetry = Boolean.parseBoolean(iMainFrame.getStateContainer().GetState("RetryFailedKIwithNoConfig", "false"));

        final WizardPanelDescriptor lWelcomeStep = new WelcomeStep(this);
        lWelcomeStep.setPanelDescriptorIdentifier("WelcomeStep");
        registerWizardPanel("WelcomeStep", lWelcomeStep);

        final WizardPanelDescriptor lDPSelectStep = new DPSelectStep(this);
        lDPSelectStep.setPanelDescriptorIdentifier("DPSelectStep");
        registerWizardPanel("DPSelectStep", lDPSelectStep);

        // The selection and configuration steps receive the system from the main frame singleton,
        // not from the iMainFrame argument.
        final WizardPanelDescriptor lICSelectStep = new ICSelectStep(MainFrame.getInstance().getSystem(), this);
        lICSelectStep.setPanelDescriptorIdentifier("InfoCollectorSelectStep");
        registerWizardPanel("InfoCollectorSelectStep", lICSelectStep);

        final WizardPanelDescriptor lICConfigStep = new ICConfigStep(MainFrame.getInstance().getSystem(), this);
        lICConfigStep.setPanelDescriptorIdentifier("InfoCollectorConfigStep");
        registerWizardPanel("InfoCollectorConfigStep", lICConfigStep);

        final WizardPanelDescriptor lExecSummary = new ExecSummaryStep(this);
        lExecSummary.setPanelDescriptorIdentifier("ExecutionSummaryStep");
        registerWizardPanel("ExecutionSummaryStep", lExecSummary);

        final WizardPanelDescriptor lDPSummaryStep = new DPSummaryStep(this);
        lDPSummaryStep.setPanelDescriptorIdentifier("DPSummaryStep");
        registerWizardPanel("DPSummaryStep", lDPSummaryStep);

        setModal(true);
        getDialog().setIconImage(((ImageIcon) IconUtilities.getIcon("app_icon_hc")).getImage());

        // The welcome panel is made current before pack, so the dialog's minimum size is taken
        // from the welcome panel even when that step is skipped below.
        setCurrentPanel("WelcomeStep");
        getDialog().pack();
        final Dimension lWelcomePanelSize = getDialog().getSize();
        getDialog().setMinimumSize(lWelcomePanelSize);

        mConnectionHasBeenLost = new AtomicBoolean(false);
        //
        // Show the window now...
        //
        ((JDialog) getDialog()).setResizable(true);
        // With SkipWelcomeStep set, the wizard opens on the package selection step.
        setCurrentPanel(mIsSkipWelcome ? "DPSelectStep" : "WelcomeStep");
        showModalDialog(true);
        // Runs once showModalDialog returns; Clean also unregisters, and a null result from
        // CallbackFactory.Get is checked only there.
        CallbackFactory.Get().Unregister(this);
    }

    public void addSelectedKIChangeListener(SelectedKIChangeListener iChangeListener) {
        mListensers.add(iChangeListener);
    }

    /**
     * Assesses all the selected KIs and adds the successful results to the
     * diagnostics package.
     *
     * @throws DiagnosticException
     */
    public void assessSelectedKIs() throws DiagnosticException {
        Logger.GetLogger().Log("SystemTrace", "Start generating Diagnostics Package: " + mDPackage.GetName());
        if (mDPackage.GetCreatedDate() == null) {
            final TSPackage lNewTSPackage = MainFrame.getInstance().getSystem().GetTSPackages().CreateNew(mDPackage.GetName());
            lNewTSPackage.SetNotes(mDPackage.GetNotes());
            mDPackage = lNewTSPackage;
        }

        for (KnowledgeItem lKI : mSelectedKIs) {
            try {
                final ConfigurationEntries lCEs = KnowledgeItem.ExMethodsHelper
                        .ConfigurationEntries(SystemFactory.GetVersion(lKI.GetMachineName()), lKI);
                // Each item is assessed with the main frame's state container and its own
                // configuration entries for its machine's version.
                final AssessResult lResult = lKI.Assess(MainFrame.getInstance().getStateContainer(), lCEs);

                // With an empty plug-in result list the loop below does not run, so the result is
                // still added.
                boolean lShouldAdd = true;
                // Only add the result to the package when every plugin result
                // is a success or a warning.
                for (PlugInResult lPIR : lResult.GetPIRs()) {
                    if (lPIR.GetValidationEnum() != KnowledgeItemPlugIn.ValidationEnum.SUCCESS
                            && lPIR.GetValidationEnum() != KnowledgeItemPlugIn.ValidationEnum.WARNING) {
                        lShouldAdd = false;
                        break;
                    }
                }

                if (lShouldAdd) {
                    // The add is dispatched on the version of the package's machine, which can
                    // differ from the version used above for the item's own machine.
                    TSPackage.ExMethodsHelper.Add(SystemFactory.GetVersion(mDPackage.GetMachineName()), mDPackage, lResult);
                    final TSPackageNodeObject lNodeObject = new TSPackageNodeObject();
                    lNodeObject.setTsPackageName(mDPackage.GetName());
                }

            } catch (DiagnosticException ex) {
                Logger.GetLogger().Log("GUIDisplayError",
                        "Trouble in assessSelectedKIs: " + lKI.GetGUIName() + ": " + ex.getLocalizedMessage());
            }
        }
        // Set even when every item failed, so steps that read isHasBeenExec only learn that an
        // attempt ran.
        setHasBeenExec(true);
        Logger.GetLogger().Log("SystemTrace", "Finish generating Diagnostics Package: " + mDPackage.GetName());
    }

    public TSPackage getDPPackage() {
        return mDPackage;
    }

    public List<KnowledgeItem> getKIsNeedToConfigure() {
        return mKIsNeedToConfigure;
    }

    public String getMachine() {
        return mMachineName;
    }

    public List<KnowledgeItem> getSelectedKIs() {
        return mSelectedKIs;
    }

    public boolean isHasBeenExec() {
        return mHasBeenExec;
    }

    public boolean isRetry() {
        return mIsRetry;
    }

    public boolean isRevisit() {
        return mIsRevisit;
    }

    public boolean isSkipWelcome() {
        return this.mIsSkipWelcome;
    }

    public boolean isSkipConfig() {
        return this.mIsSkipConfig;
    }

    public void setDPPackage(TSPackage iPackage) {
        this.mDPackage = iPackage;
    }

    public void setHasBeenExec(boolean iHasBeenExec) {
        this.mHasBeenExec = iHasBeenExec;
    }

    public void setMachine(String iMachineName) {
        this.mMachineName = iMachineName;
    }

    /**
     * The preference is written to the state container before the field changes; if writing fails
     * the error is logged and the field is still updated, so the session value and the saved value
     * can differ.
     */
    public void setRetry(boolean iIsRetry) {
        try {
            MainFrame
                    .getInstance()
                    .getStateContainer()
                    .AddState("RetryFailedKIwithNoConfig",
                            Boolean.toString(iIsRetry));
        } catch (DiagnosticException e) {
            Logger
                    .GetLogger()
                    .Log("GUIDisplayError",
                            "Trouble in setting property RetryFailedKIwithNoConfig: "
                                    + e.getLocalizedMessage());
        }
        this.mIsRetry = iIsRetry;
    }

    public void setRevisit(boolean iIsRevisit) {
        try {
            MainFrame.getInstance().getStateContainer()
                    .AddState("RevisitConfigforFailedKI", Boolean.toString(iIsRevisit));
        } catch (DiagnosticException e) {
            Logger.GetLogger().Log("GUIDisplayError",
                    "Trouble in setting property RevisitConfigforFailedKI: " + e.getLocalizedMessage());
        }

        this.mIsRevisit = iIsRevisit;
    }

    /**
     * Same rule as setRetry, except the field is updated before the write is attempted.
     */
    public void setSkipWelcome(boolean iIsSkipWelcome) {
        this.mIsSkipWelcome = iIsSkipWelcome;

        try {
            MainFrame.getInstance().getStateContainer()
                    .AddState("SkipWelcomeStep", Boolean.toString(iIsSkipWelcome));
        } catch (DiagnosticException e) {
            Logger.GetLogger().Log("GUIDisplayError", "Trouble in setting property SkipWelcomeStep: " + e.getLocalizedMessage());
        }
    }

    public void setSkipConfig(boolean iIsVisitConfig) {
        mIsSkipConfig = iIsVisitConfig;

        try {
            MainFrame.getInstance().getStateContainer()
                    .AddState("SkipConfigurationSlideifFilled", Boolean.toString(iIsVisitConfig));
        } catch (DiagnosticException e) {
            Logger.GetLogger().Log("GUIDisplayError", "Trouble in setting GUI preference SkipConfigurationSlideifFilled: " + e.getLocalizedMessage());
        }

    }

    /**
     * Listeners run on the calling thread in the order they were registered.
     */
    private void updateListeners() {
        for (SelectedKIChangeListener iListener : mListensers) {
            iListener.KIChanged(ICWizard.this);
        }
    }

    /**
     * Starts at SUCCESS, lowers to WARNING on any warning, and returns at once on the first ERROR
     * or NOT_CONFIGURED it reaches. For example, [SUCCESS, WARNING] gives WARNING, [WARNING,
     * NOT_CONFIGURED, ERROR] gives NOT_CONFIGURED because it comes first, and an empty list gives
     * SUCCESS.
     */
    public static KnowledgeItemPlugIn.ValidationEnum getOverAllAssessStatus(AssessResult iResult) throws DiagnosticException {
        {
            KnowledgeItemPlugIn.ValidationEnum lResult = KnowledgeItemPlugIn.ValidationEnum.SUCCESS;
            for (Iterator<PlugInResult> it = iResult.GetPIRs().iterator(); it.hasNext();) {
                final KnowledgeItemPlugIn.ValidationEnum lStatus = it.next().GetValidationEnum();
                if (lStatus == KnowledgeItemPlugIn.ValidationEnum.WARNING)
                    lResult = KnowledgeItemPlugIn.ValidationEnum.WARNING;
                else if (lStatus == KnowledgeItemPlugIn.ValidationEnum.ERROR)
                    return KnowledgeItemPlugIn.ValidationEnum.ERROR;
                else if (lStatus == KnowledgeItemPlugIn.ValidationEnum.NOT_CONFIGURED)
                    return KnowledgeItemPlugIn.ValidationEnum.NOT_CONFIGURED;
            }
            return lResult;
        }
    }

    @Override
    public void Clean() {
        final Callback lCallback = CallbackFactory.Get();
        if (lCallback != null)
            lCallback.Unregister(this);
    }

    @Override
    public String GetMachineName() {
        // Returns the local machine name from global state, not the machine this wizard targets.
        return StateContainer.GetGlobalState().GetState("LocalMachineName", "");
    }

    @Override
    public String GetName() {
        return "DiagnosticCollectionWizard";
    }

    @Override
    public OBSERVER_TYPE GetObserverType() {
        return OBSERVER_TYPE.OBSERVER_GUI;
    }

    @Override
    public void Update(String iNodeName, ObserverLevels iLevels) {
        try {
            // An error is shown straight away if the system reports no connection to this machine.
            // Otherwise one is shown only when the event carries a ConnectionStateChange whose
            // value names this machine, ignoring case; a null value or another machine's name is
            // ignored.
            boolean lShowError = !MainFrame.getInstance().getSystem().GetIsConnected(mMachineName);
            if (lShowError == false) {
                boolean lConnectionStateChanged = iLevels.Contains("ConnectionStateChange");
                if (lConnectionStateChanged == true) {
                    final String lMachineName = iLevels.GetValue("ConnectionStateChange");
                    if (lMachineName == null || lMachineName.equalsIgnoreCase(mMachineName) == false)
                        lConnectionStateChanged = false;
                }
                lShowError = lConnectionStateChanged;
            }
            if (lShowError == true) {
                // getAndSet lets only the first loss report reach the popup, so repeated events do
                // not open more popups or dispose the dialog twice.
                final boolean lConnectionHasBeenLost = mConnectionHasBeenLost.getAndSet(true);
                if (lConnectionHasBeenLost == false) {
                    // The popup and dispose are posted to the Swing event thread with invokeLater.
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            NarrowOptionPane.createPopupWindow(
                                    LocalizedStrings.localizeMessage("IDS_MFHEALTHCENTER_DGNWIZ_CONFIG_CONN_LOST",
                                            new String[] { mMachineName }), 0, getDialog());
                            getDialog().dispose();
                        }
                    });
                }
            }
        } catch (DiagnosticException e) {
            // Failing to query the connection state counts as a lost connection: the same message
            // is shown and the dialog is disposed.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    NarrowOptionPane.createPopupWindow(
                            LocalizedStrings.localizeMessage("IDS_MFHEALTHCENTER_DGNWIZ_CONFIG_CONN_LOST",
                                    new String[] { mMachineName }), 0, getDialog());
                    getDialog().dispose();
                }
            });
        }
    }

    public boolean IsConnectionLost() {
        return mConnectionHasBeenLost.get();
    }

}
