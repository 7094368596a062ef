package com.ralrerix.tools.mcdgnstc.gui.discoverywizard;

import com.ralrerix.tools.mautils.guicontrols.wizard.Wizard;
import com.ralrerix.tools.mautils.guicontrols.wizard.WizardPanelDescriptor;
import com.ralrerix.tools.mautils.icons.IconUtilities;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionClosedException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteException;
import com.ralrerix.tools.mcdgnstc.gui.MainFrame;
import com.ralrerix.tools.mcdgnstc.gui.components.NarrowOptionPane;
import com.ralrerix.tools.mcdgnstc.gui.components.OptionsConstants;
import com.ralrerix.tools.mcdgnstc.gui.discoverywizard.steps.ConfigStep;
import com.ralrerix.tools.mcdgnstc.gui.discoverywizard.steps.ConfirmationStep;
import com.ralrerix.tools.mcdgnstc.gui.discoverywizard.steps.SummaryStep;
import com.ralrerix.tools.mcdgnstc.gui.discoverywizard.steps.WelcomeStep;
import com.ralrerix.tools.mcdgnstc.pluginapi.Callback;
import com.ralrerix.tools.mcdgnstc.pluginapi.CallbackFactory;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.KnowledgeItem;
import com.ralrerix.tools.mcdgnstc.pluginapi.Observer;
import com.ralrerix.tools.mcdgnstc.pluginapi.ObserverLevels;
import com.ralrerix.tools.mcdgnstc.pluginapi.StateContainer;

import java.awt.Dimension;
import java.awt.Image;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * This is the main Discovery Wizard dialog.
 */
public class DiscoveryWizard extends Wizard implements OptionsConstants, Observer {

  /**
   * Display the wizard
   *
   * @param iMainFrame MainFrame instance
   * @param iCrawlerList list of Crawlers recommended for running
   * @param iMachineName Machine name that the wizard refers to
   * @param iSkipConfig flag indicating that the Configure panel should be skipped
   * @throws ConnectionClosedException .
   * @throws RemoteException .
   */
  public DiscoveryWizard(MainFrame iMainFrame, List<KnowledgeItem> iCrawlerList, String iMachineName, boolean iSkipConfig) throws ConnectionClosedException, RemoteException, DiagnosticException {
    // The wizard registers itself as an observer for the whole time the modal dialog is shown,
    // then unregisters once showModalDialog returns.
    super(iMainFrame, false);
    setTitle(LocalizedStrings.getString("IDS_MFHEALTHCENTER_DISCOVERY_WIZARD_TITLE") + " - \"" + iMachineName + '"');
    mMachineName = iMachineName;
    mConnectionHasBeenLost = new AtomicBoolean(false);

    CallbackFactory.Get().Register(this);
    DiscoveryWizardConfig lConfig = new DiscoveryWizardConfig(iCrawlerList, iMachineName, iSkipConfig);

    //add wizard panels to the wizard
    WizardPanelDescriptor lWelcomeStep = new WelcomeStep(this, lConfig);
    lWelcomeStep.setPanelDescriptorIdentifier("WelcomeStep");
    registerWizardPanel("WelcomeStep", lWelcomeStep);

    WizardPanelDescriptor lConfigStep = new ConfigStep(this, lConfig);
    lConfigStep.setPanelDescriptorIdentifier("ConfigStep");
    registerWizardPanel("ConfigStep", lConfigStep);

    WizardPanelDescriptor lConfirmStep = new ConfirmationStep(this, lConfig);
    lConfirmStep.setPanelDescriptorIdentifier("ConfirmStep");
    registerWizardPanel("ConfirmStep", lConfirmStep);

    WizardPanelDescriptor lSummaryStep = new SummaryStep(this, lConfig);
    lSummaryStep.setPanelDescriptorIdentifier("SummaryStep");
    registerWizardPanel("SummaryStep", lSummaryStep);

    setCurrentPanel("WelcomeStep");
    setModal(true);

    Image lIcon = ((ImageIcon) IconUtilities.getIcon("app_icon_hc")).getImage();
    getDialog().setIconImage(lIcon);
    getDialog().pack();
    Dimension lDimension = getDialog().getSize();
    // Widens the packed dialog by 30 pixels while keeping the packed height.
    getDialog().setSize(lDimension.width + 30, lDimension.height);
    // With a modal dialog this call blocks, so the Unregister below runs only after the wizard has
    // closed.
    showModalDialog(false);

    CallbackFactory.Get().Unregister(this);
  }

  /**
   * Unregisters this observer from the callback interface, if one is available.
   */
  @Override public void Clean() {
    Callback lCallback = CallbackFactory.Get();
    if (lCallback != null)
      lCallback.Unregister(this);
  }

  /**
   * Obtain the machine name associated with the callback. Some Watchers watch multiple machines, and they must
   * provide the exact machine being updated. NULL or an empty string indicates it is not machine specific.
   *
   * @return the machine name the Observer is watching (NULL or an empty string means not machine specific).
   */
  @Override public String GetMachineName() {
    // Reports the local machine name from global state, not mMachineName, so updates are not
    // restricted to the wizard's machine.
    return StateContainer.GetGlobalState().GetState("LocalMachineName", "");
  }

  /**
   * Obtain a unique name for the observer. If two Observers have the same name, then one will override the previous.
   *
   * @return an identifier for the observer
   */
  @Override public String GetName() {
    return "DiscoveryWizard";
  }

  /**
   * Query to see if this Observer is designed to run on the C++ backend (priority level 2 or 3), or on the Java GUI
   * frontend (priority level 1).
   *
   * @return the type of Observer (GUI or BACKEND)
   */
  @Override public OBSERVER_TYPE GetObserverType() {
    return OBSERVER_TYPE.OBSERVER_GUI;
  }

  /**
   * After a Observer is registered with the Callback interface, it receives updates through this call. It is
   * important to note that the caller for this method runs on a backend system task. In most cases, Update should
   * execute quickly (under one second). Longer running operations should be issued in a thread on the GUI thread
   * queue. Failure to follow this method will result in the reduction in overall application performance.
   * If the connection to the wizard's machine is lost, an error is shown once and the wizard is closed.
   *
   * @param iNodeName Identifier for larger system structure (such as the Connection). Can be null or an empty
   * string.
   * @param iLevels Variable containing informational data about the update.
   */
  @Override public void Update(String iNodeName, final ObserverLevels iLevels) {
    // Runs on a backend task, so all dialog work is handed to the Swing event thread via
    // invokeLater.
    try {
      // An error is raised either when the wizard's machine is already disconnected or when a
      // ConnectionStateChange event names that machine, compared case-insensitively.
      boolean lShowError = !MainFrame.getInstance().getSystem().GetIsConnected(mMachineName);
      if (!lShowError) {
        boolean lConnectionStateChanged = iLevels.Contains("ConnectionStateChange") ? true : false;
        if (lConnectionStateChanged) {
          String lMachineName = iLevels.GetValue("ConnectionStateChange");
          if (lMachineName != null && lMachineName.equalsIgnoreCase(mMachineName)) {
            lConnectionStateChanged = true;
          } else {
            lConnectionStateChanged = false;
          }
        }
        lShowError = lConnectionStateChanged ? true : false;
      }
      if (lShowError) {
        // getAndSet makes the popup and dispose happen at most once even when several updates
        // report the loss concurrently.
        boolean lConnectionHasBeenLost = mConnectionHasBeenLost.getAndSet(true);
        if (!lConnectionHasBeenLost) {
          SwingUtilities.invokeLater(new Runnable() {
            @Override public void run() {
              NarrowOptionPane.createPopupWindow(LocalizedStrings.localizeMessage("IDS_MFHEALTHCENTER_DISCOVERY_WIZARD_CONN_LOST",
                      new String[] { mMachineName }), JOptionPane.ERROR_MESSAGE, getDialog());
              getDialog().dispose();
            }
          });
        }
      }
    } catch (DiagnosticException e) {
      // A failure while checking the connection is treated as a lost connection, though without
      // the once-only guard.
      SwingUtilities.invokeLater(new Runnable() {
        @Override public void run() {
          NarrowOptionPane.createPopupWindow(LocalizedStrings.localizeMessage("IDS_MFHEALTHCENTER_DISCOVERY_WIZARD_CONN_LOST",
                  new String[] { mMachineName }), JOptionPane.ERROR_MESSAGE, getDialog());
          getDialog().dispose();
        }
      });
    }
  }

  private final String mMachineName;

  private final AtomicBoolean mConnectionHasBeenLost;
}
