/*
 * Runs the wizard's final step, which shows what the chosen diagnostics package contains and lets
 * the user send it. Each time the step is displayed, it builds a node object from the package name
 * held in the ICWizard, refreshes the content panel with it, and enables the Next button only if
 * the package has entries. In this step the Next button acts as Send. Pressing it opens a package
 * summary, and the wizard dialog closes only when the user confirms sending there.
 */
package com.ralrerix.tools.mcdgnstc.gui.infocollection.wizard.steps;

import com.ralrerix.tools.mautils.guicontrols.help.HelpDisplayer;
import com.ralrerix.tools.mautils.guicontrols.wizard.Wizard;
import com.ralrerix.tools.mautils.guicontrols.wizard.WizardPanelDescriptor;
import com.ralrerix.tools.mautils.utilities.GUIUtilities;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;
import com.ralrerix.tools.mcdgnstc.baseobjects.Logger;
import com.ralrerix.tools.mcdgnstc.gui.components.MiscUtilities;
import com.ralrerix.tools.mcdgnstc.gui.components.NarrowOptionPane;
import com.ralrerix.tools.mcdgnstc.gui.components.OptionsConstants;
import com.ralrerix.tools.mcdgnstc.gui.components.TSPackageNodeObject;
import com.ralrerix.tools.mcdgnstc.gui.infocollection.wizard.ICWizard;
import com.ralrerix.tools.mcdgnstc.gui.infocollection.wizard.ICWizardButtonConfig;
import com.ralrerix.tools.mcdgnstc.gui.navigation.TSPackageContentPanel;
import com.ralrerix.tools.mcdgnstc.gui.navigation.TSPackageSummary;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class DPSummaryStep extends WizardPanelDescriptor implements
		OptionsConstants {
	private final DPSummaryPanel mDPSummaryPanel;

	public DPSummaryStep(Wizard iWizard) {
		super.wizard = iWizard;
		mDPSummaryPanel = new DPSummaryPanel();
		setPanelComponent(mDPSummaryPanel);
		// Built after the panel because the button config registers the panel as the Next button's
		// listener.
		this.buttonConfig = new DPSummaryButtonConfig();
	}

	/**
	 * Refresh the package content panel and the Send button state
	 * 
	 * @see com.ralrerix.tools.mautils.guicontrols.wizard.WizardPanelDescriptor#aboutToDisplayPanel()
	 */
	public void aboutToDisplayPanel() {
		TSPackageNodeObject lNodeObject = new TSPackageNodeObject();
		try {
			lNodeObject.setTsPackageName(((ICWizard) wizard).getDPPackage()
					.GetName());
			// Send is enabled only when the package in context lists at least one entry name.
			getButtonConfig()
					.getNextButton()
					.setEnabled(
							((ICWizard) wizard).getDPPackage()
									.GetTSPackageEntryNames().size() != 0);
		} catch (DiagnosticException e) {
			// On failure the error is logged, and the content panel is still refreshed with a node
			// object that may have no package name set.
			Logger.GetLogger().Log(
					"GUIDisplayError",
					"Trouble in displaying DPSummaryStep: "
							+ e.getLocalizedMessage());
		}
		mDPSummaryPanel.mPackageContentPanel.updatePanel(lNodeObject);
	}

	/**
	 * No action taken.
	 * 
	 * @see com.ralrerix.tools.mautils.guicontrols.wizard.WizardPanelDescriptor#aboutToGoToNextStep()
	 */
	public boolean aboutToGoToNextStep() {
		// Nothing to do.
		return false;
	}

	/**
	 * No-op
	 * 
	 * @see com.ralrerix.tools.mautils.guicontrols.wizard.WizardPanelDescriptor#displayingPanel()
	 */
	public void displayingPanel() {
		// Nothing to do.
	}

	/**
	 * @see com.ralrerix.tools.mautils.guicontrols.wizard.WizardPanelDescriptor#getBackPanelDescriptor()
	 */
	public Object getBackPanelDescriptor() {
		// Going Back from this step returns to "ExecutionSummaryStep".
		return "ExecutionSummaryStep";
	}

	/**
	 * @see com.ralrerix.tools.mautils.guicontrols.wizard.WizardPanelDescriptor#getNextPanelDescriptor()
	 */
	public Object getNextPanelDescriptor() {
		// A null next descriptor makes this the last step. Sending is handled by the Next button's
		// listener instead of by a step change.
		return null;
	}

	/**
	 * Inner class of Diagnostics Package Summary Panel
	 */
	private class DPSummaryPanel extends JPanel implements ActionListener,
			HelpDisplayer, OptionsConstants {
		private static final long serialVersionUID = 1L;

		private static final int BROAD_SPACE = 10;

		private TSPackageContentPanel mPackageContentPanel;

		/**
		 * Base constructor
		 */
		public DPSummaryPanel() {
			JComponent lMainComponent = layoutPanel();
			this.setLayout(new BorderLayout());
			this.add(lMainComponent, BorderLayout.CENTER);
		}

		/**
		 * Layout the Panel
		 */
		private JComponent layoutPanel() {

			Box box = Box.createVerticalBox();

			JLabel lLabel = new JLabel(DP_SUMMARY_STEP_TITLE);
			box.add(GUIUtilities.joinCompInBox(lLabel, null));
			box.add(GUIUtilities.joinCompInBox(MiscUtilities.createTextArea(
					DP_SUMMARY_STEP_DESC, false), null));
			box.add(GUIUtilities.joinCompInBox(new JLabel(
					DP_SUMMARY_STEP_CURRENT_CONTENT), null));
			box.add(Box.createVerticalStrut(BROAD_SPACE));
			try {
				// Created once, when the panel is laid out. aboutToDisplayPanel refreshes it each
				// time the step is shown.
				mPackageContentPanel = new TSPackageContentPanel(false, false);
				box.add(GUIUtilities.joinCompInBox(mPackageContentPanel, null));
			} catch (DiagnosticException e) {
				Logger.GetLogger().Log(
						"GUIDisplayError",
						"Trouble in gettign Diagnostics Package info: "
								+ e.getLocalizedMessage());
			}
			// The two struts together leave 20 units of space below the content panel.
			box.add(Box.createVerticalStrut(BROAD_SPACE));
			box.add(Box.createVerticalStrut(BROAD_SPACE));
			box.add(Box.createVerticalGlue());

			JPanel lPanel = new JPanel(new BorderLayout());
			lPanel.add(box, BorderLayout.CENTER);
			lPanel.setBorder(BorderFactory.createEmptyBorder(BROAD_SPACE,
					BROAD_SPACE, BROAD_SPACE, BROAD_SPACE));

			return lPanel;
		}

		/**
		 * Show the package summary when Send is pressed.
		 * 
		 * @param iEvent
		 */
		public void actionPerformed(ActionEvent iEvent) {
			// Reacts only to the Send command that the button config assigns to the Next button,
			// and the match ignores case.
			if (iEvent.getActionCommand().equalsIgnoreCase(COMMAND_SEND)) {
				try {
					TSPackageSummary lSummary = new TSPackageSummary(
							((ICWizard) wizard).getDPPackage());
					// Any answer other than SEND_OPTION leaves the wizard open on this step.
					if (lSummary.getAnswer() == TSPackageSummary.EnumTSPkgSummaryAnswer.SEND_OPTION) {
						/*
						 * Finish the wizard after the package is sent.
						 */
						wizard.getDialog().dispose();
					}
				} catch (DiagnosticException ex) {
					Logger.GetLogger()
							.Log(
									"GUIDisplayError",
									"Trouble in DPSummaryStep actionPerformed: "
											+ ex.getLocalizedMessage());
					// The user is shown the error in a popup on this panel in addition to the log
					// entry.
					NarrowOptionPane.createPopupWindow(ex,
							0, this);
				}
			}

		}

		/**
		 * Opens the help page for the transmission step.
		 */
		public void doHelp() {
			MiscUtilities.displayHelp("collection_wizard__transmission_page.htm");
		}
	};

	/**
	 * Inner class of Diagnostics Package Summary Button Config
	 */
	private class DPSummaryButtonConfig extends ICWizardButtonConfig {
		public DPSummaryButtonConfig() {
			super(mDPSummaryPanel);
			init();
		}

		/**
		 * Initialize Button Config
		 */
		private void init() {
			// add listeners here
			this.cancelButton.setText(BTN_EXIT);
			this.cancelButton.setEnabled(true);
			// The next button acts as the Send button
			this.nextButton.setActionCommand(COMMAND_SEND);
			// The panel handles Send through actionPerformed above.
			this.nextButton.addActionListener(mDPSummaryPanel);
			// Exit closes the wizard dialog without sending the package.
			this.cancelButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					DPSummaryStep.this.wizard.getDialog().dispose();
				}
			});
			this.cancelButton.setMnemonic(LocalizedStrings
					.getMnemonic("IDS_CMDMGR_MENU_EXIT"));
		}
	}

}
