package com.ralrerix.tools.mautils.controls.wizard.gui;

import com.ralrerix.tools.mautils.controls.wizard.AbstractWizard;
import com.ralrerix.tools.mautils.controls.wizard.AbstractWizardPanelDescriptor;
import com.ralrerix.tools.mautils.controls.wizard.WizardController;
import com.ralrerix.tools.mautils.controls.wizard.gui.stepsummary.StepSummaryModel;
import com.ralrerix.tools.mautils.controls.wizard.gui.stepview.GenericStep;
import com.ralrerix.tools.mautils.controls.wizard.gui.stepview.TemplateStep;
import com.ralrerix.tools.mautils.controls.wizard.gui.stepview.TemplateStepModel;
import com.ralrerix.tools.mautils.guicontrols.dialogs.ESCapableJDialog;
import com.ralrerix.tools.mautils.guicontrols.taskrunner.TaskRunner;
import com.ralrerix.tools.mautils.icons.IconUtilities;
import com.ralrerix.tools.mautils.utilities.GUIUtilities;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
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
 * Wizard.  This class controls the interplay of WizardPanelDescriptors in the wizard dialog.  The wizard is
 * shown either in a stand alone frame or in a dialog owned by another window.
 *  <p/>
 * Note that WizardPanelDescriptors are registered with the wizard by providing the wizard a reference to the
 * WizardPanelDescriptor, so it is distinctly possible to put different descriptors in a wizard simply by registering 
 * different descriptors.
 *  <p/>
 */
public class WizardGUI extends AbstractWizard implements PropertyChangeListener
{        
    /**
     * WizardDialogAdapter
     * <p/>
     * This adapter listens for the window being closed and marks the wizard as cancelled.
     *  <p/>
     */
    private WindowAdapter mWindowAdapter = new WindowAdapter()
    {
        public void windowClosing(WindowEvent e)
        {
            // Closing through the window frame reports 1, while close(2) reports 2 when the wizard
            // runs off either end of its panels.
            mReturnCode = 1;
        }
    };          
    
    /**
     * Whether the wizard is shown in a stand alone frame
     */
    private boolean mIsStandAlone;
    
    /**
     * Dialog window
     */
    private Window mWizardDialog;
    
    /**
     * Kept apart from the window so a stand-alone frame, which has no modality of its own, can
     * still answer isModal().
     */
    private boolean mIsModal;  
    
    /**
     * Card panel, which uses CardLayout to provide flip-book swapping of panels.
     */
    private JPanel mCardPanel;
    
    /**
     * Flag to indicate whether or not to pack() the dialog when the first panel is shown.
     */
    private boolean mPack = true;
    
    /**
     * Card layout.  How convenient, a layout called CardLayout to help us with cards.
     */
    private CardLayout mCardLayout;
    
    /**
     * Rebuilt on each panel change so it always holds the current descriptor's navigation buttons
     * under the separator.
     */
    private JPanel buttonPanel;
    
    /**
     * One separator is shared and re-added after every removeAll() on the button panel.
     */
    private JSeparator separator = new JSeparator();
    
    /**
     * Enumeration of the different possible presentations of a step:
     *   	- generic look
     *      - template look
     */
    public static enum ViewEnum {GENERIC, TEMPLATE};
    
    /**
     * container T1: generic look
     */
    private GenericStep genericStep = new GenericStep();
    
    /**
     * container T2: template look
     */
    private TemplateStep templateStep = new TemplateStep(this);
      
    /**
     * Constructor for a stand alone wizard
     */
    public WizardGUI()
    {
        // A stand-alone wizard lives in a JFrame; every other method relies on this flag to choose
        // the JFrame or JDialog cast.
        this.mIsStandAlone = true;
        mWizardDialog = new JFrame();
        initComponents();
    }
    
    /**
     * Constructor for a wizard shown in a dialog.
     *
     * @param owner Parent to the dialog.
     * @param withES whether the dialog can be closed with the Escape key
     */
    public WizardGUI(Dialog owner, boolean withES)
    {
        this.mIsStandAlone = false;
        // ESCapableJDialog is used only when the caller asks for Escape handling; otherwise a
        // plain JDialog.
        if (withES )
        	mWizardDialog = new ESCapableJDialog(owner);
        else
        	mWizardDialog = new JDialog(owner);
        initComponents();
    }
    
    public WizardGUI(Frame owner, boolean withES)
    {
        this.mIsStandAlone = false;
        if (withES)
        	mWizardDialog = new ESCapableJDialog(owner);
        else
        	mWizardDialog = new JDialog(owner);
        initComponents();
    }
    
    public WizardGUI(Dialog owner)
    {
    	this(owner, false);
    }
    
    public WizardGUI(Frame owner)
    {
    	this(owner, false);
    }
    
    /**
     * Returns the wizard dialog (the dialog box itself).
     *
     * @return Value of property wizardDialog.
     */
    public Window getDialog()
    {
        return mWizardDialog;
    }
    
    /**
     * Return the dialog's owner
     *
     * @return Value of property owner.
     */
    public Component getOwner()
    {
        return mWizardDialog.getOwner();
    }        
    
    /**
     * Sets the title in the dialog's header
     *
     * @param title Title string
     */
    public void setTitle(String title)
    {
        // JFrame and JDialog share no title interface, so the cast must follow the stand-alone
        // flag.
        if (this.mIsStandAlone)
            ((JFrame) mWizardDialog).setTitle(title);
        else
            ((JDialog) mWizardDialog).setTitle(title);
    }
    
    /**
     * Returns the title in the dialog's header
     *
     */
    public String getTitle()
    {
        if (this.mIsStandAlone)
            return ((JFrame) mWizardDialog).getTitle();
        else
            return ((JDialog) mWizardDialog).getTitle();
    }
    
    /**
     * Sets the modal property of the dialog
     *
     * @param modal boolean indicating modality
     */
    public void setModal(boolean modal)
    {
        mIsModal = modal;
        // A frame cannot be modal, so only the flag changes in stand-alone mode.
        if (!this.mIsStandAlone)
        	((JDialog) mWizardDialog).setModal(modal);
    }

    /**
     * Icon setter
     * 
     * @param i icon image
     */
    public void setIcon(Image i)
    {
    	// Only a stand-alone frame owns its icon; a dialog shows its owner's, so this throws
    	// instead of failing silently.
    	if (this.mIsStandAlone)
    		((JFrame) mWizardDialog).setIconImage(i);
    	else
    		throw new IllegalArgumentException("this is not stand alone, to set the icon, you need to set it to the parent (owner) and set this as non-modal");
    }
    
    public void setIcon(String iconURL)
    {
    	if (this.mIsStandAlone)
    		IconUtilities.setIconForFrame((JFrame) mWizardDialog, iconURL);
    	else
    		throw new IllegalArgumentException("this is not stand alone, to set the icon, you need to set it to the parent (owner) and set this as non-modal");
    }
    
    /**
     * Modal property check
     *
     * @return boolean indicating modality
     */
    public boolean isModal()
    {
        return mIsModal;
    }

    /**
     * Shows the dialog
     * <p/>
     * This method can be overridden if necessary.
     *
     * @return int.  The return code of the wizard.
     */
    public int showModalDialog(boolean pack)
    {    	
    	// Forced modal here so that setVisible blocks until the dialog closes and mReturnCode has
    	// been set.
    	if (!this.mIsStandAlone)
    		((JDialog) mWizardDialog).setModal(true);
    	
    	if (pack)
    	{
            mWizardDialog.pack();
            // mPack stays true unless set here, so the first panel shown is still packed even when
            // pack is false.
            this.mPack = pack;
    	}
    	
    	// A dialog centres on its owner and a frame on the screen.
    	if (!this.mIsStandAlone)
    		mWizardDialog.setLocationRelativeTo(mWizardDialog.getParent());
    	else
    		GUIUtilities.centerOnScreen(mWizardDialog);

        Thread t = new Thread()
        {
            public void run()
            {
                mWizardDialog.setVisible(true);
            }
        };
        // Showing must happen on the event thread; invokeAndWait blocks the caller until the modal
        // dialog closes, so the return code below is final. A frame's setVisible returns at once,
        // so a caller off the event thread then waits until close() or the window's close box
        // hides the frame; on the event thread the call returns while the frame shows.
        if (!SwingUtilities.isEventDispatchThread())
        {
            final CountDownLatch hidden = new CountDownLatch(this.mIsStandAlone ? 1 : 0);
            HierarchyListener hideListener = new HierarchyListener()
            {
                public void hierarchyChanged(HierarchyEvent e)
                {
                    if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 && !mWizardDialog.isShowing())
                        hidden.countDown();
                }
            };
            mWizardDialog.addHierarchyListener(hideListener);
            try
            {
                SwingUtilities.invokeAndWait(t);
                hidden.await();
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
            catch (InvocationTargetException e)
            {
                e.printStackTrace();
            }
            mWizardDialog.removeHierarchyListener(hideListener);
        }
        else
            t.run();

        // Stays at the AbstractWizard value if neither close() nor the window adapter set it.
        return mReturnCode;
    }
    
    public int showModalDialog()
    {    	
    	return this.showModalDialog(true);
    }    
    
    /**
     * Registers the 'Panel' with the wizard, by placing it in the card container
     * and informing the model that this is now part of the controlling.
     *
     * @param panel 'Panel' to register
     */
    @Override
    public void registerWizardPanel(AbstractWizardPanelDescriptor panel)
    {
        super.registerWizardPanel(panel);
        
        // Only WizardPanelDescriptorGUI instances may be registered here; any other descriptor
        // fails this cast.
        WizardPanelDescriptorGUI descriptor = (WizardPanelDescriptorGUI) panel;
        //always the same card layout
        GenericStep step = descriptor.getStepViewType() == ViewEnum.GENERIC ? genericStep : templateStep;
        
        // Every descriptor whose view type matches shares the same step container, so a card id
        // maps to that container rather than the panel; the real content is swapped in on
        // navigation.
        if (step.getParent() == mCardPanel)
            mCardLayout.addLayoutComponent(step, panel.getPanelDescriptorIdentifier());
        else
            mCardPanel.add(step, panel.getPanelDescriptorIdentifier());
        descriptor.setWizard(this);
        descriptor.setNavigationControl((NavigationControlGUI) this.mNavigationControl);
        
        // Gives the descriptor the model of the shared container it will be displayed in.
        descriptor.setStepModel(step.getModel());
    }
    
    /**
     * Sets the current panel.  What is important about this method is that it sets up
     * the panel by swapping in the panel in the card layout, AND by updating the
     * current entry of the step summary.
     *
     * @param id Identifier for panel to show
     * @param validateBefore boolean to indicate whether or not validation is necessary
     */
    @Override
    public void setCurrentPanel(final Object id, final boolean validateBefore)
    {
    	final WizardPanelDescriptorGUI oldPanelDescriptor = (WizardPanelDescriptorGUI) mWizardModel.getCurrentPanelDescriptor();

    	// A null id ends the wizard with return code 2 without validating the current panel.
    	if (id == null) //this has to end now!
    	{
    		close(2);
    		return;
    	}
    	
        SwingWorker<Boolean, Void> swingWorker = new SwingWorker<Boolean, Void>(){

        	// Validation runs off the event thread, so aboutToGoToNextStep must not touch Swing
        	// components directly.
        	@Override
        	protected Boolean doInBackground()
        	{
        		//if we can, ask whether I should go to the next or not...        		
        		return (oldPanelDescriptor != null && validateBefore) ? oldPanelDescriptor.aboutToGoToNextStep() : true;        		
        	}
        	
        	@Override
        	protected void done()
        	{
        		boolean goToNext = false;
        		
        		try {
        			// An exception from validation is printed and treated as a veto, so the panel
        			// does not change.
        			goToNext = get();
        		} catch (Exception ex) {
        			ex.printStackTrace();
				}
        		
        		//if the about to go to next step returns false...
        		if (!goToNext)
        			return;
        		
        		// The model changes only after validation passes, which fires the property change
        		// that rebuilds the buttons.
        		mWizardModel.setCurrentPanel(id);

                WizardPanelDescriptorGUI currentPanelDescriptor = (WizardPanelDescriptorGUI) mWizardModel.getCurrentPanelDescriptor();
                                
                currentPanelDescriptor.aboutToDisplayPanel();
                
                GenericStep step = currentPanelDescriptor.getStepViewType() == ViewEnum.GENERIC ? genericStep : templateStep;
                step.setContent(currentPanelDescriptor.getPanelComponent());
                
                // The summary highlight is updated only for the template container when it shows a
                // summary.
                if (step == templateStep && templateStep.getTemplateModel().getUseSummary())
                {
                	StepSummaryModel summaryModel = templateStep.getTemplateModel().getSummaryModel();
                	summaryModel.setCurrentEntry(summaryModel.getEntryFor(id));
                	
                }
                
                step.refresh();
                
                // Card names are the identifiers' toString(), matching the names given at
                // registration.
                mCardLayout.show(mCardPanel, id.toString());

                currentPanelDescriptor.displayingPanel();

                // Only the very first panel, with no previous descriptor, triggers pack and
                // re-centering.
                if (oldPanelDescriptor == null && mPack)
                {
                    mWizardDialog.pack();
                    if (!mIsStandAlone)
                    	mWizardDialog.setLocationRelativeTo(mWizardDialog.getParent());
                    else
                    	GUIUtilities.centerOnScreen(mWizardDialog);
                }

                // Rebinds the controller to the new descriptor's buttons, which may differ per
                // panel.
                mWizardController.setBackButton(currentPanelDescriptor.getNavigationControl().getBackButton());
                mWizardController.setNextButton(currentPanelDescriptor.getNavigationControl().getNextButton());

                mWizardDialog.repaint();
        	}
        	
        };
        
        //having feedback ... 
        if (oldPanelDescriptor != null && oldPanelDescriptor.requiresValidationFeedback())
        {
    		//will wait for the swingworker to complete the task
        	String description = oldPanelDescriptor.validationFeedBackDescription();
        	Icon icon = oldPanelDescriptor.validationFeedBackIcon();
    		// The task runner shows a wait indicator over the dialog while the worker validates.
    		TaskRunner.addSwingWorkerToTaskRunner(mWizardDialog, swingWorker, true, false, LocalizedStrings.getString("IDS_TESTODBC_PLEASE_WAIT_CONN"), description, icon, 0);
    		swingWorker.execute();
        }
        else
        	swingWorker.run();
    }

    /**
     * Shows the next panel.
     */
    @Override
    public void goToNextPanel()
    {
        final WizardPanelDescriptorGUI oldPanelDescriptor = (WizardPanelDescriptorGUI) mWizardModel.getCurrentPanelDescriptor();        
        
        SwingWorker<Boolean, Void> swingWorker = new SwingWorker<Boolean, Void>(){
        	
        	protected Boolean doInBackground() throws Exception
        	{
        		if (oldPanelDescriptor != null)
        			return oldPanelDescriptor.aboutToGoToNextStep();
        		
        		return true;
        	}

        	protected void done()
        	{
        		boolean goToNext = false;
        		Object id = null;       		
        		
        		try {
        			goToNext = get();
        			if (oldPanelDescriptor != null)
        				id = goToNext ? oldPanelDescriptor.getNextPanelDescriptor() : oldPanelDescriptor.getPanelDescriptorIdentifier();
        		} catch (Exception ex) {
        			ex.printStackTrace();
        		}

        		if (id == null)
        		{
        			// No next panel after a passed validation means the wizard finished, reported
        			// as code 2.
        			if (goToNext) //no more panels and about to go next means this needs to end
        			{
        				close(2);
        				return;
        			}
        			else //id is null and not goToNext means stay, reprint the same panel
        				id = oldPanelDescriptor.getPanelDescriptorIdentifier();
        		}
        		
        		// Reaching here with goToNext false re-shows the current panel, so a failed
        		// validation refreshes it in place.
        		mWizardModel.setCurrentPanel(id);
                
                WizardPanelDescriptorGUI currentPanelDescriptor = (WizardPanelDescriptorGUI) mWizardModel.getCurrentPanelDescriptor();
                
                // Panels that refuse display are skipped forward; a chain that never accepts, or
                // reaches a null next id, is not guarded against.
                while (!currentPanelDescriptor.aboutToDisplayPanel())
                {
                	id = currentPanelDescriptor.getNextPanelDescriptor();
                	mWizardModel.setCurrentPanel(id);
                	currentPanelDescriptor = (WizardPanelDescriptorGUI) mWizardModel.getCurrentPanelDescriptor();
                }
                
                GenericStep step = currentPanelDescriptor.getStepViewType() == ViewEnum.GENERIC ? genericStep : templateStep;
                step.setContent(currentPanelDescriptor.getPanelComponent());
                
                if (step == templateStep && templateStep.getTemplateModel().getUseSummary())
                {
                	StepSummaryModel summaryModel = templateStep.getTemplateModel().getSummaryModel();
                	summaryModel.setCurrentEntry(summaryModel.getEntryFor(id));
                }
                
                step.refresh();
                
                mCardLayout.show(mCardPanel, id.toString());

                currentPanelDescriptor.displayingPanel();

                mWizardController.setBackButton(currentPanelDescriptor.getNavigationControl().getBackButton());
                mWizardController.setNextButton(currentPanelDescriptor.getNavigationControl().getNextButton());

                mWizardDialog.repaint();        		
        	}
        };

        //having feedback ... 
        if (oldPanelDescriptor != null && oldPanelDescriptor.requiresValidationFeedback())
        {
    		//will wait for the swingworker to complete the task
        	String description = oldPanelDescriptor.validationFeedBackDescription();
        	Icon icon = oldPanelDescriptor.validationFeedBackIcon();
    		TaskRunner.addSwingWorkerToTaskRunner(mWizardDialog, swingWorker, true, false, LocalizedStrings.getString("IDS_TESTODBC_PLEASE_WAIT_CONN"), description, icon, 0);
        }
        
        swingWorker.execute();        
    }

    public TemplateStepModel getTemplateModel()
    {    	
    	return templateStep.getTemplateModel();
    }
    
    /**
     * Shows the previous panel.
     */
    @Override
    public void goToPreviousPanel()
    {
        final WizardPanelDescriptorGUI oldPanelDescriptor = (WizardPanelDescriptorGUI) mWizardModel.getCurrentPanelDescriptor();
        
        SwingWorker<Boolean, Void> swingWorker = new SwingWorker<Boolean, Void>(){
        	
        	// Going back never validates; the worker only keeps the same flow as forward
        	// navigation.
        	protected Boolean doInBackground() throws Exception
        	{
        		if (oldPanelDescriptor != null)
        			return true;
        		
        		return true;
        	}

        	protected void done()
        	{
        		boolean goToNext = false;
        		Object id = null;       		
        		
        		try {
        			goToNext = get();
        			if (oldPanelDescriptor != null)
        				id = goToNext ? oldPanelDescriptor.getBackPanelDescriptor() : oldPanelDescriptor.getPanelDescriptorIdentifier();
        		} catch (Exception ex) {
        			ex.printStackTrace();
        		}

        		if (id == null)
        		{
        			// No previous panel closes the wizard with the same code as finishing.
        			if (goToNext) //no more panels means this needs to end
        			{
        				close(2);
        				return;
        			}
        			else //id is null and not goToNext means stay, reprint the same panel
        				id = oldPanelDescriptor.getPanelDescriptorIdentifier();
        		}
        		
        		mWizardModel.setCurrentPanel(id);

                WizardPanelDescriptorGUI currentPanelDescriptor = (WizardPanelDescriptorGUI) mWizardModel.getCurrentPanelDescriptor();
                
                // Refusing panels are skipped backwards, with the same unguarded loop as going
                // forward.
                while (!currentPanelDescriptor.aboutToDisplayPanel())
                {
                	id = currentPanelDescriptor.getBackPanelDescriptor();
                	mWizardModel.setCurrentPanel(id);
                	currentPanelDescriptor = (WizardPanelDescriptorGUI) mWizardModel.getCurrentPanelDescriptor();
                }
                                
                GenericStep step = currentPanelDescriptor.getStepViewType() == ViewEnum.GENERIC ? genericStep : templateStep;
                step.setContent(currentPanelDescriptor.getPanelComponent());
                
                if (step == templateStep && templateStep.getTemplateModel().getUseSummary())
                {
                	StepSummaryModel summaryModel = templateStep.getTemplateModel().getSummaryModel();
                	summaryModel.setCurrentEntry(summaryModel.getEntryFor(id));
                }
                
                step.refresh();
                
                mCardLayout.show(mCardPanel, id.toString());

                currentPanelDescriptor.displayingPanel();

                mWizardController.setBackButton(currentPanelDescriptor.getNavigationControl().getBackButton());
                mWizardController.setNextButton(currentPanelDescriptor.getNavigationControl().getNextButton());

                mWizardDialog.repaint();
        	}
        };
      
        //having feedback ... 
        if (oldPanelDescriptor != null && oldPanelDescriptor.requiresValidationFeedback())
        {
    		//will wait for the swingworker to complete the task
        	String description = oldPanelDescriptor.validationFeedBackDescription();
        	Icon icon = oldPanelDescriptor.validationFeedBackIcon();
    		TaskRunner.addSwingWorkerToTaskRunner(mWizardDialog, swingWorker, true, false, LocalizedStrings.getString("IDS_TESTODBC_PLEASE_WAIT_CONN"), description, icon, 0);
        }
        
        swingWorker.execute();        
    }
    
    /**
     * Property change handler.
     *
     * @param evt PropertyChangeEvent
     */
    public void propertyChange(PropertyChangeEvent evt)
    {
        // Reacts only to the model's current-panel property; other events are ignored.
        if (evt.getPropertyName().equals("currentPanelDescriptorProperty"))
        {
        	buttonPanel.removeAll();
            buttonPanel.add(separator, BorderLayout.NORTH);        	
            buttonPanel.add(((WizardPanelDescriptorGUI) mWizardModel.getCurrentPanelDescriptor()).getNavigationControl().getButtons(), BorderLayout.SOUTH);
            buttonPanel.revalidate();        	
            mWizardDialog.repaint();
        }
    }

   /**
    * Performs a graceful process for closing the dialog.  At present, this doesn't do much, however, in general,
    * this should be the method that is called by the cancel command on the navigation control.
    */
    public void close(int returnCode)
    {
        // Stored before dispose() so showModalDialog, unblocked by dispose, returns this code.
        mReturnCode = returnCode;
    	mWizardDialog.dispose();
    }
    
    /**
     * Sets up the dialog graphics
     */
    protected void initComponents()
    {
        Container dialogContainer = this.mIsStandAlone ? ((JFrame) mWizardDialog).getContentPane() : ((JDialog) mWizardDialog).getContentPane();        
        
        // Registered before any panel is set so the first panel change already rebuilds the button
        // bar.
        mWizardModel.addPropertyChangeListener(this);
                        
        mNavigationControl = new NavigationControlGUI();
        mWizardController = new WizardController(this, mNavigationControl.getBackButton(), mNavigationControl.getNextButton());

        dialogContainer.setLayout(new BorderLayout());
        
        mWizardDialog.addWindowListener(mWindowAdapter);
        
        if (this.mIsStandAlone)
        {
            ((JFrame) mWizardDialog).setResizable(false);
        }
        else
        	((JDialog) mWizardDialog).setResizable(false);        
                
        // Initial size; showModalDialog(true) or the first panel's pack replaces it with the
        // preferred size.
        mWizardDialog.setSize(new Dimension(625, 575));
        
        buttonPanel = new JPanel();
        
        mCardPanel = new JPanel();
        mCardLayout = new CardLayout();
        mCardPanel.setLayout(mCardLayout);
        
        this.buttonPanel.setLayout(new BorderLayout());
        this.buttonPanel.add(separator, BorderLayout.NORTH);
        
        dialogContainer.add(this.buttonPanel, BorderLayout.SOUTH);

        dialogContainer.add(mCardPanel, BorderLayout.CENTER);
    }
    
    public void setDefaultButton(JButton button)
    {
        if (this.mIsStandAlone)
            ((JFrame) mWizardDialog).getRootPane().setDefaultButton(button);
        else
        	((JDialog) mWizardDialog).getRootPane().setDefaultButton(button);
    }
    
	@Override
	public void display() 
	{
		// Always packs, so the fixed initial size never persists through display().
		this.showModalDialog(true);		
	}    
}
