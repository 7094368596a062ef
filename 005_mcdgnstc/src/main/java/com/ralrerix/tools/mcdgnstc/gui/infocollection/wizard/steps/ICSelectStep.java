/*
 * Shows the wizard page where the user picks data-collector knowledge items from a tree and
 * decides whether to skip configuring them. The constructor builds the panel and buttons and
 * registers the step for selection-change events. The shared state (selected items, items needing
 * configuration and the skip flag) is held by the ICWizard. aboutToDisplayPanel copies that state
 * into the tree and check box. aboutToGoToNextStep stores the check box, drops items whose
 * configuration already validates and may start the assessment, and getNextPanelDescriptor then
 * routes to the configuration step or the summary depending on what is left.
 */
package com.ralrerix.tools.mcdgnstc.gui.infocollection.wizard.steps;

import com.ralrerix.tools.mautils.guicontrols.help.HelpDisplayer;
import com.ralrerix.tools.mautils.guicontrols.wizard.Wizard;
import com.ralrerix.tools.mautils.guicontrols.wizard.WizardPanelDescriptor;
import com.ralrerix.tools.mautils.utilities.GUIUtilities;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;
import com.ralrerix.tools.mcdgnstc.baseobjects.Logger;
import com.ralrerix.tools.mcdgnstc.baseobjects.ReEntrantAvoider;
import com.ralrerix.tools.mcdgnstc.gui.components.MiscUtilities;
import com.ralrerix.tools.mcdgnstc.gui.components.OptionsConstants;
import com.ralrerix.tools.mcdgnstc.gui.infocollection.wizard.ICTree.ICSelectionTree;
import com.ralrerix.tools.mcdgnstc.gui.infocollection.wizard.ICWizard;
import com.ralrerix.tools.mcdgnstc.gui.infocollection.wizard.ICWizardButtonConfig;
import com.ralrerix.tools.mcdgnstc.pluginapi.ConfigurationEntry;
import com.ralrerix.tools.mcdgnstc.pluginapi.ConfigurationValue;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.KnowledgeItem;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * 
 * ICSelectStep, The information collector selection step of information collector wizard.
 * 
 */
@SuppressWarnings("unchecked")
public class ICSelectStep extends WizardPanelDescriptor implements OptionsConstants, ICWizard.SelectedKIChangeListener
{
	/**
	 * Button set for this page, where the Cancel button is relabelled Exit and closes the wizard
	 * dialog.
	 */
	private class ICSelectButtonConfig extends ICWizardButtonConfig
	{

		public ICSelectButtonConfig()
		{
			// The step's constructor assigns mICSelectPanel before creating this config, because
			// the panel is needed here.
			super(mICSelectPanel);
			init();
		}

		private void init()
		{
			cancelButton.setText(BTN_EXIT);
			cancelButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// Disposing the wizard's dialog ends the whole wizard from this page.
					ICSelectStep.this.wizard.getDialog().dispose();
				}
			});
			cancelButton.setMnemonic(LocalizedStrings.getMnemonic("IDS_CMDMGR_MENU_EXIT"));
		}
	}

	// The view panel
	private class ICSelectPanel extends JPanel implements HelpDisplayer, OptionsConstants
	{
		private static final long serialVersionUID = 1L;
		private static final int BROAD_SPACE = 10;

		/**
		 * Starts checked, but aboutToDisplayPanel overwrites it with the wizard's skip flag each
		 * time the page is shown.
		 */
		private final JCheckBox mIsSkipConfig;

		public ICSelectPanel()
		{
			// Created before layoutPanel runs, because layoutPanel places this check box in the
			// layout.
			mIsSkipConfig = new JCheckBox(IC_SELECT_STEP_SKIP_CONFIG, true);
			layoutPanel();
		}

		/**
		 * Layout the panel.
		 * 
		 */
		private void layoutPanel()
		{
			Box box = Box.createVerticalBox();
			box.add(GUIUtilities.joinCompInBox(new JLabel(IC_SELECT_STEP_TITLE), null));
			box.add(GUIUtilities.joinCompInBox(MiscUtilities.createTextArea(IC_SELECT_STEP_DESC,
					false), null));

			JPanel lICTreePanel = new JPanel();
			JScrollPane lICTreeScrollPane = new JScrollPane(lICTreePanel);
			// Minimum, preferred and maximum sizes are all 500x250, so the pane keeps that size
			// and a large tree scrolls inside it.
			Dimension lICTreeDimension = new Dimension(500, 250);
			lICTreeScrollPane.setMinimumSize(lICTreeDimension);
			lICTreeScrollPane.setPreferredSize(lICTreeDimension);
			lICTreeScrollPane.setMaximumSize(lICTreeDimension);
			// If the tree cannot be built, the error is only logged and the scroll pane stays
			// empty; mICSelectionTree then stays null, and updateICTree skips the refresh.
			try
			{
				// The tree is filtered by this check-type set, which holds only the data-collector
				// type.
				com.ralrerix.tools.mcdgnstc.pluginapi.System.SystemCheckTypes lCheckTypes = new com.ralrerix.tools.mcdgnstc.pluginapi.System.SystemCheckTypes();
				// Check type used to filter the knowledge items shown in the tree
				lCheckTypes.Add(Integer.valueOf(KnowledgeItem.TYPE_DATA_COLLECTOR));

				// The tree reads the wizard's machine and current selection, so the outer
				// constructor must set wizard before it builds this panel.
				mICSelectionTree = new ICSelectionTree(
						((ICWizard) wizard).getMachine(),
						((ICWizard) wizard).getSelectedKIs(),
						lCheckTypes);
				lICTreePanel.setBackground(Color.WHITE);
				lICTreePanel.setLayout(new BorderLayout());
				// The tree sits at the top of a white BorderLayout panel, so it keeps its
				// preferred height and the rest of the viewport stays white.
				lICTreePanel.add(mICSelectionTree, "North");

			}
			catch (DiagnosticException e)
			{
				Logger.GetLogger().Log(
						"GUIDisplayError",
						"Trouble in creating information collector tree : " + e.getLocalizedMessage());
			}

			box.add(Box.createVerticalStrut(BROAD_SPACE));
			box.add(GUIUtilities.joinCompInBox(lICTreeScrollPane, null));
			box.add(Box.createVerticalStrut(BROAD_SPACE));

			box.add(GUIUtilities.joinCompInBox(mIsSkipConfig, null));
			box.add(Box.createVerticalGlue());

			JPanel lPanel = new JPanel(new BorderLayout());
			lPanel.add(box, "North");
			lPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

			setLayout(new BorderLayout());
			add(lPanel, "Center");
		}

		/**
		 * Display help information.
		 * 
		 */
		public void doHelp()
		{
			MiscUtilities.displayHelp("collection_wizard__select_information_page.htm");
		}

		/**
		 * Update selection of ICTree.
		 * 
		 */
		public void updateICTree() throws DiagnosticException
		{
			// Null here means tree construction failed in layoutPanel and the error was only
			// logged.
			if (mICSelectionTree == null)
			{
				return;
			}
			// Re-applies the wizard's selected list to the tree's checkmarks, so the tree matches
			// the selection at display time.
			mICSelectionTree.updateNodeSelection(((ICWizard) wizard).getSelectedKIs());
			mICSelectionTree.repaint();
		}

		private ICSelectionTree mICSelectionTree;
	}

	public ICSelectStep(com.ralrerix.tools.mcdgnstc.pluginapi.System iSystem, Wizard iWizard)
	{
		// Set first because constructing ICSelectPanel casts wizard to ICWizard to read the
		// machine and the selection.
		super.wizard = iWizard;
		mICSelectPanel = (new ICSelectPanel());
		setPanelComponent(mICSelectPanel);
		buttonConfig = new ICSelectButtonConfig();
		// Next starts disabled, and KIChanged enables it once the wizard reports a non-empty
		// selection.
		buttonConfig.getNextButton().setEnabled(false);
		((ICWizard) iWizard).addSelectedKIChangeListener(this);

		mSystem = iSystem;

		mAboutToGoToNextStepReEntrantAvoider = new ReEntrantAvoider();
	}

	public void aboutToDisplayPanel()
	{
		updateICTree();
		// Restores the check box from the wizard's flag, so a choice stored by an earlier Next is
		// still there after navigating back.
		mICSelectPanel.mIsSkipConfig.getModel().setSelected(((ICWizard) wizard).isSkipConfig());
	}

	public boolean aboutToGoToNextStep()
	{
		// Guard against running this again if the user clicks Next
		// while it is still in progress.
		if (!mAboutToGoToNextStepReEntrantAvoider.Enter())
		{
			// Returning false leaves the wizard on this page while the earlier call is still
			// running.
			return false;
		}

		try
		{
			ICWizard lWizard = (ICWizard) wizard;
			// Stored first because the pruning below reads the value back through isSkipConfig.
			lWizard.setSkipConfig(mICSelectPanel.mIsSkipConfig.getModel().isSelected());

			// Re-add all selected KIs to the wizard's selection
			List<KnowledgeItem> lSelectedKI = new Vector<KnowledgeItem>(lWizard.getSelectedKIs());
			lWizard.getSelectedKIs().removeAll(lSelectedKI);
			lWizard.getSelectedKIs().addAll(lSelectedKI);

			// Remove KIs that do not need configuration from the needs work list
			if (lWizard.isSkipConfig())
			{
				// Iterate on all kis to denote those that needs to be configured
				for (Iterator kIterator = lWizard.getKIsNeedToConfigure().iterator(); kIterator.hasNext();)
				{
					KnowledgeItem KI = (KnowledgeItem) kIterator.next();

					try
					{
						// An item leaves the needs-configuration list only if every entry passes.
						// A STRING or LONG_STRING value that is blank after trimming fails at
						// once, and any other value must pass ConfigurationEntryValidate. The
						// first failure jumps to the empty catch and the item stays listed. For
						// example, an item with entries "host" and "  " is kept because the second
						// entry is blank.
						for (ConfigurationEntry lConfigurationEntry : KnowledgeItem.ExMethodsHelper.ConfigurationEntries(
								mSystem.GetVersion(KI.GetMachineName()),
								KI).GetValues())
						{
							ConfigurationValue<?> lConfigurationValue = lConfigurationEntry.GetConfigurationValue();
							if ((lConfigurationValue.GetConfigurationType() == ConfigurationValue.CONFIGURATION_TYPE.STRING || lConfigurationValue
									.GetConfigurationType() == ConfigurationValue.CONFIGURATION_TYPE.LONG_STRING)
									&& lConfigurationValue.GetString().trim().isEmpty())
							{
								throw new DiagnosticException("Empty configuration string value");
							}

							KI.ConfigurationEntryValidate(lConfigurationEntry);
						}
						// Removing through the iterator lets the list shrink during the loop
						// without a ConcurrentModificationException.
						kIterator.remove(); // Because it is verified.
					}
					catch (DiagnosticException e)
					{
					}
				}
			}

			// If there is no selected then NEXT has no meaning.
			if (lWizard.getSelectedKIs().size() == 0)
			{
				// With nothing selected the page stays put, and the finally block still releases
				// the guard.
				return false;
			}

			// Try to run immediately in case no configuration is needed.
			if (lWizard.getKIsNeedToConfigure().size() == 0)
			{
				try
				{
					// We do not care whether assess succeeded at this moment, we will leave later step to
					// solve
					// the problem.
					lWizard.assessSelectedKIs();
				}
				catch (DiagnosticException e)
				{
					Logger.GetLogger().Log(
							"GUIDisplayError",
							"Trouble in assessSelectedKIs: " + e.getLocalizedMessage());
				}
			}
		}
		finally
		{
			// Exit sits in finally so that early returns and exceptions also release the guard for
			// the next click.
			mAboutToGoToNextStepReEntrantAvoider.Exit();
		}

		return true;
	}

	/**
	 * Returns false only when skip is unchecked and at least one item still needs configuration.
	 * Example: skip unchecked with two items pending gives false, while skip checked gives true
	 * whatever is pending.
	 */
	public boolean requiresValidationFeedback()
	{
		boolean lSkipConfigIsChecked = mICSelectPanel.mIsSkipConfig.getModel().isSelected();

		if (lSkipConfigIsChecked)
		{
			return true;
		}

		ICWizard lICWizard = (ICWizard) wizard;
		boolean lConfigurationNeeded = (lICWizard.getKIsNeedToConfigure().size() != 0);

		if (lConfigurationNeeded)
		{
			return false;
		}

		return true;
	}

	public String validationFeedBackDescription()
	{
		return VALIDATE_DIALOG_ASSESS;
	}

	public void displayingPanel()
	{
	}

	public Object getBackPanelDescriptor()
	{
		return "DPSelectStep";
	}

	/**
	 * Depends on aboutToGoToNextStep having already pruned the list. If nothing is left the route
	 * goes straight to the summary, otherwise to the configuration step.
	 */
	public Object getNextPanelDescriptor()
	{
		ICWizard lWizard = (ICWizard) wizard;
		if (lWizard.getKIsNeedToConfigure().size() == 0)
		{
			return "ExecutionSummaryStep";
		}
		else
		{
			return "InfoCollectorConfigStep";
		}
	}

	/**
	 * Update ICTree.
	 * 
	 */
	public void updateICTree()
	{
		// Refresh errors are logged and not propagated, so aboutToDisplayPanel always completes.
		try
		{
			mICSelectPanel.updateICTree();
		}
		catch (DiagnosticException e)
		{
			Logger.GetLogger().Log(
					"GUIDisplayError",
					"Trouble in updateICTree: " + e.getLocalizedMessage());
		}
	}

	/**
	 * Indicate the panel.
	 * 
	 */
	private final ICSelectPanel mICSelectPanel;

	// Guards aboutToGoToNextStep against re-entry.
	private final ReEntrantAvoider mAboutToGoToNextStepReEntrantAvoider;

	/**
	 * Used only to look up each item's machine version when its configuration entries are fetched
	 * for validation.
	 */
	private final com.ralrerix.tools.mcdgnstc.pluginapi.System mSystem;

	/**
	 * Next is enabled exactly while the wizard's selected list is non-empty. Example: unchecking
	 * the last item gives size 0 and disables Next.
	 */
	public void KIChanged(ICWizard iSource)
	{
		if (iSource.getSelectedKIs().size() > 0)
		{
			getButtonConfig().getNextButton().setEnabled(true);
		}
		else
		{
			getButtonConfig().getNextButton().setEnabled(false);
		}
	}
}
