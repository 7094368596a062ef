/*
 * Shared state for the discovery wizard steps: the full crawler list, the subset the user
 * selected, the machine name, a skip-configuration flag and the failures from the last run. The
 * selected list notifies this Observable's observers on each add or remove, so steps can react to
 * selection changes. getCrawlersToConfigure decides which selected crawlers still need input, and
 * runCrawlers assesses each selected crawler and fills the failure map.
 */
package com.ralrerix.tools.mcdgnstc.gui.discoverywizard;

import com.ralrerix.tools.mcdgnstc.gui.MainFrame;
import com.ralrerix.tools.mcdgnstc.pluginapi.AssessResult;
import com.ralrerix.tools.mcdgnstc.pluginapi.ConfigurationEntries;
import com.ralrerix.tools.mcdgnstc.pluginapi.ConfigurationEntry;
import com.ralrerix.tools.mcdgnstc.pluginapi.ConfigurationValue;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.KnowledgeItem;
import com.ralrerix.tools.mcdgnstc.pluginapi.KnowledgeItemPlugIn;
import com.ralrerix.tools.mcdgnstc.pluginapi.PlugInResult;
import com.ralrerix.tools.mcdgnstc.pluginapi.SystemFactory;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Vector;

/**
 * This class holds the Configuration data for the Discovery Wizard. This data is passed to each Step of the Wizard as
 * needed, and can be modified by the Steps.
 */
public class DiscoveryWizardConfig extends Observable {

  private String mMachineName;
  private boolean mSkipConfig = true;
  private final List<KnowledgeItem> mAllCrawlers = new Vector<KnowledgeItem>();

  /**
   * Its add and remove mark the Observable as changed and notify observers after every call, even
   * when remove finds nothing. Other mutators such as clear or addAll are not overridden here.
   */
  @SuppressWarnings("serial") private final List<KnowledgeItem> mSelectedCrawlers = new Vector<KnowledgeItem>() {

    public synchronized boolean add(KnowledgeItem iE) {
      boolean bResult = super.add(iE);
      setChanged();
      notifyObservers();
      return bResult;
    }

    public boolean remove(Object iO) {
      boolean bResult = super.remove(iO);
      setChanged();
      notifyObservers();
      return bResult;
    }

    };
  /**
   * Maps each crawler that failed in the last runCrawlers call to its failure text. runCrawlers
   * clears and refills it.
   */
  private final Map<KnowledgeItem, String> mFailedCrawlers = new HashMap<KnowledgeItem, String>();

  public List<KnowledgeItem> getSelectedCrawlers() {
    return mSelectedCrawlers;
  }

  public String getMachineName() {
    return mMachineName;
  }

  public void setMachineName(String iMachineName) {
    mMachineName = iMachineName;
  }

  /**
   * Both lists start from the same given crawlers, so every crawler begins selected.
   */
  public DiscoveryWizardConfig(Collection<KnowledgeItem> iCrawlers, String iMachineName, boolean iSkipConfig) {
    mAllCrawlers.clear();
    mAllCrawlers.addAll(iCrawlers);
    mSelectedCrawlers.clear();
    mSelectedCrawlers.addAll(iCrawlers);
    mMachineName = iMachineName;
    setSkipConfig(iSkipConfig);
  }

  public void setSkipConfig(boolean iSkipConfig) {
    mSkipConfig = iSkipConfig;
  }

  public boolean isSkipConfig() {
    return mSkipConfig;
  }

  /**
   * Builds a list of crawlers that have not been fully configured
   *
   * @return list of unconfigured crawlers
   */
  public List<KnowledgeItem> getCrawlersToConfigure() {
    List<KnowledgeItem> lUnconfiguredCrawlers = new Vector<KnowledgeItem>();

    for (KnowledgeItem lKI : mSelectedCrawlers) {
      try {
        ConfigurationEntries lConfigurationEntries = KnowledgeItem.ExMethodsHelper.ConfigurationEntries(SystemFactory.GetVersion(lKI.GetMachineName()),
                lKI);
        // When configuration is not skipped, any crawler with at least one entry goes to the
        // configuration step outright. Otherwise each entry is checked: a blank string or
        // long-string value marks the crawler unconfigured and stops the scan, and other entries
        // are validated.
        if (!mSkipConfig && lConfigurationEntries.GetValues().size() > 0) {
          lUnconfiguredCrawlers.add(lKI);
        } else {
          for (ConfigurationEntry lConfigurationEntry : lConfigurationEntries.GetValues()) {
            ConfigurationValue<?> lConfigurationValue = lConfigurationEntry.GetConfigurationValue();
            if ((lConfigurationValue.GetConfigurationType() == ConfigurationValue.CONFIGURATION_TYPE.STRING
                    || lConfigurationValue.GetConfigurationType() == ConfigurationValue.CONFIGURATION_TYPE.LONG_STRING)
                    && lConfigurationValue.GetString().trim().isEmpty()) {
              lUnconfiguredCrawlers.add(lKI);
              break;
            }
            // If validation throws a DiagnosticException, the catch below marks the crawler
            // unconfigured.
            lKI.ConfigurationEntryValidate(lConfigurationEntry);
          }
          // Runs after the entry loop, also when the loop stopped at a blank value.
          KnowledgeItem.ExMethodsHelper.ConfigurationEntryValidateFinish(SystemFactory.GetVersion(lKI.GetMachineName()), lKI, lConfigurationEntries);
        }
      } catch (DiagnosticException e) {
        lUnconfiguredCrawlers.add(lKI);
      }
    }
    return lUnconfiguredCrawlers;
  }

  public List<KnowledgeItem> getAllCrawlers() {
    return mAllCrawlers;
  }

  public Map<KnowledgeItem, String> getFailedCrawlers() {
    return mFailedCrawlers;
  }

  /**
   * Runs all of the selected Crawlers and stores the failures
   */
  public void runCrawlers() {
    // Cleared first so the map reflects only this run.
    mFailedCrawlers.clear();
    for (KnowledgeItem lKI : mSelectedCrawlers) {
      try {
        ConfigurationEntries lCEs = KnowledgeItem.ExMethodsHelper.ConfigurationEntries(SystemFactory.GetVersion(lKI.GetMachineName()), lKI);
        AssessResult lResult = lKI.Assess(MainFrame.getInstance().getStateContainer(), lCEs);
        KnowledgeItem.ExMethodsHelper.DiscoverMachines(SystemFactory.GetVersion(lKI.GetMachineName()), MainFrame.getInstance().getSystem(), lKI);

        // Only the first non-SUCCESS plug-in result is recorded, so each crawler keeps at most one
        // description; for results [SUCCESS, X, Y] where X and Y are not SUCCESS, X's description
        // is stored.
        for (PlugInResult lPIR : lResult.GetPIRs()) {
          if (lPIR.GetValidationEnum() != KnowledgeItemPlugIn.ValidationEnum.SUCCESS) {
            mFailedCrawlers.put(lKI, lPIR.mDescription);
            break;
          }
        }
      } catch (Throwable t) {
        // Any Throwable from assessment or discovery is recorded with its localized message
        // instead of ending the loop, so the remaining crawlers still run.
        mFailedCrawlers.put(lKI, t.getLocalizedMessage());
      }
    }
  }
}
