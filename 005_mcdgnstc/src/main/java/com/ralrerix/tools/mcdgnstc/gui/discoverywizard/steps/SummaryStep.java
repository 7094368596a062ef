/*
 * Final page of the discovery wizard: it lists the machines that each successful crawler
 * discovered as checkboxes, shows the error text of each failed crawler, and on Finish adds the
 * selected machines to the system topology. SummaryStep owns a SummaryPanel and rebuilds it from
 * the config's selected and failed crawler lists whenever mIsUpdate is set. The panel keeps the
 * selected machine names in mMachinesToAdd, which addMachinesToTopology later reads directly.
 * Going back clears that selection and re-arms the rebuild, so the next display reselects every
 * discovered machine.
 */
package com.ralrerix.tools.mcdgnstc.gui.discoverywizard.steps;

import com.ralrerix.tools.mautils.guicontrols.help.HelpDisplayer;
import com.ralrerix.tools.mautils.guicontrols.wizard.Wizard;
import com.ralrerix.tools.mautils.guicontrols.wizard.WizardPanelDescriptor;
import com.ralrerix.tools.mautils.icons.IconUtilities;
import com.ralrerix.tools.mautils.utilities.GUIUtilities;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;
import com.ralrerix.tools.mcdgnstc.baseobjects.BaseConstants;
import com.ralrerix.tools.mcdgnstc.baseobjects.Logger;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionInfo;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection.authentication.AgentAuthentication;
import com.ralrerix.tools.mcdgnstc.gui.MainFrame;
import com.ralrerix.tools.mcdgnstc.gui.action.AddNodeDialog;
import com.ralrerix.tools.mcdgnstc.gui.components.MiscUtilities;
import com.ralrerix.tools.mcdgnstc.gui.components.OptionsConstants;
import com.ralrerix.tools.mcdgnstc.gui.discoverywizard.DiscoveryWizardButtonConfig;
import com.ralrerix.tools.mcdgnstc.gui.discoverywizard.DiscoveryWizardConfig;
import com.ralrerix.tools.mcdgnstc.pluginapi.AlreadyExistsException;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.IncorrectAccessCodeException;
import com.ralrerix.tools.mcdgnstc.pluginapi.KnowledgeItem;
import com.ralrerix.tools.mcdgnstc.pluginapi.SystemFactory;
import com.ralrerix.tools.mcdgnstc.pluginapi.System.DiscoveredMachine;
import com.ralrerix.tools.mcdgnstc.pluginapi.System.TopologyRelationship;
import com.ralrerix.tools.mcdgnstc.pluginapi.System.TopologyRelationships;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class SummaryStep extends WizardPanelDescriptor implements HelpDisplayer {

	private final SummaryPanel mSummaryPanel;
	private final DiscoveryWizardConfig mConfig;
	/**
	 * True until Finish is pressed and set again on Back; aboutToDisplayPanel rebuilds the panel
	 * only while it is true.
	 */
	private boolean mIsUpdate = true;
	/**
	 * Created here and handed to the panel, which places it with its own option checkboxes; the
	 * step reads its state only when finishing.
	 */
	private final JCheckBox mFlattenTopology; 

	public SummaryStep(Wizard iWizard, DiscoveryWizardConfig iConfig) throws DiagnosticException {
		// Set up the assistant
		super.wizard = iWizard;

		// Store the data config
		mConfig = iConfig;

		// Init the components
		mFlattenTopology = GUIUtilities.initCheckBox("IDS_MFHEALTHCENTER_DISCOVERY_WIZARD_SUMMARY_FLATTEN_TOPOLOGY");

		// Create and register the panel
		mSummaryPanel = new SummaryPanel(mFlattenTopology);
		// The panel stays empty below its title until aboutToDisplayPanel calls updatePanel with
		// the crawler results.
		setPanelComponent(mSummaryPanel);

		// Define the specific buttons for this step
		buttonConfig = new SummaryButtonConfig(iWizard, this);
	}
	
	/**
	 * Button set for this step: the Next button is relabelled Finish and also closes the wizard
	 * dialog.
	 */
	private class SummaryButtonConfig extends DiscoveryWizardButtonConfig {

		public SummaryButtonConfig(Wizard iWizard, HelpDisplayer iHelpDisplayer) {
			super(iWizard, iHelpDisplayer);
			
			nextButton.setText(OptionsConstants.BTN_FINISH);
			nextButton.setEnabled(true);
			nextButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Disposes the whole wizard dialog; adding the machines happens in
					// aboutToGoToNextStep, not in this listener.
					SummaryStep.this.wizard.getDialog().dispose();
					}
				});
			}
		}

	/**
	 * Builds the summary view and tracks which discovered machines are checked; it is rebuilt by
	 * updatePanel and refreshed by updateMachines when a filter option changes.
	 */
	private static class SummaryPanel extends JPanel implements ActionListener {
		
		private static final long serialVersionUID = 1L;
		
		private static final int BROAD_SPACE = 5;
		/**
		 * Names of the machines currently checked. updatePanel fills it with every discovered
		 * name, and unchecking a machine box removes that name.
		 */
		private final HashSet<String> mMachinesToAdd;
		private final JCheckBox mCaseSensitiveCheck;
		private final JCheckBox mShowOnlyMachineNotInTopologyCheck;
		private final JCheckBox mFlattenTopology;
		private final JPanel mTopPanel;
		private final JScrollPane mMachineScrollPane;
		private java.util.List<KnowledgeItem> mAllCrawlers;
		private Map<KnowledgeItem, String> mFailedCrawlers;
		/**
		 * Lazily filled cache of every node name in the topology; updatePanel resets it to null so
		 * each rebuild sees the current topology.
		 */
		private Set<String> mAllTopologyNodeNames;

		public SummaryPanel(JCheckBox iFlattenTopology) {
			Box lBox = Box.createVerticalBox();
			
			// Description panel
			lBox.add(GUIUtilities.joinCompInBox(GUIUtilities.initLabel("IDS_MFHEALTHCENTER_DISCOVERY_WIZARD_SUMMARY_TITLE"), null));
			String SUMMARY_TEXT = LocalizedStrings.getString("IDS_MFHEALTHCENTER_DISCOVERY_WIZARD_SUMMARY_TEXT");
			lBox.add(GUIUtilities.joinCompInBox(MiscUtilities.createTextArea(SUMMARY_TEXT ,false), null));

			// Machines selected for adding to the topology
			mMachinesToAdd = new HashSet<String>();
			
			mCaseSensitiveCheck = GUIUtilities.initCheckBox("IDS_MATESTER_CASE_SENSITIVE");
			mCaseSensitiveCheck.addActionListener(this);
			mCaseSensitiveCheck.setSelected(false);

			mShowOnlyMachineNotInTopologyCheck = GUIUtilities.initCheckBox("IDS_MFHEALTHCENTER_DISCOVERY_WIZARD_SUMMARY_SHOW_NOT_IN_SYSTEM");
			mShowOnlyMachineNotInTopologyCheck.addActionListener(this);
			mShowOnlyMachineNotInTopologyCheck.setSelected(true);
			
			mFlattenTopology = iFlattenTopology;
			mFlattenTopology.addActionListener(this);
			// The flatten option starts selected on every construction; its listener is this
			// panel, which ignores its events.
			mFlattenTopology.setSelected(true);

			mMachineScrollPane = new JScrollPane();
			
			mTopPanel = new JPanel(new BorderLayout());
			mTopPanel.add(lBox, BorderLayout.NORTH);
			mTopPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
			
			// Defaults for SummaryPage panel
			this.setLayout(new BorderLayout());
			this.add(mTopPanel, BorderLayout.NORTH);			
		}

		/**
		 * Rebuilds the machine checkbox list from scratch and swaps it into the scroll pane.
		 * DiscoverMachines is called again for each successful crawler, so the list reflects
		 * current results and the current filter checkboxes.
		 */
		private void updateMachines() throws DiagnosticException {
			JPanel lMachinePanel = new JPanel();
			Box lMachinesBox = Box.createVerticalBox();

			HashSet<String> lShownMachineName = new HashSet<String>(); 
			
			for(KnowledgeItem lKI : mAllCrawlers) {
				if (!mFailedCrawlers.containsKey(lKI)) {
					JLabel lItem = new JLabel(lKI.GetSupportedProductName() + " - " + lKI.GetGUIName());
					lItem.setIcon(IconUtilities.getIcon("button_ok"));
					lMachinesBox.add(GUIUtilities.joinCompInBox(lItem, null));

					Collection<DiscoveredMachine> lDiscoveredMachines = KnowledgeItem.ExMethodsHelper.DiscoverMachines(SystemFactory.GetVersion(lKI.GetMachineName()),
						MainFrame.getInstance().getSystem(), lKI);
					for(DiscoveredMachine lDiscoveredMachine : lDiscoveredMachines) {
						String lMachineName = lDiscoveredMachine.mNodeName;
						JCheckBox lMachineCheckBox = new JCheckBox(lMachineName);
						lMachineCheckBox.setActionCommand(lMachineName);
						// Checked state comes from mMachinesToAdd, so a user's unchecking survives
						// a filter change.
						lMachineCheckBox.setSelected(mMachinesToAdd.contains(lMachineName));
						// Machines already in the topology stay listed but cannot be toggled.
						lMachineCheckBox.setEnabled(!isInTopology(lMachineName, mCaseSensitiveCheck.isSelected()));
						lMachineCheckBox.addActionListener(this);
						if (mShowOnlyMachineNotInTopologyCheck.isSelected()) {
							lMachineCheckBox.setVisible(!isInTopology(lMachineName, mCaseSensitiveCheck.isSelected()));
						}
						
						if (!mCaseSensitiveCheck.isSelected()) {
							// When case is ignored, a name seen earlier in any case is hidden:
							// "Node1" then "NODE1" shows only the first box. Hidden boxes still
							// count in mMachinesToAdd, and duplicates are skipped at finish by
							// isInTopology only if already present.
							lMachineCheckBox.setVisible(lMachineCheckBox.isVisible() && !lShownMachineName.contains(lMachineName.toUpperCase()));
						}
						// Names are recorded upper-cased even in case-sensitive mode, so switching
						// back to case-insensitive dedups correctly on the next rebuild.
						lShownMachineName.add(lMachineName.toUpperCase());
						
						lMachinesBox.add(GUIUtilities.joinCompInBox(lMachineCheckBox, null));
					}

					lMachinesBox.add(Box.createVerticalStrut(SummaryPanel.BROAD_SPACE));
				}
			}
			
			lMachinePanel.setLayout(new BorderLayout());
			lMachinePanel.add(lMachinesBox, BorderLayout.NORTH);
			mMachineScrollPane.setViewportView(lMachinePanel);
		}

		/**
		 * Returns true for "localhost" in any case, or when the name matches a source, target or
		 * the system node name of the topology, compared exactly or ignoring case per the flag.
		 */
		private boolean isInTopology(String iMachineName, boolean isCaseSensitive) throws DiagnosticException {
			if ("localhost".equalsIgnoreCase(iMachineName)) {
				return true;
			}
			
			// Built once per updatePanel from all topology relationships; later calls reuse it, so
			// additions made during the finish loop are not seen.
			if (mAllTopologyNodeNames == null) {
				mAllTopologyNodeNames = new HashSet<String>();
				
				for(TopologyRelationship lRel : MainFrame.getInstance().getSystem().GetTopology().GetAll()) {
					mAllTopologyNodeNames.add(lRel.mSourceMachineName);
					mAllTopologyNodeNames.add(lRel.mTargetMachineName);
				}
				String lSNName = MainFrame.getInstance().getSystem().GetSystemNodeName();
				mAllTopologyNodeNames.add(lSNName);
			}
			
			for(String lString : mAllTopologyNodeNames) {
				if (isCaseSensitive){
					if (lString.equals(iMachineName)) {
						return true;
					}
				} else {
					if (lString.compareToIgnoreCase(iMachineName) == 0) {
						return true;
					}
				}
			}
			
			return false;
		}		

		/**
		 * Lays out the page in three regions: title at top, discovered machines (or errors when
		 * nothing succeeded) in the centre, and errors at the bottom when some crawlers succeeded.
		 * Fields are stored first because updateMachines and isInTopology read them.
		 */
		public void updatePanel(java.util.List<KnowledgeItem> iAllCrawlers, Map<KnowledgeItem, String> iFailedCrawlers) throws DiagnosticException {
			mAllCrawlers = iAllCrawlers;
			mFailedCrawlers = iFailedCrawlers;
			mAllTopologyNodeNames = null;

			// The main panel containing the three sections
			JPanel lCenterPanel = new JPanel();
			lCenterPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
			lCenterPanel.setLayout(new BorderLayout());

			// The panel for the error messages
			JPanel lSouthPanel = new JPanel();
			lSouthPanel.setLayout(new BorderLayout());
			lSouthPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
			
			Box lCheckBox = Box.createHorizontalBox();
			lCheckBox.add(mCaseSensitiveCheck);
			lCheckBox.add(Box.createHorizontalStrut(BROAD_SPACE));
			lCheckBox.add(mShowOnlyMachineNotInTopologyCheck);
			lCheckBox.add(mFlattenTopology);
			lCheckBox.add(Box.createHorizontalGlue());
			// If any of the crawlers succeed
			if(iAllCrawlers.size() > iFailedCrawlers.size()) {
				// First section: label
				Box lBox = Box.createVerticalBox();
				JLabel lSuccessLabel = GUIUtilities.initLabel("IDS_MFHEALTHCENTER_DISCOVERY_WIZARD_SUMMARY_RUN_SUCCESS");
				lBox.add(GUIUtilities.joinCompInBox(lSuccessLabel, null));
				lBox.add(Box.createVerticalStrut(BROAD_SPACE));

				for(KnowledgeItem lKI : mAllCrawlers) {
					if (!mFailedCrawlers.containsKey(lKI)) {
						Collection<DiscoveredMachine> lDiscoveredMachines = KnowledgeItem.ExMethodsHelper.DiscoverMachines(SystemFactory.GetVersion(lKI.GetMachineName()),
							MainFrame.getInstance().getSystem(), lKI);
						for(DiscoveredMachine lDiscoveredMachine : lDiscoveredMachines) {
							// Every discovered machine starts selected, including duplicates and
							// machines already in the topology; mMachinesToAdd is not cleared
							// here, so earlier selections are kept too.
							mMachinesToAdd.add(lDiscoveredMachine.mNodeName);
						}
					}
				}
				
				updateMachines();

				lCenterPanel.add(lBox, BorderLayout.NORTH);
				lCenterPanel.add(mMachineScrollPane, BorderLayout.CENTER);
				lCenterPanel.add(lCheckBox, BorderLayout.SOUTH);
			}

			// If there's any error, display them
			if(iFailedCrawlers.size() > 0) {
				// Second section: label
				Box lBox = Box.createVerticalBox();
				JLabel lFailLabel = GUIUtilities.initLabel("IDS_MFHEALTHCENTER_DISCOVERY_WIZARD_SUMMARY_RUN_FAIL");
				lBox.add(GUIUtilities.joinCompInBox(lFailLabel, null));
				lBox.add(Box.createVerticalStrut(BROAD_SPACE));

				// Third section: Error list
				JScrollPane lErrorScrollPane = new JScrollPane();
				Box lErrorBox = Box.createVerticalBox();

				for(Map.Entry<KnowledgeItem, String> lEntry: iFailedCrawlers.entrySet()) {
					// Knowledge Item name + icon
					JLabel lItem = new JLabel(lEntry.getKey().GetSupportedProductName() + " - " + lEntry.getKey().GetGUIName());
					lItem.setIcon(IconUtilities.getIcon("button_cancel"));

					// Error text
					JTextArea lDescArea = MiscUtilities.createTextArea(lEntry.getValue(), false);

					lErrorBox.add(GUIUtilities.joinCompInBox(lItem, null));
					lErrorBox.add(Box.createVerticalStrut(BROAD_SPACE));
					lErrorBox.add(GUIUtilities.joinCompInBox(lDescArea, null));
				}

				JPanel lErrorPanel = new JPanel(new BorderLayout());
				lErrorPanel.add(lErrorBox, BorderLayout.NORTH);

				lErrorScrollPane.setViewportView(lErrorPanel);

				// Update summary panel
				if (iAllCrawlers.size() > iFailedCrawlers.size()) {
					lSouthPanel.add(lBox, BorderLayout.NORTH);

					lErrorScrollPane.setPreferredSize(new Dimension(500, 80));
					lSouthPanel.add(lErrorScrollPane, BorderLayout.SOUTH);
				} else {
					// All crawlers failed: the errors take the center
					lCenterPanel.add(lBox, BorderLayout.NORTH);
					lCenterPanel.add(lErrorScrollPane, BorderLayout.CENTER);
				}
			}

			// Removing all children first lets repeated calls replace the previous layout instead
			// of stacking it.
			removeAll();
			add(mTopPanel, BorderLayout.NORTH);
			add(lCenterPanel, BorderLayout.CENTER);
			add(lSouthPanel, BorderLayout.SOUTH);
		}

		/**
		 * Option checkboxes are recognised by an action command equal to their string key; machine
		 * checkboxes carry the machine name as action command and fall to the last branch.
		 */
		public void actionPerformed(ActionEvent iE) {
			if (iE.getActionCommand().equals("IDS_MATESTER_CASE_SENSITIVE") || iE.getActionCommand().equals("IDS_MFHEALTHCENTER_DISCOVERY_WIZARD_SUMMARY_SHOW_NOT_IN_SYSTEM")) {
				try {
					// Case and visibility filters only change the display, so the machine list is
					// rebuilt without calling updatePanel again.
					updateMachines();
				} catch (DiagnosticException lE) {
					Logger.GetLogger().Log("GUIDisplayError", "Error in updateMachines: " + lE.getLocalizedMessage());
				}
			}
			else if (iE.getActionCommand().equals("IDS_MFHEALTHCENTER_DISCOVERY_WIZARD_SUMMARY_FLATTEN_TOPOLOGY")) {
				// The flatten option is read when finishing
			} else if (iE.getSource() instanceof JCheckBox) {
				JCheckBox lSource = (JCheckBox) iE.getSource();
				String lActionCommand = lSource.getActionCommand();
				
				// Keeps mMachinesToAdd in step with the box the user clicked.
				if (lSource.isSelected()) {
					mMachinesToAdd.add(lActionCommand);
				}
				else {
					mMachinesToAdd.remove(lActionCommand);
				}
			}
		}
	}
	
	/**
	 * Walks the selected names, skipping those already in the topology. If automatic adding fails,
	 * an add-node dialog opens for that machine so the user can enter the connection by hand; a
	 * failure to open it is only logged.
	 */
	private void addMachinesToTopology(boolean iFlatten) {
		for(String lConnectTo : mSummaryPanel.mMachinesToAdd) {
			try {
				if (mSummaryPanel.isInTopology(lConnectTo, mSummaryPanel.mCaseSensitiveCheck.isSelected())) {
					continue;
				}
				addMachineToTopology(mConfig.getMachineName(), lConnectTo, iFlatten);
			}
			catch(DiagnosticException de) {
				try {
					JDialog lAddDialog = new AddNodeDialog(mConfig.getMachineName(), lConnectTo, false);
					lAddDialog.setTitle(OptionsConstants.TOPOLOGY_DIALOG_ADD);
					lAddDialog.setVisible(true);
				}
				catch(DiagnosticException e) {
					Logger.GetLogger().Log("GUIDisplayError", "Error in adding machine to topology: " + e.getLocalizedMessage());
				}
			}
		}
	}

	/**
	 * Tries to attach iConnectTo below a parent machine. With flattening, the parents tried are
	 * the sequence returned for iConnectFrom from the master, in that order; otherwise only
	 * iConnectFrom. The first success, a handled access-code dialog or an "already exists" error
	 * ends the method; other failures move on to the next parent, and the last one is thrown only
	 * if no attempt ended the method.
	 */
	private void addMachineToTopology(String iConnectFrom, String iConnectTo, boolean iFlatten) throws DiagnosticException {
		Collection<String> lMachineHierarchy = null;
		
		if (iFlatten) {
			TopologyRelationships lTRs = MainFrame.getInstance().getSystem().GetTopology();
			lMachineHierarchy = lTRs.GetSequenceFromMasterToNode(iConnectFrom); 
		} else {
			lMachineHierarchy = new Vector<String>();
			lMachineHierarchy.add(iConnectFrom);
		}
		
		DiagnosticException lEx = null;
		
		for (String lConnectFromMachineName : lMachineHierarchy) {
			try {
				// The port defaults to DEFAULT_PORT. A target written as "host:port", for example
				// "node1:5000", overrides it. A port that does not parse falls back to the default
				// rather than failing.
				int lPort = BaseConstants.DEFAULT_PORT;
				
                // For example, "node1:5000" yields host "node1" and port 5000, while "node1:abc"
                // keeps the default port.
                String [] lStrings = iConnectTo.split(":");
                
                if (lStrings.length > 1) {
    				try {
    					lPort = Integer.valueOf(lStrings[1]);
    				}
    				catch(NumberFormatException nfe) {
    					// Use default port number
    				}
                }
                
				String lConnectToMachineName = lStrings[0];
				ConnectionInfo lNewConnectionInfo = new ConnectionInfo(
						lConnectToMachineName,
						lPort, ConnectionInfo.CONNECTION_DIRECTION.DOWN_CONNECTION,
						new AgentAuthentication());
				
				try {
					MainFrame.getInstance().getSystem().AddAgent(lConnectFromMachineName, lNewConnectionInfo);
					
					return;
				} catch (IncorrectAccessCodeException e) {
					AddNodeDialog lAddDialog = new AddNodeDialog(lConnectFromMachineName, iConnectTo, false);
					
					lAddDialog.setTitle(OptionsConstants.TOPOLOGY_DIALOG_ADD + " (" + lConnectFromMachineName + ")");
					lAddDialog.setVisible(true);
					
					if (lAddDialog.WasCancelPushed()) {
						continue;
					}
					
					return;
				}
			}
			catch(AlreadyExistsException ae) {
				Logger.GetLogger().Log("GUIDisplayError", "Error in adding machine to topology: " + ae.getLocalizedMessage());
				return;
			}
			catch(Throwable t) {
				// Only the last failure is kept; an earlier one is overwritten if a later parent
				// also fails.
				lEx = new DiagnosticException(t);
			}
		}
						
		if (lEx != null) {
			throw lEx;
		}
	}

	/**
	 * Rebuilds only when mIsUpdate is set; failures are logged and the panel keeps its previous
	 * content.
	 */
	public void aboutToDisplayPanel() {

		try {
			if (mIsUpdate) {
				mSummaryPanel.updatePanel(mConfig.getSelectedCrawlers(), mConfig.getFailedCrawlers());
			}
		}
		catch (DiagnosticException ex) {
			Logger.GetLogger().Log("GUIDisplayError", "Error in displaying summary: " + ex.getLocalizedMessage());
		}
	}
	
	public boolean aboutToGoToNextStep() {
		// Cleared before adding, so a later redisplay does not rebuild the page and reselect all
		// machines.
		mIsUpdate = false;
		
		// Machines are added using the flatten option's state at the moment Finish is pressed.
		addMachinesToTopology(mFlattenTopology.isSelected());
		
		return false;
	}

	public void displayingPanel() {
		// Set the default focus on the next button 
		getButtonConfig().getNextButton().requestFocusInWindow();
	}


	/**
	 * Going back re-arms the rebuild and drops the current selection, so returning to this page
	 * starts from freshly discovered machines.
	 */
	public Object getBackPanelDescriptor() {
		mIsUpdate = true;
		mSummaryPanel.mMachinesToAdd.clear();
		
		return "ConfirmStep";
	}

	/**
	 * No step follows this one.
	 */
	public Object getNextPanelDescriptor() {
		return null;
	}

	public void doHelp() {
		MiscUtilities.displayHelp("disco_wizard__summary_page.htm");
	}
}
