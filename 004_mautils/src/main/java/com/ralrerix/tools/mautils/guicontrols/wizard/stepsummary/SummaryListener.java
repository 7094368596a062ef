package com.ralrerix.tools.mautils.guicontrols.wizard.stepsummary;

/**
 * 
 * A listener to the summary model
 *
 */
public interface SummaryListener {

    /**
     * called every time the step summary model changes
     */
    void summaryChanged();
}
