/*
 * Builds the wizard page that reports which selected knowledge items finished with success, with
 * warnings, or with errors. Each time the page is about to show, the step rebuilds a vertical box
 * of labels, icons and message panes from the wizard's selected items. It writes the same text
 * into a buffer that the copy-all popup reads. The two checkboxes start from the wizard's retry
 * and revisit flags and are written back to it when the user moves forward. The back target
 * depends on whether any items still need configuring, and the exit button closes the wizard
 * dialog.
 */
package com.ralrerix.tools.mcdgnstc.gui.infocollection.wizard.steps;

import com.ralrerix.tools.mautils.guicontrols.help.HelpDisplayer;
import com.ralrerix.tools.mautils.guicontrols.wizard.Wizard;
import com.ralrerix.tools.mautils.guicontrols.wizard.WizardPanelDescriptor;
import com.ralrerix.tools.mautils.icons.IconUtilities;
import com.ralrerix.tools.mautils.utilities.GUIUtilities;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;
import com.ralrerix.tools.mcdgnstc.baseobjects.Logger;
import com.ralrerix.tools.mcdgnstc.gui.components.CopyAllRMCPopup;
import com.ralrerix.tools.mcdgnstc.gui.components.MiscUtilities;
import com.ralrerix.tools.mcdgnstc.gui.components.OptionsConstants;
import com.ralrerix.tools.mcdgnstc.gui.infocollection.wizard.ICWizard;
import com.ralrerix.tools.mcdgnstc.gui.infocollection.wizard.ICWizardButtonConfig;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.KnowledgeItem;
import com.ralrerix.tools.mcdgnstc.pluginapi.KnowledgeItemPlugIn;
import com.ralrerix.tools.mcdgnstc.pluginapi.PlugInResult;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

/**
 * Wizard control panel for execution summary part
 */
public class ExecSummaryStep extends WizardPanelDescriptor implements
		OptionsConstants {

	/**
	 * Button configuration for Wizard control panel
	 */
	private class ExecSummaryBtnCfg extends ICWizardButtonConfig {

		/**
		 * The outer constructor assigns mExecSummaryPanel before it creates this config, so the
		 * panel passed to the superclass is not null.
		 */
		public ExecSummaryBtnCfg() {
			super(mExecSummaryPanel);

			init();
		}

		private void init() {
			// Cancel is relabelled as exit, and pressing it disposes the whole wizard dialog
			// instead of stepping back.
			cancelButton.setText(OptionsConstants.BTN_EXIT);
			cancelButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					ExecSummaryStep.this.wizard.getDialog().dispose();
				}
			});
			// Next and back both stay enabled because this page has no input to validate before
			// leaving.
			this.nextButton.setEnabled(true);
			this.backButton.setEnabled(true);
			// mnemonic setting;
			cancelButton.setMnemonic(LocalizedStrings
					.getMnemonic("IDS_CMDMGR_MENU_EXIT"));
		}
	}

	/**
	 * Panel for execution summary, which shows the summary of data collector
	 * plugins successful/warning/failure
	 */
	private class ExecSummaryPanel extends JPanel implements HelpDisplayer,
			OptionsConstants, CopyAllRMCPopup.CopyAllAble {

		/**
		 * Plain-text copy of what updatePanel renders. It is replaced on each rebuild and returned
		 * by getAllContent for the copy-all popup.
		 */
		private StringBuilder mAllContent = new StringBuilder();

		private static final int BROAD_SPACE = 10;
		private static final long serialVersionUID = 1L;
		private JCheckBox mRetry;
		private JCheckBox mRevisit;
		private Box mContentBox;

		public ExecSummaryPanel() {
			JComponent lMainComponent = layoutPanel();
			setLayout(new BorderLayout());
			add(lMainComponent, BorderLayout.CENTER);
		}

		@Override
		public void doHelp() {
			// Display help file
			MiscUtilities
					.displayHelp("collection_wizard__execution_summary_page.htm");
		}

		/**
		 * Queries the selected KIs with the given overall status
		 * 
		 * @param iStatus
		 *            : KI status
		 * @return: KIs with same status
		 * @throws DiagnosticException
		 *             : throws when assessment does not run
		 */
		private Vector<KnowledgeItem> getKIsbyStatus(
				final KnowledgeItemPlugIn.ValidationEnum iStatus)
				throws DiagnosticException {
			// Keeps the wizard's selection order. It returns an empty vector when no item's
			// overall status, derived from its assessment result, equals iStatus.
			Vector<KnowledgeItem> lResult = new Vector<KnowledgeItem>();

			for (KnowledgeItem lKI : ((ICWizard) wizard).getSelectedKIs()) {
				if (ICWizard.getOverAllAssessStatus(lKI.GetAssessResult()) == iStatus) {
					lResult.add(lKI);
				}
			}

			return lResult;
		}

		/**
		 * logic to populate the panel
		 * 
		 * @throws DiagnosticException
		 *             : throws when assessment does not run
		 */
		public void updatePanel() throws DiagnosticException {

			// Clears earlier rows so repeated visits to the page don't stack duplicate summaries.
			// The text buffer is reset below for the same reason.
			mContentBox.removeAll();

			mAllContent = new StringBuilder();

			// categorize the selected KIs based on their overall status
			Vector<KnowledgeItem> lSuccessKIs = getKIsbyStatus(KnowledgeItemPlugIn.ValidationEnum.SUCCESS);
			// Each item has a single overall status, so it lands in at most one group. An item
			// whose status is none of these three values is not shown at all.
			Vector<KnowledgeItem> lWarningKIs = getKIsbyStatus(KnowledgeItemPlugIn.ValidationEnum.WARNING);
			Vector<KnowledgeItem> lFailedKIs = getKIsbyStatus(KnowledgeItemPlugIn.ValidationEnum.ERROR);

			// title
			mContentBox.add(GUIUtilities.joinCompInBox(new JLabel(
					EXEC_SUMMARY_STEP_TITLE), null));
			mAllContent.append(EXEC_SUMMARY_STEP_TITLE + "\n\n");
			mContentBox.add(Box.createVerticalStrut(BROAD_SPACE));

			// successfully finished collection
			if (lSuccessKIs.size() > 0) {
				// A section is drawn only when its group is non-empty. With no warnings, for
				// example, the warning heading is left out entirely.
				JLabel lSuccess = new JLabel(EXEC_SUMMARY_STEP_SUCCESS);
				mContentBox.add(GUIUtilities.joinCompInBox(lSuccess, null));
				mAllContent.append(EXEC_SUMMARY_STEP_SUCCESS + "\n");
				mContentBox.add(Box.createVerticalStrut(BROAD_SPACE));
				// Each row reads "product - GUI name" with an ok icon, followed by a 5-pixel gap.
				for (KnowledgeItem KI : lSuccessKIs) {
					JLabel lItem = new JLabel(KI.GetSupportedProductName()
							+ " - " + KI.GetGUIName());
					lItem.setIcon(IconUtilities.getIcon("button_ok"));
					mAllContent.append(KI.GetSupportedProductName() + " - "
							+ KI.GetGUIName() + "\n");

					mContentBox.add(GUIUtilities.joinCompInBox(lItem, null));
					mContentBox.add(Box.createVerticalStrut(5));
				}
				mContentBox.add(Box.createVerticalStrut(BROAD_SPACE));
				mAllContent.append("\n");
			}

			// finished collection but has warning messages
			if (lWarningKIs.size() > 0) {
				JLabel lWarningLabel = new JLabel(
						EXEC_SUMMARY_STEP_SUCCESS_W_INFO);
				// The warning heading is followed by a blank line in the copied text, while the
				// success heading gets only one newline.
				mAllContent.append(EXEC_SUMMARY_STEP_SUCCESS_W_INFO + "\n\n");

				mContentBox.add(GUIUtilities.joinCompInBox(lWarningLabel, null));
				mContentBox.add(Box.createVerticalStrut(BROAD_SPACE));
				for (KnowledgeItem KI : lWarningKIs) {

					JLabel lItem = new JLabel(KI.GetSupportedProductName()
							+ " - " + KI.GetGUIName());
					lItem.setIcon(IconUtilities.getIcon("warning"));
					mContentBox.add(GUIUtilities.joinCompInBox(lItem, null));
					this.mAllContent.append(KI.GetSupportedProductName() + " - "
							+ KI.GetGUIName() + "\n");

					// Warning details go in an HTML editor pane so descriptions can carry markup.
					// Every non-SUCCESS plug-in result adds its description, with no separators in
					// the pane but one per line in the copied text.
					JEditorPane jE = createEditorPane();
					StringBuilder lSB = new StringBuilder();
					jE.setBorder(new EmptyBorder(2, 5, 5, 5));
					for (PlugInResult lPIR : KI.GetAssessResult().GetPIRs()) {
						if (lPIR.GetValidationEnum() != KnowledgeItemPlugIn.ValidationEnum.SUCCESS) {
							lSB.append(lPIR.mDescription);
							mAllContent.append(lPIR.mDescription + "\n");
						}
					}
					// The joined descriptions are wrapped in html tags so the pane parses them as
					// one HTML document.
					jE.setText("<html>" + lSB.toString() + "</html>");
					mContentBox.add(GUIUtilities.joinCompInBox(jE, null));

				}
				this.mAllContent.append("\n");
			}

			// failed collection: configuration needed to proceed
			if (lFailedKIs.size() > 0) {
				JLabel lFailed = new JLabel(
						EXEC_SUMMARY_STEP_FAIL_WITH_CONFIG);
				mAllContent.append(EXEC_SUMMARY_STEP_FAIL_WITH_CONFIG + "\n\n");
				mContentBox.add(GUIUtilities.joinCompInBox(lFailed, null));
				mContentBox.add(Box.createVerticalStrut(BROAD_SPACE));
				for (KnowledgeItem KI : lFailedKIs) {

					JLabel lItem = new JLabel(KI.GetSupportedProductName()
							+ " - " + KI.GetGUIName());
					lItem.setIcon(IconUtilities.getIcon("button_cancel"));
					mContentBox.add(GUIUtilities.joinCompInBox(lItem, null));
					mAllContent.append(KI.GetSupportedProductName() + " - "
							+ KI.GetGUIName() + "\n");

					// Failure details use a wrapping plain-text area instead, so descriptions
					// appear as raw text.
					JTextArea lDescArea = new JTextArea("");
					lDescArea.setOpaque(false);
					lDescArea.setLineWrap(true);
					lDescArea.setWrapStyleWord(true);
					lDescArea.setBorder(new EmptyBorder(2, 5, 5, 5));
					for (PlugInResult lPIR : KI.GetAssessResult().GetPIRs()) {

						if (lPIR.GetValidationEnum() != KnowledgeItemPlugIn.ValidationEnum.SUCCESS) {
							lDescArea.append(lPIR.mDescription);
						}
					}

					// The area's whole text is copied as one block after all non-success
					// descriptions have been appended.
					mAllContent.append(lDescArea.getText() + "\n");
					mContentBox.add(GUIUtilities.joinCompInBox(lDescArea, null));
				}
				mAllContent.append("\n");
			}
		}

		private JEditorPane createEditorPane() {
			JEditorPane editorPane = new JEditorPane();
			editorPane.setContentType("text/html");
			editorPane.setEditable(false);
			// Make the JEditorPane the same colour as a label
			editorPane.setOpaque(false);
			JTextArea area = new JTextArea();
			// Honouring display properties makes the pane use the font set on it. That font comes
			// from a fresh JTextArea, so warning text matches the failure text areas.
			editorPane.putClientProperty(
					JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
			editorPane.setFont(area.getFont());

			return editorPane;
		}

		private JComponent layoutPanel() {

			// The cast needs the step to belong to an ICWizard. Any other wizard type throws
			// ClassCastException while the panel is being constructed.
			ICWizard lWizard = (ICWizard) wizard;

			// retry checkbox
			mRetry = new JCheckBox(EXEC_SUMMARY_STEP_RETRY);
			// The checkboxes are created once here with the wizard's current flags, and
			// updatePanel does not reset them.
			mRetry.setSelected(lWizard.isRetry());

			// re-visit
			mRevisit = new JCheckBox(EXEC_SUMMARY_STEP_REVISIT);
			mRevisit.setSelected(lWizard.isRevisit());

			mContentBox = Box.createVerticalBox();
			mContentBox.setBorder(BorderFactory.createEmptyBorder(10, 10, 10,
					10));
			
			// The content sits at NORTH so rows keep their preferred heights at the top instead of
			// stretching to fill the view.
			JRootPane lRootPane = new JRootPane();
			lRootPane.getContentPane().add(mContentBox, BorderLayout.NORTH);
			// The visible glass pane lies over the content and receives the mouse presses and
			// releases used to open the popup menu.
			lRootPane.getGlassPane().setVisible(true);
			

			// Create a scrollable panel for the components	
			JScrollPane lScrollPane = new JScrollPane(lRootPane);

			lRootPane.getGlassPane().addMouseListener(new MouseAdapter() {
				@Override
				public void mouseReleased(MouseEvent e) {
					// The popup trigger is checked on both press and release because platforms
					// differ on which event carries it.
					if (e.isPopupTrigger()) {
						// The menu is shown relative to the outer panel at the glass pane's event
						// coordinates.
						new CopyAllRMCPopup(ExecSummaryPanel.this).getMenu()
								.show(ExecSummaryPanel.this, e.getX(), e.getY());
					}
				}

				@Override
				public void mousePressed(MouseEvent e) {
					if (e.isPopupTrigger()) {
						new CopyAllRMCPopup(ExecSummaryPanel.this).getMenu()
								.show(ExecSummaryPanel.this, e.getX(), e.getY());
					}
				}
			});

			return lScrollPane;
		}

		@Override
		public String getAllContent() {
			return mAllContent.toString();
		}

	}

	private final ExecSummaryPanel mExecSummaryPanel;

	public ExecSummaryStep(final Wizard iWizard) {
		super();

		// wizard must be set before the panel is built, since layoutPanel casts and reads it. The
		// button config comes last because it passes mExecSummaryPanel to its superclass.
		this.wizard = iWizard;
		mExecSummaryPanel = new ExecSummaryPanel();
		this.setPanelComponent(mExecSummaryPanel);
		this.buttonConfig = new ExecSummaryBtnCfg();
	}

	public void aboutToDisplayPanel() {
		ICWizard lWizard = ((ICWizard) wizard);

		// While the connection is lost, the panel keeps whatever it showed last and no rebuild is
		// attempted.
		if (lWizard.IsConnectionLost()) // don't update the status when connect
		// lost
		{
			return;
		}
		try {
			mExecSummaryPanel.updatePanel();
		} catch (DiagnosticException e) {
			Logger.GetLogger().Log("GUIDisplayError",
					"Trouble in updating ExecSummary panel: "
							+ e.getLocalizedMessage());
		}

	}

	public boolean aboutToGoToNextStep() {
		// Copies both checkbox states into the wizard and always allows moving on.
		ICWizard lWizard = ((ICWizard) wizard);
		// set the retry flag
		lWizard.setRetry(mExecSummaryPanel.mRetry.isSelected());

		// set the re-visit flag
		lWizard.setRevisit(mExecSummaryPanel.mRevisit.isSelected());

		return true;
	}

	public void displayingPanel() {

	}

	public Object getBackPanelDescriptor() {
		// If items still need configuration, back goes to the configuration step; otherwise it
		// goes to the selection step.
		if (((ICWizard) wizard).getKIsNeedToConfigure().size() > 0) {
			return "InfoCollectorConfigStep";
		} else {
			return "InfoCollectorSelectStep";
		}
	}

	public Object getNextPanelDescriptor() {
		// Forward always leads to the step registered as DPSummaryStep.
		return "DPSummaryStep";
	}

}
