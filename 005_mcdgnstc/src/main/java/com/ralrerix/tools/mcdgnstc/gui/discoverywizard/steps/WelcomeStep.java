/*
 * Builds the discovery wizard's first page: localized welcome text, a list of every crawler's GUI
 * name, a crawler selection tree and a skip checkbox. The step and the shared
 * DiscoveryWizardConfig exchange the skip flag: the config's value goes into the checkbox before
 * the page is shown, and the checkbox's value goes back to the config when the user moves forward.
 * The step also observes the config, and each notification enables or disables Next from the
 * selected-crawler count. The next step depends on whether any crawlers still need configuring.
 */
package com.ralrerix.tools.mcdgnstc.gui.discoverywizard.steps;

import com.ralrerix.tools.mautils.guicontrols.help.HelpDisplayer;
import com.ralrerix.tools.mautils.guicontrols.wizard.Wizard;
import com.ralrerix.tools.mautils.guicontrols.wizard.WizardPanelDescriptor;
import com.ralrerix.tools.mautils.icons.IconUtilities;
import com.ralrerix.tools.mautils.utilities.GUIUtilities;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;
import com.ralrerix.tools.mcdgnstc.gui.components.MiscUtilities;
import com.ralrerix.tools.mcdgnstc.gui.discoverywizard.DiscoveryWizardButtonConfig;
import com.ralrerix.tools.mcdgnstc.gui.discoverywizard.DiscoveryWizardConfig;
import com.ralrerix.tools.mcdgnstc.gui.infocollection.wizard.ICTree.ICSelectionTree;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.KnowledgeItem;
import com.ralrerix.tools.mcdgnstc.pluginapi.System.SystemCheckTypes;

import java.awt.BorderLayout;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class WelcomeStep extends WizardPanelDescriptor implements HelpDisplayer,
		Observer {
	
	/**
	 * Inner class that reads the outer step's mConfig in its constructor, so that field must
	 * already be assigned when the panel is created.
	 */
	private class WelcomePanel extends JPanel {
		private static final long serialVersionUID = 1L;
		// The size of a broad space.
		private static final int BROAD_SPACE = 5;

		private final ICSelectionTree mSelectionTree;

		/**
		 * Checkbox indicating whether or not the discovery wizard should be
		 * skipped.
		 */
		private final JCheckBox mIsSkipCheckBox = GUIUtilities.initCheckBox("IDS_MFHEALTHCENTER_DISCOVERY_WIZARD_WELCOME_SKIP_CHECKBOX_TEXT");

		public WelcomePanel() throws DiagnosticException {
			final String WELCOME_LABEL = LocalizedStrings.getString("IDS_MFHEALTHCENTER_DISCOVERY_WIZARD_WELCOME_LABEL");
			final String WELCOME_DESC = LocalizedStrings.getString("IDS_MFHEALTHCENTER_DISCOVERY_WIZARD_WELCOME_DESC");
			final String WELCOME_TEXT = LocalizedStrings.getString("IDS_MFHEALTHCENTER_DISCOVERY_WIZARD_WELCOME_TEXT");

			Box lBox = Box.createVerticalBox();
			lBox.add(GUIUtilities.joinCompInBox(new JLabel(WELCOME_LABEL),null));
			lBox.add(Box.createVerticalStrut(BROAD_SPACE));
			lBox.add(GUIUtilities.joinCompInBox(MiscUtilities.createTextArea(WELCOME_DESC, false),null));
			lBox.add(Box.createVerticalStrut(BROAD_SPACE));
			StringBuilder lSB = new StringBuilder(WELCOME_TEXT);
			lSB.append("\n\n");
			// The crawler names follow the welcome text after a blank line, one per line, e.g.
			// "text\n\nA\nB\n" for two crawlers.
			for (KnowledgeItem lKI : mConfig.getAllCrawlers()) {
				lSB.append(lKI.GetGUIName());
				lSB.append("\n");
			}

			SystemCheckTypes lCheckTypes = new SystemCheckTypes();
			// The tree is built with a single check type, TYPE_CRAWLER; SystemCheckTypes takes Integer
			// values, hence the boxing.
			lCheckTypes.Add(Integer.valueOf(KnowledgeItem.TYPE_CRAWLER));
			// The tree is built from the machine name and the current crawler selection, and it is
			// limited to crawler-type items.
			mSelectionTree = new ICSelectionTree(mConfig.getMachineName(), mConfig.getSelectedCrawlers(), lCheckTypes);
			// The config's selected crawlers are applied again so the tree's nodes show as
			// checked.
			mSelectionTree.updateNodeSelection(mConfig.getSelectedCrawlers());
			mSelectionTree.setOpaque(false);
			JPanel lICTreePanel = new JPanel();
			lICTreePanel.setLayout(new BorderLayout());
			JScrollPane lICTreeScrollPane = new JScrollPane(lICTreePanel);
			// Placing the tree at NORTH keeps it at its preferred height at the top of the
			// scrollable area instead of stretching it.
			lICTreePanel.add(mSelectionTree, BorderLayout.NORTH);
			Box lCenterBox = Box.createVerticalBox();
			lCenterBox.add(GUIUtilities.joinCompInBox(MiscUtilities.createTextArea(lSB.toString(), false),null));
			JPanel lCrawlerListPanel = new JPanel(new BorderLayout());
			lCrawlerListPanel.add(lCenterBox, BorderLayout.NORTH);
			lCrawlerListPanel.setOpaque(false);
			JScrollPane lScrollPanel = new JScrollPane();
			lScrollPanel.setViewportView(lCrawlerListPanel);
			lScrollPanel.setOpaque(false);			
			JPanel lPanel= new JPanel(new BorderLayout());			
			lPanel.add(lBox, BorderLayout.NORTH);
			lPanel.add(lICTreeScrollPane, BorderLayout.CENTER);
			lPanel.add(mIsSkipCheckBox, BorderLayout.SOUTH);			
			lPanel.setBorder(BorderFactory.createEmptyBorder(10,
					10, 10, 10));
			javax.swing.Icon image = IconUtilities.getIcon("mstrvertical_hc");
			JLabel lImageLabel = new JLabel(image);
			setLayout(new BorderLayout());
			add(lPanel, BorderLayout.CENTER);
			add(lImageLabel, BorderLayout.WEST);
		}

		public boolean isSkipConfig() {
			return mIsSkipCheckBox.isSelected();
		}

		public void setSkipConfig(boolean isSkipConfig) {
			mIsSkipCheckBox.setSelected(isSkipConfig);
		}
	}
	
	private final WelcomePanel mWelcomePanel;
	private final DiscoveryWizardConfig mConfig;

	public WelcomeStep(Wizard iWizard, DiscoveryWizardConfig iConfig) throws DiagnosticException {
		super.wizard = iWizard;
		mConfig = iConfig;
		// mConfig is assigned first because WelcomePanel's constructor reads it; swapping these
		// two lines would fail when the panel is built.
		mWelcomePanel = new WelcomePanel();
		setPanelComponent(mWelcomePanel);
		buttonConfig=new DiscoveryWizardButtonConfig(wizard, this);
		// From here on, config changes call update(), which enables or disables the Next button.
		mConfig.addObserver(this);
		// The Back button stays disabled because this is the first step (see
		// getBackPanelDescriptor).
		getButtonConfig().getBackButton().setEnabled(false);
	}

	@Override
	public void aboutToDisplayPanel() {
		// Reloads the checkbox from the config each time the page is shown, so a value stored
		// earlier reappears when returning to this step.
		mWelcomePanel.setSkipConfig(mConfig.isSkipConfig());
	}

	@Override
	public boolean aboutToGoToNextStep() {
		mConfig.setSkipConfig(mWelcomePanel.isSkipConfig());
		// Returning true means this step never blocks moving forward; it only saves the skip
		// choice.
		return true;
	}
	
	@Override
	public void displayingPanel() {
		getButtonConfig().getNextButton().requestFocusInWindow();
	}
	
	@Override
	public Object getBackPanelDescriptor() {
		// null means there is no step before this one.
		return null;
	}

	@Override
	public Object getNextPanelDescriptor() {
		// With two crawlers to configure the wizard goes to "ConfigStep"; with none it goes
		// straight to "ConfirmStep".
		if(mConfig.getCrawlersToConfigure().size() > 0 ) {
			return "ConfigStep";
		}
		return "ConfirmStep";
	}

	@Override
	public void doHelp() {
		MiscUtilities.displayHelp("disco_wizard__welcome_page.htm");
	}

	@Override
	public void update(Observable iO, Object iArg) {
		// For example, deselecting the last crawler makes the size 0 and disables Next until a
		// crawler is selected again.
		if(mConfig.getSelectedCrawlers().size() > 0) {
			getButtonConfig().getNextButton().setEnabled(true);
		} else {
			getButtonConfig().getNextButton().setEnabled(false);
		}	
	}

}
