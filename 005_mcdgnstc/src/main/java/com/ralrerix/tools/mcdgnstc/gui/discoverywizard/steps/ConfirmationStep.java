/*
 * Shows the crawlers picked earlier in the discovery wizard, each with its configuration entries,
 * and starts those crawlers when the user moves on. Just before the panel appears, the shared
 * wizard config supplies the selected crawlers and the inner panel rebuilds a text summary from
 * them, with password values masked. Going forward calls runCrawlers on that config and always
 * leads to SummaryStep. Going back leads to ConfigStep or WelcomeStep, depending on whether the
 * config lists any crawlers to configure.
 */
package com.ralrerix.tools.mcdgnstc.gui.discoverywizard.steps;

import com.ralrerix.tools.mautils.guicontrols.help.HelpDisplayer;
import com.ralrerix.tools.mautils.guicontrols.wizard.Wizard;
import com.ralrerix.tools.mautils.guicontrols.wizard.WizardPanelDescriptor;
import com.ralrerix.tools.mautils.utilities.GUIUtilities;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;
import com.ralrerix.tools.mcdgnstc.baseobjects.Logger;
import com.ralrerix.tools.mcdgnstc.gui.MainFrame;
import com.ralrerix.tools.mcdgnstc.gui.components.MiscUtilities;
import com.ralrerix.tools.mcdgnstc.gui.discoverywizard.DiscoveryWizardButtonConfig;
import com.ralrerix.tools.mcdgnstc.gui.discoverywizard.DiscoveryWizardConfig;
import com.ralrerix.tools.mcdgnstc.pluginapi.ConfigurationEntries;
import com.ralrerix.tools.mcdgnstc.pluginapi.ConfigurationEntry;
import com.ralrerix.tools.mcdgnstc.pluginapi.ConfigurationValue;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.KnowledgeItem;

import java.awt.BorderLayout;
import java.util.Collection;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * <code>ConfirmationStep</code> displays selected crawlers and their configuration
 *
 */
public class ConfirmationStep extends WizardPanelDescriptor implements HelpDisplayer
{
  private final ConfirmationPanel mConfirmationPanel;
  /**
   * Wizard-wide settings: read for the selected crawlers and the crawlers to configure, and used
   * to run the crawlers.
   */
  private final DiscoveryWizardConfig mConfig;

  /**
   * creates a confirmation step with given wizard
   * parent and parent config.
   *
   * @param iWizard to which this step belongs
   * @param iConfig of the wizard
   * @throws DiagnosticException
   */
  public ConfirmationStep(Wizard iWizard, DiscoveryWizardConfig iConfig) throws DiagnosticException
  {
    // Sets the inherited wizard field; the button config built at the end gets this same wizard
    // and this step.
    super.wizard = iWizard;
    this.mConfig = iConfig;
    mConfirmationPanel = new ConfirmationPanel();
    this.setPanelComponent(mConfirmationPanel);
    this.buttonConfig = new DiscoveryWizardButtonConfig(iWizard, this);
  }

  public void aboutToDisplayPanel()
  {
    List<KnowledgeItem> lCrawlers = mConfig.getSelectedCrawlers();
    try
    {
      // A failure here is logged and swallowed, so the scroll pane keeps its previous view (or
      // none on first display) and the page still shows.
      mConfirmationPanel.updatePanel(lCrawlers);
    } catch (DiagnosticException e)
    {
      Logger.GetLogger().Log("GUIDisplayError",
                             "Error in displaying confirmation: " + e.getLocalizedMessage());
    }
  }

  public boolean aboutToGoToNextStep()
  {
    // Crawlers start as the user leaves this page; returning true lets the wizard advance
    // unconditionally.
    mConfig.runCrawlers();
    return true;
  }

  public void displayingPanel()
  {
    // Moves keyboard focus to the Next button once the panel is showing.
    getButtonConfig().getNextButton().requestFocusInWindow();
  }

  public Object getBackPanelDescriptor()
  {
    // With an empty crawlers-to-configure list, Back goes straight to WelcomeStep instead of
    // ConfigStep.
    if (mConfig.getCrawlersToConfigure().size() > 0)
    {
      return "ConfigStep";
    }
    return "WelcomeStep";
  }

  public Object getNextPanelDescriptor()
  {
    return "SummaryStep";
  }

  @Override
  public void doHelp()
  {
    MiscUtilities.displayHelp("disco_wizard__confirmation_page.htm");
  }

  /**
   * A fixed header with title and description sits above a scroll pane whose content is swapped
   * out on each update.
   */
  private static class ConfirmationPanel extends JPanel
  {
    private static final long serialVersionUID = 1L;
    private static final int BROAD_SPACE = 5;
    private final JScrollPane mPanel;

    public ConfirmationPanel()
    {
      Box lBox = Box.createVerticalBox();
      lBox.add(GUIUtilities.joinCompInBox(GUIUtilities.initLabel("IDS_MFHEALTHCENTER_DISCOVERY_WIZARD_CONFIRM_TITLE"),null));
      lBox.add(Box.createVerticalStrut(BROAD_SPACE));
      String lDesc = LocalizedStrings.getString("IDS_MFHEALTHCENTER_DISCOVERY_WIZARD_CONFIRM_TEXT");
      lBox.add(GUIUtilities.joinCompInBox(MiscUtilities.createTextArea(lDesc, false),null));
      lBox.add(Box.createVerticalStrut(BROAD_SPACE));

      mPanel = new JScrollPane();
      mPanel.setOpaque(false);
      JPanel lPanel = new JPanel(new BorderLayout());
      lPanel.add(lBox,BorderLayout.NORTH);
      lPanel.add(mPanel,BorderLayout.CENTER);

      // BROAD_SPACE*2 gives a 10-pixel empty margin on every side.
      lPanel.setBorder(BorderFactory.createEmptyBorder(BROAD_SPACE*2, BROAD_SPACE*2, BROAD_SPACE*2, BROAD_SPACE*2));
      this.setLayout(new BorderLayout());
      add(lPanel,BorderLayout.CENTER);
    }

    public void updatePanel(List<KnowledgeItem> iCrawlers) throws DiagnosticException
    {
      StringBuilder lSB = new StringBuilder();
      final String NO_CONFIG_REQUIRED = LocalizedStrings.getString("IDS_MFHEALTHCENTER_DISCOVERY_WIZARD_CONFIRM_NO_CONFIG_REQUIRED");
      // For each crawler the text gets its GUI name, then tab-indented "name: value" lines or the
      // no-config message, then a blank line. For example, one crawler with two entries adds four
      // lines.
      for (KnowledgeItem lKI : iCrawlers)
      {
        lSB.append(lKI.GetGUIName());
        lSB.append("\n");

        // Entries are looked up using the version the system reports for the crawler's machine
        // name.
        ConfigurationEntries lConfigurationEntries = KnowledgeItem.ExMethodsHelper.ConfigurationEntries(
                MainFrame.getInstance().getSystem().GetVersion(lKI.GetMachineName()), lKI);
        Collection<ConfigurationEntry> lValues = lConfigurationEntries.GetValues();
        if (lValues.size() == 0)
        {
          lSB.append("\t");
          lSB.append(NO_CONFIG_REQUIRED);
          lSB.append("\n");
        }
        else
        {
          for (ConfigurationEntry lEntry : lValues)
          {
            String lDisplayValue = lEntry.GetConfigurationValue().GetString();
            // Password-typed values always show as four asterisks, whatever their real length.
            if (lEntry.GetConfigurationValue().GetConfigurationType() == ConfigurationValue.CONFIGURATION_TYPE.PASSWORD)
            {
              lDisplayValue = "****";
            }
            lSB.append("\t");
            lSB.append(lEntry.GetName() + ": "+lDisplayValue);
            lSB.append("\n");
          }
        }
        lSB.append("\n");
      }
      
      //used as a two seperate panels to avoid the jtextarea to use the whole screen
      Box lCenterBox = Box.createVerticalBox();
      lCenterBox.add(GUIUtilities.joinCompInBox(MiscUtilities.createTextArea(lSB.toString(), false),null));
     
      JPanel lCrawlerListPanel = new JPanel(new BorderLayout());
      lCrawlerListPanel.add(lCenterBox,BorderLayout.NORTH);
      lCrawlerListPanel.setOpaque(false);
      
      // Replacing the viewport view drops the previous summary instead of adding to it, so
      // re-entering the page shows only the current selection.
      mPanel.setViewportView(lCrawlerListPanel);
    }
  }

  /**
   * Tells the wizard to show feedback text, taken from validationFeedBackDescription, while this
   * step is validated.
   */
  public boolean requiresValidationFeedback()
  {
    return true;
  }

  public String validationFeedBackDescription()
  {
    return LocalizedStrings.getString("IDS_MFHEALTHCENTER_DISCOVERY_WIZARD_WAIT_MESSAGE");
  }

}
