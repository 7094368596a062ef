/*
 * Shows the wizard's opening page, which holds a text introduction that names the target machine
 * and a check box for skipping this page. Each toggle of the check box is written straight to the
 * ICWizard through itemStateChanged, and aboutToDisplayPanel reads the flag back whenever the page
 * is shown. Back is disabled and there is no previous descriptor. Next always leads to
 * "DPSelectStep" without validation, and Exit disposes the wizard's dialog.
 */
package com.ralrerix.tools.mcdgnstc.gui.infocollection.wizard.steps;

import com.ralrerix.tools.mautils.guicontrols.help.HelpDisplayer;
import com.ralrerix.tools.mautils.guicontrols.wizard.Wizard;
import com.ralrerix.tools.mautils.guicontrols.wizard.WizardPanelDescriptor;
import com.ralrerix.tools.mautils.icons.IconUtilities;
import com.ralrerix.tools.mautils.utilities.GUIUtilities;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionClosedException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteException;
import com.ralrerix.tools.mcdgnstc.gui.components.MiscUtilities;
import com.ralrerix.tools.mcdgnstc.gui.components.OptionsConstants;
import com.ralrerix.tools.mcdgnstc.gui.infocollection.wizard.ICWizard;
import com.ralrerix.tools.mcdgnstc.gui.infocollection.wizard.ICWizardButtonConfig;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * 
 * WelcomeStep, The welcome step of information collection wizard.
 * 
 */
@SuppressWarnings("unchecked")
public class WelcomeStep extends WizardPanelDescriptor implements OptionsConstants, ItemListener
{
	/**
	 * Button set for the welcome page, where Cancel becomes Exit with its localized mnemonic and
	 * closes the wizard dialog.
	 */
	private class WelcomeButtonConfig extends ICWizardButtonConfig
	{

		public WelcomeButtonConfig()
		{
			// Needs mWelcomePanel already assigned, which is why the step builds the panel before
			// this config.
			super(mWelcomePanel);
			init();
		}

		private void init()
		{
			cancelButton.setText(BTN_EXIT);
			cancelButton.setMnemonic(LocalizedStrings.getMnemonic("IDS_CMDMGR_MENU_EXIT"));
			cancelButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					WelcomeStep.this.wizard.getDialog().dispose();
				}
			});
		}
	}

	// The view panel
	private class WelcomePanel extends JPanel implements HelpDisplayer, OptionsConstants
	{
		private static final long serialVersionUID = 1L;
		/**
		 * Vertical gap between the stacked title, text and header rows.
		 */
		private static final int BROAD_SPACE = 2;

		public WelcomePanel(String iMachineDisplayName)
		{
			JComponent component = layoutPanel(iMachineDisplayName);
			Icon image = IconUtilities.getIcon("mstrvertical_hc");
			JLabel imageLabel = new JLabel(image);

			setLayout(new BorderLayout());
			add(component, "Center");
			add(imageLabel, "West");
			// The outer step is the listener, so every toggle updates the wizard's skip-welcome
			// flag at once rather than waiting for Next.
			mIsSkipCheckBox.addItemListener(WelcomeStep.this);

		}

		/**
		 * Layout the panel.
		 * 
		 */
		private JComponent layoutPanel(String iMachineDisplayName)
		{
			Box lBox = Box.createVerticalBox();

			JLabel lLabel = new JLabel(WELCOME_STEP_TITLE);
			lLabel.setFont(lLabel.getFont().deriveFont(Font.BOLD));
			lBox.add(GUIUtilities.joinCompInBox(lLabel, null));
			lBox.add(Box.createVerticalStrut(BROAD_SPACE));
			// Every "###" in the description text is replaced with the machine display name passed
			// to the constructor.
			lBox.add(GUIUtilities.joinCompInBox(MiscUtilities.createTextArea(
					WELCOME_STEP_DESC.replaceAll("###", iMachineDisplayName),
					false), null));
			lBox.add(Box.createVerticalStrut(BROAD_SPACE));
			lBox.add(GUIUtilities.joinCompInBox(new JLabel(WELCOME_STEP_HEADER_1), null));
			lBox.add(Box.createVerticalStrut(BROAD_SPACE));
			lBox.add(GUIUtilities.joinCompInBox(MiscUtilities.createTextArea(
					WELCOME_STEP_CONTENT_1,
					false), null));
			lBox.add(Box.createVerticalStrut(BROAD_SPACE));
			lBox.add(GUIUtilities.joinCompInBox(new JLabel(WELCOME_STEP_HEADER_2), null));
			lBox.add(Box.createVerticalStrut(BROAD_SPACE));
			lBox.add(GUIUtilities.joinCompInBox(MiscUtilities.createTextArea(
					WELCOME_STEP_CONTENT_2,
					false), null));
			lBox.add(Box.createVerticalStrut(BROAD_SPACE));
			lBox.add(GUIUtilities.joinCompInBox(
					new JLabel(WELCOME_STEP_HEADER_3),
					Box.createHorizontalStrut(30)));
			lBox.add(Box.createVerticalStrut(BROAD_SPACE));
			lBox.add(GUIUtilities.joinCompInBox(MiscUtilities.createTextArea(
					WELCOME_STEP_CONTENT_3,
					false), null));
			lBox.add(Box.createVerticalStrut(BROAD_SPACE));
			lBox.add(GUIUtilities.joinCompInBox(mIsSkipCheckBox, null));
			lBox.add(Box.createVerticalGlue());

			JPanel lPanel = new JPanel(new BorderLayout());
			lPanel.add(lBox, "North");
			lPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
			return lPanel;
		}

		/**
		 * Display help information.
		 * 
		 */
		public void doHelp()
		{
			MiscUtilities.displayHelp("using_the_collection_wizard.htm");
		}

		/**
		 * The field initializer runs before the constructor body, so the check box already exists
		 * when layoutPanel adds it and when the listener is attached.
		 */
		private final JCheckBox mIsSkipCheckBox = new JCheckBox(
				WELCOME_SKIP_CHECKBOX_TEXT,
				false);
	}

	public WelcomeStep(Wizard iWizard) throws ConnectionClosedException, RemoteException,
			DiagnosticException
	{
		super.wizard = iWizard;
		// Built before the button config because WelcomeButtonConfig passes this panel to its
		// super constructor.
		mWelcomePanel = new WelcomePanel(((ICWizard) iWizard).getMachine());
		setPanelComponent(mWelcomePanel);
		buttonConfig = new WelcomeButtonConfig();
		// Back is disabled because this is the first page, which matches getBackPanelDescriptor
		// returning null.
		getButtonConfig().getBackButton().setEnabled(false);
	}

	public void aboutToDisplayPanel()
	{
		// setSelected fires itemStateChanged only when the state actually changes, and that event
		// just writes the same value back to the wizard.
		mWelcomePanel.mIsSkipCheckBox.setSelected(((ICWizard) wizard).isSkipWelcome());
	}

	public void displayingPanel()
	{
		// Puts keyboard focus on Next once the page is on screen, so the user can move on without
		// the mouse.
		getButtonConfig().getNextButton().requestFocusInWindow();
	}

	/**
	 * Nothing on this page needs validating, so leaving it is always allowed.
	 */
	public boolean aboutToGoToNextStep()
	{
		return true;
	}

	public Object getBackPanelDescriptor()
	{
		return null;
	}

	public Object getNextPanelDescriptor()
	{
		return "DPSelectStep";
	}

	/**
	 * Indicate the panel.
	 * 
	 */
	private final WelcomePanel mWelcomePanel;

	/**
	 * Copies the check box state into the wizard on each selection change.
	 */
	public void itemStateChanged(ItemEvent iE)
	{
		((ICWizard) wizard).setSkipWelcome(mWelcomePanel.mIsSkipCheckBox.isSelected());
	}
}
