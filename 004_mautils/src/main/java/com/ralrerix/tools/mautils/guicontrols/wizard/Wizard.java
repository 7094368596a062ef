package com.ralrerix.tools.mautils.guicontrols.wizard;

import com.ralrerix.tools.mautils.guicontrols.dialogs.ESCapableJDialog;
import com.ralrerix.tools.mautils.guicontrols.taskrunner.ProgressDialog;
import com.ralrerix.tools.mautils.guicontrols.wizard.stepsummary.StepSummaryModel;
import com.ralrerix.tools.mautils.guicontrols.wizard.stepview.GenericStep;
import com.ralrerix.tools.mautils.guicontrols.wizard.stepview.TemplateStep;
import com.ralrerix.tools.mautils.guicontrols.wizard.stepview.TemplateStepModel;
import com.ralrerix.tools.mautils.icons.IconUtilities;
import com.ralrerix.tools.mautils.utilities.GUIUtilities;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Window;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.CountDownLatch;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

/**
 * Wizard.java
 * <p> Wizard is a basic MVC base wizard implementation. It contains:
 * <ul>
 * <li>a Controller which will respond to user actions</li>
 * <li>a Model which contains all of the data which might be collected along the
 * way</li>
 * <li>a set of panels which implement the interface PaneDescriptor to represent
 * each step of a wizard, they can be registered in the Wizard using
 * registerWizardPanel method.</li>
 * </ul>
 * Wizard uses JDialog or JFrame to display the staff. Because of this, We use
 * Window instead of Dialog or Frame to make Wizard capable of dealing with
 * different window types.
 * <p>
 * Wizard can also act as a stand alone program.
 * 
 */
public class Wizard extends WindowAdapter implements
                                         PropertyChangeListener {
    
    /**
     * Codes left in returnCode for showModalDialog and getReturnCode. FINISH_RETURN_CODE is 0, the
     * int default, so a wizard that no path has set still reports FINISH_RETURN_CODE.
     */
    public static final int FINISH_RETURN_CODE = 0;
    public static final int CANCEL_RETURN_CODE = 1;
    public static final int ERROR_RETURN_CODE = 2;
    
    /**
     * a flag which identified if the Wizard is a standAlone program
     */
    private boolean isStandAlone;

    /**
     * Created before initComponents, which registers this wizard as the model's property listener.
     */
    private WizardModel wizardModel;
    private WizardController wizardController;

    /**
     * A JFrame when standalone, otherwise a JDialog or ESCapableJDialog. The JFrame/JDialog casts
     * below rely on isStandAlone matching this type.
     */
    private Window wizardDialog;
    private boolean isModal;
    private JPanel cardPanel;
    
    /**
     * a flag to indicate whether the invoker wishes to pack the Dialog
     */
    private boolean mPack = true;

    private CardLayout cardLayout;

    /**
     * Written by close and windowClosing, and read after the modal dialog stops blocking.
     */
    private int returnCode;

    private JPanel buttonPanel;

    private JSeparator separator = new JSeparator();

    /**
     * One shared step view per view type. Every panel of that type is shown inside the same
     * component, which is re-filled with that panel's content on each display.
     */
    private GenericStep genericStep = new GenericStep();
    /**
     * The template view is built with this wizard, so it exists before any constructor body runs.
     */
    private TemplateStep templateStep = new TemplateStep(this);

    /**
     * Creates a standalone, non-modal wizard then you should set title from
     * outside
     */
    public Wizard() {
        this.isStandAlone = true;
        this.wizardModel = new WizardModel();
        // A standalone wizard is a JFrame, which has no modality. setModal only records the flag
        // for it, and setIcon works only in this mode.
        wizardDialog = new JFrame();
        initComponents();
    }
    
    /**
     * Creates a non-standalone wizard; you should set title from outside.
     * 
     * @param owner
     * @param escapable
     *            whether the wizard dialog is an ESCapableJDialog
     */
    public Wizard(Dialog owner, boolean escapable) {
        this.isStandAlone = false;
        this.wizardModel = new WizardModel();
        // an escapable wizard uses an ESCapableJDialog, otherwise a plain JDialog
        if(escapable){
            this.wizardDialog = new ESCapableJDialog(owner);
        }else{
            this.wizardDialog = new JDialog(owner);
        }
        
        initComponents();
    }

    /**
     * Creates a non-standalone wizard; you should set title from outside.
     * 
     * @param owner
     * @param escapable
     *            whether the wizard dialog is an ESCapableJDialog
     */
    public Wizard(Frame owner, boolean escapable) {
        this.isStandAlone = false;
        this.wizardModel = new WizardModel();
        // an escapable wizard uses an ESCapableJDialog, otherwise a plain JDialog
        if(escapable){
            this.wizardDialog = new ESCapableJDialog(owner);
        }else{
            this.wizardDialog = new JDialog(owner);
        }
        
        initComponents();
    }

    /**
     * Creates a non-standalone wizard backed by a plain JDialog
     * 
     * @param owner
     */
    public Wizard(Dialog owner) {
        this(owner, false);
    }

    /**
     * Creates a non-standalone wizard backed by a plain JDialog
     * 
     * @param owner
     */
    public Wizard(Frame owner) {
        this(owner, false);
    }

    /**
     * get the wizard dialog contained in this Wizard
     * 
     * @return
     */
    public Window getDialog() {
        return wizardDialog;
    }

    /**
     * get the owner of this wizard
     * 
     * @return
     */
    public Component getOwner() {
        return wizardDialog.getOwner();
    }

    /**
     * set the wizard title
     */
    public void setTitle(String title) {
        if (isStandAlone) {
            ((JFrame) wizardDialog).setTitle(title);
        } else {
            ((JDialog) wizardDialog).setTitle(title);
        }
    }

    /**
     * get the wizard title
     * 
     * @return
     */
    public String getTitle() {
        if (isStandAlone) {
            return ((JFrame) wizardDialog).getTitle();
        } else {
            return ((JDialog) wizardDialog).getTitle();
        }
    }

    /**
     * set the wizard modality
     * 
     * @param modal
     */
    public void setModal(boolean modal) {
        // The flag is stored even for a JFrame, where it has no effect on the window.
        isModal = modal;
        if (!isStandAlone) {
            ((JDialog) wizardDialog).setModal(modal);
        }
    }

    /**
     * set the wizard icon
     * 
     * @param icon
     */
    public void setIcon(Image icon) {
        if (isStandAlone) {
            ((JFrame) wizardDialog).setIconImage(icon);
        } else {
            // Non-standalone dialogs take their icon from the owner, so this call is rejected
            // instead of ignored.
            throw new IllegalArgumentException(
                "this is not stand alone, " +
                "to set the icon, you need to " +
                "set it to the parent (owner) and set this as non-modal");
        }
    }

    /**
     * set the wizard icon
     * 
     * @param iconPath
     */
    public void setIcon(String iconPath) {
        if (isStandAlone) {
            IconUtilities.setIconForFrame((JFrame) wizardDialog, iconPath);
        } else {
            throw new IllegalArgumentException(
                "this is not stand alone, to set the icon, " +
                "you need to set it to the parent (owner) and set this as non-modal");
        }
    }

    /**
     * determines whether the wizard is modal or not
     */
    public boolean isModal() {
        return isModal;
    }

    /**
     * displays the dialog in a modal fashion. This method will block the
     * current application until the wizard is complete.
     * <p>The wizard is packed first if pack is true.
     * 
     * @return the user termination choice on exit
     */
    public int showModalDialog(boolean pack) {
        // Forcing modality makes setVisible block until close() disposes the dialog, so the
        // returnCode read at the end is the final one.
        if (!isStandAlone) {
            ((JDialog) wizardDialog).setModal(true);
        }
        
        if (pack) {
            wizardDialog.pack();
            // Only a true argument updates mPack. A later call with false leaves the earlier value
            // in place, and setCurrentPanel checks that value on the first step.
            mPack = pack;
        }
        
        if (!isStandAlone) {
            wizardDialog.setLocationRelativeTo(wizardDialog.getParent());
        } else{
            GUIUtilities.centerOnScreen(wizardDialog);
        }
        
        // Used only as a Runnable. The thread is never started, and the body runs on the event
        // dispatch thread.
        Thread showDialog = new Thread() {
            public void run() {
                wizardDialog.setVisible(true);
            }
        };

        // show the dialog on the event dispatch thread
        if (!SwingUtilities.isEventDispatchThread()) {
            // A frame's setVisible returns at once, so a stand-alone wizard's caller then waits
            // until close() or the window's close box hides the frame.
            final CountDownLatch hidden = new CountDownLatch(isStandAlone ? 1 : 0);
            HierarchyListener hideListener = new HierarchyListener() {
                public void hierarchyChanged(HierarchyEvent e) {
                    if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 && !wizardDialog.isShowing())
                        hidden.countDown();
                }
            };
            wizardDialog.addHierarchyListener(hideListener);
            try {
                // invokeAndWait blocks the calling thread until setVisible returns, which for a
                // modal dialog is after the wizard closes.
                SwingUtilities.invokeAndWait(showDialog);
                hidden.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            wizardDialog.removeHierarchyListener(hideListener);
        } else {
            showDialog.run();
        }

        // Holds the code set by close or by windowClosing. If neither ran, it keeps its previous
        // value.
        return returnCode;
    }

    /**
     * displays the dialog in a modal fashion. This method will block the
     * current application until the wizard is complete.
     * <p>The wizard will be packed when it is displayed.
     * 
     * @return the user termination choice on exit
     */
    public int showModalDialog() {
        return showModalDialog(true);
    }

    /**
     * returns the wizard model for this instance.
     * 
     * @return the model
     */
    public WizardModel getModel() {
        return wizardModel;
    }

    /**
     * register a wizard panel descriptor object
     * 
     * @param id
     * @param panel
     */
    public void registerWizardPanel(Object id, WizardPanelDescriptor panel) {
        // The descriptor's view type picks which shared step view hosts it. The id becomes that
        // view's card name.
        GenericStep step = (panel.getStepViewType() == ViewEnum.GENERIC) ? this.genericStep : this.templateStep;
        // CardLayout accepts only String constraints, so the id must be a String. Cards are later
        // shown by id.toString().
        cardPanel.add(step, id);

        panel.setWizard(this);
        // The descriptor writes into the shared step's model, which all panels of the same view
        // type share.
        panel.setStepModel(step.getModel());

        wizardModel.registerPanel(id, panel);
    }

    /**
     * register a wizard panel descriptor object
     * 
     * @param panel
     */
    public void registerWizardPanel(WizardPanelDescriptor panel) {
        registerWizardPanel(panel.getPanelDescriptorIdentifier(), panel);
    }

    /**
     * Sets the currently displayed panel in the wizard.
     * 
     * @param id
     *            Object that is used to identify the
     *            WizardPanelDescriptor which describes the currently displayed
     *            panel in the wizard
     * @param validateBefore
     *            whether a validation is needed before displaying the target panel
     */
    public void setCurrentPanel(Object id, final boolean validateBefore) {
        final Object curId = id;
        // Captured before any switch so the worker can validate the panel being left.
        final WizardPanelDescriptor oldPanelDescriptor = wizardModel.getCurrentPanelDescriptor();

        // if the target id is null, it indicates
        // we're fininishing the wizard
        if (id == null) {
            // A null id closes the dialog with FINISH_RETURN_CODE and no worker is run.
            close(FINISH_RETURN_CODE);
            return;
        }

        SwingWorker<Boolean, Void> validateBackgroundWorker = new SwingWorker<Boolean, Void>(){
            protected Boolean doInBackground() {
                // On the first display there is no panel being left, so nothing is validated.
                if (oldPanelDescriptor == null) {
                    return true;
                }

                if (!validateBefore) {
                    return true;
                }

                // Runs off the event dispatch thread only when the worker is started with
                // execute().
                return oldPanelDescriptor.aboutToGoToNextStep();
            }

            protected void done() {
                boolean proceed = false;

                try {
                    // An exception thrown during validation leaves proceed false, so the wizard
                    // stays on the current panel.
                    proceed = get();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // if the proceed flag is false then stop
                if ( !proceed) {
                    return;
                }

                // The model is updated first. Its property event rebuilds the button panel before
                // the buttons are wired below.
                wizardModel.setCurrentPanel(curId);
                WizardPanelDescriptor panelDescriptor = wizardModel
                    .getCurrentPanelDescriptor();
                
                // Lifecycle order: aboutToDisplayPanel runs before the content is placed, and
                // displayingPanel runs after the card is shown.
                panelDescriptor.aboutToDisplayPanel();
                GenericStep step = (panelDescriptor.getStepViewType() == ViewEnum.GENERIC) ? Wizard.this.genericStep : Wizard.this.templateStep;
                step.setContent(panelDescriptor.getPanelComponent());
                
                if(step == Wizard.this.templateStep){
                    // When the template uses a summary, the summary entry for the target id is
                    // marked as current.
                    if(Wizard.this.templateStep.getTemplateModel().getUseSummary()){
                        StepSummaryModel summaryModel = Wizard.this.templateStep.getTemplateModel().getSummaryModel();
                        summaryModel.setCurrentEntry(summaryModel.getEntryFor(curId));
                    }
                }
                step.refresh();
                
                cardLayout.show(cardPanel, curId.toString());
                panelDescriptor.displayingPanel();

                // The controller is rewired to the new panel's buttons. setNextBtn also makes a
                // JButton next button the default button.
                wizardController.setBackBtn(panelDescriptor.getButtonConfig()
                    .getBackButton());
                wizardController.setNextBtn(panelDescriptor.getButtonConfig()
                    .getNextButton());

                // if it's the first step, we want to pack this wizard dialog
                if (oldPanelDescriptor == null && mPack) {
                    wizardDialog.pack();
                    if (!isStandAlone) {
                        wizardDialog.setLocationRelativeTo(wizardDialog
                            .getParent());
                    } else {
                        GUIUtilities.centerOnScreen(wizardDialog);
                    }
                }

                wizardDialog.repaint();
            }
        };

        // if current panel requires validation feedback information
        // the we need to charge a progress dialog to interactively display
        // the validation process
        if (oldPanelDescriptor != null
            && oldPanelDescriptor.requiresValidationFeedback()) {
            String feedbackDes = oldPanelDescriptor
                .validationFeedBackDescription();
            Icon feeddbackIcon = oldPanelDescriptor.validationFeedBackIcon();

            // Shown only when the panel being left asks for validation feedback. The dialog
            // listens to the worker's property changes to follow its progress and state.
            ProgressDialog progressDialog = new ProgressDialog(wizardDialog,
                LocalizedStrings.getString("IDS_TESTODBC_PLEASE_WAIT_CONN"),
                feedbackDes, feeddbackIcon, true, null);

            validateBackgroundWorker.addPropertyChangeListener(progressDialog);
            progressDialog.pack();
            progressDialog.setLocationRelativeTo(wizardDialog);
            progressDialog.setProgress(validateBackgroundWorker.getProgress());

            // The worker starts before the progress dialog is shown, so it is running even if
            // showing the dialog blocks.
            validateBackgroundWorker.execute();

            progressDialog.setVisible(true);
        } else {
            // run() executes doInBackground in the calling thread. On the event dispatch thread,
            // done() also runs before this method returns.
            validateBackgroundWorker.run();
        }
    }

    /**
     * shows next panel
     */
    public void goToNextPanel() {
        final WizardPanelDescriptor oldPanelDescriptor = wizardModel.getCurrentPanelDescriptor();

        SwingWorker<Boolean, Void> swingWorker = new SwingWorker<Boolean, Void>(){
            protected Boolean doInBackground() throws Exception {
                // No current panel means nothing to validate; nextId stays null below, so
                // proceeding closes the wizard.
                if (oldPanelDescriptor == null) {
                    return true;
                }
                return oldPanelDescriptor.aboutToGoToNextStep();
            }

            protected void done()  {
                Object nextId = null;
                boolean proceed = false;

                try {
                    proceed = get();
                    
                    // if the old panel descriptor is not null, it's not the first step
                    if (oldPanelDescriptor != null) {
                        // A failed validation targets the same panel, which redisplays it. A
                        // passed validation takes the descriptor's next id, where null means there
                        // is no next step.
                        nextId = proceed ? oldPanelDescriptor
                            .getNextPanelDescriptor() : oldPanelDescriptor
                            .getPanelDescriptorIdentifier();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // if next step is null then we finish the wizard
                if (nextId == null) {
                    // A passed validation with no next panel closes with FINISH_RETURN_CODE.
                    if (proceed) {
                        Wizard.this.close(FINISH_RETURN_CODE);
                        return;
                    } else {
                        // Falls back to the current panel when validation failed or threw.
                        nextId = oldPanelDescriptor.getPanelDescriptorIdentifier();
                    }
                }

                final Object curId = nextId;
                wizardModel.setCurrentPanel(curId);
                WizardPanelDescriptor panelDescriptor = wizardModel
                    .getCurrentPanelDescriptor();
                
                panelDescriptor.aboutToDisplayPanel();
                GenericStep step = (panelDescriptor.getStepViewType() == ViewEnum.GENERIC) ? Wizard.this.genericStep : Wizard.this.templateStep;
                step.setContent(panelDescriptor.getPanelComponent());
                if(step == Wizard.this.templateStep){
                    if(Wizard.this.templateStep.getTemplateModel().getUseSummary()){
                        StepSummaryModel summaryModel = Wizard.this.templateStep.getTemplateModel().getSummaryModel();
                        summaryModel.setCurrentEntry(summaryModel.getEntryFor(curId));
                    }
                }
                step.refresh();
                
                cardLayout.show(cardPanel, curId.toString());
                panelDescriptor.displayingPanel();

                wizardController.setBackBtn(panelDescriptor.getButtonConfig()
                    .getBackButton());
                wizardController.setNextBtn(panelDescriptor.getButtonConfig()
                    .getNextButton());

                wizardDialog.repaint();
            }
        };
        
        // if current panel requires validation feedback information
        // the we need to charge a progress dialog to interactively display
        // the validation process
        if (oldPanelDescriptor != null
            && oldPanelDescriptor.requiresValidationFeedback()) {
            String feedbackDes = oldPanelDescriptor
                .validationFeedBackDescription();
            Icon feeddbackIcon = oldPanelDescriptor.validationFeedBackIcon();

            ProgressDialog progressDialog = new ProgressDialog(wizardDialog,
                LocalizedStrings.getString("IDS_TESTODBC_PLEASE_WAIT_CONN"),
                feedbackDes, feeddbackIcon, true, null);

            swingWorker.addPropertyChangeListener(progressDialog);
            progressDialog.pack();
            progressDialog.setLocationRelativeTo(wizardDialog);
            progressDialog.setProgress(swingWorker.getProgress());

            swingWorker.execute();

            progressDialog.setVisible(true);
        } else {
            // Unlike setCurrentPanel, this path always uses execute(): validation runs on a worker
            // thread and done() runs later on the event dispatch thread.
            swingWorker.execute();
        }
    }

    /**
     * Sets the currently displayed panel in the wizard.
     * 
     * @param id
     *            Object that is used to identify the WizardPanelDescriptor
     *            which describes the currently displayed panel in the wizard
     */
    public void setCurrentPanel(Object id) {
        setCurrentPanel(id, false);
    }

    public TemplateStepModel getTemplateModel() {
        return this.templateStep.getTemplateModel();
    }

    /* (non-Javadoc)
     * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
     */
    public void propertyChange(PropertyChangeEvent evt) {
        String propertyName = evt.getPropertyName();

        // The name must match the property the WizardModel fires when the current panel changes.
        if (propertyName.equals("currentPanelDescriptorProperty")) {
            // Each descriptor supplies its own button component, so the panel is cleared and the
            // shared separator is re-added above it.
            buttonPanel.removeAll();
            buttonPanel.add(separator, BorderLayout.NORTH);
            buttonPanel.add(wizardModel.getCurrentPanelDescriptor()
                .getButtonConfig().getButtons(), BorderLayout.SOUTH);
            buttonPanel.revalidate();
            wizardDialog.repaint();
        }
    }

    public int getReturnCode() {
        return returnCode;
    }

    /**
     * Package-private. dispose() ends the modal block in showModalDialog, which then returns rc.
     */
    void close(int rc) {
        returnCode = rc;
        wizardDialog.dispose();
    }

    private void initComponents() {
        // grab the content pane and set it's layout
        Container content = isStandAlone ? ((JFrame) wizardDialog).getContentPane() : ((JDialog) wizardDialog).getContentPane();
        // listen for model changes
        wizardModel.addPropertyChangeListener(this);

        // The controller starts with no buttons. It receives each panel's buttons when that panel
        // is displayed.
        wizardController = new WizardController(this);
        // force the layout for the things i expect
        content.setLayout(new BorderLayout());
        
        // this wizard handles the window closing event itself
        wizardDialog.addWindowListener(this);
        
        if(isStandAlone){
            ((JFrame)wizardDialog).setResizable(false);
        }else{
            ((JDialog)wizardDialog).setResizable(false);
        }
        // prepare and add the card panel
        buttonPanel = new JPanel();
        cardPanel = new JPanel();

        cardLayout = new CardLayout();

        cardPanel.setLayout(cardLayout);

        buttonPanel.setLayout(new BorderLayout());
        buttonPanel.add(separator, BorderLayout.NORTH);
        content.add(buttonPanel, BorderLayout.SOUTH);

        content.add(cardPanel, BorderLayout.CENTER);
    }

    public void windowClosing(WindowEvent evt) {
        // Marks a close from the title bar as a cancel. close() does not trigger this event, so
        // its code is not overwritten.
        returnCode = CANCEL_RETURN_CODE;
    }

    public void setDefaultButton(JButton btn) {
        if (isStandAlone) {
            ((JFrame) wizardDialog).getRootPane().setDefaultButton(btn);
        } else {
            ((JDialog) wizardDialog).getRootPane().setDefaultButton(btn);
        }
    }

    public enum ViewEnum {
        GENERIC, TEMPLATE;
    }
}
