/*
 * Runs the wizard step where the user picks an existing diagnostics package or types a name for a
 * new one, and enters a description for it. When the step is shown, the system's packages are
 * loaded into an editable combo box. The list starts with a reserved new-package entry, then any
 * unsaved package the wizard already holds, then the saved names in sorted order. Picking a saved
 * name locks the editor and shows that package's notes, while the listeners keep Next enabled only
 * for a usable name. On Next, the name is validated and either the saved package or a new
 * in-memory one is stored in the ICWizard for later steps.
 */
package com.ralrerix.tools.mcdgnstc.gui.infocollection.wizard.steps;

import com.ralrerix.tools.mautils.guicontrols.help.HelpDisplayer;
import com.ralrerix.tools.mautils.guicontrols.text.TextFieldLimiter;
import com.ralrerix.tools.mautils.guicontrols.wizard.Wizard;
import com.ralrerix.tools.mautils.guicontrols.wizard.WizardPanelDescriptor;
import com.ralrerix.tools.mautils.icons.IconUtilities;
import com.ralrerix.tools.mautils.utilities.GUIUtilities;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;
import com.ralrerix.tools.mcdgnstc.baseobjects.Logger;
import com.ralrerix.tools.mcdgnstc.baseobjects.StringUtils;
import com.ralrerix.tools.mcdgnstc.gui.MainFrame;
import com.ralrerix.tools.mcdgnstc.gui.components.MiscUtilities;
import com.ralrerix.tools.mcdgnstc.gui.components.NarrowOptionPane;
import com.ralrerix.tools.mcdgnstc.gui.components.OptionsConstants;
import com.ralrerix.tools.mcdgnstc.gui.infocollection.wizard.ICWizard;
import com.ralrerix.tools.mcdgnstc.gui.infocollection.wizard.ICWizardButtonConfig;
import com.ralrerix.tools.mcdgnstc.pluginapi.AlreadyExistsException;
import com.ralrerix.tools.mcdgnstc.pluginapi.AssessResult;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.NotFoundException;
import com.ralrerix.tools.mcdgnstc.pluginapi.TSPackage;
import com.ralrerix.tools.mcdgnstc.pluginapi.TSPackageEntry;
import com.ralrerix.tools.mcdgnstc.pluginapi.TSPackages;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Collections;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Wizard descriptor that owns the selection panel and its button config, and moves between
 * "WelcomeStep" and "InfoCollectorSelectStep".
 */
public class DPSelectStep extends WizardPanelDescriptor implements
		OptionsConstants {
	/**
	 * Final and assigned before the button config is built, because that config hands this panel
	 * to its super constructor.
	 */
	private final DPSelectPanel mDPSelectPanel;

	/**
	 * Function to verify if the given package name is valid or not
	 * 
	 * @param iRawPkgName the name entered by the user
	 * @return the trimmed name
	 * @throws DiagnosticException if the name is blank or the reserved new package name
	 */
	public static String validateDgnstcPkgName(String iRawPkgName)
			throws DiagnosticException {
		// The name is trimmed before it is compared, so "  X  " is matched against the reserved
		// name as "X". Blank input or the reserved placeholder raises a localized error that
		// carries the raw text. Any other input comes back trimmed, so " Pkg1 " returns "Pkg1".
		String lResult = iRawPkgName;
		String lMsg = null;
		if (StringUtils.isBlank(lResult)
				|| SYSTEMCHECKS_NEW_PACKAGE_NAME.equals(lResult.trim())) {
			lMsg = LocalizedStrings
					.localizeMessage(
							"IDS_MFHEALTHCENTER_NAME_NOT_ALLOWED",
							new String[] { lResult });

			throw new DiagnosticException(lMsg);
		}
		return lResult.trim();
	}

	/**
	 * Base constructor
	 */
	public DPSelectStep(Wizard iWizard) {
		super.wizard = iWizard;
		mDPSelectPanel = new DPSelectPanel();
		setPanelComponent(mDPSelectPanel);
		// Built after the panel for the reason given on the field. The panel's listeners read
		// buttonConfig only when an event fires, and by then it has been assigned.
		this.buttonConfig = new DPSelectionButtonConfig();
	}

	/**
	 * Load the existing packages into the panel
	 * 
	 * @see com.ralrerix.tools.mautils.guicontrols.wizard.WizardPanelDescriptor#aboutToDisplayPanel()
	 */
	public void aboutToDisplayPanel() {
		try {
			// A failed lookup is only logged. The combo box then keeps whatever it showed before.
			TSPackages lTspPackages = MainFrame.getInstance().getSystem()
					.GetTSPackages();
			mDPSelectPanel.setTSPackages(lTspPackages);
		} catch (NotFoundException e) {
			Logger.GetLogger().Log(
					"GUIDisplayError",
					"Trouble in DPSelectPanel getting Diagnostics Package: "
							+ e.getLocalizedMessage());
		} catch (DiagnosticException e) {
			Logger.GetLogger().Log(
					"GUIDisplayError",
					"Trouble in DPSelectPanel getting Diagnostics Package: "
							+ e.getLocalizedMessage());
		}
	}

	/**
	 * Make sure validation is carried out before go to the next step.
	 * 
	 * @see com.ralrerix.tools.mautils.guicontrols.wizard.WizardPanelDescriptor#aboutToGoToNextStep()
	 */
	public boolean aboutToGoToNextStep() {
		TSPackage lNewTSPackage;
		String lNewSelection;
		try {
			// Validation failure shows a popup on the panel and returns false, so the user stays
			// on this step and can correct the name.
			lNewSelection = validateDgnstcPkgName((String) mDPSelectPanel.mDPComboBox
					.getSelectedItem());
		} catch (DiagnosticException lDE) {
			String lMsg = lDE.getMessage();
			NarrowOptionPane.createPopupWindow(lMsg,
					1, mDPSelectPanel);
			Logger.GetLogger().Log(
					"GUIDisplayError",
					"Trouble in aboutToGoToNextStep DPSelectStep: " + lMsg);
			return false;
		}
		try {
			// Try to get existing TS Package.
			lNewTSPackage = mDPSelectPanel.mTSPackages
					.GetTSPackageByName(lNewSelection);
			// Update the description, even if it is processing an
			// already-existed Package.
			lNewTSPackage.SetNotes(mDPSelectPanel.mDPDescArea.getText());

			// Set the found one into context
			((ICWizard) wizard).setDPPackage(lNewTSPackage);
		} catch (NotFoundException e) {
			// Initiate a new TS Package by default.
			lNewTSPackage = new TSPackage() {

				// Only the name and notes are stored in this package. Every other method either
				// does nothing or returns null. Because GetCreatedDate returns null, updateDisplay
				// treats this object as unsaved and lists it again if the user comes back to this
				// step.
				private String mName;
				private String mNotes;

				@Override
				@Deprecated
				public void Add(TSPackageEntry iTSPackageEntry)
						throws DiagnosticException {
				}

				@Override
				public void AddCancel(Integer iHandle)
						throws DiagnosticException {
				}

				@Override
				public void AddFinish(Integer iHandle)
						throws DiagnosticException {
				}

				@Override
				public Integer AddStart(TSPackageEntry iTSPackageEntry)
						throws DiagnosticException {
					return null;
				}

				@Override
				public void Add(AssessResult iResult)
						throws DiagnosticException {
				}

				@Override
				public Boolean ContainsKey(TSPackageEntry.Key iKey)
						throws DiagnosticException {
					return null;
				}

				@Override
				public void DeletePackage() throws DiagnosticException {
				}

				@Override
				public String GetAuthor() throws DiagnosticException {
					return null;
				}

				@Override
				public Timestamp GetCreatedDate() throws DiagnosticException {
					return null;
				}

				@Override
				public String GetLastEditor() throws DiagnosticException {
					return null;
				}

				@Override
				public Timestamp GetLastModificationDate()
						throws DiagnosticException {
					return null;
				}

				@Override
				public Timestamp GetLastSentDate() throws DiagnosticException {
					return null;
				}

				@Override
				public String GetName() throws DiagnosticException {
					return mName;
				}

				@Override
				public String GetNotes() throws DiagnosticException {
					return mNotes;
				}

				@Override
				public com.ralrerix.tools.mcdgnstc.pluginapi.TSPackageEntry.File GetTSPackageEntryByName(
						TSPackageEntry.Key iKey) throws DiagnosticException {
					return null;
				}

				@Override
				public Collection<TSPackageEntry.Key> GetTSPackageEntryNames()
						throws DiagnosticException {
					return null;
				}

				@Override
				public void Move(TSPackageEntry.Key iKey, TSPackage iFromTSPackage)
						throws DiagnosticException {
				}

				@Override
				public void Remove(TSPackageEntry.Key iKey) throws DiagnosticException {
				}

				@Override
				public void RemoveRaw(
						com.ralrerix.tools.mcdgnstc.pluginapi.TSPackageEntry.File iTSPackageEntry)
						throws DiagnosticException {
				}

				@Override
				public void Save() throws DiagnosticException {
				}

				@Override
				public void Send(String iDestinationName)
						throws DiagnosticException {
				}

				@Override
				public void SetName(String iName) throws DiagnosticException,
						AlreadyExistsException {
					mName = iName;
				}

				@Override
				public void SetNotes(String iNotes) throws DiagnosticException {
					mNotes = iNotes;
				}

				@Override
				public String ROID() {
					return null;
				}

				@Override
				public void SetROID(String iID) {
				}

				// Delegates to Clean, which is empty here.
				@Override
				@Deprecated
				public void Finalize() {
					Clean();
				}

				@Override
				public String GetMachineName() {
					return null;
				}

				@Override
				public String GetRemotableName() {
					return null;
				}

				@Override
				public void Clean() {
				}

				@Override
				public Collection<TSPackageEntry> GetMissingTSPackageEntry()
						throws DiagnosticException {
					return null;
				}

				@Override
				public Boolean IsTSPackageExists() throws DiagnosticException {
					return null;
				}
			};

			// Set information into the TS Package.
			try {
				// SetName only assigns the field here, so the AlreadyExistsException named in its
				// signature is never thrown by this object.
				lNewTSPackage.SetName(lNewSelection);
				lNewTSPackage.SetNotes(mDPSelectPanel.mDPDescArea.getText());
			} catch (DiagnosticException le) {
				Logger.GetLogger().Log(
						"GUIDisplayError",
						"Trouble in DPSelectPanel setting Diagnostics Package: "
								+ e.getLocalizedMessage());
				return false;
			}
			// Set the newly initiated one into context
			((ICWizard) wizard).setDPPackage(lNewTSPackage);
		} catch (DiagnosticException e) {
			// Covers lookup failures other than "not found". The context is left unchanged and the
			// wizard does not advance.
			Logger.GetLogger().Log(
					"GUIDisplayError",
					"Trouble in DPSelectPanel setting Diagnostics Package: "
							+ e.getLocalizedMessage());
			return false;
		}
		// Reached after an existing or a new package has been stored in the ICWizard through
		// setDPPackage.
		return true;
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
		return "WelcomeStep";
	}

	/**
	 * @see com.ralrerix.tools.mautils.guicontrols.wizard.WizardPanelDescriptor#getNextPanelDescriptor()
	 */
	public Object getNextPanelDescriptor() {
		return "InfoCollectorSelectStep";
	}

	/**
	 * Inner class of Diagnostics Package Select Panel
	 */
	private class DPSelectPanel extends JPanel implements HelpDisplayer,
			OptionsConstants, ItemListener {
		private static final long serialVersionUID = 1L;

		private static final int BROAD_SPACE = 10;

		/**
		 * Set each time the step is displayed. Both the item listener and aboutToGoToNextStep read
		 * it to look up names.
		 */
		private TSPackages mTSPackages;

		private static final String CMD_DP_COMBOBOX = "CmdDPComboBox";

		/**
		 * Editable so that a new name can be typed. itemStateChanged turns editing off while a
		 * saved package is selected.
		 */
		private JComboBox<String> mDPComboBox;

		private JTextArea mDPDescArea;

		/**
		 * Set the packages and refresh the display.
		 * 
		 * @throws DiagnosticException
		 */
		public void setTSPackages(TSPackages iPackages)
				throws DiagnosticException {
			// Must be assigned before updateDisplay runs, because updateDisplay reads the names
			// from this field.
			this.mTSPackages = iPackages;
			updateDisplay();
		}

		/**
		 * Base constructor
		 */
		public DPSelectPanel() {
			JComponent lMainComponent = layoutPanel();
			this.setLayout(new BorderLayout());
			this.add(lMainComponent, BorderLayout.CENTER);
			Box lEmptyBox = Box.createVerticalBox();
			ImageIcon image = (ImageIcon) IconUtilities.getIcon("mstrvertical_hc");
			// The empty left column is given the icon's height so the panel reserves the same
			// vertical space as the icon.
			lEmptyBox.add(Box.createVerticalStrut(image.getImage().getHeight(null)));
			this.add(lEmptyBox, BorderLayout.WEST);
		}

		private void updateDisplay() throws DiagnosticException {
			// The previous selection is saved first, because removeAllItems clears it and it is
			// restored after the list is rebuilt.
			Object lPrevSelection = mDPComboBox.getSelectedItem();
			mDPComboBox.removeAllItems();
			mDPComboBox.addItem(SYSTEMCHECKS_NEW_PACKAGE_NAME);
			/*
			 * If an unsaved Diagnostic Package is in context, then add its
			 * name to the combobox.
			 */
			TSPackage lTemp = ((ICWizard) wizard).getDPPackage();
			// A null created date marks a package that was made in aboutToGoToNextStep and never
			// saved. For example, after the user types "MyPkg", goes Next and comes back, "MyPkg"
			// appears right after the placeholder with its notes restored.
			if (lTemp != null && lTemp.GetCreatedDate() == null) {
				mDPComboBox.addItem(((ICWizard) wizard).getDPPackage()
						.GetName());
				mDPDescArea.setText(lTemp.GetNotes());
			}
			// The names are copied into a Vector so they can be sorted. The sort uses natural
			// String order, which is case-sensitive, so "Zeta" comes before "alpha".
			Vector<String> lTSPackageNamesSorted = new Vector<String>(
					mTSPackages.GetTSPackageNames());
			Collections.sort(lTSPackageNamesSorted);
			for (String lTSPackageName : lTSPackageNamesSorted) {
				mDPComboBox.addItem(lTSPackageName);
			}

			// On the first display nothing was selected before, so the reserved new-package entry
			// is shown.
			mDPComboBox.setSelectedItem(lPrevSelection == null ? SYSTEMCHECKS_NEW_PACKAGE_NAME
					: lPrevSelection);
			// Automatically highlight the existing name.
			if (mDPComboBox.getEditor().getEditorComponent() instanceof JTextField) {
				// Deferred to the event queue so the select-all and focus happen after the current
				// update finishes. Because all the text is selected, typing replaces the shown
				// name.
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						JTextField lField = (JTextField) mDPComboBox
								.getEditor().getEditorComponent();
						lField.setSelectionStart(0);
						lField.setSelectionEnd(lField.getText().length());
						mDPComboBox.requestFocus();
					}
				});
			}
		}

		/**
		 * Layout the Panel
		 */
		private JComponent layoutPanel() {
			mDPComboBox = new JComboBox<String>();
			mDPComboBox.setEditable(true);
			mDPComboBox.addItemListener(this);
			mDPComboBox.setActionCommand(CMD_DP_COMBOBOX);
			mDPComboBox.getEditor().getEditorComponent()
					.addKeyListener(new KeyAdapter() {
						// Enables Next whenever the editor holds any text, including the reserved
						// name. Validation in aboutToGoToNextStep rejects the reserved name.
						public void keyReleased(KeyEvent iE) {
							if (iE.getSource() instanceof JTextField) {
								buttonConfig
										.getNextButton()
										.setEnabled(
												((JTextField) iE.getSource())
														.getText().length() != 0);
							}
						}
					});
			// Limit package name to 255 characters
			Component lEditor = mDPComboBox.getEditor().getEditorComponent();
			if (lEditor instanceof JTextField) {
				((JTextField) lEditor)
						.setDocument(new TextFieldLimiter(255));
			}
			mDPDescArea = MiscUtilities.createTextArea("", true);
			JScrollPane lDPScrollPane = new JScrollPane(mDPDescArea);

			Box box = Box.createVerticalBox();

			JLabel lLabel = new JLabel(DP_SELECT_STEP_TITLE);
			lLabel.setFont(lLabel.getFont().deriveFont(Font.BOLD));
			box.add(GUIUtilities.joinCompInBox(lLabel, null));
			box.add(GUIUtilities.joinCompInBox(MiscUtilities.createTextArea(
					DP_SELECT_STEP_DESC, false), null));
			Box lDPBox = Box.createHorizontalBox();
			lLabel = new JLabel(DP_SELECT_STEP_NAME_LABEL);
			lLabel.setFont(lLabel.getFont().deriveFont(Font.BOLD));
			lDPBox.add(lLabel);
			lDPBox.add(Box.createHorizontalStrut(BROAD_SPACE));
			lDPBox.add(mDPComboBox);
			lDPBox.add(Box.createHorizontalGlue());
			box.add(lDPBox);
			box.add(Box.createVerticalStrut(BROAD_SPACE));
			lLabel = new JLabel(DP_SELECT_STEP_DESC_LABEL);
			lLabel.setFont(lLabel.getFont().deriveFont(Font.BOLD));
			box.add(GUIUtilities.joinCompInBox(lLabel, null));
			box.add(Box.createVerticalStrut(BROAD_SPACE));
			box.add(Box.createVerticalGlue());

			JPanel lPanel = new JPanel(new BorderLayout());
			lPanel.add(box, BorderLayout.NORTH);
			// Insets are 10 at the top and 20 on the left, bottom and right, since BROAD_SPACE is
			// 10.
			lPanel.setBorder(BorderFactory.createEmptyBorder(BROAD_SPACE,
					BROAD_SPACE * 2, BROAD_SPACE * 2, BROAD_SPACE * 2));
			// The description area fills the remaining space in the center, below the fixed header
			// box in the north.
			lPanel.add(lDPScrollPane, BorderLayout.CENTER);

			return lPanel;
		}

		/**
		 * Opens the help page for this wizard step.
		 */
		public void doHelp() {
			MiscUtilities
					.displayHelp("collection_wizard__select_package_page.htm");
		}

		@Override
		public void itemStateChanged(ItemEvent iEvent) {
			String lNewSelection;
			TSPackage lNewTSPackage;
			Object lSelection = mDPComboBox.getSelectedItem();
			if (lSelection != null) {
				lNewSelection = lSelection.toString();
			} else {
				lNewSelection = "";
			}
			try {
				// A name found among the system's packages locks the editor and loads that
				// package's notes. A name that is not found, such as newly typed text, makes the
				// editor editable again. Notes already in the description area are left as they
				// are.
				lNewTSPackage = mTSPackages.GetTSPackageByName(lNewSelection);
				// Do not allow user to edit the name when the selected Package
				// already exists
				mDPComboBox.setEditable(false);
				mDPDescArea.setText(lNewTSPackage.GetNotes());
			} catch (NotFoundException e) {
				mDPComboBox.setEditable(true);
			} catch (DiagnosticException e) {
				// Other lookup errors clear the description and are logged.
				mDPDescArea.setText("");
				Logger.GetLogger().Log(
						"GUIDisplayError",
						"Trouble in DPSelectPanel getting Diagnostics Package: "
								+ e.getLocalizedMessage());
			}

			// Next stays disabled for an empty selection and for the reserved placeholder. For
			// example, choosing the placeholder entry disables Next until the user types a real
			// name.
			buttonConfig.getNextButton().setEnabled(
					!"".equals(lNewSelection)
							&& !SYSTEMCHECKS_NEW_PACKAGE_NAME
									.equals(lNewSelection));

		}
	};

	/**
	 * Inner class of Diagnostics Package Select Button Config
	 */
	private class DPSelectionButtonConfig extends ICWizardButtonConfig {
		public DPSelectionButtonConfig() {
			// Passes the panel to the super constructor, so the panel must exist before this runs.
			super(mDPSelectPanel);
			init();
		}

		/**
		 * Initialize Button Config
		 */
		private void init() {
			// add listeners here
			this.cancelButton.setText(BTN_EXIT);
			// Exit closes the whole wizard dialog from this step.
			this.cancelButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					DPSelectStep.this.wizard.getDialog().dispose();
				}
			});
			// The mnemonic comes from the Exit menu resource, so the key matches the menu's Exit
			// item.
			this.cancelButton.setMnemonic(LocalizedStrings
					.getMnemonic("IDS_CMDMGR_MENU_EXIT"));
		}
	}

}
