/*
 * Keeps the ordered summary entries, the current entry and a global enabled flag, and calls every
 * registered SummaryListener after these change. setCurrentEntry marks the entry enabled and
 * visited, which is what later lets requestEntry accept a click on it. requestEntry does not
 * change the current entry itself; it asks the wizard to show the entry's first panel descriptor.
 * getEntryFor matches any associated descriptor, while getEntry matches only the id.
 */
package com.ralrerix.tools.mautils.controls.wizard.gui.stepsummary;

import com.ralrerix.tools.mautils.controls.wizard.AbstractWizard;

import java.util.ArrayList;
import java.util.List;

public class StepSummaryModel {

    private List<StepSummaryEntry> mEntries = new ArrayList<StepSummaryEntry>();

    private StepSummaryEntry mCurrentEntry;

    private List<SummaryListener> mListeners = new ArrayList<SummaryListener>();

    private final AbstractWizard mWizard;

    private boolean enabled = true;

    public StepSummaryModel(AbstractWizard wizard) {
        this.mWizard = wizard;
    }

    public void clear() {
        mEntries.clear();
        fireSummaryChanged();
        mCurrentEntry = null;
    }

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

    public StepSummaryEntry getEntry(Object pPanelDesc) {
        for (StepSummaryEntry entry : mEntries) {
            if (entry.getId().equals(pPanelDesc)) {
                return entry;
            }
        }
        return null;
    }

    /**
     * Stores the caller's list itself, so later edits to that list reach this model without a
     * notification.
     */
    public void setEntries(List<StepSummaryEntry> pEntries) {
        this.mEntries = pEntries;
        fireSummaryChanged();
    }

    public void fireSummaryChanged() {
        for (SummaryListener listener : mListeners) {
            listener.summaryChanged();
        }
    }

    public void addSummaryListener(SummaryListener pListener) {
        mListeners.add(pListener);
    }

    public StepSummaryEntry getCurrentEntry() {
        return mCurrentEntry;
    }

    public void setCurrentEntry(StepSummaryEntry pCurrentEntry) {
        this.mCurrentEntry = pCurrentEntry;
        this.mCurrentEntry.setEnabled(true);
        this.mCurrentEntry.setVisited(true);
        fireSummaryChanged();
    }

    /**
     * Refuses when the model or the entry is disabled, when the entry is unvisited, or when it
     * already is the current entry; a false result lets the caller restore its selection.
     */
    public boolean requestEntry(StepSummaryEntry pEntry) {
        if (isEnabled() && pEntry.isEnabled() && pEntry.isVisited()
                && !mCurrentEntry.equals(pEntry)) {
            mWizard.setCurrentPanel(pEntry.getFirstPanelDesc());
            return true;
        }
        return false;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean pEnabled) {
        // Fires only on a real change, so setting the same value twice does not refresh the
        // listeners again.
        if (this.enabled != pEnabled) {
            this.enabled = pEnabled;
            fireSummaryChanged();
        }
    }

}
