/*
 * Shows a configuration page for each crawler knowledge item in turn, reusing one descriptor and
 * one panel for all of them. getNextPanelDescriptor and getBackPanelDescriptor move
 * mCurrentDisplayKIIndex and return this step's own identifier, so the wizard shows the step
 * again; aboutToDisplayPanel then rebuilds the panel for the item at that index. On Next,
 * aboutToGoToNextStep copies the on-screen values into the item's entries and rebuilds the page.
 * Unless skip validation is checked, it also validates, and that result is what
 * aboutToGoToNextStep returns. Two sets keep per-item state across back and forth moves: which
 * items were already shown and which had validation skipped.
 */
package com.ralrerix.tools.mcdgnstc.gui.discoverywizard.steps;

import com.ralrerix.tools.mautils.guicontrols.help.HelpDisplayer;
import com.ralrerix.tools.mautils.guicontrols.text.NumericDocument;
import com.ralrerix.tools.mautils.guicontrols.wizard.WizardPanelDescriptor;
import com.ralrerix.tools.mautils.utilities.GUIUtilities;
import com.ralrerix.tools.mautils.utilities.SunBugFixes;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;
import com.ralrerix.tools.mcdgnstc.baseobjects.Logger;
import com.ralrerix.tools.mcdgnstc.gui.MainFrame;
import com.ralrerix.tools.mcdgnstc.gui.TreeParamDataHandler;
import com.ralrerix.tools.mcdgnstc.gui.components.LongStringBox;
import com.ralrerix.tools.mcdgnstc.gui.components.MiscUtilities;
import com.ralrerix.tools.mcdgnstc.gui.components.NarrowOptionPane;
import com.ralrerix.tools.mcdgnstc.gui.components.OptionsConstants;
import com.ralrerix.tools.mcdgnstc.gui.components.TreeSelectBox;
import com.ralrerix.tools.mcdgnstc.gui.components.calendar.DateFilterBox;
import com.ralrerix.tools.mcdgnstc.gui.discoverywizard.DiscoveryWizard;
import com.ralrerix.tools.mcdgnstc.gui.discoverywizard.DiscoveryWizardButtonConfig;
import com.ralrerix.tools.mcdgnstc.gui.discoverywizard.DiscoveryWizardConfig;
import com.ralrerix.tools.mcdgnstc.pluginapi.ConfigurationEntries;
import com.ralrerix.tools.mcdgnstc.pluginapi.ConfigurationEntry;
import com.ralrerix.tools.mcdgnstc.pluginapi.ConfigurationValue;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.KnowledgeItem;
import com.ralrerix.tools.mcdgnstc.pluginapi.SystemFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.text.Document;

public class ConfigStep extends WizardPanelDescriptor implements HelpDisplayer
{
	/**
	 * One panel instance serves every knowledge item; its content is replaced on each rebuild.
	 */
	private final ConfigPanel mConfigPanel;
	private final DiscoveryWizardConfig mConfig;
	/**
	 * Position in mConfig.getCrawlersToConfigure(); that list is fetched again on every use rather
	 * than cached.
	 */
	private int mCurrentDisplayKIIndex = 0;
	/**
	 * Items shown at least once; a first visit builds the page without validation, so a fresh page
	 * shows no error labels.
	 */
	private final HashSet<KnowledgeItem> mVisitedKI = new HashSet<KnowledgeItem>();
	/**
	 * Items whose skip-validation box was checked when leaving them, so the box is restored when
	 * the user comes back.
	 */
	private final HashSet<KnowledgeItem> mSkipValidateKI = new HashSet<KnowledgeItem>();

	public ConfigStep(DiscoveryWizard iWizard, DiscoveryWizardConfig iConfig) throws DiagnosticException
	{
		super();

		super.wizard = iWizard;
		mConfig = iConfig;
		mConfigPanel = new ConfigPanel();
		setPanelComponent(mConfigPanel);
		// The panel reads buttonConfig.getNextButton() when it builds text fields, which first
		// happens in aboutToDisplayPanel, after this assignment.
		buttonConfig = new DiscoveryWizardButtonConfig(iWizard, this);
	}

	public void aboutToDisplayPanel()
	{
		// Cleared first, so if the rebuild below throws, the box does not keep the previous item's
		// state.
		mConfigPanel.mIsSkipValidationCheckBox.setSelected(false);

		List<KnowledgeItem> lCrawlers = mConfig.getCrawlersToConfigure();

		try
		{
			KnowledgeItem lKI = lCrawlers.get(mCurrentDisplayKIIndex);
			// Validation runs only on a revisit. For example, the first arrival at index 1 passes
			// false; coming back to it with Back passes true.
			mConfigPanel.updatePanel(lKI, mVisitedKI.contains(lKI));
			// Added after the rebuild, so the first display of an item stays unvalidated.
			mVisitedKI.add(lKI);
			mConfigPanel.mIsSkipValidationCheckBox.setSelected(mSkipValidateKI.contains(lKI));
		}
		catch (DiagnosticException e)
		{
			// A failure is only logged; the scroll pane keeps whatever it showed before.
			Logger.GetLogger().Log("GUIDisplayError", "Error in displaying configuration: " + e.getLocalizedMessage());
		}
	}

	public boolean aboutToGoToNextStep()
	{
		try
		{
			// get config entries from screen
			ConfigurationEntries lConfigEntries = mConfigPanel.GetConfigEntries();
			// store entries in the knowledge item
			mConfigPanel.setConfigurationEntries(lConfigEntries);
			
			// The skip choice is recorded per item. The rebuild below validates only when the box
			// is unchecked, so with the box checked the result is always true.
			if (mConfigPanel.mIsSkipValidationCheckBox.isSelected()) {
				mSkipValidateKI.add(mConfigPanel.mKI);
			}
			else
				mSkipValidateKI.remove(mConfigPanel.mKI);

			// redisplay
			return mConfigPanel.updatePanel(!mConfigPanel.mIsSkipValidationCheckBox.isSelected(), mConfigPanel.mKI.ConfigurationEntriesAreDynamic());
		}
		catch (DiagnosticException ex)
		{
			Logger.GetLogger().Log("GUIDisplayError", "Error in SystemCheckConfiguration setConfigurationEntries: " + ex.getLocalizedMessage());
			// After the popup, false is returned to the wizard and the entries read so far are not
			// stored.
			NarrowOptionPane.createPopupWindow(ex, JOptionPane.ERROR_MESSAGE, mConfigPanel);
		}
		return false;
	}

	public void displayingPanel()
	{
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ralrerix.tools.mautils.guicontrols.wizard.WizardPanelDescriptor#getBackPanelDescriptor()
	 */
	@Override
	public Object getBackPanelDescriptor()
	{
		// On the first item, Back leaves this step for WelcomeStep. Otherwise the index drops by
		// one and this step is shown again for the previous item.
		if (mCurrentDisplayKIIndex == 0)
			return "WelcomeStep";
		mCurrentDisplayKIIndex--;

		return getPanelDescriptorIdentifier();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ralrerix.tools.mautils.guicontrols.wizard.WizardPanelDescriptor#getNextPanelDescriptor()
	 */
	@Override
	public Object getNextPanelDescriptor()
	{
		List<KnowledgeItem> lCrawlers = mConfig.getCrawlersToConfigure();

		// With 3 crawlers, index 2 leads to ConfirmStep and index 0 becomes 1. With an empty list,
		// 0 >= -1, so ConfirmStep is chosen at once.
		if (mCurrentDisplayKIIndex >= lCrawlers.size() - 1)
			return "ConfirmStep";
		mCurrentDisplayKIIndex++;

		return getPanelDescriptorIdentifier();
	}

	/**
	 * Builds the input widgets for the current item's entries and reads them back into
	 * ConfigurationEntries objects.
	 */
	private class ConfigPanel extends JPanel implements ActionListener, TreeSelectBox.ReadFromScreenCallback
	{
		private final String CONFIG_DESC = LocalizedStrings.getString("IDS_MFHEALTHCENTER_DISCOVERY_WIZARD_CONFIG_DESC");
		private static final long serialVersionUID = 1L;
		private static final int BROAD_SPACE = 5;
		private final JScrollPane mPanel;
		private KnowledgeItem mKI;
		/**
		 * Widget created for each configuration value, keyed by the value object. GetConfigEntries
		 * looks values up here to read the user's input back.
		 */
		private final HashMap<ConfigurationValue<?>, JComponent> mConfigComponents;
		private final JCheckBox mIsSkipValidationCheckBox;
		/**
		 * Added to the page only when the item reports dynamic entries; clicking it triggers
		 * actionPerformed.
		 */
		private final JButton lRefreshButton = GUIUtilities.initButton("IDS_UTILS_REFRESH");

		public ConfigPanel() throws DiagnosticException
		{
			super();

			mConfigComponents = new HashMap<ConfigurationValue<?>, JComponent>();
			mPanel = new JScrollPane();
			mPanel.setOpaque(false);
			mPanel.getViewport().setOpaque(false);
			mPanel.setBorder(new EmptyBorder(10, 10, 10, 10));

			setLayout(new java.awt.BorderLayout());
			setBorder(new EmptyBorder(0, 0, 0, 0));

			mIsSkipValidationCheckBox = new JCheckBox(OptionsConstants.DISCOVERY_STEP_CONFIG_SKIP_VALIDATION);
			lRefreshButton.addActionListener(this);
		}

		public void setConfigurationEntries(ConfigurationEntries iConfigurationEntries) throws DiagnosticException
		{
			// Stores the entries into the current item, so updatePanel(KnowledgeItem, boolean)
			// must have set mKI first.
			mKI.SetConfigurationEntries(iConfigurationEntries);

		}

		/**
		 * Sets the current item and rebuilds the page, showing Refresh when the entries are
		 * dynamic. Revalidate and repaint make Swing lay out and draw the replaced content.
		 */
		public void updatePanel(KnowledgeItem iKI, boolean isValidate) throws DiagnosticException
		{
			mKI = iKI;
			updatePanel(isValidate, mKI.ConfigurationEntriesAreDynamic());
			this.revalidate();
			this.repaint();
		}

		/**
		 * Builds the page from scratch and returns false if any single entry or the final
		 * whole-set check failed validation.
		 */
		private boolean updatePanel(boolean iValidation, boolean iShowRefresh) throws DiagnosticException
		{
			Vector<JLabel> configLabels = new Vector<JLabel>();
			Box configBox = Box.createVerticalBox();
			Box lTitleBox = Box.createVerticalBox();

			lTitleBox.add(GUIUtilities.joinCompInBox(new JLabel(CONFIG_DESC + " " + mKI.GetGUIName()), null));

			configBox.add(lTitleBox);

			configBox.add(Box.createVerticalStrut(BROAD_SPACE));

			// display configuration entries
			configBox.add(Box.createVerticalStrut(BROAD_SPACE));
			boolean lValid = true;
			// Entries are taken through GetConfigEntries, so wherever a widget is already mapped
			// for a value, the new widget starts from what the user last entered.
			ConfigurationEntries lConfigEntries = GetConfigEntries();

			for (ConfigurationEntry lCE : lConfigEntries.GetValues())
			{
				JLabel label = new JLabel(lCE.GetName());
				configLabels.add(label);

				ConfigurationValue<?> lCV = lCE.GetConfigurationValue();
				JComponent inputComponent = null;

				switch (lCV.GetConfigurationType())
				{
					case INTEGER:
						inputComponent = new JTextField();
						// The text is set after the document is installed, so the initial value
						// also goes through NumericDocument.
						Document doc = new NumericDocument(true);
						((JTextField) inputComponent).setDocument(doc);
						((JTextField) inputComponent).setText(lCV.GetString());
						break;

					case PASSWORD:
						inputComponent = new JPasswordField(lCV.GetString());
						SunBugFixes.fixLinuxPasswordField((JPasswordField) inputComponent);
						break;

					case STRING:
						ConfigurationValue.ConfigurationString lCS = (ConfigurationValue.ConfigurationString) lCV;
						switch (lCS.GetSubType())
						{
							// sub type 1: value is picked from a tree
							case 1:
								// Sub type 1 gets a tree picker. This panel is passed as its
								// read-from-screen callback.
								TreeParamDataHandler lDataHandler = new TreeParamDataHandler(MainFrame.getInstance().getSystem(), lCE);
								JTextField lJTextField = new JTextField(lCV.GetString());
								inputComponent = new TreeSelectBox(this, lJTextField, lCE.GetName(), "", lCE, lDataHandler);
								break;
							default:
								inputComponent = new JTextField(lCV.GetString());
								break;
						}
						break;

					case ENUM:
						ConfigurationValue.ConfigurationEnum lCVE = (ConfigurationValue.ConfigurationEnum) lCV;
						// The enum's allowed values fill the combo box, and the current value is
						// preselected.
						inputComponent = new JComboBox(new Vector(lCVE.GetValuesList()));
						((JComboBox) inputComponent).setSelectedItem(lCVE.GetValue());
						break;

					case TIME_FILTER:
						ConfigurationValue.ConfigurationTimeFilter lCVTF = (ConfigurationValue.ConfigurationTimeFilter) lCV;
						// The widget is seeded with the stored day count and the filter flag.
						inputComponent = new DateFilterBox(lCVTF.GetValue().intValue(), lCVTF.isFilter());
						break;

					case LONG_STRING:
						JTextField lJTextFieldLS = new JTextField(lCV.GetString());
						inputComponent = new LongStringBox(lJTextFieldLS, lCE.GetName(), lCE.GetHelpText());
						break;

					default:
						// An unknown type fails here when assertions are enabled; otherwise it
						// gets an empty label, so the row still appears.
						assert(false);
						inputComponent = new JLabel();
						break;
				}

				// Only plain text fields get wired to the Next button through
				// DiagnosticsJTextFieldConfig.
				if (inputComponent instanceof JTextField)
					MiscUtilities.DiagnosticsJTextFieldConfig((JTextField) inputComponent, (JButton) buttonConfig.getNextButton());

				// Every input widget, not only text fields, is fixed to a width of 250.
				resizeTextField(inputComponent);
				mConfigComponents.put(lCV, inputComponent);
				configBox.add(MiscUtilities.createEntryBox(label, inputComponent));

				// validate the entry and display potential error messages
				if (iValidation)
				{
					try
					{
						MainFrame.getInstance().getSystem().ValidateConfigurationEntry(lCE);
					}
					catch (DiagnosticException e)
					{
						DiagnosticException ex = e;
						// Walks the cause chain to the innermost DiagnosticException and shows its
						// message in red under the entry. The self-cause check stops the loop when
						// a cause points to itself.
						while (ex.getCause() != null && ex.getCause() != ex && ex.getCause() instanceof DiagnosticException)
							ex = (DiagnosticException) ex.getCause();
						JLabel validationLabel = new JLabel(ex.getLocalizedMessage());
						validationLabel.setForeground(Color.RED);
						configBox.add(createEntryBox(validationLabel));
						lValid = false;
					}
				}

				// For example, help text "Host" with initial value "srv1" becomes "Host", the
				// example marker, then "srv1". With an empty initial value, only the help text is
				// used.
				String helpText = lCV.GetInitialString();
				if (helpText.length() > 0)
					helpText = lCE.GetHelpText() + " " + OptionsConstants.IC_CONFIG_STEP_EXAMPLE + " " + helpText;
				else
					helpText = lCE.GetHelpText();
					
				// An empty or null help text clears any tooltip on both the label and the widget.
				if (helpText == null || helpText.isEmpty())
				{
					label.setToolTipText(null);
					inputComponent.setToolTipText(null);
				}
				else
				{
					label.setToolTipText(helpText);
					inputComponent.setToolTipText(helpText);
				}
				configBox.add(Box.createVerticalStrut(BROAD_SPACE));
			}

			// validate the configuration again
			if (iValidation)
			{
				try
				{
					// Checks the set of entries as a whole after each entry was checked alone. Its
					// error is added below all the rows.
					com.ralrerix.tools.mcdgnstc.pluginapi.System.ExMethodsHelper.ValidateConfigurationEntryFinish(MainFrame.getInstance().getSystem(), lConfigEntries);
				}
				catch (DiagnosticException e)
				{
					DiagnosticException ex = e;
					while (ex.getCause() != null && ex.getCause() != ex && ex.getCause() instanceof DiagnosticException)
						ex = (DiagnosticException) ex.getCause();
					JLabel validationLabel = new JLabel(ex.getLocalizedMessage());
					validationLabel.setForeground(Color.RED);
					configBox.add(createEntryBox(validationLabel));
					lValid = false;
				}
			}

			// Labels are resized after the loop, because their common width depends on every
			// label.
			resizeLabels(configLabels);

			JPanel panel = new JPanel(new BorderLayout());
			panel.add(configBox, BorderLayout.NORTH);
			Box lSouthBox = Box.createHorizontalBox();
			// The same checkbox instance moves into each new panel. Adding it removes it from the
			// panel it was in before.
			lSouthBox.add(mIsSkipValidationCheckBox);
			lSouthBox.add(Box.createHorizontalGlue());

			if (iShowRefresh)
				lSouthBox.add(lRefreshButton);
			panel.add(lSouthBox, BorderLayout.SOUTH);

			panel.setOpaque(false);
			mPanel.setViewportView(panel);
			// The same scroll pane is added again each time, so this container holds it once; only
			// the viewport content changes.
			this.add(mPanel, BorderLayout.CENTER);

			return lValid;
		}

		private void resizeLabels(Vector<JLabel> configLabels)
		{
			// Every label gets the widest label's width plus 25, with the height taken from the
			// first label. For example, widths 80 and 120 give 145 for all. With no labels, size
			// stays null and nothing changes.
			Dimension size = null;
			for (JLabel label : configLabels)
			{
				if (size == null)
					size = label.getPreferredSize();
				if (label.getPreferredSize().width > size.width)
					size.width = label.getPreferredSize().width;
			}
			if (size != null)
				size.width += 25;
			for (JLabel label : configLabels)
			{
				label.setPreferredSize(size);
			}
		}

		private void resizeTextField(JComponent textField)
		{
			Dimension size = textField.getPreferredSize();
			// The maximum size is set as well, so the vertical Box cannot stretch the widget
			// beyond 250.
			size.width = 250;
			textField.setPreferredSize(size);
			textField.setMaximumSize(size);
		}

		/**
		 * Pads the component on both sides; the trailing glue keeps it at the left edge of the
		 * row.
		 */
		private Component createEntryBox(JComponent component)
		{
			Box box = Box.createHorizontalBox();

			box.add(Box.createHorizontalStrut(BROAD_SPACE));
			box.add(component);
			box.add(Box.createHorizontalStrut(BROAD_SPACE));
			box.add(Box.createHorizontalGlue());

			return box;
		}

		public void actionPerformed(ActionEvent iE)
		{
			try
			{
				// Refresh drops the item's cached entries and rebuilds the page without
				// validation.
				mKI.ClearConfigurationEntriesCache();
				mConfigPanel.updatePanel(mKI, false);
			}
			catch (DiagnosticException de)
			{
				// A failure is only printed to standard error; the page stays as it was.
				de.printStackTrace();
			}
		}

		public ConfigurationEntries GetConfigEntries() throws DiagnosticException
		{
			// copy the values shown on screen into the configuration entries
			ConfigurationEntries lConfigEntries = KnowledgeItem.ExMethodsHelper.ConfigurationEntries(SystemFactory.GetVersion(mConfigPanel.mKI.GetMachineName()), mConfigPanel.mKI);

			// A null result fails the assertion when assertions are enabled, and otherwise becomes
			// a DiagnosticException.
			if (lConfigEntries == null)
			{
				assert (false);
				throw new DiagnosticException("Configuration Entries is null");
			}

			for (ConfigurationEntry lCE : lConfigEntries.GetValues())
			{
				ConfigurationValue<?> lCV = lCE.GetConfigurationValue();

				switch (lCV.GetConfigurationType())
				{
					case INTEGER:
						// A value is updated only when its mapped widget has the expected type;
						// unmapped values keep what they already hold.
						JComponent comp = mConfigPanel.mConfigComponents.get(lCV);
						if (comp instanceof JTextField)
						{
							String text = ((JTextField) comp).getText();
							ConfigurationValue.ConfigurationInteger lCVI = (ConfigurationValue.ConfigurationInteger) lCV;
							try
							{
								// Empty or non-numeric text throws. For example, "" for entry Port
								// gives "Invalid value for Port : ".
								long value = Long.parseLong(text);
								lCVI.SetValue(value);
							}
							catch (NumberFormatException ex)
							{
								throw new DiagnosticException("Invalid value for " + lCE.GetName() + " : " + text);
							}
						}

						break;

					case PASSWORD:
						comp = mConfigPanel.mConfigComponents.get(lCV);
						if (comp instanceof JPasswordField)
						{
							// The password is read as a char array and turned into a String to
							// store it.
							String text = new String(((JPasswordField) comp).getPassword());
							ConfigurationValue.ConfigurationPassword lCVP = (ConfigurationValue.ConfigurationPassword) lCV;
							lCVP.SetValue(text);
						}
						break;

					case STRING:
						comp = mConfigPanel.mConfigComponents.get(lCV);
						if (comp instanceof JTextField)
						{
							String text = ((JTextField) comp).getText();
							ConfigurationValue.ConfigurationString lCVS = (ConfigurationValue.ConfigurationString) lCV;
							lCVS.SetValue(text);
						}
						break;

					case ENUM:
						comp = mConfigPanel.mConfigComponents.get(lCV);
						if (comp instanceof JComboBox)
						{
							// The selected item is cast to String; the combo box was filled from
							// the enum's values list.
							String text = (String) ((JComboBox) comp).getSelectedItem();
							ConfigurationValue.ConfigurationEnum lCVE = (ConfigurationValue.ConfigurationEnum) lCV;
							lCVE.SetValue(text);
						}
						break;

					case TIME_FILTER:
						comp = mConfigPanel.mConfigComponents.get(lCV);
						if (comp instanceof DateFilterBox)
						{
							try
							{
								// getPrevXDays may throw NumberFormatException, which becomes an
								// error naming the entry.
								Long lPrevXDays = ((DateFilterBox) comp).getPrevXDays();
								ConfigurationValue.ConfigurationTimeFilter lCVE = (ConfigurationValue.ConfigurationTimeFilter) lCV;
								lCVE.SetValue(lPrevXDays);
								lCVE.setFilter(((DateFilterBox) comp).isFilter());
							}
							catch (NumberFormatException ex)
							{
								throw new DiagnosticException("Invalid value for " + lCE.GetName());
							}
						}
						break;
					case LONG_STRING:
						comp = mConfigPanel.mConfigComponents.get(lCV);
						if (comp instanceof LongStringBox)
						{
							String text = ((LongStringBox) comp).GetLongString();
							ConfigurationValue.ConfigurationLongString lCVS = (ConfigurationValue.ConfigurationLongString) lCV;
							lCVS.SetValue(text);
						}
						break;
					default:
						assert(false);
						break;
				}
			}

			return lConfigEntries;
		}

	}

	@Override
	public void doHelp()
	{
		try
		{
			// Opens the help file of the item currently shown; a failure is logged and also shown
			// in a popup.
			MiscUtilities.displayHelp(mConfigPanel.mKI.GetHelpFile());
		}
		catch (DiagnosticException e)
		{
			Logger.GetLogger().Log("GUIDisplayError", "Error in ConfigStep doHelp: " + e.getLocalizedMessage());
			NarrowOptionPane.createPopupWindow(e, JOptionPane.ERROR_MESSAGE, mConfigPanel);
		}
	}

}
