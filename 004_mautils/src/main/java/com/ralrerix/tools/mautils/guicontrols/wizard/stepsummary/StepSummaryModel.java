/*
 * Holds the ordered wizard step entries, the current entry and a global enabled flag, and notifies
 * each registered SummaryListener after changes. Lookups scan the entries in order, by any
 * associated panel descriptor or by id. requestEntry leads back to the wizard, asking it to show
 * an entry's first panel only when navigation is allowed; it compares against the current entry,
 * so setCurrentEntry must run first.
 */
package com.ralrerix.tools.mautils.guicontrols.wizard.stepsummary;

import com.ralrerix.tools.mautils.guicontrols.wizard.Wizard;

import java.util.ArrayList;
import java.util.List;

/**
 * covers the whole model of the step summary
 */

public class StepSummaryModel {

    private List<StepSummaryEntry> mEntries = new ArrayList<StepSummaryEntry>();

    private StepSummaryEntry mCurrentEntry;
    
    private List<SummaryListener> mListeners = new ArrayList<SummaryListener>();

    private final Wizard mWizard;

    private boolean enabled = true;

    public StepSummaryModel(Wizard pWizard) {
        mWizard = pWizard;
    }

    public void clear() {
        mEntries.clear();
        // Listeners are notified while mCurrentEntry still holds the previous entry; it is cleared
        // only afterwards.
        fireSummaryChanged();
        
        mCurrentEntry = null;
    }


    /**
     * @return Returns the entries.
     */
    public List<StepSummaryEntry> getEntries() {
        return mEntries;
    }

    public StepSummaryEntry getEntryFor(Object pPanelDesc) {
        for (StepSummaryEntry entry : mEntries) {
            if (entry.getAssociatedPanelDesc().contains(pPanelDesc)) {
                return entry;
            }
        }

        return null;
    }

    public StepSummaryEntry getEntry(Object pSomeId) {
        for (StepSummaryEntry entry : mEntries) {
            if (entry.getId().equals(pSomeId)) {
                return entry;
            }
        }

        return null;
    }

    /**
     * @param pEntries The entries to set.
     */
    public void setEntries(List<StepSummaryEntry> pEntries) {
        // The caller's list is kept by reference, so later edits to it show here without any
        // notification.
        mEntries = pEntries;

        fireSummaryChanged();
    }

    public void fireSummaryChanged() {
        for (SummaryListener lListener : mListeners) {
            lListener.summaryChanged();
        }
    }

    /**
     * Adds a SummaryListener.
     * 
     * @param pListener a SummaryListener
     */
    public void addSummaryListener(SummaryListener pListener) {
        mListeners.add(pListener);
    }

    /**
     * @return Returns the currentEntry.
     */
    public StepSummaryEntry getCurrentEntry() {
        return mCurrentEntry;
    }

    /**
     * @param pCurrentEntry The currentEntry to set.
     */
    public void setCurrentEntry(StepSummaryEntry pCurrentEntry) {
        mCurrentEntry = pCurrentEntry;
        // Marking the entry enabled and visited lets requestEntry navigate back to it later; a
        // null argument throws here.
        mCurrentEntry.setEnabled(true);
        mCurrentEntry.setVisited(true);

        fireSummaryChanged();
    }
    
    /**
     * Returns true only if the model and entry are enabled, the entry was visited and it is not
     * current; an unvisited step returns false and the wizard is left unchanged.
     */
    public boolean requestEntry(StepSummaryEntry pEntry) {
        // if the panel is active
        if (isEnabled() && pEntry.isEnabled() && pEntry.isVisited()
                        && !mCurrentEntry.equals(pEntry)) {
            mWizard.setCurrentPanel(pEntry.getFirstPanelDesc());

            return true;
        } else {
            return false;
        }
    }

    /**
     * @return Returns the enabled.
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * @param pEnabled The enabled to set.
     */
    public void setEnabled(boolean pEnabled) {
        // Notifies only on a real change, so calling setEnabled(true) twice fires once.
        if (enabled != pEnabled) {
            enabled = pEnabled;
            fireSummaryChanged();
        }
    }

}
